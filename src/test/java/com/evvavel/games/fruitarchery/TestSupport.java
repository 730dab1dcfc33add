/*
 * Every helper is static and works on the activity's real view tree and Robolectric's shadows.
 * launch runs the whole start-up through to a visible activity. find and click locate views by
 * text, press drains the main looper after a dialog click, prefs opens the game's preferences
 * file, logged scans ShadowLog, and get and set reach private fields by reflection.
 */
package com.evvavel.games.fruitarchery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * What the tests share: launching the game as Android would, pressing what a player presses, and
 * reading what the game keeps.
 */
public class TestSupport {

	public static GamePlayActivity launch() {
		return Robolectric.buildActivity(GamePlayActivity.class).setup().get();
	}

	/** The first shown view with this word. */
	public static View find(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Matching is on contained text and ignores case, so a short word can also hit a longer
		// label; no match throws IndexOutOfBoundsException.
		return found.get(0);
	}

	/** Presses the shown button with this word, as a player's tap does. */
	public static void click(Activity activity, String text) {
		find(activity, text).performClick();
	}

	/** Presses a dialog button; the dialog hands the click on through the main looper. */
	public static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static SharedPreferences prefs(Context context) {
		// Mode 0 is MODE_PRIVATE; the name must be the file the game writes, or every read returns
		// its default.
		return context.getSharedPreferences("FruitArcheryPrefsFile", 0);
	}

	public static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.equals(message))
				return true;
		// False when no line under the tag has exactly this message.
		return false;
	}

	/** Reads a private field, for state that the game keeps to itself. */
	public static Object get(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so a field declared in a
		// superclass throws NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	public static void set(Object owner, String name, Object value) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		// Field.set unboxes a boxed value such as an Integer for a primitive field.
		field.set(owner, value);
	}
}
