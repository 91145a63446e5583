/*
 * Factory that builds the task pick-list bottom-sheet view model from the Application in the
 * creation extras plus the network handler given at construction.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.calvodex.sdp.ondemand.task.bottomsheet.AddTaskPickListNetworkHandler

class AddTaskPickListViewModelFactory(
    private val addTaskPickListNetworkHandler: AddTaskPickListNetworkHandler
) : ViewModelProvider.AndroidViewModelFactory() {
    /**
     * Returns the same view model type whatever modelClass is requested.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // checkNotNull throws if APPLICATION_KEY is absent from the extras.
        val application: Application = checkNotNull(extras[APPLICATION_KEY])
        return AddTaskPicklistBottomSheetViewModel(
            application, addTaskPickListNetworkHandler
        ) as T
    }
}
