package com.calvodex.sdp.ondemand.requests.details.share

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One entity a request is shared with: a technician, a technician group, a requester or an
 * organisation role. Parcelable, so the selected roles can be passed to the role chooser in a
 * Bundle. entityId "all_technician" stands for all technicians at once.
 */
@Parcelize
data class RequestShareEntity(
    val entityId: String,
    val entityName: String,
    val emailId: String? = null,
    val siteName: String? = null,
    val description: String? = null,
    val photoUrl: String? = null,
    val roleDescription: String? = null,
    val orgRoleCategoryId: String? = null,
    val orgRoleCategoryName: String? = null,
    val entityType: RequestShareEntityType
) : Parcelable {

    /**
     * The form used when the share details are read back: id, name, imageUrl and type stand for
     * entityId, entityName, photoUrl and entityType.
     */
    constructor(
        id: String,
        name: String,
        emailId: String? = null,
        imageUrl: String? = null,
        siteName: String? = null,
        description: String? = null,
        type: RequestShareEntityType
    ) : this(
        entityId = id,
        entityName = name,
        emailId = emailId,
        siteName = siteName,
        description = description,
        photoUrl = imageUrl,
        entityType = type
    )

    val id: String
        get() = entityId

    val profileUrl: String?
        get() = photoUrl
}
