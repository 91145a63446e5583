/*
 * Drives the approvals screen for requests and changes: it loads a record's approval levels, then
 * the approvals of the first level, and builds UI rows that carry permission and actionability
 * flags. Every network pipeline here first gets an OAuth token, runs on the io scheduler, delivers
 * on the main thread, and adds its disposable to one CompositeDisposable that onCleared releases.
 * approvalLevelUiDataList is the shared state: the level observers publish it before any per-level
 * load, and updateApprovalListState then writes each level's loading state and approval rows into
 * the matching entry and fires levelSelectionEvent. Approvals can also be submitted from a bottom
 * sheet, with input errors reported through detailsState and the call's outcome through
 * submitState.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.beldabex.ViewModelCallFunction
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.databinding.BottomsheetRequestApprovalBinding
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.model.ApprovalLevelUiData
import com.calvodex.sdp.ondemand.approval.model.ApprovalUiData
import com.calvodex.sdp.ondemand.approval.model.ApprovalsLinksResponse
import com.calvodex.sdp.ondemand.approval.model.BaseApproval
import com.calvodex.sdp.ondemand.approval.model.ChangeApprovalLevelsListResponse
import com.calvodex.sdp.ondemand.approval.model.ChangeApprovalsListResponse
import com.calvodex.sdp.ondemand.approval.model.RequestApprovalLevelDetail
import com.calvodex.sdp.ondemand.approval.model.RequestApprovalLevelsListResponse
import com.calvodex.sdp.ondemand.approval.model.RequestApprovalsListResponse
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.approval.getApprovalLevelsListInputWithSort
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class AllApprovalViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Holds every subscription started by this view model so that onCleared can stop all of them
     * at once.
     */
    private val disposables = CompositeDisposable()

    /**
     * Loading state of the level list as a whole; per-level approval loading is kept on each
     * level's UI data instead.
     */
    val approvalLevelsState = MutableLiveData<NetworkState>()

    /**
     * Levels in the order the server returned them; updateApprovalListState finds entries here by
     * level id, so a level missing from this list gets no state updates.
     */
    val approvalLevelUiDataList = MutableLiveData<List<ApprovalLevelUiData>>()

    /**
     * Fires once per update with the id of the level whose approval state or rows just changed, so
     * the screen can redraw that level.
     */
    val levelSelectionEvent = SingleLiveEvent<String>()

    val detailsState = MutableLiveData<NetworkState>()
    val detailsLiveData: LiveData<NetworkState> = detailsState
    /**
     * Set by getRequestApprovalLevelList; buildRequestApprovalUiData marks no request approval as
     * actionable while this is false.
     */
    var canActOnApprovals = false


    /**
     * Loads the approvals of one change level: a no-network or running state is written to that
     * level first, then the token feeds two chained request steps whose final result is the list
     * of UI rows.
     */
    fun getChangeApprovalListForApprovalLevel(changeId: String, approvalLevelId: String) {
        if (!isNetworkAvailable()) {
            updateApprovalListState(approvalLevelId, NetworkState.noNetwork(getString(R.string.you_are_not_connected_to_internet)), null)
            return
        }

        updateApprovalListState(approvalLevelId, NetworkState.RUNNING, null)

        getOauthTokenFromIAM()
                .flatMap { ApprovalListRequestFunction(this, changeId, approvalLevelId, 1).invoke(it) as io.reactivex.Single<ChangeApprovalsListResponse> }
                .flatMap { ApprovalListRequestFunction(this, changeId, approvalLevelId, 2).invoke(it) as io.reactivex.Single<List<ApprovalUiData>> }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<List<ApprovalUiData>>() {
                    override fun onSuccess(approvals: List<ApprovalUiData>) {
                        // An empty result is reported as EMPTY rather than SUCCESS, so the level
                        // can show a no-approvals state.
                        val networkState = if (approvals.isEmpty()) NetworkState.EMPTY else NetworkState.SUCCESS
                        updateApprovalListState(approvalLevelId, networkState, approvals)
                    }

                    override fun onError(t: Throwable) {
                        // getError yields the message and whether the failure means the session
                        // has ended, which selects a logout state over a plain failure.
                        val (errorMessage, isLogout) = getError(t)
                        val networkState = if (isLogout) {
                            NetworkState.logout(errorMessage)
                        } else {
                            NetworkState.failed(errorMessage)
                        }
                        updateApprovalListState(approvalLevelId, networkState, null)
                    }
                })
                .also {
                    disposables.add(it)
                }
    }

    /**
     * Request counterpart of the change loader; canActOnApprovals is passed on to the second step
     * of the chain instead of being read from the field.
     */
    private fun getRequestApprovalListForApprovalLevel(approvalId: String, approvalLevelId: String, canActOnApprovals: Boolean) {
        if (!isNetworkAvailable()) {
            updateApprovalListState(approvalLevelId, NetworkState.noNetwork(getString(R.string.you_are_not_connected_to_internet)), null)
            return
        }

        updateApprovalListState(approvalLevelId, NetworkState.RUNNING, null)

        getOauthTokenFromIAM()
                .flatMap { ApprovalListRequestFunction(this, approvalId, approvalLevelId, 3).invoke(it) as io.reactivex.Single<RequestApprovalsListResponse> }
                .flatMap { ViewModelCallFunction(this, approvalId, approvalLevelId, canActOnApprovals).invoke(it) as io.reactivex.Single<List<ApprovalUiData>> }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<List<ApprovalUiData>>() {
                    override fun onSuccess(approvals: List<ApprovalUiData>) {
                        val networkState = if (approvals.isEmpty()) NetworkState.EMPTY else NetworkState.SUCCESS
                        updateApprovalListState(approvalLevelId, networkState, approvals)
                    }

                    override fun onError(t: Throwable) {
                        val (errorMessage, isLogout) = getError(t)
                        val networkState = if (isLogout) {
                            NetworkState.logout(errorMessage)
                        } else {
                            NetworkState.failed(errorMessage)
                        }
                        updateApprovalListState(approvalLevelId, networkState, null)
                    }
                })
                .also {
                    disposables.add(it)
                }
    }

    /**
     * Handles the change level list: it turns each level into UI data, publishes the list, and on
     * a non-empty list starts loading the first level's approvals.
     */
    class ChangeApprovalLevelListObserver(private val viewModel: AllApprovalViewModel, private val changeId: String) : DisposableSingleObserver<ChangeApprovalLevelsListResponse>() {

        override fun onSuccess(response: ChangeApprovalLevelsListResponse) {
            val approvalLevelList = response.approvalLevels
            val uiDataList = ArrayList<ApprovalLevelUiData>().apply {
                approvalLevelList.forEach {
                    add(ApprovalLevelUiData(it))
                }
            }

            // The list must be published before the first level's approvals load, because
            // updateApprovalListState looks levels up in this LiveData and would find nothing
            // otherwise.
            viewModel.approvalLevelUiDataList.value = uiDataList

            if (!uiDataList.isNullOrEmpty()) {
                viewModel.approvalLevelsState.value = NetworkState.SUCCESS
                // The first level is chosen by default; with levels A and B, only A's approvals
                // are fetched here.
                val selectedApprovalLevelUiData = uiDataList[0]



                viewModel.getChangeApprovalListForApprovalLevel(changeId, selectedApprovalLevelUiData.approvalLevel.id)
            } else {
                // An empty level list ends the flow with an empty state and a no-approvals
                // message, and no approval load is started.
                viewModel.approvalLevelsState.value = NetworkState.empty(viewModel.getString(R.string.no_approval_found))
            }
        }

        override fun onError(e: Throwable) {
            // Errors from the level list go to approvalLevelsState through the shared
            // BaseViewModel handler rather than to any single level.
            val (errorMessage, isLogout) = viewModel.getError(e)
            (viewModel as BaseViewModel).updateError(viewModel.approvalLevelsState, errorMessage, isLogout)
        }
    }

    /**
     * Same flow as the change observer for request levels, with canActOnApprovals carried through
     * to the approval load of the first level.
     */
    class RequestApprovalLevelListObserver(private val viewModel: AllApprovalViewModel, private val approvalId: String, private val canActOnApprovals: Boolean) : DisposableSingleObserver<RequestApprovalLevelsListResponse>() {

        override fun onSuccess(response: RequestApprovalLevelsListResponse) {
            val approvalLevelList = response.requestApprovalLevels
            val uiDataList = ArrayList<ApprovalLevelUiData>().apply {
                approvalLevelList.forEach {
                    add(ApprovalLevelUiData(it))
                }
            }

            viewModel.approvalLevelUiDataList.value = uiDataList

            if (!uiDataList.isNullOrEmpty()) {
                viewModel.approvalLevelsState.value = NetworkState.SUCCESS
                val selectedApprovalLevelUiData = uiDataList[0]



                viewModel.getRequestApprovalListForApprovalLevel(approvalId, selectedApprovalLevelUiData.approvalLevel.id, canActOnApprovals)
            } else {
                viewModel.approvalLevelsState.value = NetworkState.empty(viewModel.getString(R.string.no_approval_found))
            }
        }

        override fun onError(e: Throwable) {
            val (errorMessage, isLogout) = viewModel.getError(e)
            (viewModel as BaseViewModel).updateError(viewModel.approvalLevelsState, errorMessage, isLogout)
        }
    }

    /**
     * Handles the refreshed detail of one request level: it swaps that level's entry for fresh UI
     * data and then reloads the level's approvals.
     */
    class RequestApprovalLevelDetailsObserver(private val viewModel: AllApprovalViewModel, private val approvalId: String, private val approvalLevelId: String, private val canActOnApprovals: Boolean) : DisposableSingleObserver<RequestApprovalLevelDetail>() {

        override fun onSuccess(response: RequestApprovalLevelDetail) {
            viewModel.run {
                val existingUiDataList = approvalLevelUiDataList.value ?: arrayListOf()
                val level = response.approvalLevel

                val newUiDataList = ArrayList<ApprovalLevelUiData>().apply {
                    addAll(existingUiDataList)

                    // The entry is replaced at the same index to keep the level order; when no
                    // level has this id the list is published unchanged.
                    val indexToReplace = indexOfFirst { it.approvalLevel.id == approvalLevelId }
                    if (indexToReplace != -1) {
                        removeAt(indexToReplace)
                        add(indexToReplace, ApprovalLevelUiData(level))
                    }
                }

                // The new list is published before the reload so that the running, success or
                // error states land on the fresh entry and not on the one it replaced.
                approvalLevelUiDataList.value = newUiDataList

                getRequestApprovalListForApprovalLevel(approvalId, approvalLevelId, canActOnApprovals)
            }
        }

        override fun onError(e: Throwable) {
            val (errorMessage, isLogout) = viewModel.getError(e)
            val valueNetworkState = if (isLogout) {
                NetworkState.logout(errorMessage)
            } else {
                NetworkState.failed(errorMessage)
            }

            // A failed detail fetch is shown on that level's approval list state, not on the
            // overall level state.
            viewModel.updateApprovalListState(approvalLevelId, valueNetworkState, null)
        }
    }

    /**
     * Writes a loading state and approval rows into the level entry whose id matches levelId; a
     * null list clears the rows, and an unknown id changes nothing and fires no event.
     */
    fun updateApprovalListState(levelId: String, networkState: NetworkState, approvalList: List<ApprovalUiData>?) {
        val existingUiDataList = approvalLevelUiDataList.value ?: arrayListOf()
        // The ArrayList copy holds the same entry objects, so the entry changed below is the one
        // already inside approvalLevelUiDataList.
        val newApprovalLevelUiDataList = ArrayList(existingUiDataList).apply {
            val listIndexToUpdate = indexOfFirst { it.approvalLevel.id == levelId }
            if (listIndexToUpdate > -1) {
                val uiData = get(listIndexToUpdate).apply {
                    this.approvalListNetworkState = networkState
                    this.approvalList.run {
                        clear()
                        addAll(approvalList ?: emptyList())
                    }
                }

                levelSelectionEvent.value = levelId
            }
        }
    }


    /**
     * Builds one row per change approval, taking flags from the links entry with the same approval
     * id and the level from the current level list; a missing links entry or level makes each of
     * those flags false.
     */
    fun buildChangeApprovalUiData(changeApprovals: List<ChangeApprovalsListResponse.Approval>, approvalLinkPermissionsList: List<ApprovalsLinksResponse.Permissions>): ArrayList<ApprovalUiData> {
        return ArrayList<ApprovalUiData>().apply {
            changeApprovals.forEach { approval ->
                val permissions = approvalLinkPermissionsList.find { it.approvalId == approval.id }
                val uiData = approvalLevelUiDataList.value.run { this ?: emptyList()}.find { it.approvalLevel.id == approval.approvalLevel.id }
                val needMoreInfo = permissions?.needMoreInfo ?: false
                val showTakeAction = permissions?.showTakeAction ?: false
                val showDelegation = permissions?.showDelegation ?: false
                val showRevokeDelegation = permissions?.showRevokeDelegation ?: false
                // Change rows are checked for actionability directly, without the
                // canActOnApprovals gate that request rows use.
                val isActionable = isApprovalActionable(uiData, approval)
                val isCommentsRequired = uiData?.approvalLevel?.isCommentsRequired ?: false
                val approvalUiData = ApprovalUiData(approval, needMoreInfo, showTakeAction, showDelegation, showRevokeDelegation, isActionable, isCommentsRequired)
                add(approvalUiData)
            }
        }
    }

    /**
     * Request version of the row builder; unlike the change version, it turns needMoreInfo into a
     * request-more-info flag that also depends on who is viewing and on the level's status.
     */
    fun buildRequestApprovalUiData(requestApprovals: List<RequestApprovalsListResponse.Approval>, approvalLinkPermissionsList: List<ApprovalsLinksResponse.Permissions>, checkForActionable: Boolean): ArrayList<ApprovalUiData> {
        return ArrayList<ApprovalUiData>().apply {
            requestApprovals.forEach { approval ->
                val permissions = approvalLinkPermissionsList.find { it.approvalId == approval.id }
                val uiData = approvalLevelUiDataList.value.run { this ?: emptyList()}.find { it.approvalLevel.id == approval.approvalLevel.id }
                // A row is actionable only when both canActOnApprovals and checkForActionable are
                // true and isApprovalActionable agrees.
                val isActionable = if (canActOnApprovals) {
                    if (checkForActionable) isApprovalActionable(uiData, approval) else false
                } else false

                val needMoreInfo = permissions?.needMoreInfo ?: false
                // Request more info is offered only when the permission allows it, the viewer is
                // not the current technician, and the level is pending approval or pending
                // clarification.
                val showRequestMoreInfo = if (needMoreInfo) {
                    val technicianId = PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid.toString()
                    val isSelf = (currentTechnicianId == technicianId)
                    if (isSelf) {
                        false
                    } else {
                        val approvalLevelName = uiData?.approvalLevel?.status?.name
                        approvalLevelName == "Pending Approval" || approvalLevelName == "Pending Clarification"
                    }
                } else false

                val showTakeAction = permissions?.showTakeAction ?: false
                val showDelegation = permissions?.showDelegation ?: false
                val showRevokeDelegation = permissions?.showRevokeDelegation ?: false
                val isCommentsRequired = uiData?.approvalLevel?.isCommentsRequired ?: false
                val approvalUiData = ApprovalUiData(approval, showRequestMoreInfo, showTakeAction, showDelegation, showRevokeDelegation, isActionable, isCommentsRequired)
                add(approvalUiData)
            }
        }
    }

    /**
     * The API service is created on the first getApiService call and reused by every later call.
     */
    private val apiServiceLazy = lazy {
        ApiService.create()
    }

    fun getApiService() : ApiService {
        return apiServiceLazy.value
    }

    /**
     * Clearing and then disposing stops every running call, so no observer writes to LiveData
     * after the view model is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        disposables.dispose()
    }

    /**
     * Reports the outcome of an approval submission on submitState; on success the message is the
     * response JSON as text.
     */
    class SubmitApprovalObserver(private val viewModel: AllApprovalViewModel) : DisposableSingleObserver<JsonElement>() {

        override fun onSuccess(response: JsonElement) {
            viewModel.submitState.value = NetworkState(Status.SUCCESS, response.toString())
        }

        override fun onError(e: Throwable) {

            val (errorMessage, isLogout) = viewModel.getError(e)

            // Errors reuse the shared BaseViewModel handler, which gets the logout flag from
            // getError.
            viewModel.updateError(viewModel.submitState, errorMessage, isLogout)
        }

    }

    val submitState = MutableLiveData<NetworkState>()
    val submitLiveData: LiveData<NetworkState> = submitState

    /**
     * Compared with the signed-in technician's id when buildRequestApprovalUiData decides whether
     * to offer request more info.
     */
    var currentTechnicianId : String? = null

    companion object {
        /**
         * True only when the signed-in technician is this approval's approver, the approval is
         * pending approval or pending clarification, and its level is already Approved or Denied;
         * for example a pending approval of the viewer's own in a Denied level is actionable,
         * while one in a pending level is not.
         */
        fun isApprovalActionable(uiData: ApprovalLevelUiData?, approval: BaseApproval): Boolean {
            // A missing technician record leaves the id null, so isSelf is then true only if the
            // approver id is null as well.
            val technicianId = PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid?.toString()
            val isSelf = (approval.approver.id == technicianId)
            return if (isSelf) {
                if ("Pending Approval" == approval.status.name || "Pending Clarification" == approval.status.name) {
                    val approvalLevelName = uiData?.approvalLevel?.status?.name
                    approvalLevelName == "Approved" || approvalLevelName == "Denied"
                } else {
                    false
                }
            } else {
                false
            }
        }
    }

    /**
     * Submits the request for approval to the approvers typed as chips in the sheet, with the
     * comment as the notification text. With no approver, or an address that is not an email, the
     * email field gets the error through detailsState and nothing is sent.
     */
    fun onSubmitRequestApprovalClicked(binding: BottomsheetRequestApprovalBinding, requestId: String) {
        // Each chip's tag is used as the address, so the text typed in the field and not yet
        // turned into a chip is not sent.
        val emails = binding.etRequestApprovalsEmail.chipText.map { it.chipTag }
        if (emails.isEmpty()) {
            detailsState.value = NetworkState.failed(getString(R.string.please_enter_approver_mails))
            return
        }
        if (emails.any { !android.util.Patterns.EMAIL_ADDRESS.matcher(it).matches() }) {
            detailsState.value = NetworkState.failed(getString(R.string.enter_valid_email))
            return
        }
        // Clearing detailsState removes an earlier validation error once the input passes.
        detailsState.value = null
        if (!isNetworkAvailable()) {
            submitState.value = NetworkState.noNetwork(getString(R.string.you_are_not_connected_to_internet))
            return
        }
        submitState.value = NetworkState.RUNNING
        // The body has one approvals entry per email, each as an approver with an email_id, plus a
        // notification holding the comment, which is an empty string when there is none.
        val inputData = Gson().toJson(
            mapOf(
                "approvals" to emails.map { mapOf("approver" to mapOf("email_id" to it)) },
                "notification" to mapOf("comments" to binding.commentsEditText.text?.toString().orEmpty())
            )
        )
        getOauthTokenFromIAM()
            .flatMap { getApiService().submitApproval(portalName, requestId, inputData, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(SubmitApprovalObserver(this))
            .also { disposables.add(it) }
    }

    /** Set from the screen's arguments for a request that is a service request. */
    var isServiceRequest = false

    /**
     * Loads a request's approval levels, then the approvals of the first level; the links of each
     * approval are fetched only when isApprovalLinksRequired is set.
     */
    fun getRequestApprovalLevelList(requestId: String, isApprovalLinksRequired: Boolean) {
        // Returns early when the base check reports no network for the level state, before the
        // running state is set.
        if (isNetworkUnAvailableErrorThrown(approvalLevelsState)) return
        approvalLevelsState.value = NetworkState.RUNNING
        // Stored before the call so that building the rows later can read it from the field.
        canActOnApprovals = isApprovalLinksRequired
        getOauthTokenFromIAM()
            .flatMap { getApiService().getRequestApprovalLevels(portalName, requestId, getApprovalLevelsListInputWithSort(), it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(RequestApprovalLevelListObserver(this, requestId, isApprovalLinksRequired))
            .also { disposables.add(it) }
    }

    /** Loads a change's approval levels, then the approvals of the first level. */
    fun getChangeApprovalLevelList(changeId: String) {
        // Same no-network guard as the request level list; changes take no links flag.
        if (isNetworkUnAvailableErrorThrown(approvalLevelsState)) return
        approvalLevelsState.value = NetworkState.RUNNING
        getOauthTokenFromIAM()
            .flatMap { getApiService().getChangeApprovalLevels(portalName, changeId, getApprovalLevelsListInputWithSort(), it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(ChangeApprovalLevelListObserver(this, changeId))
            .also { disposables.add(it) }
    }

    /** Refreshes one request level's detail, then reloads that level's approvals. */
    fun getRequestApprovalLevelDetailsAndApprovalList(requestId: String, approvalLevelId: String, isApprovalLinksRequired: Boolean) {
        // The no-network and running states go to this one level, so other levels keep what they
        // show.
        if (!isNetworkAvailable()) {
            updateApprovalListState(approvalLevelId, NetworkState.noNetwork(getString(R.string.you_are_not_connected_to_internet)), null)
            return
        }
        updateApprovalListState(approvalLevelId, NetworkState.RUNNING, null)
        getOauthTokenFromIAM()
            .flatMap { getApiService().getRequestApprovalLevel(portalName, requestId, approvalLevelId, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(RequestApprovalLevelDetailsObserver(this, requestId, approvalLevelId, isApprovalLinksRequired))
            .also { disposables.add(it) }
    }

    /** Reloads the approvals of one change level. */
    fun fetchChangeApprovals(changeId: String, approvalLevelId: String) =
        getChangeApprovalListForApprovalLevel(changeId, approvalLevelId)
}
