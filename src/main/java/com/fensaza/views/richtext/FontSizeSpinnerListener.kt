/*
 * Sends the font size picked in the spinner to the page by running richeditor.setFontSize with the
 * fontSizeValues entry at the same index, which works because the adapter is built from that
 * array.
 */
package com.fensaza.views.richtext

import android.view.View
import android.widget.AdapterView

class FontSizeSpinnerListener(private val fragment: MEMRichTextEditorFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, itemView: View?, index: Int, id: Long) {
        fragment.executeEditorScript("richeditor.setFontSize", fragment.fontSizeValues[index])
        fragment.binding!!.spinnerFontSize.setSelection(index, true)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}
