// Stand-in for Facebook's SDK: a share's result.
package com.facebook.share;

public class Sharer
{
	public static class Result
	{
		public final String postId;

		public Result(String postId)
		{
			this.postId = postId;
		}
	}
}
