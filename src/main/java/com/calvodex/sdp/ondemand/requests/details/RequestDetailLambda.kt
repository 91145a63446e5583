/*
 * Holds the steps of the request detail Rx chains, with the integer type choosing which step an
 * instance runs on the previous step's value. Most branches take an OAuth token and return a
 * Single from the view model's apiService for the held request id. Branch 0 instead takes a
 * conversation list and chains a fetch of its first entry, and branch 3 takes the combined
 * details-and-summary object and attaches the latest conversation to it. Branches 2 and 5 start
 * three calls on the io scheduler and zip them, and branch 2 nests a RequestFilterLambda step to
 * fetch the template.
 */
package com.calvodex.sdp.ondemand.requests.details

import androidx.camera.core.processing.concurrent.b_2
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.change.detail.ResponseMapper
import com.calvodex.sdp.ondemand.conversation.model.ConversationResponse
import com.calvodex.sdp.ondemand.conversation.viewmodel.ConversationViewModel
import com.calvodex.sdp.ondemand.conversation.viewmodel.ConversationsRepository
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn
import io.reactivex.schedulers.Schedulers

/**
 * Rx steps of the request detail calls, picked by [type].
 */
class RequestDetailLambda(
    val viewmodel: RequestDetailViewmodel,
    val requestId: String,
    val type: Int
) : Function1<Any?, Any?> {

    /**
     * Inputs are cast unchecked, so a value of the wrong type for the chosen branch throws
     * ClassCastException.
     */
    override fun invoke(obj: Any?): Any? {
        when (type) {
            0 -> {
                val conversationResponse = obj as ConversationResponse
                val list = conversationResponse.conversations
                // A null or empty list throws NoSuchElementException instead of returning a
                // Single, and only the first conversation is followed up.
                if (list == null || list.isEmpty()) {
                    throw NoSuchElementException("No conversations available.")
                }
                val oAuthTokenGetter = viewmodel::getOauthTokenFromIAM
                val conversationId = list[0].id
                // Only a type of exactly NOTES, case-sensitive, is fetched as a note; every other
                // type uses the conversation call.
                val isNote = list[0].type == "NOTES"
                val singleMapped = if (isNote) {
                    val singleFetchNote = ConversationsRepository.fetchNote(viewmodel.apiService, viewmodel.portalName, oAuthTokenGetter, "requests", conversationId, requestId)
                    SingleMap(singleFetchNote, RxFunctionWrapper(ResponseMapper(20), 9))
                } else {
                    val request = viewmodel.requestLiveData.value
                    // Canceled or trashed requests are flagged for the conversation call
                    val isCanceledOrTrashed = request?.status?.internalName.equals("Canceled", ignoreCase = true) || request?.isTrashed == true
                    val singleFetchConversations = ConversationsRepository.fetchConversations(viewmodel.apiService, viewmodel.portalName, oAuthTokenGetter, conversationId, "requests", requestId, isCanceledOrTrashed)
                    SingleMap(singleFetchConversations, RxFunctionWrapper(ResponseMapper(21), 10))
                }
                return singleMapped
            }
            1 -> {
                val oAuthToken = obj as String
                val userDetails = AppDelegate.instance.userDetails
                val emailId = userDetails?.emailId ?: ""
                // The approval query asks for one row from index 0 whose owner email equals the
                // current user's email, or an empty string when there are no user details.
                val inputData = com.google.android.gms.internal.mlkit_common.a_2.n(
                    mutableMapOf(
                        "list_info" to mutableMapOf(
                            "start_index" to 0,
                            "row_count" to 1,
                            "search_criteria" to mapOf("field" to "owner.email_id", "condition" to "is", "value" to emailId)
                        )
                    ),
                    "toJson(...)"
                )
                return viewmodel.apiService.getRequestApprovals(viewmodel.portalName, requestId, inputData, oAuthToken)
            }
            2 -> {
                val oAuthToken = obj as String
                val requestDetails = viewmodel.apiService.getRequestDetails(viewmodel.portalName, requestId, oAuthToken)
                // The template step gets the token as its value argument, so in
                // RequestFilterLambda type 1 the request id arrives as id and the token as value.
                val templateMapper = RxFunctionWrapper(RequestFilterLambda(viewmodel, requestId, oAuthToken, 1), 15)
                val requestDetailsWithTemplate = SingleFlatMap(requestDetails, templateMapper)
                // Each of the three Singles subscribes on the io scheduler so they run
                // concurrently; zip emits only after all three succeed and fails on the first
                // error.
                val requestDetailsSingle = requestDetailsWithTemplate.subscribeOn(Schedulers.io())
                val fieldsPermissionSingle = viewmodel.apiService.getRequestFieldPermissions(viewmodel.portalName, requestId, oAuthToken).subscribeOn(Schedulers.io())
                val tableConfigurationSingle = viewmodel.apiService.getRequestTableConfiguration(viewmodel.portalName, requestId, oAuthToken).subscribeOn(Schedulers.io())
                val zipper = b_2(1)
                return Single.zip(requestDetailsSingle, fieldsPermissionSingle, tableConfigurationSingle, RxFunctionWrapper(zipper, 8))
            }
            3 -> {
                val detailAndSummaryResponse = obj as RequestDetailViewmodel.RequestDetailsAndSummaryResponse
                val latestConversationApi = viewmodel.getRequestLatestConversationApi(requestId)
                // SummaryResponseLambda type 0 stores the latest conversation into the shared
                // response object and emits Unit.
                val withLatestConversation = SingleMap(latestConversationApi, RxFunctionWrapper(SummaryResponseLambda(detailAndSummaryResponse, 0), 12))
                // Errors from the latest-conversation call are replaced by a value here, so the
                // chain still reaches the last map.
                val withErrorFallback = SingleOnErrorReturn(withLatestConversation, com.google.crypto.tink.signature.internal.a_2(26), null)
                // The last map ignores its input and emits the same response object, which holds
                // the latest conversation only when that call succeeded.
                return SingleMap(withErrorFallback, RxFunctionWrapper(SummaryResponseLambda(detailAndSummaryResponse, 1), 13))
            }
            4 -> {
                val oAuthToken = obj as String
                return viewmodel.apiService.getRequestFieldPermissions(viewmodel.portalName, requestId, oAuthToken)
            }
            5 -> {
                val oAuthToken = obj as String
                // Same three concurrent calls as type 2, but the details are zipped as returned,
                // with no template fetch.
                val requestDetailsSingle = viewmodel.apiService.getRequestDetails(viewmodel.portalName, requestId, oAuthToken).subscribeOn(Schedulers.io())
                val fieldsPermissionSingle = viewmodel.apiService.getRequestFieldPermissions(viewmodel.portalName, requestId, oAuthToken).subscribeOn(Schedulers.io())
                val tableConfigurationSingle = viewmodel.apiService.getRequestTableConfiguration(viewmodel.portalName, requestId, oAuthToken).subscribeOn(Schedulers.io())
                val zipper = b_2(2)
                return Single.zip(requestDetailsSingle, fieldsPermissionSingle, tableConfigurationSingle, RxFunctionWrapper(zipper, 11))
            }
            else -> {
                val oAuthToken = obj as String
                val listInfoJson = ConversationViewModel.buildListInfoJson(1, 1, false, true)
                return viewmodel.apiService.getConversations(viewmodel.portalName, "requests", requestId, listInfoJson, oAuthToken)
            }
        }
    }
}
