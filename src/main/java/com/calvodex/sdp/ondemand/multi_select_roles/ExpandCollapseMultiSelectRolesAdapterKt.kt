/*
 * Diffs role tree nodes for the adapter. Rows count as the same item when their xPaths match, and
 * as unchanged when name, expanded flag, item info and children are all equal.
 */
@file:JvmName("ExpandCollapseMultiSelectRolesAdapterKt")

package com.calvodex.sdp.ondemand.multi_select_roles

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

val roleTreeDiffCallBack = object : DiffUtil.ItemCallback<ShareRoleTreeNode>() {
    override fun areItemsTheSame(
        oldItem: ShareRoleTreeNode,
        newItem: ShareRoleTreeNode,
    ): Boolean {
        // Two nodes that both lack an xPath compare equal here.
        return oldItem.itemInfo?.xPath == newItem.itemInfo?.xPath
    }

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(
        oldItem: ShareRoleTreeNode,
        newItem: ShareRoleTreeNode,
    ): Boolean {
        return oldItem.name == newItem.name &&
                oldItem.expanded == newItem.expanded &&
                oldItem.itemInfo == newItem.itemInfo &&
                oldItem.children == newItem.children
    }
}
