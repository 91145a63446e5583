/*
 * Reports a click on an audited asset row to the adapter's asset interaction, passing that row's
 * asset.
 */
package fentetro;

import android.view.View;

import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AuditAssetListAdapter;
import com.calvodex.sdp.ondemand.asset.fentetro.model.ExtendedAssetInfoUiModel;

public final class AssetClickListener implements View.OnClickListener {

    // Both click variants perform the same action.
    public final int mode;
    public final AuditAssetListAdapter adapter;
    public final ExtendedAssetInfoUiModel.AuditedAssets assets;

    public AssetClickListener(AuditAssetListAdapter auditAssetListAdapter, ExtendedAssetInfoUiModel.AuditedAssets auditedAssets, int mode) {
        this.mode = mode;
        this.adapter = auditAssetListAdapter;
        this.assets = auditedAssets;
    }

    public void onClick(View view) {
        // The interaction is read from the adapter at click time, not stored here, so one set or
        // cleared after the row is bound is honoured; when it is null the click is dropped.
        AuditAssetListAdapter.IAssetListInteraction iAssetListInteraction = this.adapter.interaction;
        if (iAssetListInteraction != null) {
            iAssetListInteraction.onAssetClick(this.assets.getAsset());
        }
    }
}
