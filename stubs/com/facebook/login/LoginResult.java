// Stand-in for Facebook's SDK: a sign-in's result.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult
{
	public final AccessToken accessToken;

	LoginResult(AccessToken accessToken)
	{
		this.accessToken = accessToken;
	}
}
