package com.calvodex.sdp.ondemand.asset.fentetro.viewmodel

import android.app.Application
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.utils.MetaInfoCoroutinesRepository

// Builds one of the view model's dependencies, chosen by providerIndex:
// 0 = meta info repository, 1 = API service, otherwise the database manager.
class AddNewlyIdentifiedAssetDependencyProvider(
    val viewModel: AddNewlyIdentifiedAssetViewModel,
    val providerIndex: Int
): () -> Any{
    /**
     * Returns Any, so each caller must cast the result back to the type its index produces; a
     * mismatched index fails only at the cast.
     */
    override fun invoke(): Any {
        return when(providerIndex){
            0 -> {
                // Built from the view model's lazily held apiService and the database manager that
                // this provider gives for any other index.
                MetaInfoCoroutinesRepository(
                    viewModel.apiService,
                    AddNewlyIdentifiedAssetDependencyProvider(viewModel, 2).invoke() as DatabaseManager,
                    viewModel::getOAuthTokenFromIAM,
                    viewModel.portalName
                )
            }
            1 -> {
                ApiService.create(viewModel.appDelegate.getBaseUrl())
            }
            else -> {
                // The non-null assertion throws if getDatabase returns null, so database failure
                // surfaces here rather than later.
                DatabaseManager.getDatabase(viewModel.getApplication<Application>())!!
            }
        }
    }
}
