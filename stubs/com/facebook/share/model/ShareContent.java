// Stand-in for Facebook's SDK: what a dialog shows, kept as the extras of the intent that opens it.
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareContent
{
	public final Bundle extras = new Bundle();
}
