/*
 * Fetches a request's links on a background thread and sets hasApprovalLevels from them, while
 * requestLinksState reports progress. Callers should read hasApprovalLevels only after the state
 * turns SUCCESS, because the flag is a plain field and is not observable itself.
 */
package com.calvodex.sdp.ondemand.approval.need_info.viewModel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvodex.sdp.ondemand.apiservice.ApiClient
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.addrequest.model.EditRequestLinksResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Checks [EditRequestLinksResponse.links] for the request links and
 * records whether a GET link to the approval levels is present.
 */
class ApprovalDetailsViewModel(application: Application) : BaseViewModel(application) {
    private val apiService: ApiService by lazy { ApiClient.getApiClient() }
    val requestLinksState = MutableLiveData<NetworkState>()
    /**
     * Written from the IO thread before SUCCESS is posted. It is left unchanged on failure or when
     * there is no network, so it keeps any earlier result.
     */
    var hasApprovalLevels = false

    fun getRequestLinks(requestId: String) {
        if (isNetworkUnAvailableErrorThrown(requestLinksState)) {
            return
        }
        // Set with value rather than postValue, so getRequestLinks must be called on the main
        // thread; later updates use postValue because they run on the IO dispatcher.
        requestLinksState.value = NetworkState.RUNNING
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val oAuthToken = getOAuthTokenFromIAM()
                // blockingGet holds the thread until the Rx call finishes, which is why the
                // coroutine runs on Dispatchers.IO.
                val requestLinks = apiService
                    .getRequestLinks(
                        getPortalName(),
                        requestId,
                        oAuthToken
                    )
                    .blockingGet() as EditRequestLinksResponse?
                val approvalLink = requestLinks
                    ?.links
                    ?.links
                    ?.find { link ->
                        link.name.equals("approval_levels", ignoreCase = true) &&
                                link.method.equals("get", ignoreCase = true)
                    }
                // The match ignores case for both name and method: a link named Approval_Levels
                // with method GET counts, but the same link with method POST does not.
                hasApprovalLevels = approvalLink != null
                requestLinksState.postValue(NetworkState.SUCCESS)
            } catch (exception: Exception) {
                val parsedError = getError(exception)
                updateError(
                    requestLinksState,
                    parsedError.first,
                    parsedError.second
                )
            }
        }
    }


}
