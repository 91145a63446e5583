/*
 * Routes many unrelated callbacks through one class: the constructor fixes a receiver and a
 * numeric kind, and each callback method casts the receiver to the type that kind expects before
 * acting on it. Swipe refresh reloads page 1 of a list, activity results push returned extras into
 * the waiting screen, and the RxJava methods forward to a Kotlin function stored as the receiver
 * and cast its result. Tab setup labels the two template tabs, and task completion closes an image
 * proxy. The only state is the two immutable fields, and a kind paired with a receiver of another
 * type throws ClassCastException on the first callback.
 */
package com.calvodex.sdp.ondemand.requests.templates.view

import android.app.Activity
import android.content.Intent
import android.text.Html

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.camera.core.SettableImageProxy
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calvodex.sdp.ondemand.R
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse
import com.calvodex.sdp.ondemand.requests.worklog.view.AddWorklogActivity
import com.calvodex.sdp.ondemand.requests.worklog.view.WorkLogActivity
import com.calvodex.sdp.ondemand.requests.worklog.view.WorkLogDetailFragment
import com.calvodex.sdp.ondemand.solution.view.SolutionDetailsActivity
import com.calvodex.sdp.ondemand.task.activity.TaskCommentsActivity
import com.calvodex.sdp.ondemand.task.bottomsheet.TaskCommentBottomSheet
import com.calvodex.sdp.ondemand.utils.SDPUtil

import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Function3

import java.util.Optional

/**
 * Shared callback object; [kind] selects which screen or mapper [receiver] is
 * and how the incoming callback is handled.
 */
class CallbackRouter(@JvmField val receiver: Any, @JvmField val kind: Int) :
    ActivityResultCallback<ActivityResult>,
    TabLayoutMediator.TabConfigurationStrategy,
    SwipeRefreshLayout.OnRefreshListener,
    Consumer<Any>,
    Function<Any, Any>,
    Function3<Any, Any, Any, Any>,
    OnCompleteListener<Any> {

    /**
     * Kinds 3 and 4 reload the first page with the fragment's current search text. Every other
     * kind, not just one value, assumes a TaskCommentsActivity.
     */
    override fun onRefresh() {
        val receiver = this.receiver
        when (kind) {
            3 -> {
                val fragment = receiver as RequestCategoryFragment
                fragment.viewModel.getServiceCatalogData(fragment.searchQuery, 1, false)
            }
            4 -> {
                val fragment = receiver as RequestTemplatesFragment
                fragment.viewModel.getIncidentTemplates(fragment.searchQuery, 1, false)
            }
            else -> (receiver as TaskCommentsActivity).loadComments(1, false)
        }
    }

    /**
     * Kind is ignored here, so any receiver used as a Consumer must be a one-argument Kotlin
     * function.
     */
    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any) {
        (receiver as (Any) -> Unit).invoke(t)
    }

    // The receiver maps the incoming value to the next stream (or an Optional for kind 15).
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): Any = when (kind) {
        // The cast checks the returned type at once. For example, a kind 15 function that returns
        // a SingleSource throws here instead of passing a wrong value downstream.
        15 -> (receiver as (Any) -> Any).invoke(t) as Optional<*>
        else -> (receiver as (Any) -> Any).invoke(t) as SingleSource<*>
    }

    /**
     * A three-value combiner that ignores kind. The receiver must take three arguments and return
     * a WorklogResponse, or the cast throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(t1: Any, t2: Any, t3: Any): Any =
        (receiver as (Any, Any, Any) -> Any).invoke(t1, t2, t3) as WorklogResponse

    /**
     * Kinds 2 and 6 act only on Activity.RESULT_OK; cancelled results
     * leave the screen untouched.
     */
    override fun onActivityResult(result: ActivityResult) {
        val receiver = this.receiver
        when (kind) {
            // The picked template's result data is handed back to whoever started
            // ChooseTemplateActivity unchanged, and then that screen closes.
            0 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    val activity = receiver as ChooseTemplateActivity
                    activity.setResult(Activity.RESULT_OK, data)
                    activity.finish()
                }
            }
            2 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    val activity = receiver as RaiseRequestActivity
                    // If the result has no data, request_id is put as null.
                    val intent = Intent(activity, RequestDetailActivity::class.java)
                    intent.putExtra("request_id", result.data?.getStringExtra("request_id"))
                    intent.putExtra("is_online_data", true)
                    activity.startActivity(intent)
                    activity.finish()
                }
            }
            6 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    val html = result.data?.getStringExtra("result_html_string")
                    val activity = receiver as AddWorklogActivity
                    activity.descriptionHtml = html
                    // A missing HTML extra shows empty text instead of failing, and flag 0 is the
                    // legacy parsing mode.
                    activity.binding.descriptionView.text = Html.fromHtml(activity.descriptionHtml ?: "", 0)
                }
            }
            7 -> {
                val activity = receiver as WorkLogActivity
                // The detail fragment is dismissed for every result code, including cancel, so it
                // never stays over the refreshed list.
                val fragment = activity.supportFragmentManager.findFragmentByTag("work_log_detail_fragment")
                if (fragment is WorkLogDetailFragment && fragment.isAdded) {
                    fragment.dismiss()
                }
                if (result.resultCode == Activity.RESULT_OK) {
                    activity.refreshWorkLogs()
                    // Both a missing extra and null result data give false.
                    val refreshRequest = result.data?.getBooleanExtra("refresh_request", false) ?: false
                    activity.refreshRequest = refreshRequest
                    if (refreshRequest) {
                        // The flag is written into the activity's own launch intent, so later
                        // reads of that intent see false.
                        activity.intent.putExtra("show_first_response", false)
                    }
                }
            }
            21 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    if (data != null) {
                        // A missing count formats as 0 on the badge.
                        val attachmentsCount = data.getIntExtra("attachments_count", 0)
                        (receiver as SolutionDetailsActivity).binding.attachmentBadge.badgeText.text =
                            SDPUtil.formatBadgeCount(attachmentsCount)
                    }
                }
            }
            else -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    val comment = result.data?.getStringExtra("result_html_string")
                    // This branch serves every kind not listed above. A null comment leaves the
                    // sheet as it was.
                    if (comment != null) {
                        val sheet = receiver as TaskCommentBottomSheet
                        sheet.comments = comment
                        sheet.displayComments()
                    }
                }
            }
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val fragment = receiver as ChooseTemplateCategoryFragment
        // Position 0 gets the all-templates label, and every other position gets the categories
        // label.
        tab.setText(if (position == 0) fragment.getString(R.string.all_templates) else fragment.getString(R.string.template_categories))
    }

    /**
     * Success and failure are treated alike, and the image proxy is closed either way.
     */
    override fun onComplete(task: Task<Any>) {
        (receiver as SettableImageProxy).close()
    }
}
