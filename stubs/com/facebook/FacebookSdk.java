// Stand-in for Facebook's SDK, whose service can't be had here: initialization, which finishes on the main looper.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class FacebookSdk
{
	public interface InitializeCallback
	{
		void onInitialized();
	}

	private static boolean initialized;

	/**
	 * The context is ignored here, unlike in the SDK.
	 */
	public static void sdkInitialize(Context context, InitializeCallback callback)
	{
		initialized = true;
		new Handler(Looper.getMainLooper()).post(callback::onInitialized);
	}

	public static boolean isInitialized()
	{
		return initialized;
	}
}
