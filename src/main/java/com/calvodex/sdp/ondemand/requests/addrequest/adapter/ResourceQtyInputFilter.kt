/*
 * Checks quantity text as it is typed: it builds the field's value as it would be after the edit,
 * parses it as an Int, and then either lets the edit through or drops the inserted text and
 * reports a bound.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter

import android.text.InputFilter
import android.text.Spanned
import kotlin.text.toIntOrNull

/**
 * Accepts only quantities between 1 and [maxQuantity] (either order) and reports
 * the bound that was crossed through [callback]; non-numeric input is rejected.
 */
class ResourceQtyInputFilter(
    private val maxQuantity: Int,
    private val callback: MinMaxRangeMessageInterface
) : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Puts the new text in place of the replaced range. For example, dest "12" with the cursor
        // at the end and "5" typed gives "125".
        val input = "${dest.subSequence(0, dstart)}${
            source.subSequence(
                start,
                end
            )
        }${dest.subSequence(dend, dest.length)}"
        // Empty, non-numeric or overflowing text gives null and falls through to the final return
        // "". For a pure deletion the source is already empty, so the deletion still goes through.
        val quantity = input.toIntOrNull()
        quantity?.let {
            return if (maxQuantity > 1) {
                if (it in 1..maxQuantity) {
                    null
                } else {
                    if (it < 1) {
                        callback.showMaxError(1)
                    } else {
                        callback.showMinError(maxQuantity)
                    }
                    ""
                }
            } else {
                // With maxQuantity at 1 or less, the allowed range runs from maxQuantity up to 1.
                // So a maxQuantity of 1 allows only 1, and typing 2 calls showMinError(1).
                if (maxQuantity <= it && it <= 1) {
                    null
                } else {
                    if (it < maxQuantity) {
                        callback.showMaxError(maxQuantity)
                    } else {
                        callback.showMinError(1)
                    }
                    ""
                }
            }
        }
        return ""
    }
}
