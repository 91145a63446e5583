/*
 * Wires callbacks and listeners into approval fragments as they attach to a FragmentManager, and
 * mode chooses the host type. Mode 0 is for ApprovalDetailsActivity, 1 for
 * ApprovalLevelsListActivity, 2 for ApprovalLevelsListFragment and any other value for
 * PendingApprovalsFragment. The host is cast on each attach, so a host of the wrong type throws,
 * and fragments of types not listed for a mode are left untouched. It only affects fragments
 * attached after it is registered.
 */
package com.calvodex.sdp.ondemand.approval.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import com.calvodex.sdp.ondemand.approval.need_info.view.AddApprovalCommentReplyBottomSheetFragment
import com.calvodex.sdp.ondemand.approval.need_info.view.ApprovalCommentsListFragment
import com.calvodex.sdp.ondemand.solution.view.FilterChooserBottomSheet

class ApprovalFragmentAttachListener(
    private val host: Any,
    private val mode: Int,
) : FragmentOnAttachListener {

    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        when (mode) {
            0 -> {
                val activity = host as ApprovalDetailsActivity
                when (fragment) {
                    is ApprovalTakeActionBottomSheet -> {
                        // The take-action sheet gets an ApprovalDetailsCallback in mode 0, which
                        // sets the refresh result and finishes the activity.
                        fragment.onActionComplete = ApprovalDetailsCallback(activity, 0)
                    }

                    is SelectUserForApprovalDelegationBottomSheet -> {
                        // The activity itself serves as the confirmation dialog target and as the
                        // approval UI updater in the delegation flow.
                        fragment.confirmationDialog = activity
                    }

                    is DelegateApprovalConfirmationDialogFragment -> {
                        fragment.approvalUiUpdater = activity
                    }
                }
            }

            1 -> {
                val activity = host as ApprovalLevelsListActivity
                when (fragment) {
                    is ApprovalLevelsListFragment -> {
                        // The levels activity receives level events and comment-list events from
                        // its two fragment types.
                        fragment.levelListener = activity
                    }

                    is ApprovalCommentsListFragment -> {
                        fragment.iApprovalCommentsListInterface = activity
                    }
                }
            }

            2 -> {
                val fragment1 = host as ApprovalLevelsListFragment
                when (fragment) {
                    is SubmitForApprovalBottomSheet -> {
                        // Wraps the levels fragment in handler objects built with mode 1 for
                        // submit and take-action, while the delegation and reply fragments get the
                        // fragment itself.
                        fragment.onSubmitted = ApprovalLevelsHostResolver(fragment1, 1)
                    }
                    is ApprovalTakeActionBottomSheet -> {
                        fragment.onActionComplete = ApprovalLevelIdHandler(fragment1, 1)
                    }
                    is SelectUserForApprovalDelegationBottomSheet -> {
                        fragment.confirmationDialog = fragment1
                    }
                    is DelegateApprovalConfirmationDialogFragment -> {
                        fragment.approvalUiUpdater = fragment1
                    }
                    is AddApprovalCommentReplyBottomSheetFragment -> {
                        fragment.listener = fragment1
                    }
                }
            }

            else -> {
                val fragment1 = host as PendingApprovalsFragment
                when (fragment) {
                    is FilterChooserBottomSheet -> {
                        // The filter key is fixed and the second callback value is dropped, so
                        // only the selected position reaches the handler, which is created anew on
                        // each selection.
                        fragment.onFilterSelected = { position, _ -> ApprovalFilterChangeHandler(fragment1, 1)("pending_approval_filter", position) }
                    }
                    is ApprovalTakeActionBottomSheet -> {
                        // Mode 0 of PendingApprovalsCallback receives the take-action result for
                        // the pending list.
                        fragment.onActionComplete = PendingApprovalsCallback(fragment1, 0)
                    }
                    is SelectUserForApprovalDelegationBottomSheet -> {
                        fragment.confirmationDialog = fragment1
                    }
                    is DelegateApprovalConfirmationDialogFragment -> {
                        fragment.approvalUiUpdater = fragment1
                    }
                }
            }
        }
    }
}
