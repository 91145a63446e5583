package com.calvodex.sdp.ondemand.task.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.task.bottomsheet.AddTaskPickListNetworkHandler
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class AddTaskPicklistBottomSheetViewModel(
    application: Application,
    private val addTaskPickListNetworkHandler: AddTaskPickListNetworkHandler
) : BaseViewModel(application) {
        private val disposables = CompositeDisposable()
        val apiService: ApiService by lazy { RepositoryFactory(this, 1).invoke() as ApiService }

        val stateLiveData = MutableLiveData<PaginationNetworkState>()
        val listLiveData = MutableLiveData<List<Any>>()

        lateinit var queryFlow: MutableStateFlow<String>
        var pendingJob: Any? = null
        var pendingQuery: String = ""
        var lastSearchQuery: String = ""

        var isDataLoaded = false
        var hasMoreRows = false
        var searchTerm: String = ""

        @OptIn(ExperimentalCoroutinesApi::class)
        fun onQueryChanged(query: String) {
            // The flow and its collector are created once, on the first query, and live until
            // viewModelScope is cancelled. Later calls only push a new value.
            if (!this::queryFlow.isInitialized) {
                queryFlow = MutableStateFlow("")
                viewModelScope.launch {
                    // A query equal to the previous one is dropped. A query filtered out while the
                    // network is down is not retried when the same text is sent again.
                    queryFlow.distinctUntilChanged().filter {
                        !isNetworkUnAvailableErrorThrown(stateLiveData, false)
                    }.flatMapLatest {
                        // searchTerm is set before the fetch starts, so later pages use the term
                        // that loaded page 1.
                        searchTerm = it
                        flow<Unit> {
                            // reload the first page for the latest search term
                            addTaskPickListNetworkHandler.loadPickList(1, searchTerm)
                        }
                    }.collect()
                }
            }
            queryFlow.value = query
        }

        override fun onCleared() {
            super.onCleared()
            // Pending Rx calls are cancelled here. Once disposed, the container rejects further
            // additions.
            disposables.clear()
            disposables.dispose()
        }

        companion object {
            const val START_INDEX = "start_index"
            const val ROW_COUNT = "row_count"
            const val SEARCH_CRITERIA = "search_criteria"
            const val FIELD = "field"
            const val CONDITION = "condition"
            const val LIKE = "like"
            const val VALUES = "values"

            // Builds the list_info input data for a paged name search
            fun getSearchInputData(startIndex: Int, searchQuery: String): String {
                val inputData = mapOf(
                    "list_info" to mapOf(
                        START_INDEX to startIndex,
                        ROW_COUNT to 50,
                        SEARCH_CRITERIA to buildMap<String, Any> {
                            put(FIELD, "name")
                            put(CONDITION, LIKE)
                            put(VALUES, arrayOf(searchQuery))
                        }
                    )
                )
                return Gson().toJson(inputData)
            }
        }
    }
