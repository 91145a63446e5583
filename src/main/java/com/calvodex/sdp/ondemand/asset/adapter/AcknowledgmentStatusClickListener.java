/*
 * Opens the acknowledgment form on the asset details screen for the acknowledgement the listener
 * was built with. Kind 0 passes false as the form's flag; kind 1 and every other kind pass true.
 * Only the acknowledgement's id reaches the fragment.
 */
package com.calvodex.sdp.ondemand.asset.adapter;

import android.view.View;

import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse;
import com.calvodex.sdp.ondemand.asset.view.AssetDetailsFragment;

public final class AcknowledgmentStatusClickListener implements View.OnClickListener {
    public final int kind;
    public final AssetDetailResponse.Asset.Acknowledgment acknowledgment;
    public final AssetDetailsFragment fragment;

    public AcknowledgmentStatusClickListener(AssetDetailsFragment assetDetailsFragment, AssetDetailResponse.Asset.Acknowledgment acknowledgment, int kind) {
        this.kind = kind;
        this.fragment = assetDetailsFragment;
        this.acknowledgment = acknowledgment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                {
                    AssetDetailsFragment assetDetailsFragment = this.fragment;
                    // A null fragment turns the tap into a no-op, and the acknowledgement chain is
                    // then not touched at all.
                    if (assetDetailsFragment != null) {
                        // When the fragment exists, the acknowledgement must hold an inner
                        // acknowledgement, because getId is called on it directly.
                        assetDetailsFragment.showAcknowledgmentForm(this.acknowledgment.getAcknowledgement().getId(), false);
                    }
                    return;
                }
            case 1:
                {
                    AssetDetailsFragment assetDetailsFragment = this.fragment;
                    if (assetDetailsFragment != null) {
                        assetDetailsFragment.showAcknowledgmentForm(this.acknowledgment.getAcknowledgement().getId(), true);
                    }
                    return;
                }
            default:
                {
                    AssetDetailsFragment assetDetailsFragment = this.fragment;
                    if (assetDetailsFragment != null) {
                        // Same call as kind 1, so kind 2 or any larger value behaves exactly like
                        // kind 1.
                        assetDetailsFragment.showAcknowledgmentForm(this.acknowledgment.getAcknowledgement().getId(), true);
                    }
                    return;
                }
        }
    }
}
