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

public class LogInfoActivity extends Activity implements View.OnClickListener, BluetoothListener {

    // state, flags, and buffers
    private boolean     finishing;         // indicate finishing of this activity
    private Handler     handler;
    // classes and data
    BluetoothCore       bleManager;         // interface to the BLE system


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
    public void onServicesReady(BluetoothGatt gatt){
        // Waits 1.5 s after the services are ready before LogInfoConnectRunnable runs on the main
        // thread.
        handler.postDelayed(new LogInfoConnectRunnable(this),1500);
    }

    @Override
    public void onConnected(BluetoothGatt gatt, BluetoothDevice device)
    {
    }

	@SuppressLint("NewApi")
    @Override
    public void onCharacteristicData(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                     BluetoothGattCharacteristic characteristic, final String value,
                                     final int status, final byte[] data, final String time,
                                     final int source) {
        final UUID uuid = characteristic.getUuid();
        // runOnUiThread runs the task on the main thread, and posts it there when called from
        // another thread. Only the UUID and payload are handed over.
        runOnUiThread(new LogInfoDataRunnable(this,uuid,data));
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
    public void onClick(View v) {
        finishing = false; // reset finishing flag
        finish();
    }

    /***
     * Create the activity from a layout resource and set all listeners
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_version);

        // Bound to the main thread, so delayed tasks may touch views.
        handler = new Handler(); // need to send delayed messages

        TextView title = (TextView) findViewById(R.id.top_bar_title);
        title.setText(R.string.set_parameters_title);
        findViewById(R.id.top_bar_setting).setOnClickListener(this);
    }

    /***
     * On exit of the activity, tell the BLE system
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the command sent in onResume and sent on every pause. bleManager is set in
        // onResume, which always runs before onPause.
        bleManager.writeCharacteristic(ServiceUuids.serviceUuid, CharacteristicUuids.dataCharacteristic, "AA9F000ABB", true);
    }

    /***
     * On resuming of the activity, tell the BLE system. If not yet registered, register with the BLE system first
     */
    @Override
    protected void onResume()
    {

        super.onResume();
        // onResume repeats after every pause. The null check keeps this instance from being added as
        // a listener more than once.
        if (bleManager == null){
            bleManager = BluetoothCore.getInstance();
            bleManager.addListener(this);
        }
        // Sent on every resume, including a return from another screen. It is undone by the command
        // in onPause.
        bleManager.writeCharacteristic(ServiceUuids.serviceUuid, CharacteristicUuids.dataCharacteristic, "AA9F0109BB",true);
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
