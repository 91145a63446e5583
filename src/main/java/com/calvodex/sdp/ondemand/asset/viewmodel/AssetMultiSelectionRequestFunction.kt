/*
 * Given an OAuth token, builds and sends one asset update call for the bulk action chosen in the
 * view model. Any non-zero mode sends the comments string unchanged as the request input. Mode 0
 * builds a JSON body from the selected menu item and the picked options. The entity key falls back
 * to "asset" and the path name to "assets", except that a product change always uses both fixed
 * names. The caller gets back whatever updateAsset returns.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

class AssetMultiSelectionRequestFunction(private val viewModel: AssetMultiSelectionViewModel, private val comments: String?, private val requestId: String, private val mode: Int) :
    Function1<String, Any> {
    override fun invoke(oAuthToken: String): Any {
        val apiService: ApiService = viewModel.apiService
        val portalName = viewModel.portalName
        // Used as the URL path name, and "assets" is used when the product type has no plural
        // name.
        val requestIdName = viewModel.productTypeApiPluralName?:"assets"
        if (mode != 0) {
            // Here comments already holds the action's input data.
            return apiService.updateAsset(portalName, requestIdName, comments.orEmpty(), requestId, oAuthToken)
        }
        val entityName = viewModel.productTypeApiSingularName ?: "asset"
        // Build the JSON body for the selected bulk action
        val modifiedFields: String = when (viewModel.selectedPosition) {
            R.id.menuChangeDepartment -> {
                val selectedDepartment = viewModel.pickedOption1
                val jsonBody = mapOf(
                    entityName to mapOf(
                        "department" to mapOf("id" to selectedDepartment?.id),
                        "state_history_comments" to comments
                    )
                )
                // serializeNulls keeps the null values, so with nothing picked the body is
                // {"asset":{"department":{"id":null},"state_history_comments":null}} and not
                // {"asset":{"department":{}}}.
                GsonBuilder().serializeNulls().create().toJson(jsonBody)
            }
            R.id.menuChangeSite -> {
                val selectedSite = viewModel.pickedOption1
                // With a site id the default Gson is enough. Without one, "site" must be written
                // out as null, and that needs serializeNulls, because plain Gson would drop the
                // key and send {"asset":{}}.
                if (selectedSite?.id != null) {
                    val body = mapOf(
                        entityName to mapOf(
                            "site" to mapOf("id" to viewModel.pickedOption1?.id),
                        )
                    )
                    Gson().toJson(body)
                } else {
                    val body = mapOf(
                        entityName to mapOf(
                            "site" to null,
                        )
                    )
                    GsonBuilder().serializeNulls().create().toJson(body)
                }

            }
            R.id.menuChangeProduct -> {
                val selectedProductType = viewModel.pickedOption1
                val selectedProduct = viewModel.pickedOption2
                // The key is fixed to "asset" whatever entityName is. Plain Gson drops null ids,
                // so if no product is picked the body holds "product":{}.
                val body = mapOf(
                    "asset" to mapOf(
                        "product_type" to mapOf(
                            "id" to selectedProductType?.id
                        ),
                        "product" to mapOf(
                            "id" to selectedProduct?.id
                        )
                    )
                )
                Gson().toJson(body)
            }
            R.id.menuModifyState -> {
                // Each field that has a value becomes key -> {"id": id}. A field whose value is
                // not an SDPObjectFaFr still gets {"id":null}, which serializeNulls keeps. For
                // example, a state field picked with id X gives {"asset":{"state":{"id":X}}}.
                val fieldsMap = viewModel.modifyStateFieldsLiveData
                    .value.orEmpty()
                    .filter { (key, item) -> key != "retain_user_site" && item.defaultValue != null } // Skip retain_user_site and fields without a value
                    .mapValues { (_, item) ->
                        mapOf("id" to (item.defaultValue as? SDPObjectFaFr)?.id)

                    }.toMutableMap<String, Any?>()

                // Comments are added only when they are non-empty, so a blank comment never
                // overwrites the state history.
                if (comments.isNullOrEmpty().not()) fieldsMap["state_history_comments"] = comments
                val gson = GsonBuilder().serializeNulls().create()
                gson.toJson(mutableMapOf(entityName to fieldsMap))
            }
            else -> ""
        }
        // A product change always posts to the "assets" path, while every other action posts to
        // the product type's plural name.
        val id = if (viewModel.selectedPosition == R.id.menuChangeProduct) "assets" else  requestIdName

        return apiService.updateAsset(
            portalName,
            id,
            modifiedFields,
            requestId, oAuthToken
        )
    }
}
