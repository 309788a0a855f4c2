// Stand-in for the Facebook Android SDK's com.facebook.CallbackManager, which no registry serves
// usably. A plain stand-in that lets the app's code run: it routes activity results to the
// callbacks registered for their request codes.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
	/** Hands a result to the callback registered for its request code; false when there is none. */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new Impl();
		}
	}

	/** The manager that Factory makes; LoginManager registers its login callback here. */
	class Impl implements CallbackManager {
		public interface Callback {
			boolean onActivityResult(int resultCode, Intent data);
		}

		private final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

		public void registerCallback(int requestCode, Callback callback) {
			callbacks.put(requestCode, callback);
		}

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			Callback callback = callbacks.get(requestCode);
			return callback != null && callback.onActivityResult(resultCode, data);
		}
	}
}
