// Stand-in for Facebook's SDK: a link to share, as the extra "content_url".
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent
{
	public static class Builder
	{
		private final ShareLinkContent content = new ShareLinkContent();

		public Builder setContentUrl(Uri contentUrl)
		{
			// A null URL throws here, while the SDK stores it.
			content.extras.putString("content_url", contentUrl.toString());
			return this;
		}

		public ShareLinkContent build()
		{
			return content;
		}
	}
}
