// Stand-in for the Google Play services api client, whose sign-in is not rebuilt here: connect
// succeeds at once, with no account and no network.
package com.google.android.gms.common.api;

public class GoogleApiClient {

	private boolean connected;

	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
