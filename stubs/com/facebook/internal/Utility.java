// Stand-in for Facebook's SDK: the Graph "me" request of a sign-in, answered on the main looper by the sign-in stand-in.
package com.facebook.internal;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.login.LoginManager;

import org.json.JSONObject;

public final class Utility
{
	public interface GraphMeRequestWithCacheCallback
	{
		void onSuccess(JSONObject userInfo);

		void onFailure(FacebookException error);
	}

	public static void getGraphMeRequestWithCacheAsync(String accessToken, GraphMeRequestWithCacheCallback callback)
	{
		new Handler(Looper.getMainLooper()).post(() ->
		{
			// No cache here: each call looks the token up anew, unlike the SDK.
			String account = LoginManager.accountOf(accessToken);
			if (account == null)
			{
				callback.onFailure(new FacebookException("Invalid OAuth access token"));
			}
			else
			{
				callback.onSuccess(LoginManager.user(account));
			}
		});
	}
}
