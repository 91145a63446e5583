/*
 * Runs the action behind one request-detail menu entry against RequestDetailActivity. The action
 * is chosen by the caseIndex fixed when the listener is built, not by the clicked item. Most
 * branches first read the loaded request from activity.pagerViewModel.pendingState and show a
 * no-permission snackbar when it is null. They then check activity.isActionAllowed() and show a
 * no-network snackbar when it fails. Otherwise they start an activity, show a dialog or fragment,
 * or call a view model; confirmation dialogs pass the follow-up to RequestDetailDialogListener or
 * DialogClickHandler using action codes that differ from caseIndex.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.AddRequestWebViewActivity
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.assigntechnician.view.AssignTechnicianDialogFragment
import com.calvodex.sdp.ondemand.requests.details.share.view.RequestShareActivity
import com.calvodex.sdp.ondemand.requests.fieldsupdate.ChangeCustomerDialogFragment
import com.calvodex.sdp.ondemand.requests.fieldsupdate.RequestStatusCommentDialog
import com.calvodex.sdp.ondemand.requests.notes.AddNotesBottomSheetFragment
import com.calvodex.sdp.ondemand.requests.replyforward.model.RequestAction
import com.calvodex.sdp.ondemand.requests.replyforward.view.RequestReplyForwardActivity
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SDPUtil

/**
 * One instance serves one menu entry, since caseIndex is fixed per instance. Index 4 and any index
 * outside 0 to 17 become reply actions. The clicked MenuItem is never read, so attaching the wrong
 * index to an item silently runs another action.
 */
class MenuItemClickListener(val activity: RequestDetailActivity, val caseIndex: Int) : MenuItem.OnMenuItemClickListener {
    /**
     * Every branch returns true, so the menu always treats the click as consumed, even when only a
     * snackbar was shown.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when(caseIndex){
            0 -> {
                // Any null along the chain (no request, no due-by field, no value) gives null,
                // which isNullOrEmpty below treats the same as an empty string.
                val dueByTime = activity.pagerViewModel.pendingState.value?.dueByTime?.value
                // When calendar sync is off, the permission and option flow runs without checking
                // the due date; the missing-due-date message appears only when sync is on.
                if (AppDelegate.getInstance().isCalendarSyncEnabled()) {
                    if (!dueByTime.isNullOrEmpty()) {
                        // Passes true with dueByCalendarLauncher, while index 10 passes false with
                        // calendarLauncher; the flag and launcher pair decides which calendar flow
                        // the activity runs.
                        activity.addToCalendar(true, activity.dueByCalendarLauncher)
                    } else {
                        activity.showSnackBar(activity.binding.fab, activity.getString(R.string.calendar_due_date_not_set))
                    }
                } else {
                    activity.showCalendarOptionWithPermission()
                }
                return true
            }

            1 -> {
                // Unlike indexes 0, 4 and 10, this and most later branches need a loaded request;
                // a null request is reported as missing edit permission.
                val request = activity.pagerViewModel.pendingState.value
                if (request == null) {
                    activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_permission_to_edit_request))
                } else {
                    // A false result from isActionAllowed is always reported as no network
                    // connection, whatever the cause.
                    if (activity.isActionAllowed()) {
                        val forwardIntent = Intent(activity, RequestReplyForwardActivity::class.java)
                        // The safe call stores a null extra when the request has no display key,
                        // so the forward screen must accept a missing display id.
                        forwardIntent.putExtra("request_display_id", request.displayKey?.displayValue)
                        forwardIntent.putExtra(
                            "is_technician_requester_for_request",
                            activity.pagerViewModel.pendingState.value?.requester?.id == AppDelegate.getInstance().userDetails?.id
                        )
                        // The links list may be null at either level; any then yields null and the
                        // == true comparison turns that into false. Example: links null gives
                        // false, and a list holding a link named reply_all gives true.
                        forwardIntent.putExtra(
                            "is_reply_all_allowed",
                            activity.pagerViewModel.links?.links?.any { link ->
                                link.name == "reply_all"
                            } == true
                        )
                        // The extra key is request_type, but the value is the isServiceRequest
                        // boolean, so readers must fetch it as a boolean.
                        forwardIntent.putExtra("request_type", request.isServiceRequest)
                        forwardIntent.putExtra("request_id", request.id)
                        // The status goes through SDPUtil.toSDPObject before it is placed in the
                        // intent.
                        forwardIntent.putExtra("request_status", SDPUtil.toSDPObject(request.status))
                        // Only the ordinal is sent, so the receiver must map it back through the
                        // same RequestAction order; reordering the enum changes what the number
                        // means.
                        forwardIntent.putExtra("request_action", RequestAction.FORWARD.ordinal)
                        activity.startActivity(forwardIntent)
                    }else{
                        activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_network_connection))
                    }
                }
                return true
            }

            2 -> {
                val request = activity.pagerViewModel.pendingState.value
                if (request == null) {
                    activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_permission_to_edit_request))
                } else {
                    if (activity.isActionAllowed()) {
                        // True only for a technician user on a request with no recorded response
                        // time. It reads pendingState again rather than the local request, so both
                        // reads must see the same value.
                        val firstResponseRequired =  PermissionHandler.isTechnicianUser() &&
                                (activity.pagerViewModel.pendingState.value?.respondedTime == null)
                        val bNotes = AddNotesBottomSheetFragment()
                        val bundle = Bundle()
                        bundle.putString("request_id", request.id)
                        // Assignment is inferred only from whether a technician object is present.
                        bundle.putBoolean("is_request_assigned", request.technician != null)
                        bundle.putBoolean("show_first_response", firstResponseRequired)
                        bNotes.arguments = bundle
                        // Shown without a tag, so repeated taps can stack several note sheets,
                        // unlike index 9, which looks up its tag.
                        bNotes.show(activity.supportFragmentManager, null)
                    }else{
                        activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_network_connection))
                    }
                }
                return true
            }

            3 -> {
                val request = activity.pagerViewModel.pendingState.value
                if (request == null) {
                    activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_permission_to_edit_request))
                } else {
                    if (activity.isActionAllowed()) {
                        // The close dialog accepts a list of ids, so the single request is wrapped
                        // in a one-element list.
                        val requestIds = arrayListOf(request.id)

                        // When the closure popup is required, closing happens only after the
                        // dialog; otherwise the view model closes the request at once with a null
                        // first argument.
                        if (PermissionHandler.shouldShowPopupForClosure()) {
                            val fragment = RequestStatusCommentDialog.createCloseRequestDialog(
                                requestIds,
                                activity.pagerViewModel.isFirstLoad
                            )
                            fragment.show(activity.supportFragmentManager, null)
                        } else {
                            activity.actionsViewModel.closeRequest(
                                null,
                                requestId = request.id
                            )
                        }

                    } else {
                        activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_network_connection))
                    }
                }
                return true
            }

            4 -> {
                // Reply-all has no null-request or network check in this listener;
                // handleRequestAction must deal with those cases itself.
                activity.handleRequestAction(RequestAction.REPLY_ALL)
                return true
            }

            5 -> {
                if (activity.pagerViewModel.pendingState.value == null) {
                    activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_permission_to_edit_request))
                } else {
                    if (activity.isActionAllowed()) {
                        // pendingState was checked non-null just above, but id is read again and
                        // forced with !!, so a null id or a change to pendingState between the two
                        // reads throws here.
                        val requestId = activity.pagerViewModel.pendingState.value?.id
                        activity.pagerViewModel.followRequest(requestId!!)
                    }else{
                        activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_network_connection))
                    }
                }
                return true
            }

            6 -> {
                if (activity.pagerViewModel.pendingState.value == null) {
                    activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_permission_to_edit_request))
                } else {
                    if (activity.isActionAllowed()) {
                        // Deletion runs only after the user confirms; the positive button hands
                        // off to the shared dialog listener.
                        val alertDialog =
                            MaterialAlertDialogBuilder(activity, R.style.AlertDialogStyle)
                        alertDialog.setTitle(activity.getString(R.string.delete_request))
                        alertDialog.setMessage(activity.getString(R.string.are_you_sure_delete_request_msg))
                        alertDialog.setNegativeButton(activity.getString(R.string.applozic_cancel), null)
                        alertDialog.setPositiveButton(
                            activity.getString(R.string.applozic_ok),
                            RequestDetailDialogListener(activity, 6)
                        )
                        alertDialog.show()
                    } else {
                        activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_network_connection))
                    }
                }
                return true
            }

            7 -> {
                val request = activity.pagerViewModel.pendingState.value
                if (request == null) {
                    activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_permission_to_edit_request))
                } else {
                    if (activity.isActionAllowed()) {
                        // Moving requires a requester email; without one the user gets the
                        // no-access-to-add-request message instead.
                        if (!request.requester?.emailId.isNullOrEmpty()) {
                            val requestId =
                                activity.pagerViewModel.pendingState.value?.id!!
                            val dialog = MoveRequestDialogFragment()
                            dialog.arguments = bundleOf("request_id" to requestId)
                            // A fixed tag is used here, but no existing fragment is looked up
                            // first, so repeated taps can open more than one move dialog.
                            dialog.show(
                                activity.supportFragmentManager,
                                "move_request_dialog_fragment"
                            )
                        } else {
                            activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_access_to_add_request))
                        }
                    } else {
                        activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_network_connection))
                    }
                }
                return true
            }

            8 -> {
                val request = activity.pagerViewModel.pendingState.value
                if (request == null) {
                    activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_permission_to_edit_request))
                } else {
                    if (activity.isActionAllowed()) {
                        val intent = Intent(activity, RequestShareActivity::class.java)
                        intent.putExtra("module_type", "request")
                        intent.putExtra("module_item_id", request.id)
                        intent.putExtra("module_display_id", request.displayKey?.displayValue)
                        intent.putExtra("is_service_request", request.isServiceRequest)
                        activity.startActivity(intent)
                    }else{
                        activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_network_connection))
                    }
                }
                return true

            }

            9 -> {
                val request = activity.pagerViewModel.pendingState.value
                if (request == null) {
                    activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_permission_to_edit_request))
                } else {
                    if (activity.isActionAllowed()) {
                        // Looks up the dialog by the tag it is shown with below, so a second tap
                        // while it is open does nothing.
                        val existingFragment =
                            activity.supportFragmentManager
                                .findFragmentByTag("change_customer_tag")
                        // A fragment that exists under the tag but is not added, for example one
                        // being removed, is treated as absent and a new dialog is shown.
                        if (existingFragment == null || !existingFragment.isAdded) {
                            val dialog = ChangeCustomerDialogFragment()
                            dialog.arguments = bundleOf(
                                "request_id" to request.id,
                                "from_request_details" to true
                            )
                            dialog.show(
                                activity.supportFragmentManager,
                                "change_customer_tag"
                            )
                        }
                    } else {
                        activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_network_connection))
                    }
                }
                return true
            }

            10 -> {
                if (AppDelegate.getInstance().isCalendarSyncEnabled()) {
                    // Unlike index 0, no due date is needed; false selects the general calendar
                    // flow through calendarLauncher.
                    activity.addToCalendar(false, activity.calendarLauncher)
                } else {
                    activity.showCalendarOptionWithPermission()
                }
                return true
            }

            11 -> {
                if (activity.pagerViewModel.pendingState.value == null) {
                    activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_permission_to_edit_request))
                } else {
                    if (activity.isActionAllowed()) {
                        val alertDialog =
                            MaterialAlertDialogBuilder(activity, R.style.AlertDialogStyle)
                        alertDialog.setTitle(activity.getString(R.string.hold_request))
                        // The display value fills the placeholder in the hold description string.
                        alertDialog.setMessage(
                            String.format(
                                activity.getString(R.string.hold_request_description),
                                activity.pagerViewModel.pendingState.value?.displayKey?.displayValue
                            )
                        )
                        alertDialog.setNegativeButton(activity.getString(R.string.applozic_cancel), null)
                        alertDialog.setPositiveButton(
                            activity.getString(R.string.applozic_ok),
                            RequestDetailDialogListener(activity, 5)
                        )
                        alertDialog.show()
                    } else {
                        activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_network_connection))
                    }
                }
                return true
            }

            12 -> {
                if (activity.pagerViewModel.pendingState.value == null) {
                    activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_permission_to_edit_request))
                } else {
                    if (activity.isActionAllowed()) {
                        // Inflated with no parent, so the layout's root layout parameters are not
                        // applied; the dialog adopts the view via setView.
                        val view: View = LayoutInflater.from(activity)
                            .inflate(R.layout.edit_text_layout, null)
                        val alertDialog =
                            MaterialAlertDialogBuilder(activity, R.style.AlertDialogStyle)
                        val parent = view.findViewById<TextInputLayout>(R.id.request_field_input)
                        alertDialog.setView(view)
                        alertDialog.setTitle(activity.getString(R.string.mark_as_duplicate))
                        // The input layout is handed to DialogClickHandler with code 1, which
                        // carries out the duplicate marking when the positive button is pressed.
                        alertDialog.setPositiveButton(
                            activity.getString(R.string.mark_request),
                            DialogClickHandler(1, activity, parent)
                        )
                        alertDialog.setNegativeButton(activity.getString(R.string.applozic_cancel), null)
                        // Back presses and taps outside cannot dismiss this dialog; only Mark or
                        // Cancel close it.
                        alertDialog.setCancelable(false)
                        val dialog1 = alertDialog.create()
                        dialog1.show()
                    } else {
                        activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_network_connection))
                    }
                }
                return true
            }

            13 -> {
                if (activity.pagerViewModel.pendingState.value == null) {
                    activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_permission_to_edit_request))
                } else {
                    if (activity.isActionAllowed()) {
                        val alertDialog =
                            MaterialAlertDialogBuilder(activity, R.style.AlertDialogStyle)
                        alertDialog.setTitle(activity.getString(R.string.approve))
                        alertDialog.setMessage(
                            String.format(
                                activity.getString(R.string.approve_request),
                                activity.pagerViewModel.pendingState.value?.displayKey?.displayValue
                            )
                        )
                        alertDialog.setNegativeButton(activity.getString(R.string.applozic_cancel), null)
                        alertDialog.setPositiveButton(
                            activity.getString(R.string.applozic_ok),
                            RequestDetailDialogListener(activity, 7)
                        )
                        alertDialog.show()
                    } else {
                        activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_network_connection))
                    }
                }
                return true
            }

            14 -> {
                if (activity.pagerViewModel.pendingState.value == null) {
                    activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_permission_to_edit_request))
                } else {
                    if (activity.isActionAllowed()) {
                        val alertDialog =
                            MaterialAlertDialogBuilder(activity, R.style.AlertDialogStyle)
                        // The title reuses the approve string while the message uses the reject
                        // text; the follow-up action comes from code 8 below.
                        alertDialog.setTitle(activity.getString(R.string.approve))
                        alertDialog.setMessage(
                            String.format(
                                activity.getString(R.string.reject_request),
                                activity.pagerViewModel.pendingState.value?.displayKey?.displayValue
                            )
                        )
                        alertDialog.setNegativeButton(activity.getString(R.string.applozic_cancel), null)
                        alertDialog.setPositiveButton(
                            activity.getString(R.string.applozic_ok),
                            RequestDetailDialogListener(activity, 8)
                        )
                        alertDialog.show()
                    } else {
                        activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_network_connection))
                    }
                }
                return true
            }

            15 -> {
                val request = activity.pagerViewModel.pendingState.value

                if (request == null) {
                    activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_permission_to_edit_request))
                } else {
                    if (activity.isActionAllowed()) {


                        // With scheduled-request support the dedicated RevertCancellationDialog
                        // takes the id and display id; without it a plain confirmation dialog is
                        // shown.
                        if (AppDelegate.getInstance().isScheduledRequestFeatureSupportAvailable()) {
                            val revertCancellation = RevertCancellationDialog()
                            val bundle = Bundle()
                            bundle.putString("request_id", request.id)
                            bundle.putString("request_display_id", request.displayKey?.displayValue)
                            revertCancellation.arguments = bundle

                            // Shown without a tag, so nothing here stops two copies from opening.
                            revertCancellation.show(activity.supportFragmentManager, null)
                        }else{
                            val alertDialog = MaterialAlertDialogBuilder(activity, R.style.AlertDialogStyle)
                            alertDialog.setTitle(activity.getString(R.string.approve))
                            alertDialog.setMessage(
                                String.format(
                                    activity.getString(R.string.revert_cancellation_msg),
                                    activity.pagerViewModel.pendingState.value?.displayKey?.displayValue
                                )
                            )
                            alertDialog.setNegativeButton(activity.getString(R.string.applozic_cancel), null)
                            alertDialog.setPositiveButton(
                                activity.getString(R.string.applozic_ok),
                                RequestDetailDialogListener(activity, 9)
                            )
                            alertDialog.show()
                        }

                    } else {
                        activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_network_connection))
                    }
                }
                return true
            }

            16 -> {
                val request = activity.pagerViewModel.pendingState.value
                if (request == null) {
                    activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_permission_to_edit_request))
                } else {
                    if (activity.isActionAllowed()) {
                        val requestTemplate = activity.pagerViewModel.requestTemplate
                        // A missing template makes the tap do nothing, with no snackbar, because
                        // mandatory flags and the site field are read from the template.
                        if (requestTemplate != null) {
                            // Shown under the tag AddNotesBottomSheetFragment; code that finds
                            // fragments by tag sees this assign dialog under that name. A missing
                            // display value becomes an empty string through orEmpty.
                            AssignTechnicianDialogFragment.newInstance(
                                requestId = request.id,
                                requestDisplayId = request.displayKey?.displayValue.orEmpty(),
                                groupId = request.group?.id,
                                groupName = request.group?.name,
                                technicianId = request.technician?.id,
                                siteId = request.site?.id,
                                siteName = request.site?.name,
                                isServiceRequest = request.isServiceRequest,
                                RequestDetailsBusinessLogics.hasSiteField(requestTemplate),
                                isGroupMandatory = RequestDetailsBusinessLogics.isGroupMandatory(requestTemplate),
                                isTechnicianMandatory = RequestDetailsBusinessLogics.isTechnicianMandatory(requestTemplate)
                            )
                                .show(activity.supportFragmentManager, "AddNotesBottomSheetFragment")
                        }
                    } else {
                        activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_network_connection))
                    }
                }
                return true
            }

            17 -> {

                val request = activity.pagerViewModel.pendingState.value

                if (request == null) {
                    activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_permission_to_edit_request))
                } else {
                    if (activity.isActionAllowed()) {

                        // The renderAddRequestAsWebForm flag decides whether editing uses the
                        // web-form screen or the native form.
                        val featureStatus = AppDelegate.getInstance().requestDynamicFieldValues

                        if(featureStatus.renderAddRequestAsWebForm) {

                            val intent = Intent(activity, AddRequestWebViewActivity::class.java)
                            intent.putExtra("request_id", request.id)
                            intent.putExtra("action", "edit")
                            // Both edit paths launch through requestFormLauncher, so the activity
                            // receives the result the same way whichever form was used.
                            activity.requestFormLauncher.launch(intent)

                        }else{

                            val intent = Intent(activity, AddRequestActivity::class.java)
                            // Only the native form receives the template id; it is null when the
                            // request has no template.
                            intent.putExtra("template_id", request.template?.id)
                            intent.putExtra("request_id", request.id)
                            intent.putExtra("action", "edit")
                            activity.requestFormLauncher.launch(intent)
                        }

                    } else {
                        activity.showSnackBar(activity.binding.fab, activity.getString(R.string.no_network_connection))
                    }
                }
                return true
            }

            else -> {
                // Index 4 and every unmatched index end up in the single-recipient reply path,
                // with no checks in this listener.
                activity.handleRequestAction(RequestAction.REPLY)
                return true
            }
        }
    }

}
