/*
 * Strips every UTF-16 surrogate char from text entering a field that uses this InputFilter, so
 * characters outside the Basic Multilingual Plane, emoji among them, never get through.
 */
package com.calvodex.sdp.ondemand.utils

import android.text.InputFilter
import android.text.Spanned

// Drops surrogate characters (such as emoji) from the input.
class FormatCharFilter(@JvmField val mode: Int) : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence {
        kotlin.run {
            // Both branches run the same loop, so mode has no effect on the result.
            when (mode) {
                0 -> {
                    val filtered = StringBuilder()
                    // Scans the whole of source rather than only start until end; a null source
                    // throws here through the !! operator.
                    for (i in 0 until source!!.length) {
                        val type: Int = Character.getType(source[i])
                        // Character.getType classifies a single char, and each half of a surrogate
                        // pair reports SURROGATE, so both halves are dropped: "a😀b" becomes "ab".
                        if (type != Character.SURROGATE.toInt()) {
                            filtered.append(source[i])
                        }
                    }
                    // A non-null return always replaces the inserted text, even when nothing was
                    // removed.
                    return filtered
                }
                else -> {
                    val filtered = StringBuilder()
                    for (i in 0 until source!!.length) {
                        val type: Int = Character.getType(source[i])
                        if (type != Character.SURROGATE.toInt()) {
                            filtered.append(source[i])
                        }
                    }
                    return filtered
                }
            }
        }
    }

}
