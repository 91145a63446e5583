/*
 * Builds a two-level tree of role categories and roles under a root node and flattens it for
 * display. addRole finds or creates the category child by id and appends a role child to it.
 * getVisibleDescendants then walks the tree depth-first. Equality and hashing use only id, name
 * and itemInfo, so changing type, expanded or children never changes how a node compares.
 */
package com.calvodex.sdp.ondemand.multi_select_roles

class ShareRoleTreeNode(
    val id: String,
    val name: String,
    val itemInfo: OrgRoleInfo?

) {
    /**
     * addRole sets 1 on category nodes and 2 on role nodes.
     */
    var type: Int = 0
    @JvmField var expanded: Boolean = true
    val children: ArrayList<ShareRoleTreeNode> = ArrayList()

    companion object {
        // Returns the first index whose id matches, or -1; the return inside the inline
        // forEachIndexed leaves the whole function.
        fun ArrayList<ShareRoleTreeNode>.indexOfId(id: String): Int {
            forEachIndexed { index, node ->
                if (node.id == id) return index
            }
            return -1
        }

        fun indexOfId(id: String, nodes: ArrayList<ShareRoleTreeNode>): Int = nodes.indexOfId(id)
    }

    /** Depth of the node in the tree, which its type gives: category 1, role 2, permission 3. */
    val level: Int get() = type

    /** As addRole does for a category: a non-distinct update clears the flag. */
    fun updateExpandedState(distinct: Boolean) {
        if (expanded && !distinct) expanded = false
    }

    fun addRole(
        roleCategoryId: String,
        roleCategoryName: String,
        roleId: String,
        displayName: String,
        info: OrgRoleInfo?,
        distinct: Boolean
    ) {
        // Example: on an empty root, addRole("c1","Cat","r1",…,false) creates category c1 with
        // type 1, clears its flag, appends it and appends role r1 with type 2. A second call with
        // "r2" reuses c1 and appends r2, so a cleared root lists c1, r1, r2.
        val idx = children.indexOfId(roleCategoryId)
        val node = if (idx == -1) {
            ShareRoleTreeNode(roleCategoryId, roleCategoryName, null)
        } else {
            children[idx]
        }
        node.type = 1
        // A distinct call leaves the flag unchanged, so a new category keeps true and its roles
        // stay out of the flattened list.
        if (node.expanded && !distinct) {
            node.expanded = false
        }
        // A category that was found is already in the list, so only a newly made one is appended.
        if (!children.contains(node)) {
            children.add(node)
        }
        val newItem = ShareRoleTreeNode(roleId, displayName, info)
        newItem.type = 2
        // Roles are not deduplicated; adding the same role id twice yields two children.
        node.children.add(newItem)
    }

    fun getVisibleDescendants(): ArrayList<ShareRoleTreeNode> {
        val node = ArrayList<ShareRoleTreeNode>()
        // Depth-first flattening; children are listed only while the flag is cleared
        if (!expanded) {
            children.forEach {
                node.add(it)
                node.addAll(it.getVisibleDescendants())
            }
        }
        return node
    }

    /**
     * Passing true sets the flag on the whole subtree, so after a later false on this node only
     * its direct children show; passing false changes only this node.
     */
    fun setExpanded(e: Boolean) {
        if (e) {
            children.forEach {
                it.setExpanded(true)
            }
        }
        this.expanded = e
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShareRoleTreeNode) return false

        return id == other.id && name == other.name && itemInfo == other.itemInfo
    }

    /**
     * Uses the same three fields as equals, so equal nodes always hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (itemInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ShareRoleTreeNode(id=$id, name=$name, itemInfo=$itemInfo)"
    }


}
