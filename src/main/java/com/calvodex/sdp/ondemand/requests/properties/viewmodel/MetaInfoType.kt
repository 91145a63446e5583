package com.calvodex.sdp.ondemand.requests.properties.viewmodel

/**
 * The entity whose meta info SdpV3ApiHandler.getMetaInfoService loads.
 */
enum class MetaInfoType {
    REQUEST,
}
