// Stand-in for Unreal Engine 4's Logger, which can't run here: debug lines go to android.util.Log under the tag.
package com.evrivel.ue4;

public class Logger
{
	private final String tag;

	public Logger(String tag)
	{
		this.tag = tag;
	}

	public void debug(String message)
	{
		android.util.Log.d(tag, message);
	}
}
