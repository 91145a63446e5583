/*
 * Shows a dashboard card with the pending clarification count, switching between loading, error
 * and summary views as the view model's network state changes. onViewCreated binds the layout,
 * observes countState, wires the details button to open PendingClarificationListActivity, and
 * requests the count only when no state exists yet. Results from that activity are passed to
 * SwitchCallback. The binding is valid only between onViewCreated and onDestroyView.
 */
package com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.dashboard.DashboardFragment
import com.calvodex.sdp.ondemand.dashboard.mypendingtasks.SwitchCallback
import com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.viewmodel.PendingClarificationSummaryViewModel
import com.calvodex.sdp.ondemand.databinding.FragmentPendingClarificationSummaryBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment

class PendingClarificationSummaryFragment : BaseFragment(R.layout.fragment_pending_clarification_summary) {

    var dashboardInterface: DashboardFragment.IDashBoardInterface? = null
    /**
     * Set in onViewCreated and cleared in onDestroyView, so the !! uses below assume the view
     * exists.
     */
    var binding: FragmentPendingClarificationSummaryBinding? = null

    val viewModel by viewModels<PendingClarificationSummaryViewModel>()

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is started.
     */
    internal val activityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { SwitchCallback(this, 6).onActivityResult(it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentPendingClarificationSummaryBinding.bind(view)

        // Tied to the view lifecycle, so updates stop before onDestroyView nulls the binding.
        viewModel.countState.observe(viewLifecycleOwner) {
            handleSummaryNetworkState(it)
        }

        binding!!.moreDetails.setOnClickListener {
            // Ignores taps until the view model has posted any state.
            if (viewModel.countState.value != null) {
                activityLauncher.launch(android.content.Intent(requireContext(), PendingClarificationListActivity::class.java))
            }
        }

        // Load the count only once; a restored view reuses the existing state
        if (viewModel.countState.value == null) {
            viewModel.getPendingClarificationCount()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun handleSummaryNetworkState(networkState: NetworkState?) {
        binding!!.run {
            // A null state or status returns early and leaves every view as it is.
            when (networkState?.status ?: return) {
                Status.SUCCESS -> {
                    lottieLoading.root.visibility = GONE
                    lottieErrorView.root.visibility = GONE
                    pendingClarificationSummaryLayout.visibility = VISIBLE

                    // The number comes from the view model's pendingCount, not from the network
                    // state.
                    count.text = viewModel.pendingCount.toString()
                }

                Status.RUNNING -> {
                    lottieLoading.root.visibility = VISIBLE
                    lottieErrorView.root.visibility = GONE
                    pendingClarificationSummaryLayout.visibility = GONE
                }

                else -> {
                    // Any status other than SUCCESS or RUNNING shows the error view with the
                    // state's message and image.
                    lottieLoading.root.visibility = GONE
                    pendingClarificationSummaryLayout.visibility = GONE

                    lottieErrorView.root.visibility = VISIBLE
                    lottieErrorView.message.text = networkState.message
                    lottieErrorView.icon.setImageResource(networkState.imageRes)

                    // LOGOUT also shows the error view, then opens the logout dialog.
                    if (networkState.status == Status.LOGOUT)
                        showLogoutDialog(networkState.message)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment does not keep the destroyed view alive.
        binding = null
    }
}
