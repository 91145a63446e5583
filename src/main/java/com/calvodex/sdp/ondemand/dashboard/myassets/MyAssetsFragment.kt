/*
 * Shows a dashboard widget listing at most three of the user's assets from MyAssetsViewModel, with
 * a "view more" link when there are more. onViewCreated binds the layout and observes the
 * pagination state, which toggles the loading, error and list views, and the asset list, which
 * fills the adapter. refreshAssets starts a load, and the adapter calls back into
 * updateAcknowledgement and onReportIssue for per-asset actions. The binding is only valid between
 * onViewCreated and onDestroyView.
 */
package com.calvodex.sdp.ondemand.dashboard.myassets

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.adapter.MyAssetsAdapter
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.view.AssetAcknowledgementFormDialog
import com.calvodex.sdp.ondemand.asset.viewmodel.MyAssetsViewModel
import com.calvodex.sdp.ondemand.dashboard.DashboardClickAction
import com.calvodex.sdp.ondemand.dashboard.DashboardFragment
import com.calvodex.sdp.ondemand.databinding.FragmentMyAssetsBinding
import com.calvodex.sdp.ondemand.requests.templates.view.RaiseRequestActivity
import com.calvodex.sdp.ondemand.utils.BaseFragment

class MyAssetsFragment : BaseFragment(R.layout.fragment_my_assets),
    MyAssetsAdapter.Companion.IMyAssetInteraction {

    /**
     * Set in onViewCreated and cleared in onDestroyView; the !! accesses rely on observers being
     * tied to viewLifecycleOwner, so they never run without a view.
     */
    var binding: FragmentMyAssetsBinding? = null
    /**
     * Filled either by an attached child fragment implementing DashboardClickAction or by the
     * parent-fragment fallback in onCreate; while null, tapping "view more" does nothing.
     */
    var dashboardRef: DashboardClickAction? = null
    private val viewModel by viewModels<MyAssetsViewModel>()
    private lateinit var myAssetsAdapter: MyAssetsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so child fragments restored during super.onCreate also
        // pass through this listener.
        childFragmentManager.addFragmentOnAttachListener { fragmentManager, fragment ->
            if (fragment is DashboardClickAction) {
                this.dashboardRef = fragment
            }
        }
        // A submitted acknowledgement form reloads the widget's assets (FragmentAttachDispatcher kind 8).
        childFragmentManager.addFragmentOnAttachListener(app.actions.FragmentAttachDispatcher(this, 8))
        super.onCreate(savedInstanceState)
        // On the home dashboard, "view more" opens the full list through the host's launcher.
        if (dashboardRef == null) (parentFragment as? DashboardFragment)?.let { dashboardRef = DashboardClickAction(it, 0) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentMyAssetsBinding.bind(view)
        binding!!.tvViewmore.setOnClickListener {
            dashboardRef?.invoke()
        }
        binding!!.rvMyAssets.layoutManager = LinearLayoutManager(requireContext())
        // The adapter reports row actions back to this fragment through IMyAssetInteraction.
        myAssetsAdapter = MyAssetsAdapter(MyAssetsAdapter.ViewType.NO_CARD_VIEW, this)
        binding!!.rvMyAssets.adapter = myAssetsAdapter
        viewModel.paginationState.observe(viewLifecycleOwner) {
            when (it.status) {
                PaginationStatus.RUNNING -> {
                    binding!!.loading.root.visibility = View.VISIBLE
                    binding!!.errorMessage.root.visibility = View.GONE
                    binding!!.rvMyAssets.visibility = View.GONE
                    binding!!.tvViewmore.visibility = View.GONE
                }

                // tvViewmore is left as is here because the assets observer decides its
                // visibility.
                PaginationStatus.SUCCESS -> {
                    binding!!.loading.root.visibility = View.GONE
                    binding!!.errorMessage.root.visibility = View.GONE
                    binding!!.rvMyAssets.visibility = View.VISIBLE

                }

                // All three cases show the state's own message and image in the shared error view.
                PaginationStatus.FAILED,
                PaginationStatus.NO_NETWORK,
                PaginationStatus.EMPTY -> {
                    binding!!.loading.root.visibility = View.GONE
                    binding!!.errorMessage.root.visibility = View.VISIBLE
                    binding!!.errorMessage.text.text = it.message
                    binding!!.errorMessage.image.setImageResource(it.imageRes)
                    binding!!.rvMyAssets.visibility = View.GONE
                    binding!!.tvViewmore.visibility = View.GONE
                }
                PaginationStatus.LOGOUT -> {
                    binding!!.loading.root.visibility = View.GONE
                    binding!!.errorMessage.root.visibility = View.GONE
                    binding!!.rvMyAssets.visibility = View.GONE
                    binding!!.tvViewmore.visibility = View.GONE
                    showLogoutDialog(it.message)
                }
                else -> {}
            }
        }
        viewModel.assets.observe(viewLifecycleOwner) {
            if (it != null) {
                // Only the first three assets are listed here; the rest are reached via "view more".
                if (it.size > 3) {
                    val partialList = it.subList(0, 3)
                    myAssetsAdapter.submitList(partialList)
                    binding!!.tvViewmore.visibility = View.VISIBLE
                } else {
                    binding!!.tvViewmore.visibility = View.GONE
                    myAssetsAdapter.submitList(it)
                }

            }
        }
        // Any customer change redraws every bound row without reloading the asset list.
        AppDelegate.getInstance().customerLiveData.observe(viewLifecycleOwner) {
            myAssetsAdapter.notifyDataSetChanged()
        }
        // The ViewModel outlives the view, so a recreated view with an existing state reuses the
        // loaded data instead of requesting it again.
        if (viewModel.paginationState.value == null) {
            refreshAssets()
        }

    }

    fun refreshAssets() {
        // Skips the call while a request is already running, so repeated refreshes don't overlap;
        // each accepted call restarts from startIndex 1.
        if (viewModel.paginationState.value != PaginationNetworkState.RUNNING)
            viewModel.getMyAssets(startIndex = 1)
    }

    override fun updateAcknowledgement(
        assetId: String,
        acknowledgmentId: String,
        showDialog: Boolean
    ) {
        val fragment = childFragmentManager.findFragmentByTag(ASSET_ACKNOWLEDGMENT_FORM_FRAGMENT)
        // The tag lookup keeps rapid taps from stacking several acknowledgement dialogs; note the
        // dialog receives the inverse of showDialog.
        if (fragment == null || !fragment.isAdded) {
            AssetAcknowledgementFormDialog.newInstance(assetId, acknowledgmentId, !showDialog)
                .show(childFragmentManager, ASSET_ACKNOWLEDGMENT_FORM_FRAGMENT)
        }
    }

    override fun onReportIssue(asset: AssetDetailResponse.Asset) {
        // msp_customer_id may be null when the user details, site or customer are missing.
        startActivity(Intent(requireContext(), RaiseRequestActivity::class.java).apply {
            putExtra("asset_name", asset.name)
            putExtra("asset_detail", asset)
            putExtra("add_request_from_asset_detail", true)
            putExtra(
                "msp_customer_id",
                AppDelegate.getInstance().userDetails?.site?.customer?.id
            )
        })
    }

    companion object {
        private const val ASSET_ACKNOWLEDGMENT_FORM_FRAGMENT = "asset_acknowledgment_form_tag"
    }
}
