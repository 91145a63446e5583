/*
 * Produces a value on demand based on kind: 0 refreshes the fragment's selection and yields Unit,
 * and any other kind builds a ConcatAdapter showing the multi-select list followed by the footer.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import androidx.recyclerview.widget.ConcatAdapter

class MultiSelectAdapterProvider(
    val fragment: MultiSelectBottomSheetFragment,
    val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                fragment.refreshSelection()
                Unit
            }

            else -> ConcatAdapter(fragment.multiSelectAdapter, fragment.footerAdapter)
        }
    }
}
