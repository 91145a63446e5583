package com.calvodex.sdp.ondemand

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri as AndroidUri
import android.os.Build

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.MutableLiveData

import coil3.ComponentRegistry
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.Uri
import coil3.network.NetworkFetcher
import coil3.network.okhttp.asNetworkClient

import com.calvodex.sdp.ondemand.apiservice.EncryptionKeys
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.msp.CustomersListResponse
import com.calvodex.sdp.ondemand.portals.model.Permissions
import com.calvodex.sdp.ondemand.portals.model.UserDetailsResponse
import com.calvodex.sdp.ondemand.preferences.SdpPreferenceManager
import com.calvodex.sdp.ondemand.requests.listing.RequestDynamicFieldValues
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl
import com.zoho.apptics.common.Apptics
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.feedback.AppticsFeedback

import io.reactivex.plugins.RxJavaPlugins

import kotlinx.coroutines.runBlocking

import okhttp3.OkHttpClient

/**
 * Process-wide holder of session state and portal settings; it also supplies the singleton image
 * loader.
 */
class AppDelegate : Application(), SingletonImageLoader.Factory {


    /***
     * Prefix for constructing the tag of EncryptionKeys entities
     */
    private val encryptionKeyTagPrefix = "com.calvodex.sdp.ondemand.client."

    lateinit var userRoleCode: String

    var userDetails: UserDetailsResponse.User? = null

    var permissions: Permissions? = null

    lateinit var accountServer: String

    lateinit var serviceName: String

    lateinit var headerInfo: String

    // Java callers set it through isMspClientPortal, which stores it too.
    @set:JvmName("mspClientPortalField")
    var mspClientPortal: Boolean = false

    val customerLiveData: MutableLiveData<CustomersListResponse.Customer> = MutableLiveData()

    val preferenceManager by lazy { SdpPreferenceManager.INSTANCE }

    @JvmName("preferenceManagerFn")
    fun getPreferenceManager(): SdpPreferenceManager {
        return preferenceManager
    }

    fun getCustomer(): CustomersListResponse.Customer? {
        return customerLiveData.value
    }

    fun getCustomerId(): String? {
        val customerId = getCustomer()?.id
        return customerId
    }

    override fun onCreate() {
        super.onCreate()
        // Published first so that code run later in onCreate, and any caller of the companion, can
        // reach this instance.
        appDelegate = this
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        accountServer = preferenceManager.getPrefAccountServer()
        serviceName = preferenceManager.getPrefServiceName()
        mspClientPortal = preferenceManager.isMspClientPortal()
        val mspIAMClientPortalId = preferenceManager.getMspIAMClientPortalId()
        val mspClientPortalUrl = preferenceManager.getMspClientPortalUrl()
        userRoleCode = preferenceManager.getPrefRoleCode()


        // The device part is built first and then wrapped, giving "<app>/<version> (Android
        // <release>; <maker>/<model>/<sdk>/<version>)".
        headerInfo = Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.VERSION.SDK_INT +
                "/" + appVersionName
        headerInfo = getString(R.string.app_name) + "/" + appVersionName + " (Android" +
                " " + Build.VERSION.RELEASE + "; " + headerInfo + ")"
        // Must run after the preference manager is usable, because the mode is read from stored
        // preferences.
        AppCompatDelegate.setDefaultNightMode(getThemeMode())
        // Global handler for errors that RxJava could not deliver
        RxJavaPlugins.setErrorHandler { it.printStackTrace() }
        // Needs accountServer, serviceName and mspClientPortal to be assigned above, or the
        // lateinit reads throw.
        initIamClient()
    }

    override fun newImageLoader(context: Context): ImageLoader {
        val builder = ImageLoader.Builder(context)

        // Image requests go through an OkHttp client whose authenticator can answer auth
        // challenges.
        builder.components(
            ComponentRegistry.Builder().add(
                NetworkFetcher.Factory(
                    networkClient = {
                        OkHttpClient.Builder().authenticator(AuthenticationManager()).build().asNetworkClient()
                    }
                ), Uri::class
            ).build()
        )
        return builder.build()
    }


    fun initIamClient() {
        // Comma-separated scopes; service-specific entries take the stored service name as their
        // prefix.
        val additionalScopes =
            "$serviceName.requests.ALL," + "$serviceName.assets.ALL," + "$serviceName.setup.ALL," +
                    "$serviceName.changes.ALL," + "$serviceName.releases.ALL," + "$serviceName.purchases.ALL," +
                    "$serviceName.users.ALL," + "$serviceName.solutions.ALL," + "$serviceName.general.ALL," +
                    "ZohoContacts.userprofilephoto.ALL,AaaServer.profile.ALL," + "ZohoSearch.securesearch.ALL," +
                    "ZohoContacts.userphoto.ALL," + "ZohoProfile.userphoto.ALL," + "profile.orguserphoto.READ," +
                    "$serviceName.zwafencryption.CREATE," + "ZIAPlatform.transcript.READ,ZIAPlatform.transcript.CREATE,ZIAPlatform.transcript.DELETE,ZIAPlatform.users.READ,ZIAPlatform.platform.skills.READ,ZIAPlatform.integrations.ALL," + "DRE.dreapi.all"
        val androidClientId = getString(R.string.iam_android_client_id)

        // MSP client portals use their stored portal id; otherwise the portal id is chosen by
        // substring match on the account server.
        var iamClientPortalId = if (mspClientPortal) preferenceManager.getMspIAMClientPortalId() else ""
        if (accountServer.contains("local")) {
            if (!mspClientPortal)
                iamClientPortalId = "YOUR_LOCAL_IAM_CLIENT_ID"
        } else if (accountServer.contains("csez")) {
            if (!mspClientPortal)
                iamClientPortalId = "YOUR_CSEZ_IAM_CLIENT_ID"
        } else {
            if (!mspClientPortal)
                iamClientPortalId = "YOUR_IAM_CLIENT_ID"
        }
        val sdk: IAMOAuth2SDK = IAMOAuth2SDK.getInstance(this)
        val iamServer = if (mspClientPortal) preferenceManager.getMspClientPortalUrl().ifBlank { accountServer } else accountServer
        (sdk as IAMOAuth2SDKImpl).initIAMConfig(iamClientPortalId, iamServer, androidClientId, additionalScopes)
    }

    fun initApptics() {
        AppticsModule.q = R.style.AppTheme_Apptics
        AppticsModule.r = R.style.AppTheme_Apptics_Dark
        AppticsFeedback.l = false
        AppticsFeedback.i = false
        Apptics.b(this)
    }


    /**
     * Keys are stored per portal under the prefix plus the current portal name; if no row exists,
     * the result is an empty string.
     */
    fun getEncryptionKey(): String {
        return DatabaseManager.getDatabase(this)!!.encryptionKeysDao.getKeyByTag(
            "$encryptionKeyTagPrefix${getCurrentPortalName()}"
        )?.wafEncryptionId ?: ""
    }

    /**
     * A missing key row counts as encryption disabled.
     */
    fun hasEncryptionKeys(): Boolean {
        return DatabaseManager.getDatabase(this)!!.encryptionKeysDao.getKeyByTag(
            "$encryptionKeyTagPrefix${getCurrentPortalName()}"
        )?.encryptionEnabled ?: false
    }

    /**
     * Blocks the calling thread until the insert finishes, so calling this on the main thread
     * stalls the UI.
     */
    fun setCurrentPortalEncryptionData(wafEncryptionKey: String, wafEncryptionId: String, encrypt: Boolean) {
        runBlocking {
            with(DatabaseManager.getDatabase(this@AppDelegate)!!) {
                encryptionKeysDao.insert(
                    EncryptionKeys("$encryptionKeyTagPrefix${getCurrentPortalName()}", wafEncryptionKey, wafEncryptionId, encrypt)
                )
            }
        }
    }

    fun getRequestFilterId(): String = preferenceManager.getPrefRequestFilterId()

    fun getRequestFilterName(): String = preferenceManager.getPrefRequestFilterName()

    fun getTaskSearchBy(): Int = preferenceManager.getPrefTaskSearchBy()

    fun getRequestFilterInternalName(): String = preferenceManager.getPrefRequestFilterInternalName()

    fun getTaskFilterId() = preferenceManager.getPrefTaskFilterId()

    fun getEventReminderTime2() = preferenceManager.getEventReminderTime()

    fun getCalendarSyncFrequency2() = preferenceManager.getCalendarSyncFrequency()

    fun isSyncCalendarEnabled2() = preferenceManager.isSyncCalendarEnabled()

    fun setRequestFilter(id: String, name: String, filterInternalName: String?) {
        with(preferenceManager) {
            setPrefRequestFilterId(id)
            setPrefRequestFilterName(name)
            setPrefRequestFilterInternalName(filterInternalName)
        }
    }

    fun getCurrentPortalId() = preferenceManager.getPrefCurrentPortalId()

    fun setCurrentPortal(
        portalId: String,
        portalDisplayName: String,
        portalName: String,
        portalImageURL: String,
    ) {
        with(preferenceManager) {
            setPrefCurrentPortalId(portalId)
            setPrefCurrentPortalDisplayName(portalDisplayName)
            setPrefCurrentPortalName(portalName)
            setPrefCurrentPortalImageUrl(portalImageURL)
        }
    }

    fun getCurrentPortalDisplayName() = preferenceManager.getPrefCurrentPortalDisplayName()
    fun getCurrentPortalName() = preferenceManager.getPrefCurrentPortalName()

    fun setCurrentRequestType(id: String) {
        preferenceManager.setPrefCurrentRequestType(id)
    }

    fun setCustomer(customer: CustomersListResponse.Customer) {
        customerLiveData.value = customer
    }

    fun getDomainUrl() = preferenceManager.getPrefDomainUrl()

    /**
     * Stores what GET /server/info told about the entered server (the login screen's check): the
     * accounts server, the service name that prefixes the OAuth scopes, and for an MSP client
     * portal its IAM client portal id and URL. initIamClient reads these afterwards.
     */
    fun setServerInfo(
        accountServer: String,
        serviceName: String,
        isClientPortal: Boolean,
        clientPortalId: String?,
        clientPortalUrl: String?,
    ) {
        this.accountServer = accountServer
        this.serviceName = serviceName
        isMspClientPortal = isClientPortal
        with(preferenceManager) {
            prefAccountServer = accountServer
            prefServiceName = serviceName
            mspIAMClientPortalId = clientPortalId ?: ""
            mspClientPortalUrl = clientPortalUrl ?: ""
        }
    }

    fun setDefaultPortal(
        portalId: String,
        portalDisplayName: String,
        portalName: String,
        defaultPortalImageUrl: String,
    ) {
        with(preferenceManager) {
            setPrefDefaultPortalId(portalId);
            setPrefDefaultPortalDisplayName(portalDisplayName);
            setPrefDefaultPortalName(portalName);
            setPrefDefaultPortalImageUrl(defaultPortalImageUrl);
        }
    }

    fun setAssetFilter(id: String, name: String) {
        with(preferenceManager) {
            setPrefAssetFilterId(id)
            setPrefAssetFilterName(name)
        }
    }

    fun setAssetCustomFilter(id: String, name: String) {
        with(preferenceManager) {
            setPrefAssetCustomFilterId(id)
            setPrefAssetCustomFilterName(name)
        }
    }

    fun getAssetCustomFilterId() = preferenceManager.getPrefAssetCustomFilterId()


    fun setTaskFilter(id: String, name: String) {
        with(preferenceManager) {
            setPrefTaskFilterId(id)
            setPrefTaskFilterName(name)
        }
    }

    fun setChangeFilter(id: String, name: String) {
        // A blank id is stored as "0" so that reads and writes agree on the same default.
        val filterIdFinal = id.ifBlank { "0" }
        with(preferenceManager) {
            setPrefChangeFilterId(filterIdFinal)
            setPrefChangeFilterName(name)
        }
    }

    /**
     * Blank stored values read back as "0", matching setChangeFilter.
     */
    fun getChangeFilterId(): String {
        var changeFilterId = preferenceManager.getPrefChangeFilterId()
        if (changeFilterId.isBlank()) changeFilterId = "0"
        return changeFilterId
    }

    /**
     * A stored -1 means no choice was made; up to API 28 battery-based night mode is used, and
     * after that the system setting.
     */
    fun getThemeMode(): Int {
        return if (preferenceManager.getPrefThemeMode() != -1) {
            preferenceManager.getPrefThemeMode()
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
        } else {
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
    }

    /**
     * Set when registering this device for push (UNS) failed in this process, cleared once a
     * registration succeeds (LoginResultHandler); read to retry the registration.
     */
    var isUnsRegistrationFailed: Boolean = false

    fun setPushNotificationsRegistered(isRegistered: Boolean) {
        preferenceManager.setPrefIsPushNotificationsRegistered(isRegistered)
    }

    /**
     * If the database is missing or has no row for the current portal, fresh values for that
     * portal are built; nothing is saved.
     */
    fun getRequestDynamicFieldValues(): RequestDynamicFieldValues {
        return DatabaseManager.getDatabase(this)
            ?.requestDynamicFieldDao?.getByPortalId(getCurrentPortalId()) ?: RequestDynamicFieldValues.create(
            appDelegate, getCurrentPortalId()
        )
    }

    fun saveRequestDynamicFields(requestDynamicFieldValues: RequestDynamicFieldValues) {
        DatabaseManager.getDatabase(this)!!.requestDynamicFieldDao.insert(requestDynamicFieldValues)
    }

    /**
     * An empty stored id is returned as null, so callers only need to check one case.
     */
    fun getNotificationInstanceId(): String? {
        return preferenceManager.getPrefNotificationInstanceId()
            .ifEmpty { null }
    }

    fun setRequestSortOrder(sortBy: String, sortAscending: Boolean) {
        with(preferenceManager) {
            setPrefRequestSortBy(sortBy)
            setPrefRequestSortAscending(sortAscending)
        }
    }

     /**
      * API 33 and later need the PackageInfoFlags overload; the int-flag overload is used before
      * that.
      */
     val appVersionName: String
        get() {
            try {
                val pInfo =
                    if (Build.VERSION.SDK_INT >= 33) this@AppDelegate.packageManager.getPackageInfo(
                        this@AppDelegate.packageName,
                        PackageManager.PackageInfoFlags.of(0)
                    ) else this@AppDelegate.packageManager.getPackageInfo(
                        this@AppDelegate.packageName,
                        0
                    )
                val versionName = pInfo!!.versionName
                // A null versionName gives "unknown", while a missing package falls through to
                // "1.0".
                return versionName ?: "unknown"
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return "1.0"
        }

    /*
     * Members written from their callers. Kotlin callers reach several values both as properties
     * and through get...() calls; the property forms move their JVM getter name aside so that Java
     * callers keep reaching the functions.
     */

    /** The session token; blank or "-1" means no signed-in session. Kept in the encrypted preferences. */
    var accessToken: String
        get() = preferenceManager.prefAccessToken
        set(value) {
            preferenceManager.prefAccessToken = value
        }

    val prefs: SdpPreferenceManager
        @JvmName("prefsValue") get() = preferenceManager

    fun getAppPreferences(): SdpPreferenceManager = preferenceManager

    fun getPreferenceStore(): SdpPreferenceManager = preferenceManager

    val requestDynamicFieldValues: RequestDynamicFieldValues
        @JvmName("requestDynamicFieldValuesValue") get() = getRequestDynamicFieldValues()

    var domainUrl: String
        @JvmName("domainUrlValue") get() = getDomainUrl()
        @JvmName("domainUrlStore") set(value) = preferenceManager.setPrefDomainUrl(value)

    val customer: CustomersListResponse.Customer?
        @JvmName("customerValue") get() = getCustomer()

    val customerId: String?
        @JvmName("customerIdValue") get() = getCustomerId()

    val currentCustomer: CustomersListResponse.Customer?
        get() = getCustomer()

    val currentCustomerName: String?
        get() = getCustomer()?.name

    fun getSelectedCustomer(): String? = getCustomerId()

    fun getCurrentLoggedInCustomer(): CustomersListResponse.Customer? = getCustomer()

    val requestFilterId: String
        @JvmName("requestFilterIdValue") get() = getRequestFilterId()

    val requestFilterName: String
        @JvmName("requestFilterNameValue") get() = getRequestFilterName()

    val requestFilterInternalName: String
        @JvmName("requestFilterInternalNameValue") get() = getRequestFilterInternalName()

    /** The filter the request list shows now. */
    val requestCurrentFilterId: String
        get() = getRequestFilterId()

    fun getBaseViewFilterId(): String = getRequestFilterId()

    /** The internal name of the current request filter (e.g. "trash"). */
    fun getLatestRequestFilterType(): String = getRequestFilterInternalName()

    fun saveCurrentFilterId(id: String, name: String, filterInternalName: String?) {
        setRequestFilter(id, name, filterInternalName)
    }

    val changeFilterId: String
        @JvmName("changeFilterIdValue") get() = getChangeFilterId()

    val changeCurrentFilterId: String
        get() = getChangeFilterId()

    fun saveChangeCurrentFilterId(id: String, name: String) {
        setChangeFilter(id, name)
    }

    val taskFilterId: String
        @JvmName("taskFilterIdValue") get() = getTaskFilterId()

    val taskSearchBy: Int
        @JvmName("taskSearchByValue") get() = getTaskSearchBy()

    val assetCustomFilterId: String
        @JvmName("assetCustomFilterIdValue") get() = getAssetCustomFilterId()

    val currentPortalId: String
        @JvmName("currentPortalIdValue") get() = getCurrentPortalId()

    val currentPortalName: String
        @JvmName("currentPortalNameValue") get() = getCurrentPortalName()

    val currentPortalDisplayName: String
        @JvmName("currentPortalDisplayNameValue") get() = getCurrentPortalDisplayName()

    fun getPortalId(): String = getCurrentPortalId()

    fun getPortalName(): String = getCurrentPortalName()

    fun getPortalDisplayName(): String = getCurrentPortalDisplayName()

    /**
     * The name the instance goes by in texts written outside the app (calendar events); until one
     * is stored, the current portal's display name.
     */
    fun getInstanceName(): String = preferenceManager.prefInstanceName.ifBlank { getCurrentPortalDisplayName() }

    /** The web address of the current portal. */
    fun getPortalUrl(): String = "${getDomainUrl()}/app/${getCurrentPortalName()}"

    fun getServerUrl(): String = getDomainUrl()

    fun getBaseUrl(): String = getDomainUrl()

    /** The host part of the server address, shown in the settings. */
    fun getDomainName(): String = AndroidUri.parse(getDomainUrl()).host ?: getDomainUrl()

    fun getUserAgent(): String = headerInfo

    /**
     * Name and display name of the current portal; the id is kept.
     */
    fun setPortalDetails(portalName: String, portalDisplayName: String) {
        with(preferenceManager) {
            setPrefCurrentPortalName(portalName)
            setPrefCurrentPortalDisplayName(portalDisplayName)
        }
    }

    val eventReminderTime2: Int
        @JvmName("eventReminderTime2Value") get() = getEventReminderTime2()

    val calendarSyncFrequency2: Int
        @JvmName("calendarSyncFrequency2Value") get() = getCalendarSyncFrequency2()

    fun getReminderTimePreference(): Int = getEventReminderTime2()

    fun getDefaultReminder(): Int = getEventReminderTime2()

    fun getSyncCalendarFrequencyPreference(): Int = getCalendarSyncFrequency2()

    fun isCalendarSyncEnabled(): Boolean = isSyncCalendarEnabled2()

    fun shouldSyncCalendar(): Boolean = isSyncCalendarEnabled2()

    val encryptionKey: String
        @JvmName("encryptionKeyValue") get() = getEncryptionKey()

    val notificationInstanceId: String?
        @JvmName("notificationInstanceIdValue") get() = getNotificationInstanceId()

    val themeMode: Int
        @JvmName("themeModeValue") get() = getThemeMode()

    fun getPrefAppTheme(): Int = preferenceManager.prefAppThemeSelected

    var pushNotificationsRegistered: Boolean
        get() = preferenceManager.prefIsPushNotificationsRegistered
        @JvmName("pushNotificationsRegisteredWrite") set(value) = setPushNotificationsRegistered(value)

    var isMspClientPortal: Boolean
        get() = mspClientPortal
        set(value) {
            mspClientPortal = value
            preferenceManager.isMspClientPortal = value
        }

    fun setSortPreference(sortBy: String, sortAscending: Boolean) {
        setRequestSortOrder(sortBy, sortAscending)
    }

    fun setUserDetails(userName: String, emailId: String, userId: String) {
        with(preferenceManager) {
            prefUserName = userName
            prefUserEmailId = emailId
            prefUserId = userId
        }
    }

    fun setUserRoles(roleCode: String, roleName: String) {
        userRoleCode = roleCode
        with(preferenceManager) {
            setPrefRoleCode(roleCode)
            prefRoleName = roleName
        }
    }

    fun setInstanceDetails(instanceId: String, instanceName: String) {
        with(preferenceManager) {
            prefInstanceId = instanceId
            prefInstanceName = instanceName
        }
    }

    fun setSiteDetails(siteId: String, siteName: String) {
        with(preferenceManager) {
            prefSiteId = siteId
            prefSiteName = siteName
        }
    }

    fun setSiteName(siteName: String) {
        preferenceManager.prefSiteName = siteName
    }

    @JvmName("userRoleCodeFn")
    fun getUserRoleCode(): String = userRoleCode

    @JvmName("userDetailsFn")
    fun getUserDetails(): UserDetailsResponse.User? = userDetails

    @JvmName("permissionsFn")
    fun setPermissions(permissions: Permissions?) {
        this.permissions = permissions
    }

    val userPermissions: Permissions?
        get() = permissions

    val userEmailId: String?
        get() = userDetails?.emailId

    fun getLoggedInUserEmailId(): String? = userEmailId

    /** Position of the request open in the details pager, in the list the pager was opened from. */
    var requestPosition: Int = -1
        private set

    @JvmName("requestPositionFn")
    fun setRequestPosition(position: Int) {
        requestPosition = position
    }

    /** Next-page link of the request search the details pager pages through. */
    var requestNextLinkForSearch: String? = null
        private set

    @JvmName("requestNextLinkForSearchFn")
    fun setRequestNextLinkForSearch(nextLink: String?) {
        requestNextLinkForSearch = nextLink
    }

    private val requestPreferenceStore by lazy { com.calvodex.sdp.ondemand.preferences.RequestPreferences() }

    /** The request-module choices the user makes in Settings. */
    fun getRequestPreferences(): com.calvodex.sdp.ondemand.preferences.RequestPreferences = requestPreferenceStore

    /** The Retrofit client of the current portal (see ApiClient). */
    val apiClient: retrofit2.Retrofit
        get() = com.calvodex.sdp.ondemand.apiservice.ApiClient.getClient(getCurrentPortalName())


    /**
     * Servers that support scheduled requests send the request status-change options (mandate
     * reason, scheduled status) in the general settings; revert cancellation then asks for its
     * reason in RevertCancellationDialog.
     */
    fun isScheduledRequestFeatureSupportAvailable(): Boolean =
        permissions?.generalSettings?.requestOptions?.statusChange != null

    companion object {
        lateinit var appDelegate: AppDelegate

        @JvmStatic
        fun getInstance(): AppDelegate = appDelegate

        val instance: AppDelegate
            @JvmName("instanceValue") get() = appDelegate

        @JvmStatic
        fun getAppContext(): Context = appDelegate.applicationContext

        fun getAppPreferences(): SdpPreferenceManager = appDelegate.preferenceManager
    }
}
