/*
 * Declares a DisposableSingleObserver for AllAssetsResponse whose callbacks read neither the
 * response nor the error they receive.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.calvodex.sdp.ondemand.asset.model.AllAssetsResponse
import io.reactivex.observers.DisposableSingleObserver

// Both callbacks are unreachable and fail immediately.
class AssetsResponseObserver : DisposableSingleObserver<AllAssetsResponse>() {
    override fun onSuccess(allAssetsResponse: AllAssetsResponse) {
        throw NullPointerException()
    }

    override fun onError(e: Throwable) {
        throw NullPointerException()
    }
}
