/*
 * Holds many small conversion functions, chosen by caseIndex. Most cast the input to one response
 * type and read a field. Some wrap the input in Optional or a conversation type, some turn JSON or
 * text into strings, and some only pass Unit along or consume an error. An input of the wrong type
 * for its index throws at the cast, and any other index treats the input as a
 * PurchaseOrderMetaInfoResponse.
 */
package com.calvodex.sdp.ondemand.change.detail

import com.google.firebase.installations.FirebaseInstallations
import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeDetailResponse
import com.calvodex.sdp.ondemand.change.model.ChangeDownTimeListResponse
import com.calvodex.sdp.ondemand.conversation.model.BaseConversationResponse
import com.calvodex.sdp.ondemand.conversation.model.ConversationDetailResponse
import com.calvodex.sdp.ondemand.conversation.model.NoteDetailsResponse
import com.calvodex.sdp.ondemand.dashboard.requestsummary.TotalCountForFiltersResponse
import com.calvodex.sdp.ondemand.dashboard.task.TotalCountForTaskFiltersResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderMetaInfoResponse
import com.calvodex.sdp.ondemand.requests.details.RequestSummaryResponse
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntity
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntityType
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.model.UserIsVipResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.BaseNotification
import com.calvodex.sdp.ondemand.utils.toStringOrNull
import java.util.Locale
import java.util.Optional

class ResponseMapper(private val caseIndex: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                p1 as ChangeListResponse.Change.Role
                p1.user.name
            }
            1 -> {
                val responseList = p1 as Array<*>
                // Expects the zipped result array of the change detail sources, whose first entry
                // must be the ChangeDetailResponse.
                responseList.toList()[0] as ChangeDetailResponse
            }
            // The element itself must be non-null, and a null result from toStringOrNull becomes
            // an empty string.
            2 -> (p1 as JsonElement?)!!.toStringOrNull().orEmpty()
            3 -> {
                p1 as ChangeListResponse.Change.Service
                p1.name
            }

            4 -> {
                p1 as ChangeDownTimeListResponse.Downtime.ServiceToBeDown
                p1.name
            }

            5 -> {
                p1 as ChangeDownTimeListResponse.Downtime.ConfigurationItem
                p1.name
            }
            6 -> {
                p1 as NoteDetailsResponse
                p1.note
            }
            7 -> {
                p1 as ConversationDetailResponse
                p1.notification
            }
            8 -> {
                // A null input fails the cast before Optional.of, so these cases never yield an
                // empty Optional.
                Optional.of(p1 as TotalCountForFiltersResponse)
            }
            9 -> {
                Optional.of(p1 as TotalCountForTaskFiltersResponse)
            }
            10 -> {
                // Passes a Unit completion through; any other value fails the cast.
                p1 as Unit
                Unit
            }
            11 -> {
                p1 as RequestListResponse.Request
                p1.id
            }
            12 -> (p1 as JsonElement?)!!.toStringOrNull().orEmpty()
            13 -> {
                p1 as Throwable
                // Any error leads to deleting the Firebase installation. The returned task is not
                // waited on, and the error itself is dropped.
                FirebaseInstallations.getInstance().delete()
                Unit
            }
            14 -> {
                p1 as Throwable
                Unit
            }
            15 -> {
                p1 as RequestListResponse.Request.UdfData
                // Prefers the display value, then the raw value, and falls back to an empty string
                // when both are null.
                p1.displayValue ?: p1.value ?: ""
            }
            16 -> {
                p1 as MetaInfoResponse
                p1.requestMetainfo
            }
            17 -> {
                p1 as UserIsVipResponse
                // A null isUserVip or a null flag both give false.
                p1.isUserVip?.isVipUser == true
            }
            18 -> {
                Optional.of(p1 as JsonElement)
            }
            19 -> {
                p1 as Unit
                Unit
            }
            20 -> {
                p1 as NoteDetailsResponse.Note
                // Notes here, and notifications in case 21, are wrapped in the shared
                // BaseConversationResponse type.
                BaseConversationResponse.NotesDetail(p1)
            }
            21 -> {
                p1 as ConversationDetailResponse.Notification
                BaseConversationResponse.ConversationDetail(p1)
            }
            22 -> {
                val requestShareEntity = p1 as RequestShareEntity
                // && binds tighter than ||, so this is true for technicians only when entityId is
                // all_technician, and true for every requester or org-role entity whatever its id.
                // A technician with any other id gives false.
                requestShareEntity.entityType == RequestShareEntityType.TECHNICIANS && requestShareEntity.entityId == "all_technician" || requestShareEntity.entityType == RequestShareEntityType.REQUESTERS
                        || requestShareEntity.entityType == RequestShareEntityType.ORG_ROLES
            }

            23 -> {
                p1 as BaseNotification.Attachment
                // The attachment id must be set, or the !! throws.
                p1.id!!
            }

            24 -> {
                Optional.of(p1 as RequestSummaryResponse)
            }

            25 -> {
                p1 as AssetDetailResponse.Asset
                p1.name
            }

            26 -> {
                p1 as Unit
                Unit
            }
            27 -> {
                p1 as Pair<*, *>
                // Takes the pair's first value as a string, with null giving an empty string; a
                // non-string first value fails the cast.
                p1.first as String? ?: ""
            }

            28 -> {
                // Lower-cases the whole text, then capitalises its first character in the default
                // locale, so "hELLO wORLD" becomes "Hello world".
                return (p1 as String).lowercase(Locale.getDefault())
                    .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
            }
            else -> {
                p1 as PurchaseOrderMetaInfoResponse
                p1.metainfo
            }
        }
    }
}
