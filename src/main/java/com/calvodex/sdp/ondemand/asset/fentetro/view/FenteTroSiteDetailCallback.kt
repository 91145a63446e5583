/*
 * Applies values from FenteTroSiteDetailActivity's view model, with the behaviour chosen by kind.
 * Kind 0 fills the site card. Kind 1 sends the mark-complete request. Kinds 2 and 3 flag the site
 * list for refresh when the call succeeds. Kinds 4 and 5 switch the complete option, the add-audit
 * button and the pending-assets link on or off. Kind 6 reloads the site details. Any other kind
 * reports a message. Values arrive as Any? and are cast in each branch, so kind must match the
 * type the source emits.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.fentetro.model.FenteTroSiteDetailResponse
import com.calvodex.sdp.ondemand.utils.MessageReporter
import com.calvodex.sdp.ondemand.utils.PermissionHandler

class FenteTroSiteDetailCallback(
    private val activity: FenteTroSiteDetailActivity,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(p: Any?) {
        when (kind) {
            0 -> {
                // A null configuration leaves every view untouched; the card and the pending
                // section become visible only after a non-null value.
                val configuration = p as FenteTroSiteDetailResponse.FenteTroSiteConfiguration?
                if (configuration != null) {
                    with(activity.binding) {
                        siteNameText.text = configuration.site.name
                        // A null siteSpecificPendingCount is shown as "0".
                        pendingCountText.text = (configuration.siteSpecificPendingCount ?: 0).toString()
                        siteRow.labelText.text = activity.getString(R.string.site_label)
                        statusRow.labelText.text = activity.getString(R.string.status_label)
                        instructionsRow.labelText.text = activity.getString(R.string.audit_instructions)
                        with(siteRow) {
                            valueText.text = configuration.site.name
                        }
                        with(instructionsRow) {
                            val isSiteSpecificTechnician = configuration.isSiteSpecificTechnician
                            // The if expression sets the instructions text and also yields the
                            // status that the status row shows.
                            val assignedStatus = if (!isSiteSpecificTechnician) {
                                valueText.text = configuration.instructions ?: activity.getString(R.string.no_instructions)
                                configuration.status
                            } else {
                                // The logged-in technician's own configuration takes precedence over the site's
                                val currentTechnician = configuration.fenteTroTechnicianConfigurations?.firstOrNull {
                                    // firstOrNull takes the first match. A null list, null entries
                                    // or no match all leave currentTechnician null, so the site's
                                    // own values are used.
                                    it?.technician?.id == PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid.toString()
                                }
                                // Instructions fall back in this order: technician, then site,
                                // then the no-instructions string. For example, a technician with
                                // null instructions and a site with "Check tags" shows "Check
                                // tags".
                                valueText.text = currentTechnician?.instructions ?: configuration.instructions
                                ?: activity.getString(R.string.no_instructions)
                                currentTechnician?.status ?: configuration.status
                            }
                            statusRow.valueText.text = assignedStatus.displayName

                        }
                        layPendingAssets.visibility = View.VISIBLE
                        cardView.visibility = View.VISIBLE
                    }
                }
            }
            1 -> {
                val comments = p as String?
                val technicianConfigurationId = activity.viewModel.technicianConfigurationId
                // Without a technician configuration id, nothing is sent and the list is not
                // flagged.
                if (technicianConfigurationId != null) {
                    // The flag is set before the request is sent, whatever its outcome.
                    activity.refreshSiteList = true
                    activity.viewModel.markAuditCompletedForSpecificSite(
                        activity.fenteTroId,
                        activity.siteConfigurationId,
                        technicianConfigurationId,
                        comments.orEmpty()
                    )
                }
            }
            2 -> {
                val success = p as Boolean
                if (success) {
                    activity.refreshSiteList = true
                    // Clearing the event after a success stops the same success from being handled
                    // again.
                    activity.viewModel.siteCompletionEvent.value = null
                }
            }
            3 -> {
                val success = p as Boolean
                if (success) {
                    activity.refreshSiteList = true
                    activity.viewModel.siteCompletionEvent.value = null
                }
            }
            4 -> {
                // Only an explicit true shows the icon; both null and false hide it.
                val showCompleteOption = p as Boolean?
                activity.binding.ivMarkAsComplete.visibility =
                    if (showCompleteOption == true) View.VISIBLE
                    else View.GONE
            }
            5 -> {
                val isEnabled = p as Boolean?
                activity.binding.btnAddAudit.visibility = when {
                    isEnabled == true -> View.VISIBLE
                    else -> View.GONE
                }
                // The pending-assets link needs add-audit enabled and search allowed. Otherwise
                // its listener is removed and the count is greyed out. For example, enabled true
                // with search not allowed gives a plain count that can't be clicked.
                if (isEnabled == true && activity.isSearchAssetsAllowed) {
                    activity.binding.pendingCountText.setTextColor(activity.getColor(R.color.actionable))
                    activity.binding.layPendingAssets.setOnClickListener(PendingAssetsClickListener(activity, 0))
                    activity.binding.layPendingAssets.isClickable = true
                } else {
                    activity.binding.pendingCountText.setTextColor(activity.getColor(R.color.white_two))
                    activity.binding.layPendingAssets.setOnClickListener(null)
                    activity.binding.layPendingAssets.isClickable = false
                }
            }
            6 -> {
                // The payload carries no data. Any emission reloads the details and links for the
                // current site.
                p as Void?
                activity.viewModel.getSiteDetailsAndLinks(activity.fenteTroId, activity.siteConfigurationId)
            }
            else -> {
                (p as MessageReporter).report(activity)
            }
        }
    }

}
