package com.calvodex.sdp.ondemand.solution.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.solution.model.SolutionCommentsListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.disposables.CompositeDisposable

class SolutionCommentsAddEditViewModel(application: Application): BaseViewModel(application) {
    /**
     * Holds the comment returned by a successful edit, replacing whatever was set before.
     */
    var solutionComment: SolutionCommentsListResponse.Comment? = null
    val serviceLazy by lazy { NetworkService.createSolutionCommentsListService(this) }
    val disposables = CompositeDisposable()
    val networkState=MutableLiveData<NetworkState>()

    companion object{
        // Gson serialises the map as nested JSON, so "comment" text and the "is_public" boolean
        // always sit under a single "solution_comment" key.
        fun buildRequestBody(comment: String, isPublic: Boolean): String {
            return Gson().toJson(
                mapOf(
                    "solution_comment" to mapOf(
                        "comment" to comment,
                        "is_public" to isPublic
                    )
                )
            )
        }
    }

}
