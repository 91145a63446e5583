/*
 * Shows one dashboard widget of pending requests, approvals or tasks, chosen by the widget name
 * given to newInstance. onCreate copies that name into a fragment-scoped view model. onViewCreated
 * sets the heading and the list, then follows the view model's load status: RUNNING shows the
 * loader, and any other status shows the list filled with the view model's rows. A load starts
 * only when no status exists yet, so a recreated view reuses the earlier result. A tap on the
 * heading navigates through dashboardInterface.
 */
package com.calvodex.sdp.ondemand.dashboard.mypending

import android.os.Bundle
import android.view.View

import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.model.ApprovalType
import com.calvodex.sdp.ondemand.dashboard.DashboardFragment
import com.calvodex.sdp.ondemand.databinding.FragmentMyPendingDashboardBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment

class MyPendingDashboardFragment : BaseFragment(R.layout.fragment_my_pending_dashboard) {

    companion object {
        fun newInstance(widgetName: String) = MyPendingDashboardFragment().apply {
            // onCreate reads the name back under this same key.
            arguments = bundleOf("widget_name" to widgetName)
        }
    }

    /** Set by the dashboard when this widget attaches; a tap on the heading opens the list of its kind through it. */
    var dashboardInterface: DashboardFragment.IDashBoardInterface? = null

    /**
     * The view model is scoped to this fragment, so its status and rows outlive each recreated
     * view.
     */
    val viewModel: MyPendingDashboardViewModel by lazy {
        ViewModelProvider(this)[MyPendingDashboardViewModel::class.java]
    }
    /**
     * Non-null only from onViewCreated until onDestroyView, which clears it so the destroyed view
     * is not held.
     */
    var binding: FragmentMyPendingDashboardBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            // widgetName must be set before onViewCreated, because the adapter creation asserts
            // that it is non-null.
            viewModel.widgetName = it.getString("widget_name")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FragmentMyPendingDashboardBinding.bind(view).also {
            binding = it
        }

        // A name that matches no branch leaves the layout's own heading and icon.
        when (viewModel.widgetName) {
            "my_pending_task" -> {
                binding!!.tvHeading.text = getString(R.string.label_my_pending_task)
                binding!!.tvHeading.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ResourcesCompat.getDrawable(resources,
                        R.drawable.ic_task_filled_18dp,
                        null),
                    null,
                    null,
                    null
                )
            }

            "my_pending_request" -> {
                binding!!.tvHeading.text = getString(R.string.label_my_pending_request)
                binding!!.tvHeading.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ResourcesCompat.getDrawable(resources,
                        R.drawable.ic_request_filled_18dp,
                        null),
                    null,
                    null,
                    null
                )
            }

            "my_pending_approval" -> {
                binding!!.tvHeading.text = getString(R.string.label_my_pending_approval)
                binding!!.tvHeading.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ResourcesCompat.getDrawable(resources,
                        R.drawable.ic_approval_filled_18dp,
                        null),
                    null,
                    null,
                    null
                )
            }
        }

        // Tied to the view lifecycle, so delivery waits until onViewCreated has set the adapter
        // that the cast below expects.
        viewModel.liveData.observe(viewLifecycleOwner) { status ->
            binding?.run {
                when (status) {
                    Status.RUNNING -> {
                        loading.root.visibility = View.VISIBLE
                        rvMyPending.visibility = View.GONE
                    }

                    else -> {
                        loading.root.visibility = View.GONE
                        rvMyPending.visibility = View.VISIBLE
                        (rvMyPending.adapter as MyPendingAdapter).setItems(viewModel.items)
                    }
                }
            }
        }

        binding!!.rvMyPending.run {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = MyPendingAdapter(dataType = viewModel.widgetName!!)
            // setHasFixedSize tells RecyclerView that item changes do not alter its size. Nested
            // scrolling is turned off for this list.
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
        }

        binding!!.tvHeading.setOnClickListener {
            // An unmatched name, including "my_pending_task", opens tasks. Nothing happens when
            // dashboardInterface is null.
            when (viewModel.widgetName) {
                "my_pending_request" -> dashboardInterface?.navigateToAssets()
                "my_pending_approval" -> dashboardInterface?.navigateToApprovals(ApprovalType.ALL_APPROVAL)
                else -> dashboardInterface?.navigateToTasks()
            }
        }

        // After a recreation, the retained status is already set, so no new request is sent.
        if (viewModel.liveData.value == null) {
            viewModel.getMyPendingItems()
        }
    }
}
