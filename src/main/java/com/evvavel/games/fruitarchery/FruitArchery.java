/*
 * Application subclass that lazily creates one analytics Tracker per TrackerType and caches it in
 * a map. APP_TRACKER uses a property id, GLOBAL_TRACKER an XML config, and any other type the
 * ecommerce config.
 */
package com.evvavel.games.fruitarchery;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class FruitArchery extends Application {

	HashMap<TrackerType, Tracker> trackers = new HashMap<>();

	/**
	 * Synchronized so two threads asking for the same type at once share one tracker instead of
	 * each creating one.
	 */
	public synchronized Tracker getTracker(TrackerType trackerId) {
		if (!trackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t;
			if (trackerId == TrackerType.APP_TRACKER)
				t = analytics.newTracker("UA-00000000-0");
			else if (trackerId == TrackerType.GLOBAL_TRACKER)
				t = analytics.newTracker(R.xml.global_tracker);
			else
				t = analytics.newTracker(R.xml.ecommerce_tracker);
			// Cached after the first call, so later calls for the same type return this same
			// tracker.
			trackers.put(trackerId, t);
		}
		return trackers.get(trackerId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
