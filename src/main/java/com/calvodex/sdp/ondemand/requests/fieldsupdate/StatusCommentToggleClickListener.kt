package com.calvodex.sdp.ondemand.requests.fieldsupdate

import android.view.View
import com.calvodex.sdp.ondemand.utils.hideKeyboard

/**
 * Click listener used by [RequestStatusCommentDialog]. Mode [MODE_DETAIL] toggles the
 * status-comment section; any other mode runs the dialog's callback and dismisses it.
 */
class StatusCommentToggleClickListener(
    private val dialog: RequestStatusCommentDialog,
    private val mode: Int
) : View.OnClickListener {

    /**
     * Handles every click on a view bound to this listener; the mode chosen at construction fixes
     * the behaviour.
     */
    override fun onClick(view: View) {
        when (mode) {
            MODE_DETAIL -> {
                dialog.binding!!.etOnHoldScc.hideKeyboard()
                // Both views are shown or hidden together, keyed on the tab layout's current
                // visibility.
                if (dialog.binding!!.tabLayout.visibility == View.GONE) {
                    dialog.binding!!.tabLayout.visibility = View.VISIBLE
                    dialog.binding!!.viewFlipper.visibility = View.VISIBLE
                } else {
                    dialog.binding!!.tabLayout.visibility = View.GONE
                    dialog.binding!!.viewFlipper.visibility = View.GONE
                }
            }

            else -> {
                // The callback runs before the dialog is dismissed; a null callback only
                // dismisses.
                dialog.addRequestListener?.invoke()
                dialog.dismiss()
            }
        }
    }

    companion object {
        /** Toggles the visibility of the status-comment section. */
        const val MODE_DETAIL = 0
    }
}
