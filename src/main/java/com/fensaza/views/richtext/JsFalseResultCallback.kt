/*
 * Runs the callback only when a script result is the string "false"; other values are ignored.
 */
package com.fensaza.views.richtext

import android.webkit.ValueCallback

class JsFalseResultCallback(val callback: () -> Unit) : ValueCallback<Any> {

    override fun onReceiveValue(value: Any?) {
        when (value as String?) {
            "false" -> callback()
        }
    }

}
