/*
 * Offers two entry points. Each obtains an OAuth token from the supplied getter and flatMaps it
 * into an API call: fetchConversations through ConversationsFetchFunction, and fetchNote through
 * ApiRequestFunction with code 5. No scheduler is applied to the token call here, so the caller
 * chooses where it runs.
 */
package com.calvodex.sdp.ondemand.conversation.viewmodel

import com.calvodex.sdp.ondemand.apiservice.ApiService
import app.dispatch.ApiRequestFunction
import io.reactivex.Single

object ConversationsRepository {

    // ---------- Fetch Conversations ----------
    fun fetchConversations(
        apiService: ApiService,
        portalName: String,
        oAuthTokenGetter: () -> Single<String>,
        conversationId: String,
        module: String,
        moduleId: String,
        singleSource: Boolean,
    ): Single<*> {
        // The getter is invoked once per call, when the chain is built, and the request starts
        // only when the result is subscribed.
        return oAuthTokenGetter().flatMap(
            ConversationsFetchFunction(
                module = module,
                singleSource = singleSource,
                apiService = apiService,
                portalName = portalName,
                moduleId = moduleId,
                conversationId = conversationId
            )
        )
    }

    fun fetchNote(
        apiService: ApiService,
        portalName: String,
        oAuthTokenGetter: () -> Single<String>,
        module: String,
        noteId: String,
        moduleItemId: String,
    ): Single<*> {
        // The result is cast to Single; a non-Single result throws inside flatMap and becomes the
        // returned Single's error.
        return oAuthTokenGetter().flatMap { oAuthToken ->
            ApiRequestFunction(
                module,
                portalName,
                moduleItemId,
                noteId,
                5,
                apiService
            )(oAuthToken) as Single<*>
        }
    }
}
