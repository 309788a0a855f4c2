// Stand-in for the Facebook Android SDK's com.facebook.FacebookCallback, which no registry serves
// usably. A plain stand-in that lets the app's code run.
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
