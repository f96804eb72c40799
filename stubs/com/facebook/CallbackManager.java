// Stand-in for Facebook's SDK: hands the answer of a sign-in screen or a dialog to the flow registered under its request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * This is a class with a register method here, while in the SDK CallbackManager is an interface
 * and callbacks are registered through LoginManager or each dialog.
 */
public class CallbackManager
{
	public static class Factory
	{
		public static CallbackManager create()
		{
			return new CallbackManager();
		}
	}

	private final Map<Integer, BiConsumer<Integer, Intent>> flows = new HashMap<Integer, BiConsumer<Integer, Intent>>();

	/**
	 * Registers a flow's callback under its request code, in place of an earlier one. A cancelled
	 * answer is a cancel and one with an "error" extra an error; an OK one goes through success,
	 * which makes the flow's result of the answer's data or fails with a FacebookException.
	 */
	public <RESULT> void register(int requestCode, FacebookCallback<RESULT> callback, Function<Intent, RESULT> success)
	{
		flows.put(requestCode, (resultCode, data) ->
		{
			Intent answer = (data != null) ? data : new Intent();
			if (resultCode == Activity.RESULT_CANCELED)
			{
				callback.onCancel();
			}
			else if (answer.hasExtra("error"))
			{
				callback.onError(new FacebookException(answer.getStringExtra("error")));
			}
			else if (resultCode == Activity.RESULT_OK)
			{
				RESULT result;
				try
				{
					result = success.apply(answer);
				}
				catch (FacebookException e)
				{
					callback.onError(e);
					return;
				}
				callback.onSuccess(result);
			}
		});
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		BiConsumer<Integer, Intent> flow = flows.get(requestCode);
		if (flow == null)
		{
			return false;
		}
		flow.accept(resultCode, data);
		return true;
	}
}
