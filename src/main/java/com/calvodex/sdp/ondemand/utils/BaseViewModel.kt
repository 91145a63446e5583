package com.calvodex.sdp.ondemand.utils

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.iam.IAMOAuth2SdkImpl
import auth.OAuthTokenDbFactory
import io.reactivex.Single

/**
 * To give support for resources access and IAM-access.
 * Uses the Application Context wherever it is needed.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * This cast assumes the Application is an AppDelegate; any other type throws
     * ClassCastException.
     */
    internal val appDelegate get() = getApplication<Application>() as AppDelegate

    /**
     * The returned Boolean marks a session-expired error, which callers pass on to updateError as
     * isSessionExpiredError.
     */
    internal fun getError(throwable: Throwable): Pair<String, Boolean> {
        return ErrorHandler.resolveError(appDelegate, throwable).let { (message, isSessionExpired) ->
            Pair(message ?: getString(R.string.something_went_wrong_try_again), isSessionExpired)
        }
    }

    /**
     * This suspending variant is for coroutine callers; getOauthTokenFromIAM below wraps the same
     * fetch in an Rx Single.
     */
    internal suspend fun getOAuthTokenFromIAM(): String {
        return IAMOAuth2SdkImpl.getOAuthTokenCoroutine(getApplication<Application>())
    }

    @JvmName("fetchOauthTokenFromIAM")
    fun getOauthTokenFromIAM(): Single<String> {
        return Single.create(OAuthTokenDbFactory(getApplication()))
    }

    @JvmName("currentPortalName")
    internal fun getPortalName() = appDelegate.currentPortalName

    /**
     * Property forms of getOauthTokenFromIAM and getPortalName, as most subclasses read them.
     */
    open val oauthTokenFromIAM: Single<String>
        get() = getOauthTokenFromIAM()

    internal open val portalName
        get() = getPortalName()

    internal fun getString(@StringRes resId: Int): String =
        (getApplication<Application>() as AppDelegate).getString(resId)

    internal fun getString(@StringRes resId: Int, any: Any): String =
        (getApplication<Application>() as AppDelegate).getString(resId, any)

    /**
     * The quantity is passed both to choose the plural form and as the format argument, so a
     * resource such as "%d items" with 3 gives "3 items".
     */
    internal fun getQuantityString(@PluralsRes resId: Int, quantity: Int): String = (getApplication<Application>() as AppDelegate).resources.getQuantityString(resId, quantity, quantity)

    /**
     * Posts a no network state when the network is not available
     * @param networkState live data that receives the no network state
     * @return true if network wasn't available otherwise false
     */
    internal fun isNetworkUnAvailableErrorThrown(networkState: MutableLiveData<NetworkState>): Boolean {
        // Each overload posts its state only when offline and returns true, so the caller can stop
        // before making the request.
        val isNetworkNotAvailable = !isNetworkAvailable()
        if (isNetworkNotAvailable) {
            networkState.postValue(NetworkState.noNetwork(getString(R.string.error_no_connection)))
            return true
        }
        return false
    }

    /**
     * Posts a failed or no network pagination state when the network is not available
     * @param networkState live data that receives the pagination state
     * @return true if network wasn't available otherwise false
     */
    internal fun isNetworkUnAvailableErrorThrown(
        networkState: MutableLiveData<PaginationNetworkState>,
        isFromLoadMore: Boolean
    ): Boolean {
        val isNetworkNotAvailable = !isNetworkAvailable()
        if (isNetworkNotAvailable) {
            // A failed load-more keeps the rows already loaded and shows no image. A first page
            // gets the full no-network state with a drawable.
            if (isFromLoadMore) {
                networkState.postValue(
                    PaginationNetworkState(
                        PaginationStatus.FAILED_LOADMORE,
                        getString(R.string.error_no_connection)
                    )
                )
            } else {
                networkState.postValue(
                    PaginationNetworkState(
                        PaginationStatus.NO_NETWORK,
                        getString(R.string.error_no_connection),
                        R.drawable.no_internet_connection
                    )
                )
            }

            return true
        }
        return false
    }

    /**
     * Posts the no connection message when the network is not available
     * @param networkState event that receives the message
     * @return true if network wasn't available otherwise false
     */
    internal fun isNetworkUnAvailableErrorThrown(networkState: SingleLiveEvent<String>): Boolean {
        val isNetworkNotAvailable = !isNetworkAvailable()
        if (isNetworkNotAvailable) {
            networkState.postValue(getString(R.string.error_no_connection))
            return true
        }
        return false
    }

    /**
     * Posts the no connection message as a toast message when the network is not available
     * @param messageReporter event that receives the toast message
     * @return true if network wasn't available otherwise false
     */
    internal fun isNetworkUnAvailableErrorThrownForMessageReporter(messageReporter: SingleLiveEvent<MessageReporter>): Boolean {
        val isNetworkNotAvailable = !isNetworkAvailable()
        if (isNetworkNotAvailable) {
            messageReporter.postValue(ToastMessage(getString(R.string.error_no_connection)))
            return true
        }
        return false
    }

    /**
     * A missing ConnectivityManager or no active network counts as offline.
     */
    internal fun isNetworkAvailable(): Boolean {
        var connected = false
        val connectivityManager = (getApplication<Application>() as AppDelegate).getSystemService(
            Context.CONNECTIVITY_SERVICE
        )
        val activeNetworkInfo = (connectivityManager as? ConnectivityManager)?.activeNetworkInfo
        if (activeNetworkInfo != null) {
            connected = activeNetworkInfo.isConnected
            return connected
        }
        return connected
    }

    /**
     * Posts a logout or failed network state with the given error
     */
    internal fun updateError(networkState: MutableLiveData<NetworkState>, error: String?, isSessionExpiredError: Boolean) {
        // A session-expired error becomes a logout state, whatever the message.
        if (isSessionExpiredError) {
            networkState.postValue(NetworkState.logout(error))
        } else {
            networkState.postValue(NetworkState.failed(error))
        }
    }

    /**
     * Posts a logout, failed load more or failed pagination network state with the given error
     */
    internal fun updateError(networkState: MutableLiveData<PaginationNetworkState>, isFromLoadMore: Boolean, error: String?, isSessionExpiredError: Boolean) {
        // The session-expired check comes first, so logout wins even during load-more.
        if (isSessionExpiredError) {
            networkState.postValue(PaginationNetworkState.logout(error))
        } else {
            if (isFromLoadMore) {
                networkState.postValue(PaginationNetworkState(PaginationStatus.FAILED_LOADMORE, error))
            } else {
                networkState.postValue(PaginationNetworkState.failed(error))
            }
        }
    }

    /**
     * Receiver forms of updateError, for callers that hold the live data.
     */
    @JvmName("updateNetworkStateError")
    internal fun MutableLiveData<NetworkState>.updateError(error: String?, isSessionExpiredError: Boolean) =
        updateError(this, error, isSessionExpiredError)

    @JvmName("updatePaginationStateError")
    internal fun MutableLiveData<PaginationNetworkState>.updateError(isFromLoadMore: Boolean, error: String?, isSessionExpiredError: Boolean) =
        updateError(this, isFromLoadMore, error, isSessionExpiredError)
}
