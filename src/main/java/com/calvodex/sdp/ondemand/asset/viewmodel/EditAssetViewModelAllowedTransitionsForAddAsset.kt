/*
 * Sets up the add-asset form for a chosen product type. It fetches the type's module metadata,
 * then an id from its lifecycle or, failing that, its workflow. It loads the allowed transitions
 * for that id and rebuilds the fields from the first transition. Results pass through view-model
 * state: metaInfo, editAssetDetailsDraft, then loading and editAssetDetails. Each request waits
 * for the previous one, since each needs values fetched before it.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.asset.buildProductTypeFilterJson
import com.calvodex.sdp.ondemand.asset.buildProductTypeRequestJson
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import kotlin.coroutines.cancellation.CancellationException

/**
 * The stage must be a ProductType; any other value, null included, fails the cast, and the generic
 * handler below reports it as an error.
 */
internal suspend fun getAllowedTransitionsForAddAsset(viewModel: EditAssetViewModel, stage: SDPObjectFaFr?) {
    try {
        val selectedObject = stage as AssetProductTypeHierarchyResponse.ProductType
        // A new list copied from the current details collects the changes, and it is only
        // published by the assignment at the end.
        val added = ArrayList(viewModel.editAssetDetails.value.orEmpty())
        val pluralName = selectedObject.apiPluralName
        val metaInfo = viewModel.apiService.getModuleMetaInfo(
            viewModel.getPortalName(), pluralName, viewModel.getOAuthTokenFromIAM()
        ).metaInfo
        // Stored on the view model here and also passed to buildFormFields below.
        viewModel.metaInfo = metaInfo
        val filterComponent = buildProductTypeFilterJson(selectedObject.id, viewModel.selectedKey)
        val lifecycleDetails = viewModel.apiService.getLifecycleDetails(
            viewModel.getPortalName(), pluralName, filterComponent, viewModel.getOAuthTokenFromIAM()
        ).lifecycleDetails
        // Without an active, published lifecycle the product type's workflow is used instead.
        val transitionId =
            (lifecycleDetails?.takeIf { !it.inactive && it.isPublished }
                ?.id
                ?: viewModel.apiService.getWorkflowDetails(
                    viewModel.getPortalName(),
                    pluralName,
                    buildProductTypeRequestJson(selectedObject.id, viewModel.selectedKey),
                    viewModel.getOAuthTokenFromIAM()
                ).workFlowDetails?.id)

        viewModel.updateMandatoryFlags(added)
        // If neither the lifecycle nor the workflow yields an id, no transitions are fetched and
        // the draft keeps its old contents, but the list is still published.
        transitionId?.let {
            val payload = Gson().toJson(mapOf("id" to it))
            val allowedTransition = viewModel.apiService.getProductAllowedTransitions(
                viewModel.getPortalName(), pluralName, payload, viewModel.getOAuthTokenFromIAM()
            )
            viewModel.editAssetDetailsDraft.clear()
            viewModel.editAssetDetailsDraft.addAll(allowedTransition.transitions.orEmpty())
            // Only the first allowed transition shapes the form, and only when both its target
            // status and its mandatory fields are present.
            val targetStage = viewModel.editAssetDetailsDraft.getOrNull(0)?.toStage?.status
            val mandatoryFields = viewModel.editAssetDetailsDraft.getOrNull(0)?.mandatoryFields
            if (targetStage != null && mandatoryFields != null) {
                viewModel.buildFormFields(added, targetStage, mandatoryFields, metaInfo)
            }
        }

        viewModel.loading.value = false
        viewModel.editAssetDetails.value = added
    } catch (exception: CancellationException) {
        // Rethrown before the generic catch, which would otherwise swallow cancellation as an
        // error message.
        throw exception
    } catch (exception: Exception) {
        // On failure editAssetDetails keeps its previous value.
        viewModel.loading.value = false
        viewModel.messageEvent.value = viewModel.getError(exception).first
    }
}
