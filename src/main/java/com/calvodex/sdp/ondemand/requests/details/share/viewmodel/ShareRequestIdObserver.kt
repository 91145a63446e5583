/*
 * Decides which follow-up load to run once the request's share ids arrive. With at least one
 * share, it records the first id and chains an IAM token fetch into getShareMetaInfoAndList,
 * handled by RequestShareMetaInfoAndListObserver. With none, it chains the token into
 * getShareMetaInfo, handled by RequestShareMetaInfoObserver. Both chains subscribe on the io
 * scheduler, deliver on the main thread, and are added to the view model's disposables.
 */
package com.calvodex.sdp.ondemand.requests.details.share.viewmodel

import com.calvodex.sdp.ondemand.requests.model.RequestShareIdResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class ShareRequestIdObserver(private val viewModel: RequestShareViewModel) : DisposableSingleObserver<RequestShareIdResponse>() {

    override fun onSuccess(shareId: RequestShareIdResponse) {
        viewModel.apply {
            // An existing share loads its details and meta info, otherwise only the meta info is fetched
            if (shareId.share.isNotEmpty()) {
                // Only the first share is used, and any further entries are ignored.
                viewModel.requestShareId = shareId.share[0].id
                val requestId = getRequestId()
                // The id is copied to a non-null local so the flatMap lambda uses the value set
                // just above, rather than reading the property when it runs.
                val currentShareId = requestShareId!!
                // When isNetworkUnAvailableErrorThrown returns true for networkState, no request
                // is started and this observer changes nothing further.
                if (!isNetworkUnAvailableErrorThrown(networkState)) {
                    disposables.add(
                        getOauthTokenFromIAM().flatMap {
                            getShareMetaInfoAndList(oAuthToken = it, requestId = requestId, requestShareId = currentShareId)
                        }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(RequestShareMetaInfoAndListObserver(viewModel))
                    )
                }
            } else {
                val requestId = getRequestId()
                if (!isNetworkUnAvailableErrorThrown(networkState)) {
                    disposables.add(
                        getOauthTokenFromIAM().flatMap {
                            getShareMetaInfo(oAuthToken = it, requestId = requestId)
                        }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(RequestShareMetaInfoObserver(viewModel))
                    )
                }
            }
        }
    }

    /**
     * A failed share-id lookup ends the flow here, and neither follow-up load starts.
     */
    override fun onError(throwable: Throwable) {
        viewModel.apply {
            val (error, networkUnAvailable) = getError(throwable)
            updateError(networkState, error, networkUnAvailable)
        }
    }

}
