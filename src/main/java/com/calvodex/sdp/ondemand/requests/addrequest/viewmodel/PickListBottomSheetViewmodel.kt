/*
 * Backs a pick-list bottom sheet. filterOptions selects the options for fieldName from
 * allowedValues, applies the add or remove operations for that field, keeps the names that match
 * the query, and publishes both the list and an empty or success state through LiveData. For UDF
 * field names allowedValues must be non-null, because it is force-unwrapped.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.RequestFafrUtil
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestAllowedValuesResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData
import com.calvodex.sdp.ondemand.requests.addrequest.model.FafrAddOptionRemoveOption
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.BaseViewModel

class PickListBottomSheetViewmodel(application: Application) : BaseViewModel(application) {
    
    val networkState = MutableLiveData<PaginationNetworkState>()
    val searchResults = MutableLiveData<List<SDPObjectFaFr>>()
    var fieldName = ""

    /**
     * Keyed by field name; a missing key counts as false when passed to
     * applyAddOrRemoveOperations.
     */
    var selectedStates = hashMapOf<String, Boolean>()
    var multiSelect = false

    var allowedValues: AddRequestAllowedValuesResponse.AllowedValues? = null
    var requestData: AddRequestData? = null
    var currentQuery = ""

    val removeOptions = arrayListOf<FafrAddOptionRemoveOption>()
    val pickedItems = arrayListOf<String>()

    fun filterOptions(query: String) {
        // Standard fields read typed lists, and any other name is treated as a UDF whose raw JSON
        // is parsed with Gson. An absent UDF key or a null list gives an empty list.
        val faFrOptions = when (fieldName) {
            "status" -> allowedValues?.status
            "priority" -> allowedValues?.priority
            "urgency" -> allowedValues?.urgency
            "impact" -> allowedValues?.impact
            "request_type" -> allowedValues?.requestType
            "level" -> allowedValues?.level
            "mode" -> allowedValues?.mode
            else -> {
                if (allowedValues!!.udfFields.containsKey(fieldName)) {
                    val listType = AllowedValuesUdfListTypeToken().type
                    Gson().fromJson<List<SDPObjectFaFr>>(allowedValues!!.udfFields[fieldName] as JsonElement, listType)
                } else {
                    listOf()
                }
            }
        } ?: listOf()

        // filterIsInstance drops entries of other types and copies the rest into a mutable
        // ArrayList for the add/remove step.
        val listOfOptions = ArrayList(faFrOptions.filterIsInstance<SDPObjectFaFr>())
        RequestFafrUtil.applyAddOrRemoveOperations(listOfOptions, selectedStates[fieldName] ?: false, removeOptions.filter { it.field == fieldName })

        // Case-insensitive substring match; a null name becomes empty, so it is kept only when the
        // query is empty.
        val filteredList = listOfOptions.filter {
            (it.name ?: "").contains(query, ignoreCase = true)
        }

        networkState.value = if (filteredList.isEmpty()) {
            PaginationNetworkState.empty(R.drawable.empty_layout_status_icon, getString(R.string.no_options_available_for_selection))
        } else {
            PaginationNetworkState.SUCCESS
        }
        searchResults.value = filteredList
    }
}
