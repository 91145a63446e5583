/*
 * Builds the token refresher; unlike the generator it also takes the database, so it creates the
 * database and its key.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.jwt.TokenRefresher

internal object TokenRefresherFactory: () -> TokenRefresher {
    override fun invoke() = TokenRefresher(
        AppticsCoreGraph.appContext,
        AppticsCoreGraph.appticsDB,
        AppticsCoreGraph.featureFlag,
        AppticsCoreGraph.appticsNetwork,
        AppticsCoreGraph.corePreference)


}
