/*
 * Touch listener that holds the editor fragment without using it, so the view handles each touch
 * normally.
 */
package com.fensaza.views.richtext

import android.view.MotionEvent
import android.view.View

class FragmentTouchListener(private val fragment: MEMRichTextEditorFragment) : View.OnTouchListener {
    // touches are never consumed here
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return false
    }
}
