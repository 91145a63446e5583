/*
 * Asks the view model's API service for an entity's asset templates.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

internal suspend fun EditAssetViewModel.fetchAssetTemplates(authToken: String, entityName: String) =
    apiService.getAssetTemplates(portalName, entityName, authToken)
