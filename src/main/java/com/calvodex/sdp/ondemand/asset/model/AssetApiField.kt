/*
 * Plain enum of asset field identifiers with no data; API_NOT_NECESSARY is an ordinary constant
 * beside the twelve others.
 */
package com.calvodex.sdp.ondemand.asset.model

enum class AssetApiField {
    PRODUCT_TYPE,
    PRODUCT_NAME,
    ASSET_COMPUTER_SYSTEM_MODEL,
    MOBILE_PRODUCT_NAME,
    ASSET_SITE,
    ASSET_SPACE,
    ASSET_STATE,
    ASSET_VENDOR,
    ASSET_USER,
    ASSET_DEPARTMENT,
    MOBILE_PLATFORM_TYPE,
    ASSET_UDF_FIELDS,
    API_NOT_NECESSARY
}
