/*
 * Runs the notifications screen's network actions and keeps their results as LiveData. Each action
 * first returns early if isNetworkUnAvailableErrorThrown reports true. It then gets a token from
 * getOauthTokenFromIAM, chains a repository call on it, runs both on the io scheduler and handles
 * the result on the main thread. Loading fills notifications and listState. Deleting edits the
 * notifications list locally through DeleteNotificationObserver or DeleteAllReadObserver rather
 * than reloading it. Marking read changes items in place and reports rows through removedPosition.
 * All subscriptions share one CompositeDisposable, which onCleared ends.
 */
package com.calvodex.sdp.ondemand.dashboard

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class NotificationViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Holds each subscription started here so onCleared can end them; a request still running then
     * no longer reaches its observer.
     */
    private val disposables = CompositeDisposable()

    internal val repository by lazy {
        NotificationRepository(this)
    }

    /**
     * RUNNING while loading, SUCCESS when items arrived, or an empty state with a message; the
     * delete observers also set the empty state when their edit leaves no items.
     */
    val listState = MutableLiveData<NetworkState>()
    val deleteState = MutableLiveData<NetworkState>()
    val notifications = MutableLiveData<List<NotificationsListResponse.Notification>>()
    val markReadState = MutableLiveData<NetworkState>()
    /**
     * Row index to update: the row marked read after a single mark-read, or the row whose delete
     * failed.
     */
    val removedPosition: SingleLiveEvent<Int> = SingleLiveEvent()
    val messages: SingleLiveEvent<String> = SingleLiveEvent()

    fun getNotificationsList() {
        if (isNetworkUnAvailableErrorThrown(listState)) {
            return
        }
        listState.value = NetworkState.RUNNING
        // The list request starts only once the token arrives; subscribeOn moves both onto the io
        // scheduler, and observeOn brings the result back to the main thread, where LiveData.value
        // may be set directly.
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap { repository.getNotifications(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<NotificationsListResponse>() {
                    override fun onSuccess(response: NotificationsListResponse) {
                        // notifications is set before listState turns SUCCESS, so a listState
                        // observer reads the new list. On a null or empty response, notifications
                        // keeps its previous value and only listState changes, to the empty state
                        // with its message.
                        listState.value =
                            if (!response.notifications.isNullOrEmpty()) {
                                notifications.value = response.notifications
                                NetworkState.SUCCESS
                            } else {
                                NetworkState.empty(getString(R.string.no_new_notifications))
                            }
                    }

                    override fun onError(e: Throwable) {
                        val error = getError(e)
                        updateError(listState, error.first, error.second)
                    }
                })
        )
    }

    /** The screen's name for the first load and for a refresh. */
    fun loadNotifications() = getNotificationsList()

    /** Deletes one notification; [position] is its row in the current list. */
    fun deleteNotification(notificationId: String, position: Int) {
        if (isNetworkUnAvailableErrorThrown(deleteState)) {
            return
        }
        deleteState.value = NetworkState.RUNNING
        // The observer gets the id as well as the row, so on success it can remove the item by id.
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap { repository.deleteNotification(it, notificationId) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(DeleteNotificationObserver(this, position).also { it.notificationId = notificationId })
        )
    }

    /** Deletes every notification already read. */
    fun deleteAllNotifications() {
        if (isNetworkUnAvailableErrorThrown(deleteState)) {
            return
        }
        deleteState.value = NetworkState.RUNNING
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap { repository.deleteReadNotifications(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(DeleteAllReadObserver(this))
        )
    }

    /**
     * readAll only decides whether markReadState shows RUNNING; which items the server marks
     * depends on notificationId alone, which goes to markNotificationBulkRead.
     */
    fun markNotificationsAsRead(
        notificationId: String?,
        readAll: Boolean,
    ) {
        val showLoading = readAll
        // On early return, markReadState is not set to RUNNING, whatever readAll is.
        if (isNetworkUnAvailableErrorThrown(messages)) {
            return
        }
        // postValue rather than value, so RUNNING reaches observers on a later main-thread pass
        // instead of at once.
        if (showLoading) markReadState.postValue(NetworkState.RUNNING)
        disposables.add(
            getOauthTokenFromIAM()
                .flatMap { repository.markNotificationBulkRead(it, notificationId) }
                .ignoreElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableCompletableObserver() {
                    override fun onComplete() {
                        // Shallow copy: the list is new but its items are the same objects, so
                        // markViewed below also changes the items in the current LiveData value.
                        val currentList = ArrayList(notifications.value ?: emptyList())
                        // Posted, so it reaches observers after the synchronous removedPosition or
                        // notifications updates below.
                        markReadState.postValue(NetworkState.SUCCESS)
                        // Example: with ids [a, b, c] and notificationId b, index 1 is marked
                        // viewed and removedPosition emits 1, while notifications is not
                        // reassigned. When no row has the id, every row is marked viewed and the
                        // list is reassigned.
                        currentList.indexOfFirst { it.id == notificationId }.run {
                            if (this > -1) {
                                currentList[this].markViewed()
                                removedPosition.value = this
                            } else {
                                currentList.forEach { it.markViewed() }
                                // Cleared first so observers redraw even though the items changed in place
                                notifications.value = null
                                notifications.value = currentList
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        val errorPair = getError(e)
                        updateError(markReadState, errorPair.first, errorPair.second)
                        // When the second part of the error pair is false, its first part is also
                        // sent through messages.
                        if (errorPair.second.not()) {
                            messages.value = errorPair.first
                        }
                    }
                })
        )
    }

    /**
     * When notificationId is set, the deleted item is found by id in the current list when the
     * delete succeeds; position is used only when no id is set.
     */
    class DeleteNotificationObserver(
        private val viewModel: NotificationViewModel,
        private val position: Int,
    ) : DisposableSingleObserver<NotificationDeleteResponse>() {
        /**
         * Set by deleteNotification right after construction and before subscription, so it is in
         * place when onSuccess runs.
         */
        internal var notificationId: String? = null

        override fun onSuccess(t: NotificationDeleteResponse) {
            val notifications = viewModel.notifications
            val latestNotifications = ArrayList(notifications.value ?: emptyList())
            // Removes by id when known, so a list changed since the request keeps the right items.
            val index = notificationId?.let { id -> latestNotifications.indexOfFirst { it.id == id } } ?: position
            // Example: ids [a, b, c], position 1 and id b, but the list is now [b, c]. The id
            // gives index 0, so c stays. If the id is set but not found, indexOfFirst gives -1 and
            // the elvis does not fall back to position, so nothing is removed. The same range
            // check skips a position outside the list.
            if (index in latestNotifications.indices) latestNotifications.removeAt(index)
            // The copy is assigned even when nothing was removed.
            notifications.value = latestNotifications
            viewModel.deleteState.value = NetworkState.SUCCESS
            // An emptied list moves listState to its empty state instead of showing the success
            // message.
            if (latestNotifications.isEmpty()) {
                viewModel.listState.value = NetworkState.empty(viewModel.getString(R.string.no_new_notifications))
            } else {
                viewModel.messages.value = viewModel.run { getString(R.string.delete_notification_success) }
            }
        }

        override fun onError(e: Throwable) {
            val error = viewModel.getError(e)
            // Sends the original row back on removedPosition, whether or not notificationId was
            // set.
            viewModel.removedPosition.value = position
            // Only a non-null, non-empty message goes to messages; updateError receives the pair
            // either way.
            error.first?.run {
                if (this.isNotEmpty()) {
                    viewModel.messages.value = this
                }
            }
            viewModel.updateError(viewModel.deleteState, error.first, error.second)
        }
    }

    class DeleteAllReadObserver(private val viewModel: NotificationViewModel) :
        DisposableSingleObserver<NotificationDeleteResponse>() {
        override fun onSuccess(t: NotificationDeleteResponse) {
            val notificationsLiveData = viewModel.notifications
            // Keeps only unviewed items as the local result of the server delete, without
            // reloading; a null list gives an empty one.
            val newNotifications = notificationsLiveData.value.orEmpty().filter {
                !it.isViewed
            }
            notificationsLiveData.value = newNotifications
            viewModel.deleteState.value = NetworkState.SUCCESS
            if (newNotifications.isEmpty()) {
                val emptyMessage = viewModel.getString(R.string.no_new_notifications)
                viewModel.listState.value = NetworkState.empty(emptyMessage)
            } else {
                val message = viewModel.run { getString(R.string.delete_notification_success) }
                viewModel.messages.value = message
            }
        }

        override fun onError(e: Throwable) {
            val error = viewModel.getError(e)
            // Same handling as the single delete, except that no row position is sent.
            error.first?.run {
                if (this.isNotEmpty()) {
                    viewModel.messages.value = this
                }
            }
            viewModel.updateError(viewModel.deleteState, error.first, error.second)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes the pending subscriptions; dispose also makes the container dispose
        // anything added to it later.
        disposables.clear()
        disposables.dispose()
    }
}
