/*
 * Shows the approval summary card on the dashboard. onViewCreated binds the layout and shows or
 * hides the three output views based on PermissionHandler.isAssetViewType. The waiting-input
 * layout is visible in both cases. The binding exists only between onViewCreated and
 * onDestroyView.
 */
package com.calvodex.sdp.ondemand.dashboard.approvalsummary

import android.os.Bundle
import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.dashboard.DashboardFragment
import com.calvodex.sdp.ondemand.databinding.FragmentApprovalSummaryBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.PermissionHandler

/**
 * Represents the approval summary in the dashboard screen
 */
class ApprovalSummaryFragment : BaseFragment(R.layout.fragment_approval_summary) {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so the fragment keeps no views after they
     * are destroyed.
     */
    private var binding: FragmentApprovalSummaryBinding? = null
    /**
     * Must be assigned before it is read, or it throws UninitializedPropertyAccessException.
     */
    lateinit var dashboardInterface: DashboardFragment.IDashBoardInterface

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentApprovalSummaryBinding.bind(view)
        val viewBinding = binding!!
        // The asset view type hides all three outputs.
        if (PermissionHandler.isAssetViewType) {
            viewBinding.firstOutput.visibility = View.GONE
            viewBinding.secondOutput.visibility = View.GONE
            viewBinding.thirdOutput.visibility = View.GONE
            viewBinding.waitingInputLayout.visibility = View.VISIBLE
        } else {
            viewBinding.firstOutput.visibility = View.VISIBLE
            viewBinding.secondOutput.visibility = View.VISIBLE
            viewBinding.thirdOutput.visibility = View.VISIBLE
            viewBinding.waitingInputLayout.visibility = View.VISIBLE
        }
    }

    companion object

}
