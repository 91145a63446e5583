/*
 * Creates, on request, one of three objects that EditFavoritesDialogFragment needs, chosen by
 * lazyType. Each invoke call builds a new adapter or touch helper rather than reusing one.
 */
package com.calvodex.sdp.ondemand.filters.view

import androidx.recyclerview.widget.ItemTouchHelper
import com.calvodex.sdp.ondemand.filters.adapter.EditFavoritesAdapter

class EditFavoritesLazyInit(
    val fragment: EditFavoritesDialogFragment,
    val lazyType: Int
) : () -> Any {
    override fun invoke(): Any {
        // 0: parent fragment, 1: favorites adapter, otherwise: drag-and-drop touch helper
        return when (lazyType) {
            0 -> {
                // requireParentFragment throws IllegalStateException when the dialog has no parent
                // fragment, so type 0 must only be invoked after the dialog is attached.
                fragment.requireParentFragment()
            }

            1 -> {
                EditFavoritesAdapter(
                    moduleName = fragment.moduleName,
                    interaction = fragment
                )
            }

            else -> {
                val touchListener = FavoriteItemTouchCallback(fragment)
                ItemTouchHelper(touchListener)
            }
        }
    }

}
