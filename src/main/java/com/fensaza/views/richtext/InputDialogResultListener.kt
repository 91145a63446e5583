/*
 * Turns the confirmed text of an input dialog into an editor command chosen by the dialog's input
 * type, and ignores any other type.
 */
package com.fensaza.views.richtext

internal class InputDialogResultListener(private val fragment: MEMRichTextEditorFragment) : (String, String, String) -> Unit {
    override fun invoke(inputType: String, inputText: String, title: String) {
        when (inputType) {
            "image_link" -> {
                val url = if (inputText.startsWith("http://") || inputText.startsWith("https://")) inputText else "http://$inputText"
                fragment.executeEditorScript("richeditor.insertImage", url)
            }
            "hyper_link" -> {
                val url = if (inputText.startsWith("http://") || inputText.startsWith("https://")) inputText else "http://$inputText"
                fragment.executeEditorScript("richeditor.insertHyperlink", url, title)
            }
            "mail_to" -> {
                // Mail addresses are used exactly as typed, with only mailto: added in front.
                val email = "mailto:$inputText"
                fragment.executeEditorScript("richeditor.insertHyperlink", email, title)
            }
        }
    }
}
