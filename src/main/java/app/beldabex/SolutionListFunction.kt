/*
 * Wraps three SolutionViewModel operations behind one Function1 and picks one by kind: a check
 * that a search may run, handling of a list response, and building a deferred search request. The
 * request first fetches an OAuth token and then calls SolutionApiFunction.
 */
package app.beldabex

import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.solution.model.SolutionListResponse
import com.calvodex.sdp.ondemand.solution.viewmodel.SolutionViewModel
import io.reactivex.SingleSource
import io.reactivex.schedulers.Schedulers

class SolutionListFunction constructor(
    
    private val model: SolutionViewModel,
    private val kind: Int
    
) : Function1<Any, Any> {
    
    /**
     * Returns a Boolean for kind 1, Unit for kind 0 and an unsubscribed Single for any other kind,
     * so callers must cast the result to what their kind yields.
     */
    override fun invoke(p1: Any): Any {
        
        return when (kind) {
            
            1 -> {
            
                // True only when solutionListState has no network-unavailable error and the input
                // passes isValidSearch; p1 must be a String or the cast throws.
                !model.isNetworkUnAvailableErrorThrown(model.solutionListState, false) && model.isValidSearch(p1 as String)
                
            }
            
            0 -> {
            
                // Passes the response with refresh set to false; p1 must be a
                // SolutionListResponse.
                model.handleSolutionListResponse(
                    refresh = false,
                    response = p1 as SolutionListResponse
                )
                
                Unit
                
            }
            
            else -> {
            
                val filter = p1 as String
    
                if (model.searchField == null) {
        
                    throw IllegalArgumentException("Solution search filter cannot be null.")
        
                }
    
                // The running state is posted as soon as this function runs, before anyone
                // subscribes to the request.
                model.solutionListState.postValue(
                    PaginationNetworkState.running()
                )
    
                val supplier = SolutionApiFunction(
                    model,
                    filter,
                    1
                )
    
                // Nothing runs until the returned Single is subscribed; the work then goes on the
                // io scheduler, and the token feeds SolutionApiFunction in mode 1.
                model.oauthTokenFromIAM
                    .flatMap { token ->
                        @Suppress("UNCHECKED_CAST")
                        supplier.invoke(token) as SingleSource<Any>
                    }
                    .subscribeOn(
                        Schedulers.io()
                    )
                
            }
            
        }
        
    }
    
}
