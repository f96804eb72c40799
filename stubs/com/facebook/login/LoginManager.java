// Stand-in for Facebook's sign-in, a service that can't be had here: the login screen is an activity
// started for its result, and the service's memory of accounts and issued tokens is kept here.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LoginManager
{
	private static final int REQUEST_CODE = 0xFB01;
	private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;
	private static final LoginManager instance = new LoginManager();

	/** Each account that has signed in, id to name, in the order they first did. */
	public static final Map<String, String> accounts = new LinkedHashMap<String, String>();
	private static final Map<String, AccessToken> issued = new HashMap<String, AccessToken>();

	private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
	private Set<String> askedPermissions = new HashSet<String>();

	public static LoginManager getInstance()
	{
		return instance;
	}

	/** The account of an issued, unexpired token, or null. */
	public static String accountOf(String token)
	{
		AccessToken accessToken = issued.get(token);
		return (accessToken != null && !accessToken.isExpired()) ? accessToken.getUserId() : null;
	}

	/** {"id", "name"} of an account that has signed in. */
	public static JSONObject user(String id)
	{
		Map<String, String> user = new LinkedHashMap<String, String>();
		user.put("id", id);
		user.put("name", accounts.get(id));
		return new JSONObject(user);
	}

	public void setDefaultAudience(DefaultAudience defaultAudience)
	{
		this.defaultAudience = defaultAudience;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback)
	{
		callbackManager.register(REQUEST_CODE, callback, this::signIn);
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
	{
		// Publish permissions pass here unchecked, unlike the SDK, which throws a
		// FacebookException for them.
		open(activity, permissions, new Intent("com.facebook.login"));
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions)
	{
		// Read permissions pass here unchecked, unlike the SDK, which throws a FacebookException
		// for them.
		open(activity, permissions, new Intent("com.facebook.login").putExtra("default_audience", defaultAudience.name()));
	}

	private void open(Activity activity, Collection<String> permissions, Intent intent)
	{
		askedPermissions = new HashSet<String>(permissions);
		activity.startActivityForResult(intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions)), REQUEST_CODE);
	}

	/** Signs in the account that the answer names, or the signed-in one, with a new token. */
	private LoginResult signIn(Intent answer)
	{
		AccessToken current = AccessToken.getCurrentAccessToken();
		String userId = answer.getStringExtra("user_id");
		if (userId == null)
		{
			if (current == null)
			{
				throw new FacebookException("No account to sign in");
			}
			userId = current.getUserId();
		}
		String name = answer.hasExtra("name") ? answer.getStringExtra("name") : accounts.get(userId);

		Set<String> permissions = new HashSet<String>(askedPermissions);
		if (current != null && current.getUserId().equals(userId))
		{
			permissions.addAll(current.getPermissions());
		}
		AccessToken accessToken = new AccessToken("EAA" + GraphRequest.newId(), userId, permissions,
			new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS));
		accounts.put(userId, name);
		issued.put(accessToken.getToken(), accessToken);

		AccessToken.setCurrentAccessToken(accessToken);
		Profile.setCurrentProfile(new Profile(userId, name));
		return new LoginResult(accessToken);
	}

	public void logOut()
	{
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
