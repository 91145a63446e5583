/*
 * Sends an already built search body to a share endpoint once the OAuth token arrives;
 * SearchRequestFunction builds the body and wraps this in DispatchingRxAdapter kinds 4, 5 and 7.
 * Type 0 calls the technician groups endpoint, 1 the requesters endpoint, and any other type the
 * technicians endpoint. This numbering differs from ShareEntityFetcher. Each branch passes
 * lastSearchText only when it is non-null, and searchText must not be null.
 */
package com.calvodex.sdp.ondemand.multi_select_roles

class ShareSearchFetcher(
    private val model: MultiSelectRolesViewModel,
    private val query: String,
    private val type: Int
) : (String) -> Any {

    override fun invoke(oAuthToken: String): Any {
        return when (type) {
            0 -> {
                val lastSearchText = model.lastSearchText
                if (lastSearchText == null) {
                    // Here query holds the serialized request body, not the raw search text.
                    model.apiService.getShareTechnicianGroups(model.portalName, model.searchText!!, query, oAuthToken)
                } else {
                    model.apiService.getRequestShareTechnicianGroups(model.portalName, model.searchText!!, lastSearchText, query, oAuthToken)
                }
            }
            1 -> {
                val lastSearchText = model.lastSearchText
                if (lastSearchText == null) {
                    model.apiService.getRequestShareRequesters(model.portalName, model.searchText!!, query, oAuthToken)
                } else {
                    model.apiService.getRequestShareRequesters(model.portalName, model.searchText!!, lastSearchText, query, oAuthToken)
                }
            }
            else -> {
                val lastSearchText = model.lastSearchText
                if (lastSearchText == null) {
                    model.apiService.getRequestShareTechnicians(model.portalName, model.searchText!!, query, oAuthToken)
                } else {
                    model.apiService.getRequestShareTechnicians(model.portalName, model.searchText!!, lastSearchText, query, oAuthToken)
                }
            }
        }
    }
}
