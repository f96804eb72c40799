// Stand-in for Facebook's SDK: photos to share, as the extra "photos", a list of bitmaps.
package com.facebook.share.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class SharePhotoContent extends ShareContent
{
	public static class Builder
	{
		private final SharePhotoContent content = new SharePhotoContent();
		private final ArrayList<Bitmap> photos = new ArrayList<Bitmap>();

		public Builder addPhoto(SharePhoto photo)
		{
			// A null photo throws here, while the SDK skips it.
			photos.add(photo.bitmap);
			return this;
		}

		public SharePhotoContent build()
		{
			content.extras.putParcelableArrayList("photos", photos);
			return content;
		}
	}
}
