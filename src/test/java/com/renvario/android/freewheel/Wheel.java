package com.renvario.android.freewheel;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.compat.Compatibility;
import android.os.Looper;
import android.widget.EditText;

import com.renvario.android.freewheel.bluetooth.AppSettings;
import com.renvario.android.freewheel.bluetooth.BluetoothCore;
import com.renvario.android.freewheel.bluetooth.CharacteristicUuids;
import com.renvario.android.freewheel.bluetooth.DescriptorUuids;
import com.renvario.android.freewheel.bluetooth.ServiceUuids;
import com.renvario.android.freewheel.ui.LauncherActivity;
import com.renvario.android.freewheel.util.HexUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the wheel through Robolectric's Bluetooth shadows: it advertises the main service, takes
 * the app's connection, offers the data and config characteristics and notifies frames.
 */
public class Wheel {
	public final BluetoothDevice device;
	public BluetoothGatt gatt;
	public final BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(
			CharacteristicUuids.dataCharacteristic, BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
	public final BluetoothGattCharacteristic config = new BluetoothGattCharacteristic(
			CharacteristicUuids.configCharacteristic, BluetoothGattCharacteristic.PROPERTY_NOTIFY
					| BluetoothGattCharacteristic.PROPERTY_WRITE, 0);

	/** BluetoothDevice's CHANGE_TO_STRING_REDACTED, enabled from target SDK 34 on. */
	static final long TO_STRING_REDACTED = 265103382L;

	public Wheel(String address) {
		device = adapter().getRemoteDevice(address);
		config.addDescriptor(new BluetoothGattDescriptor(DescriptorUuids.clientConfigDescriptor, 0));
	}

	public static BluetoothAdapter adapter() {
		return ((BluetoothManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	/**
	 * A fresh app with Bluetooth LE on and AppSettings attached by the launcher, as at a start.
	 */
	public static void startApp() throws Exception {
		Field core = BluetoothCore.class.getDeclaredField("instance");
		core.setAccessible(true);
		core.set(null, null);
		Constructor<AppSettings> settings = AppSettings.class.getDeclaredConstructor();
		settings.setAccessible(true);
		Field instance = AppSettings.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, settings.newInstance());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(adapter()).setEnabled(true);
		// On a device a target-27 app gets whole addresses from BluetoothDevice.toString(), which
		// the app keys its saved wheels by. Robolectric lacks the platform's gating of that change
		// by target SDK, so it is turned off here as the platform would.
		if (Compatibility.isChangeEnabled(TO_STRING_REDACTED)) {
			Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.<Long>emptySet(),
					Collections.singleton(TO_STRING_REDACTED)));
		}
		Robolectric.buildActivity(LauncherActivity.class).create();
	}

	public static SharedPreferences preferences() {
		return AppSettings.getInstance().getPreferences();
	}

	/**
	 * The app has paired with this wheel before: its address is saved, with its code.
	 */
	public void save(String code) {
		preferences().edit().putStringSet("device_saved", Collections.singleton(device.getAddress()))
				.putString(device.getAddress(), code).commit();
	}

	/**
	 * Types into the PIN or password dialog and presses OK.
	 */
	public static void enter(AlertDialog dialog, String text) {
		((EditText) shadowOf(dialog).getView()).setText(text);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Presses a dialog button; an AlertDialog hands the press to its listener through the main
	 * looper.
	 */
	public static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle(0);
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * An advertisement: the main service UUID, little-endian, with one more byte after it.
	 */
	public void advertise() {
		advertise(ServiceUuids.serviceUuid.toString());
	}

	public void advertise(String serviceUuid) {
		byte[] uuid = HexUtils.hexStringToBytes(serviceUuid.replace("-", ""));
		byte[] record = new byte[uuid.length + 3];
		record[0] = 17;
		record[1] = 7;
		for (int i = 0; i < uuid.length; i++) {
			record[2 + i] = uuid[uuid.length - 1 - i];
		}
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter()).getLeScanCallbacks()) {
			callback.onLeScan(device, -60, record);
		}
	}

	/**
	 * Takes the app's latest connection attempt, offers the main service and reports the link up;
	 * the app then discovers the service at once.
	 */
	public void accept() {
		gatt = shadowOf(device).getBluetoothGatts().get(shadowOf(device).getBluetoothGatts().size() - 1);
		BluetoothGattService service = new BluetoothGattService(ServiceUuids.serviceUuid,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(data);
		service.addCharacteristic(config);
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(config);
		shadowOf(gatt).notifyConnection(device.getAddress());
	}

	public void drop() {
		shadowOf(gatt).notifyDisconnection(device.getAddress());
	}

	/**
	 * Bytes pushed on the config characteristic.
	 */
	public void send(byte[] bytes) {
		config.setValue(bytes);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, config);
	}

	public void send(String text) {
		send(text.getBytes());
	}

	/**
	 * A 6-byte frame: AA, type, H, L, 0, BB.
	 */
	public void frame(int type, int h, int l) {
		send(new byte[] { (byte) 0xAA, (byte) type, (byte) h, (byte) l, 0, (byte) 0xBB });
	}

	/**
	 * The app's last write to the data characteristic, as text.
	 */
	public String written() {
		return data.getValue() == null ? null : new String(data.getValue());
	}

	public String writtenHex() {
		return data.getValue() == null ? null : BluetoothCore.bytesToHex(data.getValue()).replace(" ", "");
	}
}
