/*
 * Holds the favorites being edited and sends the chosen favorite IDs to the server as a
 * personalization update, reporting progress through networkState. updateFavoritesInApi checks
 * network availability and a non-null personalization, then posts RUNNING. In a coroutine it gets
 * an access token and keeps the expand and pin flags from the stored value. It then builds the
 * request body, calls the API and posts SUCCESS or an error.
 */
package com.calvodex.sdp.ondemand.filters.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.calendarsync.workmanager.viewModel.ViewDependencyProvider
import com.calvodex.sdp.ondemand.filters.model.FilterUiModel
import com.calvodex.sdp.ondemand.filters.model.Personalization
import com.calvodex.sdp.ondemand.filters.util.FiltersInputDataUtil
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import kotlinx.coroutines.launch
import org.json.JSONObject

class EditFavoritesViewModel(application: Application) : BaseViewModel(application) {

    /**
     * The service is created lazily by ViewDependencyProvider on first use and is cast to
     * ApiService at the call.
     */
    val apiServiceLazy = lazy(ViewDependencyProvider(this, 13))
    val networkState = MutableLiveData<NetworkState>()
    val favoritesState = MutableLiveData<List<FilterUiModel.SDPFilterItem>>()

    /** Shows the given favorites, in the given order, as the list being edited. */
    fun loadFavorites(favorites: List<FilterUiModel.SDPFilterItem>) {
        favoritesState.value = favorites
    }

    fun updateFavoritesInApi(
        personalization: Personalization?,
        moduleName: String,
        favIds: List<String>
    ) {
        // Both early exits return before RUNNING is posted.
        if (isNetworkUnAvailableErrorThrown(networkState)) return

        if (personalization == null) {
            updateError(networkState, "Personalization is null", false)
            return
        }

        networkState.postValue(NetworkState.RUNNING)
        
        viewModelScope.launch {
            try {
                val accessToken = getOAuthTokenFromIAM()
                
                // Expand and pin default to false and are read only when the stored value parses
                // as a JSON object. A JSON array or primitive keeps both false, while malformed
                // JSON throws and is handled by the catch.
                var expanded = false
                var isPinned = false
                val gson = Gson()
                val valueElement: JsonElement = gson.fromJson(personalization.value, JsonElement::class.java)
                
                if (valueElement is JsonObject) {
                    val valueJson = JSONObject(personalization.value)
                    expanded = valueJson.optBoolean("expand", false)
                    isPinned = valueJson.optBoolean("pin", false)
                }

                val inputDataMap = FiltersInputDataUtil.buildPersonalizationJson(
                    moduleName,
                    personalization.param,
                    favIds,
                    expanded,
                    isPinned
                )

                (apiServiceLazy.value as ApiService).updatePersonalization(
                    getPortalName(),
                    personalization.id,
                    inputDataMap,
                    accessToken
                )
                
                networkState.postValue(NetworkState.SUCCESS)
            } catch (e: Exception) {
                // Any exception from the token fetch, parsing or the API call ends here, and only
                // the message from getError's result is passed on as the error.
                val (message) = getError(e)
                updateError(networkState, message, false)
            }
        }
    }
}
