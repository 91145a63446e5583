/*
 * Keeps the session in progress, null when none, beside a preferences store.
 */
package com.zoho.apptics.analytics.internal.session

import android.content.SharedPreferences

internal class SessionTracker(
    val preferences: SharedPreferences,
) {
    var currentSession: Session? = null
}
