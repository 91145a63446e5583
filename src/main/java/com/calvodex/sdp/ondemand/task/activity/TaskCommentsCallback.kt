/*
 * Acts as a one-argument callback whose `kind` decides how the value it receives is handled. Kind
 * 0 passes a comment list to the comment adapter, and kind 1 shows or hides the progress dialog
 * according to a `NetworkState`. Kind 2 switches the loading, list, empty-message and add-button
 * views according to a `PaginationNetworkState`. Any other kind refreshes one adapter item at an
 * integer position. The incoming `Any?` is cast to the type its kind expects, so feeding a wrong
 * type throws `ClassCastException`. All effects go through the held `TaskCommentsActivity`: its
 * adapters, binding, `canAddComments` flag and progress and message helpers.
 */
package com.calvodex.sdp.ondemand.task.activity

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.requests.templates.view.PostedUiTask

class TaskCommentsCallback(
    val activity: TaskCommentsActivity,
    val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // The cast is non-nullable, so a null value throws; the element type is unchecked.
                val commentList = value as ArrayList<*>
                activity.commentAdapter.value?.apply {
                    // If the comment adapter's value is null, the list is dropped without effect.
                    submitComments(commentList, PostedUiTask(activity, 6))
                }
            }
            1 -> {
                val networkState = value as NetworkState?
                when (networkState?.status) {
                    // A null state is ignored, leaving any shown progress as it is.
                    null -> {}

                    Status.RUNNING -> {
                        val title = activity.getString(2131952833)
                        val message = activity.getString(2131952432)
                        // The progress stays visible until a later SUCCESS, failure or LOGOUT
                        // state hides it.
                        activity.showProgress(title, message)
                    }
                    Status.SUCCESS -> {
                        activity.hideProgress()

                    }
                    // The `!!` holds here because a non-null status implies a non-null state; each
                    // of these outcomes ends in a long snackbar with the state's message.
                    Status.FAILED, Status.EMPTY, Status.NO_NETWORK -> {
                        activity.hideProgress()
                        activity.showMessage(networkState!!.message, Snackbar.LENGTH_LONG)
                    }
                    // Logout shows the error view instead of a snackbar.
                    Status.LOGOUT -> {
                        activity.hideProgress()
                        activity.showErrorView(networkState!!.message, true)
                    }
                }
            }
            2 -> {
                val paginationNetWorkState = value as PaginationNetworkState?
                when (paginationNetWorkState?.status) {
                    null -> {}
                    PaginationStatus.RUNNING -> {
                        // Loading hides the list, the empty message and the add button; the
                        // swipe-refresh indicator is not touched here.
                        activity.binding.layLoading.root.visibility = View.VISIBLE
                        activity.binding.rvTaskComments.visibility = View.GONE
                        activity.binding.layEmptyMessage.root.visibility = View.GONE
                        activity.binding.fabAddComment.visibility =
                            View.GONE               //Hide the add FAB while loading
                    }

                    PaginationStatus.SUCCESS -> {
                        // Stops any pull-to-refresh spinner. The add button is then shown only if
                        // the activity allows adding comments.
                        activity.binding.swipeRefreshLayout.isRefreshing = false
                        activity.binding.layLoading.root.visibility = View.GONE
                        activity.binding.rvTaskComments.visibility = View.VISIBLE
                        activity.binding.layEmptyMessage.root.visibility = View.GONE
                        activity.binding.fabAddComment.visibility =
                            if (activity.canAddComments) View.VISIBLE else View.GONE
                        activity.loadingAdapter.value?.apply {
                            // The loading adapter always gets a one-element list holding the
                            // latest state, replacing whatever footer state it showed before.
                            submitList(mutableListOf(paginationNetWorkState))
                        }
                    }

                    // Same view changes as SUCCESS, except the swipe-refresh indicator is left
                    // unchanged.
                    PaginationStatus.LOADMORE, PaginationStatus.FAILED_LOADMORE -> {
                        activity.binding.layLoading.root.visibility = View.GONE
                        activity.binding.rvTaskComments.visibility = View.VISIBLE
                        activity.binding.layEmptyMessage.root.visibility = View.GONE
                        activity.binding.fabAddComment.visibility =
                            if (activity.canAddComments) View.VISIBLE else View.GONE
                        activity.loadingAdapter.value?.apply {
                            submitList(mutableListOf(paginationNetWorkState))
                        }
                    }

                    // Failure, no-network, empty and logout states show the empty layout in place
                    // of the list. The layout uses the state's own message and image.
                    PaginationStatus.FAILED, PaginationStatus.NO_NETWORK,
                    PaginationStatus.EMPTY, PaginationStatus.LOGOUT -> {
                        activity.binding.swipeRefreshLayout.isRefreshing = false
                        activity.binding.layEmptyMessage.root.visibility = View.VISIBLE
                        activity.binding.layLoading.root.visibility = View.GONE
                        activity.binding.rvTaskComments.visibility = View.GONE
                        // The `!!` holds because the matched status implies a non-null state.
                        activity.binding.layEmptyMessage.message.text = paginationNetWorkState!!.message
                        activity.binding.layEmptyMessage.icon.setImageResource(paginationNetWorkState.imageRes)
                        activity.binding.fabAddComment.visibility =
                            if (activity.canAddComments) View.VISIBLE else View.GONE

                        // A logout state additionally gets the error view on top of the empty
                        // layout.
                        if (paginationNetWorkState.status == PaginationStatus.LOGOUT)
                            activity.showErrorView(paginationNetWorkState.message, true)
                    }

                }
            }
            else -> {
                // Any kind outside 0–2 expects an `Int` position; null or another type throws.
                val position = value as Int
                activity.commentAdapter.value?.apply {
                    updateItem(position)
                }
            }
        }
    }
}
