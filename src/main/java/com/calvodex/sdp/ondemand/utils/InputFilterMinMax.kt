/*
 * Accepts an edit only if the resulting text is an integer within 0..limit when limit > 0, or
 * within limit..0 otherwise. With limit 100, typing "0" after "5" gives 50, which is kept; a
 * further "0" gives 500, which is dropped.
 */
package com.calvodex.sdp.ondemand.utils

import android.text.InputFilter
import android.text.Spanned

class InputFilterMinMax(private val limit: Int) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val inputText = dest.subSequence(0,dstart).toString()+source.subSequence(start,end).toString()+ dest.subSequence(dend, dest.length)
        if(limit<0 && inputText == "-") return null
        val inputInt = inputText.toIntOrNull()
        inputInt?.let {
            if(if(limit>0) (it in 0..limit) else (it in limit..0)) return null
        }
        // Returning "" drops inserted characters; a deletion already has an empty source, so it
        // always goes through.
        return ""
    }

}
