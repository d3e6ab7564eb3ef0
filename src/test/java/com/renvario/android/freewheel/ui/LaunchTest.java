/*
 * Checks the launcher and the welcome guide. launch() sets up the launcher, idles 3 seconds of
 * main-looper time, and returns the class name of the screen it started; the launcher must be
 * finishing by then. On a first launch that screen is the guide. The guide's finish button stores
 * "false" under "first_launching" and opens the dashboard, and the next launch then goes straight
 * to the dashboard.
 */
package com.renvario.android.freewheel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.renvario.android.freewheel.R;
import com.renvario.android.freewheel.Wheel;
import com.renvario.android.freewheel.bluetooth.AppSettings;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		Wheel.startApp();
	}

	private static String launch() {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Wheel.idle(3000);
		assertTrue(launcher.isFinishing());
		return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void fadeStoresTheAppVersionAndOpensTheNextScreen() throws Exception {
		String next = launch();
		// appLabel is private, so it is read by reflection; after the launch it must hold
		// "Freewheel".
		Field appLabel = AppSettings.class.getDeclaredField("appLabel");
		appLabel.setAccessible(true);
		assertEquals("Freewheel", appLabel.get(AppSettings.getInstance()));
		assertEquals(WelcomeIntroductionActivity.class.getName(), next);
	}

	@Test
	public void theGuideIsShownOnlyUntilItsFinishButton() {
		assertEquals(WelcomeIntroductionActivity.class.getName(), launch());
		WelcomeIntroductionActivity guide = Robolectric.buildActivity(WelcomeIntroductionActivity.class).setup().get();
		guide.findViewById(R.id.guide_finish_button).performClick();
		assertEquals("false", Wheel.preferences().getString("first_launching", null));
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), launch());
	}

	private static void swipe(ViewFlipper flipper, float from, float to) {
		// One touch down and one up at the same height, from and to being x positions, so to
		// greater than from is a rightward swipe.
		flipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 50, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 50, 0));
	}

	@Test
	public void swipesTurnThePagesAndTheIndicator() {
		WelcomeIntroductionActivity guide = Robolectric.buildActivity(WelcomeIntroductionActivity.class).setup().get();
		ViewFlipper flipper = guide.findViewById(R.id.viewFlipper);
		ImageView point = guide.findViewById(R.id.guid_point);
		// A rightward swipe on the first page keeps it. A 150-pixel leftward swipe shows page two
		// and its indicator image, and a further 50-pixel leftward swipe leaves page two shown. A
		// rightward swipe goes back to page one and its indicator.
		swipe(flipper, 100, 300);
		assertEquals(0, flipper.getDisplayedChild());
		swipe(flipper, 300, 150);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(R.mipmap.guide_page2, shadowOf(point.getDrawable()).getCreatedFromResId());
		swipe(flipper, 300, 250);
		assertEquals(1, flipper.getDisplayedChild());
		swipe(flipper, 100, 300);
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals(R.mipmap.guide_page1, shadowOf(point.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void inReviewModeTheFinishButtonOnlyCloses() {
		WelcomeIntroductionActivity guide = Robolectric.buildActivity(WelcomeIntroductionActivity.class,
				new Intent().putExtra("reviewMode", true)).setup().get();
		guide.findViewById(R.id.guide_finish_button).performClick();
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertNull(Wheel.preferences().getString("first_launching", null));
	}
}
