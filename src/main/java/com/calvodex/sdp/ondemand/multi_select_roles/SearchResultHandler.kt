package com.calvodex.sdp.ondemand.multi_select_roles

/**
 * Takes the answer of a typed search and puts it in place of the listed entities (see
 * MultiSelectRolesViewModel.handleResponse); a search always shows its first page anew.
 */
class SearchResultHandler(
    private val model: MultiSelectRolesViewModel,
    private val query: String
) : (Any) -> Unit {

    override fun invoke(response: Any) {
        MultiSelectRolesViewModel.handleResponse(model, query, response, false)
    }
}
