/*
 * Handles clicks on the site detail activity, with action choosing the behaviour: 0 opens
 * PendingAssetsFragment, 1 goes back, 2 opens SearchAssetsFragment, 3 shows the completion
 * confirmation dialog, and any other value reloads site details and links through the view model.
 * Both fragment openers read the site from the view model's auditSiteConfiguration and pass the
 * audit id, the site configuration id and two intent extras as arguments. Actions 0 and 2 show a
 * new fragment on every click, while action 3 guards against stacking its dialog.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf

// Click handler shared by several views of the site detail screen; action picks the handler.
class PendingAssetsClickListener(private val activity: FenteTroSiteDetailActivity, private val action: Int) : View.OnClickListener
{
    override fun onClick(view: View?)
    {
        when(action) {
            0 -> {
                // This is null until the configuration has loaded; the site and customer ids below
                // then go into the bundle as null rather than failing.
                val auditSiteInfo =
                    activity.viewModel.auditSiteConfiguration.value?.site
                val pendingList = PendingAssetsFragment().apply {
                    // allowed_attachments_count falls back to 1 when the intent lacks that extra,
                    // and mandatory_fields is passed as null when it is absent.
                    arguments = bundleOf(
                        Pair("asset_audit_id", this@PendingAssetsClickListener.activity.fenteTroId),
                        Pair("audit_site_id", auditSiteInfo?.id),
                        Pair(
                            "asset_audit_site_configuration_id",
                            this@PendingAssetsClickListener.activity.siteConfigurationId
                        ),
                        Pair(
                            "mandatory_fields",
                            this@PendingAssetsClickListener.activity.intent.getStringArrayListExtra("mandatory_fields")
                        ),
                        Pair(
                            "allowed_attachments_count",
                            this@PendingAssetsClickListener.activity.intent.getIntExtra("allowed_attachments_count", 1)
                        ),
                        Pair("msp_customer_id", auditSiteInfo?.customer?.id)
                    )
                }
                pendingList.show(activity.supportFragmentManager, null)
            }
            1 -> {
                activity.onBackPressedDispatcher.onBackPressed()
            }
            2 -> {
                val siteInfo = activity.viewModel.auditSiteConfiguration.value?.site
                // Unlike action 0, this branch requires a loaded site: the !! throws
                // NullPointerException when site is null, before the fragment is built.
                val defaultSite = siteInfo?.toSDPSiteObject()!!
                val searchAssetsFrag = SearchAssetsFragment().apply {
                    arguments = Bundle().apply {
                        putString("asset_audit_id", this@PendingAssetsClickListener.activity.fenteTroId)
                        putString("asset_audit_site_configuration_id", this@PendingAssetsClickListener.activity.siteConfigurationId)
                        putStringArrayList("mandatory_fields", this@PendingAssetsClickListener.activity.intent.getStringArrayListExtra("mandatory_fields"))
                        putInt("allowed_attachments_count", this@PendingAssetsClickListener.activity.intent.getIntExtra("allowed_attachments_count", 1))
                        // isSearchAssetsAllowed and the converted default site are sent only by
                        // this branch, not by action 0.
                        putBoolean("is_search_assets_allowed", this@PendingAssetsClickListener.activity.isSearchAssetsAllowed)
                        putParcelable("default_site", defaultSite)
                        putString("msp_customer_id", siteInfo!!.customer?.id)
                    }
                }

                searchAssetsFrag.show(activity.supportFragmentManager, null)
            }
            3 -> {
                val dialogTag = "Audit_Mark_As_Completed_Confirmation_Dialog"
                val fragInstance =
                    activity.supportFragmentManager.findFragmentByTag(
                        dialogTag
                    )

                // A dialog already added under this tag blocks a second one, so repeated taps show
                // a single confirmation.
                if (fragInstance == null || !fragInstance.isAdded)
                {
                    AuditMarkAsCompleteDialog().show(
                        activity.supportFragmentManager,
                        dialogTag
                    )
                }
            }
            else -> {
                // The reload uses the activity's current fenteTroId and siteConfigurationId.
                activity.viewModel.getSiteDetailsAndLinks(
                    activity.fenteTroId,
                    activity.siteConfigurationId
                )
            }
        }
    }
}
