// Stand-in for Facebook's SDK: a sign-in's token, and the current one, whose changes reach each tracking AccessTokenTracker.
package com.facebook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AccessToken
{
	private static AccessToken currentAccessToken;

	private final String token;
	private final String userId;
	private final Set<String> permissions;
	private final Date expirationTime;

	public AccessToken(String token, String userId, Collection<String> permissions, Date expirationTime)
	{
		this.token = token;
		this.userId = userId;
		this.permissions = new HashSet<String>(permissions);
		this.expirationTime = expirationTime;
	}

	public static AccessToken getCurrentAccessToken()
	{
		return currentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken)
	{
		AccessToken oldAccessToken = currentAccessToken;
		currentAccessToken = accessToken;
		// Each tracker is called at once, within this call, even when the token is unchanged,
		// while the SDK reports a change only when the token differs.
		for (AccessTokenTracker tracker : new ArrayList<AccessTokenTracker>(AccessTokenTracker.tracking))
		{
			tracker.onCurrentAccessTokenChanged(oldAccessToken, accessToken);
		}
	}

	public String getToken()
	{
		return token;
	}

	public String getUserId()
	{
		return userId;
	}

	public Set<String> getPermissions()
	{
		return permissions;
	}

	public boolean isExpired()
	{
		return new Date().after(expirationTime);
	}
}
