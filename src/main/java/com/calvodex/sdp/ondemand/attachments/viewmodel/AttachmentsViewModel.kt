/*
 * Loads, uploads and deletes attachments for requests, solutions, changes, releases, tasks,
 * announcements, purchase orders, conversations and other modules, and publishes the outcome
 * through LiveData for a screen to observe. Every operation follows the same path: it returns
 * early if isNetworkUnAvailableErrorThrown reports true, marks its state RUNNING, gets an OAuth
 * token from getOauthTokenFromIAM, flatMaps into the matching ApiService call on the io scheduler,
 * then handles the result on the main thread in an observer. Listing, uploading and deleting each
 * report through their own NetworkState, but all three read or replace the shared attachments
 * list. An upload therefore appends to, and a delete removes from, whatever the last load
 * produced. Every subscription goes into one CompositeDisposable that onCleared disposes.
 */
package com.calvodex.sdp.ondemand.attachments.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.attachments.model.AttachmentFrom
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse
import com.calvodex.sdp.ondemand.attachments.model.DeleteDataResponse
import com.calvodex.sdp.ondemand.attachments.model.UploadAttachmentResponse
import com.calvodex.sdp.ondemand.conversation.model.ConversationDetailResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderDetailsResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.net.HttpURLConnection
import okhttp3.MultipartBody

class AttachmentsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Created on first use, with the application context from getApplication.
     */
    internal val apiService by lazy { ApiService.getInstance(getApplication()) }

    /**
     * Holds every in-flight request so that onCleared can cancel them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Keeping separate states lets the screen show list, upload and delete progress independently.
     * The upload and delete observers also set listState on success.
     */
    val listState      = MutableLiveData<NetworkState>()
    val uploadState    = MutableLiveData<NetworkState>()
    val deleteState    = MutableLiveData<NetworkState>()
    /**
     * The current list shown to the user. Uploads and deletes edit a copy of it instead of
     * reloading from the server.
     */
    val attachments    = MutableLiveData<List<AttachmentListResponse.Attachment>>()
    /**
     * Posted with false when a list request fails with HTTP 403.
     */
    val forbiddenEvent = SingleLiveEvent<Boolean>()

    /**
     * Receives a non-silent upload or delete error message, or the status text of a delete whose
     * statusCode is not 2000.
     */
    val errorMessageEvent = SingleLiveEvent<String>()

    /**
     * Uses listInfo with row_count 50. An empty result also sets attachments to an empty list, so
     * a list shown earlier is cleared.
     */
    fun getConversationAttachments(module: String, moduleId: String, conversationId: String) {
        if (isNetworkUnAvailableErrorThrown(listState)) return
        // postValue queues the update for the main thread, unlike the direct value assignment used
        // by the other loaders.
        listState.postValue(NetworkState.RUNNING)

        // The token is fetched first, and the API call runs only once it emits. A failure in
        // either step reaches onError.
        val observer = getOauthTokenFromIAM()
            .flatMap { oauthToken ->
                apiService.getConversationAttachments2(oauthToken=oauthToken, module=module, moduleId=moduleId, conversationId=conversationId, listInfo=buildListInfoJson())
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<ConversationDetailResponse>() {
                override fun onSuccess(response: ConversationDetailResponse) {
                    // Here the attachments are nested under the response's notification.
                    val attachmentList = response.notification.attachments
                    if (attachmentList.isEmpty()) {
                        listState.value = NetworkState.empty(getString(R.string.no_attachments_available))
                        attachments.value = emptyList()
                    } else {
                        listState.value = NetworkState.SUCCESS
                        attachments.value = attachmentList
                    }
                }

                override fun onError(e: Throwable) {
                    // Signals 403 before the error state is updated.
                    if (e is HttpException && e.code() == 403) forbiddenEvent.postValue(false)
                    val (msg, silent) = getError(e)
                    updateError(listState, msg, silent)
                }

            })
        disposables.add(observer)
    }

    /**
     * Lists the attachments of an item. The REQUEST list holds only the request's own attachments
     * (module "request"); the others ask for up to 50.
     */
    fun getAttachments(attachmentFrom: AttachmentFrom, moduleItemId: String, moduleName: String?) {
        if (isNetworkUnAvailableErrorThrown(listState)) return
        listState.value = NetworkState.RUNNING
        // REQUEST sends the module search JSON (start_index 1, row_count 100). Any source not
        // matched below goes to the generic module endpoint, with moduleName defaulting to assets.
        val observer = getOauthTokenFromIAM()
            .flatMap { token ->
                when (attachmentFrom) {
                    AttachmentFrom.REQUEST ->
                        apiService.getRequestAttachments(portalName, moduleItemId, buildModuleSearchJson("request"), token)
                    AttachmentFrom.SOLUTIONS ->
                        apiService.getSolutionAttachments(portalName, moduleItemId, buildListInfoJson(), token)
                    AttachmentFrom.CHANGE ->
                        apiService.getChangeAttachments(portalName, moduleItemId, buildListInfoJson(), token)
                    AttachmentFrom.RELEASE ->
                        apiService.getReleaseAttachments(portalName, moduleItemId, buildListInfoJson(), token)
                    AttachmentFrom.TASK ->
                        apiService.getTaskAttachments(portalName, moduleItemId, buildListInfoJson(), token)
                    AttachmentFrom.ANNOUNCEMENTS ->
                        apiService.getAnnouncementAttachments(portalName, moduleItemId, buildListInfoJson(), token)
                    else ->
                        apiService.getModuleAttachments(portalName, moduleName ?: "assets", moduleItemId, buildListInfoJson(), token)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(GetAttachmentsListObserver(this))
        disposables.add(observer)
    }

    /**
     * The attachments of a purchase order come with its details.
     */
    fun getPurchaseOrderAttachments(purchaseOrderId: String) {
        if (isNetworkUnAvailableErrorThrown(listState)) return
        listState.value = NetworkState.RUNNING
        // The details endpoint returns the whole purchase order.
        // GetPurchaseOrderAttachmentObserver picks out its attachments.
        val observer = getOauthTokenFromIAM()
            .flatMap { apiService.getPurchaseOrderDetails(portalName, purchaseOrderId, buildListInfoJson(), it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(GetPurchaseOrderAttachmentObserver(this))
        disposables.add(observer)
    }

    /**
     * Uploads a file to the item, attached to it at once (add_to_attachments).
     */
    fun uploadAttachment(attachmentFrom: AttachmentFrom, moduleItemId: String, moduleName: String?, filePart: MultipartBody.Part) {
        if (isNetworkUnAvailableErrorThrown(uploadState)) return
        uploadState.value = NetworkState.RUNNING
        // The same add_to_attachments=true form part is sent for every source.
        val addToAttachment = MultipartBody.Part.createFormData("add_to_attachments", "true")
        // Sources without their own branch use the generic module upload, with moduleName
        // defaulting to assets.
        val observer = getOauthTokenFromIAM()
            .flatMap { token ->
                when (attachmentFrom) {
                    AttachmentFrom.REQUEST ->
                        apiService.uploadRequestAttachment(portalName, moduleItemId, filePart, addToAttachment, token)
                    AttachmentFrom.SOLUTIONS ->
                        apiService.uploadSolutionAttachment(portalName, moduleItemId, filePart, addToAttachment, token)
                    // CHANGE and RELEASE also send a module form field naming their own module and
                    // a title field of "attachment".
                    AttachmentFrom.CHANGE ->
                        apiService.uploadChangeAttachment(portalName, moduleItemId, filePart, addToAttachment,
                            MultipartBody.Part.createFormData("module", "change"),
                            MultipartBody.Part.createFormData("title", "attachment"), token)
                    AttachmentFrom.RELEASE ->
                        apiService.uploadReleaseAttachment(portalName, moduleItemId, filePart, addToAttachment,
                            MultipartBody.Part.createFormData("module", "release"),
                            MultipartBody.Part.createFormData("title", "attachment"), token)
                    else ->
                        apiService.uploadModuleAttachment(portalName, moduleName ?: "assets", moduleItemId, filePart, addToAttachment, token)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(GetUploadAttachmentObserver(this))
        disposables.add(observer)
    }

    /**
     * Shared by every delete. The call lambda gets the token and picks the endpoint, and
     * attachmentId goes to the observer so that the same id can be removed from the local list.
     */
    private fun delete(attachmentId: String, call: (String) -> Single<DeleteDataResponse>) {
        if (isNetworkUnAvailableErrorThrown(deleteState)) return
        deleteState.value = NetworkState.RUNNING
        val observer = getOauthTokenFromIAM()
            .flatMap { call(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(GetDeleteAttachmentObserver(this, attachmentId))
        disposables.add(observer)
    }

    /**
     * Each public delete only binds its endpoint and parent id, then leaves state handling to
     * delete.
     */
    fun deleteAttachment(requestId: String, attachmentId: String) =
        delete(attachmentId) { apiService.deleteRequestAttachment(portalName, requestId, attachmentId, it) }

    fun deleteAttachmentForSolution(solutionId: String, attachmentId: String) =
        delete(attachmentId) { apiService.deleteSolutionAttachment(portalName, solutionId, attachmentId, it) }

    fun deleteAttachmentForChange(changeId: String, attachmentId: String) =
        delete(attachmentId) { apiService.deleteChangeAttachment(portalName, changeId, attachmentId, it) }

    fun deleteAttachmentForRelease(releaseId: String, attachmentId: String) =
        delete(attachmentId) { apiService.deleteReleaseAttachment(portalName, releaseId, attachmentId, it) }

    /**
     * A task of a request or change is reached under its parent; a standalone task directly.
     */
    fun deleteAttachmentForTask(requestId: String?, taskId: String, attachmentId: String, changeId: String?) =
        delete(attachmentId) {
            // requestId is checked first, so when both parents are given the request path wins.
            // With neither parent, the overload without a parent path is used.
            when {
                requestId != null -> apiService.deleteTaskAttachment(portalName, "requests", requestId, taskId, attachmentId, it)
                changeId != null -> apiService.deleteTaskAttachment(portalName, "changes", changeId, taskId, attachmentId, it)
                else -> apiService.deleteTaskAttachment(portalName, taskId, attachmentId, it)
            }
        }

    /**
     * productTypeApiPluralName is passed as the module segment of the endpoint.
     */
    fun deleteAttachmentForAsset(productTypeApiPluralName: String, assetId: String, attachmentId: String) =
        delete(attachmentId) { apiService.deleteModuleAttachment(portalName, productTypeApiPluralName, assetId, attachmentId, it) }

    /**
     * Handles the purchase order details response, which carries the attachments inside
     * purchaseOrder.
     */
    class GetPurchaseOrderAttachmentObserver(private val viewModel: AttachmentsViewModel) : DisposableSingleObserver<PurchaseOrderDetailsResponse>() {

        override fun onSuccess(response: PurchaseOrderDetailsResponse) {
            val attachments = response.purchaseOrder.attachments
            // isNullOrEmpty handles a missing list as well as an empty one. In that case only the
            // empty state is set, and attachments keeps its previous value.
            if (attachments.isNullOrEmpty()) {
                viewModel.listState.value = NetworkState.empty(viewModel.getString(R.string.no_attachments_available))
            } else {
                viewModel.attachments.value = attachments
                viewModel.listState.value = NetworkState.SUCCESS
            }
        }

        override fun onError(e: Throwable) {
            val (errorMessage, silent) = viewModel.getError(e)
            viewModel.updateError(viewModel.listState, errorMessage, silent)
        }

    }

    /**
     * Merges a successful upload into the list already shown, without refetching.
     */
    class GetUploadAttachmentObserver(private val viewModel: AttachmentsViewModel) : DisposableSingleObserver<UploadAttachmentResponse>() {

        override fun onSuccess(response: UploadAttachmentResponse) {
            // Starts from a copy of the current list (none if it is null) and appends the uploaded
            // files. For example, 2 shown plus 1 uploaded gives 3.
            val attachmentList = ArrayList<AttachmentListResponse.Attachment>()
            viewModel.attachments.value?.let {
                attachmentList.addAll(it)
            }
            attachmentList.addAll(response.files)
            viewModel.uploadState.value = NetworkState.SUCCESS
            viewModel.attachments.value = attachmentList
            // Setting listState to SUCCESS replaces an empty placeholder left by an earlier empty
            // load.
            viewModel.listState.value = NetworkState.SUCCESS
        }

        override fun onError(e: Throwable) {
            val (errorMessage, silent) = viewModel.getError(e)
            viewModel.updateError(viewModel.uploadState, errorMessage, silent)
            // Silent errors only update uploadState. Others are also sent to errorMessageEvent.
            if (!silent) {
                viewModel.errorMessageEvent.value = errorMessage
            }
        }
    }

    /**
     * Removes the deleted attachment from the local list once the server confirms the delete.
     */
    class GetDeleteAttachmentObserver(private val viewModel: AttachmentsViewModel, private val attachmentId: String) : DisposableSingleObserver<DeleteDataResponse>() {

        override fun onSuccess(response: DeleteDataResponse) {
            // Only statusCode 2000 counts as deleted. Otherwise the status text goes to
            // errorMessageEvent and the list is left unchanged.
            if (response.responseStatus.statusCode == 2000) {
                val updatedAttachmentList = ArrayList<AttachmentListResponse.Attachment>()

                viewModel.attachments.value?.let {
                    updatedAttachmentList.addAll(it)
                }

                // Removes only the first attachment with a matching id. For example, deleting b
                // from [a, b, c] leaves [a, c]. An id not in the list leaves the copy the same as
                // before.
                val iterator = updatedAttachmentList.iterator()
                while (iterator.hasNext()) {
                    val attachment = iterator.next()
                    if (attachment.id == attachmentId) {
                        iterator.remove()
                        break
                    }
                }

                // Deleting the last remaining item shows the empty message instead of SUCCESS.
                viewModel.listState.value = if (updatedAttachmentList.isEmpty()) {
                    NetworkState.empty(viewModel.getString(R.string.no_attachments_available))
                } else {
                    NetworkState.SUCCESS
                }

                viewModel.attachments.value = updatedAttachmentList
            } else {
                viewModel.errorMessageEvent.value = response.responseStatus.status
            }
            // Runs after both branches, so deleteState reaches SUCCESS whenever the server
            // answered, whatever the statusCode.
            viewModel.deleteState.value = NetworkState.SUCCESS
        }

        /**
         * Error handling matches the upload observer's, but reports through deleteState.
         */
        override fun onError(e: Throwable) {
            val (errorMessage, silent) = viewModel.getError(e)
            viewModel.updateError(viewModel.deleteState, errorMessage, silent)
            if (!silent) {
                viewModel.errorMessageEvent.value = errorMessage
            }
        }

    }

    /**
     * Handles the list responses of getAttachments. On an empty result only the empty state is
     * set, and attachments keeps its previous value.
     */
    class GetAttachmentsListObserver(private val viewModel: AttachmentsViewModel) : DisposableSingleObserver<AttachmentListResponse>() {

        override fun onSuccess(response: AttachmentListResponse) {
            if (response.attachments.isEmpty()) {
                viewModel.listState.value = NetworkState.empty(viewModel.getString(R.string.no_attachments_available))
            } else {
                viewModel.attachments.value = response.attachments
                viewModel.listState.value = NetworkState.SUCCESS
            }
        }

        override fun onError(e: Throwable) {
            // HTTP_FORBIDDEN is 403, the same check the conversation loader makes with a literal.
            if (e is HttpException && e.code() == HttpURLConnection.HTTP_FORBIDDEN) viewModel.forbiddenEvent.postValue(false)
            val (errorMessage, silent) = viewModel.getError(e)
            // A getError message of exactly UNAUTHORISED is replaced by the localized text saying
            // the attachments screen is not available.
            val updatedErrorMessage = if (errorMessage == "UNAUTHORISED") {
                viewModel.getString(R.string.attachments_screen_not_available)
            } else {
                errorMessage
            }
            viewModel.updateError(viewModel.listState, updatedErrorMessage, silent)
        }
    }

    /**
     * Writes the outcome of a Single<String> into the given LiveData as a Kotlin Result. A success
     * carries the image file path and a failure carries the throwable.
     */
    class ValidateImageFile(private val resultLiveData: MutableLiveData<Result<String>>) : DisposableSingleObserver<String>() {
        override fun onSuccess(cameraImageFilePath: String) {
            resultLiveData.value = Result.success(cameraImageFilePath)
        }

        override fun onError(e: Throwable) {
            resultLiveData.value = Result.failure(e)
        }
    }

    /**
     * Stops all pending requests when the ViewModel goes away.
     */
    override fun onCleared() {
        super.onCleared()
        // clear disposes every request added so far. dispose also makes the container dispose
        // anything added after this point.
        disposables.clear(); disposables.dispose()
    }

    companion object {

        /**
         * Produces {"list_info":{"row_count":50}}. A new Gson is built on each call.
         */
        fun buildListInfoJson(): String {
            val cfg = mapOf("list_info" to mapOf("row_count" to 50))
            return GsonBuilder().create().toJson(cfg)
        }

        /**
         * For "request" this gives list_info with start_index 1, row_count 100 and search_criteria
         * {field: module, condition: is, value: request}.
         */
        fun buildModuleSearchJson(value: String): String {
            val map = mapOf("list_info" to mapOf("start_index" to 1, "row_count" to 100, "search_criteria" to mapOf("field" to "module", "condition" to "is", "value" to value)))
            return GsonBuilder().create().toJson(map)
        }
    }

}
