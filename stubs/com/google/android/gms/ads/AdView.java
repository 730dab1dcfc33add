// Stand-in for the Google Mobile Ads banner, which is not rebuilt here: an empty View that logs
// what it is asked to do and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	private static final String TAG = "AdView";
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Ignored here; the real AdView keeps the size it shows ads at.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest adRequest) {
		Log.i(TAG, "loadAd " + adUnitId);
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void destroy() {
		Log.i(TAG, "destroy");
	}
}
