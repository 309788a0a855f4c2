// Stand-in for the Facebook Android SDK's com.facebook.FacebookException, which no registry serves
// usably. A plain stand-in that lets the app's code run.
package com.facebook;

public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}
}
