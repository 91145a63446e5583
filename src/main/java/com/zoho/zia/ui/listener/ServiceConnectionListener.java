/*
 * Bluetooth profile service listener that acts only on the headset profile; connect and disconnect
 * events for any other profile return without doing anything. On connect, the proxy is cast to
 * BluetoothHeadset.
 */
package com.zoho.zia.ui.listener;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

class ServiceConnectionListener implements BluetoothProfile.ServiceListener {
    @Override
    public final void onServiceConnected(int profile, BluetoothProfile proxy) {
        if (profile == BluetoothProfile.HEADSET) {
            BluetoothHeadset bluetoothHeadset = (BluetoothHeadset) proxy;
            throw null;
        }
    }

    @Override
    public final void onServiceDisconnected(int profile) {
        if (profile == BluetoothProfile.HEADSET) {
            throw null;
        }
    }
}
