/*
 * Holds the details of one org role carried by a ShareRoleTreeNode; as a data class, its
 * field-wise equality feeds the node's equals and hashCode.
 */
package com.calvodex.sdp.ondemand.multi_select_roles

data class OrgRoleInfo(
    val displayName: String,
    val context: String?,
    val xPath: String,
    val orgRoleCategoryId: String,
    val roleCategoryName: String,
    val roleDescription: String?
)
