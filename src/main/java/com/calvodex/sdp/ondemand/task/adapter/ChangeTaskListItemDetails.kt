/*
 * Implements selection item details keyed by String, but asking it for a position or selection key
 * always throws NullPointerException.
 */
package com.calvodex.sdp.ondemand.task.adapter

import androidx.recyclerview.selection.ItemDetailsLookup

class ChangeTaskListItemDetails : ItemDetailsLookup.ItemDetails<String>() {
    override fun getPosition(): Int {
        throw NullPointerException()
    }

    override fun getSelectionKey(): String? {
        throw NullPointerException()
    }
}
