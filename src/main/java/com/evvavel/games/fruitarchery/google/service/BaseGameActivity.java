/*
 * Creates its GameHelper in onCreate with itself as the listener, so a subclass must implement
 * onSignInSucceeded and onSignInFailed. getApiClient and isSignedIn only delegate to that helper,
 * so call them only after onCreate has set gameHelper.
 */
package com.evvavel.games.fruitarchery.google.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * An Activity with a GameHelper that reports sign-in to this activity's onSignInSucceeded and
 * onSignInFailed.
 */
public abstract class BaseGameActivity extends Activity implements GameHelper.GameHelperListener {

	private GameHelper gameHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameHelper = new GameHelper(this);
	}

	public GameHelper getGameHelper() {
		return gameHelper;
	}

	protected GoogleApiClient getApiClient() {
		return gameHelper.getApiClient();
	}

	protected boolean isSignedIn() {
		return gameHelper.isSignedIn();
	}

	/**
	 * The OK button has a null listener, so pressing it only dismisses the dialog.
	 */
	protected void showAlert(String message) {
		new AlertDialog.Builder(this).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).create().show();
	}
}
