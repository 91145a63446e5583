/*
 * Builds RecyclerView adapters on request for two screens, chosen by caseId. Case 0 makes an
 * attachment header whose callback targets openAttachmentFileChooser on
 * AddNewlyIdentifiedAssetActivity. Case 1 stacks that activity's form, header and attachment
 * adapters in one ConcatAdapter. Any other value joins a MyAuditedAssetsFragment's asset list with
 * its footer. The owner is held as Object and cast in each case, so a caseId paired with the wrong
 * owner type throws ClassCastException on invoke.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view;

import androidx.recyclerview.widget.ConcatAdapter;

import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AttachmentHeaderAdapter;
import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AuditAssetListAdapter;

import kotlin.jvm.functions.Function0;

public final class AuditAdaptersProvider implements Function0 {
    // Selects which adapter this instance creates; owner is the activity or fragment it belongs to.
    public final int caseId;
    public final Object owner;

    public AuditAdaptersProvider(Object obj, int caseId) {
        this.caseId = caseId;
        this.owner = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                return new AttachmentHeaderAdapter(false, new AddNewlyIdentifiedAssetActivity$attachmentHeaderAdapter$2$1(0,
                        (AddNewlyIdentifiedAssetActivity) this.owner, AddNewlyIdentifiedAssetActivity.class, "openAttachmentFileChooser",
                        "openAttachmentFileChooser()V", 0));
            case 1:
                // Reading attachmentHeaderAdapterLazy creates the header on first use, and the
                // ConcatAdapter shows its parts in argument order: form, then header, then
                // attachments.
                return new ConcatAdapter(((AddNewlyIdentifiedAssetActivity) this.owner).editAssetFormAdapter, (AttachmentHeaderAdapter) ((AddNewlyIdentifiedAssetActivity) this.owner).attachmentHeaderAdapterLazy.getValue(), ((AddNewlyIdentifiedAssetActivity) this.owner).auditAttachmentsAdapter);
            default:
                return new ConcatAdapter((AuditAssetListAdapter) ((MyAuditedAssetsFragment) this.owner).auditAssetListAdapterLazy.getValue(), ((MyAuditedAssetsFragment) this.owner).footerAdapter);
        }
    }
}
