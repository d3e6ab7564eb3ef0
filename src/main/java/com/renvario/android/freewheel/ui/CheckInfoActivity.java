package com.renvario.android.freewheel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.renvario.android.freewheel.R;
import com.renvario.android.freewheel.bluetooth.BluetoothCore;
import com.renvario.android.freewheel.bluetooth.BluetoothListener;
import com.renvario.android.freewheel.bluetooth.CharacteristicUuids;
import com.renvario.android.freewheel.bluetooth.ServiceUuids;

import java.util.UUID;

/**
 *
 * The Screen for checking information read from the device over BLE.
 *
 */
public class CheckInfoActivity extends Activity implements View.OnClickListener, BluetoothListener {

    // general stuff
    private Handler handler;                  // general purpose delay handler
    private boolean finishing;                // indicate finishing of this activity

    // classes and data
    BluetoothCore bleManager;                 // interface to the BLE system
    String logText        = "";               // accumulated log text

    void appendLog(String text) {
        logText += text;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Implementation of BluetoothListener

    @Override
    public void onScanStarting()
    {
    }

    @Override
    public void onDeviceDiscovered(BluetoothDevice device)
    {
    }

    @Override
    public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord)
    {
    }

    @Override
    public void onServicesReady(BluetoothGatt gatt)
    {
        // Waits 1.5 s after the services are ready before running CheckInfoRequester. The handler
        // was created in onCreate, so the task runs on the main thread.
        handler.postDelayed(new CheckInfoRequester(this),1500);
    }

    @Override
    public void onConnected(BluetoothGatt gatt, BluetoothDevice device)
    {
    }

    /***
     * Listen to the incoming of BLE characteristic data
     */
    @SuppressLint("NewApi")
    @Override
    public void onCharacteristicData(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                     BluetoothGattCharacteristic characteristic, final String value,
                                     final int status, final byte[] data, final String time,
                                     final int source) {
        final UUID uuid = characteristic.getUuid();
        // runOnUiThread runs the task on the main thread, and posts it there when called from
        // another thread. The UUID and payload are passed on, so the runnable does not need the
        // GATT objects.
        runOnUiThread(new CheckInfoDataRunnable(this,uuid,data));
    }

    @Override
    public void onCharacteristicWritten(boolean success, BluetoothGatt gatt, BluetoothDevice device,
                                        BluetoothGattService service, BluetoothGattCharacteristic characteristic, String description)
    {
    }

    @Override
    public void onDisconnected(BluetoothGatt gatt, BluetoothDevice device)
    {
    }

    //----------------------------------------------------------------------------------------------
    // Implementation of View.OnClickListener

    @Override
    public void onClick(View v)
    {
        finishing = false; // reset finishing flag
        finish();
    }

    /***
     * Create the activity from a layout resource and set all listeners
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_loginfo);

        // A Handler made without a Looper binds to the main thread that calls onCreate, so all
        // delayed tasks run there.
        handler = new Handler(); // need to send delayed messages

        TextView title = (TextView)findViewById(R.id.top_bar_title);
        title.setText(R.string.set_check_title);
        findViewById(R.id.top_bar_setting).setOnClickListener(this);

        TextView log   = (TextView)findViewById(R.id.log_text);
        log.setText("");
    }

    /***
     * On exit of the activity, tell the BLE system
     */
    @Override
    protected void onPause() {
        super.onPause();
        TextView log   = (TextView)findViewById(R.id.log_text);
        log.setText("");
        logText = "";
        // Paired with the command sent in onResume and sent on every pause. bleManager is set in
        // onResume, which always runs before onPause.
        bleManager.writeCharacteristic(ServiceUuids.serviceUuid, CharacteristicUuids.dataCharacteristic, "AA8F000BBB", true);
    }

    /***
     * On resuming of the activity, tell the BLE system. If not yet registered, register with the BLE system first
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        // onResume runs again after every pause. The null check means this instance is added as a
        // listener only once.
        if (bleManager == null){
            bleManager = BluetoothCore.getInstance();
            bleManager.addListener(this);
        }
        // Sent on every resume, including a return from another screen. It is undone by the command
        // in onPause.
        bleManager.writeCharacteristic(ServiceUuids.serviceUuid, CharacteristicUuids.dataCharacteristic, "AA8F010ABB",true);
    }

    /***
     * On destroying of the activity, unregister from the BLE system
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        bleManager.removeListener(this);
    }
}
