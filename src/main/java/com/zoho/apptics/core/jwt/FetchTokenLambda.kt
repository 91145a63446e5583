/*
 * Requests a fresh token as a suspend function of a coroutine scope. It builds a JSON body from
 * the platform name and the data processor's anonymous id, passes it to the generator's
 * callFetchTokenApi, and yields the response's token field on success or null on failure.
 */
package com.zoho.apptics.core.jwt

import com.zoho.apptics.core.getAppticsDataProcessor
import com.zoho.apptics.core.getAppticsPlatformName
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal class FetchTokenLambda(private val generator: FreshTokenGenerator) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? {
        val requestBody = JSONObject()
        requestBody.put("appversionid", generator.context.getAppticsPlatformName())
        requestBody.put("aaid", generator.context.getAppticsDataProcessor().anonymousId)
        return generator.callFetchTokenApi(requestBody).run {
            if (success) data.optString("token") else null
        }
    }
}
