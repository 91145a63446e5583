/*
 * Holds a concurrent map of Api records by Long key, beside a SessionTracker.
 */
package com.zoho.apptics.analytics.internal.api

import com.zoho.apptics.analytics.internal.session.SessionTracker
import java.util.concurrent.ConcurrentHashMap

internal class ApiTracker(
        internal val sessionTracker: SessionTracker
) {
    val apis: ConcurrentHashMap<Long, Api> = ConcurrentHashMap()
}
