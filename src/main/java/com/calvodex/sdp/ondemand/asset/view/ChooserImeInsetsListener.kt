/*
 * On API 30 and later, pads the bottom of the chooser's root view by the keyboard inset so content
 * sits above the keyboard; earlier versions get no padding, and the insets pass on unchanged.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.os.Build
import android.view.View
import android.view.WindowInsets

class ChooserImeInsetsListener(private val fragment: AssetFieldOptionChooserFragment) :
    View.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val ime = insets.getInsets(WindowInsets.Type.ime())
            fragment.binding?.rootView?.setPadding(0, 0, 0, ime.bottom)
        }
        return insets
    }
}
