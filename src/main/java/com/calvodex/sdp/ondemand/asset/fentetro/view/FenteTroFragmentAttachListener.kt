/*
 * Sets callbacks on child fragments as they attach, with kind naming which class the untyped host
 * is cast to. Kind 0 casts to AddAuditActivity, 1 to AddNewlyIdentifiedAssetActivity, 2 to
 * FenteTroDetailActivity and 3 to FenteTroSiteDetailActivity. Kinds 4 to 6 cast to three asset
 * fragments, 7 to SelfFenteTroFormDialog, 8 to SelfAuditsActivity, and any other kind to
 * TechnicianAssetAuditsActivity. For each fragment type it recognises, it sets a listener or
 * dependency that routes back to the host through kind-numbered helpers. Callbacks are set only at
 * attach time, and fragments of other types are left untouched. A kind that does not match the
 * host throws at the cast.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.asset.fentetro.viewmodel.AddNewlyIdentifiedAssetViewModel
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.asset.model.OptionItemPickedDataHolder
import com.calvodex.sdp.ondemand.asset.view.AssetFieldOptionChooserFragment
import com.calvodex.sdp.ondemand.attachments.view.FileChooserBottomSheetFragment
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.solution.view.FilterChooserBottomSheet
import imageloader.LambdaDispatcher

class FenteTroFragmentAttachListener(val host: Any, val kind: Int) : FragmentOnAttachListener {
    override fun onAttachFragment(manager: FragmentManager, fragment: Fragment) {
        when (kind) {
            // Source choices go to AddAuditResultCallback kind 1. For option choosers,
            // pendingUploadId selects which view model value is preselected. For example,
            // "sub_state" passes viewModel.pendingObject, and an unknown id passes null.
            0 -> with(host as AddAuditActivity) {
                when (fragment) {
                    is FileChooserBottomSheetFragment -> fragment.onSourceSelected = { AddAuditResultCallback(this, 1).invoke(it) }
                    is AssetFieldOptionChooserFragment -> {
                        // Preselects the current value of the field being picked
                        val pickedItem = when (pendingUploadId) {
                            "user" -> viewModel.selectedObject
                            "sub_state" -> viewModel.pendingObject
                            "asset_audit_state" -> viewModel.auditState
                            else -> null
                        }
                        // The preselected item is also given to LambdaDispatcher with code 10,
                        // together with the picked value.
                        fragment.setItemPickedCallback(pickedItem) { LambdaDispatcher(10, pickedItem, this).invoke(it) }
                    }
                }
            }

            1 -> with(host as AddNewlyIdentifiedAssetActivity) {
                when (fragment) {
                    is FileChooserBottomSheetFragment -> fragment.onSourceSelected = NewlyIdentifiedAssetCallbacks(this, 5)
                    is AssetFieldOptionChooserFragment -> {
                        val model: AddNewlyIdentifiedAssetViewModel = viewModel
                        val position = selectedItemPosition
                        val list = model.assetDetails.value
                        // A detail is read only when selectedItemPosition is non-negative and the
                        // list has items; otherwise it is null and the !! below throws. Its
                        // default value becomes an id and name holder. A plain String "Laptop"
                        // gives a null id and the name "Laptop". An SDPObjectFaFr with a null name
                        // gives an empty name. Any other type gives no preselection.
                        val detail: EditAssetDetail? =
                            if (position >= 0 && !list.isNullOrEmpty()) list[position] else null
                        // Preselects the field's current default value
                        val pickedItem = when (val defaultValue = detail!!.defaultValue) {
                            is SDPObject -> OptionItemPickedDataHolder(defaultValue.id, defaultValue.name)
                            is SDPSiteObject -> OptionItemPickedDataHolder(defaultValue.id, defaultValue.name)
                            is String -> OptionItemPickedDataHolder(null, defaultValue)
                            is SDPObjectFaFr -> OptionItemPickedDataHolder(defaultValue.id, defaultValue.name ?: "")
                            else -> null
                        }
                        // Picks go to LambdaDispatcher code 11 along with the preselected item.
                        fragment.setItemPickedCallback(pickedItem) { LambdaDispatcher(11, pickedItem, this).invoke(it) }
                    }
                }
            }

            // FenteTroConfiguredSitesFragment gets FenteTroDetailCallback as its dependencies, and
            // MyAuditedAssetsFragment reloads through FenteTroDetailInitializer, both with kind 1.
            2 -> with(host as FenteTroDetailActivity){
                when(fragment) {
                    is FenteTroConfiguredSitesFragment -> fragment.dependencies = FenteTroDetailCallback(this, 1)

                    is MyAuditedAssetsFragment -> fragment.reloadCallback = FenteTroDetailInitializer(this, 1)
                }
            }

            // The mark-as-complete dialog's factory and both fragments' dismiss callbacks are
            // FenteTroSiteDetailCallback instances told apart by kinds 1, 2 and 3.
            // SearchAssetsFragment gets a lambda that wraps the instance, not the instance itself.
            3 -> with(host as FenteTroSiteDetailActivity){
                when(fragment) {
                    is AuditMarkAsCompleteDialog -> fragment.viewModelFactory = FenteTroSiteDetailCallback(this, 1)

                    is SearchAssetsFragment -> fragment.dismissCallback = { FenteTroSiteDetailCallback(this, 2).invoke(it) }

                    is PendingAssetsFragment -> fragment.dismissCallback = FenteTroSiteDetailCallback(this, 3)
                }
            }
            4 -> with(host as MyAuditedAssetsFragment){
                if (fragment is FilterChooserBottomSheet) {
                    // This filter always reports under the fixed key
                    // "audited_assets_search_filter" and ignores the sheet's key. Kind 5 and the
                    // last branch pass on the key the sheet supplies.
                    fragment.onFilterSelected = { position, _ -> FilterSelectionListener(this, 0).invoke("audited_assets_search_filter", position) }
                }
            }
            5 -> with(host as PendingAssetsFragment){
                if (fragment is FilterChooserBottomSheet) {
                    fragment.onFilterSelected = { position, key -> FilterSelectionListener(this, 1).invoke(key, position) }
                }
            }
            6 -> with(host as SearchAssetsFragment) {
                if (fragment is AssetFieldOptionChooserFragment) {
                    // The currently chosen user is passed as the preselected option.
                    fragment.setItemPickedCallback(
                        viewModel.selectedUser,
                        SearchAssetsObserver(this, 0)
                    )
                }
            }
            // Both chooser types route to SelfFenteTroFormObserver: kind 0 handles the source
            // choice, and kind 2 handles option picks, with viewModel.sdpObject preselected.
            7 -> with(host as SelfFenteTroFormDialog){
                when(fragment) {
                    is FileChooserBottomSheetFragment -> fragment.onSourceSelected = SelfFenteTroFormObserver(this, 0)

                    is AssetFieldOptionChooserFragment -> fragment.setItemPickedCallback(viewModel.sdpObject, SelfFenteTroFormObserver(this, 2))
                }
            }
            // When the form dialog is dismissed, ConcatAdapterProvider kind 1 is invoked and its
            // return value is discarded.
            8 -> with(host as SelfAuditsActivity) {
                when(fragment) {
                    is SelfFenteTroFormDialog -> fragment.dismissCallback = { ConcatAdapterProvider(this, 1).invoke() }
                }
            }
            else -> with(host as TechnicianAssetAuditsActivity){
                // Filter choices here go to FilterSelectionListener kind 2, with the key and
                // position arguments swapped into key-first order.
                if(fragment is FilterChooserBottomSheet)
                    fragment.onFilterSelected = { position, key -> FilterSelectionListener(this, 2).invoke(key, position) }

            }
        }
    }
}
