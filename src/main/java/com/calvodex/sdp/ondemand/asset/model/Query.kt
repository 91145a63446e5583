/*
 * Describes a lookup query for one field, with optional filters set after construction.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

data class Query(

    val fieldKey: String,
    val query: String,
    val href: String
){
    /**
     * Declared in the class body, so the data class's equals, hashCode and copy ignore these
     * properties.
     */
    var lookUpEntity: String? = null
    var lookUpField: String? = null
    var departmentId: String? = null
    var fenteTroStateInternalName: String? = null
    var siteId: String? = null
    var productType: SDPObjectFaFr? = null
}
