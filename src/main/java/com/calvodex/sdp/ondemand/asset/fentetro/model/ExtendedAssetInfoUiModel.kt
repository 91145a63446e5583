package com.calvodex.sdp.ondemand.asset.fentetro.model

import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.AssetUsersResponse

/**
 * This is a wrapper class that acts as UI model, which is a
 * common base class for all asset info audit state related info.
 */
sealed class ExtendedAssetInfoUiModel(
    open val asset: AssetDetailResponse.Asset, open val isExpanded: Boolean
) {
    /**
     * Id of the audit state shown for the row (the list's diff compares it); a plain search row
     * has none.
     */
    open val assetStateId: String?
        get() = null

    /**
     * Carries only the asset and its expanded flag, so equality and copy depend on just those two
     * values.
     */
    data class SearchAssets(
        override val asset: AssetDetailResponse.Asset, override val isExpanded: Boolean
    ) : ExtendedAssetInfoUiModel(asset, isExpanded)

    /**
     * The audit fields are nullable because an audited entry may lack a time, user, deletion flag
     * or state; id is the only required extra and takes part in equality.
     */
    data class AuditedAssets(
        override val asset: AssetDetailResponse.Asset,
        val auditedTime: AuditedAssetsResponse.AuditedAssets.AuditedTime?,
        val auditedUser: AssetUsersResponse.User?,
        val id: String,
        val isAssetDeleted: Boolean?,
        val fenteTroState: AssetDetailResponse.Asset.AuditState?,
        override val isExpanded: Boolean
    ) : ExtendedAssetInfoUiModel(asset, isExpanded) {
        override val assetStateId: String?
            get() = fenteTroState?.id
    }
}
