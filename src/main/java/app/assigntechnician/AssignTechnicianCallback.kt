/*
 * Builds the body for assigning a technician, a group and optionally a site to the view model's
 * request, then sends it through the view model's API service. It acts as a function from an OAuth
 * token to the service call's result. The body is rebuilt from the view model's current selection
 * on each call.
 */
package app.assigntechnician

import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.requests.assigntechnician.viewmodel.AssignTechnicianViewModel

class AssignTechnicianCallback(
    val viewModel: AssignTechnicianViewModel,
    val includeSite: Boolean,
) : (String) -> Any? {
    override fun invoke(oAuthToken: String): Any = viewModel.apiService.assignRequestTechnician(
        viewModel.portalName,
        viewModel.requestId,
        run {
            val groupId = viewModel.sdpObject?.id
            val technicianId = viewModel.selectedTechnicianId
            val siteId = viewModel.site?.id
            // A group id of null or "-1" gives "group": null, so no group id is sent.
            val body = mapOf(
                "request" to mutableMapOf<String, Any?>(
                    "technician" to technicianId.takeIf { it != null }?.let { mapOf("id" to technicianId) },
                    "group" to groupId.takeIf { it != null && it != "-1" }
                        ?.let { mapOf("id" to groupId) },
                ).apply {
                    // The "site" key is present only when includeSite is set, and then it is
                    // written as null if no site is chosen.
                    if (includeSite) {
                        this["site"] = siteId.takeIf { it != null }?.let { mapOf("id" to siteId) }
                    }
                },
            )
            // serializeNulls keeps the null entries as explicit JSON nulls instead of dropping
            // them, e.g. {"request":{"technician":null,"group":null}} when nothing is chosen.
            GsonBuilder().serializeNulls().create().toJson(body)
        },
        oAuthToken,
    )

}
