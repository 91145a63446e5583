/*
 * Builds a generic tree whose nodes can be collapsed, and flattens parts of it into lists.
 * getAvailableChildren lists only the descendants reachable through expanded nodes, in depth-first
 * pre-order, while getFamily lists every descendant whatever its collapse state. getTreeNode
 * searches the whole tree, collapsed or not.
 */
package com.calvodex.sdp.ondemand.asset.model

data class TreeNode<T>(val title: String, val itemInfo: T?) {

    val children = ArrayList<TreeNode<T>>()
    /**
     * Collapsing cascades to all descendants, so reopening a node shows its children closed;
     * expanding changes only this node.
     */
    var isCollapsed = true
        set(collapse) {
            if (collapse) {
                children.forEach { it.isCollapsed = true }
            }
            field = collapse
        }
    var level = 0

    fun addChild(child: TreeNode<T>) = children.add(child)

    fun getAvailableChildren(): List<TreeNode<T>> {
        val availableNodes = mutableListOf<TreeNode<T>>()

        if (!isCollapsed) {
            children.forEach {
                availableNodes.add(it)
                availableNodes.addAll(it.getAvailableChildren())
            }
        }

        return availableNodes
    }

    /**
     * Returns the first depth-first match, testing this node before its children, or null when
     * nothing matches.
     */
    fun getTreeNode(predicate: (T?) -> Boolean): TreeNode<T>? {
        if (predicate(itemInfo)) {
            return this
        } else {
            children.forEach {
                val treeNode = it.getTreeNode(predicate)
                if (treeNode != null) {
                    return treeNode
                }
            }
        }

        return null
    }

    fun getFamily(): List<TreeNode<T>> {
        val family = mutableListOf<TreeNode<T>>()
        children.forEach {
            family.add(it)
            family.addAll(it.getFamily())
        }
        return family
    }

    fun hasChildren() = children.isNotEmpty()
}
