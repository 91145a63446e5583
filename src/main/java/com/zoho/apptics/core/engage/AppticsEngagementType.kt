package com.zoho.apptics.core.engage

/**
 * Kind of an engagement; the engagement manager sends each kind under its own key of the payload
 * (sessions, events, apis, screens, appupdates, rateus, crosspromo, remoteconfig).
 */
enum class AppticsEngagementType {
    SESSION,
    EVENT,
    API,
    SCREEN,
    APP_UPDATE,
    RATE_US,
    CROSS_PROMOTION,
    REMOTE_CONFIG_METRIC
}
