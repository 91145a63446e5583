/*
 * When any fragment attaches, only input dialogs are wired up: their onConfirm and onDialogResult
 * hooks get listeners that act on the given editor fragment.
 */
package com.fensaza.views.richtext

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener

class RichTextFragmentAttachListener(val fragment: MEMRichTextEditorFragment) : FragmentOnAttachListener {

    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        if (fragment !is MEMRichTextEditorInputDialogFragment) return

        fragment.onConfirm = OnInputConfirmedListener(this.fragment)
        fragment.onDialogResult = OnTableSizeConfirmedListener(this.fragment)
    }

}
