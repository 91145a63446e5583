/*
 * Wires fragments to their host's callbacks at the moment they attach to a FragmentManager. The
 * mode picks the host type. In mode 0 the host is the detail activity. In every other mode it is
 * the details fragment. A host of the wrong type makes the cast throw. The listener only sees
 * attaches that happen after it is registered, so it has to be added before those fragments
 * attach. Fragments that match no branch get no callbacks.
 */
package com.calvodex.sdp.ondemand.requests.details

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import com.calvodex.sdp.ondemand.requests.assigntechnician.view.AssignTechnicianDialogFragment
import com.calvodex.sdp.ondemand.requests.fieldsupdate.ChangeCustomerDialogFragment
import com.calvodex.sdp.ondemand.requests.fieldsupdate.IStatusUpdater
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.notes.AddNotesBottomSheetFragment
import com.calvodex.sdp.ondemand.utils.MessageReporter

/**
 * The host is untyped and is cast according to the mode each time a fragment attaches.
 */
class RequestDetailFragmentAttachListener(private val host: Any, private val mode: Int
) : FragmentOnAttachListener {

    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        when (mode) {
            0 -> {
                val activity = host as RequestDetailActivity
                // Branches are tested in order and the first type match wins. A fragment
                // implementing several of these types gets only the first matching hookup.
                when (fragment) {
                    is ModulesBottomSheetFragment -> fragment.moduleListener = activity

                    is AssignTechnicianDialogFragment -> fragment.setRequestAssignedListener(
                        activity
                    )

                    is RevertCancellationDialog -> fragment.listener = activity

                    is RequestRecreateDialog -> fragment.setRecreateListener(activity)
                    is IStatusUpdater -> {
                        // A non-Request result is passed as null; the fields are what the close
                        // dialog collected.
                        fragment.setOnStatusChanged { updated, fields ->
                            activity.moveSuccessful(updated as? RequestListResponse.Request, fields)
                        }
                    }

                    is AddNotesBottomSheetFragment -> {
                        // The sheet reports only a successful add.
                        fragment.setOnNoteAddListener { activity.onNoteAdded() }
                    }

                    is RequestDetailsFragment -> {
                        // The details fragment reports calendar events back to the activity.
                        fragment.setCalendarEventListener(activity)
                    }

                    is ChangeCustomerDialogFragment -> {
                        // The change-customer dialog pushes its detail updates straight to the
                        // activity.
                        fragment.requestDetailUpdater = activity
                    }                    

                    is MoveRequestDialogFragment -> {
                        fragment.moveRequestListeners = activity
                    }
                }
            }
            else -> {
                // In this mode only five fragment types are wired. Module sheets,
                // cancellation-revert, change-customer and move dialogs attached here stay
                // unconnected.
                val activity = host as RequestDetailsFragment
                when (fragment) {
                    is AssignTechnicianDialogFragment -> {
                        fragment.setRequestAssignedListener(activity)
                    }
                    is IStatusUpdater -> {
                        // In the fragment host, a successful status update reloads the request
                        // (the updater reports no failures).
                        fragment.updateStatus(RequestActionListener(activity, 2))
                    }
                    is AddNotesBottomSheetFragment -> {
                        // In this host, the notes sheet reports updates rather than adds, and the
                        // fragment reacts through noteUpdated.
                        fragment.setOnNoteUpdateListener { activity.noteUpdated() }
                    }
                    is AssociateRequestTagsBottomSheet -> {
                        // Only the fragment host handles the tags sheet.
                        fragment.handler = activity
                    }
                    is RequestRecreateDialog -> {
                        fragment.setRecreateListener(activity)
                    }
                }
            }
        }
    }
}
