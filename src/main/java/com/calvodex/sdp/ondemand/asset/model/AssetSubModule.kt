/*
 * Five asset sub-areas as plain enum constants with no fields.
 */
package com.calvodex.sdp.ondemand.asset.model

enum class AssetSubModule {
    MANAGE_ASSET_VIEW, ADD_ASSET_VIEW, ALL_ASSETS_VIEW, ACKNOWLEDGEMENTS, ASSET_AUDITS
}
