/*
 * Keeps the tag sheet's input layout selected exactly while the watched view has focus, and needs
 * the sheet's binding to exist.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.view.View

class TagsFocusChangeListener(
    private val sheet: AssociateRequestTagsBottomSheet
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        sheet.binding!!.tagsInputLayout.isSelected = hasFocus
    }
}
