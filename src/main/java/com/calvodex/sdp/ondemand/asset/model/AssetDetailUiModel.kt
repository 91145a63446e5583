/*
 * Row kinds for an asset detail list; being sealed, a when over them must cover every kind listed
 * here.
 */
package com.calvodex.sdp.ondemand.asset.model

sealed class AssetDetailUiModel {
    class SectionHeader(val title: String) : AssetDetailUiModel()
    class PropertyItem(val title: String, val value: String?) : AssetDetailUiModel()
    /**
     * A singleton, since the attachment row carries no data of its own.
     */
    object AttachmentSection : AssetDetailUiModel()
    class LinkifyPropertyItem(val title: String, val value: String?) : AssetDetailUiModel()
    /**
     * Pairs an acknowledgment with a flag the renderer gets precomputed instead of deriving it.
     */
    class AcknowledgmentItem(val acknowledgment: AssetDetailResponse.Asset.Acknowledgment, val isFormAssignedToCurrentUser: Boolean) : AssetDetailUiModel()
}
