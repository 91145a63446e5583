// CoroutineLiveData and DiskLruCache are internal to their libraries.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.dispatch

import android.content.Intent
import android.graphics.Bitmap
import android.view.View

import androidx.lifecycle.CoroutineLiveData

import coil3.disk.DiskLruCache
import coil3.transform.Transformation

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.activities.ShortcutRedirectionActivity
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.need_info.view.AddApprovalCommentReplyBottomSheetFragment
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.asset.viewmodel.AddProductViewModel
import com.calvodex.sdp.ondemand.baseactivity.ActivityResultCallback2
import com.calvodex.sdp.ondemand.change.detail.ResponseMapper
import com.calvodex.sdp.ondemand.change.detail.stages.ChangeRolesFragment
import com.calvodex.sdp.ondemand.change.detail.stages.ChangeStageDetailsFragment
import com.calvodex.sdp.ondemand.change.history.ChangeStatusCommentFragment
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse.Change
import com.calvodex.sdp.ondemand.change.model.ChangeTemplateFieldItem
import com.calvodex.sdp.ondemand.change.model.ChangeTemplateFieldItem.FieldType
import com.calvodex.sdp.ondemand.dashboard.DashboardViewModel
import com.calvodex.sdp.ondemand.dashboard.announcement.AnnouncementsWidgetFragment
import com.calvodex.sdp.ondemand.dashboard.announcement.AnnouncementsWidgetViewmodel
import com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.view.PendingClarificationListActivity
import com.calvodex.sdp.ondemand.msp.CustomerDetailsResponse
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestUdfReferenceEntity
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.addrequest.view.RequesterSubFieldsInfoBottomSheet
import com.calvodex.sdp.ondemand.requests.checklist.view.AssociateChecklistActivity
import com.calvodex.sdp.ondemand.requests.checklist.view.ChecklistTemplateDetailsActivity
import com.calvodex.sdp.ondemand.requests.checklist.viewmodel.AssociateChecklistViewModel
import com.calvodex.sdp.ondemand.requests.checklist.viewmodel.ChecklistTemplateViewmodel
import com.calvodex.sdp.ondemand.requests.checklist.viewmodel.RequestChecklistDetailViewmodel
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntity
import com.calvodex.sdp.ondemand.requests.details.share.view.RequestShareFragment
import com.calvodex.sdp.ondemand.requests.listing.RequestListDynamicFieldViewModel
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse
import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse
import com.calvodex.sdp.ondemand.requests.notes.AddNotesBottomSheetFragment
import com.calvodex.sdp.ondemand.requests.properties.viewmodel.RequestPropertiesViewModel
import com.calvodex.sdp.ondemand.requests.resolution.RequestResolutionActivity
import com.calvodex.sdp.ondemand.utils.DynamicShortcuts
import com.calvodex.sdp.ondemand.utils.MessageReporter
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.asStringOrNull
import com.calvodex.sdp.ondemand.utils.getJsonElementOrNull
import com.calvodex.sdp.ondemand.utils.getJsonObjectOrNull
import com.calvodex.sdp.ondemand.utils.getStringOrNull
import com.calvodex.sdp.ondemand.utils.valueOrDefault

import app.api.dispatch.RxFunctionAdapter

import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.schedulers.Schedulers

import java.util.Optional

import kotlin.jvm.internal.Ref

/**
 * Function that runs one of several callback bodies, chosen by [caseId].
 * [instance] is the object the chosen body works on.
 */
class ResultDispatcher(
    @JvmField val instance: Any?,
    @JvmField val caseId: Int
) : Function1<Any?, Any?> {

    /**
     * Case 27 lands here. It builds a new service with ApiService.create() and asks for request
     * meta info. The portal name comes from AppDelegate rather than from a view model. p1 must be
     * the String token, or the cast throws ClassCastException.
     */
    private fun fetchWithOAuthToken(p1: Any?): Any? {
        val token = p1 as String
        val viewModel = instance as RequestListDynamicFieldViewModel
        return ApiService.create().getRequestMetaInfo(AppDelegate.getInstance().getPortalName(), token)
    }

    /**
     * Chooses a body by caseId and casts p1 and instance to the types that body expects, so a
     * wrong pairing fails at the cast with ClassCastException. Any caseId without its own branch,
     * such as 13 or 100, falls into the else branch, which treats instance as a
     * RequestResolutionActivity. Branches that only cause side effects return Unit. The others
     * return a Single, a String, a Boolean or the mutated template.
     */
    override fun invoke(p1: Any?): Any? = when (caseId) {
        0 -> {
            val token = p1 as String
            val viewModel = instance as AssociateChecklistViewModel
            val apiService = viewModel.lazy.value as ApiService
            // The request id is asserted non-null, so a view model without one throws
            // NullPointerException before any call is built.
            apiService.associateChecklists(
                viewModel.portalName,
                viewModel.requestId!!,
                run {
                    // Only checklists whose isSelected flag is set go into the body. If the
                    // LiveData holds no value, this is null and the !! on the next line throws.
                    // For example, selected ids 5 and 9 serialize to
                    // {"checklists":[{"checklist_template":{"id":5}},{"checklist_template":{"id":9}}]},
                    // and no selection gives {"checklists":[]}.
                    val selectedChecklists = viewModel.checklists.value?.filter { it.isSelected }
                    val wrapped = mutableListOf<Map<String, Any?>>()
                    selectedChecklists!!.forEach { wrapped.add(mapOf("checklist_template" to mapOf("id" to it.id))) }
                    Gson().toJson(mapOf("checklists" to wrapped))
                },
                token
            )
        }

        1 -> {
            val token = p1 as String
            val viewModel = instance as ChecklistTemplateViewmodel
            // Each read goes through the same lazy, so both calls share one
            // service instance once it has been created.
            // This view model holds the request id in templateId and the template id in
            // templateName, as its own template-details call reads them.
            val apiService1 = viewModel.lazy.value as ApiService
            // Each call subscribes on the io scheduler, so the two requests can run at the same
            // time once zip subscribes to both.
            val call = apiService1.getRequestChecklistDetails(viewModel.portalName, viewModel.templateId!!, viewModel.templateName!!, token).subscribeOn(Schedulers.io())
            val apiService2 = viewModel.lazy.value as ApiService
            val call2 = apiService2.getRequestChecklistAllowedValues(viewModel.portalName, viewModel.templateId!!, token).subscribeOn(Schedulers.io())
            // zip emits only after both calls succeed, handing both results to the adapter built
            // around ResponseMerger(0). If either call fails, the zipped Single fails with that
            // error.
            Single.zip(call, call2, RxFunctionAdapter(ResponseMerger(0), 18))
        }

        2 -> {
            val token = p1 as String
            val viewModel = instance as RequestChecklistDetailViewmodel
            // The three checklist requests share the view model's portal and request id. The first
            // one also takes the checklist id.
            val call = viewModel.apiService.getRequestChecklist(viewModel.portalName, viewModel.requestId, viewModel.checklistId, token).subscribeOn(Schedulers.io())
            val call2 = viewModel.apiService.getRequestChecklistAllowedValues(viewModel.portalName, viewModel.requestId, token).subscribeOn(Schedulers.io())
            val call3 = viewModel.apiService.getRequestChecklistLinks(viewModel.portalName, viewModel.requestId, token).subscribeOn(Schedulers.io())
            // The combined Single succeeds only when all three calls succeed. The first error ends
            // it.
            Single.zip(call, call2, call3, RxFunctionAdapter(ResponseHandler(viewModel, 0), 19))
        }

        3 -> {
            val token = p1 as String
            val viewModel = instance as RequestPropertiesViewModel
            // Same meta info call as case 27, but here the portal name is read from the view
            // model.
            ApiService.create().getRequestMetaInfo(viewModel.portalName, token)
        }

        4 -> {
            val bitmap = p1 as Bitmap
            val resultRef = instance as Ref.ObjectRef<Bitmap>
            val w = 450.0f
            // The ratio of width to height decides which side is pinned to 450 px, and the other
            // side is scaled to keep the shape. Both results are truncated by toInt.
            val ratio: Float = bitmap.width.toFloat() / bitmap.height.toFloat()
            var targetWidth: Int
            var targetHeight: Int
            // A landscape 1200x800 bitmap has ratio 1.5, so it becomes 450x300. A portrait 600x900
            // bitmap has ratio about 0.667, so it becomes 300x450. A square has ratio 1, which is
            // not greater than 1, so it takes the else branch and becomes 450x450.
            if (ratio > 1) {
                targetWidth = w.toInt()
                targetHeight = (w / ratio).toInt()
            } else {
                targetHeight = w.toInt()
                targetWidth = (w * ratio).toInt()
            }
            // Smaller images are enlarged to the same bound. A very thin source, such as 2000x1,
            // truncates the short side to 0, and createScaledBitmap rejects a zero size with
            // IllegalArgumentException.
            val resized = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
            // The scaled bitmap is handed back through the shared ref, not as the return value, so
            // the caller reads resultRef.element after invoking.
            resultRef.element = resized
        }

        5 -> {
            (instance as CoroutineLiveData<Any?>).value = p1
            Unit
        }

        6 -> {
            (instance as DiskLruCache).hasJournalErrors = true
            Unit
        }

        7 -> {
            val transform = p1 as Transformation
            val count = instance as Ref.IntRef
            "${count.element++}:${transform.cacheKey}"
        }

        8 -> {
            val response: NetworkState = p1 as NetworkState
            val activity: ShortcutRedirectionActivity = instance as ShortcutRedirectionActivity
            // Each status branch sets the visibility of all four views, so the screen state
            // depends only on the latest status.
            when (response?.status) {
                Status.SUCCESS -> {
                    // Shortcuts are refreshed and every view is hidden before redirectShortcut
                    // runs.
                    DynamicShortcuts.refreshShortcuts(activity)
                    activity.binding.lottieView.visibility = View.GONE
                    activity.binding.textView.visibility = View.GONE
                    activity.binding.secondButton.visibility = View.GONE
                    activity.binding.firstButton.visibility = View.GONE
                    activity.redirectShortcut()
                }

                Status.RUNNING -> {
                    activity.binding.lottieView.visibility = View.VISIBLE
                    // The animation started here is cancelled again in the failure branch.
                    activity.binding.lottieView.playAnimation()
                    activity.binding.textView.visibility = View.GONE
                    activity.binding.firstButton.visibility = View.GONE
                    activity.binding.secondButton.visibility = View.GONE
                }

                // Logout, no network, empty and generic failure all take the same
                // path, which shows the response message through showError.
                Status.LOGOUT, Status.NO_NETWORK, Status.EMPTY, Status.FAILED -> {
                    activity.binding.lottieView.visibility = View.GONE
                    activity.binding.lottieView.cancelAnimation()
                    activity.binding.textView.visibility = View.VISIBLE
                    activity.binding.firstButton.visibility = View.GONE
                    // The second button is the only button shown after a failure, next to the
                    // message text.
                    activity.binding.secondButton.visibility = View.VISIBLE
                    activity.binding.textView.text = response.message
                }

                // A null status leaves every view as it was.
                null -> {}
            }
            Unit
        }

        9 -> {
            val messageReporter = p1 as MessageReporter
            // requireContext throws IllegalStateException if the fragment is not attached when the
            // report arrives.
            messageReporter.report((instance as AddApprovalCommentReplyBottomSheetFragment).requireContext())
            Unit
        }

        10 -> {
            val favoritedSDPObject = p1 as SDPObjectFaFr
            // Two favourites match only when both id and name are equal. The earlier cast lets
            // instance.name compile without another cast.
            favoritedSDPObject.id == (instance as SDPObjectFaFr).id && favoritedSDPObject.name == instance.name
        }

        11 -> {
            val token = p1 as String
            val viewModel = instance as AddProductViewModel
            // Case 11 returns the product meta info Single unsubscribed, leaving scheduling to the
            // caller.
            viewModel.apiService.getAssetProductMetaInfo(viewModel.portalName, token)
        }

        12 -> {
            val productType = p1 as AssetProductTypeHierarchyResponse.ProductType?
            productType?.id == (instance as AssetProductTypeHierarchyResponse.ProductType?)?.id
        }

        16 -> {
            val token = p1 as String
            val viewModel = instance as DashboardViewModel
            val portalName = viewModel.portalName
            // Without the request tab, a ready Optional.empty Single stands in, so the three-way
            // zip below always has three sources.
            val requestListApi: Single<*> = if (PermissionHandler.hasRequestTab()) {
                val customerId = AppDelegate.getInstance().getCustomerId()
                // The customer filter is sent only for a valid customer id. Otherwise the filter
                // argument is null.
                val filter = if (MspUtils.isValidCustomerId(customerId)) {
                    Gson().toJson(
                        mapOf(
                            "list_info" to mapOf(
                                "search_criteria" to mapOf(
                                    "field" to "customer.id",
                                    "value" to customerId,
                                    "condition" to "EQ"
                                )
                            )
                        )
                    )
                } else null
                // The count response is passed through the ResponseMapper(8) adapter before it
                // reaches zip.
                SingleMap(
                    (viewModel.syncHelper.value as ApiService).getTotalCountForFilters(portalName, filter, token),
                    ActivityResultCallback2(ResponseMapper(8), 20)
                )
            } else Single.just(Optional.empty<Any>())
            val requestListCall = requestListApi.subscribeOn(Schedulers.io())

            // Pending approvals are fetched for every user, whatever their permissions.
            val assetListApi = (viewModel.syncHelper.value as ApiService)
                .getMyPendingApprovals(viewModel.portalName, token)
                .subscribeOn(Schedulers.io())

            val tasksPortalName = viewModel.portalName
            // Non-technicians get an empty placeholder instead of the task count call.
            val assignedRequestListApi: Single<*> = if (!PermissionHandler.isTechnicianUser()) {
                Single.just(Optional.empty<Any>())
            } else {
                // requireNotNull throws IllegalArgumentException when there is no technician info
                // or its technicianid is null.
                val ownerID = requireNotNull(PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid).toLong()
                val searchCriteria = ArrayList<Map<String, Any?>>()
                searchCriteria.add(
                    mapOf(
                        "value" to "true",
                        "condition" to "is",
                        "field" to "status.in_progress",
                        "logical_operator" to "and"
                    )
                )
                searchCriteria.add(
                    mapOf(
                        "field" to "owner.id",
                        "value" to ownerID,
                        "logical_operator" to "and",
                        "condition" to "eq"
                    )
                )
                // This criterion uses "values" with an array, so a task matches any of the three
                // listed modules.
                searchCriteria.add(
                    mapOf(
                        "field" to "module",
                        "values" to arrayOf("Request", "General", "Change"),
                        "logical_operator" to "and",
                        "condition" to "is"
                    )
                )
                val customerId = AppDelegate.getInstance().getCustomerId()
                // The list ends with three criteria, or four when a valid customer id adds the
                // site customer filter.
                if (MspUtils.isValidCustomerId(customerId)) {
                    searchCriteria.add(
                        mapOf(
                            "field" to "site.customer.id",
                            "condition" to "is",
                            "value" to customerId,
                            "logical_operator" to "and"
                        )
                    )
                }
                val body = mapOf("list_info" to mapOf("search_criteria" to searchCriteria))
                // serializeNulls keeps null map values in the JSON as explicit nulls instead of
                // dropping their keys.
                val builder = GsonBuilder()
                builder.serializeNulls()
                val filter = org.reactivestreams.OutlinedCalls.toJson(builder, body, "toJson(...)")
                // The task count passes through the ResponseMapper(9) adapter, mirroring the
                // request count path.
                SingleMap(
                    (viewModel.syncHelper.value as ApiService).getTaskTotalCount(tasksPortalName, filter, token),
                    ActivityResultCallback2(ResponseMapper(9), 21)
                )
            }
            val assignedRequestListCall = assignedRequestListApi.subscribeOn(Schedulers.io())

            // zip waits for all three sources. The placeholder Singles succeed at once, so they
            // never hold up or fail the result.
            Single.zip(requestListCall, assetListApi, assignedRequestListCall, ActivityResultCallback2(ResponseHandler(viewModel, 1), 19))
        }

        18 -> {
            val token = p1 as String
            val viewModel = instance as AnnouncementsWidgetViewmodel
            val listInfoMap: MutableMap<String, Any> = mutableMapOf()
            // Together with row_count 4 and descending from_date, this asks for the four most
            // recent announcements.
            listInfoMap["start_index"] = 1
            listInfoMap["row_count"] = 4
            listInfoMap["sort_field"] = "from_date"
            listInfoMap["sort_order"] = "desc"
            val customerId = AppDelegate.getInstance().getCustomerId()
            if (MspUtils.isValidCustomerId(customerId)) {
                // The customer match has a child that also admits announcements whose
                // is_customer_segmented is false, joined with "or".
                listInfoMap["search_criteria"] = mapOf(
                    "field" to "customer.id",
                    "condition" to "is",
                    "logical_operator" to "and",
                    "value" to customerId,
                    "children" to arrayOf(
                        mapOf(
                            "field" to "is_customer_segmented",
                            "condition" to "eq",
                            "value" to false,
                            "logical_operator" to "or"
                        )
                    )
                )
            }
            // toMap takes a read-only copy of the builder map before it is wrapped under
            // list_info.
            val map = mapOf("list_info" to listInfoMap.toMap())
            val strMap = com.google.gson.Gson().toJson(map)
            ApiService.create().getAnnouncements(viewModel.portalName, token, strMap)
        }

        21 -> {
            val customer = p1 as CustomerDetailsResponse
            (instance as TemplateDetailResponse).run {
                // Case 21 copies the customer from the details response into the template's
                // requestTemplate and returns the same template object, now mutated.
                requestTemplate.customer = customer.customer
                this
            }
        }

        22 -> {
            (p1 as RequestUdfReferenceEntity).id == (instance as AddRequestDataItem?)?.id
        }

        25 -> {
            val messageReporter = p1 as MessageReporter
            // Same reporting path as case 9, with the share fragment's context, which also needs
            // the fragment to be attached.
            messageReporter.report((instance as RequestShareFragment).requireContext())
            Unit
        }

        26 -> {
            val entityToUnshare = p1 as RequestShareEntity
            // Only an entity with both the same entityId and the same entityType counts as the one
            // to unshare.
            entityToUnshare.entityId == (instance as RequestShareEntity).entityId && entityToUnshare.entityType == instance.entityType
        }

        27 -> fetchWithOAuthToken(p1)
        else -> {
            (instance as RequestResolutionActivity).firstResultLauncher.launch(p1 as Intent)
            Unit
        }
    }
}
