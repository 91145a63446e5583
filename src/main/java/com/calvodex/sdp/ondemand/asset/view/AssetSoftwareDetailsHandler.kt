package com.calvodex.sdp.ondemand.asset.view

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.utils.BaseActivity

/**
 * Observer shared between two sources: index 0 receives the software list and any other index
 * receives the NetworkState.
 */
class AssetSoftwareDetailsHandler(private val fragment: AssetSoftwareDetailsFragment, private val index: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (index) {
            0 -> {
                // Unchecked cast; a null value leaves the current list untouched.
                val data = value as List<SoftwareDetails>?
                data?.let {
                    with(fragment.softwareDetailsAdapter) {
                        this.softwareList.clear()
                        this.softwareList.addAll(it)
                        // The whole list is replaced, so every row is redrawn.
                        notifyDataSetChanged()
                    }
                }
            }
            else -> {
                // Every branch dereferences binding with !!, so this must only run while the
                // fragment's view exists.
                val state = value as NetworkState?
                when (state?.status) {
                    Status.RUNNING -> {
                        fragment.binding!!.emptyMessage.root.visibility = View.GONE
                        fragment.binding!!.loading.root.visibility = View.VISIBLE
                        fragment.binding!!.recyclerView.visibility = View.GONE
                    }

                    Status.SUCCESS -> {
                        fragment.binding!!.emptyMessage.root.visibility = View.GONE
                        fragment.binding!!.loading.root.visibility = View.GONE
                        fragment.binding!!.recyclerView.visibility = View.VISIBLE
                    }

                    // Error, empty and failed all share the empty view, which shows the state's
                    // own message and image.
                    Status.ERROR, Status.EMPTY, Status.FAILED -> {
                        fragment.binding!!.emptyMessage.root.visibility = View.VISIBLE
                        fragment.binding!!.loading.root.visibility = View.GONE
                        fragment.binding!!.recyclerView.visibility = View.GONE
                        fragment.binding!!.emptyMessage.message.text = state.message
                        fragment.binding!!.emptyMessage.icon.setImageResource(state.imageRes)
                    }

                    Status.LOGOUT -> {
                        (fragment.activity as BaseActivity).logout(state.message, true)
                    }

                    null -> {
                        // Do nothing
                    }
                }
            }
        }
    }
}
