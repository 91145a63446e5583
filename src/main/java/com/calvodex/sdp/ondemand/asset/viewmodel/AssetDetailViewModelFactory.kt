/*
 * Creates an AssetDetailsViewModel from the asset id given to this factory and the Application
 * taken from the creation extras, whatever modelClass is requested.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class AssetDetailViewModelFactory(private val assetId: String) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // checkNotNull throws IllegalStateException when the extras carry no Application.
        val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])

        // Return an instance of AssetDetailsViewModel, passing the application and assetId
        return AssetDetailsViewModel(application, assetId) as T
    }
}
