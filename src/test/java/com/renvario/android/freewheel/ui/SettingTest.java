/*
 * Tests SettingActivity under Robolectric by opening it from the dashboard as a user would, with
 * the simulated wheel either connected or absent. Each test clicks a setting row or releases a
 * seek bar, fills the dialog that opens, and checks the text or bytes the screen writes through
 * wheel.written or writtenHex, plus toasts and checked items. Wheel frames sent while the screen
 * is open must update its seek bars, and after the screen is destroyed they must not. Without a
 * connection every dialog row only warns.
 */
package com.renvario.android.freewheel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvario.android.freewheel.R;
import com.renvario.android.freewheel.Wheel;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	static final String ADDRESS = "00:11:22:33:44:55";
	Wheel wheel;
	SettingActivity setting;
	ActivityController<SettingActivity> controller;

	@Before
	public void setUp() throws Exception {
		Wheel.startApp();
		wheel = new Wheel(ADDRESS);
	}

	/** The dashboard pairs with a saved wheel, then its settings button opens this screen. */
	private void open(boolean connected) {
		wheel.save("123456");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		if (connected) {
			wheel.advertise();
			wheel.accept();
			Wheel.idle(300);
		}
		main.get().findViewById(R.id.top_bar_setting_main).performClick();
		main.pause();
		controller = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		setting = controller.get();
		main.stop();
		// The data value is emptied so that wheel.written() reports only what the settings screen
		// writes; several tests assert "" when nothing was sent.
		wheel.data.setValue(new byte[0]);
	}

	private void click(int id) {
		setting.findViewById(id).performClick();
	}

	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	private void toast(int message) {
		assertEquals(setting.getString(message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void renameWritesTheName() {
		open(true);
		click(R.id.setting_setname);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) shadowOf(dialog).getView();
		// The name field's key listener is an InputFilter that drops spaces and hyphens: "a b-1"
		// filters to "ab1".
		assertEquals("ab1", ((InputFilter) name.getKeyListener()).filter("a b-1", 0, 5, name.getText(), 0, 0).toString());
		name.setText("ABCDEFGHIJK");
		// An eleven-character name is refused by clearing the field and showing the length toast.
		assertEquals("", name.getText().toString());
		toast(R.string.name_length_tip);
		name.setText("Wheel1");
		Wheel.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("SN+Wheel1", wheel.written());
	}

	@Test
	public void anEmptyNameWritesNothing() {
		open(true);
		click(R.id.setting_setname);
		Wheel.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		toast(R.string.empty_name);
		assertEquals("", wheel.written());
	}

	private Dialog askPassword() {
		click(R.id.setting_setpwd);
		// The click sends "RC", and after the value is emptied and 50 ms pass, "RC" is there
		// again, so the request repeats until the wheel answers.
		assertEquals("RC", wheel.written());
		wheel.data.setValue(new byte[0]);
		Wheel.idle(50);
		assertEquals("RC", wheel.written());
		// The reply gives the current code 123456, which the dialog's first field must match
		// before a new code is written.
		wheel.send("CODE=123456");
		wheel.data.setValue(new byte[0]);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void thePasswordChangesAfterTheOldOneIsChecked() {
		open(true);
		Dialog dialog = askPassword();
		type(dialog, R.id.tv_content_p0, "123456");
		type(dialog, R.id.tv_content_p1, "654321");
		type(dialog, R.id.tv_content_p2, "654321");
		dialog.findViewById(R.id.ble_set_ok).performClick();
		assertEquals("SC+654321", wheel.written());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void eachWrongPasswordEntryHasItsToastAndWritesNothing() {
		open(true);
		Dialog dialog = askPassword();
		// Each row is old, new and confirm: wrong old code, empty new code, five digits, seven
		// digits, and a confirm that differs. The same dialog stays open between rows.
		String[][] cases = { { "111111", "654321", "654321" }, { "123456", "", "" },
				{ "123456", "12345", "12345" }, { "123456", "1234567", "1234567" },
				{ "123456", "654321", "654320" } };
		int[] toasts = { R.string.validation_error_password_not_pare, R.string.validation_error_password_empty,
				R.string.validation_error_password_too_short, R.string.validation_error_password_too_long,
				R.string.validation_error_password_not_match };
		for (int i = 0; i < cases.length; i++) {
			type(dialog, R.id.tv_content_p0, cases[i][0]);
			type(dialog, R.id.tv_content_p1, cases[i][1]);
			type(dialog, R.id.tv_content_p2, cases[i][2]);
			dialog.findViewById(R.id.ble_set_ok).performClick();
			toast(toasts[i]);
			assertEquals("", wheel.written());
		}
	}

	@Test
	public void theTimerDialogChecksTheWheelsChoiceAndWritesTheChosenOne() {
		open(true);
		// FA with 0x3C makes item 2 the checked item, and confirming writes 3C back; choosing item
		// 4 writes 78 in its place.
		wheel.frame(0xFA, 0x3C, 0x01);
		click(R.id.setting_timer);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, dialog.getListView().getCheckedItemPosition());
		Wheel.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("AABF3C05BB", wheel.writtenHex());
		click(R.id.setting_timer);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(4);
		Wheel.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("AABF7805BB", wheel.writtenHex());
	}

	private Dialog release(int id, int progress) {
		SeekBar bar = setting.findViewById(id);
		bar.setProgress(progress);
		// setProgress does not call onStopTrackingTouch, so it is called here to open the confirm
		// dialog that a release would show.
		setting.onStopTrackingTouch(bar);
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void releasingASeekBarConfirmsItsCommand() {
		open(true);
		Dialog dialog = release(R.id.seekBar_max, 3);
		// Max speed progress 3 shows "9 km/h"; cancel writes nothing and OK writes value 09.
		assertEquals("9 km/h", text(dialog, R.id.tv_speed_value));
		dialog.findViewById(R.id.blt_set_cancle_fix).performClick();
		assertEquals("", wheel.written());
		release(R.id.seekBar_max, 3).findViewById(R.id.blt_set_ok_fix).performClick();
		assertEquals("AA6F0908BB", wheel.writtenHex());
		release(R.id.seekBar_rolling, 2).findViewById(R.id.blt_set_ok_fix).performClick();
		// Rolling progress 2 writes value 02, and orientation progress 4 shows "5" and writes 05.
		assertEquals("AA5F0209BB", wheel.writtenHex());
		dialog = release(R.id.seekBar_oriatation, 4);
		assertEquals("5", text(dialog, R.id.tv_speed_value));
		dialog.findViewById(R.id.blt_set_ok_fix).performClick();
		assertEquals("AA7F0507BB", wheel.writtenHex());
	}

	@Test
	public void aMaxSpeedAboveEightShowsTheWarning() {
		open(true);
		// Progress 10 swaps in the speed warning text and writes value 0E.
		Dialog dialog = release(R.id.seekBar_max, 10);
		assertEquals(setting.getString(R.string.setting_alert_maxmumspeed), text(dialog, R.id.tv_speed_text));
		dialog.findViewById(R.id.blt_set_ok_fix).performClick();
		assertEquals("AA6F0E07BB", wheel.writtenHex());
	}

	@Test
	public void anF6FrameSetsTheRollingAndMaxSpeedBars() {
		open(true);
		wheel.frame(0xF6, 0x23, 0x45);
		// F6 with 0x23, 0x45 sets rolling to 3 and max to 4.
		assertEquals(3, ((SeekBar) setting.findViewById(R.id.seekBar_rolling)).getProgress());
		assertEquals(4, ((SeekBar) setting.findViewById(R.id.seekBar_max)).getProgress());
	}

	@Test
	public void detailSystemAndTheTopBarButtonNavigate() {
		open(true);
		click(R.id.setting_setdetail);
		assertEquals(LogInfoActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		click(R.id.setting_setsystem);
		assertEquals(CheckInfoActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		click(R.id.top_bar_setting);
		assertTrue(setting.isFinishing());
		controller.pause().stop().destroy();
		// After destroy, no scan callback is left and F6 frames no longer move the bars.
		assertTrue(shadowOf(Wheel.adapter()).getLeScanCallbacks().isEmpty());
		wheel.frame(0xF6, 0x23, 0x45);
		assertEquals(0, ((SeekBar) setting.findViewById(R.id.seekBar_rolling)).getProgress());
	}

	@Test
	public void withoutAConnectionTheDialogsOnlyShowAToast() {
		open(false);
		for (int id : new int[] { R.id.setting_setname, R.id.setting_setpwd, R.id.setting_timer }) {
			// Toasts are reset before each click, so every check sees only the toast from that
			// click.
			ShadowToast.reset();
			click(id);
			toast(R.string.label_warning_disconnected);
			assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		}
	}
}
