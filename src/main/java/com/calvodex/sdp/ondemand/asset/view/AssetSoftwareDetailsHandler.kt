/*
 * Applies one emitted value to the software details fragment, and the index given at construction
 * decides how the value is read. Index 0 reads the value as a list of software and replaces the
 * adapter's rows. Any other index reads it as a network state and sets the loading, list and
 * empty-message views. A null value leaves the screen unchanged in both branches. A LOGOUT state
 * passes its message to the host activity's logout handling.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.utils.BaseActivity

class AssetSoftwareDetailsHandler(private val fragment: AssetSoftwareDetailsFragment, private val index: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (index) {
            0 -> {
                val data = value as List<com.calvodex.sdp.ondemand.asset.model.WorkStationSoftwareResponse.Software>?
                data?.let {
                    with(fragment.softwareAdapter) {
                        // Clearing before adding replaces the rows rather than appending.
                        // notifyDataSetChanged redraws every row because no per-item change is
                        // reported.
                        this.list.clear()
                        this.list.addAll(it)
                        notifyDataSetChanged()
                    }
                }
            }
            else -> {
                // Each branch below sets all three views together, so only one of the loading
                // view, the list or the empty message is visible.
                val state = value as NetworkState?
                when (state?.status) {
                    Status.RUNNING -> {
                        fragment.layoutBinding!!.emptyMessage.root.visibility = View.GONE
                        fragment.layoutBinding!!.loading.root.visibility = View.VISIBLE
                        fragment.layoutBinding!!.recyclerView.visibility = View.GONE
                    }

                    Status.SUCCESS -> {
                        fragment.layoutBinding!!.emptyMessage.root.visibility = View.GONE
                        fragment.layoutBinding!!.loading.root.visibility = View.GONE
                        fragment.layoutBinding!!.recyclerView.visibility = View.VISIBLE
                    }

                    // These three outcomes share the empty-message view and differ only in the
                    // text and image resource carried by the state.
                    Status.NO_NETWORK, Status.EMPTY, Status.FAILED -> {
                        fragment.layoutBinding!!.emptyMessage.root.visibility = View.VISIBLE
                        fragment.layoutBinding!!.loading.root.visibility = View.GONE
                        fragment.layoutBinding!!.recyclerView.visibility = View.GONE
                        fragment.layoutBinding!!.emptyMessage.message.text = state.message
                        fragment.layoutBinding!!.emptyMessage.icon.setImageResource(state.imageRes)
                    }

                    // This assumes the fragment is attached to a BaseActivity; the cast throws
                    // otherwise.
                    Status.LOGOUT -> {
                        (fragment.activity as BaseActivity).handleLogout(state.message, true)
                    }

                    null -> {
                        // Do nothing
                    }
                }
            }
        }
    }
}
