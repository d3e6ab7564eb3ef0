/*
 * Tests the discover screen, where the user scans for wheels, picks one and pairs it by writing a
 * stored or typed numeric code. open() reaches the screen as the app does, from the dashboard's
 * switch button, then pauses and stops the dashboard. tapNew() advertises and accepts a new wheel
 * and returns the password dialog shown after 300 ms of idling. The wheel answers each code write
 * by sending CODE_OK or CODE_NG as text on the config characteristic.
 */
package com.renvario.android.freewheel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvario.android.freewheel.R;
import com.renvario.android.freewheel.Wheel;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
	static final String ADDRESS = "00:11:22:33:44:55";
	Wheel wheel;
	DiscoverActivity discover;
	ListView list;

	@Before
	public void setUp() throws Exception {
		Wheel.startApp();
		wheel = new Wheel(ADDRESS);
	}

	/** The dashboard's switch button opens the discover screen, as in the app. */
	private void open() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.top_bar_switch_main).performClick();
		main.pause();
		// The intent the dashboard started is replayed to build the discover screen.
		discover = Robolectric.buildActivity(DiscoverActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		main.stop();
		list = discover.findViewById(R.id.listView);
	}

	private View row(int position) {
		// Builds a fresh row view for the given position straight from the list's adapter.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private AlertDialog tapNew() {
		open();
		wheel.advertise();
		list.performItemClick(row(0), 0, 0);
		wheel.accept();
		// Advances the main looper by 300 ms so delayed work after the connection runs before the
		// dialog is read.
		Wheel.idle(300);
		return ShadowAlertDialog.getLatestAlertDialog();
	}


	@Test
	public void theListShowsEachAdvertisingWheelOnce() {
		Wheel named = new Wheel("00:11:22:33:44:66");
		shadowOf(named.device).setName("Wheel");
		// An alias stored under "Alias-" plus the device name replaces that name in the row.
		Wheel.preferences().edit().putString("Alias-Wheel", "Mine").commit();
		open();
		named.advertise();
		wheel.advertise();
		// The repeated advertisement is not listed twice. The wheel advertising another service
		// UUID is not listed at all, so two rows remain, in first-discovery order.
		named.advertise();
		new Wheel("00:11:22:33:44:77").advertise("0000180F-0000-1000-8000-00805F9B34FB");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Mine", text(row(0), R.id.device_name));
		assertEquals("00:11:22:33:44:66", text(row(0), R.id.device_address));
		// A device with no name shows as "unknown".
		assertEquals("unknown", text(row(1), R.id.device_name));
		assertEquals(ADDRESS, text(row(1), R.id.device_address));
	}

	@Test
	public void theScanButtonTogglesScanning() {
		open();
		TextView button = discover.findViewById(R.id.scan_button);
		assertEquals("Scanning", button.getText().toString());
		button.performClick();
		assertEquals("Scan", button.getText().toString());
		// Stopping the scan removes the app's LE scan callback from the adapter; starting it again
		// adds exactly one.
		assertTrue(shadowOf(Wheel.adapter()).getLeScanCallbacks().isEmpty());
		button.performClick();
		assertEquals("Scanning", button.getText().toString());
		assertEquals(1, shadowOf(Wheel.adapter()).getLeScanCallbacks().size());
		button.performClick();
		// With the adapter off, asking to scan shows the turn-on warning toast and leaves the
		// button at "Scan".
		shadowOf(Wheel.adapter()).setEnabled(false);
		button.performClick();
		assertEquals(discover.getString(R.string.label_warning_turn_on_bluetooth), ShadowToast.getTextOfLatestToast());
		assertEquals("Scan", button.getText().toString());
	}

	@Test
	public void backStopsTheScanAndCloses() {
		open();
		discover.onBackPressed();
		assertTrue(shadowOf(Wheel.adapter()).getLeScanCallbacks().isEmpty());
		assertTrue(discover.isFinishing());
	}

	@Test
	public void tappingAWheelConnectsItAndTappingAgainOnlyDisconnectsIt() {
		open();
		wheel.advertise();
		list.performItemClick(row(0), 0, 0);
		wheel.accept();
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.img_check).getVisibility());
		// The radio reports the drop later, not from inside disconnect().
		final BluetoothGattCallback app = shadowOf(wheel.gatt).getGattCallback();
		// The wrapper defers every connection-state callback to the main looper, so disconnect()
		// returns before the app hears of the drop.
		shadowOf(wheel.gatt).setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int state) {
				new Handler(Looper.getMainLooper()).post(() -> app.onConnectionStateChange(gatt, status, state));
			}
		});
		list.performItemClick(row(0), 0, 0);
		Wheel.idle(0);
		assertFalse(shadowOf(wheel.gatt).isConnected());
		// The second tap only disconnects; no new gatt is opened for the device.
		assertEquals(1, shadowOf(wheel.device).getBluetoothGatts().size());
	}

	@Test
	public void aSavedWheelGetsItsStoredCodeAndARejectionAsksForThePassword() {
		// A saved address and code make the wheel known, so its code is written without a dialog.
		wheel.save("654321");
		open();
		wheel.advertise();
		list.performItemClick(row(0), 0, 0);
		wheel.accept();
		Wheel.idle(300);
		assertEquals("CODE=654321", wheel.written());
		// CODE_NG for a stored code shows the wrong-password toast and brings up the password
		// dialog.
		wheel.send("CODE_NG");
		assertEquals(discover.getString(R.string.error_passwd), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aNewWheelIsPairedWithThePasswordAndSoIsTheNext() {
		AlertDialog dialog = tapNew();
		EditText field = (EditText) shadowOf(dialog).getView();
		// The key listener also acts as a filter: "1a2" keeps only its digits, "12".
		assertEquals("12", ((InputFilter) field.getKeyListener()).filter("1a2", 0, 3, field.getText(), 0, 0).toString());
		// A seven-digit entry is cleared and the length tip is shown.
		field.setText("1234567");
		assertEquals("", field.getText().toString());
		assertEquals(discover.getString(R.string.passwd_length_tip), ShadowToast.getTextOfLatestToast());
		Wheel.enter(dialog, "123456");
		assertEquals("CODE=123456", wheel.written());
		// CODE_OK adds the address to the saved set and stores the code under the address.
		wheel.send("CODE_OK");
		assertEquals(discover.getString(R.string.toast_conect_success), ShadowToast.getTextOfLatestToast());
		assertTrue(Wheel.preferences().getStringSet("device_saved", null).contains(ADDRESS));
		assertEquals("123456", Wheel.preferences().getString(ADDRESS, null));
		// the dashboard behind stopped the scan on connecting: scan again
		discover.findViewById(R.id.scan_button).performClick();
		discover.findViewById(R.id.scan_button).performClick();
		Wheel next = new Wheel("00:11:22:33:44:66");
		next.advertise();
		// The second wheel is row 1, since the first wheel stays in the list.
		list.performItemClick(row(1), 1, 1);
		next.accept();
		Wheel.idle(300);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void anEmptyPasswordDisconnects() {
		// An empty password shows its toast and disconnects.
		Wheel.enter(tapNew(), "");
		assertEquals(discover.getString(R.string.empty_passwd), ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(wheel.gatt).isConnected());
	}

	@Test
	public void cancelDisconnects() {
		Wheel.press(tapNew(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(shadowOf(wheel.gatt).isConnected());
	}

	@Test
	public void theThirdCodeNgForgetsTheWheelAndClosesTheConnection() {
		Wheel.enter(tapNew(), "111111");
		// The first two rejections keep the link up and bring the dialog back for another code.
		// The third rejection, after the loop, forgets the wheel and closes the gatt.
		for (int i = 2; i <= 3; i++) {
			wheel.send("CODE_NG");
			assertEquals(discover.getString(R.string.error_passwd), ShadowToast.getTextOfLatestToast());
			assertTrue(shadowOf(wheel.gatt).isConnected());
			Wheel.enter(ShadowAlertDialog.getLatestAlertDialog(), "11111" + i);
		}
		wheel.send("CODE_NG");
		assertEquals(discover.getString(R.string.label_warning_disconnected_error_pswd), ShadowToast.getTextOfLatestToast());
		assertFalse(Wheel.preferences().getStringSet("device_saved", Collections.<String>emptySet()).contains(ADDRESS));
		assertTrue(shadowOf(wheel.gatt).isClosed());
	}
}
