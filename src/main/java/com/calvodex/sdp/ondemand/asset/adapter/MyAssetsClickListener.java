/*
 * Dispatches taps on a My Assets item to the screen's interaction callback, the action chosen by
 * kind. Kinds 0 to 3 serve the card holder and 4 upward the no-card holder, laid out the same way:
 * the first acknowledges with false, the next two acknowledge with true, and the last opens the
 * asset. For example, kind 5 acknowledges with true, and kind 7 or any kind above it opens the
 * asset.
 */
package com.calvodex.sdp.ondemand.asset.adapter;

import android.view.View;

import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse;

public final class MyAssetsClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Held as Object but set only from the constructor's IMyAssetInteraction parameter, so each
     * cast below succeeds.
     */
    public final Object interaction;
    public final AssetDetailResponse.Asset asset;

    public MyAssetsClickListener(MyAssetsAdapter.Companion.IMyAssetInteraction iMyAssetInteraction, AssetDetailResponse.Asset asset, int kind) {
        this.kind = kind;
        this.interaction = iMyAssetInteraction;
        this.asset = asset;
    }

    @Override
    public final void onClick(View view) {
        AssetDetailResponse.Asset asset = this.asset;
        Object interaction = this.interaction;
        switch (this.kind) {
            // The asset must have an acknowledgement with an inner acknowledgement, because the id
            // chain is dereferenced without checks; this holds for every acknowledge case, 0 to 2
            // and 4 to 6.
            case 0:
                {
                    int marker = MyAssetsAdapter.MyAssetsCardViewHolder.initMarker;
                    ((MyAssetsAdapter.Companion.IMyAssetInteraction) interaction).acknowledgeAsset(asset.getId(), asset.getAcknowledgement().getAcknowledgement().getId(), false);
                    return;
                }
            case 1:
                {
                    int marker = MyAssetsAdapter.MyAssetsCardViewHolder.initMarker;
                    ((MyAssetsAdapter.Companion.IMyAssetInteraction) interaction).acknowledgeAsset(asset.getId(), asset.getAcknowledgement().getAcknowledgement().getId(), true);
                    return;
                }
            case 2:
                {
                    int marker = MyAssetsAdapter.MyAssetsCardViewHolder.initMarker;
                    ((MyAssetsAdapter.Companion.IMyAssetInteraction) interaction).acknowledgeAsset(asset.getId(), asset.getAcknowledgement().getAcknowledgement().getId(), true);
                    return;
                }
            // Opening passes the whole asset and reads no acknowledgement, so it works for assets
            // without one.
            case 3:
                {
                    int marker = MyAssetsAdapter.MyAssetsCardViewHolder.initMarker;
                    ((MyAssetsAdapter.Companion.IMyAssetInteraction) interaction).openAsset(asset);
                    return;
                }
            case 4:
                {
                    int marker = MyAssetsAdapter.MyAssetsNoCardViewHolder.initMarker;
                    ((MyAssetsAdapter.Companion.IMyAssetInteraction) interaction).acknowledgeAsset(asset.getId(), asset.getAcknowledgement().getAcknowledgement().getId(), false);
                    return;
                }
            case 5:
                {
                    int marker = MyAssetsAdapter.MyAssetsNoCardViewHolder.initMarker;
                    ((MyAssetsAdapter.Companion.IMyAssetInteraction) interaction).acknowledgeAsset(asset.getId(), asset.getAcknowledgement().getAcknowledgement().getId(), true);
                    return;
                }
            case 6:
                {
                    int marker = MyAssetsAdapter.MyAssetsNoCardViewHolder.initMarker;
                    ((MyAssetsAdapter.Companion.IMyAssetInteraction) interaction).acknowledgeAsset(asset.getId(), asset.getAcknowledgement().getAcknowledgement().getId(), true);
                    return;
                }
            // Kind 7 and any kind not listed, including negatives, land here and open the asset.
            default:
                {
                    int marker = MyAssetsAdapter.MyAssetsNoCardViewHolder.initMarker;
                    ((MyAssetsAdapter.Companion.IMyAssetInteraction) interaction).openAsset(asset);
                    return;
                }
        }
    }
}
