package com.calvodex.sdp.ondemand.diffcallback

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.conversation.model.SDPConversationModel

/**
 * Compares conversation lists holding SDPConversationModel entries and String entries in one list.
 */
class ConversationDiffCallBack(
    private val mOldConversationList: ArrayList<Any?>,
    private val mNewConversationList: ArrayList<Any?>,
) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int = mOldConversationList.size

    override fun getNewListSize(): Int = mNewConversationList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = mOldConversationList[oldItemPosition]
        val newItem = mNewConversationList[newItemPosition]
        // Items of different types are never treated as the same item. An edited conversation
        // is matched by its id below.
        if (oldItem?.javaClass != newItem?.javaClass) {
            return false
        }
        // Reached only when both items share a type, which the casts below rely on;
        // a null item would fail the String cast.
        return when (oldItem) {
            is SDPConversationModel -> {
                val oldId = oldItem.conversation.id
                val newId = (newItem as SDPConversationModel).conversation.id
                oldId == newId
            }
            else -> {
                val oldId = oldItem as String
                val newId = newItem as String
                oldId == newId
            }
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return mOldConversationList[oldItemPosition] == mNewConversationList[newItemPosition]
    }
}
