package com.calvodex.sdp.ondemand.task.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.task.bottomsheet.AddTaskPickListNetworkHandler
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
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
                    // A query equal to the previous one is dropped (a StateFlow emits only changed
                    // values). A query filtered out while the
                    // network is down is run directly when the same text is sent again.
                    queryFlow.filter {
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
            if (queryFlow.value == query && searchTerm != query &&
                !isNetworkUnAvailableErrorThrown(stateLiveData, false)
            ) {
                searchTerm = query
                viewModelScope.launch {
                    addTaskPickListNetworkHandler.loadPickList(1, searchTerm)
                }
            }
            queryFlow.value = query
        }

        /**
         * Loads one page of the groups a task may be assigned to. Under a module item (module and
         * moduleId set) and with a task id the module's task group list is read; with only a task
         * id, the task's own groups; otherwise the portal's groups. A page after the first, unless
         * reset, is appended to the list shown.
         */
        fun getTaskGroupList(
            moduleId: String?, sheetTaskId: String?, taskId: String?,
            page: Int, searchQuery: String, module: String?, showProgress: Boolean, reset: Boolean
        ) {
            val append = page > 1 && !reset
            if (!startPage(append, showProgress)) return
            val id = sheetTaskId ?: taskId
            val inputData = getSearchInputData(page, searchQuery)
            val observer = getOauthTokenFromIAM().flatMap { token ->
                when {
                    module != null && moduleId != null && id != null ->
                        apiService.getTaskGroupList(portalName, module, moduleId, id, inputData, token)
                    id != null -> apiService.getTaskGroups(portalName, id, inputData, token)
                    else -> apiService.getGroups(portalName, inputData, token)
                }
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(TaskGroupListObserver(this, append))
            disposables.add(observer)
        }

        /**
         * Loads one page of the technicians that may own the task, narrowed to groupId when a
         * group is already chosen in the form.
         */
        fun getTechnicianListForGroup(
            moduleId: String?, sheetTaskId: String?, groupId: String?, taskId: String?,
            page: Int, searchQuery: String, module: String?, showProgress: Boolean, reset: Boolean
        ) {
            val append = page > 1 && !reset
            if (!startPage(append, showProgress)) return
            val id = sheetTaskId ?: taskId
            val searchCriteria = mutableMapOf<String, Any?>(
                FIELD to "name",
                CONDITION to LIKE,
                VALUES to arrayOf(searchQuery)
            )
            if (groupId != null) {
                searchCriteria["children"] = arrayOf(
                    mapOf(
                        FIELD to "groups",
                        CONDITION to "is",
                        "value" to mapOf("id" to groupId),
                        "logical_operator" to "and"
                    )
                )
            }
            val inputData = Gson().toJson(
                mapOf(
                    "list_info" to mapOf(
                        START_INDEX to page,
                        ROW_COUNT to 50,
                        SEARCH_CRITERIA to searchCriteria
                    )
                )
            )
            val observer = getOauthTokenFromIAM().flatMap { token ->
                if (module != null && moduleId != null) {
                    apiService.getTaskOwnerList(portalName, module, moduleId, inputData, token)
                } else {
                    apiService.getTaskAllowedTechnicians(portalName, id ?: "", inputData, token)
                }
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(TechnicianListObserver(this, append))
            disposables.add(observer)
        }

        /**
         * Loads one page of the task templates, of the module item when one is given.
         */
        fun getTaskTemplates(
            module: String?, moduleId: String?,
            page: Int, searchQuery: String, showProgress: Boolean, reset: Boolean
        ) {
            val append = page > 1 && !reset
            if (!startPage(append, showProgress)) return
            val inputData = getSearchInputData(page, searchQuery)
            val observer = getOauthTokenFromIAM().flatMap { token ->
                if (module != null && moduleId != null) {
                    apiService.getTaskTemplates(portalName, module, moduleId, inputData, token)
                } else {
                    apiService.getTaskTemplates(portalName, inputData, token)
                }
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(TaskTemplatesObserver(this, append))
            disposables.add(observer)
        }

        /**
         * Posts the state a page load starts with; false when there is no network (the state
         * then tells so and nothing is loaded).
         */
        private fun startPage(append: Boolean, showProgress: Boolean): Boolean {
            if (isNetworkUnAvailableErrorThrown(stateLiveData, append)) return false
            if (append) {
                stateLiveData.value = PaginationNetworkState.LOADMORE
            } else if (showProgress || listLiveData.value.isNullOrEmpty()) {
                stateLiveData.value = PaginationNetworkState.RUNNING
            }
            return true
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

    /**
     * Read after a list is submitted: when set, the list scrolls back to its first row once.
     */
    var isRefresh = false
}
