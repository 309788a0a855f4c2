// Stand-in for Google Play services sign-in's com.google.android.gms.common.api.Api, which no
// registry serves usably. A plain stand-in that lets the app's code run: it names an API that
// GoogleApiClient.Builder.addApi takes, with its options of type O.
package com.google.android.gms.common.api;

public final class Api<O> {
	private final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
