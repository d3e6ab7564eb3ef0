/*
 * Runs the main dashboard for a Bluetooth-connected wheel. It registers with the shared
 * BluetoothCore as a listener in onStart, starts scanning, and reacts to connection, service and
 * characteristic callbacks. Text replies on the config characteristic drive a PIN check that
 * stores accepted device addresses and codes in SharedPreferences. Six-byte frames bounded by 0xaa
 * and 0xbb update the battery icon, gauge needle, mileage, temperature needle, charging state and
 * a speed flag, and that flag chooses which of two fixed commands the start button writes. Delayed
 * work (device-code request, ready check, scan timeout, charging icon steps) runs on the Handler
 * that onCreate creates before onStart registers for callbacks.
 */
package com.renvario.android.freewheel.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvario.android.freewheel.R;
import com.renvario.android.freewheel.bluetooth.AppSettings;
import com.renvario.android.freewheel.bluetooth.BluetoothCore;
import com.renvario.android.freewheel.bluetooth.BluetoothListener;
import com.renvario.android.freewheel.bluetooth.CharacteristicUuids;
import com.renvario.android.freewheel.bluetooth.ConnectionState;
import com.renvario.android.freewheel.bluetooth.ScreenState;
import com.renvario.android.freewheel.bluetooth.ServiceUuids;
import com.renvario.android.freewheel.util.DialogHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Handles clicks for the settings, switch and start views, and receives the BluetoothListener
 * callbacks; the scan callbacks and onCharacteristicWritten are left empty.
 */
public class MainActivity extends Activity implements View.OnClickListener,
		BluetoothListener {
	/**
	 * Assigned in onStart from the BluetoothCore singleton; the null check there keeps later
	 * onStart calls from initializing again or adding this listener a second time.
	 */
	BluetoothCore bluetoothController;
	private SeekBar seekBar;
	/**
	 * True until a CODE_OK reply shows the success toast, and set true again in onDisconnected, so
	 * each connection toasts once.
	 */
	private boolean firstConnect = true;
	/**
	 * Four runnables bound to this activity, which showCharging posts 500 ms apart.
	 */
	private Runnable batteryLevel1Updater = new BatteryLevel1Updater(this);
	SharedPreferences preferences;
	private Runnable batteryLevel2Updater = new BatteryLevel2Updater(this);
	private Runnable batteryLevel3Updater = new BatteryLevel3Updater(this);
	private SharedPreferences.Editor editor;
	private boolean reverseMode;
	private Runnable batteryLevel4Updater = new BatteryLevel4Updater(this);
	/**
	 * Set from status frames (0xf4); while true, battery frames leave the icon to the charging
	 * animation.
	 */
	private boolean charging;
	/**
	 * True from onStart until onPause; PIN replies are only handled while it is set.
	 */
	boolean foreground;
	Handler handler;
	/**
	 * Set by 0xf6 frames and read by the start button to pick the command to write.
	 */
	private boolean speed;
	/**
	 * Lets showCharging start only once per charging period; status values 0x00 and 0x01 clear it.
	 */
	private boolean started;
	int[] data;
	/**
	 * Kept so a new PIN dialog dismisses the previous one instead of stacking on top of it.
	 */
	private AlertDialog pinDialog;
	private ValueAnimator needleAnimator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Registers this activity with the AppSettings singleton before its preferences are read
		// below.
		AppSettings.getInstance().setActivity(this);
		findViewById(R.id.top_bar_setting_main).setOnClickListener(
				MainActivity.this);
		findViewById(R.id.top_bar_switch_main).setOnClickListener(
				MainActivity.this);
		findViewById(R.id.main_start).setOnClickListener(MainActivity.this);
		seekBar = (SeekBar) findViewById(R.id.main_battery_seekbar);
		// The seek bar only displays the battery level; dragging is disabled.
		seekBar.setEnabled(false);
		preferences = AppSettings.getInstance().getPreferences();

		// Copied into a new HashSet so later add and remove calls change this copy, not the set
		// returned by SharedPreferences.
		savedDevices = new HashSet(preferences.getStringSet("device_saved", new HashSet()));
		Typeface font = Typeface.createFromAsset(getAssets(),
                "fonts/hansolov3ital.ttf");

		((TextView)findViewById(R.id.main_current_mileage_text)).setTypeface(font);
		((TextView)findViewById(R.id.main_total_mileage_text)).setTypeface(font);
		((TextView)findViewById(R.id.main_boot_text)).setTypeface(font);
		((TextView)findViewById(R.id.current_mileage)).setTypeface(font);
		((TextView)findViewById(R.id.total_mileage)).setTypeface(font);
		((TextView)findViewById(R.id.main_bettary_value)).setTypeface(font);
	
		
		editor = preferences.edit();
		handler = new Handler();
		// Rest positions for both needles; -93 and -20 are also the base offsets in the pin and
		// temperature formulas in onCharacteristicData.
		animatePinRotation(-93);
		animateTempRotation(-20);
		
		// Six icons indexed 0 to 5: index 0 below 10%, valueH / 20 + 1 for 10 to 99, and index 5
		// at 100.
		batteryIcons = new int[] { R.mipmap.bettery_00, R.mipmap.bettery_20, R.mipmap.bettery_40,
				R.mipmap.bettery_60, R.mipmap.bettery_80, R.mipmap.bettery_100 };
	}
	 /**
	  * Both rotation helpers store their animator in needleAnimator, so only the most recently started
	  * one is kept.
	  */
	 public void animatePinRotation(float val) {
		 // With a single value, ofFloat animates from the view's current rotation to val.
		 ImageView view=(ImageView)findViewById(R.id.main_pin_view);
		 needleAnimator =
	             ObjectAnimator.ofFloat(view, "rotation",val);
		 needleAnimator.start();
	}
	public void animateTempRotation(float val) {
		 ImageView view=(ImageView)findViewById(R.id.main_temp_view);
		 needleAnimator =
	             ObjectAnimator.ofFloat(view, "rotation",val);
		 needleAnimator.start();
	}
	/**
	 * Closes the Bluetooth link, then System.exit ends the process, so pending Handler posts never
	 * run.
	 */
	protected void onDestroy() {
		super.onDestroy();
		bluetoothController.disconnectAndClose();
		System.exit(0);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// While false, config-characteristic text replies (CODE_OK and CODE_NG) are ignored.
		foreground = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled, and result codes other than OK and CANCELED do nothing.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				// The scan started in onStart found Bluetooth off, so it is stopped and started again.
				BluetoothCore.getInstance().connect();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				DialogHelper.showDialog(this,
						getString(R.string.label_common_alert),
						getString(R.string.label_warning_turn_on_bluetooth),
						getString(R.string.label_common_ok),
						new MainBluetoothSettingsClickListener(this));
			}
		}
	}

	boolean wasConnected;

	@Override
	public void onStart() {
		super.onStart();
		foreground = true;
		if (bluetoothController == null) {
			bluetoothController = BluetoothCore.getInstance()
					.initialize(MainActivity.this);
			bluetoothController.addListener(this);
			bluetoothController
					.startScan();
		}
		// When not connected, tells the controller that the main screen is showing again.
		if (bluetoothController.getConnectionState() != ConnectionState.Connected) {
			bluetoothController.setScreenState(ScreenState.Back_Main);
		}
	}

	private boolean connectPending;
	int[] batteryIcons;

	@Override
	public void onScanStarting() {

	}


	/**
	 * Counts CODE_NG replies, held at most 4; the values 1 to 4 select the response in
	 * onCharacteristicData.
	 */
	int passwordErrorCount;
	/**
	 * Set by both disconnect dialogs; onDisconnected checks it so the generic dialog does not
	 * follow one already shown.
	 */
	boolean disconnectAlertShown;

	/**
	 * Its OK button is handled by ConnectDialogListener, and a touch outside dismisses it.
	 */
	private void showDisconnectedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MainActivity.this);
		builder.setPositiveButton(getString(R.string.label_common_okay),
				new ConnectDialogListener(this));
		builder.setTitle(getString(R.string.label_common_alert));
		builder.setMessage(R.string.toast_Disconnected);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		disconnectAlertShown = true;
	}

	/**
	 * Shown when the adapter is missing or off; its OK button is handled by ExitClickListener.
	 */
	private void showBcDisconnectedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MainActivity.this);
		builder.setPositiveButton(getString(R.string.label_common_okay),
				new ExitClickListener(this));
		builder.setTitle(getString(R.string.label_common_alert));
		builder.setMessage(R.string.toast_Disconnected_bc);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		disconnectAlertShown = true;
	}

	String enteredCode;

	boolean passwordPending;
	boolean pairing;

	@Override
	public void onDeviceDiscovered(BluetoothDevice device) {

	}

	@Override
	public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {

	}

	@Override
	public void onServicesReady(final BluetoothGatt gatt) {
		// DeviceCodeTask runs 100 ms after the services are reported, on this activity's
		// handler.
		handler.postDelayed(new DeviceCodeTask(this, gatt), 100);
	}

	
	@Override
	public void onConnected(BluetoothGatt gatt, BluetoothDevice device) {
		// Scanning stops once a link exists, and MainReadyRunnable runs 8000 ms later on the
		// handler.
		bluetoothController.stopScan();
		handler.postDelayed(new MainReadyRunnable(this), 8000);
	}

	Set savedDevices;
	

	@SuppressLint("ResourceAsColor")
	@Override
	public void onCharacteristicData(BluetoothGatt gatt, BluetoothDevice device,
			BluetoothGattService service,
			BluetoothGattCharacteristic characteristic, String value,
			int status, byte[] data, String time, int source) {
		// Only notifications from the config characteristic are handled; any other characteristic
		// is ignored.
		if (characteristic.getUuid().equals(CharacteristicUuids.configCharacteristic)) {
			if (foreground) {
				// The whole payload is decoded with the platform default charset and compared with
				// CODE_OK and CODE_NG; a binary frame matches neither.
				String str = new String(data);
				if (str.equals("CODE_OK")) {
					if (firstConnect) {
						Toast.makeText(MainActivity.this,
								R.string.toast_conect_success, Toast.LENGTH_SHORT)
								.show();
						firstConnect = false;
					}
					

					// Only a new address causes a preference write; addresses already in the set
					// skip it.
					if (!savedDevices.contains(device.toString())) {
						Log.i("siteno", savedDevices + "");
						bluetoothController.addKnownAddress(device
								.toString());
						Log.i("device.tostring", device.toString());
						// Merges every address the controller knows, not only this one, and then
						// writes the whole set back.
						savedDevices.addAll(bluetoothController.getKnownAddresses());
						
						editor = preferences.edit();
						editor.putStringSet("device_saved", savedDevices);
						editor.commit();
					}
					
					// The code typed in the PIN dialog is stored under the device's address key, but only
					// when one has been typed.
					if (enteredCode != null) {
						editor = preferences.edit();
						editor.putString(device.toString(), enteredCode);
						editor.commit();
					}
				} else if (str.equals("CODE_NG")) {

					Log.e("receive", "CODE_NG");
					// From the fifth CODE_NG on, the count stays at 4, so the branch for 4 runs
					// again whenever passwordPending is true.
					passwordErrorCount++;
					if (passwordErrorCount > 4) {
						passwordErrorCount = 4;
					}
					Log.e("", passwordErrorCount + "");
					// The first rejection always opens the dialog without an error toast. Later
					// ones act only while passwordPending is true and clear it, so one submitted
					// code gets one response.
					if (passwordErrorCount == 1) {
						showPasswordDialog();
					} else if (passwordErrorCount == 2) {
						if (passwordPending) {
							passwordPending = false;
							showPasswordDialog();
							Toast.makeText(MainActivity.this, R.string.error_passwd,
									Toast.LENGTH_SHORT).show();
						}
					} else if (passwordErrorCount == 3) {
						if (passwordPending) {
							passwordPending = false;
							showPasswordDialog();
							Toast.makeText(MainActivity.this, R.string.error_passwd,
									Toast.LENGTH_SHORT).show();
						}
					} else if (passwordErrorCount == 4) {
						if (passwordPending) {
							passwordPending = false;
							
							
							// The rejected address is dropped from the saved set so it is no
							// longer persisted as known, and pairing is cleared after the
							// disconnect.
							savedDevices.remove(device.toString());

							editor.putStringSet("device_saved",
									savedDevices);
							editor.commit();
							Toast.makeText(
									MainActivity.this,
									R.string.label_warning_disconnected_error_pswd,
									Toast.LENGTH_SHORT).show();
							bluetoothController.disconnect();
							pairing = false;
						}
					}

				}
			}
			// The frame check runs even when the activity is not in the foreground; example frame:
			// AA F2 01 2C xx BB, where byte 4 is never read.
			if (data.length == 6 && (data[0] & 0xff) == 0xaa
					&& (data[5] & 0xff) == 0xbb) {
				int header = data[1] & 0xff;
				int valueH = data[2] & 0xff;
				int valueL = data[3] & 0xff;
				// 16-bit value from the two payload bytes
				int combined = valueH << 8 | valueL;

				// Mileage frames divide combined by 10; bytes 0x01 0x2C give 300, shown as 30.0KM.
				switch (header) {
				// receive battery level and gauge value
				case 0xf1:

					// Keeps the battery percentage within 0 to 100 and the gauge value within 0 to
					// 200.
					if (valueH < 0) {
						valueH = 0;
					} else if (valueH > 100) {
						valueH = 100;
					}

					if (valueL < 0) {
						valueL = 0;
					} else if (valueL > 200) {
						valueL = 200;
					}

					if (!charging) {
						// Example: valueH 45 gives 45 / 20 + 1 = 3, so batteryIcons[3]; valueH 5
						// uses index 0.
						if (valueH < 10) {
							((ImageView) findViewById(R.id.main_battery_imageview))
									.setImageResource(batteryIcons[0]);
						} else if (valueH < 100) {
							((ImageView) findViewById(R.id.main_battery_imageview))
									.setImageResource(batteryIcons[valueH / 20 + 1]);
						} else {
							((ImageView) findViewById(R.id.main_battery_imageview))
									.setImageResource(batteryIcons[5]);
						}
					}
					// Example: valueL 20 gives 2.0, below 2.1, so the angle is -93 + 12 = -81.
					// valueL 100 gives 10.0, so the angle is -80 + 148.15 = 68.15.
					if (valueL / 10f < 2.1) {
						animatePinRotation(-93+valueL*6/10f);
					} else {
						animatePinRotation((float) (-80 + valueL / 10.0 * 14.814814814814813 ));
					}

					((TextView) findViewById(R.id.main_bettary_value))
							.setText(valueH + "%");
					seekBar.setProgress(valueH);

					break;
				// receive current mileage
				case 0xf2:
					((TextView) findViewById(R.id.current_mileage))
							.setText(String.format("%.1fKM", combined / 10.0f));
					break;
				// receive total mileage
				case 0xf3:
					((TextView) findViewById(R.id.total_mileage))
							.setText(String.format("%.1fKM", combined / 10.0f));
					break;
				// receive status of wheel
				case 0xf4:
					// Values 0x00 and 0x01 mean not charging and 0x10 and 0x11 mean charging; the
					// low bit sets reverseMode, and any other value leaves all flags unchanged.
					if (valueH == 0x00) {
						charging = false;
						started = false;
						Log.e("stop", "---");
						reverseMode = false;
					} else if (valueH == 0x01) {
						charging = false;
						started = false;
						reverseMode = true;
					} else if (valueH == 0x10) {
						charging = true;
						// started keeps repeated charging frames from restarting the icon
						// animation.
						if (!started) {
							started = true;
							showCharging();
						}
						reverseMode = false;
					} else if (valueH == 0x11) {
						charging = true;
						if (!started) {
							started = true;
							showCharging();
						}
						reverseMode = true;
					}
					break;
				// receive temperature
				case 0xf5:
					if (valueL < 0) {
						valueL = 0;
					} else if (valueL > 100) {
						valueL = 100;
					}

					// Integer arithmetic: valueL 70 gives 1400 / 14 - 20 = 80 degrees, 0 gives the
					// rest angle -20, and 100 gives 142 - 20 = 122.
					animateTempRotation(valueL * 20 / 14 - 20);
					break;
				// speed flag, decides the command sent by the start button
				case 0xf6:
					Log.e("valueH", ""+valueH);
					// A high byte of 16 or more sets speed, and 15 or less clears it.
					if (valueH > 15) {
					
						Log.e("dayu",""+valueH);
						speed=true;
					} else {
						Log.e("xiaoyu",""+valueH);
						speed=false;
					}
					break;
				}

			}

		}
	}

	@Override
	public void onCharacteristicWritten(boolean success, BluetoothGatt gatt,
			BluetoothDevice device, BluetoothGattService service,
			BluetoothGattCharacteristic characteristic, String description) {

	}

	@Override
	public void onDisconnected(BluetoothGatt gatt, BluetoothDevice device) {
		
		// Scanning resumes right away so the device can be found again.
		bluetoothController.startScan();
		firstConnect = true;
		connectPending = false;
		// Scanning resumes at once, and MainScanTimeoutRunnable runs after 120000 ms, which is 2
		// minutes. firstConnect is reset so the success toast shows again on the next CODE_OK.
		handler.postDelayed(new MainScanTimeoutRunnable(this),
				120000);
		// If this alert shows, it sets disconnectAlertShown, so the check below skips the generic
		// dialog and only one alert appears.
		if (bluetoothController.getBluetoothAdapter() == null
				|| !bluetoothController.getBluetoothAdapter()
						.isEnabled()) {
			showBcDisconnectedDialog();
		}
		// The generic dialog needs wasConnected to be true and no disconnect alert already shown.
		if (!disconnectAlertShown && wasConnected) {

			showDisconnectedDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_setting_main:
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target activity in the
			// task and clears any activities above it.
			startActivity(new Intent(getApplicationContext(),
					SettingActivity.class).addFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case R.id.top_bar_switch_main:
			startActivity(new Intent(getApplicationContext(),
					DiscoverActivity.class).addFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case R.id.main_start:
			// Writes one of two fixed command strings to the data characteristic, chosen by the
			// last 0xf6 frame; before any such frame speed is false.
			if (speed) {
				bluetoothController.writeCharacteristic(
						ServiceUuids.serviceUuid, CharacteristicUuids.dataCharacteristic,
						"AA0F000CBB", true);
			} else {
				bluetoothController.writeCharacteristic(
						ServiceUuids.serviceUuid, CharacteristicUuids.dataCharacteristic,
						"AA0F010BBB", true);
			}
			break;

		}

	}

	/**
	 * Steps the battery icon through batteryIcons 1 to 4 while charging starts.
	 */
	private void showCharging() {
		// The delays count from this call, so the four icon steps land at 0.5, 1, 1.5 and 2
		// seconds.
		handler.postDelayed(batteryLevel1Updater, 500);
		handler.postDelayed(batteryLevel2Updater, 1000);
		handler.postDelayed(batteryLevel3Updater, 1500);
		handler.postDelayed(batteryLevel4Updater, 2000);
	}

	final void showPasswordDialog() {
		// Any earlier dialog is dismissed first, even when no new one is built below.
		if (pinDialog != null) {
			pinDialog.dismiss();
		}
		// A dialog is only built while connected; otherwise nothing is shown.
		if (bluetoothController.getConnectionState() == ConnectionState.Connected) {
			final EditText et = new EditText(MainActivity.this);
			et.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			et.setKeyListener(new MainNumericKeyListener(MainActivity.this));
			// Input is limited by MainLengthFilter with 6 and the passwd_length_tip string
			// resource.
			setPasswordFilter(MainActivity.this, et, 6, R.string.passwd_length_tip);

			pinDialog = new AlertDialog.Builder(MainActivity.this)
					.setTitle(R.string.blt_set_repassword)
					.setCancelable(true)
					.setIcon(R.mipmap.dialog_warming)
					.setView(et)
					.setNegativeButton(android.R.string.cancel,
							new MainCancelClickListener(this))
					.setPositiveButton(android.R.string.ok,
							new MainPasswordClickListener(this, et)
							)
					.create();

			// Back can still cancel the dialog, but a touch outside cannot.
			pinDialog.setCanceledOnTouchOutside(false);
			pinDialog.show();
		}
	}

	public static void setPasswordFilter(Context context, final EditText editText,
			int dp, final int id) {
		// The same dp value is passed as both of the first two MainLengthFilter arguments.
		editText.setFilters(new InputFilter[] { new MainLengthFilter(dp, dp, context,
				id) });
	}

	public static int encodedLength(String string) {
		// Null and empty strings return 0 before countWideChars is reached, so that method never
		// sees null from here.
		if (string == null || "".equals(string)) {
			return 0;
		}
		// Each char that countWideChars flags counts twice; "ab" plus one CJK character gives 3 +
		// 1 = 4.
		return string.length() + countWideChars(string);
	}

	public static int countWideChars(String string) {
		char[] chars = string.toCharArray();
		int count = 0;
		for (int i = 0; i < chars.length; i++) {
			char aChar = chars[i];
			// The byte cast keeps the low 8 bits, so chars 0 to 0x7F survive the round trip; 0xE9
			// becomes byte -23, which widens back to 0xFFE9 and is counted.
			byte aByte = (byte) aChar;
			if ((char) aByte != aChar) {
				count++;
			}
		}
		return count;
	}

}
