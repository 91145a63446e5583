/*
 * Routes many unrelated callbacks through one class: the constructor pairs a target object with an
 * integer kind, and each interface method casts the target to the type that kind expects before
 * delegating to it. Activity results update a change-stage fragment, the change list, the
 * conversation list or the pending-tasks screen. Navigation and tab callbacks drive a bottom
 * drawer and the change-history tabs, and the three RxJava function shapes forward values to
 * request, mapping, merging and error-handling functions. A kind that does not match the target's
 * real type fails with a ClassCastException at the cast, so each instance must be built with a
 * matching pair.
 */
package com.calvodex.sdp.ondemand.baseactivity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calvodex.sdp.ondemand.R
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse
import com.calvodex.sdp.ondemand.change.detail.ResponseMapper
import com.calvodex.sdp.ondemand.change.detail.stages.ChangeStageDetailsFragment
import com.calvodex.sdp.ondemand.change.history.ChangeHistoryActivity
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.change.listing.view.ChangeListFragment
import com.calvodex.sdp.ondemand.conversation.model.ConversationDetailResponse
import com.calvodex.sdp.ondemand.conversation.model.NoteDetailsResponse
import com.calvodex.sdp.ondemand.conversation.view.ConversationListActivity
import com.calvodex.sdp.ondemand.conversation.viewmodel.ConversationRequestFunction
import com.calvodex.sdp.ondemand.conversation.viewmodel.ConversationsFetchFunction
import com.calvodex.sdp.ondemand.dashboard.NotificationApiCall
import com.calvodex.sdp.ondemand.dashboard.OAuthApiCall
import com.calvodex.sdp.ondemand.dashboard.mypendingtasks.MyPendingTasksAction
import com.calvodex.sdp.ondemand.dashboard.mypendingtasks.MyPendingTasksActivity
import com.calvodex.sdp.ondemand.dashboard.mypendingtasks.MyPendingTasksViewModel
import com.calvodex.sdp.ondemand.utils.toAttachment
import app.api.dispatch.ApiCallFunction
import app.assigntechnician.ViewModelRequestFunction
import app.dispatch.ApiRequestFunction
import app.dispatch.ResponseHandler
import app.dispatch.ResponseMerger
import app.dispatch.ResultDispatcher
import io.reactivex.SingleSource
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import java.util.Optional

/**
 * Each method picks its branch from kind, and kinds a method does not list fall to its else
 * branch, so an unlisted kind is handled as that method's last case.
 */
class ActivityResultCallback2(val target: Any, val kind: Int) : NavigationView.OnNavigationItemSelectedListener, ActivityResultCallback<ActivityResult>, TabLayoutMediator.TabConfigurationStrategy, Function<Any, Any>, BiFunction<Any, Any, Any>, Function3<Any, Any, Any, Any> {
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            1 -> {
                val data = result.data
                // Cancelled results and results without data leave the fragment unchanged.
                if (result.resultCode == Activity.RESULT_OK && data != null) {
                    // The module name may be null and is passed to the view model as it is.
                    val attachments = data.getParcelableArrayListExtra<AttachmentListResponse.Attachment>("attachments_list")
                    val moduleName = data.getStringExtra("push_notification_module_name")
                    if (attachments != null) {
                        // Each parcelled attachment is converted with toAttachment before the view
                        // model adds them; a missing list skips the update entirely.
                        val list = attachments.map { it.toAttachment() }
                        (target as ChangeStageDetailsFragment).viewModel.addAttachments(moduleName, list)
                    }
                }
            }
            4 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    if (data != null) {
                        val viewModel = (target as ChangeListFragment).listViewModel
                        val extras = data.extras
                        if (extras != null) {
                            // The !! throws if extras are present but carry no change_id, so the
                            // returning screen must always set it.
                            val changeId = extras.getString("change_id")!!
                            val changeJson = extras.getString("change")
                            val isDeleted = extras.getBoolean("change_deleted")
                            // The current value is copied into a new list, so edits do not touch
                            // the list observers already hold; a null value gives an empty copy,
                            // which then finds no match.
                            val list = ArrayList<ChangeListResponse.Change>()
                            val changesLiveData = viewModel.changeList
                            val currentList = changesLiveData.value
                            if (currentList != null) {
                                list.addAll(currentList)
                            }
                            // Example: with ids [a, b, c] and changeId b, index is 1; a deleted
                            // flag gives [a, c], otherwise b is replaced at position 1 by the
                            // change parsed from JSON, keeping the order. An id not in the list
                            // gives -1 and leaves the LiveData untouched.
                            val index = list.indexOfFirst { it.id == changeId }
                            if (index > -1) {
                                if (isDeleted) {
                                    list.removeAt(index)
                                } else {
                                    val change = Gson().fromJson(changeJson, ChangeListResponse.Change::class.java)
                                    list.removeAt(index)
                                    list.add(index, change)
                                }
                                changesLiveData.value = list
                            }
                        }
                    }
                }
            }
            9 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    // Refresh runs only when the returning screen explicitly sets
                    // refresh_conversation; a missing extra defaults to false.
                    if (data != null && data.getBooleanExtra("refresh_conversation", false)) {
                        val activity = target as ConversationListActivity
                        activity.refreshConversations()
                        if (data.hasExtra("request_status")) {
                            // API 33 and later use the class-typed getParcelableExtra overload,
                            // and older versions use the untyped one.
                            activity.viewModel.requestStatus = if (Build.VERSION.SDK_INT >= 33) {
                                data.getParcelableExtra("request_status", SDPObject::class.java)
                            } else {
                                data.getParcelableExtra<SDPObject>("request_status")
                            }
                            // Sent only when a status came back, this in-process broadcast tells
                            // listeners that request details should reload.
                            val intent = Intent("conversation_updated")
                            intent.putExtra("refresh_request_details", true)
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
                        }
                    }
                }
            }
            else -> {
                // Any kind other than 1, 4 and 9 is handled as the pending-tasks screen: the
                // refresh spinner is shown before loadTasks is called with 0.
                if (result.resultCode == Activity.RESULT_OK) {
                    val activity = target as MyPendingTasksActivity
                    activity.binding.swipeRefresh.isRefreshing = true
                    activity.loadTasks(0)
                }
            }
        }
    }

    /**
     * The drawer is dismissed first, then the item id goes to the listener if one is set;
     * returning true marks the selection as handled.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        val fragment = target as BottomNavigationDrawerFragment
        fragment.dismiss()
        // Only notify when a different item than the current one was picked
        if (!menuItem.isChecked) {
            fragment.navMenuItemSelectedListener?.selectItem(menuItem.itemId)
        }
        return true
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val context: Context = target as ChangeHistoryActivity
        // Position 0 gets the history label and position 1 the comments label; any higher position
        // keeps whatever text the tab already has.
        if (position != 0) {
            if (position == 1) {
                tab.text = context.getString(R.string.comments)
            }
        } else {
            tab.text = context.getString(R.string.history)
        }
    }

    /**
     * Each numbered kind forwards t1 to its target function and casts the result to the type the
     * chain expects: a SingleSource for request steps, a mapped note or notification, an Optional,
     * or Unit. A wrong return type therefore fails here with a ClassCastException.
     */
    override fun apply(t1: Any): Any {
        return when (kind) {
            3 -> (target as ApiCallFunction).invoke(t1) as SingleSource<*>
            7 -> (target as ViewModelRequestFunction).invoke(t1 as String) as SingleSource<*>
            8 -> (target as ApiRequestFunction).invoke(t1) as SingleSource<*>
            10 -> (target as ConversationRequestFunction).invoke(t1) as SingleSource<*>
            11 -> (target as ConversationRequestFunction).invoke(t1) as SingleSource<*>
            12 -> (target as ResponseMapper).invoke(t1) as NoteDetailsResponse.Note
            13 -> (target as ConversationsFetchFunction).invoke(t1) as SingleSource<*>
            14 -> (target as ApiRequestFunction).invoke(t1) as SingleSource<*>
            16 -> (target as ResponseMapper).invoke(t1) as ConversationDetailResponse.Notification
            18 -> (target as ResultDispatcher).invoke(t1) as SingleSource<*>
            20 -> (target as ResponseMapper).invoke(t1) as Optional<*>
            21 -> (target as ResponseMapper).invoke(t1) as Optional<*>
            22 -> (target as NotificationApiCall).invoke(t1) as SingleSource<*>
            23 -> (target as OAuthApiCall).invoke(t1) as SingleSource<*>
            24 -> (target as NotificationApiCall).invoke(t1) as SingleSource<*>
            25 -> (target as OAuthApiCall).invoke(t1) as SingleSource<*>
            26 -> (target as ResultDispatcher).invoke(t1) as SingleSource<*>
            28 -> (target as MyPendingTasksAction).invoke(t1) as Unit
            else -> {
                // Every unlisted kind treats t1 as a Throwable and passes it to the pending-tasks
                // view model with false as the second argument, then returns Unit.
                val e = t1 as Throwable
                (target as MyPendingTasksViewModel).handleTaskListError(e, false)
                Unit
            }
        }
    }

    /**
     * Kind 15 casts the merged result of the two values to a notification; every other kind casts
     * it to a note.
     */
    override fun apply(t1: Any, t2: Any): Any {
        return when (kind) {
            15 -> (target as ResponseMerger).invoke(t1, t2) as ConversationDetailResponse.Notification
            else -> (target as ResponseMerger).invoke(t1, t2) as NoteDetailsResponse.Note
        }
    }

    /**
     * Every kind forwards the three values to the ResponseHandler; kind is not consulted here.
     */
    override fun apply(t1: Any, t2: Any, t3: Any): Any {
        (target as ResponseHandler).invoke(t1, t2, t3)
        // The handler's result is discarded; true is returned as a constant value for the
        // Function3 chain.
        return true
    }
}
