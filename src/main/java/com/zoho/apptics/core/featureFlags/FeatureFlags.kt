package com.zoho.apptics.core.featureFlags

/**
 * Switches of SDK behaviour that the token generator and refresher are built with.
 * FeatureFlagsImpl lists the features (FeatureFlagsImpl.Features).
 */
internal interface FeatureFlags
