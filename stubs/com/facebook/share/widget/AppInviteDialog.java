// Stand-in for Facebook's SDK: the app invite dialog, always there to show.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends FacebookDialog<AppInviteDialog.Result>
{
	public static class Result
	{
	}

	public AppInviteDialog(Activity activity)
	{
		super(activity, 0xFB03);
	}

	public static boolean canShow()
	{
		// Always true here, while the SDK checks whether the dialog can be shown.
		return true;
	}

	public static void show(Activity activity, AppInviteContent content)
	{
		new AppInviteDialog(activity).open(content);
	}

	@Override
	Result result()
	{
		return new Result();
	}
}
