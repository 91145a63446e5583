/*
 * Hides the soft keyboard when the user touches down on the attached view while the svFields
 * search view has focus.
 */
package com.calvodex.sdp.ondemand.requests.listing

import android.view.MotionEvent
import android.view.View
import com.calvodex.sdp.ondemand.utils.hideKeyboard

class DynamicFieldsTouchListener(

        val fragment: RequestListDynamicFieldSelectionFragment,
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        fragment.apply {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (binding!!.svFields.hasFocus()) {
                        hideKeyboard(binding!!.svFields)
                    }
                    // ACTION_DOWN is consumed even when svFields had no focus, so the view's own
                    // touch handling is skipped; every other action returns false.
                    return true
                }
            }
        }
        return false
    }
}
