package com.calvodex.sdp.ondemand.asset.fentetro.viewmodel

/**
 * Which asset list an audit screen loads: the technician's scanned (audited) assets, the assets of a site
 * still to be scanned, the unaudited (missing) ones, the pending assets of an audit, or the user's pending
 * self audits.
 */
enum class AssetListType {
    SCANNED_ASSETS,
    AUDITED_ASSETS_TO_SCAN,
    UNAUDITED_ASSETS,
    PENDING_ASSETS,
    PENDING_SELF_AUDIT
}
