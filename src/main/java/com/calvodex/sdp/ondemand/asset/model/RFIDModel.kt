/*
 * Sealed hierarchy with two variants, so a when over RFIDModel can cover both without an else
 * branch.
 */
package com.calvodex.sdp.ondemand.asset.model

sealed class RFIDModel {

    /**
     * Brand entry with the app's package name and links to three app stores.
     */
    class RFIDBrandModel(
        val brandId: Int,
        val brandName: String,
        val supportedModel: List<String>,
        val appName: String,
        val iconRes: Int,
        val packageName: String,
        val playStoreUrl: String,
        val huaweiStoreUrl: String,
        val miStoreUrl: String
    ) : RFIDModel()

    class RFIDReaderDevice(
        val modelId: String,
        val macAddress: String,
        val modelName: String,
        val brandName: String,
        val redirectUri: String
    ) : RFIDModel()
}
