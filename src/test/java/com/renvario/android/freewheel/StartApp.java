package com.renvario.android.freewheel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renvario.android.freewheel.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host, with Bluetooth LE available: the launcher fades in,
 * opens the welcome guide on a first launch, and the guide's finish button opens the dashboard.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Wheel.startApp();
		Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Wheel.idle(3000);
		for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null;) {
			System.out.println(screen.getClass().getSimpleName() + " opened " + next.getComponent().getShortClassName());
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			View finish = screen.findViewById(R.id.guide_finish_button);
			if (finish != null) {
				finish.performClick();
			}
		}
		System.out.println("Showing " + screen.getClass().getSimpleName());
	}
}
