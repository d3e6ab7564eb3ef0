package com.renvario.android.freewheel.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.renvario.android.freewheel.util.HexUtils;
import com.renvario.android.freewheel.util.TimeUtils;
import com.renvario.android.freewheel.util.UuidNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Singleton class to control the BLE functions
 */
@SuppressLint("NewApi")
public class BluetoothCore extends BluetoothGattCallback implements
	LeScanCallback {

    private static final String TAG = "BluetoothCore --- ";

    // To keep track of singleton instance
    private static BluetoothCore instance;


    // To handle activity callbacks
    private Activity activity;

    // To keep track of listeners
    private List listeners;

    private Handler handler;

    // Bluetooth adapter to deal with all Bluetooth operations
    BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;

    // Bluetooth gatt to deal with BLE connections/communication
    BluetoothGatt bluetoothGatt;

    // List of scanned devices to help picking one to connect to
    List scannedDevices;

    // To keep list of devices from shared preferences
    Set savedDevices;

    // To keep track of last device to connect to
    ScannedDevice currentDevice;

    // To keep track of preferences
    private SharedPreferences preferences;

    // To keep track of known address
    private Set knownAddresses;

    private boolean scanning;
    private ConnectionState connectionState;
    private ScreenState screenState;

    // Kilometer or Miles
    private DistanceUnit distanceUnit;
    
    private static String unitState;

    /**
     * Runs once, from getInstance. AppSettings.attachContext must already have run, or preferences
     * is null here.
     */
    private BluetoothCore() {
	handler = new Handler();
	scannedDevices = Collections.synchronizedList(new ArrayList());
	listeners = new ArrayList();
	knownAddresses = new HashSet();

	preferences = AppSettings.getInstance().getPreferences();
	// Kept in a static so getInstance can map it to distanceUnit right after construction.
	unitState = preferences.getString("unit_state", "Km");
    }

    public static BluetoothCore getInstance() {
	// The state fields are set only on this first call. The unit string must equal an enum name
	// exactly, case included; anything else gives DistanceUnit.NotInitialized.
	if (instance == null) {
	    instance = new BluetoothCore();
	    instance.connectionState = ConnectionState.NotInitialized;
	    instance.screenState = ScreenState.Back_init;
	    if(unitState.equals(DistanceUnit.km.toString())){
	    	instance.distanceUnit = DistanceUnit.km;
	    }else if(unitState.equals(DistanceUnit.mile.toString())){
	    	instance.distanceUnit = DistanceUnit.mile;
	    }else{
	    	instance.distanceUnit = DistanceUnit.NotInitialized;
	    }
	}
	return instance;
    }

    /**
     * Convert byte[] to hex string
     * 
     * @param src
     *            byte[] data
     * @return
     */
    public static String bytesToHex(byte[] src) {
	// Masking with 0xFF makes negative bytes print as two digits rather than sign-extended.
	// Example: {0x0A, (byte) 0xFF} gives "0A FF". An empty array gives "".
	StringBuilder stringBuilder = new StringBuilder("");
	for (int i = 0; i < src.length; i++) {
	    int v = src[i] & 0xFF;
	    String hv = Integer.toHexString(v);
	    if (hv.length() < 2) {
		hv = "0" + hv;
	    }
	    stringBuilder.append(hv);
	    stringBuilder.append(" ");
	}
	return stringBuilder.toString().toUpperCase().trim();
    }

    /**
     * Notify listeners about a device
     * 
     * @param device
     */
    private void notifyDeviceDiscovered(BluetoothDevice device) {
	// The synchronized wrapper does not lock while iterating. Listeners must not be added or
	// removed while any notify loop runs, including from inside a callback.
	Iterator iterator = Collections.synchronizedList(listeners).iterator();
	while (iterator.hasNext()) {
	    BluetoothListener listener = (BluetoothListener) iterator.next();
	    listener.onDeviceDiscovered(device);
	}
    }

    /**
     * Notify listeners that a device has been found (call is made in the UI
     * thread)
     * 
     * @param device
     * @param rssi
     */

    void notifyScanResult(BluetoothDevice device, int rssi,
	    byte[] scanRecord) {
	Iterator iterator = Collections.synchronizedList(listeners).iterator();
	while (iterator.hasNext()) {
	    BluetoothListener listener = (BluetoothListener) iterator.next();
	    listener.onScanResult(device, rssi, scanRecord);
	}
    }

    void notifyServicesReady(BluetoothGatt bluetoothGatt) {
	Iterator iterator = Collections.synchronizedList(listeners).iterator();
	while (iterator.hasNext()) {
	    BluetoothListener listener = (BluetoothListener) iterator.next();
	    listener.onServicesReady(bluetoothGatt);
	}
    }

    /**
     * Notify listeners of the received characteristic's value. source indicates
     * whether this data has been read or is pushed.
     * 
     * @param bluetoothGatt
     * @param characteristic
     * @param value
     * @param source
     */
    final void notifyCharacteristicData(BluetoothGatt bluetoothGatt,
	    BluetoothGattCharacteristic characteristic, String value,
	    int status, byte[] data, String time, int source) {
	Iterator iterator = Collections.synchronizedList(listeners).iterator();
	while (iterator.hasNext()) {
	    BluetoothListener listener = (BluetoothListener) iterator.next();
	    listener.onCharacteristicData(bluetoothGatt,
		    bluetoothGatt.getDevice(), characteristic.getService(),
		    characteristic, value, status, data, time, source);
	}
    }

    void notifyConnectionChanged(boolean connected,
	    BluetoothGatt bluetoothGatt, BluetoothDevice bluetoothDevice) {
	Iterator iterator = Collections.synchronizedList(listeners).iterator();
	while (iterator.hasNext()) {
	    BluetoothListener listener = (BluetoothListener) iterator.next();
	    if (connected) {
		listener.onConnected(bluetoothGatt, bluetoothDevice);
	    } else {
		listener.onDisconnected(bluetoothGatt, bluetoothDevice);
	    }
	}
    }

    /**
     * A method to notify listeners about the success of writing to a
     * characteristic
     * 
     * @param success
     * @param bluetoothGatt
     * @param bluetoothDevice
     * @param service
     * @param characteristic
     * @param description
     */
    final void notifyCharacteristicWritten(boolean success,
	    BluetoothGatt bluetoothGatt, BluetoothDevice bluetoothDevice,
	    BluetoothGattService service, BluetoothGattCharacteristic characteristic,
	    String description) {
	Iterator iterator = Collections.synchronizedList(listeners).iterator();
	while (iterator.hasNext()) {
	    BluetoothListener listener = (BluetoothListener) iterator.next();
	    listener.onCharacteristicWritten(success, bluetoothGatt,
		    bluetoothDevice, service, characteristic, description);
	}
    }

    /**
     * Method to format the given string in UUID bytes orders
     * 
     * @param input
     * @return
     */
    private String formatUuidBytes(String input) {
	// Reverses the byte order so the result matches a UUID stored little-endian in advertising
	// data, in bytesToHex form. Example: "F439FA20-0377-11E5-9550-0002A5D5C51B" gives "1B C5 D5 A5
	// 02 00 50 95 E5 11 77 03 20 FA 39 F4 ", with a trailing space.
	String result = "";
	String bytes = input.replace("-", "");
	for (int x = 0; x < bytes.length() / 2; x++) {
	    String s = bytes.substring(bytes.length() - x * 2 - 2, bytes.length()
		    - x * 2)
		    + " ";
	    result += s;
	}
	return result;
    }

    /**
     * Method to notify listeners of the start of scanning
     */
    final void notifyScanStarting() {
	Iterator iterator = Collections.synchronizedList(listeners).iterator();
	while (iterator.hasNext()) {
	    BluetoothListener listener = (BluetoothListener) iterator.next();
	    listener.onScanStarting();
	}
    }

    // BluetoothCore initialize
    public BluetoothCore initialize(Activity activity) {
	// Resets the states on every call and returns null when BLE is unsupported. If Bluetooth is
	// off, it asks the user to turn it on with request code 1 and still returns this core. The
	// answer goes to the activity's onActivityResult.
	BluetoothCore core = this;
	this.activity = activity;
	connectionState = ConnectionState.NotInitialized;
	instance.screenState = ScreenState.Back_init;
	if (!checkBluetoothSupport()) {
	    core = null;
	} else if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
	    Intent enableBtIntent = new Intent(
		    BluetoothAdapter.ACTION_REQUEST_ENABLE);
	    this.activity.startActivityForResult(enableBtIntent, 1);
	}
	return core;
    }

    /**
     * GATT callbacks arrive off the UI thread, so data is handed to the UI thread here. source is
     * 1 for pushed notifications and 0 for reads. Calls without an adapter, a GATT or a
     * characteristic are dropped.
     */
    public void dispatchCharacteristic(BluetoothGattCharacteristic c, int source) {
	if (bluetoothAdapter != null && bluetoothGatt != null && c != null) {
	    activity.runOnUiThread(new CharacteristicDataTask(this, c, source));
	}
    }

    public void setScreenState(ScreenState s) {
	screenState = s;
    }

    public void addListener(BluetoothListener listener) {
	listeners.add(listener);
    }

    public void addKnownAddress(String address) {
	knownAddresses.add(address);
    }

    /**
     * Both steps are needed: setCharacteristicNotification makes this side deliver the values, and
     * the descriptor write asks the device to send them. Returns silently when not connected or
     * when the service or characteristic is missing.
     */
    public void setNotification(UUID serviceUuid, UUID characteristicUuid,
	    boolean enable) {
	if (bluetoothAdapter == null || bluetoothGatt == null) {
	    return;
	}
	BluetoothGattService s = bluetoothGatt.getService(serviceUuid);
	if (s == null) {
	    return;
	}
	BluetoothGattCharacteristic bluetoothGattCharacteristic = s
		.getCharacteristic(characteristicUuid);
	if (bluetoothGattCharacteristic == null) {
	    return;
	}
	// Enable local characteristic notification
	boolean success = bluetoothGatt.setCharacteristicNotification(
		bluetoothGattCharacteristic, enable);
	// A local failure is only logged; the descriptor is still written.
	if (!success) {
	    Log.e(TAG, "Setting proper notification status for characteristic failed!");
	}
	// Enable remote notifications
	BluetoothGattDescriptor descriptor = bluetoothGattCharacteristic
		.getDescriptor(DescriptorUuids.clientConfigDescriptor);
	if (descriptor != null) {
	    byte[] val = enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
		    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
	    descriptor.setValue(val);
	    // Completes asynchronously; the outcome arrives in onDescriptorWrite.
	    bluetoothGatt.writeDescriptor(descriptor);
	}
    }

    // Basic wrapper methods
    public boolean connectToDevice(int index) {
	// Connecting is set before the range check, so a rejected index still leaves this state. While
	// Connecting, onConnectionStateChange ignores disconnects and onLeScan skips auto-connect.
	connectionState = ConnectionState.Connecting;
	if (index < 0 || index > scannedDevices.size() - 1) {
	    Log.e("index < 0", "index < 0");
	    return false;
	}
	ScannedDevice mDevice = (ScannedDevice) scannedDevices.get(index);
	currentDevice = mDevice;
	notifyDeviceDiscovered(mDevice.getDevice());
	// A GATT still held from an earlier attempt or link is released first. autoConnect false makes
	// a direct attempt. Results arrive in onConnectionStateChange on this object.
	if (bluetoothGatt != null) {
	    bluetoothGatt.close();
	}
	bluetoothGatt = mDevice.getDevice().connectGatt(activity, false, this);
	return true;
    }

    /**
     * Method to write value to using a String
     * 
     * @param service
     *            UUID of service
     * @param characteristic
     *            UUID of characteristic
     * @param writeBytes
     *            text to write
     * @return true if the characteristic was found and written
     */
    public boolean writeCharacteristic(UUID service, UUID characteristic,
	    String writeBytes) {
	return writeCharacteristic(service, characteristic, writeBytes, false);
    }

    /**
     * General method to write value to using a String
     * 
     * @param service
     *            UUID of service
     * @param characteristic
     *            UUID of characteristic
     * @param writeString
     *            text to write
     * @param isHex
     *            true for hex bytes
     * @return true if the characteristic was found and written
     */
    public boolean writeCharacteristic(UUID service, UUID characteristic,
	    String writeString, boolean isHex) {
	// Non-hex text is sent as UTF-8. If the string is null or conversion fails, writeBytes stays
	// null and the characteristic's current value is written instead.
	byte[] writeBytes = null;
	if (writeString != null) {
	    if (isHex) {
		writeBytes = HexUtils.hexStringToBytes(writeString);
	    } else {
		try {
		    writeBytes = writeString.getBytes("utf-8");
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	}
	return writeCharacteristic(service, characteristic, writeBytes);
    }

    /**
     * Method to write value to using a byte array
     * 
     * @param service
     *            UUID of service
     * @param characteristic
     *            UUID of characteristic
     * @param b
     *            bytes to write
     * @return true if the characteristic was found and written
     */
    public boolean writeCharacteristic(UUID service, UUID characteristic,
	    byte[] b) {
	// True only means a write was issued for an existing characteristic. The outcome of the write
	// arrives later through onCharacteristicWrite.
	if (bluetoothGatt != null) {
	    BluetoothGattService s = bluetoothGatt.getService(service);
	    if (s != null) {
		BluetoothGattCharacteristic c = s
			.getCharacteristic(characteristic);
		if (c != null) {
		    if (b != null) {
			c.setValue(b);
			Log.d(TAG, "uuid[" + characteristic
				+ "] send data-> " + bytesToHex(b));
		    }
		    bluetoothGatt.writeCharacteristic(c);
		    return true;
		}
	    }

	}
	return false;
    }

    public void removeListener(BluetoothListener listener) {
	listeners.remove(listener);
    }

    /**
     * Check if the device supports Bluetooth and BLE
     * 
     * @return
     */
    public boolean checkBluetoothSupport() {
	// Needs the activity set by initialize. It also caches bluetoothManager and bluetoothAdapter,
	// which scanning and connecting rely on.
	bluetoothManager = (BluetoothManager) activity
		.getSystemService(Context.BLUETOOTH_SERVICE);
	if (bluetoothManager == null) {
	    return false;
	}
	bluetoothAdapter = bluetoothManager.getAdapter();
	// Checks if Bluetooth is supported on the device.
	if (bluetoothAdapter == null) {
	    return false;
	}
	if (!activity.getPackageManager().hasSystemFeature(
		PackageManager.FEATURE_BLUETOOTH_LE)) {
	    return false;
	}
	return true;
    }

    /**
     * Start Bluetooth scan
     */
    public void startScan() {
	Log.e("-----", "" + scanning);
	if (!scanning) {
	    Log.e("BluetoothCore --- ", "Starting scan . "+" on thread:---" + Thread.currentThread().getName());
	    // Only the flag and the list change here; the scan itself starts later on the UI thread in
	    // StartScanTask.
	    scanning = true;
	    scannedDevices.clear();
	    activity.runOnUiThread(new StartScanTask(this));
	}
    }

    /**
     * Stop Bluetooth scan
     */
    public void stopScan() {
	// Needs bluetoothAdapter whenever a scan is running.
	synchronized (this) {
	    if (scanning) {
		Log.d("BluetoothCore --- ", "Stopping scan ");
		bluetoothAdapter.stopLeScan(this);
		scanning = false;
	    }
	}
    }

    public ConnectionState getConnectionState() {
	return connectionState;
    }

    /**
     * Disconnect and close the GATT connection
     */
    public void disconnectAndClose() {
	// close releases the GATT client. The state becomes Disconnected even when no connection
	// existed.
	if (bluetoothGatt != null) {
	    Log.e("disconnect", "OK");
	    bluetoothGatt.disconnect();
	    bluetoothGatt.close();
	    bluetoothGatt = null;
	    if (currentDevice != null) {
		currentDevice.setConnected(false);
		currentDevice = null;
	    }
	}
	connectionState = ConnectionState.Disconnected;
    }

    /**
     * Unlike disconnectAndClose, this leaves connectionState unchanged and does not close the
     * GATT here: onConnectionStateChange closes it when the disconnect is reported.
     */
    public void disconnect() {
	if (bluetoothGatt != null) {
	    bluetoothGatt.disconnect();
	    bluetoothGatt = null;
	    if (currentDevice != null) {
		currentDevice.setConnected(false);
		currentDevice = null;
	    }
	}
    }

    /**
     * Reconnects to a saved device: the scan starts anew with an empty list, so onLeScan hears the
     * device again and auto-connects it.
     */
    public void connect() {
	stopScan();
	startScan();
    }

    /**
     * Returns the live list, which onLeScan and StartScanTask also modify.
     */
    public List getScannedDevices() {
	return scannedDevices;
    }

    public ScreenState getScreenState() {
	return screenState;
    }

    public Set getKnownAddresses() {
	return knownAddresses;
    }

    public BluetoothAdapter getBluetoothAdapter() {
	return bluetoothAdapter;
    }

    /**
     * Method overriding characteristic changed state of {@link BluetoothGatt}
     * 
     * @see BluetoothGattCallback
     *      #onCharacteristicChanged(android.bluetooth.BluetoothGatt,
     *      android.bluetooth.BluetoothGattCharacteristic)
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt bluetoothGatt,
	    BluetoothGattCharacteristic characteristic) {
	Log.d(TAG, "onCharacteristicChanged on thread:---"+ Thread.currentThread().getName());
	dispatchCharacteristic(characteristic, 1);
    }

    /**
     * Method overriding characteristic read state of {@link BluetoothGatt}
     * 
     * @see BluetoothGattCallback
     *      #onCharacteristicRead(android.bluetooth.BluetoothGatt,
     *      android.bluetooth.BluetoothGattCharacteristic, int)
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt bluetoothGatt,
	    BluetoothGattCharacteristic characteristic, int status) {
	Log.d(TAG, "onCharacteristicRead on thread:---" + Thread.currentThread().getName());
	// Failed reads never reach listeners.
	if (status == BluetoothGatt.GATT_SUCCESS) {
	    dispatchCharacteristic(characteristic, 0);
	}
    }
    
    @Override
    public void onCharacteristicWrite(BluetoothGatt bluetoothGatt,
	    BluetoothGattCharacteristic characteristic, int status) {
	Log.d(TAG, "onCharacteristicWrite on thread:---"+ Thread.currentThread().getName());
	// The UuidNames lookups are given lower-case UUID strings. Listeners are told about failed
	// writes too.
	String description = "Device: " + bluetoothGatt.getDevice().getName()
		+ " Service: " + UuidNames.lookupService(characteristic.getService().getUuid().toString().toLowerCase(Locale.getDefault())) + " Characteristic: "
		+ UuidNames.lookupCharacteristic(characteristic.getUuid().toString().toLowerCase(Locale.getDefault()));
	activity.runOnUiThread(new CharacteristicWriteTask(this, status,
		characteristic, description));
    }

    /**
     * Method overriding connection state of {@link BluetoothGatt}
     * 
     * @see BluetoothGattCallback
     *      #onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status,
	    int newState) {
	// Listeners hear of every new state; the status argument is only logged.
	Log.e(TAG, "Connection changed for a device: "
		+ bluetoothGatt.getDevice().getName() + ", status changed to "
		+ newState+" on thread:---" + Thread.currentThread().getName());
	// Service discovery starts as soon as the link is up; its result comes to
	// onServicesDiscovered.
	if (newState == BluetoothProfile.STATE_CONNECTED) {
	    connectionState = ConnectionState.Connected;
	    if (currentDevice != null) {
		currentDevice.setConnected(true);
	    }
	    Log.i(TAG, "Attempting to start service discovery:");
	    bluetoothGatt.discoverServices();

	} else if (newState == BluetoothProfile.STATE_DISCONNECTED
		&& connectionState != ConnectionState.Connecting) {
	    // A disconnect reported while Connecting is ignored here, so a failed attempt keeps that
	    // state. Listeners are still notified below.
	    connectionState = ConnectionState.Disconnected;
	    if (currentDevice != null) {
		currentDevice.setConnected(false);
	    }
	    currentDevice = null;
	    // Keeps the last known position across disconnects, saved only when both coordinates are
	    // known. commit writes synchronously.
	    AppSettings s = AppSettings.getInstance();
	    if(s.getLatitude() != null && s.getLongitude() != null){
		Editor editor = s.getPreferences().edit();
		editor.putFloat("latitude", s.getLatitude().floatValue());
		editor.putFloat("longitude", s.getLongitude().floatValue());
		editor.putString("latestPosition", s.getLatestPosition());
		editor.putString("latestPositionTime", TimeUtils.getCurrentTime());
		editor.commit();
	    }
	}
	// A link that is down releases its GATT client, also one that disconnect() has let go of.
	if (newState == BluetoothProfile.STATE_DISCONNECTED) {
	    bluetoothGatt.close();
	}
	// Notify listeners in the UI thread
	activity.runOnUiThread(new ConnectionStateTask(this, newState,
		bluetoothGatt));
    }

    /**
     * Method overriding descriptor read state of {@link BluetoothGatt}
     * 
     * @see BluetoothGattCallback
     *      #onDescriptorRead(android.bluetooth.BluetoothGatt,
     *      android.bluetooth.BluetoothGattDescriptor, int)
     */
    @Override
    public void onDescriptorRead(BluetoothGatt gatt,
	    BluetoothGattDescriptor descriptor, int status) {
	Log.d(TAG, "onDescriptorRead on thread:---"+ Thread.currentThread().getName());
    }

    /**
     * Method overriding descriptor write state of {@link BluetoothGatt}
     * 
     * @see BluetoothGattCallback
     *      #onDescriptorWrite(android.bluetooth.BluetoothGatt,
     *      android.bluetooth.BluetoothGattDescriptor, int)
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
	    BluetoothGattDescriptor descriptor, int status) {
	Log.d(TAG, "onDescriptorWrite on thread:---"+ Thread.currentThread().getName());
    }

    /**
     * Method overriding callback for device discovered
     * 
     * @see LeScanCallback #onLeScan(android.bluetooth.BluetoothDevice, int,
     *      byte[])
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
	// Runs for every advertisement heard. The saved device set is reread each time, and
	// AutoConnectTask relies on it.
	ScannedDevice mDevice = new ScannedDevice(device, rssi, scanRecord);
	preferences = AppSettings.getInstance().getPreferences();
	savedDevices = preferences.getStringSet("device_saved", new HashSet());
	// Only devices advertising the main service UUID are kept. The pattern ends with a space, so
	// at least one byte must follow the UUID in the record.
	if (bytesToHex(scanRecord).contains(formatUuidBytes(ServiceUuids.serviceUuid.toString().toUpperCase()))){
	// ScannedDevice equality is by address, so a repeat sighting is skipped. The list keeps the
	// first rssi and scan record.
	if(scannedDevices.contains(mDevice)){
	    Log.e("contains", "-----");
	}else{
	    Log.e(TAG, "Found a new device: " + device.getName()+" >>>on thread:---"+ Thread.currentThread().getName());
	    // The alias key uses the device name, so a device without a name looks up "Alias-null".
	    String alias = AppSettings.getInstance().getPreferences()
		    .getString("Alias-" + device.getName(), null);
	    if (alias != null) {
		mDevice.setAlias(alias);
	    }
	    scannedDevices.add(mDevice);
	    activity.runOnUiThread(new DeviceFoundTask(this, device, rssi,
		    scanRecord));
	    // Auto-connects only on the main screen, and only when no connection is in progress or up.
	    if (connectionState != ConnectionState.Connecting
		    && connectionState != ConnectionState.Connected
		    && screenState == ScreenState.Back_Main) {
		Log.e(TAG, "Connecting to a device: " + device.getName()+" >>>on thread:---"+ Thread.currentThread().getName());
		activity.runOnUiThread(new AutoConnectTask(this));
	    }
	}
	}
    }

    /**
     * Method overriding read remote RSSI state of {@link BluetoothGatt}
     * 
     * @see BluetoothGattCallback
     *      #onReadRemoteRssi(android.bluetooth.BluetoothGatt, int, int)
     */
    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    }

    /**
     * Method overriding reliable write state of {@link BluetoothGatt}
     * 
     * @see BluetoothGattCallback
     *      #onReliableWriteCompleted(android.bluetooth.BluetoothGatt, int)
     */
    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
	Log.d(TAG, "onReliableWriteCompleted on thread:---" + Thread.currentThread().getName());
    }

    /**
     * Method overriding service discovery state of {@link BluetoothGatt}
     * 
     * @see BluetoothGattCallback
     *      #onServicesDiscovered(android.bluetooth.BluetoothGatt, int)
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
	Log.i(TAG, "Services discovered on thread:---" + Thread.currentThread().getName());
	if (status == BluetoothGatt.GATT_SUCCESS) {
	    for (BluetoothGattService s : bluetoothGatt.getServices()) {
		Log.d(TAG, "Service:" + s.getUuid().toString());
		List<BluetoothGattCharacteristic> characteristics = s.getCharacteristics();
		if (characteristics.isEmpty()) {
		    Log.d(TAG, "getCharacteristics is Empty!");
		} else {
		    Log.d(TAG, "getCharacteristics isn't Empty!");
		}
		for (BluetoothGattCharacteristic c : characteristics ) {
		    UUID uuid = c.getUuid();
		    Log.d(TAG, "Characteristic:" + uuid.toString());
		    if(uuid.equals(CharacteristicUuids.dataCharacteristic)){
			Log.d(TAG, "DATA Characteristic:" + uuid.toString());
		    }else if(uuid.equals(CharacteristicUuids.configCharacteristic)){
			Log.d(TAG, "CONFIG Characteristic:" + uuid.toString());
		    }
		    
		    
		}
	    }
	}
	// Listeners hear of discovery even when the status is a failure.
	activity.runOnUiThread(new ServicesDiscoveredTask(this, bluetoothGatt));
    }
    
}
