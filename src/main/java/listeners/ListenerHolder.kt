package listeners

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.requests.listing.RequestFragment

/**
 * Holds a chooser's selection listener for its host; [listenerCase] picks the host and what the
 * chosen position means. Case 4: the request list's "search by" chooser (position is the search-by
 * setting 0 to 3, as RequestFragment.updateSearchHint reads it).
 */
class ListenerHolder(val host: Any, val listenerCase: Int) : (Int, String) -> Unit {

    override fun invoke(position: Int, value: String) {
        when (listenerCase) {
            4 -> with(host as RequestFragment) {
                AppDelegate.getInstance().preferenceManager.prefRequestSearchBy = position
                updateSearchHint()
                // A search already typed is run again under the new search-by field.
                val query = binding?.svRequest?.query.orEmpty()
                if (query.isNotBlank()) {
                    requestViewModel.clearAndFetchRequests(
                        0, AppDelegate.getInstance().requestFilterId, query
                    )
                }
            }
        }
    }
}
