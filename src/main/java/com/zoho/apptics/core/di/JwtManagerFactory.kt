/*
 * Builds the JWT manager from the database, token generator and token refresher, each created on
 * first read.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.jwt.AppticsJwtManagerImpl

internal object JwtManagerFactory : () -> AppticsJwtManagerImpl {
    override operator fun invoke() = AppticsJwtManagerImpl(AppticsCoreGraph.appticsDB, AppticsCoreGraph.tokenGenerator,AppticsCoreGraph.tokenRefresher)
}
