/*
 * Lists the reader model names used by the RFID brand seed.
 */
package com.calvodex.sdp.ondemand.utils

object ZebraReaderConstants {
    val models = listOf("RFD40XX","RFD90XX","MC33XXR","RFD8500","FX7500","FX9600")
}
