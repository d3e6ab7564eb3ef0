/*
 * Tests the version and check screens. Before each test, a saved wheel is advertised and accepted
 * while the dashboard runs, and the dashboard is then paused and stopped, so each screen opens
 * with the wheel the dashboard connected. Each screen writes a start command when it is set up and
 * a stop command when it is paused. While open, it shows or logs the frames the wheel sends.
 */
package com.renvario.android.freewheel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.renvario.android.freewheel.R;
import com.renvario.android.freewheel.Wheel;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The version and check screens, opened while the dashboard holds a paired wheel. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
	Wheel wheel;

	@Before
	public void setUp() throws Exception {
		Wheel.startApp();
		wheel = new Wheel("00:11:22:33:44:55");
		wheel.save("123456");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		wheel.advertise();
		wheel.accept();
		Wheel.idle(300);
		main.pause().stop();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theVersionScreenAsksForVersionsAndShowsThem() {
		ActivityController<LogInfoActivity> controller = Robolectric.buildActivity(LogInfoActivity.class).setup();
		assertEquals("AA9F0109BB", wheel.writtenHex());
		// The 0xF9 frame with H=23 and L=5 shows firmware 2.3 and software 0.5: each value is
		// split into its tens and units digits.
		wheel.frame(0xF9, 23, 5);
		assertEquals("2.3", text(controller.get(), R.id.set_detai_firmware));
		assertEquals("0.5", text(controller.get(), R.id.set_detai_software));
		controller.pause();
		assertEquals("AA9F000ABB", wheel.writtenHex());
		controller.get().findViewById(R.id.top_bar_setting).performClick();
		assertTrue(controller.get().isFinishing());
		controller.stop().destroy();
		// Once the screen is destroyed, a new version frame no longer changes its text.
		wheel.frame(0xF9, 34, 6);
		assertEquals("2.3", text(controller.get(), R.id.set_detai_firmware));
	}

	@Test
	public void theCheckScreenLogsLongFramesByteByByte() {
		ActivityController<CheckInfoActivity> controller = Robolectric.buildActivity(CheckInfoActivity.class).setup();
		assertEquals("AA8F010ABB", wheel.writtenHex());
		// A six-byte frame is not logged. A seven-byte one is logged one line per byte, in
		// lower-case hex without leading zeros, skipping the first byte: AA 01 0A FF 00 10 BB
		// gives 1, a, ff, 0, 10, bb.
		wheel.frame(0xF1, 1, 2);
		assertEquals("", text(controller.get(), R.id.log_text));
		wheel.send(new byte[] { (byte) 0xAA, 0x01, 0x0A, (byte) 0xFF, 0, 0x10, (byte) 0xBB });
		assertEquals("1\na\nff\n0\n10\nbb\n", text(controller.get(), R.id.log_text));
		controller.pause();
		// Pausing clears the log, and resuming starts a new one.
		assertEquals("", text(controller.get(), R.id.log_text));
		assertEquals("AA8F000BBB", wheel.writtenHex());
		controller.stop().start().resume();
		wheel.send(new byte[] { (byte) 0xAA, 0x02, 0x0B, 0, 0, (byte) 0xBB, 0 });
		assertEquals("2\nb\n0\n0\nbb\n0\n", text(controller.get(), R.id.log_text));
		controller.get().findViewById(R.id.top_bar_setting).performClick();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		// After destroy, frames no longer reach the log.
		wheel.send(new byte[] { (byte) 0xAA, 0x03, 0x0C, 0, 0, (byte) 0xBB, 0 });
		assertEquals("", text(controller.get(), R.id.log_text));
	}
}
