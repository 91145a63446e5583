/*
 * Installs a RichTextEditorWebViewClient on each MEMRichTextEditorFragment as it attaches and
 * hands the client a reference back to that fragment; other fragment types are ignored.
 */
package com.calvodex.sdp.ondemand.richtexteditor

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import com.fensaza.views.richtext.MEMRichTextEditorFragment

class RichTextEditorAttachListener : FragmentOnAttachListener {
    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        when (fragment) {
            is MEMRichTextEditorFragment -> {
                // This runs only for fragments that attach after the listener is registered.
                fragment.webViewClient = RichTextEditorWebViewClient().apply {
                    this.fragment = fragment
                }
            }
        }
    }
}
