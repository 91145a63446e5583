package com.zoho.apptics.core.di

import com.zoho.apptics.core.DBKey

internal object DbKeyFactory : () -> DBKey {
    /**
     * Reading corePreference first forces the preferences to be created before the key.
     */
    override fun invoke(): DBKey {
        // Makes sure the core preferences are created before the key.
        AppticsCoreGraph.corePreference
        return DBKey()
    }
}
