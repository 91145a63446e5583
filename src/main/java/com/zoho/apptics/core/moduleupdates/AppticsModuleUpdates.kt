package com.zoho.apptics.core.moduleupdates

import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.SharedFlow
import org.json.JSONObject

internal interface AppticsModuleUpdates {
    val rateUsFlow: SharedFlow<JSONObject?>

    val appUpdateData: LiveData<JSONObject?>

    val remoteConfigData: LiveData<JSONObject?>

    val crossPromoData: LiveData<JSONObject?>

    /**
     * Applies a module's enabled state.
     */
    suspend fun fetchAndDispatchUpdates(isImmediateEffect: Boolean)

    fun onUserChange()

    /** The name the lifecycle dispatcher and the sync manager call fetchAndDispatchUpdates by. */
    suspend fun setModuleEnabled(isEnabled:Boolean) = fetchAndDispatchUpdates(isEnabled)
}
