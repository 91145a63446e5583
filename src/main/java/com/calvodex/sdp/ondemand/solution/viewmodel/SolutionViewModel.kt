/*
 * Backs the solution screens: it loads a paged, filterable solution list, loads one solution's
 * details along with its permission links, and records likes, dislikes and removed likes. Each
 * request first fetches an OAuth token, then calls ApiService on the io scheduler and delivers
 * results on the main thread into LiveData fields the UI observes, with toasts sent through
 * messageEvent. Text pushed into searchSubject is debounced, validated and turned into a fresh
 * list load, while later pages are appended by calling getSolutionList with refresh set to true.
 * Every successful details load, like, dislike or removed like ends by reloading who liked or
 * disliked the solution. All subscriptions are held in disposables and disposed in onCleared.
 */
package com.calvodex.sdp.ondemand.solution.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.getApiClient
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.solution.model.SolutionLikedDisLikedUsersListResponse
import com.calvodex.sdp.ondemand.solution.model.SolutionLinksResponse
import com.calvodex.sdp.ondemand.solution.model.SolutionListResponse
import com.calvodex.sdp.ondemand.solution.model.SolutionResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.MessageReporter
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import com.calvodex.sdp.ondemand.utils.ToastMessage
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class SolutionViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Parent container for every subscription here, including solutionListRequests, so onCleared
     * can cancel them all at once.
     */
    val disposables = CompositeDisposable()
    /**
     * The UI pushes raw search text here. The pipeline built in init turns each distinct, settled
     * value into a fresh list load.
     */
    val searchSubject = PublishSubject.create<String>()
    /**
     * The API client is built on the first read of apiService and reused after that.
     */
    val apiServiceLazy = lazy { getApiClient().create(ApiService::class.java) }
    /**
     * Set from the links response inside getSolutionDetails before the details request is made, so
     * it is already filled when the details reach the observer.
     */
    var permissions: SolutionLinksResponse.Permissions? = null

    val apiService: ApiService
        get() = apiServiceLazy.value

    /**
     * Field that the contains-criterion in buildListRequestJson matches against. When null, no
     * text criterion is sent.
     */
    var searchField: String? = null
    /**
     * Only its nullness is read here: when non-null, buildListRequestJson switches to the
     * global-search body and sends the searchText argument as gsearch.
     */
    var globalSearchText: String? = null
    /**
     * Approval status name. When set, field search wraps the text criterion as a child of a status
     * criterion.
     */
    var approvalStatusFilter: String? = null
    var category: String? = null

    val solutionListState: MutableLiveData<PaginationNetworkState> = MutableLiveData()
    val solutionList: MutableLiveData<List<Any>> = MutableLiveData()

    val messageEvent: SingleLiveEvent<MessageReporter> = SingleLiveEvent()

    /**
     * Copied from list_info of the most recent list response, appended page or fresh load alike.
     */
    var hasMoreRows: Boolean = false
    /**
     * Set to true only by a fresh (non-refresh) load that succeeds, and never reset to false here.
     */
    var hasLoadedOnce: Boolean = false
    /**
     * Holds only list requests, so a fresh search can cancel stale list loads without touching
     * details or like requests. It is nested in disposables and is therefore also disposed in
     * onCleared.
     */
    private val solutionListRequests = CompositeDisposable().also { disposables.add(it) }

    init {
        // Debounced search input: only distinct, valid queries trigger a search
        val searchDisposable = searchSubject
            .debounce(500, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .filter { isValidSearch(it) }
            .switchMapSingle { query ->
                // A new search lists its results from the first row, as a refresh does.
                getSolutionList(query, 1, false)
                // The subscriber below ignores the emitted query. The actual list request is
                // subscribed inside getSolutionList and tracked in solutionListRequests.
                Single.just(query)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {},
                {},
                {}
            )
        disposables.add(searchDisposable)
    }

    fun isValidSearch(searchQuery: String): Boolean {
        // An empty query is always accepted, so clearing the search box still reloads the
        // unfiltered list.
        if (searchQuery.isEmpty()) return true

        val fieldsNameKeys = appDelegate.resources.getStringArray(R.array.solution_search_field_names)
        // Applies when the selected field equals the third entry of the search-field array. Such a
        // query must parse as a Long: for example, "123" passes, while "12a" gives null, shows a
        // toast and is dropped.
        if ((searchField == fieldsNameKeys[2] && searchQuery.toLongOrNull() == null)) {
            messageEvent.postValue(
                ToastMessage(
                    getString(R.string.global_search_solution_id_only_numeric)
                )
            )
            return false
        }
        return true
    }

    /**
     * With refresh set to false, starts a new list from the given index and replaces solutionList.
     * With refresh set to true, fetches another page and appends it to the current rows.
     */
    fun getSolutionList(
        searchQuery: String,
        startIndex: Int,
        refresh: Boolean
    ) {
        val errorStateLiveData = solutionListState
        // Runs before the network check, so a new search cancels in-flight list loads even when it
        // cannot start its own. Without this step, a slower earlier response could overwrite the
        // newer results.
        if (!refresh) solutionListRequests.clear()
        if (isNetworkUnAvailableErrorThrown(errorStateLiveData, refresh)) {
            return
        }
        // LOADMORE signals a page being appended, while RUNNING signals a full reload.
        errorStateLiveData.postValue(
            if (refresh) PaginationNetworkState.LOADMORE else PaginationNetworkState.RUNNING
        )
        // The token is fetched first, and the list request is built and sent with it inside
        // flatMap.
        val single = getOauthTokenFromIAM()
            .flatMap { oauthToken ->
                apiService
                    .getSolutionList(buildListRequestJson(startIndex, searchQuery, MspUtils.getCustomerId()), oauthToken)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<SolutionListResponse>() {
                override fun onSuccess(response: SolutionListResponse) {
                    handleSolutionListResponse(refresh, response)
                }

                override fun onError(e: Throwable) {
                    // getError yields a pair: the message to show and a flag marking a
                    // data-protection error. Both are passed to updateError together with the
                    // refresh flag.
                    val apiException = getError(e)
                    val errorMessage = apiException.first
                    val isDataProtectionError = apiException.second
                    updateError(
                        solutionListState,
                        refresh,
                        errorMessage,
                        isDataProtectionError
                    )
                }
            })
        // Tracked here so the next non-refresh call can cancel it at the clear step above.
        solutionListRequests.add(single)
    }

    /**
     * Serializes the list request body. Both branches ask for 100 rows from startIndex, sorted by
     * display_id in descending order, and add a customer.id criterion only when MspUtils accepts
     * customerId.
     */
    fun buildListRequestJson(startIndex: Int, searchText: String, customerId: String?): String {
        // Field search. For example, searchField "title", text "vpn" and status "Approved" give
        // one approval_status criterion whose children hold the title contains "vpn" criterion.
        // With no status and empty text, the list stays empty and takeIf turns it into null.
        return if (globalSearchText == null) {
            val fieldName = searchField
            val statusName = approvalStatusFilter
            Gson().toJson(
                mapOf(
                    "list_info" to mapOf(
                        "start_index" to startIndex,
                        "row_count" to 100,
                        "search_criteria" to mutableListOf<Map<String, Any?>>()
                            .apply {
                                // Built up front but only used when a field is set and the text is
                                // non-empty, either on its own or as a child of the status
                                // criterion.
                                val searchCriterion = mapOf(
                                    "field" to fieldName,
                                    "condition" to "contains",
                                    "value" to searchText,
                                    "logical_operator" to "and"
                                )

                                // With a status but no usable text, the status criterion is sent
                                // with children set to null.
                                if (statusName != null) {
                                    add(
                                        mapOf(
                                            "field" to "approval_status.name",
                                            "condition" to "is",
                                            "value" to statusName,
                                            "logical_operator" to "and",
                                            "children" to if (fieldName != null && searchText.isNotEmpty())
                                                arrayOf(searchCriterion)
                                            else null
                                        )
                                    )
                                } else if (fieldName != null && searchText.isNotEmpty()) {
                                    add(searchCriterion)
                                }
                                if (MspUtils.isValidCustomerId(customerId)) {
                                    add(
                                        mapOf(
                                            "field" to "customer.id",
                                            "condition" to "is",
                                            "logical_operator" to "and",
                                            "value" to customerId,
                                            "children" to arrayOf(
                                                mapOf(
                                                    "field" to "is_customer_segmented",
                                                    "condition" to "eq",
                                                    "value" to false,
                                                    "logical_operator" to "or",
                                                )
                                            )
                                        )
                                    )
                                }
                            }.takeIf { it.isNotEmpty() },
                        "sort_fields" to arrayOf(
                            mapOf(
                                "field" to "display_id",
                                "order" to "desc"
                            )
                        )
                    )
                )
            )
        } else {
            // Global search. The approval_status criterion is always present and uses "values"
            // with an array, so Expired and Rejected solutions are excluded from every global
            // result.
            Gson().toJson(
                mapOf(
                    "list_info" to mapOf(
                        "row_count" to 100,
                        "start_index" to startIndex,
                        "gsearch" to searchText,
                        "search_criteria" to mutableListOf<Map<String, Any?>>(
                            mapOf(
                                "field" to "approval_status.name",
                                "condition" to "neq",
                                "values" to arrayOf("Expired", "Rejected")
                            )
                        ).apply {
                            // Unlike field search, this customer criterion has two OR children,
                            // the second matching customer.is_msp being true.
                            if (MspUtils.isValidCustomerId(customerId)) {
                                add(
                                    mapOf(
                                        "field" to "customer.id",
                                        "condition" to "is",
                                        "logical_operator" to "and",
                                        "value" to customerId,
                                        "children" to arrayOf(
                                            mapOf(
                                                "field" to "is_customer_segmented",
                                                "condition" to "eq",
                                                "value" to false,
                                                "logical_operator" to "or",
                                            ),
                                            mapOf(
                                                "field" to "customer.is_msp",
                                                "condition" to "is",
                                                "value" to true,
                                                "logical_operator" to "or",
                                            )
                                        )
                                    )
                                )
                            }
                        },
                        "sort_fields" to arrayOf(
                            mapOf(
                                "field" to "display_id",
                                "order" to "desc"
                            )
                        )
                    )
                )
            )
        }
    }

    /**
     * Merges a list response into solutionList and posts the matching state. On refresh, for
     * example, 100 existing rows plus 40 fetched rows post a list of 140 rows. Otherwise only the
     * 40 fetched rows are posted.
     */
    fun handleSolutionListResponse(
        refresh: Boolean,
        response: SolutionListResponse
    ) {
        hasMoreRows = response.listInfo.hasMoreRows
        val tempList = ArrayList<Any>()
        val controlsListLiveData = solutionList
        // solutionList.value is read here, so the appended page follows whatever list was last
        // applied to the LiveData.
        if (refresh) {
            tempList.addAll(
                controlsListLiveData.value
                    ?: emptyList()
            )
        }
        val fetchedControlsList = response.solutions
        tempList.addAll(fetchedControlsList)
        if (!refresh) {
            hasLoadedOnce = true
        }
        controlsListLiveData.postValue(tempList)


        // An empty result is reported as a failed state carrying the "no solutions" text, so the
        // screen shows that message rather than an empty list marked as success.
        val responseState = if (tempList.isEmpty()) {
            PaginationNetworkState.failed(getString(R.string.global_label_no_solutions_to_show))
        } else {
            PaginationNetworkState.SUCCESS
        }
        solutionListState
            .postValue(responseState)
    }

    /**
     * Nested rather than inner, so it reaches the ViewModel only through the reference passed in
     * and calls the companion method to load votes.
     */
    class GetSolutionDetailsObserver(
        private val viewModel: SolutionViewModel,
        private val solutionId: String
    ) :
        DisposableSingleObserver<SolutionResponse>() {
        override fun onSuccess(response: SolutionResponse) {
            // The state is set before the details, so observers of solutionDetails see SUCCESS
            // already in place. setValue requires the main thread, which observeOn provides.
            viewModel.solutionDetailsState.setValue(NetworkState.SUCCESS)
            viewModel.solutionDetails.setValue(response.solution)
            // The liked and disliked users are only requested once the details have arrived.
            getLikedDisLikedUsers(viewModel, solutionId)
        }

        override fun onError(e: Throwable) {
            val apiException = viewModel.getError(e)
            val errorMessage = apiException.first
            val isDataProtectionError = apiException.second
            viewModel.updateError(viewModel.solutionDetailsState, errorMessage, isDataProtectionError)
        }
    }

    /**
     * Loads the solution's permission links first, so permissions are set before the details
     * arrive, then the details; GetSolutionDetailsObserver then loads who liked or disliked it.
     */
    fun getSolutionDetails(solutionId: String) {
        // setValue below needs the main thread, so this method must be called from it.
        if (isNetworkUnAvailableErrorThrown(solutionDetailsState)) return
        solutionDetailsState.value = NetworkState.RUNNING
        val single = getOauthTokenFromIAM().flatMap { oauthToken ->
            apiService.getSolutionLinks(portalName, solutionId, oauthToken)
                .doOnSuccess { permissions = it.links }
                .flatMap { apiService.getSolutionDetails(portalName, solutionId, "{}", oauthToken) }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(GetSolutionDetailsObserver(this, solutionId))
        disposables.add(single)
    }

    /**
     * On success, LikeSolutionObserver reloads the liked and disliked users, so the lists reflect
     * the new vote. Failures become a toast.
     */
    fun likeSolution(solutionId: String) {
        if (isNetworkUnAvailableErrorThrownForMessageReporter(messageEvent)) return
        val single = getOauthTokenFromIAM().flatMap { oauthToken ->
            apiService.likeSolution(portalName, solutionId, oauthToken)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(LikeSolutionObserver(this, solutionId))
        disposables.add(single)
    }

    /**
     * Same flow as likeSolution, using the dislike endpoint and DisLikeSolutionObserver.
     */
    fun disLikeSolution(solutionId: String) {
        if (isNetworkUnAvailableErrorThrownForMessageReporter(messageEvent)) return
        val single = getOauthTokenFromIAM().flatMap { oauthToken ->
            apiService.dislikeSolution(portalName, solutionId, oauthToken)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(DisLikeSolutionObserver(this, solutionId))
        disposables.add(single)
    }

    val solutionDetails: MutableLiveData<SolutionResponse.Solution> = MutableLiveData()
    val solutionDetailsState: MutableLiveData<NetworkState> = MutableLiveData()

    /**
     * Filled only by getLikedDisLikedUsers, which clears both lists and refills them from each
     * response.
     */
    val likedUsers = ArrayList<SolutionLikedDisLikedUsersListResponse.LikedDislikedUser.User>()
    val dislikedUsers = ArrayList<SolutionLikedDisLikedUsersListResponse.LikedDislikedUser.User>()
    /**
     * Set to true after both user lists have been refilled. It is never set to false here, so
     * every reload posts true again.
     */
    val usersLoaded: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Unlike like and dislike, this request is sent without portalName. On success it reloads the
     * voters. On error it shows a toast.
     */
    fun removeLikeForSolution(solutionId: String) {
        if (isNetworkUnAvailableErrorThrownForMessageReporter(messageEvent)) return
        val single = getOauthTokenFromIAM().flatMap { oauthToken ->
            apiService.removeLikeForSolution(solutionId, oauthToken)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<SolutionResponse>() {
                override fun onSuccess(response: SolutionResponse) {
                    getLikedDisLikedUsers(this@SolutionViewModel, solutionId)
                }

                override fun onError(e: Throwable) {
                    messageEvent.setValue(ToastMessage(getError(e).first))
                }

            })
        disposables.add(single)
    }

    class LikeSolutionObserver(
        private val viewModel: SolutionViewModel,
        private val solutionId: String
    ) :
        DisposableSingleObserver<SolutionResponse>() {
        override fun onSuccess(response: SolutionResponse) {
            getLikedDisLikedUsers(viewModel, solutionId)
        }

        override fun onError(e: Throwable) {
            viewModel.messageEvent.setValue(ToastMessage(viewModel.getError(e).first))
        }

    }

    class DisLikeSolutionObserver(
        private val viewModel: SolutionViewModel,
        private val solutionId: String
    ) :
        DisposableSingleObserver<SolutionResponse>() {
        override fun onSuccess(response: SolutionResponse) {
            getLikedDisLikedUsers(viewModel, solutionId)
        }

        override fun onError(e: Throwable) {
            viewModel.messageEvent.setValue(ToastMessage(viewModel.getError(e).first))
        }

    }

    /**
     * Disposing the parent also disposes solutionListRequests and cancels in-flight requests, so
     * no callback writes to LiveData after the ViewModel is cleared.
     */
    public override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
    }

    companion object {
        /**
         * Takes the ViewModel explicitly so the nested observer classes, which hold no outer
         * reference, can call it.
         */
        @JvmStatic
        fun getLikedDisLikedUsers(
            viewModel: SolutionViewModel,
            solutionId: String
        ) {
            if (viewModel.isNetworkUnAvailableErrorThrownForMessageReporter(viewModel.messageEvent)) return

            val single = viewModel.getOauthTokenFromIAM().flatMap { oauthToken ->
                viewModel.apiService.getLikedUsers(solutionId, oauthToken)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<SolutionLikedDisLikedUsersListResponse>() {
                    override fun onSuccess(response: SolutionLikedDisLikedUsersListResponse) {
                        // Both lists are emptied before refilling, so repeated loads never
                        // duplicate users.
                        viewModel.likedUsers.clear()
                        viewModel.dislikedUsers.clear()
                        // Each entry is sorted by its flag. For example, flags true, false, true
                        // give two liked users and one disliked user.
                        for (user in response.likedDislikedUsers) {
                            if (user.likeDislike) viewModel.likedUsers.add(user.user) else viewModel.dislikedUsers.add(
                                user.user
                            )
                        }
                        // Sent after both lists are complete, so an observer reacting to it reads
                        // finished lists.
                        viewModel.usersLoaded.setValue(true)
                    }

                    override fun onError(e: Throwable) {
                        viewModel.messageEvent.setValue(ToastMessage(viewModel.getError(e).first))
                    }
                })
            viewModel.disposables.add(single)
        }
    }

    /**
     * Read after a list is submitted: when set, the list scrolls back to its first row once.
     */
    var shouldScrollToTop = false
}
