/*
 * Applies observed values to a change-stage bottom sheet by kind. Kind 0 hands a list of strings
 * to the sheet's adapter. Any other kind takes a NetworkState and shows exactly one of the loading
 * view, the list or the empty message.
 */
package com.calvodex.sdp.ondemand.task.bottomsheet

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.change.statuschange.ChangeStatusFieldOptionsAdapter

/**
 * kind is fixed at construction; p1 must be a List for kind 0 and a NetworkState or null
 * otherwise, or the cast throws.
 */
class ChangeStageStateObserver(
    val sheet: ChangeStageForAddTaskBottomSheet,
    val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> sheet.adapter
                .setItems(p1 as List<String>)

            else -> {
                (p1 as NetworkState?)?.let {
                    // A null state is ignored and the views keep their current visibility.
                    when (it.status) {
                        Status.RUNNING -> {
                            sheet.binding!!.recyclerView.visibility = View.GONE
                            sheet.binding!!.loading.root.visibility = View.VISIBLE
                            sheet.binding!!.emptyMessage.root.visibility = View.GONE
                        }

                        Status.SUCCESS -> {
                            sheet.binding!!.loading.root.visibility = View.GONE
                            sheet.binding!!.emptyMessage.root.visibility = View.GONE
                            sheet.binding!!.recyclerView.visibility = View.VISIBLE
                        }

                        else -> {
                            // Any status other than RUNNING and SUCCESS shows the state's message
                            // and icon in place of the list; LOGOUT also calls onLogout with that
                            // message after the views are set.
                            sheet.binding!!.recyclerView.visibility = View.GONE
                            sheet.binding!!.loading.root.visibility = View.GONE
                            sheet.binding!!.emptyMessage.root.visibility = View.VISIBLE
                            sheet.binding!!.emptyMessage.message.text = it.message
                            sheet.binding!!.emptyMessage.icon
                                .setImageResource(it.imageRes)
                            if (it.status == Status.LOGOUT)
                                sheet.onLogout(it.message)
                        }
                    }
                }
            }
        }
    }

}
