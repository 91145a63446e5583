/*
 * Maps an OAuth token to one of three API calls for the selected field, chosen by fieldOperation.
 * It returns the call's result as Any for the caller to cast.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import com.google.gson.Gson

class QuickModifyApiFunction(
    private val model: RequestListQuickModifyBottomsheetViewModel,
    private val selectedFieldId: String,
    private val fieldOperation: Int
) :
    (String) -> Any {

    override fun invoke(oAuthToken: String): Any {
        // Operation 0 fetches priorities, 1 fetches technicians with a paging body, and any other
        // value calls getRequestTechnician with null where that body would go.
        return when (fieldOperation) {
            0 -> {
                model.apiService.getRequestPriorities(
                    model.portalName,
                    selectedFieldId,
                    oAuthToken,
                )
            }

            1 -> {
                val techniciansListInput =
                    mapOf(
                        "list_info" to mapOf(
                            "start_index" to 1,
                            "row_count" to 100
                        )
                    )

                // Gson turns this into {"list_info":{"start_index":1,"row_count":100}}, which asks
                // for one page of 100 rows starting at index 1.
                val filteredInput = Gson().toJson(techniciansListInput)
                model.apiService.getTechnicians(
                    model.portalName,
                    selectedFieldId,
                    filteredInput,
                    oAuthToken,
                )
            }

            else -> model.apiService.getRequestTechnician(
                model.portalName,
                selectedFieldId,
                null,
                oAuthToken
            )
        }
    }

}
