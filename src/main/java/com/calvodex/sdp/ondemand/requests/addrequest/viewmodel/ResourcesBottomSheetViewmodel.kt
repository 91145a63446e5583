/*
 * State holder with no logic of its own: a LiveData carrying PaginationNetworkState, the search
 * text and last query (both starting empty), the chosen ResourceData items, and a filtered list of
 * FafrAddOptionRemoveOption entries.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData
import com.calvodex.sdp.ondemand.requests.addrequest.model.FafrAddOptionRemoveOption
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem
import com.calvodex.sdp.ondemand.utils.BaseViewModel

class ResourcesBottomSheetViewmodel(application: Application) : BaseViewModel(application) {
    val resourcesLiveData = MutableLiveData<PaginationNetworkState>()
    var searchText = ""
    /**
     * These lists are mutated in place; as ViewModel fields they outlive the view across
     * configuration changes.
     */
    val selectedResources = ArrayList<AddRequestResourcesData.ResourceData>()
    var lastQuery = ""
    val filteredResources = ArrayList<FafrAddOptionRemoveOption>()
}
