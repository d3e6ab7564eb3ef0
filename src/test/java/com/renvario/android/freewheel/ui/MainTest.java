/*
 * Drives MainActivity under Robolectric against a simulated wheel from the Wheel helper. Each test
 * builds the activity, has the wheel advertise and accept a GATT connection, then feeds frames or
 * text replies and checks the views, toasts, dialogs, saved preferences and scan callbacks.
 * connectSaved covers a wheel whose code is already stored, and connectNew covers a wheel that
 * needs the PIN dialog; most tests start with one of them. Wheel.idle is called before asserts
 * that depend on delayed work, such as the connection steps, the icon animation and the scan
 * timeout.
 */
package com.renvario.android.freewheel.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvario.android.freewheel.R;
import com.renvario.android.freewheel.Wheel;
import com.renvario.android.freewheel.bluetooth.BluetoothCore;
import com.renvario.android.freewheel.bluetooth.DescriptorUuids;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * The same address names the simulated device and is the key for the code checked in
	 * preferences.
	 */
	static final String ADDRESS = "00:11:22:33:44:55";
	Wheel wheel;
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		Wheel.startApp();
		wheel = new Wheel(ADDRESS);
	}

	private void start() {
		// setup() runs create, start and resume, so the activity's Bluetooth check and scan start
		// have already run when this returns.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** A saved wheel with its stored code, found by the scan and connected without a tap. */
	private void connectSaved(String code) {
		// The code is stored before the activity starts, so the scan connects the wheel by itself
		// and no connectToDevice call is needed, unlike in connectNew.
		wheel.save(code);
		start();
		wheel.advertise();
		wheel.accept();
		Wheel.idle(300);
	}

	/** A new wheel, connected as the discover screen does it; the PIN dialog follows. */
	private AlertDialog connectNew() {
		start();
		wheel.advertise();
		// No GATT exists yet, which shows that the connection below comes from connectToDevice(0)
		// and not from the scan alone.
		assertTrue(shadowOf(wheel.device).getBluetoothGatts().isEmpty());
		BluetoothCore.getInstance().connectToDevice(0);
		wheel.accept();
		Wheel.idle(300);
		return ShadowAlertDialog.getLatestAlertDialog();
	}


	@Test
	public void aSavedWheelIsConnectedAndGetsItsStoredCode() {
		connectSaved("123456");
		// On the saved path the stored code is written as "CODE=" plus the digits, and
		// notifications are enabled on the config characteristic's client config descriptor.
		assertEquals("CODE=123456", wheel.written());
		BluetoothGattDescriptor descriptor = wheel.config.getDescriptor(DescriptorUuids.clientConfigDescriptor);
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.getValue());
	}

	@Test
	public void aNewWheelAsksForThePinAndCodeOkSavesIt() {
		AlertDialog dialog = connectNew();
		assertTrue(dialog.isShowing());
		Wheel.enter(dialog, "1234");
		assertEquals("CODE=1234", wheel.written());
		wheel.send("CODE_OK");
		assertEquals(main.getString(R.string.toast_conect_success), ShadowToast.getTextOfLatestToast());
		// CODE_OK saves both the address in the device_saved set and the code under the address
		// key.
		assertTrue(Wheel.preferences().getStringSet("device_saved", null).contains(ADDRESS));
		assertEquals("1234", Wheel.preferences().getString(ADDRESS, null));
	}

	@Test
	public void anEmptyPinDisconnects() {
		// A single space counts as an empty PIN.
		Wheel.enter(connectNew(), " ");
		assertEquals(main.getString(R.string.empty_passwd), ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(wheel.gatt).isConnected());
	}

	@Test
	public void cancellingThePinDisconnects() {
		Wheel.press(connectNew(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(shadowOf(wheel.gatt).isConnected());
	}

	@Test
	public void codeNgAsksAgainAndTheFourthForgetsTheWheel() throws Exception {
		connectSaved("000000");
		wheel.send("CODE_NG");
		// The first try was the stored code. Tries two and three each show the error toast, reopen
		// the PIN dialog and keep the link up.
		for (int i = 2; i <= 3; i++) {
			Wheel.enter(ShadowAlertDialog.getLatestAlertDialog(), "11111" + i);
			wheel.send("CODE_NG");
			assertEquals(main.getString(R.string.error_passwd), ShadowToast.getTextOfLatestToast());
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertTrue(shadowOf(wheel.gatt).isConnected());
		}
		// The fourth rejected code removes the address from the saved set, disconnects and shows
		// the disconnect warning.
		Wheel.enter(ShadowAlertDialog.getLatestAlertDialog(), "111114");
		wheel.send("CODE_NG");
		assertEquals(main.getString(R.string.label_warning_disconnected_error_pswd), ShadowToast.getTextOfLatestToast());
		assertFalse(Wheel.preferences().getStringSet("device_saved", null).contains(ADDRESS));
		assertFalse(shadowOf(wheel.gatt).isConnected());
		// what the next start reads
		File saved = new File(main.getApplicationInfo().dataDir, "shared_prefs/TaoTao.xml");
		assertFalse(new String(Files.readAllBytes(saved.toPath())).contains("<string>" + ADDRESS + "</string>"));
	}

	private int icon() {
		// getCreatedFromResId returns the mipmap the battery drawable was loaded from, so icons
		// can be compared by resource id.
		return shadowOf(((ImageView) main.findViewById(R.id.main_battery_imageview)).getDrawable()).getCreatedFromResId();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void telemetryFramesFillTheDashboard() {
		connectSaved("123456");
		wheel.frame(0xF1, 55, 100);
		Wheel.idle(1000);
		// A first value of 55 gives "55%", seek bar progress 55 and the 60 icon.
		assertEquals("55%", text(R.id.main_bettary_value));
		assertEquals(55, ((SeekBar) main.findViewById(R.id.main_battery_seekbar)).getProgress());
		assertEquals(R.mipmap.bettery_60, icon());
		// A third value of 100 gives -80 + 10 × 14.8148 ≈ 68.15 degrees, while 20 (below) leaves
		// the needle at -81.
		assertEquals(-80 + 10 * 14.8148f, main.findViewById(R.id.main_pin_view).getRotation(), 0.01f);
		wheel.frame(0xF1, 5, 20);
		Wheel.idle(1000);
		assertEquals(R.mipmap.bettery_00, icon());
		assertEquals(-81f, main.findViewById(R.id.main_pin_view).getRotation(), 0.01f);
		wheel.frame(0xF1, 100, 0);
		// A battery value of 100 gives the full icon with no wait.
		assertEquals(R.mipmap.bettery_100, icon());
		wheel.frame(0xF2, 0x00, 0x7B);
		wheel.frame(0xF3, 0x01, 0x00);
		// The two value bytes are read high byte first, in tenths: 0x007B = 123 gives "12.3KM",
		// and 0x0100 = 256 gives "25.6KM".
		assertEquals("12.3KM", text(R.id.current_mileage));
		assertEquals("25.6KM", text(R.id.total_mileage));
		wheel.frame(0xF5, 0, 14);
		Wheel.idle(1000);
		assertEquals(0f, main.findViewById(R.id.main_temp_view).getRotation(), 0.01f);
		// another length or framing is ignored
		wheel.send(new byte[] { (byte) 0xAA, (byte) 0xF2, 0, 1, 0, 0, (byte) 0xBB });
		wheel.send(new byte[] { (byte) 0xAB, (byte) 0xF2, 0, 1, 0, (byte) 0xBB });
		assertEquals("12.3KM", text(R.id.current_mileage));
	}

	@Test
	public void chargingStepsTheBatteryIcon() {
		connectSaved("123456");
		// F4 with 0x10 starts charging: the icon shows 20 after 500 ms and 80 after 2000 ms in
		// all.
		wheel.frame(0xF4, 0x10, 0);
		Wheel.idle(500);
		assertEquals(R.mipmap.bettery_20, icon());
		Wheel.idle(1500);
		assertEquals(R.mipmap.bettery_80, icon());
		wheel.frame(0xF1, 100, 0);
		// While charging, a battery report of 100 does not replace the animated icon.
		assertEquals(R.mipmap.bettery_80, icon());
		// F4 with 0x00 ends charging, so the next battery report sets the icon again.
		wheel.frame(0xF4, 0x00, 0);
		wheel.frame(0xF1, 100, 0);
		assertEquals(R.mipmap.bettery_100, icon());
	}

	@Test
	public void theStartButtonWritesTheCommandChosenByTheSpeedFlag() {
		connectSaved("123456");
		main.findViewById(R.id.main_start).performClick();
		// Commands go out as AA, command, value, one more byte, BB. With no F6 frame the start
		// value is 01; an F6 first byte of 16 switches it to 00, and 15 switches it back.
		assertEquals("AA0F010BBB", wheel.writtenHex());
		wheel.frame(0xF6, 16, 0);
		main.findViewById(R.id.main_start).performClick();
		assertEquals("AA0F000CBB", wheel.writtenHex());
		wheel.frame(0xF6, 15, 0);
		main.findViewById(R.id.main_start).performClick();
		assertEquals("AA0F010BBB", wheel.writtenHex());
	}

	@Test
	public void theTopBarOpensSettingsAndDiscover() {
		start();
		main.findViewById(R.id.top_bar_setting_main).performClick();
		// getNextStartedActivity takes the intent off the queue, so each assert sees only the
		// intent from its own click.
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.top_bar_switch_main).performClick();
		assertEquals(DiscoverActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aDisconnectResumesTheScanAndTheDialogReconnects() {
		connectSaved("123456");
		// Once the wheel is connected, no LE scan callback stays registered.
		assertTrue(shadowOf(Wheel.adapter()).getLeScanCallbacks().isEmpty());
		Wheel.idle(8000);
		wheel.drop();
		// The drop registers exactly one scan callback again and shows a dialog with the
		// disconnected message.
		assertEquals(1, shadowOf(Wheel.adapter()).getLeScanCallbacks().size());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.toast_Disconnected), shadowOf(dialog).getMessage());
		// A second disconnect callback does not stack another dialog; the latest dialog is still
		// the same object.
		shadowOf(wheel.gatt).getGattCallback().onConnectionStateChange(wheel.gatt, 0, 0);
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
		Wheel.press(dialog, DialogInterface.BUTTON_POSITIVE);
		wheel.advertise();
		// Confirming and advertising again opens a second GATT on the device rather than reusing
		// the first.
		assertEquals(2, shadowOf(wheel.device).getBluetoothGatts().size());
	}

	@Test
	public void aDisconnectWithBluetoothOffShowsTheOtherDialog() {
		connectSaved("123456");
		shadowOf(Wheel.adapter()).setEnabled(false);
		wheel.drop();
		assertEquals(main.getString(R.string.toast_Disconnected_bc), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void theScanStopsTwoMinutesAfterADisconnect() {
		connectSaved("123456");
		wheel.drop();
		// 120000 ms is the two minutes after which the resumed scan is removed.
		Wheel.idle(120000);
		assertTrue(shadowOf(Wheel.adapter()).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void bluetoothOffAsksToTurnItOn() {
		shadowOf(Wheel.adapter()).setEnabled(false);
		start();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivity().getAction());
		// Refusing the enable request shows a dialog whose positive button opens the system
		// Bluetooth settings.
		shadowOf(main).receiveResult(new android.content.Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), Activity.RESULT_CANCELED, null);
		Wheel.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
		shadowOf(Wheel.adapter()).setEnabled(true);
		// An enable result of RESULT_OK, with the adapter now on, starts one scan.
		shadowOf(main).receiveResult(new android.content.Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), Activity.RESULT_OK, null);
		assertEquals(1, shadowOf(Wheel.adapter()).getLeScanCallbacks().size());
	}
}
