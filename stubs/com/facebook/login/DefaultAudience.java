// Stand-in for Facebook's SDK: who sees what the app publishes.
package com.facebook.login;

public enum DefaultAudience
{
	/**
	 * There is no NONE value here, unlike the SDK's enum.
	 */
	FRIENDS,
	ONLY_ME,
	EVERYONE
}
