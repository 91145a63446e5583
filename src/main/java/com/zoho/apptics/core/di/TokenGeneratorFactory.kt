/*
 * Builds the token generator from context, feature flags, network and core preferences; the JWT
 * manager factory reads it.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.jwt.FreshTokenGenerator

internal object TokenGeneratorFactory : () -> FreshTokenGenerator {
    override fun invoke() = FreshTokenGenerator(
        AppticsCoreGraph.appContext,
        AppticsCoreGraph.featureFlag,
        AppticsCoreGraph.appticsNetwork,AppticsCoreGraph.corePreference
    )
}
