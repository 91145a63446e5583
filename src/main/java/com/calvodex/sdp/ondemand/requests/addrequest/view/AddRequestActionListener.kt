/*
 * Handles clicks for several actions on the add-request screen, choosing the action from the id
 * given at construction rather than from the clicked view. Each branch works through the activity,
 * using its view models, loading dialog and fragment manager. Ids 0 to 5 open the save dialog, run
 * the back-press handler, submit the form, show cost details, open the file chooser or open the
 * requester picker. Any other id opens the requester sub-fields sheet.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.DismissDialogListener
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.attachments.view.FileChooserBottomSheetFragment
import com.calvodex.sdp.ondemand.utils.getStringValue

class AddRequestActionListener(private val activity: AddRequestActivity, private val id: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (id) {

                0 -> {

                    // The positive button hands off to AddRequestDialogClickListener with code 0
                    // to save locally, and the negative button is wired to DismissDialogListener
                    // with code 11.
                    MaterialAlertDialogBuilder(activity, R.style.MaterialCustomAddRequestAlertDialogTheme).apply {
                        setTitle(activity.getString(R.string.alert_dialog_title_save_request_form))
                        setMessage(activity.getString(R.string.alert_dialog_body_request_form_save_options))
                        setPositiveButton(activity.getString(R.string.alert_dialog_button_request_form_local_save), AddRequestDialogClickListener(activity, 0))
                        setNegativeButton(activity.getString(R.string.cancel), DismissDialogListener(11))
                        show()
                    }

                }
                1 -> {
                    activity.backPressHandler.handle()
                }

                2 -> {
                    // The tap is ignored while a field-change rule is running, while a loading
                    // dialog is showing, or while the add-request network call is RUNNING, so a
                    // tap during any of these does not start another submit.
                    if (activity.fafrViewModel.isFieldChangeRunning) return
                    if (activity.loadingDialog?.isShowing == true) return
                    if (activity.addRequestViewModel.networkState.value?.status == Status.RUNNING) return
                    activity.fafrViewModel.executeOnFormSubmitRuleAndTriggerSaveRequest()
                }
                3 -> {
                    CostDetailsBottomSheet().show(activity.supportFragmentManager, "BottomsheetCostDetails")
                }
                4 -> {
                    FileChooserBottomSheetFragment().show(activity.supportFragmentManager,null)
                }
                5 -> {
                    val metadata = activity.addRequestViewModel.requestMetaInfo
                    val field = metadata?.fields?.get("requester")
                    val portalId = activity.addRequestViewModel.getRequestedPortalId()
                    val title = activity.getString(R.string.ph_select_requester)
                    val requestId = activity.addRequestViewModel.requester?.id
                    // The requester field and its href must be present in the request metadata, or
                    // this !! throws a NullPointerException before the picker opens.
                    val pickListUrl = field?.getStringValue("href")!!
                    PickListPaginationBottomSheet.newInstance(portalId, "requester", title, requestId, pickListUrl, null, null, false, null).show(activity.supportFragmentManager,null)
                }
                else -> {
                    // Reached for every id outside 0 to 5.
                    val requesterSubFieldsInfoBottomSheet = RequesterSubFieldsInfoBottomSheet()
                    requesterSubFieldsInfoBottomSheet.show(activity.supportFragmentManager, null)
                }
            }
        }
    }
