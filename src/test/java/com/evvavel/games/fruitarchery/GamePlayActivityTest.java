/*
 * Robolectric tests of GamePlayActivity, driven through TestSupport. Each test launches the
 * activity as Android would, presses buttons by their visible text, and checks the panels shown,
 * the intents started, the dialogs opened, the saved preferences and the log lines the ad,
 * analytics and games services write for each call. Launches within one test share the preferences
 * file, and that shared file is what counts launches, rating state and scores. The tests read
 * preference keys by name, so they fix the key names the game stores.
 */
package com.evvavel.games.fruitarchery;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.evvavel.games.fruitarchery.TestSupport.click;
import static com.evvavel.games.fruitarchery.TestSupport.launch;
import static com.evvavel.games.fruitarchery.TestSupport.logged;
import static com.evvavel.games.fruitarchery.TestSupport.prefs;
import static com.evvavel.games.fruitarchery.TestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.security.Permission;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GamePlayActivityTest {

	/**
	 * The store page opened by the rating prompt's Yes and by the exit dialog's neutral button.
	 */
	private static final String MARKET_PAGE = "market://details?id=com.evvavel.games.fruitarchery";

	@Test
	public void launchShowsTheIntroCountsTheLaunchAndAddsTheBanner() {
		GamePlayActivity activity = launch();
		assertTrue(activity.getApplication() instanceof FruitArchery);
		assertEquals(0, ((ViewSwitcher) activity.findViewById(R.id.profileSwitcher)).getDisplayedChild());
		// One launch has raised the launch count from nothing to 1.
		assertEquals(1, prefs(activity).getInt("numTimesActivityOpened", 0));
		// The banner is kept in a static field and hangs under mainLayout.
		assertSame(activity.findViewById(R.id.mainLayout), GamePlayActivity.bannerAd.getParent());
		assertTrue(logged("AdView", "loadAd ca-app-pub-0000000000000000/0000000000"));
	}

	/**
	 * Launch 3 shows the prompt, and No dismisses it without opening the store. Launch 6 shows it
	 * again, and Yes opens the store and stores ratingSuccess = 1, so launch 9 shows nothing.
	 * Every other launch shows no dialog.
	 */
	@Test
	public void ratingPromptComesOnEveryThirdLaunchUntilAccepted() {
		for (int launchCount = 1; launchCount <= 9; launchCount++) {
			// Reset so a dialog from an earlier launch is not taken for this one's; after the
			// reset, a null latest dialog means none was shown.
			ShadowAlertDialog.reset();
			GamePlayActivity activity = launch();
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			if (launchCount == 3) {
				press(prompt, BUTTON_NEGATIVE);
				assertFalse(prompt.isShowing());
				assertNull(shadowOf(activity).getNextStartedActivity());
			} else if (launchCount == 6) {
				press(prompt, BUTTON_POSITIVE);
				assertEquals(MARKET_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
				assertEquals(1, prefs(activity).getInt("ratingSuccess", 0));
			} else {
				assertNull("launch " + launchCount, prompt);
			}
		}
	}

	@Test
	public void instructionsAndBackSwitchTheMenuPanels() {
		GamePlayActivity activity = launch();
		ViewSwitcher switcher = activity.findViewById(R.id.profileSwitcher);
		// Child 1 of profileSwitcher is the instructions panel and child 0 the menu.
		click(activity, "Instructions");
		assertEquals(1, switcher.getDisplayedChild());
		click(activity, "Back");
		assertEquals(0, switcher.getDisplayedChild());
	}

	@Test
	public void gameOverScreenRestartsOrGoesBackToTheMenu() {
		GamePlayActivity activity = launch();
		click(activity, "Play");
		// showGameOver is called directly instead of playing a game; it swaps gamePlayLayout for
		// gameOverLayout.
		activity.showGameOver(40);
		assertNull(activity.findViewById(R.id.gamePlayLayout));
		click(activity, "Restart");
		assertNull(activity.findViewById(R.id.gameOverLayout));
		assertNotNull(activity.findViewById(R.id.gamePlayLayout));
		activity.showGameOver(40);
		click(activity, "Main menu");
		assertNull(activity.findViewById(R.id.gameOverLayout));
		assertTrue(activity.findViewById(R.id.profileSwitcher).isShown());
	}

	@Test
	public void submitScoreSignsInAndSendsTheBestAndTheAchievements() {
		GamePlayActivity activity = launch();
		activity.showGameOver(0);
		// Submitting while signed out signs in first; connect succeeds within the call here, so
		// the score and achievements go out inside this click.
		click(activity, "Submit score");
		assertTrue(activity.getGameHelper().isSignedIn());
		// A score of 0 goes to the best-score board, unlocks Humble and adds one Bored step, whose
		// running total is stored in mBoredSteps.
		assertTrue(logged("Games", "submitScore Best score 0"));
		assertTrue(logged("Games", "unlock Humble"));
		assertTrue(logged("Games", "increment Bored 1"));
		assertEquals(1, prefs(activity).getInt("mBoredSteps", 0));
	}

	@Test
	public void achievementsAndLeaderboardsOpenOnlyWhenSignedIn() {
		GamePlayActivity activity = launch();
		// While signed out, each button only shows an alert with its not-available message.
		click(activity, "Achievements");
		assertEquals(activity.getString(R.string.achievements_not_available),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		click(activity, "Leaderboards");
		assertEquals(activity.getString(R.string.leaderboards_not_available),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// After sign-in the same buttons start activities for a result; the achievements one
		// carries achievementsRequestCode.
		activity.getGameHelper().beginUserInitiatedSignIn();
		click(activity, "Achievements");
		assertEquals(activity.achievementsRequestCode, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		click(activity, "Leaderboards");
		assertNotNull(shadowOf(activity).getNextStartedActivityForResult().intent);
	}

	@Test
	public void achievementEarnedSignedOutIsKeptUntilTheNextSignIn() {
		// A score of 300 earns Prime while signed out. A toast shows it and the unlock is stored,
		// so the next launch reads primeUnlocked back and its sign-in sends the unlock.
		launch().showGameOver(300);
		assertEquals("Achievement: Prime", ShadowToast.getTextOfLatestToast());

		GamePlayActivity next = launch();
		assertTrue(next.achievementState.primeUnlocked);
		next.getGameHelper().beginUserInitiatedSignIn();
		assertTrue(logged("Games", "unlock Prime"));
		// The default of true makes this fail if the key is missing, instead of passing on the
		// default.
		assertFalse(prefs(next).getBoolean("mPrimeAchievement", true));
	}

	@Test
	public void linksOpenTheirPages() {
		GamePlayActivity activity = launch();
		click(activity, "More games");
		assertEquals("market://search?q=pub:\"Sample Studio\"", shadowOf(activity).getNextStartedActivity().getDataString());
		click(activity, "Facebook");
		assertEquals("http://www.facebook.com/SampleStudio", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	/**
	 * The neutral button opens the store page, No closes the dialog and leaves the activity
	 * running, and Yes finishes the activity and then exits the process.
	 */
	@Test
	public void backKeyAsksBeforeExiting() {
		GamePlayActivity activity = launch();
		press(backKey(activity), BUTTON_NEUTRAL);
		assertEquals(MARKET_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());

		AlertDialog exit = backKey(activity);
		press(exit, BUTTON_NEGATIVE);
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());

		// Yes ends the process: the exit is caught so that the test run goes on.
		System.setSecurityManager(new SecurityManager() {
			// Allows every other check, so only the exit is refused.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				// Throwing here stops System.exit before the JVM ends, and the exception unwinds
				// through press to the catch below.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			press(backKey(activity), BUTTON_POSITIVE);
			fail("Yes did not exit");
		} catch (SecurityException expected) {
		} finally {
			// Restored even when the assertion fails, or any later exit in the run would be
			// blocked too.
			System.setSecurityManager(null);
		}
		// finish was called before the exit was attempted.
		assertTrue(activity.isFinishing());
	}

	/**
	 * A full back press, down then up, as the key reaches the activity; returns the dialog it
	 * opens.
	 */
	private static AlertDialog backKey(GamePlayActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void lifecyclePausesTheBannerAndStopSavesARaisedBest() throws Exception {
		ActivityController<GamePlayActivity> controller = Robolectric.buildActivity(GamePlayActivity.class).setup();
		// Cleared after setup so that the first AdView lines are this pause and resume, not the
		// launch's loadAd.
		ShadowLog.clear();
		controller.pause().resume();
		List<ShadowLog.LogItem> banner = ShadowLog.getLogsForTag("AdView");
		assertEquals("pause", banner.get(0).msg);
		assertEquals("resume", banner.get(1).msg);

		// currentScore is private, so reflection sets it; 500 beats the default best of 0, so
		// stopping must save it.
		TestSupport.set(controller.get(), "currentScore", 500);
		controller.pause().stop();
		assertEquals(500, prefs(controller.get()).getInt("bestScore", 0));
	}

	/** 1760x960 px: scale 960 / 480 = 2, and the 880 design units across centre 800 with 40 on each side. */
	@Test
	@Config(qualifiers = "w1760dp-h960dp-mdpi")
	public void scaledLayoutMapsDisplayTouchesToTheDesignSpace() {
		GamePlayActivity activity = launch();
		View play = TestSupport.find(activity, "Play");
		View panel = (View) play.getParent();
		// The centre of Play in design units, from its own offsets and its panel's offsets inside
		// the scaled layout.
		float x = panel.getLeft() + play.getLeft() + play.getWidth() / 2f;
		float y = panel.getTop() + play.getTop() + play.getHeight() / 2f;

		ViewGroup scaled = (ViewGroup) activity.findViewById(R.id.profileSwitcher).getParent();
		long now = SystemClock.uptimeMillis();
		// A design point (x, y) maps to ((x + 40) * 2, y * 2) on the display; for example, a
		// centre at (400, 240) is touched at (880, 480).
		scaled.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (x + 40) * 2, y * 2, 0));
		scaled.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, (x + 40) * 2, y * 2, 0));
		// A view performs its click through a posted message, so the looper is drained before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(activity.findViewById(R.id.gamePlayLayout));
	}

	/**
	 * Prime, Reward and Arrogant unlock exactly at 300, 600 and 10000, and Leet only at exactly
	 * 1330, not at 1331. Humble stays off for non-zero scores. Eight game overs give eight Bored
	 * steps.
	 */
	@Test
	public void achievementsUnlockAtTheirThresholdsAndExactScores() {
		GamePlayActivity activity = launch();
		AchievementState state = activity.achievementState;
		activity.showGameOver(299);
		assertFalse(state.primeUnlocked);
		activity.showGameOver(300);
		assertTrue(state.primeUnlocked);
		activity.showGameOver(599);
		assertFalse(state.rewardUnlocked);
		activity.showGameOver(600);
		assertTrue(state.rewardUnlocked);
		activity.showGameOver(1331);
		assertFalse(state.leetUnlocked);
		activity.showGameOver(9999);
		assertFalse(state.arrogantUnlocked);
		activity.showGameOver(10000);
		assertTrue(state.arrogantUnlocked);
		prefs(activity).edit().clear().commit();
		activity.showGameOver(1330);
		assertTrue(state.leetUnlocked);
		assertFalse(state.humbleUnlocked);
		assertEquals(8, state.boredSteps);
	}

	/**
	 * A game over at least 300 above lastRewardedScore moves the mark to that score: 350 is 350
	 * above 0, 600 is only 250 above 350 so the mark stays, and 650 is 300 above 350. bestScore
	 * only rises, so 100 leaves it at 650.
	 */
	@Test
	public void bestIsSavedOnlyWhenBeatenAndTheRewardMarkMovesBy300() {
		GamePlayActivity activity = launch();
		SharedPreferences prefs = prefs(activity);
		activity.showGameOver(350);
		assertEquals(350, prefs.getInt("lastRewardedScore", 0));
		activity.showGameOver(600);
		assertEquals(600, prefs.getInt("bestScore", 0));
		assertEquals(350, prefs.getInt("lastRewardedScore", 0));
		activity.showGameOver(650);
		assertEquals(650, prefs.getInt("lastRewardedScore", 0));
		activity.showGameOver(100);
		assertEquals(650, prefs.getInt("bestScore", 0));
		// Score texts carry two leading spaces, whatever the number of digits.
		assertEquals("  100", ((TextView) activity.findViewById(R.id.txtNewScore)).getText().toString());
		assertEquals("  650", ((TextView) activity.findViewById(R.id.txtBestScore)).getText().toString());
	}
}
