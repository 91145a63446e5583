/*
 * Performs one paged share search once an OAuth token is available, with the query, page and
 * entity type fixed at construction. It builds a request body that lists the ids already selected,
 * so they can be left out, and calls the API service. Type 0 calls the technicians endpoint, 1 the
 * requesters endpoint, and any other type the technician groups endpoint with the compact body.
 * Each type uses the overload that takes lastSearchText when it is set and the shorter one when it
 * is null. A null searchText throws NullPointerException.
 */
package com.calvodex.sdp.ondemand.multi_select_roles

class ShareEntityFetcher(
    private val model: MultiSelectRolesViewModel,
    private val query: String,
    private val page: Int,
    private val type: Int
) : (String) -> Any {

    override fun invoke(oAuthToken: String): Any {
        return when (type) {
            0 -> {
                // The "all technicians" pseudo entry is not sent as a selected id
                val ids = ArrayList(model.selectedEntities.filter { it.entityId != "all_technician" }.map { it.entityId })
                // Unlike the search pipeline, which always asks for page 0, this uses the page
                // passed in, so it can load later pages.
                val searchBody = MultiSelectRolesViewModel.buildSearchRequestBody(query, page, ids)
                // Copying lastSearchText into a local lets Kotlin smart-cast it to non-null in the
                // else branch.
                val lastSearchText = model.lastSearchText
                if (lastSearchText == null) {
                    model.apiService.getRequestShareTechnicians(model.portalName, model.searchText!!, searchBody, oAuthToken)
                } else {
                    model.apiService.getRequestShareTechnicians(model.portalName, model.searchText!!, lastSearchText, searchBody, oAuthToken)
                }
            }
            1 -> {
                val ids = ArrayList(model.selectedEntities.map { it.entityId })
                val searchBody = MultiSelectRolesViewModel.buildSearchRequestBody(query, page, ids)
                val lastSearchText = model.lastSearchText
                if (lastSearchText == null) {
                    model.apiService.getRequestShareRequesters(model.portalName, model.searchText!!, searchBody, oAuthToken)
                } else {
                    model.apiService.getRequestShareRequesters(model.portalName, model.searchText!!, lastSearchText, searchBody, oAuthToken)
                }
            }
            else -> {
                // Here the "all_technician" entry is not filtered out, so every selected id is
                // sent.
                val ids = ArrayList(model.selectedEntities.map { it.entityId })
                val searchBody = MultiSelectRolesViewModel.buildCompactSearchRequestBody(query, page, ids)
                val lastSearchText = model.lastSearchText
                if (lastSearchText == null) {
                    // With no lastSearchText this calls getShareTechnicianGroups; with one it
                    // calls getRequestShareTechnicianGroups.
                    model.apiService.getShareTechnicianGroups(model.portalName, model.searchText!!, searchBody, oAuthToken)
                } else {
                    model.apiService.getRequestShareTechnicianGroups(model.portalName, model.searchText!!, lastSearchText, searchBody, oAuthToken)
                }
            }
        }
    }
}
