/*
 * Contract for loading pick list items: fetchItems gets a raw response for a field, start index
 * and search text, isValid checks the response, and toItems converts it into list objects.
 */
package com.calvodex.sdp.ondemand.utils.picklistview

import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

interface PickListApiFetcher<RESPONSE> {
    fun isValid(response: RESPONSE): Boolean
    fun toItems(response: RESPONSE): List<SDPObjectFaFr>
    suspend fun fetchItems(portalName: String, apiService: ApiService, fieldKey: String, startIndex: Int, searchText: String): RESPONSE
}
