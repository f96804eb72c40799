// Stand-in for Facebook's SDK: the game request dialog, whose OK answer is a new request to the content's "to" ids.
package com.facebook.share.widget;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.GraphRequest;
import com.facebook.share.model.GameRequestContent;

import java.util.Arrays;
import java.util.List;

public class GameRequestDialog extends FacebookDialog<GameRequestDialog.Result>
{
	public static class Result
	{
		public final String requestId;
		private final List<String> requestRecipients;

		Result(String requestId, List<String> requestRecipients)
		{
			this.requestId = requestId;
			this.requestRecipients = requestRecipients;
		}

		public List<String> getRequestRecipients()
		{
			return requestRecipients;
		}
	}

	private String to = "";

	public GameRequestDialog(Activity activity)
	{
		super(activity, 0xFB04);
	}

	public void show(GameRequestContent content)
	{
		to = content.extras.getString("to", "");
		open(content);
	}

	@Override
	Result result()
	{
		// Recipients are the content's "to" ids split on commas, not those picked in Facebook's
		// real dialog.
		return new Result(GraphRequest.newId(), Arrays.asList(TextUtils.split(to, ",")));
	}
}
