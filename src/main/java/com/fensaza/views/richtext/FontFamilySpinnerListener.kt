/*
 * Sends the font family picked in the spinner to the editor page by running
 * richeditor.setFontFamily with the fontFamilyValues entry at the same index.
 */
package com.fensaza.views.richtext

import android.view.View
import android.widget.AdapterView

class FontFamilySpinnerListener(private val fragment: MEMRichTextEditorFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, itemView: View?, index: Int, id: Long) {
        fragment.executeEditorScript("richeditor.setFontFamily", fragment.fontFamilyValues[index])
        fragment.binding!!.spinnerFontFamily.setSelection(index, true)
    }

    /**
     * Clearing the selection sends nothing to the page.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}
