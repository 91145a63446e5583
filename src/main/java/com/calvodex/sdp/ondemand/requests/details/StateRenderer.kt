/*
 * Switches the details screen of RequestDetailsFragment between loading, content and error layouts
 * according to a NetworkState. Every view comes from the fragment's binding, so this must only run
 * while that binding is set. RUNNING and every status other than SUCCESS also clear the pager view
 * model's pending state, id and tag, while SUCCESS leaves them untouched.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status

class StateRenderer internal constructor(private val fragment: RequestDetailsFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // Unlike the other observers, this cast is non-null, so a null value throws here instead
        // of being ignored.
        val state = p1 as NetworkState
        val requestLoading = fragment.binding!!.details.loadingAnimation
        val errorLayout = fragment.binding!!.details.emptyMessage.root
        val errorIcon = fragment.binding!!.details.emptyMessage.icon
        val errorMessage = fragment.binding!!.details.emptyMessage.message
        val requestDetailsLayout = fragment.binding!!.details.secondaryContent
        val contentView = fragment.binding!!.details.contentView
        val retryOrLogoutButton = fragment.binding!!.details.emptyMessage.retryOrLogoutButton
        val latestConversationLayout = fragment.binding!!.details.conversationView
        when (state.status) {
            Status.RUNNING -> {
                // starts the loading animation
                requestLoading.playAnimation()
                requestLoading.visibility = View.VISIBLE
                errorLayout.visibility = View.GONE
                requestDetailsLayout.visibility = View.GONE
                contentView.visibility = View.GONE
                latestConversationLayout.visibility = View.GONE
                // Pending state, id and tag are reset at the start of each load, so nothing
                // recorded before it survives into the new one.
                fragment.pagerViewModel.apply {
                    pendingState.value = null
                    pendingId = null
                    pendingTag = null
                }
            }
            Status.SUCCESS -> {
                // stops the loading animation
                requestLoading.cancelAnimation()
                requestLoading.visibility = View.GONE
                errorLayout.visibility = View.GONE
                requestDetailsLayout.visibility = View.VISIBLE
                contentView.visibility = View.VISIBLE

                // The latest conversation is revealed only when one exists. When it is null the
                // view keeps the GONE set during RUNNING, and a view that was already visible is
                // not hidden here.
                if (fragment.viewModel().latestConversation.value != null) {
                    latestConversationLayout.visibility = View.VISIBLE
                }
            }
            else -> {
                val message = state.message
                // EMPTY shows the icon carried by the state. Any other status, such as FAILED or
                // NO_NETWORK, gets the generic error drawable. Both keep the retry-or-logout
                // button visible.
                if (state.status == Status.EMPTY) {
                    requestLoading.cancelAnimation()
                    requestLoading.visibility = View.GONE
                    errorLayout.visibility = View.VISIBLE
                    errorIcon.setImageResource(state.imageRes)
                    requestDetailsLayout.visibility = View.GONE
                    errorMessage.text = message
                    contentView.visibility = View.GONE
                    retryOrLogoutButton.visibility = View.VISIBLE
                    fragment.pagerViewModel.apply {
                        pendingState.value = null
                        pendingId = null
                        pendingTag = null
                    }
                }
                else {
                    requestLoading.cancelAnimation()
                    requestLoading.visibility = View.GONE
                    errorLayout.visibility = View.VISIBLE
                    errorIcon.setImageResource(R.drawable.ic_something_wrong_error)
                    requestDetailsLayout.visibility = View.GONE
                    errorMessage.text = message
                    contentView.visibility = View.GONE
                    retryOrLogoutButton.visibility = View.VISIBLE
                    fragment.pagerViewModel.apply {
                        pendingState.value = null
                        pendingId = null
                        pendingTag = null
                    }
                }
            }
        }
    }
}
