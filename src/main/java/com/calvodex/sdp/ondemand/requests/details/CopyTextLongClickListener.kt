/*
 * On a long press, shows the given text in an HTML dialog using the fragment's context, and
 * consumes the event.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.view.View
import com.calvodex.sdp.ondemand.utils.SDPUtil

class CopyTextLongClickListener(val fragment: RequestDetailsFragment, val text: String) :
    View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        SDPUtil.showHtmlDialog(fragment.requireContext(), text)
        return true
    }
}
