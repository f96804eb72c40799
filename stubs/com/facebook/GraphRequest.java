// Stand-in for Facebook's Graph API, a service that can't be had here: it answers from the sign-in
// stand-in's memory of accounts and issued tokens, on the main looper, and logs each request.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest
{
	public interface Callback
	{
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONArrayCallback
	{
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	private static long lastId = 10000;

	private final AccessToken accessToken;
	private final String graphPath;
	private final String method;
	private final Callback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, String graphPath, String method, Callback callback)
	{
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.method = method;
		this.callback = callback;
	}

	/** A new id for a token, a post or a request. */
	public static String newId()
	{
		return String.valueOf(++lastId);
	}

	public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback)
	{
		return new GraphRequest(accessToken, graphPath, "GET", callback);
	}

	public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback)
	{
		// The graphObject argument is ignored here, while the SDK sends it as the request's body.
		return new GraphRequest(accessToken, graphPath, "POST", callback);
	}

	public static GraphRequest newUploadPhotoRequest(AccessToken accessToken, String graphPath, Bitmap image, String caption, Bundle params, Callback callback)
	{
		// The caption and params arguments are ignored here, while the SDK sends them with the
		// picture.
		GraphRequest request = new GraphRequest(accessToken, graphPath, "POST", callback);
		request.parameters.putParcelable("picture", image);
		return request;
	}

	public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback)
	{
		return new GraphRequest(accessToken, "me/friends", "GET",
			response -> callback.onCompleted((response.json != null) ? response.json.optJSONArray("data") : null, response));
	}

	public Bundle getParameters()
	{
		return parameters;
	}

	public void setParameters(Bundle parameters)
	{
		this.parameters = parameters;
	}

	public void executeAsync()
	{
		Map<String, Object> sorted = new TreeMap<String, Object>();
		for (String key : parameters.keySet())
		{
			sorted.put(key, parameters.get(key));
		}
		Log.d("GraphRequest", method + " " + graphPath + " " + sorted);

		// Where the SDK runs the request in the background, here the answer is only made when the
		// main looper runs, so callers must idle it.
		new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answer()));
	}

	private GraphResponse answer()
	{
		String account = LoginManager.accountOf(accessToken.getToken());
		if (account == null)
		{
			return failure("Invalid OAuth access token");
		}
		if (method.equals("POST"))
		{
			return new GraphResponse(new JSONObject(Collections.singletonMap("id", newId())), null);
		}
		if (graphPath.equals("me/friends"))
		{
			List<JSONObject> friends = new ArrayList<JSONObject>();
			for (String id : LoginManager.accounts.keySet())
			{
				if (!id.equals(account))
				{
					friends.add(LoginManager.user(id));
				}
			}
			return new GraphResponse(new JSONObject(Collections.singletonMap("data", new JSONArray(friends))), null);
		}
		if (graphPath.startsWith("/"))
		{
			String id = graphPath.substring(1);
			return LoginManager.accounts.containsKey(id) ? new GraphResponse(LoginManager.user(id), null) : failure("Unknown user id " + id);
		}
		return failure("Unsupported get request");
	}

	private static GraphResponse failure(String message)
	{
		return new GraphResponse(null, new FacebookRequestError(message));
	}
}
