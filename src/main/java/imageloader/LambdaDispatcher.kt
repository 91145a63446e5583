/*
 * Routes one Function1 call to a numbered body chosen by caseIndex, and each body casts the
 * captured target and argument to the types it needs before acting on the incoming value. Most
 * bodies treat the incoming value as an auth token, build a filter or pick ids from the captured
 * objects, and hand back the API service call's result to the caller. The other bodies apply a
 * picked value or search query to a screen or view model, mutating form rows and posting LiveData
 * updates, and they return Unit. Cases 16 and 18 to 28 run private helpers that read the same two
 * captured fields, and any index not listed falls through to the task-details fetch. Casts are
 * unchecked across the board, so a caseIndex paired with a target or argument of another type
 * fails with ClassCastException at call time.
 */
package imageloader

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.activities.SplashActivity
import com.calvodex.sdp.ondemand.activities.UpdateCheckCallback
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailViewModel
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.approval.model.ApprovalType
import com.calvodex.sdp.ondemand.approval.model.ApprovalsLinksResponse
import com.calvodex.sdp.ondemand.approval.view.PendingApprovalsFragment
import com.calvodex.sdp.ondemand.approval.viewmodel.AllApprovalViewModel
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalRxAdapter
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalViewModel
import com.calvodex.sdp.ondemand.approval.viewmodel.DispatchFunction
import com.calvodex.sdp.ondemand.approval.viewmodel.DelegateApproverFunction
import com.calvodex.sdp.ondemand.approval.viewmodel.SelectUserForApprovalDelegationViewModel
import com.calvodex.sdp.ondemand.asset.AssetConstants
import com.calvodex.sdp.ondemand.asset.fentetro.model.AuditStateResponse
import com.calvodex.sdp.ondemand.asset.fentetro.view.AddAuditActivity
import com.calvodex.sdp.ondemand.asset.fentetro.view.AddNewlyIdentifiedAssetActivity
import com.calvodex.sdp.ondemand.asset.model.AssetDepartmentsResponse
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.AssetUsersResponse
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.asset.model.OptionItemPickedDataHolder
import com.calvodex.sdp.ondemand.asset.view.AssetMultiSelectMenuDialog
import com.calvodex.sdp.ondemand.asset.view.EditAssetDetailsActivity
import com.calvodex.sdp.ondemand.asset.viewmodel.ScanResultViewModel
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailViewModel
import com.calvodex.sdp.ondemand.change.getInputDataKeys
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeDetailResponse
import com.calvodex.sdp.ondemand.change.model.ChangeTemplateDetailResponse
import com.calvodex.sdp.ondemand.dashboard.mypendingtasks.MyPendingTasksViewModel
import com.calvodex.sdp.ondemand.databinding.FragmentPendingApprovalBinding
import com.calvodex.sdp.ondemand.login.model.ServerInfoResponse
import com.calvodex.sdp.ondemand.login.viewmodel.LoginViewModel
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.calvodex.sdp.ondemand.portals.viewmodel.PortalsViewModel
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderDetailsResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.FafrRuleType
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestFafrResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.AddRequestViewModel
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.PickListPaginationViewModel
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.RequestFafrViewModel
import com.calvodex.sdp.ondemand.requests.checklist.viewmodel.RequestChecklistViewmodel
import com.calvodex.sdp.ondemand.requests.fieldsupdate.RequestStatusChooserViewModel
import com.calvodex.sdp.ondemand.requests.listing.RequestActionsViewModel
import com.calvodex.sdp.ondemand.requests.listing.RequestViewModel
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.templates.viewmodel.RequestTemplateCategoryViewmodel
import com.calvodex.sdp.ondemand.requests.templates.viewmodel.RequestTemplateViewModel
import com.calvodex.sdp.ondemand.task.viewmodel.AddTasksViewModel
import com.calvodex.sdp.ondemand.task.viewmodel.TaskDetailsViewModel
import app.api.dispatch.RxFunctionAdapter
import app.dispatch.ActionHandler
import com.calvodex.sdp.ondemand.apiservice.ApiClient
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody

/**
 * Function shared by several call sites. [caseIndex] selects the body that runs,
 * [target] and [argument] are the values captured for that call site.
 */
class LambdaDispatcher(
    val caseIndex: Int,
    val target: Any?,
    val argument: Any?,
) : Function1<Any?, Any?> {

    /**
     * Callers get Any? back and must know which case they built to cast it. A bare return inside a
     * branch leaves invoke at once and does not run the rest of that branch's Unit tail.
     */
    override fun invoke(p1: Any?): Any? {
        // The when expression is the result. Branches ending in a service call yield that call's
        // value, and branches ending in Unit yield Unit.
        return when (caseIndex) {
            0 -> {
                val authToken = p1 as String
                // lazyRepository is read through .value, so the repository is created on first use
                // here if nothing touched it earlier. The portal id comes from the captured Portal
                // and the token from p1.
                return (target as com.calvodex.sdp.ondemand.portals.viewmodel.PortalsViewModel).lazyRepository.value.getPortalDetails(
                    (argument as com.calvodex.sdp.ondemand.portals.model.PortalsListResponse.Portal).id,
                    authToken
                )
            }

            1 -> {
                val authToken = p1 as String
                val viewmodel = target as RequestChecklistViewmodel
                val apiService = ApiClient.getApiService()
                val portalName = viewmodel.getPortalName()
                // Gson writes the nested maps as JSON objects and the arrays as JSON arrays,
                // giving
                // {"list_info":{"sort_fields":[{"field":"id","order":"asc"}],"start_index":1,"fields_required":["name","status","description"],"get_total_count":true,"row_count":75}},
                // which asks for the first 75 checklists by ascending id plus a total count.
                val filter = Gson().toJson(
                    mapOf(
                        "list_info" to mapOf(
                            "sort_fields" to arrayOf(
                                mapOf("field" to "id", "order" to "asc")
                            ),
                            "start_index" to 1,
                            "fields_required" to arrayOf("name", "status", "description"),
                            "get_total_count" to true,
                            "row_count" to 75
                        )
                    )
                )
                val requestId = argument as String

                // subscribeOn(Schedulers.io()) is set on each source separately, so when the zip
                // below is subscribed both calls start on io threads and run side by side rather
                // than one after the other.
                val singleRequestChecklist = apiService.getRequestChecklists(
                    portalName,
                    requestId,
                    filter,
                    authToken
                ).subscribeOn(Schedulers.io())

                val gettingAllChecklists =
                    apiService.getRequestChecklistLinks(viewmodel.getPortalName(), requestId, authToken)
                        .subscribeOn(Schedulers.io())

                // Single.zip waits for both sources and passes the checklist page and the links to
                // the combiner built over the view model. If either call fails, the zipped Single
                // fails with that error and the other result is dropped.
                Single.zip(
                    singleRequestChecklist,
                    gettingAllChecklists,
                    RxFunctionAdapter(ActionHandler(viewmodel, 0), 26)
                )
            }

            2 -> {
                // Here the incoming string is passed as the first service argument and the
                // captured string as the second. The view model cast only has to succeed; nothing
                // else reads it.
                val p0 = p1 as String
                val viewmodel = target as RequestTemplateCategoryViewmodel
                ApiClient.getApiService().getRequestTemplateCategoriesList(
                    p0,
                    argument as String
                )
            }

            3 -> {
                val authToken = p1 as String
                val model = target as RequestTemplateViewModel
                // The captured string is the second argument, between the portal name and the
                // token.
                ApiClient.getApiService().getRequestTemplates(
                    model.getPortalName(),
                    argument as String,
                    authToken
                )
            }

            4 -> {
                // p1 is the Play Core AppUpdateInfo delivered to the splash screen. Worked cases:
                // priority 5 with IMMEDIATE allowed starts an immediate flow; priority 4, FLEXIBLE
                // allowed and staleness 12 starts a flexible flow; staleness null or 9 calls
                // onNoUpdate.
                val r = p1 as AppUpdateInfo
                val onNoUpdate = argument as UpdateCheckCallback
                // Start an update flow when one is available and allowed, otherwise continue
                if (r.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    val splashScreenActivity = target as SplashActivity

                    // Only when the update availability is UPDATE_AVAILABLE (2) is any flow considered; every other value goes
                    // straight to onNoUpdate.
                    when {
                        // The mode 1 check is tried first and needs an update priority of at least 5. Mode 0 is
                        // tried only when mode 1 is not taken.
                        r.updatePriority() >= 5 && r.isUpdateTypeAllowed(
                            AppUpdateOptions.newBuilder(
                                AppUpdateType.IMMEDIATE
                            ).build()
                        ) -> {
                            // If appUpdateManager is null, no flow starts and onNoUpdate
                            // is not called either, so the splash waits on neither path.
                            splashScreenActivity.appUpdateManager?.startUpdateFlowForResult(
                                r,
                                AppUpdateType.IMMEDIATE,
                                splashScreenActivity,
                                6550
                            )
                        }


                        // This branch is also reached when the priority is 5 or more but IMMEDIATE
                        // is not allowed, so a high-priority update can still fall back to a
                        // flexible flow.
                        r.isUpdateTypeAllowed(AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build()) -> {
                            when {
                                // A mode 0 flow also needs the staleness days to be known and at least 10.
                                // Otherwise the app carries on through onNoUpdate.
                                r.clientVersionStalenessDays() != null && r.clientVersionStalenessDays()!!.toInt() >= 10 -> {
                                    splashScreenActivity.appUpdateManager?.startUpdateFlowForResult(
                                        r,
                                        AppUpdateType.FLEXIBLE,
                                        splashScreenActivity,
                                        6550
                                    )
                                }
                                else -> {
                                    onNoUpdate.invoke()
                                }
                            }
                        }
                        else -> {
                            onNoUpdate.invoke()
                        }

                    }

                } else {
                    onNoUpdate.invoke()
                }
                // Every path ends here, so invoke returns Unit whether a flow started, onNoUpdate
                // ran, or neither happened.
                Unit
            }

            5 -> {
                val authToken = p1 as String
                target as com.calvodex.sdp.ondemand.announcement.AnnouncementDetailViewModel
                // Unlike case 3, the token is the second service argument and the captured
                // announcement string is the third.
                ApiClient.getApiService().getAnnouncement(
                    target.getPortalName(),
                    authToken,
                    argument as String
                )
            }

            // p1 is the search text from the pending approvals screen. It is stored on the view
            // model before any branch runs, so later loads and refreshes see the newest query even
            // when no search is issued here.
            6 -> {
                val p0 = p1 as String
                val bulkSelectionFragment = target as PendingApprovalsFragment
                bulkSelectionFragment.viewModel.searchQuery = p0

                val viewBinding = argument as FragmentPendingApprovalBinding

                // The flipper's shown child decides the action. Child 0 only stops the
                // swipe-refresh spinner. Child 1 runs a search, for example query "abc" with
                // selectedFilterIndex 0 calls searchApprovals("abc", ApprovalType.values()[0]).
                // Any other child reloads all approvals for the filter and ignores the query.
                if (viewBinding.flipper.displayedChild == 0) {
                    (bulkSelectionFragment.binding!!.swipeRefresh).isRefreshing = false
                } else if (viewBinding.flipper.displayedChild == 1) {

                    if (p0.isNotEmpty()) {
                        bulkSelectionFragment.viewModel
                            .searchApprovals(p0, ApprovalType.values()[bulkSelectionFragment.selectedFilterIndex])
                    } else {
                        bulkSelectionFragment.viewModel
                            .searchApprovals("", ApprovalType.values()[bulkSelectionFragment.selectedFilterIndex])
                    }

                } else {
                    bulkSelectionFragment.viewModel
                        .getAllApprovals(ApprovalType.values()[bulkSelectionFragment.selectedFilterIndex])
                }
                Unit
            }

            7 -> {
                // p1 is the links response that arrives after the approvals list; its links and
                // the captured approvals list are handed together to the view model, and whatever
                // buildChangeApprovalUiData returns becomes the result.
                val p0 = p1 as ApprovalsLinksResponse
                val links = p0.links
                @Suppress("UNCHECKED_CAST")
                val approvals = argument as List<com.calvodex.sdp.ondemand.approval.model.ChangeApprovalsListResponse.Approval>
                (target as AllApprovalViewModel).buildChangeApprovalUiData(approvals, links)
            }

            8 -> {
                val authToken = p1 as String
                // This version loads a purchase order's vendor through DispatchFunction's mode 8
                // (template and vendor address, zipped on io); the vendor-link and vendor
                // custom-field calls of the other version have no counterpart here.
                DispatchFunction(8, target as PurchaseOrderDetailsResponse, argument as ApprovalViewModel)
                    .invoke(authToken)
            }

            9 -> {
                // p1 is the incoming string, passed as the last argument of getDelegateApprovers
                // after the captured string.
                val p0 = p1 as String
                val viewmodel = target as SelectUserForApprovalDelegationViewModel

                // The running state is posted before the cached ids are checked, so observers see
                // loading even when a null cache makes the next lines throw.
                viewmodel.stateLiveData.postValue(PaginationNetworkState.running())
                // Each of the three caches must be set before this runs; a null one throws
                // IllegalArgumentException from invoke itself, before any network call is built.
                val requestOrChangeId = viewmodel.searchCache
                    ?: throw IllegalArgumentException("Request or Change or Release or Purchase Order id cannot be null")
                val levelId = viewmodel.tokenCache
                    ?: throw IllegalArgumentException("Approval Level id cannot be null")
                val approvalId = viewmodel.portalCache
                    ?: throw IllegalArgumentException("Approval id cannot be null")
                // map turns the delegate-approver response through the adapter built on
                // DelegateApproverFunction, and onErrorReturn swaps any error for a value from the
                // view model adapter, so subscribers get an item instead of an error signal.
                viewmodel.lazyLoader.value.getDelegateApprovers(
                    viewmodel.getPortalName(),
                    viewmodel.listType,
                    requestOrChangeId,
                    levelId,
                    approvalId,
                    argument as String,
                    p0
                ).map(ApprovalRxAdapter(DelegateApproverFunction(viewmodel, 0), 3))
                    .onErrorReturn(ApprovalRxAdapter(viewmodel, 4) as io.reactivex.functions.Function<Throwable, Any>)
            }

            10 -> {
                // p1 is the value picked for the audit form. Picking a value equal to the captured
                // current one ends the call with no field changes.
                val p0 = p1 as SDPObjectFaFr
                if ((target as com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr) == p0) {
                    return Unit
                }

                val activity = argument as com.calvodex.sdp.ondemand.asset.fentetro.view.AddAuditActivity

                // pendingUploadId names the field the picker was opened for. Only the three keys
                // below do anything; any other key leaves the form unchanged and still returns
                // Unit.
                when (activity.pendingUploadId) {
                    "actual_user" -> {
                        activity.viewModel.selectedObject = p0
                        activity.binding.tvUserName.editText?.setText(
                            activity.viewModel.selectedObject?.name
                        )
                    }

                    "sub_state" -> {
                        // Choosing a sub state also clears the error shown on the audit state
                        // field, not on the sub state field.
                        activity.viewModel.pendingObject = p0
                        activity.binding.tvAuditState.error = null
                        activity.binding.tvAuditSubState.editText?.setText(
                            activity.viewModel.pendingObject?.name
                        )
                    }

                    "asset_audit_state" -> {
                        // The as? cast stores null when the picked object is not an
                        // AuditStateResponse.State, and the field text then becomes null as well.
                        activity.viewModel.auditState = p0 as? AuditStateResponse.State
                        activity.binding.tvAuditState.editText?.setText(
                            activity.viewModel.auditState?.name
                        )
                        activity.binding.tvAuditState.error = null
                        // refreshFormState runs last, after the new state and cleared error are in
                        // place, so it works from the updated values.
                        activity.refreshFormState()
                    }
                }
                Unit
            }

            11 -> {
                // p1 is the option picked for the currently selected row of the new-asset form. A
                // pick equal to the captured holder returns early and nothing is touched.
                val p0 = p1 as SDPObjectFaFr
                if ((target as OptionItemPickedDataHolder) == p0) {
                    return Unit
                }

                val activity = argument as AddNewlyIdentifiedAssetActivity

                // The ArrayList copy is shallow: the rows are the same EditAssetDetail objects the
                // adapter shows, so the edits below change the adapter's rows in place and
                // itemChangedEvent tells observers which positions to redraw.
                val oldAssetProperties =
                    ArrayList(activity.editAssetFormAdapter.currentList)

                val model = activity.viewModel

                val selectedPosition = activity.selectedItemPosition

                val selectedItem = (oldAssetProperties[selectedPosition] as EditAssetDetail)
                // Picking EMPTY clears the row: its value becomes null and its label the "select"
                // string.
                if (p0 == OptionItemPickedDataHolder.EMPTY) {
                    selectedItem.defaultValue = null
                    selectedItem.selectedValue = model.getString(R.string.select)
                } else {
                    selectedItem.defaultValue = p0
                    // A Department with a site is shown as "name, site", for example department
                    // "IT" with site "HQ" shows "IT, HQ"; with no site it shows just "IT". Any
                    // other picked type shows its own name.
                    selectedItem.selectedValue = if (p0 is AssetDepartmentsResponse.Department) {
                        val department = p0
                        val siteName = department.site?.name

                        if (siteName != null) {
                            "${department.name}, $siteName"
                        } else {
                            department.name
                        }
                    } else {
                        p0.name
                    }
                }
                //clear error
                selectedItem.viewProperties.errorMessage = null

                val itemChangedEvent = model.itemChangedEvent
                // Each setValue call notifies observers for one position, so a single pick can
                // emit several change events in a row, starting with the edited row.
                itemChangedEvent.setValue(selectedPosition)

                val selectedAssetProperty = oldAssetProperties[selectedPosition] as EditAssetDetail
                // selectedAssetProperty is the same row object as selectedItem, so its
                // defaultValue is the value just assigned above.
                when (selectedAssetProperty.jsonKey) {
                    "user" -> {
                        // Make user mandatory
                        var isUserEmpty = true

                        val userIndex =
                            oldAssetProperties.indexOfFirst { (it as EditAssetDetail).jsonKey == "user" }
                        if (userIndex != -1) {
                            val userProperty = oldAssetProperties[userIndex] as EditAssetDetail
                            userProperty.viewProperties.isMandatory = true
                            itemChangedEvent.setValue(userIndex)

                            // Because the user row was just set above, it is empty only when EMPTY
                            // was picked.
                            isUserEmpty = userProperty.defaultValue == null
                        }

                        // Fill the department from the selected user
                        val departmentIndex =
                            oldAssetProperties.indexOfFirst { (it as EditAssetDetail).jsonKey == "department" }
                        if (departmentIndex != -1) {
                            (oldAssetProperties[departmentIndex] as EditAssetDetail).apply {
                                val defaultDepartment = OptionItemPickedDataHolder(
                                    null,
                                    model.getString(R.string.no_department_assigned)
                                )
                                // The department follows the user only when the picked value is an
                                // AssetUsersResponse.User. A user with no department gets the "no
                                // department assigned" label and a placeholder holder with a null
                                // id, while a non-User pick leaves the department value unchanged
                                // but still makes it optional.
                                val selectedUser = selectedAssetProperty.defaultValue as? AssetUsersResponse.User
                                if (selectedUser != null) {
                                    selectedValue = selectedUser.department?.name ?: model.getString(R.string.no_department_assigned)
                                    defaultValue = selectedUser.department ?: defaultDepartment
                                }
                                viewProperties.isMandatory = false
                                itemChangedEvent.setValue(departmentIndex)
                            }
                        }

                        val assetIndex =
                            oldAssetProperties.indexOfFirst { (it as EditAssetDetail).jsonKey == "used_by_asset" }
                        if (assetIndex != -1) {
                            (oldAssetProperties[assetIndex] as EditAssetDetail).viewProperties
                                .isMandatory = false
                            itemChangedEvent.setValue(assetIndex)
                        }

                        // Retain-user-site is locked when the user is empty and unlocked once a
                        // user is set, both on the same copied list.
                        if (isUserEmpty) {
                            model.lockRetainUserSite(oldAssetProperties)
                        } else {
                            model.unlockRetainUserSite(oldAssetProperties)
                        }

                        // With retain-user-site checked, the site row copies the chosen user's
                        // site; when the pick is not a User or there is no site row, the site is
                        // left as is.
                        if (model.isRetainUserSiteChecked()) {
                            val sitePosition =
                                oldAssetProperties.indexOfFirst {
                                    (it as EditAssetDetail).jsonKey == "site"
                                }
                            val selectedUser = selectedAssetProperty.defaultValue as? AssetUsersResponse.User
                            if (sitePosition != -1 && selectedUser != null) {
                                (oldAssetProperties[sitePosition] as EditAssetDetail).apply {
                                    selectedValue = selectedUser.site?.name
                                    defaultValue = selectedUser.site
                                }
                                itemChangedEvent.setValue(sitePosition)
                            }
                        }
                    }

                    "used_by_asset" -> {
                        // Make asset mandatory
                        var isAssetEmpty = true

                        val assetIndex =
                            oldAssetProperties.indexOfFirst { (it as EditAssetDetail).jsonKey == "used_by_asset" }
                        if (assetIndex != -1) {
                            val assetProperty = oldAssetProperties[assetIndex] as EditAssetDetail
                            assetProperty.viewProperties.isMandatory = true
                            itemChangedEvent.setValue(assetIndex)
                            isAssetEmpty = assetProperty.defaultValue == null
                        }

                        // Only the user and department rows are changed in this loop. When p0 is
                        // an Asset they take the asset's own user and department, and otherwise
                        // they get placeholder holders with null ids.
                        for ((index, property) in oldAssetProperties.withIndex()) {
                            val editDetails = property as EditAssetDetail
                            if (editDetails.jsonKey == "user") {
                                val asset = p0 as? AssetDetailResponse.Asset
                                if (asset != null) {
                                    editDetails.apply {
                                        selectedValue = asset.user?.name
                                        defaultValue = asset.user
                                    }
                                    isAssetEmpty = false
                                } else {
                                    editDetails.apply {
                                        selectedValue = model.getString(R.string.no_department)
                                        defaultValue = OptionItemPickedDataHolder(
                                            null,
                                            model.getString(R.string.no_department)
                                        )
                                    }
                                }
                                // A picked asset with an id locks both rows read-only and
                                // optional; a pick with a null id leaves them editable and
                                // mandatory.
                                editDetails.viewProperties.isReadOnly = p0.id != null
                                editDetails.viewProperties.isMandatory = p0.id == null
                                itemChangedEvent.setValue(index)
                            } else if (editDetails.jsonKey == "department") {
                                val asset = p0 as? AssetDetailResponse.Asset
                                if (asset != null) {
                                    editDetails.apply {
                                        selectedValue = asset.department?.name
                                        defaultValue = asset.department
                                    }
                                    isAssetEmpty = false
                                } else {
                                    editDetails.apply {
                                        selectedValue = model.getString(R.string.no_department_assigned)
                                        defaultValue = OptionItemPickedDataHolder(
                                            null,
                                            model.getString(R.string.no_department_assigned)
                                        )
                                    }
                                }
                                editDetails.viewProperties.isReadOnly = p0.id != null
                                editDetails.viewProperties.isMandatory = p0.id == null
                                itemChangedEvent.setValue(index)
                            }
                        }

                        // isAssetEmpty is false here when the used-by row already held a value or
                        // when p0 is an Asset and a user or department row exists.
                        if (isAssetEmpty) {
                            model.lockRetainUserSite(oldAssetProperties)
                        } else {
                            model.unlockRetainUserSite(oldAssetProperties)
                        }

                        if (model.isRetainUserSiteChecked()) {
                            val sitePosition =
                                oldAssetProperties.indexOfFirst {
                                    (it as EditAssetDetail).jsonKey == "site"
                                }
                            if (sitePosition > -1) {
                                // With retain-user-site checked the site copies the asset's site;
                                // a pick that is not an Asset sets the site value and label to
                                // null.
                                val asset = p0 as? AssetDetailResponse.Asset
                                (oldAssetProperties[sitePosition] as EditAssetDetail).apply {
                                    selectedValue = asset?.site?.name
                                    defaultValue = asset?.site
                                }
                                itemChangedEvent.setValue(sitePosition)
                            }
                        }
                    }

                    "department" -> {
                        // Make department mandatory
                        var isDepartmentEmpty = true

                        val departmentIndex =
                            oldAssetProperties.indexOfFirst { (it as EditAssetDetail).jsonKey == "department" }
                        if (departmentIndex != -1) {
                            val departmentProperty = oldAssetProperties[departmentIndex] as EditAssetDetail
                            departmentProperty.viewProperties.isMandatory = true
                            itemChangedEvent.setValue(departmentIndex)

                            isDepartmentEmpty = departmentProperty.defaultValue == null
                        }

                        // Clear the user when it belongs to another department
                        val userIndex =
                            oldAssetProperties.indexOfFirst { (it as EditAssetDetail).jsonKey == "user" }
                        if (userIndex != -1) {
                            (oldAssetProperties[userIndex] as EditAssetDetail).apply {
                                val defaultUser = OptionItemPickedDataHolder(
                                    null,
                                    model.getString(R.string.no_department)
                                )
                                // The user is reset only when its department id differs from the
                                // picked department's id. For example, a user in department "5" is
                                // cleared when department "7" is picked, while a user whose
                                // department is null is also cleared unless the pick's id is null.
                                val selectedUser = defaultValue as? AssetUsersResponse.User
                                if (selectedUser != null) {
                                    if (selectedUser.department?.id != p0.id) {
                                        selectedValue = model.getString(R.string.no_department)
                                        defaultValue = defaultUser
                                    }
                                }

                                viewProperties.isMandatory = false
                                itemChangedEvent.setValue(userIndex)
                            }
                        }

                        val assetIndex =
                            oldAssetProperties.indexOfFirst { (it as EditAssetDetail).jsonKey == "used_by_asset" }
                        if (assetIndex != -1) {
                            (oldAssetProperties[assetIndex] as EditAssetDetail).viewProperties
                                .isMandatory = false
                            itemChangedEvent.setValue(assetIndex)
                        }

                        if (isDepartmentEmpty) {
                            model.lockRetainUserSite(oldAssetProperties)
                        } else {
                            model.unlockRetainUserSite(oldAssetProperties)
                        }

                        if (model.isRetainUserSiteChecked()) {
                            val sitePosition =
                                oldAssetProperties.indexOfFirst {
                                    (it as EditAssetDetail).jsonKey == "site"
                                }
                            // The site comes from the newly chosen department's own site, and only
                            // when the pick is an AssetDepartmentsResponse.Department and a site
                            // row exists.
                            val siteProperty =
                                (selectedAssetProperty.defaultValue.let { it as? AssetDepartmentsResponse.Department })
                            if (sitePosition != -1 && siteProperty != null) {
                                (oldAssetProperties[sitePosition] as EditAssetDetail).apply {
                                    selectedValue = siteProperty.site?.name
                                    defaultValue = siteProperty.site
                                }
                                itemChangedEvent.setValue(sitePosition)
                            }
                        }
                    }

                    "product_type" -> {
                        // A new product type invalidates the chosen product, so the product row
                        // goes back to "select" with no value.
                        val productIndex =
                            oldAssetProperties.indexOfFirst { (it as EditAssetDetail).jsonKey == "product" }
                        if (productIndex != -1) {
                            (oldAssetProperties[productIndex] as EditAssetDetail).apply {
                                selectedValue = model.getString(R.string.select)
                                defaultValue = null
                                itemChangedEvent.setValue(productIndex)
                            }
                        }

                        val barcodeMappingFieldIndex =
                            oldAssetProperties.indexOfFirst {
                                (it as EditAssetDetail).jsonKey == "barcode_mapping_field"
                            }
                        if (barcodeMappingFieldIndex > -1) {
                            (oldAssetProperties[barcodeMappingFieldIndex] as EditAssetDetail).apply {
                                @Suppress("UNCHECKED_CAST")
                                val barcodeOptions = defaultValue as? List<String>
                                if (barcodeOptions != null) {
                                    // isServiceTagSupported is true only when the picked type is
                                    // an SDPObjectFaFr that AssetConstants.isComputerProductType
                                    // accepts.
                                    val isServiceTagSupported =
                                        (selectedAssetProperty.defaultValue as? com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr)
                                            ?.let { AssetConstants.isComputerProductType(it) } == true
                                    val barcodeMappingFieldValue = selectedValue
                                    val selectedOption = barcodeOptions.firstOrNull { it == barcodeMappingFieldValue }

                                    // The barcode mapping choice is cleared only when it is
                                    // "service_tag", that option is in the row's list, and the new
                                    // type does not support it; other choices are kept.
                                    if (!isServiceTagSupported && selectedOption == "service_tag") {
                                        selectedValue = null
                                    }

                                    itemChangedEvent.setValue(barcodeMappingFieldIndex)
                                }
                            }
                        }
                    }

                    "asset_state" -> {
                        // The cast throws ClassCastException if the pick is not an
                        // AssetDetailResponse.Asset.State.
                        val inUseState = p0 as AssetDetailResponse.Asset.State

                        // The match ignores case and only needs the text inside the name, so "in
                        // use" or "In Use Now" also take this branch.
                        if (inUseState.internalName.contains("In Use", true)) {
                            val assetStateIndex =
                                oldAssetProperties.indexOfFirst { (it as EditAssetDetail).jsonKey == "asset_state" }
                            // With no asset_state row in the list the call returns Unit before any
                            // row is changed.
                            if (assetStateIndex == -1) {
                                return Unit
                            }

                            val userIndex =
                                oldAssetProperties.indexOfFirst { (it as EditAssetDetail).jsonKey == "user" }
                            (oldAssetProperties[userIndex] as EditAssetDetail).apply {
                                val defaultUser = OptionItemPickedDataHolder(
                                    null,
                                    model.getString(R.string.no_department)
                                )
                                defaultValue = defaultUser
                                selectedValue = defaultUser.name
                                viewProperties.isReadOnly = false
                                viewProperties.isMandatory = true
                                itemChangedEvent.setValue(userIndex)
                            }

                            val assetIndex =
                                oldAssetProperties.indexOfFirst { (it as EditAssetDetail).jsonKey == "used_by_asset" }
                            (oldAssetProperties[assetIndex] as EditAssetDetail).run {
                                defaultValue = null
                                selectedValue = null
                                viewProperties.isReadOnly = false
                                viewProperties.isMandatory = true
                                itemChangedEvent.setValue(assetIndex)
                            }

                            val departmentIndex =
                                oldAssetProperties.indexOfFirst { (it as EditAssetDetail).jsonKey == "department" }
                            (oldAssetProperties[departmentIndex] as EditAssetDetail).run {
                                val defaultDepartment = OptionItemPickedDataHolder(
                                    null,
                                    model.getString(R.string.no_department_assigned)
                                )
                                defaultValue = defaultDepartment
                                selectedValue = defaultDepartment.name
                                viewProperties.isReadOnly = false
                                viewProperties.isMandatory = true
                                itemChangedEvent.setValue(departmentIndex)
                            }

                            model.lockRetainUserSite(oldAssetProperties)
                            // After the three rows are reset to editable, mandatory placeholders,
                            // the whole copied list is published through assetDetails as well as
                            // through the per-row events.
                            model.assetDetails.setValue(oldAssetProperties)
                        } else {
                            // For any other state the user, department, used-by and
                            // retain-user-site rows are blanked and made read-only and optional.
                            oldAssetProperties.forEachIndexed { index, it ->
                                val property = it as EditAssetDetail
                                if (property.jsonKey == "user" || property.jsonKey == "department" || property.jsonKey == "used_by_asset" || property.jsonKey == "retain_user_site") {
                                    property.selectedValue = null
                                    property.defaultValue = null
                                    property.viewProperties.isReadOnly = true
                                    property.viewProperties.isMandatory = false
                                    itemChangedEvent.setValue(index)
                                }
                            }
                        }
                    }

                }
                Unit
            }

            12 -> {
                val p0 = p1 as SDPObjectFaFr
                // A pick that toOptionItemPickedDataHolder cannot convert is stored as EMPTY in
                // the picklist slots below.
                val pickedValue = p0.toOptionItemPickedDataHolder()
                    ?: OptionItemPickedDataHolder.EMPTY

                val dialog = target as AssetMultiSelectMenuDialog
                val key = argument as String?
                dialog.viewModel.selectedItem =
                    if (key == "product_type") p0 else null

                if (key != null) {
                    when (key) {
                        "state" -> {
                            dialog.viewModel.onFieldSelected(p0, key)
                            // The in-use layout shows only for a name equal to "In Use" with exact
                            // case, a stricter test than the case-insensitive one in case 11.
                            dialog.binding.layModifyState.inUseLay.isVisible = p0.name == "In Use"
                        }
                        "product_type" -> {
                            dialog.viewModel.pickedOption1 = pickedValue
                            dialog.refreshPicklist1Text()

                            // A new product type clears the second picklist, since a product
                            // chosen for the old type no longer applies.
                            dialog.viewModel.pickedOption2 = null
                            dialog.refreshPicklist2Text()
                        }

                        "product" -> {
                            dialog.viewModel.pickedOption2 = pickedValue
                            dialog.refreshPicklist2Text()
                        }

                        "used_by_asset" -> dialog.viewModel.onFieldSelected(p0, key)
                        "user" -> dialog.viewModel.onFieldSelected(p0, key)

                        "department" -> {
                            // In the modify-state menu a department or site pick goes to
                            // onFieldSelected; under any other menu it fills the first picklist
                            // instead.
                            if (dialog.viewModel.selectedPosition == R.id.menuModifyState) {
                                dialog.viewModel.onFieldSelected(p0, key)
                            } else {
                                dialog.viewModel.pickedOption1 = pickedValue
                                dialog.refreshPicklist1Text()
                            }
                        }

                        "site" -> {
                            if (dialog.viewModel.selectedPosition == R.id.menuModifyState) {
                                dialog.viewModel.onFieldSelected(p0, key)
                            } else {
                                dialog.viewModel.pickedOption1 = pickedValue
                                dialog.refreshPicklist1Text()
                            }
                        }
                    }
                }
                Unit
            }

            13 -> {
                val p0 = p1 as SDPObjectFaFr
                // A pick equal to the captured holder returns early; otherwise the view model
                // applies it to a copy of the form list at the activity's selected position.
                if ((target as OptionItemPickedDataHolder) == p0) {
                    return Unit
                }
                val activity = argument as EditAssetDetailsActivity

                val allAssetProperties =
                    ArrayList(activity.formAdapter.currentList)

                activity.viewModel.onItemPicked(allAssetProperties, activity.selectedPosition, p0)
                Unit
            }

            14 -> {
                val p0 = p1 as String
                val scanResultViewModel = target as ScanResultViewModel
                // The captured string is the second argument and the incoming string the third.
                ApiClient.getApiService().listAssets(
                    scanResultViewModel.getPortalName(),
                    argument as String,
                    p0
                )
            }

            15 -> {
                val p0 = p1 as RequestListResponse.Request.Technician
                // requireArguments throws IllegalStateException when the fragment has no
                // arguments, and the !! throws when "request_ids_array" is missing.
                val arguments = (target as Fragment).requireArguments()
                val requestIdsArray = arguments.getStringArrayList("request_ids_array")!!

                // The technician's id and name must both be non-null or the !! throws before the
                // bulk assign starts.
                val technician =
                    com.calvodex.sdp.ondemand.SDPObject(
                        id = p0.id!!,
                        name = p0.name!!
                    )

                val requestActionsViewModel = (argument as DashboardActivity).requestActionsViewModel
                // All ids from the fragment's arguments are assigned to that technician in one
                // call on the activity's shared view model.
                requestActionsViewModel.performRequestBulkAssign(requestIdsArray, technician)
                Unit
            }

            16 -> loadChangeDetail(p1)

            17 -> {
                val p0 = p1 as ChangeTemplateDetailResponse
                val changeDetailViewModel = target as ChangeDetailViewModel
                // The template response is stored on the view model as a side effect before the
                // pair of change detail and template is returned.
                changeDetailViewModel.changeTemplateDetailResponse = p0
                val changeDetailResponse = argument as ChangeDetailResponse

                Pair(changeDetailResponse, p0)
            }


            18 -> loadPendingTasks(p1)
            19 -> applyServerInfo(p1)
            20 -> fetchRequestsByIds(p1)
            21 -> uploadRequestAttachment(p1)
            22 -> fetchTechnicianDetails(p1)
            23 -> matchesFieldChangeRule(p1)
            24 -> applyFafrRule(p1)
            25 -> loadRequestStatuses(p1)
            26 -> fetchBulkRequestActions(p1)
            27 -> loadRequestById(p1)
            28 -> uploadTaskAttachment(p1)
            else -> {
                // Any caseIndex not listed, including negative values, loads task details for the
                // captured task id.
                val authToken = p1 as String
                val model = target as TaskDetailsViewModel
                model.apiService.getTaskDetails(
                    model.getPortalName(),
                    argument as String,
                    authToken
                )
            }
        }
    }

    /**
     * Fetches the captured change through the list endpoint, filtered by the view model's stored
     * change filter id and searched by the change's id.
     */
    private fun loadChangeDetail(p1: Any?): Any? {
        val authToken = p1 as String
        val viewModel = target as ChangeDetailViewModel
        val filterId = viewModel.appDelegate.changeFilterId
        val changeId = (argument as ChangeListResponse.Change).id

        // For filter id "F" and change id "C" the body is
        // {"list_info":{"row_count":100,"start_index":1,"get_total_count":true,"fields_required":[…],"filter_by":{"id":"F"},"search_fields":{"id":"C"},"sort_fields":[{"field":"display_id","order":"desc"}]}},
        // with fields_required taken from getInputDataKeys().
        val filterBody = Gson().toJson(
            mapOf(
                "list_info" to mapOf(
                    "row_count"      to 100,
                    "start_index"    to 1,
                    "get_total_count" to true,
                    "fields_required" to getInputDataKeys(),
                    "filter_by"      to mapOf(
                        "id" to filterId
                    ),
                    "sort_fields"    to arrayOf(mapOf("field" to "display_id", "order" to "desc")),
                    "search_fields"  to mapOf("id" to changeId)
                )
            )
        )

        return ApiClient.getApiService().getChanges(
            viewModel.getPortalName(),
            filterBody,
            authToken
        )
    }

    /**
     * The target cast only has to succeed; the captured string goes first and the token second.
     */
    private fun loadPendingTasks(p1: Any?): Any? {
        val authToken = p1 as String
        target as MyPendingTasksViewModel
        return ApiClient.getApiService().getMyPendingTasks(
            argument as String,
            authToken
        )
    }


    /**
     * p1 is the server info response. When isClientPortal is true the captured domain string
     * becomes the account server; otherwise the response's accountsUrl does.
     */
    private fun applyServerInfo(p1: Any?): Any? {
        val response = p1 as ServerInfoResponse
        val isClientPortal = response.serverInfo.isClientPortal
        val domainUrl = target as String
        val accountServer = when {
            isClientPortal -> domainUrl
            else -> response.serverInfo.accountsUrl
        }

        (argument as LoginViewModel).apply {
            appDelegate.setServerInfo(
                accountServer,
                response.serverInfo.serviceName,
                response.serverInfo.isClientPortal,
                response.serverInfo.id,
                response.serverInfo.clientPortalUrl
            )
            // The domain URL is stored after setServerInfo and before initIamClient, so the client
            // is set up only once both server info and domain are on the delegate.
            appDelegate.domainUrl = domainUrl
            appDelegate.initIamClient()
            // _isPreBuilt is updated with postValue, which queues the change for the main thread,
            // while the network state is set at once with setValue.
            _isPreBuilt.postValue(true)
            serverInfoNetworkState.setValue(NetworkState.SUCCESS)
        }
        return Unit
    }

    private fun fetchRequestsByIds(p1: Any?): Any? {
        val authToken = p1 as String
        target as AddRequestViewModel
        // For captured ids ["12","15"] the body is
        // {"list_info":{"search_criteria":{"field":"id","condition":"is","values":["12","15"]}}},
        // asking for exactly those requests.
        val pickListInfo = Gson().toJson(
            mapOf(
                "list_info" to mapOf(
                    "search_criteria" to mapOf(
                        "field" to "id",
                        "condition" to "is",
                        "values" to argument as ArrayList<*>
                    )
                )
            )
        )
        return target.apiService.getRequestsByIds(
            target.getPortalName(),
            pickListInfo,
            authToken
        )
    }

    private fun uploadRequestAttachment(p1: Any?): Any? {
        val authToken = p1 as String
        target as AddRequestViewModel
        // The captured multipart part is sent as is, with the portal name from the view model and
        // the token from p1.
        return target.apiService.uploadRequestAttachment(
            target.getPortalName(),
            argument as MultipartBody.Part,
            authToken
        )
    }

    private fun fetchTechnicianDetails(p1: Any?): Any? {
        val authToken = p1 as String
        target as PickListPaginationViewModel
        val apiService = ApiClient.getApiService()
        val portalName = target.getPortalName()
        return apiService.getTechnicianDetails(
            portalName,
            (argument as RequestListResponse.Request.Technician).id!!,
            authToken
        )
    }

    /**
     * Returns a Boolean telling whether a field-change rule targets the captured field name; a
     * rule with no onFieldChange value never matches.
     */
    private fun matchesFieldChangeRule(p1: Any?): Any? {
        val fafrRule = p1 as RequestFafrResponse.RequestFafr
        target as RequestFafrViewModel

        val rule = fafrRule.onFieldChange

        if (rule == null) {
            return false
        }

        val field = argument as String

        return when {
            // Resource rules match by suffix, so rule "resources.res_1.q_2" matches field "q_2".
            rule.startsWith("resources.") -> {
                rule.endsWith(field)
            }

            rule.startsWith("udf_fields.") -> {
                // Custom-field rules match the part after the prefix exactly, so
                // "udf_fields.udf_1" matches "udf_1" but not "udf_10".
                rule.substringAfter("udf_fields.") == field
            }

            else -> {
                // Any other rule must equal the field name, for example "priority" matches only
                // "priority".
                rule == field
            }
        }
    }

    private fun applyFafrRule(p1: Any?): Any? {
        val fafrRule = p1 as RequestFafrResponse.RequestFafr
        val viewModel = target as RequestFafrViewModel
        // The rule is evaluated with the captured FafrRuleType, and Unit is returned whatever the
        // evaluation did.
        viewModel.evaluateFafrRule(
            fafrRule,
            argument as FafrRuleType
        )
        return Unit
    }

    private fun loadRequestStatuses(p1: Any?): Any? {
        val authToken = p1 as String
        target as RequestStatusChooserViewModel
        // Both lookups share the same filter, the first 100 statuses from index 1.
        val filter = Gson().toJson(
            mapOf(
                "list_info" to mapOf(
                    "start_index" to 1,
                    "row_count" to 100
                )
            )
        )

        // A null captured string lists all statuses; a non-null one is passed as the id to the
        // by-id lookup.
        return when (val q = argument as String?) {
            null -> ApiClient.getApiService().getRequestStatuses(
                target.getPortalName(),
                filter,
                authToken
            )

            else -> {
                ApiClient.getApiService().getRequestStatusesById(
                    target.getPortalName(),
                    q,
                    filter,
                    authToken
                )
            }
        }
    }

    private fun fetchBulkRequestActions(p1: Any?): Any? {
        val p0 = p1 as String
        // The captured list is joined with commas, so [101, 102] is sent as "101,102".
        val requestIds = (target as ArrayList<*>).joinToString(",")
        val viewModel = argument as RequestActionsViewModel
        return viewModel.apiService.getBulkRequestActions(
            viewModel.getPortalName(),
            requestIds,
            p0
        )
    }

    private fun loadRequestById(p1: Any?): Any? {
        val authToken = p1 as String
        target as RequestViewModel
        return ApiClient.getApiService().getRequestDetails(
            target.getPortalName(),
            argument as String,
            authToken
        )
    }

    private fun uploadTaskAttachment(p1: Any?): Any? {
        val authToken = p1 as String
        val viewModel = target as AddTasksViewModel
        val requestId = viewModel.requestId
        val file = argument as MultipartBody.Part

        // A request id takes precedence: when it is set the task attachment goes under "requests",
        // else a change id sends it under "changes", and with neither the overload without a
        // parent is used.
        return when {
            requestId != null -> {
                // requestId is read again from the view model here; the !! relies on it still
                // being non-null.
                val id = viewModel.requestId
                viewModel.apiService.uploadTaskAttachment(
                    viewModel.getPortalName(),
                    "requests",
                    id!!,
                    file,
                    authToken
                )
            }

            viewModel.changeId != null -> {
                val id = viewModel.changeId
                viewModel.apiService.uploadTaskAttachment(
                    viewModel.getPortalName(),
                    "changes",
                    id!!,
                    file,
                    authToken
                )
            }

            else -> {
                viewModel.apiService.uploadTaskAttachment(
                    viewModel.getPortalName(),
                    file,
                    authToken
                )
            }
        }
    }
}
