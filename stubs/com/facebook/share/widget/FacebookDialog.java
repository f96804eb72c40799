// Stand-in for Facebook's SDK: a dialog is an activity started for its result under the dialog's own
// request code, with its content as extras; an OK answer makes the dialog's result.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

public abstract class FacebookDialog<RESULT>
{
	private final Activity activity;
	private final int requestCode;

	FacebookDialog(Activity activity, int requestCode)
	{
		this.activity = activity;
		this.requestCode = requestCode;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback)
	{
		callbackManager.register(requestCode, callback, answer -> result());
	}

	abstract RESULT result();

	void open(ShareContent content)
	{
		activity.startActivityForResult(new Intent(getClass().getName()).putExtras(content.extras), requestCode);
	}
}
