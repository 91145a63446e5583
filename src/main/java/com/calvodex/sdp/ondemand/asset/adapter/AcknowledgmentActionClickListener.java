/*
 * Routes taps on an asset row of the acknowledgment list to the adapter's interaction callback,
 * the action picked by kind. Kind 0 reports the asset's acknowledgement with the flag false, while
 * kinds 1 and 2 both report it with true. Any other kind reports the asset itself as selected.
 */
package com.calvodex.sdp.ondemand.asset.adapter;

import android.view.View;

import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse;

public final class AcknowledgmentActionClickListener implements View.OnClickListener {
    public final int kind;
    public final AcknowledgmentListAdapter adapter;
    public final AssetDetailResponse.Asset asset;

    public AcknowledgmentActionClickListener(AcknowledgmentListAdapter acknowledgmentListAdapter, AssetDetailResponse.Asset asset, int kind) {
        this.kind = kind;
        this.adapter = acknowledgmentListAdapter;
        this.asset = asset;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                {
                    // The asset must carry an acknowledgement holding an inner acknowledgement,
                    // since both getters are chained without a null check; all three
                    // acknowledgement cases share this requirement.
                    String assetId = this.asset.getId();
                    String acknowledgementId = this.asset.getAcknowledgement().getAcknowledgement().getId();
                    this.adapter.interaction.onAcknowledgmentAction(assetId, acknowledgementId, false);
                    return;
                }
            case 1:
                {
                    String assetId = this.asset.getId();
                    String acknowledgementId = this.asset.getAcknowledgement().getAcknowledgement().getId();
                    this.adapter.interaction.onAcknowledgmentAction(assetId, acknowledgementId, true);
                    return;
                }
            case 2:
                {
                    String assetId = this.asset.getId();
                    String acknowledgementId = this.asset.getAcknowledgement().getAcknowledgement().getId();
                    this.adapter.interaction.onAcknowledgmentAction(assetId, acknowledgementId, true);
                    return;
                }
            default:
                {
                    // Reads no acknowledgement data, so this branch works for assets without one.
                    this.adapter.interaction.onAssetSelected(this.asset);
                    return;
                }
        }
    }
}
