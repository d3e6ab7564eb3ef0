package com.renvario.android.freewheel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.renvario.android.freewheel.R;
import com.renvario.android.freewheel.bluetooth.AppSettings;
import com.renvario.android.freewheel.bluetooth.BluetoothCore;
import com.renvario.android.freewheel.bluetooth.BluetoothListener;
import com.renvario.android.freewheel.bluetooth.ConnectionState;
import com.renvario.android.freewheel.bluetooth.ScannedDevice;
import com.renvario.android.freewheel.bluetooth.ScreenState;

import java.util.HashSet;
import java.util.Set;

/**
 *
 * <h1>The Discover Activity</h1>
 *
 * The Activity lists the devices found by scanning and connects to the one chosen by the user.<p>
 *
 * It has the following functions:
 * <ol>
 *     <li>It scans for devices and lists them.</li>
 *
 *     <li>As a BLE listener, it reacts to the "CODE_OK" and "CODE_NG" responses of the device.</li>
 *
 *     <li>It asks for the password again after a wrong one and disconnects after repeated
 *     wrong passwords.</li>
 *
 *     <li>It saves the addresses of devices that were connected successfully.</li>
 *
 * </ol>
 *
 */

public class DiscoverActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener, BluetoothListener {

    BluetoothCore       bleManager;         // BLE Manager, the backbone of the bluetooth system
    Handler             handler;            // it is necessary for this activity to do some delays
    private Handler     secondHandler;      // it is necessary for this activity to do some delays
    // Some Activity State info
    private boolean          scanning;      // indicates if a scan is running
    private Button           scanButton;    // toggles scanning of bluetooth devices

    // runtime structures
    DeviceListAdapter   deviceAdapter;      // devices that can be interacted with
    int                 wrongPasswordCount; // number of wrong password responses
    private AlertDialog passwordDialog;     // the password dialog
    String              pwd;                // password saved for the device on success


    boolean             pairing;            // indicates if pairing with this device has been done
    boolean             active;             // indicates if this activity is "running"
    boolean             passwordRetry;      // indicates if password needed to reentered
    /**
     * Raw set of address strings taken from device.toString(). It is filled from the
     * "device_saved" preference.
     */
    Set                 savedDevices;       // addresses of devices that were connected successfully

    SharedPreferences   preferences;        // app preferences holding the saved device addresses
    private SharedPreferences.Editor preferencesEditor;

    // Runtime Tasks

    /* refreshes the list every second, from 500 ms after a scan starts */
    private Runnable refreshTask        = new DiscoverRefreshRunnable(this);

    /**
     ***************************************************************************
     ** Some utilities  ********************************************************
     ***************************************************************************
     ***************************************************************************
     */

    /** Counts how many bytes are needed to store the specified text, counting
     * characters outside the single-byte range twice.
     *
     * @param text the text to count
     * @return the number of bytes the input text would take up, 0 for null or empty text
     */
    public static int byteLength(String text) {

        // Both null and "" give 0, so callers need no checks of their own.
        if(text == null){
            return 0;
        }

        if(text.equals("")){
            return 0;
        }

        // Each character counts once, and once more if it is multibyte. For example, "ab" plus one
        // CJK character gives 3 + 1 = 4.
        return text.length() + countMultiByteChars(text);
    } // end of byteLength

    /***
     * Installs a length filter on the edit text
     * @param context
     * @param editText
     * @param maxByteCount
     * @param resourceId
     */
    public static void applyPasswordFilter(final Context context,
                                           EditText editText, int maxByteCount, final int resourceId) {
        // The same maxByteCount is passed as both limits.
        InputFilter[] filters = new InputFilter[] {
                new DiscoverLengthFilter(maxByteCount, maxByteCount, context, resourceId)
        };
        // setFilters replaces every filter on the field, so this must be the only filter
        // installed.
        editText.setFilters(filters);
    } // end of applyPasswordFilter

    /***
     * Counts the characters that do not fit in a single byte
     * @param text
     * @return Number of multibyte characters in the text
     */
    public static int countMultiByteChars(String text) {
        char[] characters = text.toCharArray();
        int multiByteCount = 0;
        for (int i = 0; i < characters.length; i++) {
            // The cast keeps only the low 8 bits, and converting back to char sign-extends them.
            // Only 0x00–0x7F and U+FF80–U+FFFF survive the round trip. So 'é' (0xE9 becomes
            // 0xFFE9) counts as multibyte.
            byte asciiValue = (byte) characters[i];
            if ((char)asciiValue != characters[i]) {
                multiByteCount ++;
            }
        }
        return multiByteCount;
    }// end of countMultiByteChars

    /**
     ***************************************************************************
     ** Implementation of BLE listener stub **
     ***************************************************************************
     ***************************************************************************
     */

    @Override
    public void onScanStarting() {
        // A new scan starts, so the list is redrawn to show the adapter's current contents.
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeviceDiscovered(BluetoothDevice device) {
        // Do nothing
    }

    @Override
    public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // nothing to do
    }

    /***
     * This function is called when a BLE service is "ready for use".
     * It schedules the connect task after 100 ms.
     *
     */
    @Override
    public void onServicesReady (final BluetoothGatt gatt) {
        Log.e("Discover", "readytoUse");
        // Connect work runs 100 ms after the services are ready, on the main thread.
        handler.postDelayed(new DiscoverConnectRunnable(this,gatt), 100);
    }

    @Override
    public void onConnected(BluetoothGatt gatt, BluetoothDevice device) {
    }

    /**
     * The callback when BLE characteristic data has been received.
     * <p>
     * @param   g               The BLE GATT object
     * @param   device          The current BLE Device object
     * @param   service         The associated BLE service
     * @param   characteristic  The BLE characteristic of the change
     * @param   data            The payload
     */
    @Override
    public void onCharacteristicData(BluetoothGatt g, BluetoothDevice device, BluetoothGattService service,
                                     BluetoothGattCharacteristic characteristic, final String value,
                                     final int status, final byte[] data, final String time,
                                     final int source) {

        // Data is handled only between onStart and onPause. Responses that arrive while paused are
        // dropped, and the wrong-password count is not advanced.
        if (active) {

            // Decoded with the platform default charset. Any payload other than the two exact
            // codes is ignored.
            final String response = new String (data);

            if(response.equals("CODE_OK")) { // is a response code

                Toast.makeText(getApplicationContext(), R.string.toast_conect_success, Toast.LENGTH_SHORT).show();
                pairing = false; // set the stage for the next pairing

                // BluetoothDevice.toString() gives the hardware address, so addresses are the keys
                // for both the set and the stored password.
                if(!savedDevices.contains(device.toString())) { // if the Address of the device has NOT been saved
                    Log.i("siteno",""+savedDevices);
                    bleManager.addKnownAddress(device.toString());
                    Log.i("device.tostring",device.toString());
                    // Merges the manager's known addresses in, so the stored set is the union of
                    // both.
                    savedDevices.addAll(bleManager.getKnownAddresses());
                    preferencesEditor = preferences.edit();
                    preferencesEditor.putStringSet("device_saved", savedDevices); // to preference file "device_saved",
                    //put all the saved devices to SavedDevice
                    preferencesEditor.commit();

                    preferencesEditor = preferences.edit();
                    // The password is stored under the device address with its own commit,
                    // separate from the address set.
                    preferencesEditor.putString(device.toString(), pwd); // remember the password for this address
                    preferencesEditor.commit();

                }
            }
            else if(response.equals("CODE_NG")) {

                Log.e("receive", "CODE_NG");

                wrongPasswordCount ++;

                // Caps the count at 3, so every later CODE_NG lands in the last branch.
                if (wrongPasswordCount > 3){ // max number of wrong password attempts
                    wrongPasswordCount = 3;
                }
                // The first rejection of a stored code, before any password was typed.
                if (wrongPasswordCount == 1 && !passwordRetry) {
                    showPasswordDialog();
                    Toast.makeText(getApplicationContext(), R.string.error_passwd, Toast.LENGTH_SHORT).show();
                }
                else if (wrongPasswordCount == 1 && passwordRetry) {
                    passwordRetry = false;
                    showPasswordDialog();
                    Toast.makeText(getApplicationContext(), R.string.error_passwd, Toast.LENGTH_SHORT).show();

                }
                else if(wrongPasswordCount == 2 && passwordRetry) {
                    passwordRetry = false;
                    showPasswordDialog();
                    Toast.makeText(getApplicationContext(), R.string.error_passwd, Toast.LENGTH_SHORT).show();

                }
                else if(wrongPasswordCount ==3 && passwordRetry){
                    // On the third wrong password, the address is dropped from the saved set and
                    // persisted. Then the link is closed and pairing is reset.
                    passwordRetry = false;
                    savedDevices.remove(device.toString());
                    preferencesEditor.putStringSet("device_saved", savedDevices);
                    preferencesEditor.commit();
                    Toast.makeText(getApplicationContext(), R.string.label_warning_disconnected_error_pswd, Toast.LENGTH_SHORT).show();
                    bleManager.disconnectAndClose();
                    deviceAdapter.notifyDataSetChanged();
                    pairing = false; // set the stage for the next pairing
                }
            }
        }
    }

    /**
     * The non-implemented call-back for informing the event of characteristic is set.
     */
    @Override
    public void onCharacteristicWritten(boolean success, BluetoothGatt gatt, BluetoothDevice device,
                                        BluetoothGattService service, BluetoothGattCharacteristic characteristic, String description)
    {
        // Do nothing
    }

    /***
     * Nothing to do on disconnection
     */
    @Override
    public void onDisconnected(BluetoothGatt gatt, BluetoothDevice device) {
    }

    /**
     ***************************************************************************
     *  Implementation of OnClickListener *************************************
     ***************************************************************************
     ***************************************************************************
     */

    @Override
    public void onBackPressed() {
        bleManager.stopScan();
        scanning = true;
        scanButton.setText(R.string.label_common_scan);
        super.onBackPressed();
    }

    /***
     * <p>
     * Handles clicks on the <code>scan_button</code> and the
     * <code>top_bar_back_button</code>.
     * The scan button toggles scanning; the back button stops scanning and closes the activity.
     * <br><br>
     * @param   v    The clicked view
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.top_bar_back_button: // the back button in the top bar
                stopScan();
                finish();
                break;

            case R.id.scan_button:  // the scanning button
                if (scanning) {
                    stopScan();
                }
                else {
                    // Scanning starts only when the adapter is on. Otherwise the user gets a toast
                    // and the scanning state is left unchanged.
                    if (bleManager.getBluetoothAdapter().isEnabled()) {
                        startScan();
                    }
                    else{
                        Toast.makeText(this, R.string.label_warning_turn_on_bluetooth, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     ***************************************************************************
     * Initialize the Activity   *********************************************** *
     ***************************************************************************
     ***************************************************************************
     */

    /***
     * Initialization of Discover_Activity.
     * <p>
     * This is the time when
     * <ol>
     *     <li>the layout XML of the activity is loaded and inflated.</li>
     *     <li>the back button and the scan button are set listeners</li>
     *     <li>the BLE Manager instance is retrieved and set a listener to this activity</li>
     *     <li>a DeviceListAdapter is created and set to the underlying ListView for display of device</li>
     *     <li>two instances of Handler is created waiting to produce the necessary delayed response</li>
     *     <li>the saved device addresses are loaded from the preferences</li>
     *     <li>the screen state is set to ScreenState.Back_Discover</li>
     * </ol>
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_device_list);
        findViewById(R.id.top_bar_back_button).setOnClickListener(this);
        findViewById(R.id.scan_button).setOnClickListener(this);

        bleManager = BluetoothCore.getInstance();
        bleManager.addListener(this);

        deviceAdapter = new DeviceListAdapter(this, this);
        ((ListView)findViewById(R.id.listView)).setAdapter(deviceAdapter);

        ((ListView)findViewById(R.id.listView)).setOnItemClickListener(this);
        scanButton  = (Button) findViewById(R.id.scan_button);
        handler     = new Handler();
        secondHandler = new Handler();

        preferences = AppSettings.getInstance().getPreferences(); // getPref returns the SharePreferences
        // get the set of saved addresses stored under "device_saved", an empty set when nothing has
        // been saved yet; copied, since the stored set must not be modified
        savedDevices = new HashSet(preferences.getStringSet("device_saved", new HashSet()));
        // Identifies this screen to the BLE manager for as long as the activity exists.
        bleManager.setScreenState(ScreenState.Back_Discover);
        // Created here so the wrong-password path can commit even before any successful
        // connection.
        preferencesEditor = preferences.edit();
    }


    /**
     * Removes the Listener from the BLE Manager and stops the scan task
     **/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        bleManager.removeListener(this);
        // Removes pending scan tasks so none runs after the activity is gone.
        handler.removeCallbacks(refreshTask);
    }



    /***
     * Action to take if a device list slot has been selected or clicked to signal the start of
     * connection setup.
     * <br>
     * <ul>
     *     <li>If a device is connected, disconnect it
     *     <li>If the selected device is not connected, connect to it</li>
     * </ul>
     * <br>
     *
     * @param parent    A tunnel leading to the associated adapter
     * @param view      The clicked item view
     * @param position  The position index
     * @param id        The row id of the clicked item
     */
    @Override
    public void onItemClick (AdapterView parent, View view, int position, long id) {

        final ScannedDevice scannedDevice = (ScannedDevice)parent.getItemAtPosition(position);
        final boolean wasConnected = scannedDevice.isConnected();

        // Any connected device is disconnected first, so tapping a connected device only
        // disconnects it.
        if (bleManager.getConnectionState() == ConnectionState.Connected) {
            bleManager.disconnect();
        }

        // Only the position is passed on, so the adapter's order decides which device the manager
        // connects to.
        if (!wasConnected) {
             //if the device at this position has not established a connection yet
              bleManager.connectToDevice(position);
        }
    }

    /**
     * Pause the Activity and stop the scan
     **/
    @Override
    protected void onPause ()
    {
        super.onPause();
        // Cleared before stopScan so any characteristic data that follows is ignored.
        active = false;
        stopScan();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Start scanning when this activity is shown
     */
    @Override
    protected void onStart ()
    {
        super.onStart();
        active = true;
        // Scanning restarts every time the screen becomes visible.
        startScan();
    }

    //***************************************************************************************************************
    //******************************  Selected Function Unit  *******************************************************
    //***************************************************************************************************************

    /**
     * Starts the process of scanning for bluetooth devices,
     * <ul>
     * <li> Turns on a progress wheel animation image
     * <li> Tells the Bluetooth Manager to start scanning
     * <li> Sets up a flag <code>scanning</code>, the purpose of which is to handle button event
     * <li> Set the text on the <code>scanButton</code> to that corresponding to the "Scanning" state
     * <li> Schedules <code>refreshTask</code> after 500 ms
     * </ul>
     * <br>
     */
    private void startScan ()
    {
        // turn on the progress wheel
        findViewById(R.id.scan_progress_indicator).setVisibility(View.VISIBLE);
        bleManager.startScan();
        scanning = true;
        scanButton.setText(R.string.label_common_scanning);
        // Every start posts the task again. Posting the same Runnable twice queues it twice.
        handler.postDelayed(refreshTask, 500);
    }

    /** Stops the scan and updates the GUI accordingly
     **/
    private void stopScan ()
    {
        findViewById(R.id.scan_progress_indicator).setVisibility(View.GONE);
        bleManager.stopScan();
        scanning = false;
        scanButton.setText(R.string.label_common_scan);
    }

    /**
     * Show a dialog to enter the password again.
     * <p/>
     * A previously shown dialog is dismissed first<p>
     * The dialog is only shown while a device is connected
     */
    final void showPasswordDialog() {

        // Passed as the maximum byte count for the password field.
        int  REQUIRED_PW_LENGTH = 6;

        // The previous dialog is dismissed first, so at most one password dialog is on screen.
        if (passwordDialog != null) {
            passwordDialog.dismiss();
        }

        // When no device is connected, no dialog is shown. The caller's toast still appears.
        if (BluetoothCore.getInstance().getConnectionState() == ConnectionState.Connected) {
            EditText pwdView = new EditText(this);
            pwdView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            pwdView.setKeyListener(new DiscoverNumericKeyListener(this));

            applyPasswordFilter(getApplicationContext(), pwdView,
                    REQUIRED_PW_LENGTH, R.string.passwd_length_tip);
            passwordDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.blt_set_repassword)
                    .setCancelable(true)
                    .setIcon(R.mipmap.dialog_warming)
                    .setView(pwdView)
                    .setNegativeButton(
                            android.R.string.cancel,
                            new DiscoverCancelClickListener(this)).setPositiveButton(
                            android.R.string.ok,
                            new DiscoverPasswordClickListener(
                                    this, pwdView)).create();

            // Touching outside does not close the dialog, but Back still cancels it because
            // setCancelable is true.
            passwordDialog.setCanceledOnTouchOutside(false);
            passwordDialog.show();
        }
    }
}
