// Stand-in for the Facebook Android SDK's com.facebook.FacebookSdk, which no registry serves
// usably. A plain stand-in that lets the app's code run.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	/** The stand-in has nothing to set up. */
	public static void sdkInitialize(Context context) {
	}
}
