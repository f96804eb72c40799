// Stand-in for Facebook's SDK: the signed-in account's profile, and the current one, whose changes reach each tracking ProfileTracker.
package com.facebook;

import java.util.ArrayList;

public class Profile
{
	private static Profile currentProfile;

	private final String id;
	private final String name;

	public Profile(String id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public static void setCurrentProfile(Profile profile)
	{
		Profile oldProfile = currentProfile;
		currentProfile = profile;
		// Trackers are told even when the profile has not changed, unlike the SDK.
		for (ProfileTracker tracker : new ArrayList<ProfileTracker>(ProfileTracker.tracking))
		{
			tracker.onCurrentProfileChanged(oldProfile, profile);
		}
	}

	public String getName()
	{
		return name;
	}
}
