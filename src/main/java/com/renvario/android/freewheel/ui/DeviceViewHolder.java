/*
 * Holds the views of one device row so DeviceListAdapter can reuse them through the row's tag
 * without looking them up again.
 */
package com.renvario.android.freewheel.ui;

import android.widget.ImageView;
import android.widget.TextView;

public class DeviceViewHolder {
    public ImageView checkImage;
    public TextView deviceAddress;
    public TextView deviceName;
    public TextView deviceRssi;
    public TextView scanResult;
}
