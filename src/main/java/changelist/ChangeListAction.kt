/*
 * Runs one of three jobs on a single argument, picked by the action code given at construction.
 * Code 0 passes a loaded ChangeListResponse to the view model. Code 1 checks connectivity and
 * returns the result. Any other code treats the argument as a search string and returns an Rx
 * chain. That chain gets an OAuth token, flatMaps into a request, and maps each response through a
 * new instance with code 0.
 */
package changelist

import app.assigntechnician.ViewModelRequestFunction
import app.attachments.RxFunctionAdapter
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.change.listing.ChangeListViewModel
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse

// action 0: handles a loaded page, 1: checks the network, any other: runs a search query
class ChangeListAction(
    val viewModel: ChangeListViewModel,
    val action: Int
) : Function1<Any?, Any> {
    override fun invoke(p1: Any?): Any {
        when (action) {
            0 -> {
                // The cast throws ClassCastException if the argument is not a ChangeListResponse.
                viewModel.onPageLoaded(p1 as ChangeListResponse, false)
            }
            1 -> {
                val isNetworkAvailable = viewModel.isNetworkAvailable()
                // Only when offline is a NO_NETWORK state, with the no-internet message and icon,
                // handed to networkState.
                if (!isNetworkAvailable) {
                    viewModel.networkState.i(
                        PaginationNetworkState(
                            PaginationStatus.NO_NETWORK,
                            viewModel.getString(R.string.no_internet_connection),
                            R.drawable.ic_icon_no_internet,
                            8
                        )
                    )
                }
                // The Boolean is returned boxed as Any, so the caller can branch on it.
                return isNetworkAvailable
            }
            else -> {
                // A null or non-String argument makes this cast throw.
                val param = p1 as String

                viewModel.networkState.i(
                    if (param.isEmpty()) {
                        PaginationNetworkState.RUNNING
                    } else {
                        PaginationNetworkState.running()
                    }
                )

                // The chain is only built here and runs once the caller subscribes. Errors are
                // turned into a value by the view model.
                return viewModel.getOauthTokenFromIAM().flatMap(
                    RxFunctionAdapter(
                        ViewModelRequestFunction(
                            viewModel,
                            param,
                            viewModel.appDelegate.getAppToken(),
                            1,
                            5
                        ),
                        18
                    )
                ).map(RxFunctionAdapter(ChangeListAction(viewModel, 0), 16))
                    .onErrorReturn(RxFunctionAdapter(viewModel, 17))
            }
        }

        // Only code 0 reaches this, because code 1 and the search branch both return earlier.
        return Unit
    }
}
