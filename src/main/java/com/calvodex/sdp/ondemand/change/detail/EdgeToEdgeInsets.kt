package com.calvodex.sdp.ondemand.change.detail

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

/**
 * Drawn edge to edge, a scrolling list keeps its last rows above the navigation bar: the bottom
 * padding follows the system bar inset, added to the padding the layout gave the view.
 */
fun View.applyEdgeToEdgeInsets() {
    val initialBottom = paddingBottom
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.updatePadding(bottom = initialBottom + systemBars.bottom)
        insets
    }
}
