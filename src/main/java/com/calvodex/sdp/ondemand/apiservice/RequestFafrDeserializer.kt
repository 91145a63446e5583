/*
 * Builds a RequestFafrResponse from raw JSON. It parses list_info into ListInfo and the fafr array
 * into RequestFafr objects, then sorts those rules into three lists by event. It also sets a flag
 * that is true only when the app is not an MSP client portal and some rule carries an
 * execute_scripts action.
 */
package com.calvodex.sdp.ondemand.apiservice

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestFafrResponse
import java.lang.reflect.Type

class RequestFafrDeserializer : JsonDeserializer<RequestFafrResponse> {
    override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): RequestFafrResponse {
        val root = element!!.asJsonObject
        val listInfoType = object : TypeToken<RequestFafrResponse.ListInfo>() {}.type
        // A new default Gson is used here instead of context, so adapters registered on the
        // calling Gson are not applied to ListInfo or RequestFafr.
        val listInfo: RequestFafrResponse.ListInfo = Gson().fromJson(root["list_info"] as JsonObject, listInfoType)
        val onFieldChangeScripts = ArrayList<RequestFafrResponse.RequestFafr>()
        val onFormLoadScripts = ArrayList<RequestFafrResponse.RequestFafr>()
        val onFormSubmitScripts = ArrayList<RequestFafrResponse.RequestFafr>()
        val requestFafrListType = object : TypeToken<ArrayList<RequestFafrResponse.RequestFafr>>() {}.type
        val requestFafrs: ArrayList<RequestFafrResponse.RequestFafr> = Gson().fromJson(root["fafr"] as JsonArray, requestFafrListType)
        // The search stops at the first rule with at least one action holding an execute_scripts
        // key. For example, rules [A: [{hide}], B: [{execute_scripts}]] give true, unless
        // isMspClientPortal forces false.
        val isScriptExists: Boolean = !AppDelegate.instance.isMspClientPortal && requestFafrs.find { it.actions.find { action -> action.has("execute_scripts") } != null } != null
        for (requestFafr in requestFafrs) {
            // A rule whose event matches none of the three names goes into no list, though it
            // still counts toward isScriptExists. Each list keeps the order of the array.
            when (requestFafr.event) {
                "on_form_load" -> onFormLoadScripts.add(requestFafr)
                "on_field_change" -> onFieldChangeScripts.add(requestFafr)
                "on_form_submit" -> onFormSubmitScripts.add(requestFafr)
            }
        }
        // The lists are passed in the order submit, load, change, which is the reverse of how they
        // are declared above, so keep this order matched to the constructor.
        return RequestFafrResponse(listInfo, isScriptExists, onFormSubmitScripts, onFormLoadScripts, onFieldChangeScripts)
    }
}
