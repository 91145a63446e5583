package com.calvodex.sdp.ondemand.change.history

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.calendarsync.workmanager.viewModel.ViewDependencyProvider
import com.calvodex.sdp.ondemand.change.model.ChangeStatusComment
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * ChangeHistoryActivity의 뷰 모델 클래스
 */
class ChangeHistoryViewModel(application: Application) : BaseViewModel(application) {

    // RxJava에서 사용되는 컴포지트 디스포저블을 저장하기 위한 변수
    val disposables = CompositeDisposable()

    // 상태 코멘트 조회에 쓰이는 의존성을 lazy로 생성
    val commentsFetcher = lazy {
        // The use case is built on first access to commentsFetcher.value, using the application
        // context so it cannot keep a reference to an activity.
        ViewDependencyProvider.provideLoadChangeStatusCommentsUseCase(getApplication())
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

    // ViewModel이 클리어될 때 디스포저블 해제
    override fun onCleared() {
        super.onCleared()
        // clear() disposes the pending subscriptions, and dispose() then makes the container
        // dispose anything added afterwards right away.
        disposables.clear()
        disposables.dispose()
    }
}
