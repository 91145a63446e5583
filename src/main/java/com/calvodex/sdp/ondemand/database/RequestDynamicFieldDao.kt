/*
 * Declares the Room access methods that store, look up by portal id and clear per-portal dynamic
 * request field values.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.Dao
import com.calvodex.sdp.ondemand.requests.listing.RequestDynamicFieldValues

@Dao
interface RequestDynamicFieldDao {

    fun insert(requestField: RequestDynamicFieldValues)

    fun getByPortalId(portalId: String?): RequestDynamicFieldValues?

    fun deleteAll()

}
