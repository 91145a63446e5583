package com.calvodex.sdp.ondemand.asset.view

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.utils.BaseActivity
import kotlin.jvm.functions.Function1

// Observer callbacks of the asset request list; [type] picks which one runs.
class AssetRequestCallback(
    val fragment: AssetRequestFragment,
    val type: Int
) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        when (type) {
            0 -> {
                // A null list clears the adapter's contents.
                val list = it as List<*>?
                val callback = ScrollToTopRunnable(fragment, 2)
                // The runnable runs once the list diff has been applied, so scrolling acts on the
                // new items.
                fragment.adapter.submitList(list, callback)
            }

            else -> {
                val state = it as NetworkState?
                when (state?.status) {
                    Status.LOADING -> {
                        // Each state shows just one of loading, empty message or list, and hides
                        // the other two.
                        fragment.binding!!.loading.root.visibility = View.VISIBLE
                        fragment.binding!!.emptyMessage.root.visibility = View.GONE
                        fragment.binding!!.recyclerView.visibility = View.GONE
                    }

                    Status.SUCCESS -> {
                        fragment.binding!!.loading.root.visibility = View.GONE
                        fragment.binding!!.emptyMessage.root.visibility = View.GONE
                        fragment.binding!!.recyclerView.visibility = View.VISIBLE
                    }

                    Status.FAILED,
                    Status.INTERNET_FAILURE,
                    Status.OAUTH_FAILURE -> {
                        fragment.binding!!.loading.root.visibility = View.GONE
                        fragment.binding!!.emptyMessage.root.visibility = View.VISIBLE
                        fragment.binding!!.recyclerView.visibility = View.GONE
                        // Failures reuse the empty-message view to show the error text and image.
                        fragment.binding!!.emptyMessage.tvEmptyMessage.setText(state.message)
                        fragment.binding!!.emptyMessage.ivEmptyImage.setImageResource(state.imageRes)
                    }

                    null -> {

                    }
                    // Unlike the dialog callback, this cast throws if the host activity is not a
                    // BaseActivity, and the list views are left as they were.
                    Status.AUTHORIZATION_FAILED ->{
                        (fragment.activity as BaseActivity).handleSessionExpiry(state.message, true)
                    }
                }
            }
        }
    }
}
