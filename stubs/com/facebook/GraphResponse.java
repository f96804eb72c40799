// Stand-in for Facebook's SDK: the Graph stand-in's answer, JSON on success, else an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse
{
	final JSONObject json;
	private final FacebookRequestError error;

	GraphResponse(JSONObject json, FacebookRequestError error)
	{
		this.json = json;
		this.error = error;
	}

	public FacebookRequestError getError()
	{
		return error;
	}

	public String getRawResponse()
	{
		return (json != null) ? json.toString() : null;
	}
}
