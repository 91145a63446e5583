/*
 * Tracking choices with their stored int codes; NO_TRACKING and UNKNOWN share -1, so a lookup by
 * that code finds NO_TRACKING first.
 */
package com.zoho.apptics.common

enum class AppticsTrackingState(val code:Int) {
     USAGE_AND_CRASH_TRACKING_WITH_PII(1),
     USAGE_AND_CRASH_TRACKING_WITHOUT_PII(4),
     ONLY_USAGE_TRACKING_WITH_PII(2),
     ONLY_USAGE_TRACKING_WITHOUT_PII(5),
     ONLY_CRASH_TRACKING_WITH_PII(3),
     ONLY_CRASH_TRACKING_WITHOUT_PII(6),
     NO_TRACKING(-1),
     UNKNOWN(-1)
}
