/*
 * Tests GameView inside the running activity: setup launches it and presses Play. One test runs
 * the real GameThread on a fake surface. The others step frames by hand with frame(), which
 * updates and draws on a Bitmap canvas and reads back the texts drawn. Fruits are put on the
 * arrow's path with spawning off, and private state is read or set by field name, so each shot has
 * a known result.
 */
package com.evvavel.games.fruitarchery.view;

import static com.evvavel.games.fruitarchery.TestSupport.click;
import static com.evvavel.games.fruitarchery.TestSupport.get;
import static com.evvavel.games.fruitarchery.TestSupport.launch;
import static com.evvavel.games.fruitarchery.TestSupport.logged;
import static com.evvavel.games.fruitarchery.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.media.AudioPlaybackConfiguration;
import android.media.PlayerBase;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvavel.games.fruitarchery.GamePlayActivity;
import com.evvavel.games.fruitarchery.R;
import com.evvavel.games.fruitarchery.TestSupport;
import com.evvavel.games.fruitarchery.entity.Fruit;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The test plays the host: it creates the surface, draws frames on a Bitmap and touches the view.
 */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {

	private GamePlayActivity activity;
	private GameView view;

	@Before
	public void play() {
		activity = launch();
		click(activity, "Play");
		// The game view is the first child of gamePlayLayout.
		view = (GameView) ((ViewGroup) activity.findViewById(R.id.gamePlayLayout)).getChildAt(0);
	}

	@Test
	public void playShowsTheGameAndItsThreadRunsTheFrames() throws Exception {
		assertSame(activity.findViewById(R.id.linearLayout2), view.getParent().getParent());
		assertTrue(logged("Tracker", "UA-00000000-0 Fruit Archery Game View {hit=screenview}"));

		final AtomicInteger posted = new AtomicInteger();
		final AtomicReference<List<String>> firstFrame = new AtomicReference<List<String>>();
		// lockCanvas hands out a new 800x480 bitmap canvas each time, and unlockCanvasAndPost
		// keeps the first frame's texts and counts posts. Atomics are used because the game thread
		// makes these calls.
		SurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				firstFrame.compareAndSet(null, texts(canvas));
				posted.incrementAndGet();
			}
		};
		// Gives the surface to each registered callback as Android would, size first and then
		// creation; the loop below then waits for the frames the game thread posts.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceChanged(surface, PixelFormat.RGBA_8888, 800, 480);
			callback.surfaceCreated(surface);
		}
		// Waits up to 10 s for three frames, polling every 10 ms, so a slow machine still passes
		// and a stuck thread cannot hang the test.
		long end = System.currentTimeMillis() + 10000;
		while (posted.get() < 3 && System.currentTimeMillis() < end)
			Thread.sleep(10);
		view.surfaceDestroyed(surface);
		assertTrue("frames posted: " + posted.get(), posted.get() >= 3);
		// The very first frame already shows the score, which GameThread's update-before-draw
		// order allows.
		assertTrue(firstFrame.get().contains("Score: 0"));
	}

	@Test
	public void anArrowThroughAFruitScoresAndSticksInTheTreeThenFades() throws Exception {
		fruitOnTheBow(20);
		touch(MotionEvent.ACTION_DOWN);
		Thread release = new Thread() {
			@Override
			public void run() {
				touch(MotionEvent.ACTION_UP);
			}
		};
		// While the game thread holds the holder for its update, the release waits.
		synchronized (view.getHolder()) {
			release.start();
			// join(500) returns while the release is still blocked on the holder, so the shot has
			// not yet been taken and arrowsLeft is still 20.
			release.join(500);
			assertEquals(20, get(view, "arrowsLeft"));
		}
		// Leaving the block frees the holder, and the release then finishes and fires the arrow.
		release.join();
		frame();
		List<String> shown = frame();
		assertTrue(shown.contains("+20"));
		assertTrue(shown.contains("Score: 20"));
		// Arrows left is drawn with one leading space: 20 less the shot gives " 19".
		assertTrue(shown.contains(" 19"));
		assertTrue(shadowOf((SoundPool) get(view, "soundPool")).wasResourcePlayed(R.raw.target_hit));

		// The list is fetched once and watched as frames run. The arrow joins it when it sticks in
		// the tree, within 100 frames, and leaves it as it fades, within 1600.
		List<?> stuck = (List<?>) get(view, "arrows");
		for (int i = 0; i < 100 && stuck.isEmpty(); i++)
			frame();
		assertEquals(1, stuck.size());
		for (int i = 0; i < 1600 && !stuck.isEmpty(); i++)
			frame();
		assertTrue(stuck.isEmpty());
	}

	@Test
	public void theGameEndsOnceTheLastArrowIsDone() throws Exception {
		fruitOnTheBow(10);
		SoundPool sounds = (SoundPool) get(view, "soundPool");
		List<String> shown = null;
		// Shoots and steps one frame at a time, up to 2000 frames, until gameOverLayout appears;
		// the one 10-point fruit makes the final score of 10.
		for (int i = 0; i < 2000 && activity.findViewById(R.id.gameOverLayout) == null; i++) {
			shoot();
			List<String> drawn = frame();
			// A frame that draws no text does not replace the last one that did.
			if (!drawn.isEmpty())
				shown = drawn;
		}
		// The last text drawn is the arrows-left count, now zero.
		assertEquals(" 0", shown.get(shown.size() - 1));
		assertEquals("  10", ((TextView) activity.findViewById(R.id.txtNewScore)).getText().toString());
		assertEquals("  10", ((TextView) activity.findViewById(R.id.txtBestScore)).getText().toString());
		assertEquals(10, prefs(activity).getInt("bestScore", 0));
		assertTrue(logged("InterstitialAd", "show"));
		// SoundPool is a PlayerBase, whose private mState becomes PLAYER_STATE_RELEASED once the
		// pool is released.
		Field state = PlayerBase.class.getDeclaredField("mState");
		state.setAccessible(true);
		assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED, state.getInt(sounds));
	}

	@Test
	public void passing50AndSeveralFruitsOnOneArrowGiveArrows() throws Exception {
		// The shot leaves 19 of the 20 arrows. Two fruits on one arrow worth 50 points end at 21,
		// and worth 60, past 50, at 22, one more.
		assertEquals(" 22", arrowsLeftAfterOneArrowThrough(30, 30));
		// Launches a new activity and view, so the second case starts from a fresh game.
		play();
		assertEquals(" 21", arrowsLeftAfterOneArrowThrough(20, 30));
	}

	/** Shoots one arrow through two fruits; the HUD's arrow count once it has stuck in the tree. */
	private String arrowsLeftAfterOneArrowThrough(int points1, int points2) throws Exception {
		fruitOnTheBow(points1);
		fruitOnTheBow(points2);
		shoot();
		List<?> stuck = (List<?>) get(view, "arrows");
		List<String> shown = null;
		for (int i = 0; i < 100 && stuck.isEmpty(); i++)
			shown = frame();
		assertEquals(points1 + points2, view.score);
		// The last text of the HUD is the arrows-left count.
		return shown.get(shown.size() - 1);
	}

	/** A fruit where the arrow starts, with no other fruit thrown in. */
	private void fruitOnTheBow(int points) throws Exception {
		// Integer.MAX_VALUE keeps the view from spawning fruits of its own during the test.
		TestSupport.set(view, "spawnInterval", Integer.MAX_VALUE);
		// Level with the touch at y 314, so a straight pull sends the arrow through it.
		Fruit fruit = new Fruit(new PointF(184, 314), 0, 0, activity);
		fruit.points = points;
		((List<Fruit>) get(view, "fruits")).add(fruit);
	}

	/** Pulls the bow straight back and lets go. */
	private void shoot() {
		touch(MotionEvent.ACTION_DOWN);
		// Down and up at the same point, so the release aims where the pull started.
		touch(MotionEvent.ACTION_UP);
	}

	/** A touch 50 units straight behind the bow. */
	private void touch(int action) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, 100, 314, 0));
	}

	/** One pass of the game loop; returns the texts it drew. */
	private List<String> frame() {
		// Same order as GameThread, update then draw, so the HUD text is set before it is drawn.
		view.updateFrame();
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		view.drawFrame(canvas);
		return texts(canvas);
	}

	private static List<String> texts(Canvas canvas) {
		// The shadow records each drawText call; the texts come back in drawing order.
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++)
			texts.add(drawn.getDrawnTextEvent(i).text);
		return texts;
	}
}
