/*
 * Holds the fixed list of supported RFID reader brands. The single entry takes its model names
 * from ZebraReaderConstants.models.
 */
package com.calvodex.sdp.ondemand.utils

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.RFIDModel

object Seeders {
    val rfidBrands: List<RFIDModel.RFIDBrandModel> =
        listOf(
            RFIDModel.RFIDBrandModel(1, "Zebra", ZebraReaderConstants.models, "Add-On: SDP RFIDZebraScanner", R.drawable.ic_add_group_24, "com.calvodex.remoteplugin.merfidscanner_zebra", "https://play.google.com/store/apps/details?id=com.calvodex.remoteplugin.merfidscanner_zebra", "", "")
        )
}
