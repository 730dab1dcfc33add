/*
 * Prints the app name, then the label of every shown Button in the launched window, one per line.
 * The buttons are found by a depth-first walk of the view tree in child order.
 */
package com.evvavel.games.fruitarchery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the launcher activity in Robolectric, its host here, and prints the buttons of
 * the screen it shows. Not part of the test run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() {
		GamePlayActivity activity = TestSupport.launch();
		System.out.println(activity.getString(R.string.app_name) + " shows:");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown leaves out buttons on hidden panels, such as the switcher's other side.
		if (view instanceof Button && view.isShown())
			System.out.println("  [" + ((Button) view).getText() + "]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
