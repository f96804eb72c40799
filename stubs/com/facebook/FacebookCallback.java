// Stand-in for Facebook's SDK: the outcome of a sign-in or a dialog.
package com.facebook;

public interface FacebookCallback<RESULT>
{
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
