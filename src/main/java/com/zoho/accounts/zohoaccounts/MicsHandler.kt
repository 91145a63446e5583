/*
 * Sends authenticated JSON requests in the background without blocking the caller. Both methods
 * read the SDK's auth headers, skip the request unless an Authorization entry is present, then
 * call NetworkingUtil.getJson on the given URL. A single instance is kept in the companion object.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class MicsHandler : CoroutineScope {
    /**
     * One SupervisorJob is shared by every launch, so a failed child does not cancel the others.
     */
    private val job: Job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job + CoroutineExceptionHandler { _, _ -> }

    fun fetchAndStoreData(iamOAuth2SDKImpl: IAMOAuth2SDKImpl, fetchURL: String?) {
        launch {
            try {
                val headers = iamOAuth2SDKImpl.getAuthHeaders(null)
                if (!headers.containsKey("Authorization")) {
                    return@launch
                }
                // The request runs on Default while the launching coroutine, on IO, suspends in
                // await.
                val iamNetworkResponse = (async(Dispatchers.Default) {
                    val networkingUtil = NetworkingUtil.getInstance(null)
                        networkingUtil?.getJson(fetchURL, headers)
                    }).await()
            }
            catch (exception:Exception){
                // Failures are ignored; nothing waits on this result.
            }
        }
    }

    fun sendFeedbackForNotification(iamOAuth2SDKImpl: IAMOAuth2SDKImpl, feedbackURL: String?) {
        launch {
            val headers = iamOAuth2SDKImpl.getAuthHeaders(null)
            if (!headers.containsKey("Authorization")) {
                return@launch
            }
            // There is no try/catch here, unlike fetchAndStoreData, so a thrown request fails this
            // coroutine only; the scope's handler absorbs it and other launches still run.
            val iamNetworkResponse = async {
                // With no dispatcher given, async inherits IO from the scope; if getInstance
                // returns null, the response is null.
                NetworkingUtil.getInstance(null)?.getJson(feedbackURL, headers)
            }.await()

            // A null response skips this block entirely.
            withContext(Dispatchers.Main) {
                iamNetworkResponse?.let {
                    if (it.success) {
                        it.jsonResponse.has("status")
                    }
                }
            }
        }
    }


    companion object {
        private var instance: MicsHandler? = null


        fun getInstance(appContext: Context): MicsHandler {
            // DBHelper is initialised only on first creation; later calls ignore appContext.
            if (instance == null) {
                instance = MicsHandler()
                DBHelper.getInstance(appContext)
            }

            return instance!!
        }

    }
}
