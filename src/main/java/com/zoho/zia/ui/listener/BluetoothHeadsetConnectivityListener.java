/*
 * Declares only an empty nested listener interface with no methods.
 */
package com.zoho.zia.ui.listener;

public class BluetoothHeadsetConnectivityListener {
    public interface onBluetoothHeadSetListener {
    }
}
