// Stand-in for Facebook's SDK: the share dialog, whose OK answer is a new post.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.GraphRequest;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog extends FacebookDialog<Sharer.Result>
{
	public enum Mode
	{
		AUTOMATIC
	}

	public ShareDialog(Activity activity)
	{
		super(activity, 0xFB02);
	}

	public void show(ShareContent content, Mode mode)
	{
		// The mode is ignored here, unlike the SDK.
		open(content);
	}

	@Override
	Sharer.Result result()
	{
		return new Sharer.Result(GraphRequest.newId());
	}
}
