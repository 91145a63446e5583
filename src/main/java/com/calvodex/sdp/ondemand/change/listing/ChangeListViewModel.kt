/*
 * Holds the change list screen's state and loads pages from ChangeListRepository over RxJava,
 * publishing results through LiveData. Direct loads go through a ChangeListObserver, and typed
 * search text flows through searchSubject; both paths end in onPageLoaded or handleError, which
 * post the merged list and a PaginationNetworkState. All subscriptions are collected in one
 * CompositeDisposable that onCleared disposes.
 */
package com.calvodex.sdp.ondemand.change.listing

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit

class ChangeListViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Set from the last page's hasMoreRows; callers read it to decide whether to request another
     * page.
     */
    var hasMorePages: Boolean = false
        private set
    /**
     * Set by the first non-append page; until then the filter in init drops all search text.
     */
    private var firstPageLoaded = false

    // Disposables
    private val disposables = CompositeDisposable()

    val changeList = MutableLiveData<List<ChangeListResponse.Change>?>()

    val networkState = MutableLiveData<PaginationNetworkState>()

    /**
     * The repository is built on first access to value and is handed this view model.
     */
    val lazyRepository = lazy { ChangeListRepository(this) }

    val searchSubject = PublishSubject.create<String>()

    init {
        // Search text must settle for 500 ms, a repeated query is skipped, and switchMapSingle
        // drops a search still in flight when a newer one arrives. Errors are reported through
        // handleError and then replaced with a Single that never emits, so one failed search does
        // not end the subject's stream.
        searchSubject.debounce(500, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .filter {
                firstPageLoaded
            }.switchMapSingle {
                lazyRepository.value.getChangesList(false, it)
                    .doOnSuccess { response -> onPageLoaded(response, false) }
                    .doOnError { error -> handleError(error, false) }
                    .onErrorResumeNext(Single.never<ChangeListResponse>())
            }.subscribeOn(Schedulers.io())
            .subscribe({}, {})
            .also {
                disposables.add(it)
            }
    }

    fun getChangeList(append: Boolean, searchKeyword: String? = null) {
        lazyRepository.value.getChangesList(append, searchKeyword)
            .subscribeOn(Schedulers.io())
            .subscribeWith(ChangeListObserver(this, append))
            .also {
                disposables.add(it)
            }
    }

    /**
     * The list screen's form: [startIndex] is the first row to load, and a pagination load keeps
     * the rows already shown.
     */
    fun getChangeList(searchKeyword: String?, startIndex: Int, isPagination: Boolean) {
        // LOADMORE for an extra page and RUNNING for a fresh load, posted before the request
        // starts.
        networkState.postValue(
            if (isPagination) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING
        )
        lazyRepository.value.getChangesList(isPagination, searchKeyword, startIndex)
            .subscribeOn(Schedulers.io())
            .subscribeWith(ChangeListObserver(this, isPagination))
            .also {
                disposables.add(it)
            }
    }

    fun onPageLoaded(changeListResponse: ChangeListResponse, append: Boolean) {
        hasMorePages = changeListResponse.listInfo.hasMoreRows
        val list = arrayListOf<ChangeListResponse.Change>()
        // Appending copies the current rows first; 20 shown rows plus a 20-row page post 40.
        if (append) {
            changeList.value?.let { list.addAll(it) }
        }
        list.addAll(changeListResponse.changes)
        if (!append) {
            firstPageLoaded = true
        }
        var pageState = PaginationNetworkState.SUCCESS
        // The empty state depends on the merged list, so an empty extra page after existing rows
        // still reports SUCCESS.
        if (list.isEmpty()) {
            pageState = PaginationNetworkState.empty(
                R.drawable.ic_no_assets,
                getString(R.string.sdp_change_list_empty_list_string)
            )
        }
        networkState.postValue(pageState)
        changeList.postValue(list)
    }

    fun handleError(throwable: Throwable, append: Boolean) {
        // An InterruptedIOException posts SUCCESS and leaves the current list untouched, with no
        // error state.
        if (throwable is InterruptedIOException) {
            networkState.postValue(PaginationNetworkState.SUCCESS)
            return
        }
        // A failed fresh load clears the list, while a failed extra page keeps the rows already
        // shown.
        if (!append) {
            changeList.postValue(null)
        }
        val (defaultMessage, msgCode) = getError(throwable)
        updateError(networkState, append, defaultMessage, msgCode)
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes the pending requests, and dispose then makes the container dispose
        // anything added later.
        disposables.clear()
        disposables.dispose()
    }
}
