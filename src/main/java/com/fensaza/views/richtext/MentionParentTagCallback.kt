package com.fensaza.views.richtext

import android.webkit.ValueCallback
import org.json.JSONTokener

class MentionParentTagCallback(val fragment: MEMRichTextEditorFragment, val valueCallback: (String) -> Unit) :
    ValueCallback<Any> {

    override fun onReceiveValue(value: Any) {
        // The script's result comes JSON-encoded: a string in quotes, with its escapes such as
        // \n, \" and \u003C.
        var result = value as String
        if (!result.isBlank()) {
            result = JSONTokener(result).nextValue().toString()
        }
        // Runs even for blank results, so the callback always receives a string.
        valueCallback(result.replace("is_parent_tag=\"true\"", "class=\"mention_parent_tag\""))
    }

}
