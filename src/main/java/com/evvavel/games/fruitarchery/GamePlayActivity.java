/*
 * Runs all of the game's screens from one activity by inflating and removing layouts inside fixed
 * containers (intro, play, game over), and also shows ads and the rating and exit dialogs. Scores
 * flow from showGameOver, which reloads the stored best, into saveBestScore, which stores a new
 * best and calls checkAchievements. checkAchievements sets flags on achievementState and hands
 * them to unlockAchievements, which only saves them locally when signed out and sends them to
 * Google Play Games when signed in. After a later sign-in, onSignInSucceeded sends any
 * still-pending flags. bannerAd is static, so every instance shares one banner view.
 */
package com.evvavel.games.fruitarchery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.evvavel.games.fruitarchery.google.service.BaseGameActivity;

public class GamePlayActivity extends BaseGameActivity {

	/**
	 * Reloaded from preferences in showGameOver and raised by saveBestScore or submitMyScore.
	 */
	private int bestScore;
	private int currentScore;
	/**
	 * Best score recorded at the last 300-point step; saveBestScore moves it up to bestScore once
	 * the gap reaches 300.
	 */
	private int lastRewardedScore;
	/**
	 * Switches between the intro and instruction panes; set in onCreate from intro_screen.
	 */
	private ViewSwitcher profileSwitcher;

	/**
	 * Launch count read from numTimesActivityOpened and incremented once per onCreate.
	 */
	public int openCount;

	final int signInRequestCode = 5000;
	/**
	 * Request code used when opening the achievements screen.
	 */
	final int achievementsRequestCode = 5001;
	final boolean adsEnabled = true;

	/**
	 * Created with this activity, so loadState writing through activity.achievementState updates
	 * this same object.
	 */
	AchievementState achievementState = new AchievementState(this);

	public static AdView bannerAd;
	InterstitialAd interstitialAd;

	/**
	 * Starts an interactive sign-in on the UI thread; when already signed in, it signs out first
	 * so a fresh sign-in still runs.
	 */
	private void postScoreUpdate() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!getGameHelper().isSignedIn())
						getGameHelper().beginUserInitiatedSignIn();
					else {
						getGameHelper().signOut();
						getGameHelper().beginUserInitiatedSignIn();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Replaces the play layout with the game-over layout, shows pScore, and then compares it
	 * against the stored best.
	 */
	public void showGameOver(int pScore) {
		View gamePlayLayout = findViewById(R.id.gamePlayLayout);
		if (gamePlayLayout != null) {
			ViewGroup parent = (ViewGroup) gamePlayLayout.getParent();
			parent.removeView(gamePlayLayout);
		}

		RelativeLayout gameOverLayout = (RelativeLayout) findViewById(R.id.gameOverLayout);

		// Inflates only when missing, so a repeated call does not add a second game-over view.
		if (gameOverLayout == null) {
			RelativeLayout container = (RelativeLayout) findViewById(R.id.linearLayout3);

			container.addView(getLayoutInflater().inflate(
					R.layout.gameover_screen, container, false));
		}

		TextView txtScoreView = (TextView) findViewById(R.id.txtNewScore);
		currentScore = pScore;
		txtScoreView.setText("  " + currentScore);

		SharedPreferences settings = getSharedPreferences(
				"FruitArcheryPrefsFile", MODE_PRIVATE);

		// Reloading overwrites the in-memory best, so saveBestScore compares against the stored
		// value; e.g. stored 250 and pScore 320 give a new best of 320.
		bestScore = settings.getInt("bestScore", 0);
		lastRewardedScore = settings.getInt("lastRewardedScore", 0);

		// Must follow the two reads above, which supply the values it compares against.
		saveBestScore();

		txtScoreView = (TextView) findViewById(R.id.txtBestScore);
		txtScoreView.setText("  " + bestScore);
	}

	/**
	 * Needs a connected API client; unlockAchievements calls it only in its signed-in branch.
	 */
	void submitBestScore(int pScore) {
		Games.Leaderboards.submitScore(getApiClient(),
				getString(R.string.leaderboard_best_score), bestScore);
	}

	/**
	 * Only signed-out players get a toast here; signed-in players get none from this method.
	 */
	void showAchievementToast(String achievementName) {
		if (!isSignedIn())
			Toast.makeText(this, getString(R.string.achievement) + ": " + achievementName,
					Toast.LENGTH_LONG).show();
	}

	/**
	 * Does nothing unless currentScore beats bestScore. Example: lastRewardedScore 0 and a new
	 * best of 320 store 320 in both keys; a later best of 500 leaves lastRewardedScore at 320,
	 * since 500 - 320 < 300.
	 */
	public void saveBestScore() {
		if (currentScore > bestScore) {
			bestScore = currentScore;

			SharedPreferences settings = getSharedPreferences(
					"FruitArcheryPrefsFile", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("bestScore", currentScore);

			// Runs after bestScore was raised, so the threshold checks see the new best.
			checkAchievements();

			if (bestScore - lastRewardedScore >= 300)
				editor.putInt("lastRewardedScore", bestScore);

			editor.commit();
		}
	}

	/**
	 * Uses the market: scheme; startActivity throws ActivityNotFoundException if no installed app
	 * handles it.
	 */
	public void rateGame() {
		startActivity(new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.evvavel.games.fruitarchery")));
	}

	/**
	 * Removes the game-over layout, then inflates the intro layout into linearLayout1 only if
	 * mainLayout is not already present.
	 */
	public void goToMainMenu(View v) {
		View gameOverLayout = findViewById(R.id.gameOverLayout);
		if (gameOverLayout != null) {
			ViewGroup parent = (ViewGroup) gameOverLayout.getParent();
			parent.removeView(gameOverLayout);
		}

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		if (mainLayout == null) {
			RelativeLayout container = (RelativeLayout) findViewById(R.id.linearLayout1);
			container.addView(getLayoutInflater().inflate(
					R.layout.intro_screen, container, false));
		}
	}

	/**
	 * Sets flags at bestScore 300, 600 and 10000 and at an exact currentScore of 0 or 1330.
	 * Several can fire at once: a best of 700 sets both prime and reward. Each call adds one bored
	 * step, then hands everything to unlockAchievements.
	 */
	void checkAchievements() {
		if (bestScore >= 300) {
			achievementState.primeUnlocked = true;
			showAchievementToast(getString(R.string.achievement_prime));
		}

		if (bestScore >= 600) {
			achievementState.rewardUnlocked = true;
			showAchievementToast(getString(R.string.achievement_rewardx300));
		}

		if (bestScore >= 10000) {
			achievementState.arrogantUnlocked = true;
			showAchievementToast(getString(R.string.achievement_pro));
		}

		if (currentScore == 0) {
			achievementState.humbleUnlocked = true;
			showAchievementToast(getString(R.string.achievement_humble));
		}

		if (currentScore == 1330) {
			achievementState.leetUnlocked = true;
			showAchievementToast(getString(R.string.achievement_omg_u_r_teh_uber_leet));
		}

		achievementState.boredSteps++;

		unlockAchievements();
	}

	/**
	 * When signed out it only saves the flags, so they outlast the session. When signed in it
	 * submits the best score, unlocks each pending achievement, records it in preferences and
	 * clears the flag so it is not sent again.
	 */
	void unlockAchievements() {
		if (!isSignedIn())
			achievementState.syncAchievements(this);
		else {
			submitBestScore(bestScore);

			SharedPreferences settings = getSharedPreferences(
					"FruitArcheryPrefsFile", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			if (achievementState.primeUnlocked) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_prime));
				// Uses the same key that syncAchievements and loadState use.
				editor.putBoolean("mPrimeAchievement",
						achievementState.primeUnlocked);
				achievementState.primeUnlocked = false;
			}

			if (achievementState.rewardUnlocked) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_rewardx300));
				editor.putBoolean("mRewardAchievement",
						achievementState.rewardUnlocked);
				achievementState.rewardUnlocked = false;
			}

			if (achievementState.arrogantUnlocked) {
				Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_pro));
				editor.putBoolean("mArrogantAchievement",
						achievementState.arrogantUnlocked);
				achievementState.arrogantUnlocked = false;
			}

			if (achievementState.humbleUnlocked) {
				Games.Achievements
						.unlock(getApiClient(), getString(R.string.achievement_humble));
				editor.putBoolean("mHumbleAchievement",
						achievementState.humbleUnlocked);
				achievementState.humbleUnlocked = false;
			}

			if (achievementState.leetUnlocked) {
				Games.Achievements
						.unlock(getApiClient(),
								getString(R.string.achievement_omg_u_r_teh_uber_leet));
				editor.putBoolean("mLeetAchievement",
						achievementState.leetUnlocked);
				achievementState.leetUnlocked = false;
			}

			// Sends the whole accumulated step count in one increment call and saves it under
			// mBoredSteps.
			if (achievementState.boredSteps > 0) {
				Games.Achievements.increment(getApiClient(),
						getString(R.string.achievement_bored),
						achievementState.boredSteps);
				editor.putInt("mBoredSteps", achievementState.boredSteps);
			}

			editor.commit();

			achievementState.syncAchievements(this);
		}
	}

	/**
	 * Runs on the UI thread because views may only be changed there; each call makes the banner
	 * visible and loads a fresh request.
	 */
	public void showBannerAd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bannerAd.setVisibility(View.VISIBLE);

				AdRequest adRequest = new AdRequest.Builder().build();
				bannerAd.loadAd(adRequest);
			}
		});
	}

	/**
	 * Builds the request on the caller's thread and loads it on the UI thread; interstitialAd must
	 * already have been created in onCreate.
	 */
	public void requestInterstitial() {
		final AdRequest adRequestFullScreen = new AdRequest.Builder().build();

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				interstitialAd.loadAd(adRequestFullScreen);
			}
		});
	}

	public void preloadInterstitial() {
		requestInterstitial();
	}

	/**
	 * Shows the ad only if one has finished loading; otherwise nothing happens, so
	 * requestInterstitial has to run beforehand.
	 */
	public void showInterstitial() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		});
	}

	/**
	 * A dialog that cannot be cancelled: Yes finishes the activity and exits the process, the
	 * neutral button opens the store page, and No just closes the dialog.
	 */
	public void showExitDialog() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("EXIT?");
		alertDialogBuilder.setIcon(R.drawable.ic_launcher);
		alertDialogBuilder
				.setMessage("Would you really want to Exit?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								finish();
								System.exit(0);
							}
						})
				.setNeutralButton(getString(R.string.rate),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									rateGame();
								}
							})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
							}
						}).setCancelable(false);

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * A failed sign-in leaves the flags saved locally by unlockAchievements, ready for a later
	 * sign-in.
	 */
	@Override
	public void onSignInFailed() {
	}

	/**
	 * Back asks for confirmation instead of closing the activity at once.
	 */
	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.intro_screen);

		profileSwitcher = (ViewSwitcher) findViewById(R.id.profileSwitcher);

		SharedPreferences settings = getSharedPreferences(
				"FruitArcheryPrefsFile", MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();

		// Counts launches; the 3rd, 6th, 9th and so on offer the rating dialog until ratingSuccess
		// is set.
		openCount = settings.getInt("numTimesActivityOpened", 0);
		openCount = openCount + 1;

		editor.putInt("numTimesActivityOpened", openCount);

		if (openCount % 3 == 0) {
			final int ratingSuccess = settings.getInt("ratingSuccess", 0);

			if (ratingSuccess < 1) {
				// onCreate already runs on the UI thread, so this body runs at once.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								GamePlayActivity.this);
						alertDialogBuilder.setTitle("Like what you see?");
						alertDialogBuilder.setIcon(R.drawable.ic_launcher);
						alertDialogBuilder
								.setMessage(
										"Would you like to rate Fruit Archery in the market?")
								.setPositiveButton("Of course!",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												rateGame();
												// Commits on its own because the tap comes after the
												// commit at the end of onCreate has already run.
												editor.putInt("ratingSuccess", 1);
												editor.commit();
											}
										})
								.setNegativeButton("Maybe later...",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).setCancelable(false);

						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
				});
			}
		}

		// Saves the new launch count whether or not the dialog was shown.
		editor.commit();

		// The volume keys control game audio.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Restores flags saved while signed out, so onSignInSucceeded can send them later.
		achievementState.loadState(this);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		bannerAd = new AdView(this);
		bannerAd.setAdSize(AdSize.BANNER);
		bannerAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		// mainLayout must exist in intro_screen, otherwise this addView throws a
		// NullPointerException.
		mainLayout.addView(bannerAd);

		showBannerAd();
	}

	/**
	 * Releases the banner before super.onDestroy, then ends the whole process.
	 */
	@Override
	public void onDestroy() {
		if (bannerAd != null) {
			bannerAd.destroy();
		}
		super.onDestroy();
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Take care of calling this method on earlier versions of
			// the platform where it doesn't exist.
			onBackPressed();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// The banner is paused before super.onPause and resumed after super.onResume, following
		// the lifecycle order.
		if (bannerAd != null) {
			bannerAd.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (bannerAd != null) {
			bannerAd.resume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stores a pending new best when the activity leaves the screen, which can also run
		// checkAchievements.
		saveBestScore();
	}

	@Override
	public void onSignInSucceeded() {
		// Skips the service calls when no flag is set and no steps are pending.
		if (!achievementState.isIdle())
			unlockAchievements();
	}

	/**
	 * Inflates the play screen into linearLayout2 only if it is not already shown.
	 */
	public void playGame(View v) {
		RelativeLayout gamePlayLayout = (RelativeLayout) findViewById(R.id.gamePlayLayout);

		if (gamePlayLayout == null) {
			RelativeLayout container = (RelativeLayout) findViewById(R.id.linearLayout2);

			container.addView(getLayoutInflater().inflate(
					R.layout.play_screen, container, false));
		}
	}

	/**
	 * Same as playGame, but first removes the game-over layout.
	 */
	public void restartGame(View v) {
		View gameOverLayout = findViewById(R.id.gameOverLayout);
		if (gameOverLayout != null) {
			ViewGroup parent = (ViewGroup) gameOverLayout.getParent();
			parent.removeView(gameOverLayout);
		}

		RelativeLayout gamePlayLayout = (RelativeLayout) findViewById(R.id.gamePlayLayout);

		if (gamePlayLayout == null) {
			RelativeLayout container = (RelativeLayout) findViewById(R.id.linearLayout2);
			container.addView(getLayoutInflater().inflate(
					R.layout.play_screen, container, false));
		}
	}

	/**
	 * Opens the Play Games achievements screen when signed in, otherwise shows an alert through
	 * showAlert.
	 */
	public void showAchievements(View V) {
		if (isSignedIn()) {
			startActivityForResult(
					Games.Achievements.getAchievementsIntent(getApiClient()),
					achievementsRequestCode);
		} else {
			showAlert(getString(R.string.achievements_not_available));
		}
	}

	public void showFacebook(View view) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://www.facebook.com/SampleStudio")));
	}

	/**
	 * Opens the best-score leaderboard with request code 0 when signed in, otherwise shows an
	 * alert.
	 */
	public void showGooglePlayLeaderboards(View V) {
		if (isSignedIn())
			startActivityForResult(
					Games.Leaderboards.getLeaderboardIntent(getApiClient(),
							getString(R.string.leaderboard_best_score)), 0);
		else
			showAlert(getString(R.string.leaderboards_not_available));
	}

	/**
	 * Slides the next pane in from the left.
	 */
	public void showInstruction(View V) {
		Animation in = AnimationUtils.makeInAnimation(getApplicationContext(), true); // next

		profileSwitcher.setAnimation(in);
		profileSwitcher.showNext();
	}

	/**
	 * Slides back to the previous pane with the same animation.
	 */
	public void showIntro(View V) {
		Animation in = AnimationUtils.makeInAnimation(getApplicationContext(), true);

		profileSwitcher.setAnimation(in);
		profileSwitcher.showPrevious();
	}

	public void showMoreGames() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://search?q=pub:\"Sample Studio\"")));
	}

	/**
	 * Overload taking a View, so a layout button can call it through its onClick.
	 */
	public void showMoreGames(View V) {
		showMoreGames();
	}

	/**
	 * Raises bestScore in memory only, runs the achievement checks, then restarts sign-in through
	 * postScoreUpdate.
	 */
	public void submitMyScore(View V) {
		if (currentScore > bestScore)
			bestScore = currentScore;
		checkAchievements();
		postScoreUpdate();
	}

}
