/*
 * Turns an OAuth token into the Single that loads a conversation. For the requests module, unless
 * singleSource is set, it runs the detail and links calls concurrently and zips their results
 * through ResponseMerger(2). Any other module, or singleSource set to true, makes only the detail
 * call and maps its response with ResponseMapper(7).
 */
package com.calvodex.sdp.ondemand.conversation.viewmodel

import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.change.detail.ResponseMapper
import app.dispatch.ResponseMerger
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class ConversationsFetchFunction(
    private val module: String,
    private val singleSource: Boolean,
    private val apiService: ApiService,
    private val portalName: String,
    private val moduleId: String,
    private val conversationId: String,
) : (Any) -> Single<*>
{

    override fun invoke(oauthTokenRaw: Any): Single<*> {
        val oauthToken = oauthTokenRaw as String

        // For requests, both lists are loaded in parallel and combined into one result
        return if (module == "requests" && !singleSource) {
            val notesSingle = apiService.getConversationDetail(
                portalName,
                module,
                moduleId,
                conversationId,
                oauthToken
            ).subscribeOn(Schedulers.io())

            val linkedSingle = apiService.getConversationLinks(
                portalName,
                module,
                moduleId,
                conversationId,
                oauthToken
            ).subscribeOn(Schedulers.io())

            // zip emits only once both calls succeed; if either fails, the combined Single fails.
            // A null from the merger fails it through the !! check.
            Single.zip(notesSingle, linkedSingle, io.reactivex.functions.BiFunction<Any, Any, Any> { first, second -> ResponseMerger(2)(first, second)!! })
        } else {
            apiService.getConversationDetail(
                portalName,
                module,
                moduleId,
                conversationId,
                oauthToken
            ).map(ResponseMapper(7))
        }
    }
}
