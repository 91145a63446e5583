/*
 * Provides depth-first helpers over product-type trees: one finds the path to a product type id,
 * and one builds a filtered copy of a tree for a search query.
 */
package com.calvodex.sdp.ondemand.asset

import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.asset.model.TreeNode

/**
 * Each visited item is pushed onto path and popped on backtrack. On true, path holds the
 * ProductType items from this node down to the match; on false, it is back at its starting size. A
 * null node or null itemInfo returns false without adding anything, and itemInfo is expected to be
 * a ProductType.
 */
fun TreeNode<*>?.findProductTypePath(
    targetProductTypeId: String?, path: ArrayList<Any?>
): Boolean {
    val node = this
    if ((node?.itemInfo as AssetProductTypeHierarchyResponse.ProductType?) == null) return false
    path.add(node!!.itemInfo)
    if ((node.itemInfo as AssetProductTypeHierarchyResponse.ProductType?)?.id == targetProductTypeId) {
        return true
    }
    for (child in node.children) {
        if (child.findProductTypePath(targetProductTypeId, path)) {
            return true
        }
    }
    path.removeAt(path.lastIndex)
    return false
}

/**
 * Keeps nodes whose displayName contains the query case-insensitively, along with their ancestors.
 * For example, with root A over B "Laptop" and C "Desk", the query "lap" keeps a copy of A,
 * expanded, holding only B. A null name counts as "", so an empty query keeps every leaf.
 */
fun <T> TreeNode<T>.filterTree(query: String): TreeNode<T>? {
    val rootNode = this
    val filteredChildren = rootNode.children.mapNotNull { it.filterTree(query) }

    if (filteredChildren.isEmpty()) {
        return if (((rootNode.itemInfo as AssetProductTypeHierarchyResponse.ProductType?)?.displayName
                ?: "").contains(query, true)
        ) {
            // A node matching with no matching descendants keeps all its original children,
            // collapsed.
            TreeNode<T>(rootNode.title, rootNode.itemInfo).apply {
                children.addAll(rootNode.children)
                isCollapsed = true
                level = rootNode.level
            }
        } else {
            null
        }
    } else {
        return TreeNode<T>(rootNode.title, rootNode.itemInfo).apply {
            children.addAll(filteredChildren)
            isCollapsed = false // Show children when filtered
            level = rootNode.level
        }
    }
}
