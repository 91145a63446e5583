package com.calvodex.sdp.ondemand.change.listing.view

/**
 * Query callback of the change list's search view, in the form SDPSearchView takes: every text the
 * view reports (typing and the keyboard's search action) is handed to [onQueryTextSubmit].
 */
abstract class QueryTextListener : (String?) -> Any? {

    /** Returns whether the query was handled. */
    abstract fun onQueryTextSubmit(query: String): Boolean

    override fun invoke(query: String?): Any? = onQueryTextSubmit(query.orEmpty())
}
