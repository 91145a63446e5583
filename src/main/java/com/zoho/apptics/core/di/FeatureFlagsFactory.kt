/*
 * Creates the feature flags, which depend on nothing else in the graph.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.featureFlags.FeatureFlagsImpl

internal object FeatureFlagsFactory : () -> FeatureFlagsImpl {
    override fun invoke() = FeatureFlagsImpl()
}
