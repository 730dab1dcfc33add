// Stand-in for the Google Play games service, which is not rebuilt here: scores, unlocks and
// increments are logged, and its screens are Intents that name what they would show.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

	private static final String TAG = "Games";

	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final AchievementsApi Achievements = new AchievementsApi();

	public static class LeaderboardsApi {
		public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
			Log.i(TAG, "submitScore " + leaderboardId + " " + score);
		}

		public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
			return new Intent("games.SHOW_LEADERBOARD").putExtra("id", leaderboardId);
		}
	}

	public static class AchievementsApi {
		public void unlock(GoogleApiClient apiClient, String achievementId) {
			Log.i(TAG, "unlock " + achievementId);
		}

		public void increment(GoogleApiClient apiClient, String achievementId, int numSteps) {
			Log.i(TAG, "increment " + achievementId + " " + numSteps);
		}

		public Intent getAchievementsIntent(GoogleApiClient apiClient) {
			return new Intent("games.SHOW_ACHIEVEMENTS");
		}
	}
}
