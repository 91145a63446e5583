package com.calvodex.sdp.ondemand.asset.adapter

import com.calvodex.sdp.ondemand.asset.model.RFIDModel

/**
 * Clicks on the rows of the RFID list: a paired reader device or a supported brand.
 */
interface RFIDItemInteraction {
    fun onRFIDReaderDeviceClicked(device: RFIDModel.RFIDReaderDevice)

    fun onRFIDBrandClicked(brand: RFIDModel.RFIDBrandModel)
}
