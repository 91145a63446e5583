package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem
import com.calvodex.sdp.ondemand.utils.BaseViewModel

class ResourcesBottomSheetViewmodel(application: Application) : BaseViewModel(application) {
    /**
     * Holds the full resource list; searchText and lastQuery narrow it into filteredResources.
     */
    val resourcesLiveData = MutableLiveData<ArrayList<AddRequestDataItem>>()
    var searchText = ""
    val selectedResources = ArrayList<AddRequestDataItem>()
    var lastQuery = ""
    val filteredResources = ArrayList<AddRequestDataItem>()
}
