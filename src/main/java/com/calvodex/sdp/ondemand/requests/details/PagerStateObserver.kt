package com.calvodex.sdp.ondemand.requests.details

import android.widget.Toast
import androidx.core.view.isVisible
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status

internal class PagerStateObserver(private val receiver: RequestDetailActivity) : (NetworkState?) -> Unit {
    override fun invoke(networkState: NetworkState?) {
        with(receiver) {
            // A null state throws here, unlike the other observers, which treat null as a no-op.
            when (networkState!!.status) {
                Status.RUNNING -> {
                    binding.layoutLoading.loadingView.playAnimation()
                    binding.layoutLoading.loadingView.isVisible = true
                    binding.layoutLoading.root.isVisible = true
                }

                Status.SUCCESS -> {
                    binding.layoutLoading.loadingView.cancelAnimation()
                    binding.layoutLoading.loadingView.isVisible = false
                    binding.layoutLoading.root.isVisible = false
                    // The adapter's ids are replaced wholesale and the adapter is told its data set
                    // changed (the page count is its ids' size), so
                    // stale pages never survive a reload.
                    adapter.apply {
                        requestIds.clear()
                        requestIds.addAll(pagerViewModel.requestIds)
                        notifyDataSetChanged()
                    }
                    // Move to the page of the request this screen was opened for.
                    pagerViewModel.requestIds.forEachIndexed { index, id ->
                        if (id == intent.getStringExtra("request_id")) {
                            // Every matching index jumps without animation; with duplicate ids the
                            // last match wins, and with no match the pager stays put.
                            binding.viewPager.setCurrentItem(index, false)
                        }
                    }
                }

                // A failed or offline load closes the screen after showing the message.
                Status.FAILED, Status.NO_NETWORK -> {
                    showToast(networkState.message, Toast.LENGTH_SHORT)
                    finish()
                }

                else -> {
                    // no-op
                }
            }
        }
    }
}
