// Stand-in for Google Play services sign-in's com.google.android.gms.common.api.GoogleApiClient,
// which no registry serves usably. A plain stand-in that lets the app's code run: it keeps the
// options of the added APIs, and connect() calls onConnected of the registered callbacks (and of
// any registered later, while connected) until they are unregistered or it disconnects.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public static class Builder {
		private final Map<Api<?>, Object> apis = new HashMap<Api<?>, Object>();

		public Builder(Context context) {
		}

		public <O> Builder addApi(Api<O> api, O options) {
			apis.put(api, options);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(apis);
		}
	}

	private final Map<Api<?>, Object> apis;
	private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
	private boolean connected;

	private GoogleApiClient(Map<Api<?>, Object> apis) {
		this.apis = apis;
	}

	public void connect() {
		if (connected)
			return;
		connected = true;
		for (ConnectionCallbacks callback : new ArrayList<ConnectionCallbacks>(callbacks))
			callback.onConnected(null);
	}

	public void disconnect() {
		connected = false;
	}

	public void registerConnectionCallbacks(ConnectionCallbacks callback) {
		callbacks.add(callback);
		if (connected)
			callback.onConnected(null);
	}

	public void unregisterConnectionCallbacks(ConnectionCallbacks callback) {
		callbacks.remove(callback);
	}

	/** The options given to addApi for api; null when it was not added. */
	@SuppressWarnings("unchecked")
	public <O> O getApiOptions(Api<O> api) {
		return (O) apis.get(api);
	}
}
