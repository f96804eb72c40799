// Stand-in for Facebook's SDK: an app invite, as the extras "applink_url" and "preview_image_url".
package com.facebook.share.model;

public class AppInviteContent extends ShareContent
{
	public static class Builder
	{
		private final AppInviteContent content = new AppInviteContent();

		public Builder setApplinkUrl(String applinkUrl)
		{
			content.extras.putString("applink_url", applinkUrl);
			return this;
		}

		public Builder setPreviewImageUrl(String previewImageUrl)
		{
			content.extras.putString("preview_image_url", previewImageUrl);
			return this;
		}

		public AppInviteContent build()
		{
			return content;
		}
	}
}
