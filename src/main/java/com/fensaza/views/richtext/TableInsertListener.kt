/*
 * Inserts a table of the confirmed size by passing both counts to richeditor.insertTable as
 * strings.
 */
package com.fensaza.views.richtext

internal class TableInsertListener(private val fragment: MEMRichTextEditorFragment) : (Int, Int) -> Unit {
    override fun invoke(rowCount: Int, columnCount: Int) {
        fragment.executeEditorScript("richeditor.insertTable", rowCount.toString(), columnCount.toString())
    }
}
