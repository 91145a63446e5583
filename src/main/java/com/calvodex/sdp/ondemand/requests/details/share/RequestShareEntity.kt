package com.calvodex.sdp.ondemand.requests.details.share

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One entry a request is shared with: a technician, technician group, requester or org role.
 * entityId is the id (for org roles, the role's xpath); it travels between the share screens and
 * the role picker in bundles ("selected_roles_list"), hence Parcelable.
 */
@Parcelize
data class RequestShareEntity(
    val entityId: String,
    val entityName: String?,
    val emailId: String? = null,
    val profileUrl: String? = null,
    val siteName: String? = null,
    val description: String? = null,
    val roleDescription: String? = null,
    val entityType: RequestShareEntityType,
    val orgRoleCategoryId: String? = null,
    val orgRoleCategoryName: String? = null
) : Parcelable
