// Stand-in for Google Play services sign-in's com.google.android.gms.common.api.Scope, which no
// registry serves usably. A plain stand-in that lets the app's code run.
package com.google.android.gms.common.api;

public final class Scope {
	private final String scopeUri;

	public Scope(String scopeUri) {
		this.scopeUri = scopeUri;
	}

	@Override
	public String toString() {
		return scopeUri;
	}
}
