/*
 * Backs the discover screen's list with the bleManager's scanned-device list, which it reads again
 * on every call instead of keeping a copy. Each row shows a display name, the address and a check
 * mark for a connected device. View lookups are cached in a DeviceViewHolder stored as the row's
 * tag.
 */
package com.renvario.android.freewheel.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvario.android.freewheel.R;
import com.renvario.android.freewheel.bluetooth.ScannedDevice;

class DeviceListAdapter extends BaseAdapter{
    final DiscoverActivity activity;
    private final LayoutInflater inflater;

    DeviceListAdapter(DiscoverActivity activity, Context context) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // The list is read each time the view asks, so the adapter must be notified after the
        // scanned list changes.
        return this.activity.bleManager.getScannedDevices().size();
    }

    public Object getItem(int position) {
        return this.activity.bleManager.getScannedDevices().get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the device when the
        // list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder viewHolder;
        // A new row is inflated and its views are looked up once. A recycled row reuses the holder
        // kept in its tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_bluetooth_device, null);
            viewHolder = new DeviceViewHolder();
            viewHolder.deviceAddress = (TextView) convertView.findViewById(R.id.device_address);
            viewHolder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
            viewHolder.deviceRssi = (TextView) convertView.findViewById(R.id.device_rssi);
            viewHolder.scanResult = (TextView) convertView.findViewById(R.id.scan_result);
            viewHolder.checkImage = (ImageView) convertView.findViewById(R.id.img_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeviceViewHolder) convertView.getTag();
        }
        ScannedDevice device = (ScannedDevice) this.activity.bleManager.getScannedDevices().get(position);
        // An alias takes priority over the Bluetooth device name.
        String deviceName = device.getAlias() == null ? device.getDevice().getName() : device.getAlias();
        if (device.isConnected()) {
            viewHolder.checkImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkImage.setVisibility(View.GONE);
        }
        // A null or empty name falls back to the unknown-device string.
        if (deviceName == null || deviceName.length() <= 0) {
            viewHolder.deviceName.setText(R.string.unknown_device);
        } else {
            viewHolder.deviceName.setText(deviceName);
        }
        viewHolder.deviceAddress.setText(device.getDevice().getAddress());
        return convertView;
    }
}
