/*
 * Declares three feature names as an enum nested in the flags implementation.
 */
package com.zoho.apptics.core.featureFlags

internal class FeatureFlagsImpl: FeatureFlags
{
    enum class Features
    {
        WITH_RETROFIT,
        CRASH_UNIFICATION,
        EVENTS_REVAMP
    }
}
