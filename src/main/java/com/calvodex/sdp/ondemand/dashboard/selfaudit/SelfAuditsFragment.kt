/*
 * Shows the user's pending self audits as a dashboard card with at most three rows, loaded as page
 * 1 from the pending-audits endpoint through AuditAssetsViewModel. The view model's networkState
 * drives which of loading, error, list and "view more" is visible, while its assetsList trims the
 * rows to three and decides whether "view more" appears. Tapping a row opens a
 * SelfFenteTroFormDialog for that asset, and the attach listener registered in onCreate makes its
 * dismissal reload the list. The first load starts only while networkState has no value, so a
 * recreated view reuses the view model's state.
 */
package com.calvodex.sdp.ondemand.dashboard.selfaudit

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AuditAssetListAdapter
import com.calvodex.sdp.ondemand.asset.fentetro.view.SelfFenteTroFormDialog
import com.calvodex.sdp.ondemand.asset.fentetro.viewmodel.AssetListType
import com.calvodex.sdp.ondemand.asset.fentetro.viewmodel.AuditAssetsViewModel
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.dashboard.DashboardClickAction
import com.calvodex.sdp.ondemand.dashboard.DashboardFragment
import com.calvodex.sdp.ondemand.databinding.FragmentMyAssetsBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment

class SelfAuditsFragment : BaseFragment(R.layout.fragment_my_assets),
    AuditAssetListAdapter.IAssetListInteraction {

    /**
     * Can be set from outside before onCreate; otherwise onCreate fills it from a
     * DashboardFragment parent, and if neither applies the "view more" tap does nothing.
     */
    var viewMoreListener: DashboardClickAction? = null
    /**
     * Bound in onViewCreated; the observers use it with !! and rely on being tied to
     * viewLifecycleOwner.
     */
    var binding : FragmentMyAssetsBinding? = null
    private val viewModel: AuditAssetsViewModel by viewModels()

    /**
     * Built once per fragment instance and reattached to each new RecyclerView; row clicks come
     * back to this fragment.
     */
    private val listAdapter by lazy { AuditAssetListAdapter(4, this) }

    // Reloads the pending self audits unless a load is already in progress.
    fun refreshPendingAudits() {
        // Any state other than RUNNING, including no value yet, starts a fresh page 1 request.
        if (viewModel.networkState.value != PaginationNetworkState.RUNNING) {
            viewModel.getAssetsListApi(
                AssetListType.PENDING_SELF_AUDIT,
                "/assets/_my_pending_asset_audits",
                1,
                siteId = null
            )
        }
    }

    /**
     * Expand toggles are ignored in this card.
     */
    override fun onExpandToggle(position: Int) {

    }

    override fun onAssetClick(asset: AssetDetailResponse.Asset) {
        // showNow commits synchronously, so a second quick tap finds the tagged dialog already
        // added and does not open another.
        if ((childFragmentManager.findFragmentByTag(FRAGMENT_VIEW_TAG))?.isAdded != true) {
            getAssetIdDialogFragment(asset.id).showNow(childFragmentManager, FRAGMENT_VIEW_TAG)
        }
    }

    /**
     * The asset id travels in the arguments bundle under "asset_id", so it is still there if the
     * dialog is recreated.
     */
    private fun getAssetIdDialogFragment(assetId: String) = SelfFenteTroFormDialog().apply {
        arguments = bundleOf(
            "asset_id" to assetId
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs for each fragment attached to the child manager; only SelfFenteTroFormDialog
        // instances are hooked.
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            when (fragment) {
                is SelfFenteTroFormDialog -> {
                    // On dismissal, page 1 is requested again so the card reflects the audit just
                    // handled; unlike refreshPendingAudits, this does not check for a running
                    // load.
                    fragment.dismissCallback = {
                        viewModel.getAssetsListApi(
                            AssetListType.PENDING_SELF_AUDIT,
                            "/assets/_my_pending_asset_audits",
                            1,
                            siteId = null
                        )
                    }
                }
            }
        }
        // The attach listener is registered before super.onCreate so that a
        // SelfFenteTroFormDialog restored by the child fragment manager during state restoration
        // still gets its submit and snackbar callbacks; registering after would leave a restored
        // dialog without them.
        super.onCreate(savedInstanceState)
        // On the home dashboard, "view more" opens the self audits through the host's launcher.
        if (viewMoreListener == null) (parentFragment as? DashboardFragment)?.let { viewMoreListener = DashboardClickAction(it, 1) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentMyAssetsBinding.bind(view)
        binding!!.countText.text = getString(R.string.title_pending_self_audits)
        binding!!.tvViewmore.setOnClickListener {
            viewMoreListener?.invoke()
        }
        binding!!.rvMyAssets.layoutManager = LinearLayoutManager(requireContext())
        binding!!.rvMyAssets.adapter = listAdapter

        viewModel.networkState.observe(viewLifecycleOwner) {
            when (it.status) {
                PaginationStatus.RUNNING -> {
                    binding!!.loading.root.isVisible = true
                    binding!!.errorMessage.root.isVisible = false
                    binding!!.rvMyAssets.isVisible = false
                    // "View more" stays hidden until the assetsList observer finds more than three
                    // items.
                    binding!!.tvViewmore.isVisible = false
                }

                // Leaves "view more" as the assetsList observer last set it.
                PaginationStatus.SUCCESS -> {
                    binding!!.loading.root.isVisible = false
                    binding!!.errorMessage.root.isVisible = false
                    binding!!.rvMyAssets.isVisible = true
                }

                // An empty result is shown like a failure, with the message text and image carried
                // by the state.
                PaginationStatus.FAILED, PaginationStatus.NO_NETWORK, PaginationStatus.EMPTY -> {
                    binding!!.loading.root.isVisible = false
                    binding!!.errorMessage.root.isVisible = true
                    binding!!.errorMessage.text.text = it.message
                    binding!!.errorMessage.image.setImageResource(it.imageRes)
                    binding!!.rvMyAssets.isVisible = false
                    binding!!.tvViewmore.isVisible = false
                }

                // Hides everything and hands the state's message to showLogoutDialog.
                PaginationStatus.LOGOUT -> {
                    binding!!.loading.root.isVisible = false
                    binding!!.errorMessage.root.isVisible = false
                    binding!!.rvMyAssets.isVisible = false
                    binding!!.tvViewmore.isVisible = false
                    showLogoutDialog(it.message)
                }

                else -> {}
            }
        }

        viewModel.assetsList.observe(viewLifecycleOwner) {
            it?.let {
                // For example, 5 pending audits show indices 0 to 2 with "view more" visible,
                // while exactly 3 show all three with it hidden.
                if (it.size > 3) {
                    listAdapter.submitList(it.subList(0, 3))
                    binding!!.tvViewmore.isVisible = true
                } else {
                    binding!!.tvViewmore.isVisible = false
                    listAdapter.submitList(it)
                }
            }

        }

        // After a configuration change the view model already holds a state, so no second fetch
        // starts.
        if (viewModel.networkState.value == null) {
            viewModel.getAssetsListApi(
                AssetListType.PENDING_SELF_AUDIT,
                "/assets/_my_pending_asset_audits",
                1,
                siteId = null
            )
        }
    }

    companion object {
        /**
         * The same tag is used to look the dialog up and to show it.
         */
        private const val FRAGMENT_VIEW_TAG = "self_audit_form_dialog"
    }
}
