/*
 * Handles several tap targets on the request details screen, chosen by index. Index 0 opens the
 * tag association sheet, 1 reloads the request, 2 refetches details and summary, and any other
 * index asks whether to stop a timer. The timer dialog's two buttons are TimerDialogClickListener
 * instances: one deletes the timer, the other only reloads.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.view.View
import androidx.core.os.bundleOf
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R

class RequestTagsClickListener(private val fragment: RequestDetailsFragment, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {

        when (index) {
            0 -> {
                val associateTagsFrag =
                    fragment.childFragmentManager.findFragmentByTag("request_tag_bottom_sheet")
                // Looking up the sheet by its tag stops repeated taps from stacking a second sheet
                // while one is already added.
                if (associateTagsFrag == null || !associateTagsFrag.isAdded) {
                    // If the request has not loaded yet, the tap does nothing.
                    fragment.viewModel.requestLiveData.value?.let {
                        val associateTagsLink =
                            fragment.viewModel.links?.links?.find { link -> link.method == "put" && link.name == "associate_tags" }
                        AssociateRequestTagsBottomSheet().apply {
                            val bundle = bundleOf(
                                "request_key" to Gson().toJson(it),
                                "associate_tags_allowed" to (associateTagsLink != null)
                            )
                            arguments = bundle
                        }.show(
                            fragment.childFragmentManager,
                            "request_tag_bottom_sheet"
                        )
                    }
                }
            }
            1 -> {
                fragment.reloadRequest()
            }
            2 -> {
                fragment.viewModel.getRequestDetailsAndSummary(
                    fragment.requestId,
                    false
                )
            }
            else -> {
                val alertDialog = MaterialAlertDialogBuilder(
                    fragment.requireContext(),
                    R.style.MatDialogStyle
                )
                alertDialog.setTitle(fragment.getString(R.string.mobile_cdstimer_dialog_title))
                alertDialog.setMessage(fragment.getString(R.string.mobile_cdstimer_dialog_message))
                alertDialog.setPositiveButton(
                    fragment.getString(R.string.stop_timer),
                    TimerDialogClickListener(fragment, 0)
                )
                alertDialog.setNegativeButton(
                    fragment.getString(R.string.stop_later),
                    TimerDialogClickListener(fragment, 1)
                )
                alertDialog.show()
            }
        }
    }
}
