package com.fensaza.views.richtext

import android.webkit.ValueCallback

class MentionParentTagCallback(val fragment: MEMRichTextEditorFragment, val valueCallback: (String) -> Unit) :
    ValueCallback<Any> {

    override fun onReceiveValue(value: Any) {
        // Unescapes the JavaScript string result; every backslash is removed after the less-than
        // escape is restored.
        var result = value as String
        if (!result.isBlank()) {
            result = result.replace("\\u003C", "<").replace("\\", "")
            // Strip the surrounding quotes of the JavaScript string result
            val lastIndex = result.length - 1
            // A blank result skips this, so indexing the first character is only reached on
            // non-empty text.
            if (result[0] == '"' && lastIndex >= 0 && result[lastIndex] == '"') {
                result = result.substring(1, lastIndex)
            }
        }
        // Runs even for blank results, so the callback always receives a string.
        valueCallback(result.replace("is_parent_tag=\"true\"", "class=\"mention_parent_tag\""))
    }

}
