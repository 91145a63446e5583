/*
 * Routes clicks on TechnicianAssetAuditsActivity's controls by caseId. Case 0 opens the audit
 * filter bottom sheet, case 1 calls the activity's h().d(), and any other value opens the customer
 * chooser bottom sheet. Each sheet is first looked up by its tag, so a second tap while one is
 * showing does not stack another copy.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.calvodex.sdp.ondemand.msp.CustomerChooserBottomSheetFragment;
import com.calvodex.sdp.ondemand.solution.view.FilterChooserBottomSheet;

public final class TechnicianAuditsClickListener implements View.OnClickListener {
    // Selects which click action this instance runs.
    public final int caseId;
    public final TechnicianAssetAuditsActivity activity;

    public TechnicianAuditsClickListener(TechnicianAssetAuditsActivity technicianAssetAuditsActivity, int caseId) {
        this.caseId = caseId;
        this.activity = technicianAssetAuditsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Fragment findFragmentByTag;
        switch (this.caseId) {
            case 0:
                TechnicianAssetAuditsActivity filterActivity = this.activity;
                findFragmentByTag = filterActivity.getSupportFragmentManager().findFragmentByTag("search_asset_audit_filter_dialog");
                // The sheet is shown only when no fragment has the tag or the one found is not
                // added. It receives a string resource as title, the activity's filterList, a key
                // different from the dialog tag, and false as the last argument.
                if (findFragmentByTag == null || !findFragmentByTag.isAdded()) {
                    FilterChooserBottomSheet.Companion.newInstance(filterActivity.getString(2131953602), filterActivity.filterList,
                            "search_asset_audits_filter", false).show(filterActivity.getSupportFragmentManager(), "search_asset_audit_filter_dialog");
                }
                return;
            case 1:
                TechnicianAssetAuditsActivity technicianAssetAuditsActivity = this.activity;
                technicianAssetAuditsActivity.h().d();
                return;
            default:
                TechnicianAssetAuditsActivity technicianAssetAuditsActivity2 = this.activity;
                findFragmentByTag = technicianAssetAuditsActivity2.getSupportFragmentManager().findFragmentByTag("customer_bottom_sheet_tag");
                // This is the same guard as the filter case, written as an early return; the
                // chooser is then created with null and true.
                if (findFragmentByTag != null && findFragmentByTag.isAdded()) {
                    return;
                }
                CustomerChooserBottomSheetFragment.Companion.newInstance(null, true).show(technicianAssetAuditsActivity2.getSupportFragmentManager(), "customer_bottom_sheet_tag");
                return;
        }
    }
}
