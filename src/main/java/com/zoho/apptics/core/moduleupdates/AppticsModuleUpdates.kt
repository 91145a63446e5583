package com.zoho.apptics.core.moduleupdates

internal interface AppticsModuleUpdates {
    /**
     * Applies a module's enabled state.
     */
    suspend fun setModuleEnabled(isEnabled:Boolean)
}
