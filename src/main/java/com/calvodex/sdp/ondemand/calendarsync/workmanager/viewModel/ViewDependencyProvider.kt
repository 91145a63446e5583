/*
 * Maps an integer code to one screen-specific dependency or action, so that a single function type
 * can stand for many of them. On invoke, the when switch casts target to the class that the code
 * expects. It then either builds and returns an object from that target (a WorkManager, database,
 * ApiService, adapter, view model, preference file or owner) or calls a loading method on it and
 * returns Unit. Nothing is cached here, so each invoke repeats the work and constructs a new
 * adapter wherever a constructor is called. A target of the wrong class for its code throws
 * ClassCastException.
 */
package com.calvodex.sdp.ondemand.calendarsync.workmanager.viewModel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.calendarsync.workmanager.worker.CalendarSyncRequestWorker
import com.calvodex.sdp.ondemand.change.detail.stages.ChangeStageDetailsFragment
import com.calvodex.sdp.ondemand.change.detail.stages.ChangeTemplateFieldItemsAdapter
import com.calvodex.sdp.ondemand.change.history.ChangeHistoryViewModel
import com.calvodex.sdp.ondemand.change.statuschange.ChangeStageStatusFieldOptionsBottomSheetFragment
import com.calvodex.sdp.ondemand.change.statuschange.ChangeStatusChangeViewModel
import com.calvodex.sdp.ondemand.change.statuschange.ChangeStatusFieldOptionsAdapter
import com.calvodex.sdp.ondemand.conversation.viewmodel.ConversationViewModel
import com.calvodex.sdp.ondemand.dashboard.DashboardViewModel
import com.calvodex.sdp.ondemand.dashboard.NotificationViewModel
import com.calvodex.sdp.ondemand.dashboard.announcement.AnnouncementsWidgetFragment
import com.calvodex.sdp.ondemand.dashboard.announcement.AnnouncementsWidgetViewmodel
import com.calvodex.sdp.ondemand.dashboard.announcement.AnnouncementsWidgetsAdapter
import com.calvodex.sdp.ondemand.dashboard.myassets.MyAssetsFragment
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.filters.adapter.ModuleFilterListAdapter
import com.calvodex.sdp.ondemand.filters.view.ModuleFiltersFragment
import com.calvodex.sdp.ondemand.filters.viewmodel.EditFavoritesViewModel
import com.calvodex.sdp.ondemand.filters.viewmodel.ModuleFiltersViewModel
import com.calvodex.sdp.ondemand.history.view.HistoryFragment
import com.calvodex.sdp.ondemand.login.viewmodel.LoginViewModel
import com.calvodex.sdp.ondemand.preferences.BasePreference
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.ResourceQuantityListAdapter
import com.calvodex.sdp.ondemand.requests.addrequest.view.CostDetailsBottomSheet
import com.calvodex.sdp.ondemand.requests.addrequest.view.ResourcesBottomSheetFragment
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.AddRequestViewModel
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.MultiSelectDialogViewModel
import com.calvodex.sdp.ondemand.requests.assigntechnician.view.AssignTechnicianDialogFragment
import com.calvodex.sdp.ondemand.requests.checklist.adapter.RequestChecklistAdapter
import com.calvodex.sdp.ondemand.requests.checklist.view.RequestChecklistActivity
import com.calvodex.sdp.ondemand.requests.listing.RequestSortByAdapter
import com.calvodex.sdp.ondemand.requests.listing.RequestSortByBottomSheet
import com.calvodex.sdp.ondemand.requests.listing.TechnicianChooserFragment
import com.calvodex.sdp.ondemand.requests.notes.AddNotesBottomSheetFragment
import com.calvodex.sdp.ondemand.requests.properties.view.RequestPropertiesFragment
import com.calvodex.sdp.ondemand.requests.replyforward.view.ReplyTemplateBottomSheet
import com.calvodex.sdp.ondemand.requests.resolution.RequestResolutionActivity
import com.calvodex.sdp.ondemand.requests.resolution.ResolutionViewModel

/**
 * Lazily creates a dependency or runs a callback for one of several screens,
 * selected by [type] and acting on [target].
 */
class ViewDependencyProvider(
    val target: Any,
    val type: Int
): (() -> Any?) {
    /**
     * Codes 0 to 28 each have their own branch; every other value, including negatives, reaches
     * else and needs a RequestResolutionActivity target.
     */
    override fun invoke(): Any? {
        return when(type){
            0 -> {
                val viewModel = target as CalendarSyncViewModel
                // Returns the WorkManagerImpl instance for the context held in the view model's
                // appDelegate.
                WorkManagerImpl.getInstance(viewModel.appDelegate)
            }
            // The !! turns a null database from getDatabase into a NullPointerException here
            // instead of handing null back to the caller.
            1 -> DatabaseManager.getDatabase((target as CalendarSyncRequestWorker).applicationContext)!!
            2 -> {
                val fragment = target as ChangeStageDetailsFragment
                ChangeTemplateFieldItemsAdapter(fragment)
            }
            // Cases 3, 5 to 8, 10, 13, 14, 16, 20 and 21 all build an ApiService from
            // AppDelegate's apiClient; they differ only in how they reach AppDelegate, either
            // through an appDelegate property or through getApplication<AppDelegate>().
            3 -> ApiService.getInstance((target as ChangeHistoryViewModel).appDelegate.apiClient)
            4 -> {
                val fragment = target as ChangeStageStatusFieldOptionsBottomSheetFragment
                val fieldKey = fragment.fieldKey
                val selectedValue = fragment.selectedItemId
                // fieldKey and selectedItemId are read when invoke runs, so the adapter starts
                // from the fragment's values at that moment, not at the time this provider was
                // built.
                ChangeStatusFieldOptionsAdapter(fieldKey, selectedValue, fragment)
            }
            5 -> ApiService.getInstance((target as ChangeStatusChangeViewModel).appDelegate.apiClient)
            6 -> ApiService.getInstance((target as ConversationViewModel).getApplication<AppDelegate>().apiClient)
            7 -> ApiService.getInstance((target as DashboardViewModel).getApplication<AppDelegate>().apiClient)
            8 -> ApiService.getInstance((target as NotificationViewModel).getApplication<AppDelegate>().apiClient)
            9 -> {
                val fragment = target as AnnouncementsWidgetFragment
                AnnouncementsWidgetsAdapter(fragment)
            }
            10 -> ApiService.getInstance((target as AnnouncementsWidgetViewmodel).getApplication<AppDelegate>().apiClient)
            // Action cases 11, 15, 22, 25 and 28 end with an explicit Unit, so the branch value is
            // Unit whatever the called method returns.
            11 -> {
                (target as MyAssetsFragment).refreshAssets()
                Unit
            }
            12 -> {
                val fragment = target as ModuleFiltersFragment
                val module = fragment.moduleName
                val selectedFilterName = fragment.selectedFilterKey()
                val selectedFilterIds = fragment.viewModel.favoriteKeys
                // The adapter gets the fragment's module name, its currently selected filter key
                // and the favorite keys held by the fragment's view model, all read at invoke
                // time.
                ModuleFilterListAdapter(fragment, module, selectedFilterName, selectedFilterIds)
            }
            13 -> ApiService.getInstance((target as EditFavoritesViewModel).appDelegate.apiClient)
            14 -> ApiService.getInstance((target as ModuleFiltersViewModel).appDelegate.apiClient)
            15 -> {
                // Load the next page of history
                val fragment = target as HistoryFragment
                // Pages follow the rows already listed, so with 3 rows shown this requests page 4;
                // the last argument marks it as a load-more.
                fragment.loadPage(fragment, fragment.historyAdapter.itemCount + 1, true)
                Unit
            }
            16 -> ApiService.getInstance((target as LoginViewModel).appDelegate.apiClient)
            // The preference file behind the lazy prefs is returned as is.
            17 -> (target as BasePreference).prefs.value
            18 -> {
                // A ViewModelProvider scoped to the host activity returns the same
                // AddRequestViewModel that the activity and its other fragments get from that
                // scope, creating it on first request, so the bottom sheet shares that state.
                val activity: FragmentActivity = (target as CostDetailsBottomSheet).requireActivity()
                ViewModelProvider(activity).get(AddRequestViewModel::class.java)
            }
            19 -> {
                val fragment = target as ResourcesBottomSheetFragment
                val resourceId = fragment.resourcesViewModel.searchText
                val resourceList = fragment.resourcesViewModel.selectedResources
                val selectedResourceId = fragment.resourcesViewModel.lastQuery
                // Three values come from resourcesViewModel (searchText, selectedResources and
                // lastQuery) and are passed in that order, so the adapter reflects the view
                // model's state when invoke runs.
                ResourceQuantityListAdapter(fragment, resourceId, resourceList, selectedResourceId)
            }
            20 -> ApiService.getInstance((target as AddRequestViewModel).appDelegate.apiClient)
            21 -> ApiService.getInstance((target as MultiSelectDialogViewModel).appDelegate.apiClient)
            22 -> {
                (target as AssignTechnicianDialogFragment).loadTechnicians()
                Unit
            }
            23 -> {
                val activity = target as RequestChecklistActivity
                RequestChecklistAdapter(activity)
            }
            24 -> {
                // The six field paths go to the adapter in this order, together with the sheet's
                // current selectedSortBy.
                val sortFields = arrayOf(
                    "display_id", "status.name", "subject", "requester.name", "priority.name",
                    "last_updated_time"
                )
                val sortBy = (target as RequestSortByBottomSheet).selectedSortBy
                RequestSortByAdapter(sortBy, sortFields)
            }
            25 -> {
                (target as TechnicianChooserFragment).fetchTechnicians()
                Unit
            }
            // Whatever provideViewModel returns is passed back unchanged.
            26 -> (target as AddNotesBottomSheetFragment).provideViewModel()
            27 -> {
                // Owner is the parent fragment, or the activity when there is none
                val fragment: Fragment = target as RequestPropertiesFragment
                // The result is either a Fragment or a FragmentActivity, so callers must accept
                // both; requireActivity throws IllegalStateException when the fragment has no
                // parent and is not attached.
                fragment.parentFragment ?: fragment.requireActivity()
            }
            28 -> {
                (target as ReplyTemplateBottomSheet).loadNextPage()
                Unit
            }
            else -> {
                // Fallback for any unmatched code: the ResolutionViewModel comes from the
                // activity's own ViewModelProvider, so repeated calls on the same activity return
                // the same instance.
                val activity = target as RequestResolutionActivity
                ViewModelProvider(activity).get(ResolutionViewModel::class.java)
            }
        }
    }
}
