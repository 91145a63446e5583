/*
 * Groups the built-in Apptics events into enums whose constants each carry an event name and share
 * one group value per enum. Both come through DefinedEventOperator, which AppticsEvents.trackEvent
 * turns into dispatchEvent(eventName, eventValue, ...), so AP_USER_LOGIN is dispatched as
 * "ap_user_login" in group "ap_user_life_cycle".
 */
package com.zoho.apptics.analytics

/**
 * With only a private constructor and no members, the class serves just as a namespace for the
 * nested enums.
 */
public class DefinedEvent private constructor() {

    /**
     * Every name and group here starts with "ap_", the prefix trackCustomEvent rejects, so these
     * events cannot be sent through trackCustomEvent; trackEvent takes them instead.
     */
    public enum class AP_APP_LIFE_CYCLE constructor(override val eventName : String) : DefinedEventOperator {

        AP_APP_INSTALL("ap_app_install"),
        AP_APP_UNINSTALL("ap_app_uninstall"),
        AP_APP_UPDATE("ap_app_update"),
        AP_APP_CRACKED("ap_app_cracked"),
        AP_APP_OPEN("ap_app_open"),
        AP_APP_CLEAR_DATA("ap_app_clear_data"),
        AP_APP_FOREGROUND("ap_app_foreground"),
        AP_APP_BACKGROUND("ap_app_background"),
        AP_APP_TERMINATE("ap_app_terminate"),
        AP_APP_OUT_OF_MEMORY("ap_app_out_of_memory"),
        AP_APP_FIRST_OPEN("ap_app_first_open"),
        AP_APP_LAUNCHING("ap_app_launching"),
        AP_APP_RESIGN_ACTIVE("ap_app_resign_active"),
        AP_APP_WILL_CONNECT("ap_app_will_connect");

        /**
         * All constants of this enum share one group value, reported by eventValue.
         */
        override val eventValue = "ap_app_life_cycle"



    }

    public enum class AP_USER_LIFE_CYCLE constructor(override val eventName : String) : DefinedEventOperator {
        AP_USER_SIGNUP("ap_user_signup"),
        AP_USER_LOGIN("ap_user_login"),
        AP_USER_LOGOUT("ap_user_logout");

        /**
         * Declared in the enum body, so each constant holds its own copy of the same string.
         */
        override val eventValue = "ap_user_life_cycle"


    }

    public enum class AP_APPLICATION constructor(override val eventName : String) : DefinedEventOperator{
        AP_DEEP_LINK_OPEN("ap_deep_link_open"),
        AP_DEEP_LINK_UPDATE("ap_deep_link_update"),
        AP_DEEP_LINK_FIRST_OPEN("ap_deep_link_first_open"),
        AP_IN_APP_PURCHASE("ap_in_app_purchase"),
        AP_NOTIFICATION_RECEIVE("ap_notification_receive"),
        AP_NOTIFICATION_OPEN("ap_notification_open"),
        AP_NOTIFICATION_DISMISS("ap_notification_dismiss"),
        AP_NOTIFICATION_FOREGROUND("ap_notification_foreground"),
        AP_SEARCH("ap_search"),
        AP_SHARE("ap_share"),
        AP_BATTERY_LOW("ap_battery_low"),
        AP_BATTERY_FULL("ap_battery_full"),
        AP_LOW_POWER_MODE_ON("ap_low_power_mode_on"),
        AP_LOW_POWER_MODE_OFF("ap_low_power_mode_off");

        override val eventValue = "ap_application"


    }

    public enum class AP_OS constructor(override val eventName: String) : DefinedEventOperator{
        AP_OS_UPDATE("ap_os_update"),
        AP_OS_UNSUPPORTED("ap_os_unsupported");

        override val eventValue = "ap_os"


    }

    /**
     * Theme and orientation switches are separate constants, so a change is reported by picking
     * the constant for the new state, for example AP_SWITCH_THEME_DARK for dark.
     */
    public enum class AP_OTHERS constructor(override val eventName: String) : DefinedEventOperator{
        AP_NETWORK_REACHABILITY_CHANGE("ap_network_reachability_change"),
        AP_SWITCH_THEME_LIGHT("ap_switch_theme_light"),
        AP_SWITCH_THEME_DARK("ap_switch_theme_dark"),
        AP_SWITCH_THEME_CUSTOM("ap_switch_theme_custom"),
        AP_SWITCH_ORIENTATION_LANDSCAPE("ap_switch_orientation_landscape"),
        AP_SWITCH_ORIENTATION_PORTRAIT("ap_switch_orientation_portrait");

        override val eventValue = "ap_others"


    }
}
