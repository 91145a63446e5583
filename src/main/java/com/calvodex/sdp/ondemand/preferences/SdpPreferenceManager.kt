/*
 * Keeps the app's saved settings as typed properties over a BasePreference store: server
 * addresses, the signed-in user and site, portal choices, list filters and sort order, search
 * modes, theme, notification state, scanner and permission flags, and calendar sync state. Each
 * property is delegated to a string, boolean, int or long delegate from the base class. Its
 * @PreferenceEntry pairs it with a key string from the companion object and a default for an empty
 * store. The call-style getters and setters only forward to those same properties, and the string
 * setters turn null into an empty string. Both encryption flags answer true, and the companion
 * holds one shared instance that callers reach as INSTANCE.
 */
package com.calvodex.sdp.ondemand.preferences

import android.Manifest

/**
 * The constructor argument is the store name handed to the base class. Together with the key
 * strings in the companion, it decides where each value is read and written. Changing either means
 * values already saved under the old name or key are no longer read back.
 */
class SdpPreferenceManager : BasePreference("__servicedeskplus_security_crypto_encrypted_sharedprefrences") {

    /**
     * The default is a non-empty URL, so a fresh store reads this address. Among the call-style
     * accessors it has only a getter, so writes from Kotlin go through the property itself.
     */
    @PreferenceEntry(preferenceKey = PREF_ACCOUNT_SERVER, defaultString = "https://accounts.example")
    var prefAccountServer: String by getStringPreferenceManager()

    /**
     * Token of the signed-in session (read by AppDelegate.accessToken); empty until sign-in.
     */
    @PreferenceEntry(preferenceKey = PREF_ACCESS_TOKEN, defaultString = "")
    var prefAccessToken: String by getStringPreferenceManager()

    /*
     * Signed-in user, role, instance and site, written by AppDelegate (LoginViewModel resets them
     * at logout).
     */
    @PreferenceEntry(preferenceKey = PREF_USER_NAME, defaultString = "")
    var prefUserName: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PREF_USER_EMAIL_ID, defaultString = "")
    var prefUserEmailId: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PREF_USER_ID, defaultString = "")
    var prefUserId: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PREF_ROLE_NAME, defaultString = "")
    var prefRoleName: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PREF_INSTANCE_ID, defaultString = "")
    var prefInstanceId: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PREF_INSTANCE_NAME, defaultString = "")
    var prefInstanceName: String by getStringPreferenceManager()

    /** "0" is the default site id. */
    @PreferenceEntry(preferenceKey = PREF_SITE_ID, defaultString = "0")
    var prefSiteId: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PREF_SITE_NAME, defaultString = "")
    var prefSiteName: String by getStringPreferenceManager()

    /**
     * A fresh store reads this URL. setPrefDomainUrl(null) does not restore it: it stores "", and
     * later reads return "" and not this default.
     */
    @PreferenceEntry(preferenceKey = PREF_DOMAIN_URL, defaultString = "https://servicedesk.example")
    var prefDomainUrl: String by getStringPreferenceManager()

    /**
     * Defaults to SDPOnDemand. Only a call-style getter exists for it, so it changes only through
     * a direct property write.
     */
    @PreferenceEntry(preferenceKey = PREF_SERVICE_NAME, defaultString = "SDPOnDemand")
    var prefServiceName: String by getStringPreferenceManager()

    /**
     * Because the name starts with "is", Kotlin gives this property the JVM getter
     * isMspClientPortal(). That is why the same-named function below needs its own JVM name.
     */
    @PreferenceEntry(preferenceKey = PREF_IS_MSP_CLIENT_PORTAL, defaultBoolean = false)
    var isMspClientPortal: Boolean by getBooleanPreferenceManager()

    @PreferenceEntry(preferenceKey = PREF_MSP_IAM_CLIENT_PORTAL_ID, defaultString = "")
    var mspIAMClientPortalId: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PREF_CLIENT_PORTAL_URL, defaultString = "")
    var mspClientPortalUrl: String by getStringPreferenceManager()

    /**
     * Goes with prefRoleName in the user block, but it is stored under its own key, so the two are
     * written and cleared separately.
     */
    @PreferenceEntry(preferenceKey = PERF_ROLECODE, defaultString = "")
    var prefRoleCode: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PERF_REQUEST_FILTER_ID, defaultString = "")
    var prefRequestFilterId: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PERF_REQUEST_FILTER_NAME, defaultString = "")
    var prefRequestFilterName: String by getStringPreferenceManager()

    /**
     * The request filter id, name and internal name are three independent keys. Nothing in this
     * class keeps them consistent, because each setter writes only its own entry. Callers that
     * switch filters must set all three.
     */
    @PreferenceEntry(preferenceKey = PREF_REQUEST_FILTER_INTERNAL_NAME, defaultString = "")
    var prefRequestFilterInternalName: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PERF_CHANGE_FILTER_ID, defaultString = "")
    var prefChangeFilterId: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PERF_CHANGE_FILTER_NAME, defaultString = "")
    var prefChangeFilterName: String by getStringPreferenceManager()

    /**
     * A fresh store reads "display_id" here and false for the ascending flag below. Passing null
     * to setPrefRequestSortBy stores "", not "display_id".
     */
    @PreferenceEntry(preferenceKey = PERF_REQUEST_SORT_BY, defaultString = "display_id")
    var prefRequestSortBy: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PERF_REQUEST_SORT_ASCENDING, defaultBoolean = false)
    var prefRequestSortAscending: Boolean by getBooleanPreferenceManager()

    /**
     * Reads true until setPrefUseSafeClient(false) or a direct property write stores false. An
     * absent entry counts as true.
     */
    @PreferenceEntry(preferenceKey = PERF_USE_SAFE_CLIENT, defaultBoolean = true)
    var prefUseSafeClient: Boolean by getBooleanPreferenceManager()

    /**
     * Returned both by getTaskFilterId() and by getPrefTaskFilterId(). Both read this same
     * property, so they always agree.
     */
    @PreferenceEntry(preferenceKey = PERF_TASK_FILTER_ID, defaultString = "")
    var prefTaskFilterId: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PERF_TASK_FILTER_NAME, defaultString = "")
    var prefTaskFilterName: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PERF_ASSET_FILTER_ID, defaultString = "")
    var prefAssetFilterId: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PERF_ASSET_FILTER_NAME, defaultString = "")
    var prefAssetFilterName: String by getStringPreferenceManager()

    /**
     * The custom asset filter has keys separate from the asset filter pair above, so both can hold
     * values at once. Nothing here clears one when the other is set.
     */
    @PreferenceEntry(preferenceKey = PREF_ASSET_CUSTOM_FILTER_ID, defaultString = "")
    var prefAssetCustomFilterId: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PREF_ASSET_CUSTOM_FILTER_NAME, defaultString = "")
    var prefAssetCustomFilterName: String by getStringPreferenceManager()

    /**
     * Defaults to "Both". As with the other string setters, setPrefCurrentRequestType(null) stores
     * "" and not "Both".
     */
    @PreferenceEntry(preferenceKey = PERF_CURRENT_REQUEST_TYPE, defaultString = "Both")
    var prefCurrentRequestType: String by getStringPreferenceManager()

    /**
     * The portal id is kept as a string, with "-1" as the declared default. The default portal and
     * the current portal are two separate sets of four keys (id, name, image URL, display name).
     * Writing one set never touches the other.
     */
    @PreferenceEntry(preferenceKey = PERF_DEFAULT_PORTAL_ID, defaultString = "-1")
    var prefDefaultPortalId: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PERF_DEFAULT_PORTAL_NAME, defaultString = "")
    var prefDefaultPortalName: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PERF_DEFAULT_PORTAL_IMAGE_URL, defaultString = "")
    var prefDefaultPortalImageUrl: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PERF_DEFAULT_PORTAL_DISPLAY_NAME, defaultString = "")
    var prefDefaultPortalDisplayName: String by getStringPreferenceManager()

    /**
     * Also defaults to "-1", like the default portal id. Right after a fresh install both ids read
     * the same string until one is written.
     */
    @PreferenceEntry(preferenceKey = PERF_CURRENT_PORTAL_ID, defaultString = "-1")
    var prefCurrentPortalId: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PERF_CURRENT_PORTAL_NAME, defaultString = "")
    var prefCurrentPortalName: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PERF_CURRENT_PORTAL_IMAGE_URL, defaultString = "")
    var prefCurrentPortalImageUrl: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PERF_CURRENT_PORTAL_DISPLAY_NAME, defaultString = "")
    var prefCurrentPortalDisplayName: String by getStringPreferenceManager()

    /**
     * The only call-style accessor for this value is a getter, so the token is written only
     * through the property setter.
     */
    @PreferenceEntry(preferenceKey = FCM_TOKEN, defaultString = "")
    var prefFcmToken: String by getStringPreferenceManager()

    /**
     * The key string is notification_instance_id. Its setter maps null to "", the same as the
     * other string setters.
     */
    @PreferenceEntry(preferenceKey = NOTIFICATION_INSTANCE_ID, defaultString = "")
    var prefNotificationInstanceId: String by getStringPreferenceManager()

    /**
     * Task search defaults to 0 and request search (next) defaults to 1, so the two start from
     * different values on a fresh store.
     */
    @PreferenceEntry(preferenceKey = PERF_TASK_SEARCH_BY, defaultInt = 0)
    var prefTaskSearchBy: Int by getIntPreferenceManager()

    @PreferenceEntry(preferenceKey = PERF_REQUEST_SEARCH_BY, defaultInt = 1)
    var prefRequestSearchBy: Int by getIntPreferenceManager()

    /**
     * Three separate theme ints are kept here. The selected theme and theme id default to 0, while
     * the mode defaults to -1. Only the mode has a call-style getter.
     */
    @PreferenceEntry(preferenceKey = APP_THEME_SELECTED, defaultInt = 0)
    var prefAppThemeSelected: Int by getIntPreferenceManager()

    @PreferenceEntry(preferenceKey = THEME_MODE,defaultInt = -1)
    var prefThemeMode: Int by getIntPreferenceManager()

    @PreferenceEntry(preferenceKey = THEME_ID, defaultInt = 0)
    var prefThemeId: Int by getIntPreferenceManager()

    /**
     * The setter stores any Int unchanged, including zero or negative values; nothing in this
     * class bounds the count.
     */
    @PreferenceEntry(preferenceKey = NOTIFICATION_COUNT,defaultInt = 0)
    var prefNotificationCount: Int by getIntPreferenceManager()

    /**
     * The last camera scanner mode is stored as an Int with default 0 and has no call-style
     * accessor.
     */
    @PreferenceEntry(preferenceKey = PREF_LAST_USED_CAMERA_SCANNER_MODE,defaultInt = 0)
    var prefLastUsedCameraScannerMode: Int by getIntPreferenceManager()

    /**
     * Defaults to true, so an empty store reads the priority matrix flag as enabled.
     */
    @PreferenceEntry(preferenceKey = PERF_IS_PRIORITY_MATRIX_ENABLED, defaultBoolean = true)
    var prefIsPriorityMatrixEnabled: Boolean by getBooleanPreferenceManager()

    @PreferenceEntry(preferenceKey = IS_PUSH_NOTIFICATIONS_REGISTERED, defaultBoolean = false)
    var prefIsPushNotificationsRegistered: Boolean by getBooleanPreferenceManager()

    /**
     * The key is the platform permission name string itself, not a pref_ constant. The two storage
     * flags below follow the same pattern, each defaulting to false.
     */
    @PreferenceEntry(preferenceKey = Manifest.permission.CAMERA, defaultBoolean = false)
    var cameraPermission: Boolean by getBooleanPreferenceManager()

    @PreferenceEntry(preferenceKey = Manifest.permission.READ_EXTERNAL_STORAGE, defaultBoolean = false)
    var readStoragePermission: Boolean by getBooleanPreferenceManager()

    @PreferenceEntry(preferenceKey = Manifest.permission.WRITE_EXTERNAL_STORAGE, defaultBoolean = false)
    var writeStoragePermission: Boolean by getBooleanPreferenceManager()

    /**
     * Defaults to false and has no call-style accessor, so it is read and written only through the
     * property.
     */
    @PreferenceEntry(preferenceKey = PREF_SHOW_RFID_SCANNING_AS_DEFAULT,defaultBoolean = false)
    var prefShowRFIDScanAsDefault: Boolean by getBooleanPreferenceManager()

    @PreferenceEntry(preferenceKey = APP_RATING_REDIRECTED_TIME, defaultInt = 0)
    var appRatingRedirectedTime: Long by getLongPreferenceManager()

    /**
     * A Long property with default -1L, written through setCalendarId. There is no call-style
     * getter for it.
     */
    @PreferenceEntry(preferenceKey = PREF_CALENDAR_ID, defaultLong = -1L)
    var calendarId: Long by getLongPreferenceManager()

    /**
     * The sync period and the reminder time below are both Ints with default 0. Each has a
     * call-style getter and setter.
     */
    @PreferenceEntry(preferenceKey = PREF_SYNC_CALENDAR_PERIOD, defaultInt = 0)
    var calendarSyncFrequency: Int by getIntPreferenceManager()

    @PreferenceEntry(preferenceKey = PREF_EVENT_REMINDER_TIME, defaultInt = 0)
    var eventReminderTime: Int by getIntPreferenceManager()

    /**
     * Because the name starts with "is", this property's JVM accessors are isSyncCalendarEnabled()
     * and setSyncCalendarEnabled(). The call-style pair further down renames its own JVM names to
     * avoid them.
     */
    @PreferenceEntry(preferenceKey = PREF_IS_SYNC_CALENDAR_ENABLED, defaultBoolean = false)
    var isSyncCalendarEnabled: Boolean by getBooleanPreferenceManager()

    /**
     * The next and last sync times are stored as plain strings with default "". This class checks
     * no format, so whatever a caller passes is what later reads return.
     */
    @PreferenceEntry(preferenceKey = PREF_SYNC_EVENTS_NEXT_SYNC_TIME, defaultString = "")
    var syncEventsNextSyncTime: String by getStringPreferenceManager()

    @PreferenceEntry(preferenceKey = PREF_CALENDAR_EVENTS_LAST_SYNC_TIME, defaultString = "")
    var calendarEventsLastSyncTime: String by getStringPreferenceManager()

    /**
     * Defaults to false. It is written through setEventsSyncedSuccessfully and kept apart from the
     * two sync time strings.
     */
    @PreferenceEntry(preferenceKey = PREF_CALENDAR_IS_EVENTS_SYNCED_SUCCESSFULLY, defaultBoolean = false)
    var isEventsSyncedSuccessfully: Boolean by getBooleanPreferenceManager()


    // Read by the task filter list to mark the chosen filter.
    fun getTaskFilterId(): String = prefTaskFilterId

    /*
     * Call-style accessors: Kotlin callers (AppDelegate among them) use getPrefX()/setPrefX(v) as on a Java
     * class. Each one reads or writes the property above; its JVM name is moved aside so that Java callers
     * keep reaching the property accessors under their usual names.
     */
    @JvmName("prefAccountServerRead") fun getPrefAccountServer(): String = prefAccountServer
    /**
     * Each rename is needed because a Kotlin property prefDomainUrl already compiles to
     * getPrefDomainUrl() and setPrefDomainUrl(String) on the JVM. A function with the same JVM
     * signature would clash with it and not compile.
     */
    @JvmName("prefDomainUrlRead") fun getPrefDomainUrl(): String = prefDomainUrl
    /**
     * The parameter is nullable although the property is not. A null argument is stored as "", so
     * a later getPrefDomainUrl() returns "" and not the declared default URL.
     */
    @JvmName("prefDomainUrlWrite") fun setPrefDomainUrl(value: String?) { prefDomainUrl = value ?: "" }
    @JvmName("prefServiceNameRead") fun getPrefServiceName(): String = prefServiceName
    /**
     * The function and the property share the name isMspClientPortal. In Kotlin the call with
     * parentheses resolves to this function, which simply reads the property.
     */
    @JvmName("isMspClientPortalRead") fun isMspClientPortal(): Boolean = isMspClientPortal
    @JvmName("mspIAMClientPortalIdRead") fun getMspIAMClientPortalId(): String = mspIAMClientPortalId
    @JvmName("mspClientPortalUrlRead") fun getMspClientPortalUrl(): String = mspClientPortalUrl
    @JvmName("prefRoleCodeRead") fun getPrefRoleCode(): String = prefRoleCode
    /**
     * Like every string setter in this block, this maps null to "" through the elvis operator.
     * Example: setPrefRoleCode(null) then getPrefRoleCode() returns "".
     */
    @JvmName("prefRoleCodeWrite") fun setPrefRoleCode(value: String?) { prefRoleCode = value ?: "" }
    @JvmName("prefRequestFilterIdRead") fun getPrefRequestFilterId(): String = prefRequestFilterId
    @JvmName("prefRequestFilterIdWrite") fun setPrefRequestFilterId(value: String?) { prefRequestFilterId = value ?: "" }
    @JvmName("prefRequestFilterNameRead") fun getPrefRequestFilterName(): String = prefRequestFilterName
    @JvmName("prefRequestFilterNameWrite") fun setPrefRequestFilterName(value: String?) { prefRequestFilterName = value ?: "" }
    @JvmName("prefRequestFilterInternalNameRead") fun getPrefRequestFilterInternalName(): String = prefRequestFilterInternalName
    @JvmName("prefRequestFilterInternalNameWrite") fun setPrefRequestFilterInternalName(value: String?) { prefRequestFilterInternalName = value ?: "" }
    @JvmName("prefChangeFilterIdRead") fun getPrefChangeFilterId(): String = prefChangeFilterId
    @JvmName("prefChangeFilterIdWrite") fun setPrefChangeFilterId(value: String?) { prefChangeFilterId = value ?: "" }
    /**
     * Some properties have only a setter here and others only a getter; the missing direction is
     * reached through the property itself.
     */
    @JvmName("prefChangeFilterNameWrite") fun setPrefChangeFilterName(value: String?) { prefChangeFilterName = value ?: "" }
    @JvmName("prefRequestSortByWrite") fun setPrefRequestSortBy(value: String?) { prefRequestSortBy = value ?: "" }
    /**
     * Boolean and Int setters take non-null values, so no null mapping is needed; the value is
     * stored as given.
     */
    @JvmName("prefRequestSortAscendingWrite") fun setPrefRequestSortAscending(value: Boolean) { prefRequestSortAscending = value }
    @JvmName("prefUseSafeClientWrite") fun setPrefUseSafeClient(value: Boolean) { prefUseSafeClient = value }
    @JvmName("prefTaskFilterIdRead") fun getPrefTaskFilterId(): String = prefTaskFilterId
    @JvmName("prefTaskFilterIdWrite") fun setPrefTaskFilterId(value: String?) { prefTaskFilterId = value ?: "" }
    @JvmName("prefTaskFilterNameWrite") fun setPrefTaskFilterName(value: String?) { prefTaskFilterName = value ?: "" }
    @JvmName("prefAssetFilterIdWrite") fun setPrefAssetFilterId(value: String?) { prefAssetFilterId = value ?: "" }
    @JvmName("prefAssetFilterNameRead") fun getPrefAssetFilterName(): String = prefAssetFilterName
    @JvmName("prefAssetFilterNameWrite") fun setPrefAssetFilterName(value: String?) { prefAssetFilterName = value ?: "" }
    @JvmName("prefAssetCustomFilterIdRead") fun getPrefAssetCustomFilterId(): String = prefAssetCustomFilterId
    @JvmName("prefAssetCustomFilterIdWrite") fun setPrefAssetCustomFilterId(value: String?) { prefAssetCustomFilterId = value ?: "" }
    @JvmName("prefAssetCustomFilterNameRead") fun getPrefAssetCustomFilterName(): String = prefAssetCustomFilterName
    @JvmName("prefAssetCustomFilterNameWrite") fun setPrefAssetCustomFilterName(value: String?) { prefAssetCustomFilterName = value ?: "" }
    @JvmName("prefCurrentRequestTypeWrite") fun setPrefCurrentRequestType(value: String?) { prefCurrentRequestType = value ?: "" }
    /**
     * setPrefDefaultPortalId(null) stores "", not the declared default "-1". A caller checking for
     * "-1" will not see that value after a null write.
     */
    @JvmName("prefDefaultPortalIdWrite") fun setPrefDefaultPortalId(value: String?) { prefDefaultPortalId = value ?: "" }
    @JvmName("prefDefaultPortalNameWrite") fun setPrefDefaultPortalName(value: String?) { prefDefaultPortalName = value ?: "" }
    @JvmName("prefDefaultPortalImageUrlWrite") fun setPrefDefaultPortalImageUrl(value: String?) { prefDefaultPortalImageUrl = value ?: "" }
    @JvmName("prefDefaultPortalDisplayNameWrite") fun setPrefDefaultPortalDisplayName(value: String?) { prefDefaultPortalDisplayName = value ?: "" }
    @JvmName("prefCurrentPortalIdRead") fun getPrefCurrentPortalId(): String = prefCurrentPortalId
    /**
     * The same null rule applies here: a null id becomes "", not "-1".
     */
    @JvmName("prefCurrentPortalIdWrite") fun setPrefCurrentPortalId(value: String?) { prefCurrentPortalId = value ?: "" }
    @JvmName("prefCurrentPortalNameRead") fun getPrefCurrentPortalName(): String = prefCurrentPortalName
    @JvmName("prefCurrentPortalNameWrite") fun setPrefCurrentPortalName(value: String?) { prefCurrentPortalName = value ?: "" }
    @JvmName("prefCurrentPortalImageUrlRead") fun getPrefCurrentPortalImageUrl(): String = prefCurrentPortalImageUrl
    @JvmName("prefCurrentPortalImageUrlWrite") fun setPrefCurrentPortalImageUrl(value: String?) { prefCurrentPortalImageUrl = value ?: "" }
    @JvmName("prefCurrentPortalDisplayNameRead") fun getPrefCurrentPortalDisplayName(): String = prefCurrentPortalDisplayName
    @JvmName("prefCurrentPortalDisplayNameWrite") fun setPrefCurrentPortalDisplayName(value: String?) { prefCurrentPortalDisplayName = value ?: "" }
    @JvmName("prefFcmTokenRead") fun getPrefFcmToken(): String = prefFcmToken
    @JvmName("prefNotificationInstanceIdRead") fun getPrefNotificationInstanceId(): String = prefNotificationInstanceId
    @JvmName("prefNotificationInstanceIdWrite") fun setPrefNotificationInstanceId(value: String?) { prefNotificationInstanceId = value ?: "" }
    @JvmName("prefTaskSearchByRead") fun getPrefTaskSearchBy(): Int = prefTaskSearchBy
    @JvmName("prefTaskSearchByWrite") fun setPrefTaskSearchBy(value: Int) { prefTaskSearchBy = value }
    @JvmName("prefRequestSearchByWrite") fun setPrefRequestSearchBy(value: Int) { prefRequestSearchBy = value }
    @JvmName("prefThemeModeRead") fun getPrefThemeMode(): Int = prefThemeMode
    @JvmName("prefNotificationCountRead") fun getPrefNotificationCount(): Int = prefNotificationCount
    /**
     * Forwards any Int to the property. Clearing the count means calling this with 0.
     */
    @JvmName("prefNotificationCountWrite") fun setPrefNotificationCount(value: Int) { prefNotificationCount = value }
    @JvmName("prefIsPriorityMatrixEnabledRead") fun getPrefIsPriorityMatrixEnabled(): Boolean = prefIsPriorityMatrixEnabled
    @JvmName("prefIsPushNotificationsRegisteredWrite") fun setPrefIsPushNotificationsRegistered(value: Boolean) { prefIsPushNotificationsRegistered = value }
    /**
     * Takes a non-null Long. To get back to the declared default, pass -1L explicitly.
     */
    @JvmName("calendarIdWrite") fun setCalendarId(value: Long) { calendarId = value }
    @JvmName("calendarSyncFrequencyRead") fun getCalendarSyncFrequency(): Int = calendarSyncFrequency
    @JvmName("calendarSyncFrequencyWrite") fun setCalendarSyncFrequency(value: Int) { calendarSyncFrequency = value }
    @JvmName("eventReminderTimeRead") fun getEventReminderTime(): Int = eventReminderTime
    @JvmName("eventReminderTimeWrite") fun setEventReminderTime(value: Int) { eventReminderTime = value }
    @JvmName("isSyncCalendarEnabledRead") fun isSyncCalendarEnabled(): Boolean = isSyncCalendarEnabled
    /**
     * The JVM name is moved to isSyncCalendarEnabledWrite because setSyncCalendarEnabled(Boolean)
     * is already the property's generated setter.
     */
    @JvmName("isSyncCalendarEnabledWrite") fun setSyncCalendarEnabled(value: Boolean) { isSyncCalendarEnabled = value }
    @JvmName("syncEventsNextSyncTimeWrite") fun setSyncEventsNextSyncTime(value: String?) { syncEventsNextSyncTime = value ?: "" }
    @JvmName("calendarEventsLastSyncTimeWrite") fun setCalendarEventsLastSyncTime(value: String?) { calendarEventsLastSyncTime = value ?: "" }
    @JvmName("isEventsSyncedSuccessfullyWrite") fun setEventsSyncedSuccessfully(value: Boolean) { isEventsSyncedSuccessfully = value }

    /**
     * The getter returns the constant true on every access, so the base class sees the key
     * encryption flag switched on for this store.
     */
    override val shouldEncryptKey: Boolean
        get() = true

    /**
     * Also constant true, for the value side. Both flags hold for every entry in this class.
     */
    override val shouldEncryptValue: Boolean
        get() = true

    /**
     * The key strings are const vals, so they are inlined into callers at compile time. After
     * changing one, every caller that uses it must be recompiled, or it keeps the old string.
     */
    companion object{
        const val PREF_ACCOUNT_SERVER = "pref_account_server"
        const val PREF_ACCESS_TOKEN = "pref_access_token"
        const val PREF_USER_NAME = "pref_user_name"
        const val PREF_USER_EMAIL_ID = "pref_user_email_id"
        const val PREF_USER_ID = "pref_user_id"
        const val PREF_ROLE_NAME = "pref_role_name"
        const val PREF_INSTANCE_ID = "pref_instance_id"
        const val PREF_INSTANCE_NAME = "pref_instance_name"
        const val PREF_SITE_ID = "pref_site_id"
        const val PREF_SITE_NAME = "pref_site_name"
        /**
         * This exact string is the stored key. Editing its spelling would make the domain URL
         * saved under the current string unreadable.
         */
        const val PREF_DOMAIN_URL = "pref_doamin_url"
        const val PREF_SERVICE_NAME = "pref_service_name"
        const val PREF_IS_MSP_CLIENT_PORTAL = "is_msp_client_portal"
        const val PREF_MSP_IAM_CLIENT_PORTAL_ID = "msp_iam_client_portal_id"
        const val PREF_CLIENT_PORTAL_URL = "msp_client_portal_url"
        /**
         * Constants named with PERF_ still hold strings that begin with pref_. The constant name
         * has no effect on what is stored.
         */
        const val PERF_ROLECODE = "pref_rolecode"
        const val PERF_REQUEST_FILTER_ID = "pref_request_filter_id"
        const val PERF_REQUEST_FILTER_NAME = "pref_request_filter_name"
        const val PREF_REQUEST_FILTER_INTERNAL_NAME = "pref_request_filter_internal_name"
        const val PERF_CHANGE_FILTER_ID = "pref_change_filter_id"
        const val PERF_CHANGE_FILTER_NAME = "pref_change_filter_name"
        const val PERF_REQUEST_SORT_BY = "pref_request_sort_by"
        const val PERF_REQUEST_SORT_ASCENDING = "pref_request_sort_ascending"
        const val PERF_USE_SAFE_CLIENT = "pref_use_safe_client"
        const val PERF_TASK_FILTER_ID = "pref_task_filter_id"
        const val PERF_TASK_FILTER_NAME = "pref_task_filter_name"
        const val PERF_ASSET_FILTER_ID = "pref_asset_filter_id"
        const val PERF_ASSET_FILTER_NAME = "pref_asset_filter_name"
        const val PREF_ASSET_CUSTOM_FILTER_ID = "pref_asset_custom_filter_id"
        const val PREF_ASSET_CUSTOM_FILTER_NAME = "pref_asset_custom_filter_name"
        const val PERF_CURRENT_REQUEST_TYPE = "pref_current_request_type"
        const val PERF_DEFAULT_PORTAL_ID = "pref_default_portal_id"
        const val PERF_DEFAULT_PORTAL_NAME = "pref_default_portal_name"
        const val PERF_DEFAULT_PORTAL_IMAGE_URL = "pref_default_portal_image_url"
        const val PERF_DEFAULT_PORTAL_DISPLAY_NAME = "pref_default_portal_display_name"
        const val PERF_CURRENT_PORTAL_ID = "pref_current_portal_id"
        const val PERF_CURRENT_PORTAL_NAME = "pref_current_portal_name"
        const val PERF_CURRENT_PORTAL_IMAGE_URL = "pref_current_portal_image_url"
        const val PERF_CURRENT_PORTAL_DISPLAY_NAME = "pref_current_portal_display_name"
        /**
         * This key and a few others (notification_instance_id, theme_id, app_theme_selected and
         * others) have no pref_ prefix. They are stored exactly as written.
         */
        const val FCM_TOKEN = "fcm_token"
        const val NOTIFICATION_INSTANCE_ID = "notification_instance_id"
        const val PERF_TASK_SEARCH_BY = "pref_task_search_by"
        const val PERF_REQUEST_SEARCH_BY = "pref_request_search_by"
        const val APP_THEME_SELECTED = "app_theme_selected"
        const val THEME_MODE = "pref_current_theme_mode"
        const val THEME_ID = "theme_id"
        const val NOTIFICATION_COUNT = "notification_count"
        const val PREF_LAST_USED_CAMERA_SCANNER_MODE = "pref_last_used_camera_scanner_mode"
        const val PERF_IS_PRIORITY_MATRIX_ENABLED = "pref_is_priority_matrix_enabled"
        const val IS_PUSH_NOTIFICATIONS_REGISTERED = "is_push_notifications_registered"
        const val PREF_SHOW_RFID_SCANNING_AS_DEFAULT = "pref_show_rfid_scanning_as_default"
        const val APP_RATING_REDIRECTED_TIME = "app_rating_redirected_time"
        const val PREF_CALENDAR_ID = "pref_calendar_id"
        const val PREF_SYNC_CALENDAR_PERIOD = "pref_sync_calendar_period"
        const val PREF_EVENT_REMINDER_TIME = "pref_event_reminder_time"
        const val PREF_IS_SYNC_CALENDAR_ENABLED = "pref_is_sync_calendar_enabled"
        const val PREF_SYNC_EVENTS_NEXT_SYNC_TIME = "pref_sync_events_next_sync_time"
        /**
         * The space inside this key is part of the stored string, and reads and writes use it as
         * written.
         */
        const val PREF_CALENDAR_EVENTS_LAST_SYNC_TIME = "pref_calendar_events_last sync_time"
        const val PREF_CALENDAR_IS_EVENTS_SYNCED_SUCCESSFULLY = "pref_calendar_events_synced_successfully"

        /**
         * One shared instance, created when the class's companion is initialized. The constructor
         * is public, so other code can still build its own manager over the same store name.
         */
        val INSTANCE = SdpPreferenceManager()
    }
}
