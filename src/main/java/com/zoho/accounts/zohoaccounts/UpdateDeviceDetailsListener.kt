/*
 * Implements the device-detail update listener interface, holding only a reference to the SDK
 * instance.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.listener.UpdateDeviceDetailListener

class UpdateDeviceDetailsListener(
    val sdkImpl: IAMOAuth2SDKImpl
) :
    UpdateDeviceDetailListener
