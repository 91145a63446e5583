/*
 * Drives the add, edit and delete note screens: each public action checks the network, marks its
 * LiveData state as RUNNING, obtains an OAuth token, sends the note call on the io scheduler and
 * reports the result on the main thread. Results reach the UI through the state LiveData plus
 * one-shot events for toasts, error pop-ups and conversation refresh. After an edit, a second
 * token is fetched and a links call decides whether the saved note may still be edited or deleted.
 * The token-to-call sources are public so other callers can build the same Singles. Every
 * subscription goes into one CompositeDisposable, which is released when the ViewModel is cleared.
 */
package com.calvodex.sdp.ondemand.requests.notes

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.conversation.model.NoteDetailsResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.NullableSingleLiveEvent
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class AddNotesBottomSheetViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Built on first access, which can happen inside a chain running on the io scheduler; Kotlin's
     * default lazy synchronizes that first creation.
     */
    private val apiService: ApiService by lazy {
        ApiService.create()
    }

    /**
     * Holds every running call so that onCleared can dispose them together.
     */
    private val disposable = CompositeDisposable()

    /**
     * Unlike the edit and delete states, this one is exposed as MutableLiveData, so observers
     * outside the class can also write it.
     */
    val addNodesNetworkState = MutableLiveData<NetworkState>()
    val showToastLiveEvent = SingleLiveEvent<String>()
    private val _editNoteNetworkState = MutableLiveData<NetworkState>()
    val editNoteNetworkState: LiveData<NetworkState> get() = _editNoteNetworkState
    private val _deleteNoteNetworkState = MutableLiveData<NetworkState>()
    val deleteNoteNetworkState: LiveData<NetworkState> get() = _deleteNoteNetworkState
    /**
     * Carries no payload; it only signals, through sendEvent, that a delete succeeded.
     */
    val updateLatestConversationLiveEvent = NullableSingleLiveEvent<Void>()
    val showErrorPopUpLiveEvent = SingleLiveEvent<String>()

    private fun getAddNoteInputData(
        description: String,
        showToRequester: Boolean,
        notifyTechnician: Boolean,
        markAsFirstResponseViewVisible: Boolean,
        markAsFirstResponse: Boolean
    ): String = Gson().toJson(
        if (markAsFirstResponseViewVisible) {
            // The mark_first_response key is sent only when the first-response option is visible.
            // For example, visible=false with markAsFirstResponse=true sends just the three other
            // keys.
            mapOf(
                "request_note" to mapOf(
                    "description" to description,
                    "show_to_requester" to showToRequester,
                    "notify_technician" to notifyTechnician,
                    "mark_first_response" to markAsFirstResponse
                )
            )
        } else {
            mapOf(
                "request_note" to mapOf(
                    "description" to description,
                    "show_to_requester" to showToRequester,
                    "notify_technician" to notifyTechnician
                )
            )
        }
    )

    fun addRequestNotes(
        requestId: String,
        description: String,
        showToRequester: Boolean,
        notifyTechnician: Boolean,
        markAsFirstResponseViewVisible: Boolean,
        markAsFirstResponse: Boolean
    ) {
        // The early return happens before any state is touched, so a missing network never leaves
        // the add state at RUNNING.
        if (isNetworkUnAvailableErrorThrown(showToastLiveEvent)) return

        // postValue may be called from any thread but delivers later, whereas edit and delete set
        // their state at once with setValue.
        addNodesNetworkState.postValue(NetworkState.RUNNING)

        disposable.add(
            oauthTokenFromIAM.flatMap { oAuthToken ->
                addRequestNotesSource(
                    requestId,
                    showToRequester,
                    notifyTechnician,
                    markAsFirstResponseViewVisible,
                    markAsFirstResponse,
                    description,
                    oAuthToken
                )
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AddNotesResponse>() {

                    override fun onSuccess(notesListResponse: AddNotesResponse) {
                        addNodesNetworkState.postValue(NetworkState.SUCCESS)
                    }

                    override fun onError(e: Throwable) {
                        // getError yields a message and a logout flag; updateError receives both
                        // with the add state, and the same message is also shown as a toast.
                        val (errorMessage, shouldLogOutUser) = getError(e)
                        updateError(addNodesNetworkState, errorMessage, shouldLogOutUser)
                        showToastLiveEvent.value = errorMessage
                    }
                })
        )
    }

    private fun getEditNoteInputData(
        description: String,
        showToRequester: Boolean,
        notifyTechnician: Boolean,
    ): String = Gson().toJson(
        mapOf(
            "request_note" to mapOf(
                "description" to description,
                "show_to_requester" to showToRequester,
                "notify_technician" to notifyTechnician
            )
        )
    )

    fun editNote(
        requestId: String,
        noteId: String,
        description: String,
        showToRequester: Boolean,
        notifyTechnician: Boolean,
    ) {
        if (isNetworkUnAvailableErrorThrown(showToastLiveEvent)) return

        // setValue must run on the main thread, so editNote has to be called from there.
        _editNoteNetworkState.value = NetworkState.RUNNING

        disposable.add(
            // The map below blocks on a second token, so it runs off the thread the token arrives on.
            oauthTokenFromIAM.observeOn(Schedulers.io()).flatMap { oAuthToken ->
                createUpdateNoteSource(requestId, showToRequester, notifyTechnician, noteId, description, oAuthToken)
            }.map {
                // The value handed to onSuccess is the edit response after the links lookup has
                // set its edit and delete flags.
                handleNoteDetailsResponse(requestId, noteId, it)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<NoteDetailsResponse>() {

                    override fun onSuccess(noteDetailsResponse: NoteDetailsResponse) {
                        // Stored before SUCCESS is set, so an observer reacting to SUCCESS already
                        // reads the new note details.
                        updatedNoteDetailResponse = noteDetailsResponse
                        _editNoteNetworkState.value = NetworkState.SUCCESS
                    }

                    override fun onError(e: Throwable) {
                        val (errorMessage, shouldLogOutUser) = getError(e)
                        updateError(_editNoteNetworkState, errorMessage, shouldLogOutUser)
                        showToastLiveEvent.value = errorMessage
                    }
                })
        )
    }


    /**
     * Uses the default source, which deletes a request note.
     */
    fun deleteRequestNote(requestId: String, noteId: String) = deleteNote(requestId, noteId)

    /**
     * changeId lands in deleteNote's requestId parameter, which only the default source reads;
     * this lambda replaces that source and passes the id straight to deleteChangeNote.
     */
    fun deleteChangeNote(changeId: String, noteId: String) = deleteNote(changeId, noteId) { oAuthToken ->
        apiService.deleteChangeNote(portalName, changeId, noteId, oAuthToken)
    }

    /**
     * Deletes a note of a request, or of another module when [deleteSource] is given.
     */
    fun deleteNote(
        requestId: String,
        noteId: String,
        deleteSource: (String) -> Single<JsonElement> = { oAuthToken -> createDeleteNoteSource(requestId, noteId, oAuthToken) }
    ) {
        // Unlike add and edit, this check receives the delete state rather than the toast event.
        if (isNetworkUnAvailableErrorThrown(_deleteNoteNetworkState)) return

        _deleteNoteNetworkState.value = NetworkState.RUNNING

        disposable.add(
            oauthTokenFromIAM.flatMap { oAuthToken ->
                deleteSource(oAuthToken)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<JsonElement>() {

                    override fun onSuccess(t: JsonElement) {
                        // Recorded before SUCCESS and the refresh event, so observers of either
                        // already see which note was removed.
                        deletedNoteId = noteId
                        _deleteNoteNetworkState.value = NetworkState.SUCCESS
                        updateLatestConversationLiveEvent.sendEvent()
                    }

                    override fun onError(e: Throwable) {
                        val (errorMessage, shouldLogOutUser) = getError(e)
                        updateError(_deleteNoteNetworkState, errorMessage, shouldLogOutUser)
                        // A failed delete is surfaced through the error pop-up event, whereas add
                        // and edit failures go to the toast event.
                        showErrorPopUpLiveEvent.value = errorMessage
                    }
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes the held calls, and dispose additionally makes any later add to this
        // container dispose its subscription at once.
        disposable.clear()
        disposable.dispose()
    }

    // Sources of the add, edit and delete calls once the token is known; the Java handlers of this
    // package (AddNotesSubmitHandler, AddNotesResultHandler, AddNotesStringHandler) call them too.
    fun addRequestNotesSource(
        requestId: String,
        showToRequester: Boolean,
        notifyTechnician: Boolean,
        markAsFirstResponseViewVisible: Boolean,
        markAsFirstResponse: Boolean,
        description: String,
        oAuthToken: String
    ): Single<AddNotesResponse> {
        // The JSON body is built here, so it is made only after the token has been obtained.
        val inputData = getAddNoteInputData(
            description,
            showToRequester,
            notifyTechnician,
            markAsFirstResponseViewVisible,
            markAsFirstResponse
        )
        // Returns an unsubscribed Single; the request is sent only when the surrounding chain
        // subscribes to it.
        return apiService.addRequestNote(portalName, requestId, inputData, oAuthToken)
    }

    fun createUpdateNoteSource(
        requestId: String,
        showToRequester: Boolean,
        notifyTechnician: Boolean,
        noteId: String,
        description: String,
        oAuthToken: String
    ): Single<NoteDetailsResponse> {
        // Edits never send mark_first_response, whatever was chosen when the note was added.
        val inputData = getEditNoteInputData(description, showToRequester, notifyTechnician)
        return apiService.editRequestNote(portalName, requestId, noteId, inputData, oAuthToken)
    }

    /**
     * The "requests" module string fixes this links lookup to request notes.
     */
    fun createEditNoteSource(requestId: String, noteId: String, oAuthToken: String) =
        apiService.getNoteLinks(portalName, "requests", requestId, noteId, oAuthToken)

    fun createDeleteNoteSource(requestId: String, noteId: String, oAuthToken: String): Single<JsonElement> =
        apiService.deleteRequestNote(portalName, requestId, noteId, oAuthToken)

    /**
     * Public entry point to the private links check, so the edit chain and other callers share the
     * same flag logic.
     */
    fun handleNoteDetailsResponse(
        requestId: String,
        noteId: String,
        noteDetailResponse: NoteDetailsResponse
    ): NoteDetailsResponse = modifyApprovalLinks(requestId, noteId, noteDetailResponse)

    // Fetches the note's links and marks whether it may be edited or deleted.
    private fun modifyApprovalLinks(
        requestId: String,
        noteId: String,
        noteDetailResponse: NoteDetailsResponse
    ): NoteDetailsResponse {
        // Runs as a blocking call inside the edit chain's map, which observes the token on the io
        // scheduler; calling this from the main thread would block it. An error here
        // fails the whole edit, even though the note was already saved on the server.
        val editRequestLinksResponse =
            oauthTokenFromIAM
                .flatMap { oAuthToken ->
                    createEditNoteSource(requestId, noteId, oAuthToken)
                }
                .blockingGet()

        editRequestLinksResponse.apply {
            // Each flag is true when any returned link matches both name and method, ignoring
            // case. For example, links [{Edit, PUT}] give isEditAllowed=true and
            // isDeleteAllowed=false, and an empty list makes both false.
            noteDetailResponse.note.isEditAllowed = this.links.links.any {
                it.name.equals("edit", true) && it.method.equals("put", true)
            }
            noteDetailResponse.note.isDeleteAllowed = this.links.links.any {
                it.name.equals("delete", true) && it.method.equals("delete", true)
            }
        }
        // The same object that came in is changed in place and returned; no copy is made here.
        return noteDetailResponse
    }

    /**
     * Null until the first successful edit; only this class can assign it.
     */
    var updatedNoteDetailResponse: NoteDetailsResponse? = null
        private set

    /**
     * Holds "-1" until a delete succeeds, then the id of the most recently deleted note.
     */
    var deletedNoteId: String = "-1"
        private set

}
