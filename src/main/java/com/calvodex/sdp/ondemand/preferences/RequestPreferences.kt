package com.calvodex.sdp.ondemand.preferences

import com.calvodex.sdp.ondemand.AppDelegate

/**
 * The user's request-module choices from Settings: whether the request list is the landing screen
 * (the home screen that back returns to) and whether requests are added through the advanced (web)
 * form. The landing page is kept in a file of its own, apart from the session data of
 * SdpPreferenceManager; the advanced form follows the portal's stored request settings
 * (RequestDynamicFieldValues).
 */
class RequestPreferences : BasePreference("__servicedeskplus_request_preferences") {

    @PreferenceEntry(preferenceKey = PREF_MAKE_REQUEST_AS_LANDING_PAGE, defaultBoolean = false)
    var makeRequestAsLandingPage: Boolean by getBooleanPreferenceManager()

    /**
     * Whether the portal's add-request form runs custom scripts (FetchFafrRulesObserver stores it
     * per portal from the form rules), so the advanced (web) form is offered; off until it is known.
     */
    val isAdvancedAddRequestFormSupported: Boolean
        get() = AppDelegate.getInstance().requestDynamicFieldValues.isCustomScriptEnabled

    /** The portal's web-form choice, the one the add-request form's web-form prompt also saves. */
    var isAdvancedAddRequestFormEnabled: Boolean
        get() = AppDelegate.getInstance().requestDynamicFieldValues.renderAddRequestAsWebForm
        set(value) = AppDelegate.getInstance().run {
            saveRequestDynamicFields(getRequestDynamicFieldValues().also { it.renderAddRequestAsWebForm = value })
        }

    override val shouldEncryptKey: Boolean
        get() = false

    override val shouldEncryptValue: Boolean
        get() = false

    companion object {
        const val PREF_MAKE_REQUEST_AS_LANDING_PAGE = "make_request_as_landing_page"
    }
}
