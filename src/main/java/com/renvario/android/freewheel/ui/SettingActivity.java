/*
 * Settings screen for a Bluetooth-connected wheel. Taps on its text items open the rename, timer
 * and password dialogs, launch two other screens, or close this one. Releasing one of three seek
 * bars opens a confirm dialog whose OK button writes a fixed command string, taken by index from
 * that bar's table, to the data characteristic; for max speed above 8 a warning opens instead. The
 * activity registers with the shared BluetoothCore in onStart and unregisters in onDestroy. In
 * between, config-characteristic frames store an access code in preferences, set the timer index
 * and an enabled flag, and move two seek bars. The handler created in onCreate runs delayed
 * follow-up commands on the main thread.
 */
package com.renvario.android.freewheel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvario.android.freewheel.R;
import com.renvario.android.freewheel.util.ActivityUtils;
import com.renvario.android.freewheel.bluetooth.AppSettings;
import com.renvario.android.freewheel.bluetooth.BluetoothCore;
import com.renvario.android.freewheel.bluetooth.BluetoothListener;
import com.renvario.android.freewheel.bluetooth.CharacteristicUuids;
import com.renvario.android.freewheel.bluetooth.ConnectionState;
import com.renvario.android.freewheel.bluetooth.ServiceUuids;

public class SettingActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener, BluetoothListener {

	private ImageButton topBarButton;
	private AlertDialog renameDialog;

	int deviceState;
	/**
	 * Set once in onStart and read by ConfirmClickListener and onDestroy; it is null before the
	 * first onStart.
	 */
	BluetoothCore bleManager;
	/**
	 * Last released progress of each seek bar, kept so showConfirmDialog can display the value
	 * that the pending command stands for.
	 */
	private int maxSpeed = 0;
	private int rollingValue = 0;
	private int orientation = 0;

	/**
	 * Set from a 0xFA frame: true when the low byte is 1, false when it is 0, and unchanged for
	 * any other value.
	 */
	private boolean enabledFlag;
	/**
	 * Shared index into timerOptions and timerCommands; it preselects the timer list and is
	 * overwritten by each 0xFA frame.
	 */
	int timerIndex = 0;
	private String[] timerOptions;
	private AlertDialog timerDialog;
	private Handler handler;

	/**
	 * Parallel to timerOptions, one command per entry, so the two arrays must keep the same length
	 * and order.
	 */
	String[] timerCommands;
	private boolean initialFlag = true;
	private SharedPreferences.Editor prefsEditor;
	private boolean activeFlag = true;
	/**
	 * Text between the first and second '=' of the last CODE= reply, also saved in preferences
	 * under the device's string form.
	 */
	String receivedCode = null;

	/**
	 * Counts each char at 0x80 or above twice and every other char once; for example "ab" plus one
	 * CJK char gives 3 + 1 = 4. Null and empty strings give 0.
	 */
	public static int weightedLength(String s) {
		if (s != null && !"".equals(s)) {
			return countWideChars(s) + s.length();
		} else {
			return 0;
		}
	}

	/**
	 * Counts chars that change on a round trip through byte. Because byte is signed, every char
	 * from 0x80 upward comes back different, so only 0x00 to 0x7F count as narrow. s must not be
	 * null.
	 */
	public static int countWideChars(String s) {
		int i = 0;
		char[] ch = s.toCharArray();
		for (int j = 0; j < ch.length; j++) {
			if ((char) (byte) ch[j] != ch[j]) {
				i++;// is wide byte
			}
		}
		return i;
	}

	/**
	 * Any earlier rename dialog is dismissed first so two never stack; after that, only param 1
	 * while connected opens a new one, and a disconnected link just shows a toast.
	 */
	private void showRenameDialog(int param) {

		if (renameDialog != null) {
			renameDialog.dismiss();
		}

		boolean lengthFilter = false;
		if (param == 1) {
			if (BluetoothCore.getInstance().getConnectionState() != ConnectionState.Connected) {
				Toast.makeText(getApplicationContext(),
						R.string.label_warning_disconnected, Toast.LENGTH_SHORT)
						.show();
			} else {
				// With param 1 this sets lengthFilter, so the branch below takes the text key
				// listener and the 10-unit length filter.
				if (param == 1) {
					lengthFilter = true;
				}

				EditText editText = new EditText(this);
				editText.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				if (!lengthFilter) {
					editText.setKeyListener(new SettingNumericKeyListener(this));
				} else {
					editText.setKeyListener(new SettingTextKeyListener(this));
					// Ten weighted units means ten ASCII chars or five wide ones, as counted by
					// weightedLength.
					applyLengthFilter(this, editText, 10,
							R.string.name_length_tip);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Kept in a field so the next call can dismiss it; OK hands the field and the
				// filter choice to NameEntryClickListener.
				renameDialog = builder
						.setTitle(R.string.label_main_menu_rename)
						.setCancelable(true)
						.setView(editText)
						.setNegativeButton(R.string.label_common_cancel,
								new RenameCancelClickListener(this))
						.setPositiveButton(R.string.label_common_ok,
								new NameEntryClickListener(this, editText,
										lengthFilter)).create();
				renameDialog.show();
			}
		}

	}

	/**
	 * Replaces any filters already on the field with a single NameLengthFilter, using length both
	 * as the base LengthFilter limit and as the weighted cap.
	 */
	public static void applyLengthFilter(Context context, EditText name,
			int length, int tipsMessageId) {
		name.setFilters(new InputFilter[] { new NameLengthFilter(length, length, context, tipsMessageId) });
	}

	/**
	 * mode picks the label and value shown. Mode 1 shows max speed as progress + 6 km/h, so
	 * progress 0 shows 6 km/h. Mode 2 shows orientation as progress + 1, and mode 3 shows the
	 * rolling progress as is. Any other mode leaves the layout's own text. OK writes command and
	 * Cancel only closes.
	 */
	private void showConfirmDialog(final String command, final int mode) {
		final Dialog customBuilder = new Dialog(this);
		customBuilder.setContentView(R.layout.dialog_confirm);
		customBuilder.setTitle(R.string.warnning);
		switch (mode) {
		case 1:
			((TextView) customBuilder.findViewById(R.id.tv_speed_text))
					.setText(R.string.seekbar_highest_speed);
			((TextView) customBuilder.findViewById(R.id.tv_speed_value))
					.setText((maxSpeed + 6) + " km/h");
			break;
		case 2:
			((TextView) customBuilder.findViewById(R.id.tv_speed_text))
					.setText(R.string.seekbar_sweve);
			((TextView) customBuilder.findViewById(R.id.tv_speed_value))
					.setText((orientation + 1) + "");
			break;
		case 3:
			((TextView) customBuilder.findViewById(R.id.tv_speed_text))
					.setText(R.string.seekbar_angle);
			((TextView) customBuilder.findViewById(R.id.tv_speed_value))
					.setText(rollingValue + "");
			break;
		default:
			break;

		}
		customBuilder.findViewById(R.id.blt_set_ok_fix).setOnClickListener(
				new ConfirmClickListener(this, command, customBuilder));
		customBuilder.findViewById(R.id.blt_set_cancle_fix).setOnClickListener(
				new DismissClickListener(this, customBuilder));
		// Touching outside does not close the dialog, so the user has to press OK or Cancel.
		customBuilder.setCanceledOnTouchOutside(false);
		customBuilder.show();
	}

	/**
	 * Accepts only a six-character password equal to its repeat. Checks run in the order empty,
	 * too short, too long, mismatch, and only the first failure shows a toast. For example, 123456
	 * entered twice writes SC+123456. Returns the write's result, or false when a check fails.
	 */
	boolean validatePasswordAndSend(String password, String repeatedPassword) {

		boolean result = false;

		if (password.isEmpty()) {
			Toast.makeText(getApplicationContext(),
					R.string.validation_error_password_empty,
					Toast.LENGTH_SHORT).show();

		} else if (password.length() < 6) {
			Toast.makeText(getApplicationContext(),
					R.string.validation_error_password_too_short,
					Toast.LENGTH_SHORT).show();
		} else if (password.length() > 6) {
			Toast.makeText(getApplicationContext(),
					R.string.validation_error_password_too_long,
					Toast.LENGTH_SHORT).show();
		} else if (!password.equals(repeatedPassword)) {
			Toast.makeText(getApplicationContext(),
					R.string.validation_error_password_not_match,
					Toast.LENGTH_SHORT).show();
		} else {
			result = BluetoothCore.getInstance().writeCharacteristic(ServiceUuids.serviceUuid,
					CharacteristicUuids.dataCharacteristic, "SC+" + password);
		}
		return result;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returns false so touches are not consumed and views keep their normal handling.
		return false;
	}

	/**
	 * Shows only a toast when not connected; otherwise it lists timerOptions with timerIndex
	 * preselected, which 0xFA frames may have updated.
	 */
	private void showTimerDialog() {

		if (BluetoothCore.getInstance().getConnectionState() != ConnectionState.Connected) {
			Toast.makeText(getApplicationContext(),
					R.string.label_warning_disconnected, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.label_main_menu_timer);

		alertDialogBuilder.setSingleChoiceItems(timerOptions, timerIndex,
				timerClickListener);

		// OK goes to SendSelectedOptionClickListener, while picking a row goes to
		// timerClickListener.
		alertDialogBuilder.setPositiveButton(R.string.label_common_ok,
				new SendSelectedOptionClickListener(this));
		timerDialog = alertDialogBuilder.create();
		timerDialog.show();

	}

	/**
	 * As a field initializer it is created with the activity, before onCreate, so it exists for
	 * every showTimerDialog call.
	 */
	private DialogInterface.OnClickListener timerClickListener = new SettingsChoiceClickListener(
			this);

	@Override
	public void onScanStarting() {

	}

	@Override
	public void onDeviceDiscovered(BluetoothDevice device) {

	}

	@Override
	public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {

	}

	@Override
	public void onServicesReady(BluetoothGatt gatt) {
		// Runs ConnectedCommandRunnable 1500 ms after services are ready, on the main-thread
		// handler created in onCreate.
		handler.postDelayed(new ConnectedCommandRunnable(this), 1500L);
	}

	@Override
	public void onConnected(BluetoothGatt gatt, BluetoothDevice device) {

	}

	@SuppressLint("NewApi")
	@Override
	public void onCharacteristicData(BluetoothGatt gatt,
			BluetoothDevice device, BluetoothGattService service,
			BluetoothGattCharacteristic characteristic, String value,
			int status, byte[] data, String time,
			int source) {

		// Only config-characteristic data is handled; frames from other characteristics are
		// ignored.
		if (characteristic.getUuid().equals(
				CharacteristicUuids.configCharacteristic)) {
			String text = new String(data);
			// A reply such as CODE=1234 stores 1234. commit writes synchronously, so the code is
			// saved before this callback returns.
			if (!text.isEmpty() && text.contains("CODE=")) {
				receivedCode = text.split("=")[1];
				prefsEditor = AppSettings.getInstance().getPreferences()
						.edit();
				prefsEditor.putString(device.toString(), receivedCode);
				prefsEditor.commit();
			}

			// Binary frames are exactly 6 bytes: 0xAA, a type byte, a high and a low value byte, a
			// fifth byte that is not read here, then 0xBB.
			if (data.length == 6) {
				if ((data[0] & 0xff) == 0xaa && (data[5] & 0xff) == 0xbb) {
					int info = data[1] & 0xff;
					int valueH = data[2] & 0xff;
					int valueL = data[3] & 0xff;
					// Two-digit lowercase hex of each value byte. The leading zero keeps
					// substring(1, 2) valid for values under 16; for example, 5 becomes "05".
					String strH = Integer.toHexString(valueH);
					if (strH.length() < 2) {
						strH = 0 + strH;
					}
					String strL = Integer.toHexString(valueL);
					if (strL.length() < 2) {
						strL = 0 + strL;
					}
					switch (info) {
					case 0xfa:
						if (valueL == 0x01) {
							enabledFlag = true;
						} else if (valueL == 0x00) {
							enabledFlag = false;
						}
						// Divides the high byte by 30 and clamps the result to 0..4 to pick the
						// timer row. For example, 0x3C = 60 gives index 2 and 0x78 = 120 gives 4,
						// matching the 60 and 120 entries of timerOptions.
						timerIndex = valueH / 0x1e;
						if (timerIndex < 0) {
							timerIndex = 0;
						} else if (timerIndex > 4) {
							timerIndex = 4;
						}
						break;
					case 0xf6:
						Log.i("valueH", "" + strH);
						Log.i("valueL", "" + strL);

						// one hex digit per setting
						String ia = strH.substring(0, 1);
						String ib = strH.substring(1, 2);
						String ic = strL.substring(0, 1);
						String id = strL.substring(1, 2);

						// ia and ic are only logged. ib sets the rolling bar directly, and id
						// minus 1 sets the max bar, so a low byte of 0x05 gives progress 4.
						// setProgress fires only the empty onProgressChanged, not
						// onStopTrackingTouch, so these updates write no command.
						Log.i("ia", Integer.parseInt(ia, 16) + "");
						Log.i("ib", Integer.parseInt(ib, 16) + "");
						Log.i("ic", Integer.parseInt(ic, 16) + "");
						Log.i("id", Integer.parseInt(id, 16) + "");

						((SeekBar) findViewById(R.id.seekBar_rolling))
								.setProgress(Integer.parseInt(ib, 16));
						((SeekBar) findViewById(R.id.seekBar_max))
								.setProgress(Integer.parseInt(id, 16) - 1);
						break;
					default:
						break;
					}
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

	}

	/**
	 * Dispatches on view id; the top-bar button closes this screen.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.setting_setname:
			showRenameDialog(1);
			break;

		case R.id.setting_timer:
			showTimerDialog();
			break;
		case R.id.setting_setpwd:
			showPasswordDialog();
			// RC is written now and again 50 ms later through SendRcCommand, whether or not
			// showPasswordDialog found a connection.
			BluetoothCore.getInstance().writeCharacteristic(ServiceUuids.serviceUuid,
					CharacteristicUuids.dataCharacteristic, "RC");
			handler.postDelayed(new SendRcCommand(this), 50L);
			break;
		case R.id.setting_setdetail:
			intent = new Intent(getApplicationContext(), LogInfoActivity.class);
			// If the target is already in the task, CLEAR_TOP closes the activities above it
			// instead of adding a second copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.setting_setsystem:
			intent = new Intent(getApplicationContext(), CheckInfoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.top_bar_setting:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting);
		// One try block wraps every step. If any lookup or the font load throws, the trace is
		// printed and all later steps are skipped, including handler and the timer tables.
		try {
			topBarButton = (ImageButton) findViewById(R.id.top_bar_setting);
			topBarButton.setOnClickListener(this);
			((TextView) findViewById(R.id.setting_setname))
					.setOnClickListener(this);
			((TextView) findViewById(R.id.setting_setpwd))
					.setOnClickListener(this);
			((TextView) findViewById(R.id.setting_timer))
					.setOnClickListener(this);
			((TextView) findViewById(R.id.setting_setdetail))
					.setOnClickListener(this);
			((TextView) findViewById(R.id.setting_setsystem))
					.setOnClickListener(this);

			((SeekBar) findViewById(R.id.seekBar_rolling))
					.setOnSeekBarChangeListener(this);
			((SeekBar) findViewById(R.id.seekBar_oriatation))
					.setOnSeekBarChangeListener(this);
			((SeekBar) findViewById(R.id.seekBar_max))
					.setOnSeekBarChangeListener(this);

			// The font asset is loaded once and the same Typeface is shared by all labels.
			Typeface faceTypFamily = Typeface.createFromAsset(getAssets(),
					"fonts/hansolov3ital.ttf");
			((TextView) findViewById(R.id.setting_setname))
					.setTypeface(faceTypFamily);
			((TextView) findViewById(R.id.setting_setpwd))
					.setTypeface(faceTypFamily);
			((TextView) findViewById(R.id.setting_force_text))
					.setTypeface(faceTypFamily);
			((TextView) findViewById(R.id.setting_timer))
					.setTypeface(faceTypFamily);
			((TextView) findViewById(R.id.setting_setdetail))
					.setTypeface(faceTypFamily);
			((TextView) findViewById(R.id.setting_setsystem))
					.setTypeface(faceTypFamily);

			((TextView) findViewById(R.id.setting_unit_text))
					.setTypeface(faceTypFamily);
			((TextView) findViewById(R.id.model_km))
					.setTypeface(faceTypFamily);
			((TextView) findViewById(R.id.model_mi))
					.setTypeface(faceTypFamily);

			((TextView) findViewById(R.id.setting_maxspeed_text))
					.setTypeface(faceTypFamily);
			((TextView) findViewById(R.id.setting_0_text))
					.setTypeface(faceTypFamily);
			((TextView) findViewById(R.id.setting_5_text))
					.setTypeface(faceTypFamily);
			((TextView) findViewById(R.id.setting_10_text))
					.setTypeface(faceTypFamily);
			((TextView) findViewById(R.id.setting_15_text))
					.setTypeface(faceTypFamily);
			((TextView) findViewById(R.id.setting_20_text))
					.setTypeface(faceTypFamily);

			((TextView) findViewById(R.id.setting_sensitivity_text))
					.setTypeface(faceTypFamily);
			((TextView) findViewById(R.id.setting_weak_text))
					.setTypeface(faceTypFamily);
			((TextView) findViewById(R.id.setting_weak2_text))
					.setTypeface(faceTypFamily);
			((TextView) findViewById(R.id.setting_normal_text))
					.setTypeface(faceTypFamily);
			((TextView) findViewById(R.id.setting_normal2_text))
					.setTypeface(faceTypFamily);
			((TextView) findViewById(R.id.setting_strong_text))
					.setTypeface(faceTypFamily);
			((TextView) findViewById(R.id.setting_string2_text))
					.setTypeface(faceTypFamily);
			ActivityUtils.setup(this);
			((TextView) findViewById(R.id.top_bar_title))
					.setText(R.string.action_settings);
			((TextView) findViewById(R.id.top_bar_title))
					.setTypeface(faceTypFamily);
			handler = new Handler();
			// Five timer choices shown in the dialog; timerCommands below matches them by index.
			timerOptions = new String[] { "10", "30", "60", "90", "120" };
			timerCommands = new String[] { "AABF0A07BB", "AABF1E05BB",
					"AABF3C05BB", "AABF5A05BB", "AABF7805BB" };

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		Log.i("", "destroy");
		super.onDestroy();
		// Unregisters so frames no longer reach this finished activity; it relies on onStart
		// having set bleManager.
		bleManager.removeListener(this);
		// The scan started in onStart is stopped only while a wheel is connected: without a link the
		// dashboard below goes on scanning for it.
		if (bleManager.getConnectionState() == ConnectionState.Connected) {
			bleManager.stopScan();
		}
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
	}

	@Override
	protected void onRestart() {
		Log.i("", "Restart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Log.i("", "resume");
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("", "start");
		// bleManager is null only before the first onStart, so the listener is added and the scan
		// started once per instance, even though onStart runs on each return to the screen.
		if (bleManager == null) {
			// bluetooth
			bleManager = BluetoothCore.getInstance();
			bleManager.addListener(this);
			bleManager.startScan();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {
	}

	@Override
	protected void onStop() {
		Log.i("", "stop");
		super.onStop();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
		// Commands are chosen only when a drag ends, never while the thumb is moving.
		switch (seek.getId()) {
		case R.id.seekBar_max:
			String[] maxspeedCommands = new String[] { "AA6F0608BB",
					"AA6F0707BB", "AA6F0809BB", "AA6F0908BB", "AA6F0A08BB",
					"AA6F0B07BB", "AA6F0C08BB", "AA6F0D07BB", "AA6F0E07BB",
					"AA6F0F06BB", "AA6F1009BB", "AA6F1108BB", "AA6F1208BB" };

			// Progress 0..8 confirms maxspeedCommands[progress]; anything above 8 shows the speed
			// warning instead.
			maxSpeed = ((SeekBar) findViewById(R.id.seekBar_max)).getProgress();
			if (maxSpeed > 8) {
				showMaxSpeedWarning();
			} else {
				showConfirmDialog(maxspeedCommands[maxSpeed], 1);
			}
			break;
		case R.id.seekBar_rolling:
			String[] rollingCommands = new String[] { "AA5F000ABB",
					"AA5F0109BB", "AA5F0209BB", "AA5F0308BB", "AA5F0409BB",
					"AA5F0508BB", "AA5F0608BB" };
			// Progress indexes rollingCommands directly, so this bar's max must stay within 0..6.
			rollingValue = ((SeekBar) findViewById(R.id.seekBar_rolling))
					.getProgress();

			showConfirmDialog(rollingCommands[rollingValue], 3);

			break;
		case R.id.seekBar_oriatation:
			String[] orientationCommands = new String[] { "AA7F0108BB",
					"AA7F0208BB", "AA7F0307BB", "AA7F0408BB", "AA7F0507BB",
					"AA7F0608BB", "AA7F0706BB", "AA7F0808BB", "AA7F0907BB",
					"AA7F0A07BB" };
			// Progress indexes the ten orientationCommands, allowing 0..9, and the confirm dialog
			// shows progress + 1, so 1..10.
			orientation = ((SeekBar) findViewById(R.id.seekBar_oriatation))
					.getProgress();
			showConfirmDialog(orientationCommands[orientation], 2);
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses the confirm layout with only the warning text set; both buttons get a
	 * SendCommandClickListener, and outside touches do not close it.
	 */
	private void showMaxSpeedWarning() {
		final Dialog customBuilder = new Dialog(this);
		customBuilder.setContentView(R.layout.dialog_confirm);
		customBuilder.setTitle(R.string.warnning);
		((TextView) customBuilder.findViewById(R.id.tv_speed_text))
				.setText(R.string.setting_alert_maxmumspeed);
		customBuilder.findViewById(R.id.blt_set_ok_fix).setOnClickListener(
				new SendCommandClickListener(this, customBuilder));

		customBuilder.findViewById(R.id.blt_set_cancle_fix).setOnClickListener(
				new SendCommandClickListener(this, customBuilder));
		customBuilder.setCanceledOnTouchOutside(false);
		customBuilder.show();
	}

	/**
	 * Like the other dialogs it needs a connection. Its three numeric fields hold the old, new and
	 * repeated password, and OK goes to PasswordConfirmClickListener.
	 */
	private void showPasswordDialog() {
		if (BluetoothCore.getInstance().getConnectionState() != ConnectionState.Connected) {
			Toast.makeText(getApplicationContext(),
					R.string.label_warning_disconnected, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		final Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.blt_set_psw);
		dialog.setContentView(R.layout.dialog_renp2);
		final EditText oldPasswordEdit = (EditText) dialog
				.findViewById(R.id.tv_content_p0);
		oldPasswordEdit.setKeyListener(new SettingNumericKeyListener(this));
		final EditText newPasswordEdit = (EditText) dialog
				.findViewById(R.id.tv_content_p1);
		newPasswordEdit.setKeyListener(new SettingNumericKeyListener(this));
		final EditText repeatedPasswordEdit = (EditText) dialog
				.findViewById(R.id.tv_content_p2);
		repeatedPasswordEdit.setKeyListener(new SettingNumericKeyListener(this));
		dialog.findViewById(R.id.ble_set_ok).setOnClickListener(
				new PasswordConfirmClickListener(this, dialog));
		dialog.findViewById(R.id.blt_set_cancle).setOnClickListener(
				new DialogDismissClickListener(this, dialog));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

}
