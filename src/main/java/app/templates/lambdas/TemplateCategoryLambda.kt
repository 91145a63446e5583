/*
 * Runs one of three steps for the request-template category list, picked by `call`. Code 0 hands a
 * category response to the view model. Code 1 reports whether loading more is allowed. Any other
 * code builds the chain that loads the first page: the view model's OAuth token Single is
 * flat-mapped into a `ViewModelOAuthLambda` API call, the result is mapped back through a new
 * instance of this class with code 0, and errors go to the view model. The returned Single is only
 * built here; nothing runs until a caller subscribes.
 */
package app.templates.lambdas

import app.share.lambdas.RxFunctionAdapter
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.templates.model.RequestTemplateCategoryResponse
import com.calvodex.sdp.ondemand.requests.templates.viewmodel.RequestTemplateCategoryViewmodel
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn

class TemplateCategoryLambda(
    val viewModel: RequestTemplateCategoryViewmodel,
    val call: Int
) : (Any) -> Any {
    override operator fun invoke(value: Any): Any {
        return when (call) {
            GetServiceCategories -> {
                viewModel.handleResponse(value as RequestTemplateCategoryResponse, false, true)
                // Returns `Unit` so the map stage has a value to emit.
                Unit
            }
            LoadMoreServicesRx -> {
                // The cast only enforces that the value is a `String`; any other type throws
                // `ClassCastException`.
                value as String;
                // True when the view model reports no network-unavailable error, meaning more rows
                // may be requested.
                !viewModel.isNetworkUnAvailableErrorThrown(viewModel.networkState, false)
            }
            else -> {
                val requestBody = viewModel.buildListInfoJson(1, value as String)
                // The running state is posted before the chain is even built, so observers see
                // loading as soon as this branch returns.
                viewModel.networkState.postValue(PaginationNetworkState.running())
                // Fetch a token, call the API with it, hand the response to the view model and map errors
                val request = SingleFlatMap(
                    viewModel.oauthTokenFromIAM,
                    RxFunctionAdapter(ViewModelOAuthLambda(viewModel, 1, value, ViewModelOAuthLambda.FillMoreRowsInCallBack), 14) as io.reactivex.functions.Function<String, io.reactivex.SingleSource<Any>>
                )
                // Each response passes through the code-0 branch, so `handleResponse` runs on it
                // before the Single emits.
                val response = SingleMap(request, RxFunctionAdapter(TemplateCategoryLambda(viewModel, GetServiceCategories), 10))
                // Errors are passed to the view model through the adapter instead of reaching the
                // subscriber as failures.
                SingleOnErrorReturn(response, RxFunctionAdapter(viewModel, 11), null)
            }
        }
    }

    companion object {
        private const val GetServiceCategories = 0
        /**
         * Visible in the module, while the code-0 constant stays private.
         */
        internal const val LoadMoreServicesRx = 1
    }
}
