package com.calvodex.sdp.ondemand.change.history

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.change.model.ChangeStatusComment
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * ChangeHistoryActivity의 뷰 모델 클래스
 */
class ChangeHistoryViewModel(application: Application) : BaseViewModel(application) {

    // RxJava에서 사용되는 컴포지트 디스포저블을 저장하기 위한 변수
    val disposables = CompositeDisposable()

    // 상태 코멘트 조회에 쓰이는 의존성을 lazy로 생성
    val commentsFetcher = lazy {
        // The service is built on first access to commentsFetcher.value.
        ApiService.create()
    }

    val networkStateLiveData: MutableLiveData<PaginationNetworkState> = MutableLiveData()
    val statusCommentsLiveData: MutableLiveData<List<ChangeStatusComment>?> = MutableLiveData()

    /**
     * Set from the last page's listInfo by StatusCommentsObserver, and used to decide whether
     * another page can be loaded.
     */
    var hasMoreRows = false
    var isRefresh = false

    // 변경 ID를 저장하는 변수
    var changeId: String? = null

    /**
     * Loads a page of the change's status comments, only those of the stage when one is given.
     * A page after the first is appended; a refresh or a first page replaces the list.
     */
    fun getStatusComments(changeId: String, stageInternalName: String?, startIndex: Int, isRefresh: Boolean) {
        this.changeId = changeId
        val append = startIndex > 1 && !isRefresh
        if (isNetworkUnAvailableErrorThrown(networkStateLiveData, append)) return
        networkStateLiveData.value =
            if (append) PaginationNetworkState.LOADMORE else PaginationNetworkState(PaginationStatus.RUNNING)
        val listInfo = mutableMapOf<String, Any>(
            "start_index" to startIndex,
            "row_count" to 50,
            "sort_field" to "commented_on",
            "sort_order" to "desc"
        )
        if (stageInternalName != null) {
            listInfo["search_criteria"] = mapOf(
                "field" to "stage.internal_name", "condition" to "is", "value" to stageInternalName
            )
        }
        val inputData = Gson().toJson(mapOf("list_info" to listInfo))
        getOauthTokenFromIAM()
            .flatMap { commentsFetcher.value.getChangeStatusComments(portalName, changeId, inputData, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(StatusCommentsObserver(this, append))
            .also { disposables.add(it) }
    }

    // ViewModel이 클리어될 때 디스포저블 해제
    override fun onCleared() {
        super.onCleared()
        // clear() disposes the pending subscriptions, and dispose() then makes the container
        // dispose anything added afterwards right away.
        disposables.clear()
        disposables.dispose()
    }
}
