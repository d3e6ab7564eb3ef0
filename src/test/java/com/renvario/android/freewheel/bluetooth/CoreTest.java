/*
 * Drives BluetoothCore against a simulated wheel under Robolectric and checks what the core hands
 * on through a recording listener: scan results, service readiness, connection, notified and read
 * data, write results and disconnects. Each test starts a fresh app, sets up and pauses the
 * dashboard, then fetches the core instance and registers the listener. Most tests then advertise,
 * connect by list index and let the wheel accept before acting.
 */
package com.renvario.android.freewheel.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.renvario.android.freewheel.Wheel;
import com.renvario.android.freewheel.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	Wheel wheel;
	BluetoothCore core;
	/**
	 * Each entry is one listener call, in the order the core made it; tests compare the whole list
	 * at once.
	 */
	final List<String> heard = new ArrayList<>();

	/** A listener beside the dashboard, noting what the core hands on. */
	final BluetoothListener listener = new BluetoothListener() {
		public void onScanStarting() {
		}

		public void onDeviceDiscovered(BluetoothDevice device) {
		}

		public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
			heard.add("found " + device.getAddress());
		}

		public void onServicesReady(BluetoothGatt gatt) {
			heard.add("services");
		}

		public void onConnected(BluetoothGatt gatt, BluetoothDevice device) {
			heard.add("connected");
		}

		// value holds the bytes as spaced upper-case hex, such as "AA F1 10 20 00 BB". source is 1
		// for a notification and 0 for a read, as the tests below show.
		public void onCharacteristicData(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
				BluetoothGattCharacteristic characteristic, String value, int status, byte[] data, String time,
				int source) {
			heard.add("data " + value + " from " + source);
		}

		public void onCharacteristicWritten(boolean success, BluetoothGatt gatt, BluetoothDevice device,
				BluetoothGattService service, BluetoothGattCharacteristic characteristic, String description) {
			heard.add("written " + success + " " + description);
		}

		public void onDisconnected(BluetoothGatt gatt, BluetoothDevice device) {
			heard.add("disconnected");
		}
	};

	@Before
	public void setUp() throws Exception {
		Wheel.startApp();
		wheel = new Wheel("00:11:22:33:44:55");
		Robolectric.buildActivity(MainActivity.class).setup().pause();
		core = BluetoothCore.getInstance();
		core.addListener(listener);
	}

	@Test
	public void theCoreConnectsEnablesNotificationsWritesAndHandsEverythingOn() {
		wheel.advertise();
		// Index 0 is the first device the scan found, so the wheel must have advertised before
		// this call.
		core.connectToDevice(0);
		wheel.accept();
		core.setNotification(ServiceUuids.serviceUuid, CharacteristicUuids.configCharacteristic, true);
		// Turning notification on writes the standard enable value to the config descriptor, which
		// the shadow records as the latest written bytes.
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(wheel.gatt).getLatestWrittenBytes());
		wheel.frame(0xF1, 0x10, 0x20);
		// A plain string is written as its UTF-8 bytes, so "é" becomes C3 A9.
		core.writeCharacteristic(ServiceUuids.serviceUuid, CharacteristicUuids.dataCharacteristic, "é");
		assertArrayEquals(new byte[] { (byte) 0xC3, (byte) 0xA9 }, wheel.data.getValue());
		// With the trailing true, the string is decoded as hex instead, giving the five bytes AA
		// 0F 00 0C BB. The next call's "0x01" drops its prefix and gives one byte.
		core.writeCharacteristic(ServiceUuids.serviceUuid, CharacteristicUuids.dataCharacteristic, "AA0F000CBB", true);
		assertEquals("AA0F000CBB", wheel.writtenHex());
		core.writeCharacteristic(ServiceUuids.serviceUuid, CharacteristicUuids.dataCharacteristic, "0x01", true);
		assertArrayEquals(new byte[] { 1 }, wheel.data.getValue());
		wheel.drop();
		assertEquals(ConnectionState.Disconnected, core.getConnectionState());
		// All three writes go to the data characteristic of the main service, so the same success
		// description is expected three times.
		String written = "written true Device: null Service: Main service Characteristic: Data";
		assertEquals(List.of("found 00:11:22:33:44:55", "services", "connected", "data AA F1 10 20 00 BB from 1",
				written, written, written, "disconnected"), heard);
	}

	@Test
	public void setNotificationDoesNothingWithoutAConnection() {
		wheel.advertise();
		core.setNotification(ServiceUuids.serviceUuid, CharacteristicUuids.configCharacteristic, true);
		assertNull(wheel.config.getDescriptor(DescriptorUuids.clientConfigDescriptor).getValue());
	}

	@Test
	public void aDisconnectReportedWhileConnectingKeepsThatState() {
		wheel.advertise();
		// -1 is not a valid list index, so the call returns false and no listener hears anything.
		assertFalse(core.connectToDevice(-1));
		core.connectToDevice(0);
		// A failed disconnect report that arrives while connecting reaches listeners as
		// "disconnected", but the state stays Connecting.
		core.onConnectionStateChange(shadowOf(wheel.device).getBluetoothGatts().get(0), BluetoothGatt.GATT_FAILURE,
				BluetoothProfile.STATE_DISCONNECTED);
		assertEquals(ConnectionState.Connecting, core.getConnectionState());
		assertEquals(List.of("found 00:11:22:33:44:55", "disconnected"), heard);
	}

	@Test
	public void aGattIsClosedWhenAnotherAttemptReplacesItOrItsLinkIsDropped() {
		wheel.advertise();
		core.connectToDevice(0);
		// A second attempt on the same device closes the gatt of the first.
		core.connectToDevice(0);
		assertTrue(shadowOf(shadowOf(wheel.device).getBluetoothGatts().get(0)).isClosed());
		wheel.accept();
		core.disconnect();
		assertTrue(shadowOf(wheel.gatt).isClosed());
	}

	@Test
	public void notificationsWaitingForTheUiThreadKeepTheirOwnValues() throws Exception {
		wheel.advertise();
		core.connectToDevice(0);
		wheel.accept();
		heard.clear();
		// Both frames are notified from another thread and set the same config characteristic, so
		// the second overwrites the first. After the main looper runs, each must still arrive with
		// its own bytes.
		Thread binder = new Thread(() -> {
			wheel.frame(0xF1, 1, 0);
			wheel.frame(0xF1, 2, 0);
		});
		binder.start();
		binder.join();
		Wheel.idle(0);
		assertEquals(List.of("data AA F1 01 00 00 BB from 1", "data AA F1 02 00 00 BB from 1"), heard);
	}

	@Test
	public void onlySuccessfulReadsReachTheListeners() {
		wheel.advertise();
		core.connectToDevice(0);
		wheel.accept();
		heard.clear();
		wheel.config.setValue(new byte[] { 0x0A, (byte) 0xFF });
		// The failed read is dropped; only the successful one arrives, with source 0.
		core.onCharacteristicRead(wheel.gatt, wheel.config, BluetoothGatt.GATT_FAILURE);
		core.onCharacteristicRead(wheel.gatt, wheel.config, BluetoothGatt.GATT_SUCCESS);
		assertEquals(List.of("data 0A FF from 0"), heard);
	}
}
