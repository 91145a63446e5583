/*
 * Adapts one target object to three callback roles chosen by an integer type: an RxJava Function,
 * an activity result callback and a tab title strategy. apply casts the target to a function and
 * checks the type of its result for each case. onActivityResult either refreshes tasks or adds
 * returned attachments, and onConfigureTab labels association tabs. The type must match the
 * target's class, or the casts throw ClassCastException.
 */
package com.calvodex.sdp.ondemand.change.detail

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeDetailResponse
import com.calvodex.sdp.ondemand.utils.toAttachmentItem
import io.reactivex.SingleSource
import io.reactivex.functions.Function

class DelegatingCallback(
    private val target: Any,
    private val type: Int
) : TabLayoutMediator.TabConfigurationStrategy, Function<Any, Any>, ActivityResultCallback<ActivityResult> {
    /**
     * Types 1 and 2 expect an AssociationsQueryFunction and a String input, and every other type
     * treats the target as a one-argument function. The result cast only checks the returned type,
     * so type 6 throws unless a ChangeDetailResponse comes back.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): Any = when (type) {
        1, 2 -> {
            val id = t as String
            (target as AssociationsQueryFunction).invoke(id) as SingleSource<*>
        }
        5, 13 -> {
            (target as (Any) -> Any).invoke(t) as SingleSource<*>
        }
        6 -> {
            (target as (Any) -> Any).invoke(t) as ChangeDetailResponse
        }
        7 -> {
            (target as (Any) -> Any).invoke(t) as ChangeDetailResponse
        }
        8 -> {
            (target as (Any) -> Any).invoke(t) as SingleSource<*>
        }
        9, 10, 11, 12 -> {
            (target as (Any) -> Any).invoke(t) as Unit
        }
        14 -> {
            (target as (Any) -> Any).invoke(t) as Pair<*, *>
        }
        15 -> {
            (target as (Any) -> Any).invoke(t) as SingleSource<*>
        }
        16 -> {
            (target as (Any) -> Any).invoke(t) as SingleSource<*>
        }
        else -> {
            (target as (Any) -> Any).invoke(t) as SingleSource<*>
        }
    }

    override fun onActivityResult(result: ActivityResult) {
        when (type) {
            // Type 3 needs a ChangeDetailActivity target and refreshes the tasks list only on
            // RESULT_OK, and only if such a fragment is found.
            3 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    (target as ChangeDetailActivity).findTasksListFragment()?.refreshTasks()
                }
            }
            else -> {
                // Every other type needs a ChangeDetailFragment target; a cancelled result, one
                // with no data or one with no attachments_list extra is ignored.
                val data = result.data
                if (result.resultCode == Activity.RESULT_OK && data != null) {
                    val attachments = data.getParcelableArrayListExtra<AttachmentListResponse.Attachment>("attachments_list")
                    val moduleName = data.getStringExtra("push_notification_module_name")
                    if (attachments != null) {
                        // Each returned attachment is converted, and the list is added under the
                        // module name from the intent, which may be null.
                        val list = attachments.map { it.toAttachmentItem() }
                        (target as ChangeDetailFragment).viewModel.addAttachments(moduleName, list)
                    }
                }
            }
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Labels come from the activity's tabTypes at the same position, and an unknown type
        // string leaves the tab without text.
        when ((target as ChangeAssociationsActivity).tabTypes[position]) {
            "show_requests_caused_by_change" -> tab.setText(R.string.requests_caused_by_change)
            "show_requests_initiated_change" -> tab.setText(R.string.requests_initiated_change)
        }
    }
}
