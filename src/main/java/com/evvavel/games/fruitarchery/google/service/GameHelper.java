/*
 * Wraps one GoogleApiClient for the whole lifetime of the helper. Sign-in happens only through
 * beginUserInitiatedSignIn, which connects and then reports the outcome to the listener.
 */
package com.evvavel.games.fruitarchery.google.service;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Owns the games api client and reports each user-initiated sign-in to its listener. Nothing signs
 * in at start.
 */
public class GameHelper {

	public interface GameHelperListener {
		void onSignInSucceeded();

		void onSignInFailed();
	}

	private final GoogleApiClient apiClient = new GoogleApiClient();
	private final GameHelperListener listener;

	public GameHelper(GameHelperListener listener) {
		this.listener = listener;
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public boolean isSignedIn() {
		return apiClient.isConnected();
	}

	/**
	 * Each call fires exactly one of the two callbacks, chosen by isConnected right after connect
	 * returns.
	 */
	public void beginUserInitiatedSignIn() {
		apiClient.connect();
		if (apiClient.isConnected())
			listener.onSignInSucceeded();
		else
			listener.onSignInFailed();
	}

	/**
	 * The listener is not told of a sign-out; only isSignedIn changes.
	 */
	public void signOut() {
		apiClient.disconnect();
	}
}
