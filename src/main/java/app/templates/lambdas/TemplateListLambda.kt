/*
 * Runs one of three steps for the request-template list, picked by `flag`. Code 0 passes a
 * template response to the view model. Code 1 reports whether more can be loaded. Any other code
 * builds a first-page load that fetches an OAuth token, calls the templates API through
 * `ViewModelOAuthLambda`, routes the response back through code 0 and sends errors to the view
 * model. The Single is returned unsubscribed, and it applies the view model's `currentQuery`
 * together with the given search text.
 */
package app.templates.lambdas

import app.share.lambdas.RxFunctionAdapter
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.templates.model.RequestTemplateListResponse
import com.calvodex.sdp.ondemand.requests.templates.viewmodel.RequestTemplateViewModel
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn

class TemplateListLambda(
    val viewModel: RequestTemplateViewModel,
    val flag: Int
) : (Any) -> Any {
    override operator fun invoke(value: Any): Any {
        return when (flag) {
            GetServices -> {
                viewModel.handleResponse(value as RequestTemplateListResponse, false, true)
                // Returns `Unit` so the map stage emits a value.
                Unit
            }
            LoadMoreServicesRx -> {
                // The cast enforces only the value's type; a non-`String` throws
                // `ClassCastException`.
                value as String;
                // True unless the view model has recorded a network-unavailable error for its
                // state.
                !viewModel.isNetworkUnAvailableErrorThrown(viewModel.networkState, false)
            }
            else -> {
                val requestBody = viewModel.buildRequestBody(1, viewModel.currentQuery, value as String)
                // Loading is signalled before the Single exists, so it shows even if no one
                // subscribes.
                viewModel.networkState.postValue(PaginationNetworkState.running())
                // Fetch a token, call the API with it, hand the response to the view model and map errors
                val request = SingleFlatMap(
                    viewModel.oauthTokenFromIAM,
                    RxFunctionAdapter(ViewModelOAuthLambda(viewModel, 1, value, ViewModelOAuthLambda.PrepareTemplateLoadMoreRows), 14) as io.reactivex.functions.Function<String, io.reactivex.SingleSource<Any>>
                )
                // A new instance with code 0 processes every response before emission.
                val response = SingleMap(request, RxFunctionAdapter(TemplateListLambda(viewModel, GetServices), 16))
                // Failures are turned into a value by the view model through the adapter, so they
                // do not reach the subscriber as errors.
                SingleOnErrorReturn(response, RxFunctionAdapter(viewModel, 17), null)
            }
        }
    }

    companion object {
        private const val GetServices = 0
        private const val LoadMoreServicesRx = 1
    }
}
