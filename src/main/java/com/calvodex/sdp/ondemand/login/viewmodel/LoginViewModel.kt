package com.calvodex.sdp.ondemand.login.viewmodel

import android.accounts.AccountManager
import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.provider.CalendarContract
import android.webkit.CookieManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.model.BaseResponseV1
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import com.calvodex.sdp.ondemand.change.detail.ResponseMapper
import com.calvodex.sdp.ondemand.dashboard.mypendingtasks.SwitchCallback
import com.calvodex.sdp.ondemand.iam.LogoutUserListener
import imageloader.LambdaDispatcher
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.PayloadEncryptionUtil
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import kotlinx.coroutines.launch
import java.net.MalformedURLException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException

/**
 * Holds the login, logout and push-registration state. Every Rx subscription made here is kept in
 * disposables so that onCleared can release it.
 */
class LoginViewModel(application: Application) : BaseViewModel(application) {

    val disposables = CompositeDisposable()

    val loginState = MutableLiveData<NetworkState>()

    val loginEvent = SingleLiveEvent<Any>()

    val registerNotificationsState = MutableLiveData<NetworkState>()

    val deRegisterNotificationsState = MutableLiveData<NetworkState>()

    /** Fires when the stored push registration flag has changed. */
    val pushNotificationStatusEvent = SingleLiveEvent<Boolean>()

    val clearMetaInfoState = MutableLiveData<NetworkState>()

    /**
     * State of the logout that LogoutDialogFragment confirms; the logout's last step (the local
     * clean-up in ClearMetaInfoCallback) reports on it.
     */
    val logoutAppNetworkState: MutableLiveData<NetworkState>
        get() = clearMetaInfoState

    /**
     * Observed by LogoutDialogFragment beside logoutAppNetworkState; nothing in the logout posts
     * to it.
     */
    val addPortalNetworkState = MutableLiveData<NetworkState>()

    /**
     * Starts the logout: a device registered for push is first unregistered from the server (the
     * app logout; on failure the Firebase installation is deleted instead), then LogoutAppObserver
     * has the accounts SDK sign out (performIAMLogout), the calendar, the user settings, cookies,
     * meta info and encryption keys are cleared, and logoutAppNetworkState turns SUCCESS. The
     * local logout goes ahead even when a step fails, so a forced logout (an invalid session)
     * ends the same way.
     */
    fun setLogoutAppNetworkState(forceLogout: Boolean) {
        logoutAppNetworkState.value = NetworkState.RUNNING
        if (!appDelegate.pushNotificationsRegistered) {
            performIAMLogout()
            return
        }
        unregisterUns().doOnError(SwitchCallback(ResponseMapper(13), 19))
            .ignoreElement()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(LogoutAppObserver(this))
            .also {
                disposables.add(it)
            }
    }

    val errorEvent = SingleLiveEvent<String>()

    val statusEvent = SingleLiveEvent<Any>()

    /**
     * State of the server check (GET /server/info) for the entered URL.
     */
    val serverInfoNetworkState = MutableLiveData<NetworkState>()

    val samlState: LiveData<NetworkState>
        get() = serverInfoNetworkState

    /**
     * Posted true once the server info is stored and the accounts client is built for it; an
     * event, so a recreated sign-in screen does not open the sign-in page again.
     */
    val _isPreBuilt = SingleLiveEvent<Boolean>()

    val isPreBuilt: LiveData<Boolean>
        get() = _isPreBuilt

    val loginStatus = MutableLiveData<NetworkState>()

    val errorMessage = SingleLiveEvent<String>()

    val sslError = SingleLiveEvent<Boolean>()

    val notificationPermissionEvent = SingleLiveEvent<Any>()

    val navigateEvent = SingleLiveEvent<Any>()

    val safeClientEvent = SingleLiveEvent<Any>()

    val apiService: ApiService
        get() = ApiService.create2(appDelegate.domainUrl)

    /**
     * Checks the entered server with GET /server/info; on success the server info is stored and
     * sign-in can start. An SSL failure while the safe client is on asks whether to retry without
     * it; other failures go through the error handler.
     */
    fun submitDomain(domainUrl: String) {
        if (isNetworkUnAvailableErrorThrown(serverInfoNetworkState)) {
            errorMessage.value = getString(R.string.login_no_internet_connection_message)
            return
        }
        serverInfoNetworkState.value = NetworkState.RUNNING
        // An empty or malformed URL is no base URL for the client; it gets the invalid-URL message.
        val service = try {
            ApiService.create2(domainUrl)
        } catch (e: IllegalArgumentException) {
            serverInfoNetworkState.value = NetworkState.failed(e.message)
            LoginResultHandler(this, 0).invoke(MalformedURLException(e.message))
            return
        }
        service.getServerInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { LambdaDispatcher(19, domainUrl, this).invoke(it) },
                {
                    serverInfoNetworkState.value = NetworkState.failed(it.message)
                    if ((it is SSLException) && appDelegate.preferenceManager.prefUseSafeClient) {
                        safeClientEvent.value = Unit
                    } else {
                        LoginResultHandler(this, 0).invoke(it)
                    }
                }
            ).also {
                disposables.add(it)
            }
    }

    fun validateDomain(domainUrl: String) = submitDomain(domainUrl)

    /**
     * Push registration runs once the notification permission is granted.
     */
    fun onPermissionGranted() = registerNotifications()

    fun registerPushNotification() = registerNotifications()

    fun deRegisterNotifications(portalUrl: String) {
        // When offline, nothing is started and only errorEvent fires.
        if (isNetworkUnAvailableErrorThrown(deRegisterNotificationsState)) {
            errorEvent.value = getString(R.string.login_no_internet_connection_message)
            return
        }
        deRegisterNotificationsState.value = NetworkState.RUNNING
        // DeRegisterNotificationsObserver reports on deRegisterNotificationsState.
        unregisterUns().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(DeRegisterNotificationsObserver(this))
            .also {
                disposables.add(it)
            }
    }

    /**
     * The UNREGISTER_UNS call: it takes the instance id this device registered with and a fresh
     * IAM token; its path is absolute, so it goes to the server of the stored domain.
     */
    private fun unregisterUns() = getOauthTokenFromIAM().flatMap {
        apiService.unregisterUns(
            Gson().toJson(
                mapOf("operation" to mapOf("Details" to mapOf("INSID" to appDelegate.notificationInstanceId)))
            ), it
        )
    }

    /**
     * The IAM token is fetched whether or not a notificationInstanceId is stored: this version has
     * no token-exchange endpoint, so the IAM token is the token the UNS calls take. The result is
     * not stored here.
     */
    fun resolveOauthToken(): Single<String> = getOauthTokenFromIAM()

    fun performIAMLogout() {
        // Wraps the callback-based IAM logout in a Single. The timeout ends the wait if neither
        // listener method is ever called.
        Single.create<String> { emitter ->
            IAMOAuth2SDK.getInstance(getApplication<AppDelegate>()).logoutAndRemoveCurrentUser(LogoutUserListener(emitter))
        }
            .timeout(ApplicationConstants.CONNECT_CONFIGURED_TIMEOUT, TimeUnit.SECONDS, Schedulers.computation())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<String>(){
                // Local settings are cleared on both success and failure, so the local logout
                // always goes ahead.
                override fun onSuccess(t: String) {
                    clearCalendarAndSettings(this@LoginViewModel)
                }
                override fun onError(e: Throwable) {
                    // The error message is shown first, then the same local cleanup as on success
                    // runs.
                    errorEvent.value = getError(e).first
                    clearCalendarAndSettings(this@LoginViewModel)
                }
            }).also {
               disposables.add(it)
            }
    }

    /**
     * The resolved token is stored as the session token, as the account chooser stores it.
     */
    fun fetchAuthToken(): Single<String> {
        return resolveOauthToken()
            .doOnSuccess {
                getApplication<AppDelegate>().accessToken = it
            }.doOnError {
                loginEvent.value = getError(it)
            }
    }

    /**
     * Registers this device for push notifications. The outcome is reported on
     * registerNotificationsState and recorded with setPushNotificationsRegistered.
     */
    fun registerNotifications() {
        if (isNetworkUnAvailableErrorThrown(registerNotificationsState)) {
            errorEvent.value = getString(R.string.login_no_internet_connection_message)
            return
        }
        with(getApplication<AppDelegate>()) {
            registerNotificationsState.value = NetworkState.RUNNING
            // Mode 1 fetches a fresh IAM token and sends the UNS registration with it.
            @Suppress("UNCHECKED_CAST")
            (OAuthTokenMapper(this@LoginViewModel, this, apiService, 1).invoke("") as Single<BaseResponseV1>)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The status check ignores case, so "SUCCESS" and "Success" both count.
                        // Any other status is reported as a failure.
                        if ("success".equals(it.operation.result.status, true)) {
                            setPushNotificationsRegistered(true)
                            pushNotificationStatusEvent.value = true
                            registerNotificationsState.value = NetworkState.SUCCESS
                        } else {
                            setPushNotificationsRegistered(false)
                            pushNotificationStatusEvent.value = false
                            it.operation.result.message.run {
                                registerNotificationsState.value = NetworkState.failed(this)
                                errorEvent.value = this
                            }
                        }
                    },
                    {
                        // The registered flag is also reset on transport errors, not only on a
                        // non-success status.
                        setPushNotificationsRegistered(false)
                        pushNotificationStatusEvent.value = false
                        getError(it).run {
                            updateError(registerNotificationsState, first, second)
                            errorEvent.value = first
                        }
                    }
                ).also {
                    disposables.add(it)
                }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // After dispose, any later add to this CompositeDisposable is disposed at once. This
        // covers subscriptions started by callbacks that arrive after the view model is cleared.
        disposables.run {
            clear()
            dispose()
        }
    }

    companion object {
        @JvmStatic
        fun clearCalendarAndSettings(loginViewModel: LoginViewModel) {
            if(CalendarSyncUtil.isCalendarSyncEnabled(loginViewModel.appDelegate)){
                // Cancels every WorkManager job of the app, not only calendar sync jobs.
                WorkManager.getInstance(loginViewModel.appDelegate).cancelAllWork()
                loginViewModel.viewModelScope.launch {
                    try {
                        val calendarId = CalendarSyncUtil.getCalendarId(
                            loginViewModel.appDelegate
                        )
                        // -1 is the same "no calendar" value that clearUserSettings writes.
                        if(calendarId != -1L) {
                            CalendarSyncUtil.deleteCalendar(
                                calendarId,
                                loginViewModel.appDelegate
                            )
                        }
                        val accountManager =
                            loginViewModel.appDelegate.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager
                        val accounts =
                            accountManager.getAccountsByType(CalendarSyncUtil.getAccountType(loginViewModel.getApplication()))
                        // Only the sync account created by this app is removed
                        accounts.forEach { account ->
                            if (account.name == loginViewModel.appDelegate.getString(
                                    R.string.app_name
                                )
                            ) {
                                // Removal is not awaited, because the callback and handler are
                                // null.
                                accountManager.removeAccount(account, null, null)
                                ContentResolver.cancelSync(
                                    account,
                                    CalendarContract.AUTHORITY
                                )
                            }
                        }
                        loginViewModel.clearUserSettings()
                    }catch (e: Exception){
                        loginViewModel.errorEvent.value = e.message
                        loginViewModel.clearUserSettings()
                    }
                }
            }else{
                loginViewModel.clearUserSettings()
            }
        }
    }

    /**
     * Resets stored user, portal, site and calendar preferences to their defaults. Cookie clearing
     * comes last, and its callback starts the meta-info and key cleanup that finally reports on
     * clearMetaInfoState.
     */
    fun clearUserSettings(){
        with(appDelegate){
            // Ends the session that SplashActivity checks.
            accessToken = ""
            setSortPreference("display_id", false)
            setUserDetails("", "", "")
            setUserRoles("", "")
            setInstanceDetails("", "")
            AppDelegate.instance.setPortalDetails("", "")
            // "0" is written as the default site id.
            setSiteDetails("0", "")
            preferenceManager.run {
                setPrefTaskSearchBy(0)
                setPrefRequestSearchBy(1)
            }
            setSiteName(this@LoginViewModel.getString(R.string.default_site))
            preferenceManager.run {
                // -1L marks that no calendar is stored, matching the check in
                // clearCalendarAndSettings.
                setCalendarId(-1L)
                setSyncCalendarEnabled(false)
                setSyncEventsNextSyncTime("")
                setCalendarEventsLastSyncTime("")
                setEventsSyncedSuccessfully(false)
                setCalendarSyncFrequency(0)
                setEventReminderTime(0)
            }
            isMspClientPortal = false
        }
        clearCookie()
    }

    private fun clearCookie() {
        val cookieManager = CookieManager.getInstance()
        // The callback fires asynchronously once cookies are removed, so database cleanup starts
        // only after that.
        cookieManager.removeAllCookies(
            ClearMetaInfoCallback(this)
        )
    }

    /**
     * Uses the same case-insensitive status check as registration, but reports on
     * deRegisterNotificationsState.
     */
    class DeRegisterNotificationsObserver(private val loginViewModel: LoginViewModel) :
        DisposableSingleObserver<BaseResponseV1>() {
        override fun onSuccess(value: BaseResponseV1) {
            loginViewModel.run {
                if ("success".equals(value.operation.result.status, true)) {
                    appDelegate.setPushNotificationsRegistered(false)
                    deRegisterNotificationsState.value = NetworkState.SUCCESS
                } else {
                    value.operation.result.message.run {
                        deRegisterNotificationsState.value = NetworkState.failed(this)
                        errorEvent.value = this
                    }
                }
            }
        }

        override fun onError(e: Throwable) {
            loginViewModel.run {
                getError(e).let {
                    updateError(deRegisterNotificationsState, it.first, it.second)
                    errorEvent.value = it.first
                }
            }
        }
    }

    /**
     * IAM logout runs whether the app logout completed or failed.
     */
    class LogoutAppObserver(private val loginViewModel: LoginViewModel):DisposableCompletableObserver() {
        override fun onComplete() {
           loginViewModel.performIAMLogout()
        }

        override fun onError(e: Throwable) {
            loginViewModel.performIAMLogout()
        }
    }
}
