/*
 * Shows one asset's detail items in a swipe-to-refresh list and opens an acknowledgement form
 * dialog on request. The view model is scoped to the host activity, so it outlives this fragment's
 * view. The view observes two of its streams through one observer class. Swipe refresh and results
 * from launched activities go to the same refresh listener type. The asset id must be in the
 * arguments before the view is created, and the form dialog is found in the child fragment manager
 * by a fixed tag.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.adapter.AssetDetailsAdapter
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetDetailsViewModel
import com.calvodex.sdp.ondemand.databinding.LayoutAssetDetailsPagerItemDetailsBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment

class AssetDetailsFragment : BaseFragment(R.layout.layout_asset_details_pager_item_details),
    AssetDetailsAdapter.OnItemClickListener {

    /**
     * Non-null only between onViewCreated and onDestroyView; the `!!` uses throw outside that
     * window.
     */
    var binding: LayoutAssetDetailsPagerItemDetailsBinding? = null
    val viewModel: AssetDetailsViewModel by activityViewModels { AssetDetailsViewModelProvider(this, 0)() as ViewModelProvider.Factory }
    lateinit var assetId: String
    val adapter = AssetDetailsAdapter(this)
    var pendingAcknowledgment: AssetDetailsSupplier? = null
    /**
     * Registered as a property initializer because the result API needs registration before the
     * fragment is started.
     */
    internal val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        AssetDetailsRefreshListener(this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Added before super.onCreate so a form dialog restored with the child fragments after
        // recreation still gets its onDismiss hook. The lambda is not saved with the dialog, so it
        // has to be set again on every attach.
        childFragmentManager.addFragmentOnAttachListener { fragmentManager, fragment ->
            if (fragment is AssetAcknowledgementFormDialog) {
                // Its dismissal after a submitted acknowledgment runs the pending one (type 1).
                fragment.onDismiss = { AssetDetailsViewModelProvider(this, 1)() }
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = LayoutAssetDetailsPagerItemDetailsBinding.bind(view)
        // A missing id fails fast here rather than later in the observers or the form.
        assetId = arguments?.getString("asset_id")
            ?: throw IllegalArgumentException("Asset Id cannot be null.")
        // Both observers share one class; the trailing 0 or 1 tells them which of the two live
        // data streams they are handling.
        // (0 is the load state, 1 the detail items, as the observer reads them.)
        viewModel.assetDetailsLiveData.observe(viewLifecycleOwner, AssetDetailsStateObserver(this, 1))
        viewModel.detailsLoadState.observe(viewLifecycleOwner, AssetDetailsStateObserver(this, 0))
        binding!!.swipeRefresh.setOnRefreshListener(AssetDetailsRefreshListener(this))
        binding!!.recyclerView.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the binding does not outlive the destroyed view.
        binding = null
    }

    fun showAcknowledgmentForm(acknowledgmentId: String, showProgressIndicator: Boolean) {
        // Avoid stacking a second form when one is already shown
        val fragment = childFragmentManager.findFragmentByTag(acknowledgmentFormFragmentTag)
        // A fragment can still be found by tag while it is not added, for example during removal,
        // so that case also shows a new form.
        if (fragment == null || !fragment.isAdded) {
            AssetAcknowledgementFormDialog.newInstance(
                assetId,
                acknowledgmentId,
                showProgressIndicator
            ).show(
                childFragmentManager,
                acknowledgmentFormFragmentTag
            )
        }
    }

    companion object {
        const val acknowledgmentFormFragmentTag = "asset_acknowledgment_form_tag"
    }
}
