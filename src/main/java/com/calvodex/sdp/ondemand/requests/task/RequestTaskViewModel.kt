package com.calvodex.sdp.ondemand.requests.task

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the task list and its paging state; hasMoreRows is replaced by each successful response.
 */
class RequestTaskViewModel(application: Application) : BaseViewModel(application) {
    var hasMoreRows: Boolean = false
    val disposables = CompositeDisposable()
    val tasksLiveData = MutableLiveData<List<TaskDetailsResponse.Task>>()
    val networkStateLiveData = MutableLiveData<PaginationNetworkState>()


    /**
     * Clearing before disposing stops any in-flight requests so their observers never post to
     * LiveData after the view model is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
    }

}
