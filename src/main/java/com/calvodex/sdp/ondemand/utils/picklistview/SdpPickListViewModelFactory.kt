/*
 * Creates SdpPickListViewModel instances sharing the factory's one fetcher, taking the Application
 * from the creation extras.
 */
package com.calvodex.sdp.ondemand.utils.picklistview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class SdpPickListViewModelFactory(
    private val dataFetcher: PickListApiFetcher<Any>
) : ViewModelProvider.AndroidViewModelFactory() {

    /**
     * Returns the pick-list model whatever modelClass is asked for; a missing APPLICATION_KEY
     * makes checkNotNull throw IllegalStateException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T = SdpPickListViewModel<Any>(
        application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]),
        dataFetcher = dataFetcher,
    ) as T
}
