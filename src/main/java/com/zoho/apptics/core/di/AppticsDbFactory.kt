/*
 * Builds the database wrapper from the lazily created key and the context.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.AppticsDBWrapperImpl

internal object AppticsDbFactory : () -> AppticsDBWrapperImpl {
    override fun invoke() = AppticsDBWrapperImpl(AppticsCoreGraph.dbKey,AppticsCoreGraph.appContext)
}
