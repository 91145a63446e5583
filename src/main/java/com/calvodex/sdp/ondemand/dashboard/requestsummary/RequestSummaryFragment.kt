/*
 * Hosts the filter-count list. When its view is created, it binds the layout and attaches the
 * lazily built adapter with a vertical linear layout. A tapped filter is stored as the app-wide
 * request filter before the dashboard is asked to navigate.
 */
package com.calvodex.sdp.ondemand.dashboard.requestsummary

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.dashboard.DashboardFragment
import com.calvodex.sdp.ondemand.databinding.FragmentRequestSummaryBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment

class RequestSummaryFragment : BaseFragment(R.layout.fragment_request_summary),
    RequestSummaryAdapter.IRequestSummaryInterface {

    var binding: FragmentRequestSummaryBinding? = null
    /**
     * This must be assigned before any row is tapped, because reading an unset lateinit property
     * in onFilterSelected throws.
     */
    lateinit var iDashBoardInterface: DashboardFragment.IDashBoardInterface
    val adapter by lazy { RequestSummaryAdapter(this) }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentRequestSummaryBinding.bind(view).apply {
            recyclerView.apply {
                adapter =
                    this@RequestSummaryFragment.adapter
                layoutManager = LinearLayoutManager(requireContext())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive while the fragment
        // lives on.
        binding = null
    }

    override fun onFilterSelected(totalCountForFilter: TotalCountForFiltersResponse.TotalCountForFilter) {
        AppDelegate.getInstance()
            .setRequestFilter(totalCountForFilter.id, totalCountForFilter.name, totalCountForFilter.internalName ?: "")
        iDashBoardInterface.navigateToAssets()
    }

    companion object
}
