/*
 * Handles taps on the share screen's buttons. With kind 0 it acts only when the container holds a
 * RequestShareFragment, and otherwise opens one; any other kind acts as back navigation. On the
 * fragment it reads the share view model's fabAction. SHARE either shares at once or first shows a
 * warning when "all_technician" is chosen alongside individual technicians or groups. REMOVE_SHARE
 * always asks for confirmation first. The positive button of each dialog passes the follow-up work
 * to ShareDialogClickListener.
 */
package com.calvodex.sdp.ondemand.requests.details.share.view

import android.view.View

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntityType
import com.calvodex.sdp.ondemand.requests.details.share.viewmodel.RequestShareViewModel.Companion.FabAction

/**
 * kind 0 is the primary share button; every other value makes the tap behave like the system back
 * press.
 */
class ShareButtonClickListener(
    private val activity: RequestShareActivity,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        with(activity) {
            when (kind) {
                0 -> {

                    // Whatever currently fills the share container decides the path: a
                    // RequestShareFragment is acted on, and anything else, including an empty
                    // container, causes the fragment to be opened.
                    val fragment = supportFragmentManager.findFragmentById(R.id.request_share_container)

                    if (fragment is RequestShareFragment) {
                        // Both lines use binding!!, so they throw if the fragment's view binding
                        // is null; the toggle is deselected before any dialog or request starts.
                        fragment.binding!!.inputField.clearFocus()
                        fragment.binding!!.toggleView.isSelected = false

                        // A null fabAction, or any value other than SHARE and REMOVE_SHARE, does
                        // nothing.
                        when (fragment.shareViewModel.fabAction.value) {

                            FabAction.SHARE -> {
                                if (fragment.editViewModel.shareEntities.isNotEmpty()) {
                                    // The "all_technician" entry makes buildShareJson send
                                    // share_with_all and drop individual technician and group
                                    // entries, so the user is warned only when there are such
                                    // entries to lose.
                                    val containsAllTech = fragment.editViewModel.shareEntities.any {
                                        it.entityId == "all_technician"
                                    }
                                    if (containsAllTech) {
                                        val techCount = fragment.editViewModel.shareEntities.count {
                                            it.entityType == RequestShareEntityType.TECHNICIANS
                                        }
                                        val groupCount = fragment.editViewModel.shareEntities.count {
                                            it.entityType == RequestShareEntityType.TECHNICIAN_GROUPS
                                        }
                                        // Example: two technicians and no groups gives only
                                        // hasMultipleTech, so the multiple-technicians text is
                                        // shown. One technician and one group gives only
                                        // hasMultipleGroups. One technician and no groups shows no
                                        // dialog and shares straight away.
                                        val hasMultipleTech = techCount >= 2
                                        val hasMultipleGroups = groupCount >= 1
                                        val hasBoth = hasMultipleTech && hasMultipleGroups
                                        if (hasBoth || hasMultipleTech || hasMultipleGroups) {
                                            // The text is picked in order of precedence: both
                                            // counts, then technicians, then groups.
                                            val descriptionText = if (hasBoth) {
                                                fragment.getString(R.string.share_description_all_tech_multiple_tech_and_groups)
                                            } else if (hasMultipleTech) {
                                                fragment.getString(R.string.share_description_all_tech_multiple_tech)
                                            } else {
                                                fragment.getString(R.string.share_description_all_tech_multiple_groups)
                                            }
                                            MaterialAlertDialogBuilder(
                                                fragment.requireContext(),
                                                R.style.AlertDialog
                                            ).apply {
                                                a.d = fragment.getString(R.string.warning)
                                                a.f = descriptionText
                                                // Continue runs ShareDialogClickListener kind 0,
                                                // which removes entities from shareEntities,
                                                // rebuilds the chips and then shares.
                                                h(
                                                    fragment.getString(R.string.continue_btn),
                                                    com.calvodex.sdp.ondemand.requests.details.share.view.ShareDialogClickListener(
                                                        fragment,
                                                        0
                                                    )
                                                )
                                                f(
                                                    fragment.getString(R.string.cancel_btn),
                                                    com.calvodex.sdp.ondemand.activities.DismissDialogListener(
                                                        19
                                                    )
                                                )
                                                c()
                                            }
                                        } else {
                                            // With "all_technician" present but no other
                                            // technician or group entries to drop, the share is
                                            // sent without a warning.
                                            fragment.shareRequest()
                                        }
                                    } else {
                                        fragment.shareRequest()
                                    }
                                } else {
                                    // An empty selection shows a toast and sends no request.
                                    fragment.showToast(
                                        fragment.getString(R.string.no_items_to_share),
                                        0
                                    )
                                }
                            }

                            FabAction.REMOVE_SHARE -> {
                                // Confirmation before unsharing; the positive button uses
                                // ShareDialogClickListener kind 3, which falls into its else
                                // branch and calls removeRequestShare.
                                MaterialAlertDialogBuilder(
                                    fragment.requireContext(),
                                    R.style.AlertDialog
                                ).apply {
                                    i(R.string.warning)
                                    a.f = fragment.getString(R.string.confirmation_remove_share)
                                    h(
                                        fragment.getString(R.string.unshare_all),
                                        com.calvodex.sdp.ondemand.requests.details.share.view.ShareDialogClickListener(
                                            fragment,
                                            3
                                        )
                                    )
                                    f(
                                        fragment.getString(R.string.no),
                                        null
                                    )
                                    c()
                                }
                            }
                            else -> Unit
                        }
                    } else {
                        // Opens a new RequestShareFragment because the container does not hold one
                        // yet.
                        replaceFragment(RequestShareFragment(), "Request Share Fragment", true)
                    }
                }
                else -> onBackPressedDispatcher.onBackPressed()
            }
        }
    }
}
