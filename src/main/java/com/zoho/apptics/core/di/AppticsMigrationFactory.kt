/*
 * Creates the migration helper; needs appContext set before appticsMigration is first read.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.migration.AppticsMigrationImpl

internal object AppticsMigrationFactory : () -> AppticsMigrationImpl {
    override fun invoke() = AppticsMigrationImpl(AppticsCoreGraph.appContext)
}
