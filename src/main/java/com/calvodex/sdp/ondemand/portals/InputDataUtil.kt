package com.calvodex.sdp.ondemand.portals

import com.google.gson.Gson

/**
 * Builds the JSON body for the portal list request.
 *
 * @return A JSON string in the format
 *         `{"list_info":{"start_index":1,"row_count":100,"filter_by":{"view_type":"SDP"}}}`
 */
fun buildListInfoJson(): String = buildMap<String, Any> {
    put(
        key = "list_info",
        value = buildMap<String, Any> {
            // The server is asked for only the first 100 portals, starting at index 1; any portals
            // past that are not requested.
            put("start_index", 1)
            put("row_count", 100)
            // Restricts the list to portals whose view type is SDP.
            put("filter_by", mapOf("view_type" to "SDP"))
        }
    )
}.let { Gson().toJson(it) }
