/*
 * Builds the asset dashboard: a list of cards chosen from the user's permissions, where each card
 * opens an asset screen when tapped. When MSP is accessible, a customer view at the top shows the
 * current customer and opens a customer chooser bottom sheet. The chooser reports back through
 * onCustomerSelected or onCustomerIdSelected, because onCreate hands it this fragment as its
 * handler. The manage and add cards first need a selected, non-deleted customer; otherwise the
 * chooser opens with an operation string, and a valid choice then resumes that operation by
 * opening the scanner.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentOnAttachListener
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.fentetro.view.TechnicianAssetAuditsActivity
import com.calvodex.sdp.ondemand.asset.model.AssetSubModule
import com.calvodex.sdp.ondemand.databinding.LayoutAssetDashboardBinding
import com.calvodex.sdp.ondemand.msp.CustomerChooserBottomSheetFragment
import com.calvodex.sdp.ondemand.msp.CustomerSeeder
import com.calvodex.sdp.ondemand.msp.CustomersListResponse
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.msp.OnCustomerSelectionHandler
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.zoho.apptics.analytics.AppticsScreenTracker

class AssetDashboardFragment : BaseFragment(R.layout.layout_asset_dashboard),
    OnCustomerSelectionHandler,
    AssetDashboardAdapter.IDashboardInteraction {

    /**
     * Created lazily and kept for the fragment's whole lifetime, so it outlives each view; every
     * onViewCreated points the new recycler view at this same instance.
     */
    private val adapter: AssetDashboardAdapter by lazy {
        AssetDashboardAdapter(this)
    }

    /**
     * Non-null only between onViewCreated and onDestroyView; callers use safe calls, so callbacks
     * arriving after the view is gone do nothing.
     */
    var binding: LayoutAssetDashboardBinding? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases references to the destroyed view hierarchy.
        binding = null
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = LayoutAssetDashboardBinding.bind(view)
        // setupObservers exits early when binding is null, so the binding must be assigned before
        // this call.
        setupObservers()
        binding?.recyclerView?.adapter = adapter
        addInventoryDashboardModuleUiModelsToAdapter()
    }

    private fun setupObservers() {
        // Returning here leaves the whole method, so the LiveData observer below is also skipped
        // when there is no binding.
        with(binding ?: return) {
            if (MspUtils.isMspAccessible()) {
                mspCustomerView.visibility = View.VISIBLE
                mspCustomerView.bindCustomer(AppDelegate.getInstance().customer)
                mspCustomerView.setOnClickListener {
                    // A null operation means the chooser only switches the customer;
                    // onCustomerSelected then opens nothing.
                    showCustomerChooser(null)
                }
            } else {
                mspCustomerView.visibility = View.GONE
            }
        }
        // Rebinds the customer view when the customer changes; observing through viewLifecycleOwner
        // stops updates once the view is destroyed.
        AppDelegate.getInstance().customerLiveData.observe(viewLifecycleOwner) {
            binding?.mspCustomerView?.bindCustomer(AppDelegate.getInstance().customer)
        }
    }

    /**
     * With every permission the order is Manage, Add, All assets, Acknowledgements, Audits; with
     * only create and audit permission it is Add, then Audits.
     */
    private fun addInventoryDashboardModuleUiModelsToAdapter() {
        val list = mutableListOf<AssetDashboardUiModel>()
        if (PermissionHandler.canCreateInventory()) {
            AssetDashboardUiModel(
                AssetSubModule.ADD_ASSET_VIEW,
                getString(R.string.add_asset),
                R.drawable.add_asset_card_icon,
                getString(R.string.generate_qr_for_the_non_barcoded_assets_or_search_and_map_the_categories)
            ).apply(list::add)
        }
        if (PermissionHandler.isAssetViewPermitted()) {
            AssetDashboardUiModel(
                AssetSubModule.MANAGE_ASSET_VIEW,
                getString(R.string.manage_assets),
                R.drawable.manage_asset_card_icon,
                getString(R.string.unmap_transfer_replace_revoke_and_dispose_assets)
            ).apply {
                // Inserting at index 0 places Manage ahead of Add, which was appended earlier.
                list.add(0, this)
            }
            AssetDashboardUiModel(
                AssetSubModule.ALL_ASSETS_VIEW,
                getString(R.string.all_assets),
                R.drawable.all_assets_card_icon,
                getString(R.string.find_out_all_your_assets)
            ).apply {
                list.add(this)
            }
            AssetDashboardUiModel(
                AssetSubModule.ACKNOWLEDGEMENTS,
                getString(R.string.acknowledgements),
                R.drawable.requests_card_icon,
                getString(R.string.find_out_all_your_assets_waiting_for_your_acknowledgement)
            ).apply {
                list.add(this)
            }
        }
        // A missing permissions object or any null along the chain counts as not permitted.
        val hasFenteTroViewPermission = PermissionHandler.getPermissions()
            ?.generalSettings?.assetOptions?.hasFenteTroViewPermission == true
        if (hasFenteTroViewPermission) {
            AssetDashboardUiModel(
                AssetSubModule.ASSET_AUDITS,
                getString(R.string.asset_audits),
                R.drawable.sdp_main_assets,
                getString(R.string.find_out_all_the_audit_requests_raised_by_administrator)
            ).apply {
                list.add(this)
            }
        }
        // Replaces the adapter's contents with the whole list on each call.
        adapter.submitList(list)
    }

    fun showCustomerChooser(performOperation: String?) {
        // The tag lookup stops repeated taps from stacking several sheets; a sheet is shown only
        // when none with this tag is currently added.
        val bottomSheetFragmentByTag =
            childFragmentManager.findFragmentByTag(CUSTOMER_BOTTOM_SHEET_TAG)
        if (bottomSheetFragmentByTag == null || bottomSheetFragmentByTag.isAdded.not()) {
            CustomerChooserBottomSheetFragment.newInstance(
                performOperation, performOperation == null
            ).show(childFragmentManager, CUSTOMER_BOTTOM_SHEET_TAG)
        }
    }

    /**
     * Manage and add run the same checks in the same order: if a customer must still be chosen,
     * the chooser opens carrying the operation; if the customer is deleted, a toast is shown;
     * otherwise the scanner opens.
     */
    override fun onAssetSelected(assetDashboardUiModel: AssetDashboardUiModel) {
        when (assetDashboardUiModel.subModuleType) {
            AssetSubModule.MANAGE_ASSET_VIEW -> {
                if (MspUtils.isCustomerSelectionRequired(AppDelegate.getInstance().customerId)) {
                    showCustomerChooser("perform_operation_manage_asset")
                } else if (MspUtils.isDeleted(AppDelegate.getInstance().customer)) {
                    showToastFromResource(R.string.customer_status_deleted_message)
                } else {
                    openAssetsScanner(true)
                }
            }

            AssetSubModule.ADD_ASSET_VIEW -> {
                if (MspUtils.isCustomerSelectionRequired(AppDelegate.getInstance().customerId)) {
                    showCustomerChooser("perform_operation_add_asset")
                } else if (MspUtils.isDeleted(AppDelegate.getInstance().customer)) {
                    showToastFromResource(R.string.customer_status_deleted_message)
                } else {
                    openAssetsScanner(false)
                }
            }

            AssetSubModule.ALL_ASSETS_VIEW -> {
                Intent(activity, AllAssetsActivity::class.java).apply {
                    startActivity(this)
                }
            }

            AssetSubModule.ACKNOWLEDGEMENTS -> {
                Intent(activity, AssetAcknowledgmentListActivity::class.java).apply {
                    startActivity(this)
                }
            }

            AssetSubModule.ASSET_AUDITS -> {
                Intent(activity, TechnicianAssetAuditsActivity::class.java).apply {
                    startActivity(this)
                }
            }
        }
    }

    private fun openAssetsScanner(isScanAsset: Boolean) {
        Intent(activity, AssetsScannerActivity::class.java).apply {
            // Manage passes true and add passes false, so the scanner can tell the two flows
            // apart.
            putExtra("is_scan_asset", isScanAsset)
            startActivity(this)
        }
    }

    /**
     * These checks apply only to operation-driven choices: the default customer and deleted
     * customers are rejected with a toast. A plain header change (null) or an unrecognised
     * operation string opens nothing.
     */
    override fun onCustomerSelected(customer: CustomersListResponse.Customer, performOperation: String?) {
        if (performOperation != null) {
            if (customer.id == CustomerSeeder.defaultCustomer.id) {
                showToastFromResource(R.string.customer_default_message)
                return
            } else if (MspUtils.isDeleted(customer)) {
                showToastFromResource(R.string.customer_status_deleted_message)
                return
            }
        }
        if (performOperation == "perform_operation_add_asset") {
            openAssetsScanner(false)
        } else if (performOperation == "perform_operation_manage_asset") {
            openAssetsScanner(true)
        }
    }

    override fun onCustomerIdSelected(performOperation: String?) {
        // Only an operation-driven choice shows the default-customer message; a plain customer
        // change is ignored.
        if (performOperation != null) {
            showToastFromResource(R.string.customer_default_message)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Screens are tracked by the runtime class's simple name.
        AppticsScreenTracker.attachScreen(this::class.java.simpleName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Hands the customer chooser its selection callback when it is attached
        childFragmentManager.addFragmentOnAttachListener(
            FragmentOnAttachListener { _, fragment ->
                if (fragment is CustomerChooserBottomSheetFragment) {
                    fragment.selectionHandler = this
                }
            }
        )
        // The listener is registered before this call, so a chooser that the child fragment
        // manager re-creates from saved state during super.onCreate still gets its handler.
        super.onCreate(savedInstanceState)
    }

    override fun onDetach() {
        super.onDetach()
        // Closes the tracking started in onAttach, stamped with the current wall-clock time.
        AppticsScreenTracker.detachScreen(System.currentTimeMillis())
    }

    companion object {
        /**
         * Shared by the lookup and show calls in showCustomerChooser, so an open sheet can be
         * found again.
         */
        private const val CUSTOMER_BOTTOM_SHEET_TAG = "customer_bottom_sheet_tag"
    }
}
