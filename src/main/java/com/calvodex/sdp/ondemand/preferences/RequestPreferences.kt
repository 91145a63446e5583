package com.calvodex.sdp.ondemand.preferences

/**
 * The user's request-module choices from Settings: whether the request list is the landing screen
 * (the home screen that back returns to) and whether requests are added through the advanced (web)
 * form. Kept in a file of their own, apart from the session data of SdpPreferenceManager.
 */
class RequestPreferences : BasePreference("__servicedeskplus_request_preferences") {

    @PreferenceEntry(preferenceKey = PREF_MAKE_REQUEST_AS_LANDING_PAGE, defaultBoolean = false)
    var makeRequestAsLandingPage: Boolean by getBooleanPreferenceManager()

    /** Whether the portal offers the advanced add-request form at all; off until it is known. */
    @PreferenceEntry(preferenceKey = PREF_IS_ADVANCED_ADD_REQUEST_FORM_SUPPORTED, defaultBoolean = false)
    var isAdvancedAddRequestFormSupported: Boolean by getBooleanPreferenceManager()

    @PreferenceEntry(preferenceKey = PREF_IS_ADVANCED_ADD_REQUEST_FORM_ENABLED, defaultBoolean = false)
    var isAdvancedAddRequestFormEnabled: Boolean by getBooleanPreferenceManager()

    override val shouldEncryptKey: Boolean
        get() = false

    override val shouldEncryptValue: Boolean
        get() = false

    companion object {
        const val PREF_MAKE_REQUEST_AS_LANDING_PAGE = "make_request_as_landing_page"
        const val PREF_IS_ADVANCED_ADD_REQUEST_FORM_SUPPORTED = "is_advanced_add_request_form_supported"
        const val PREF_IS_ADVANCED_ADD_REQUEST_FORM_ENABLED = "is_advanced_add_request_form_enabled"
    }
}
