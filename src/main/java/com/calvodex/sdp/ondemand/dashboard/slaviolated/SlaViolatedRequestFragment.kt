/*
 * Loads one SLA-violation dashboard widget and shows its rows. newInstance packs the widget and
 * dashboard id into arguments, onCreate reads them back, and onViewCreated binds the view, watches
 * the view model's state and starts the load. Each state change toggles the loading, error and
 * content views. On success, the view model's data sets are drawn as label/value rows.
 */
package com.calvodex.sdp.ondemand.dashboard.slaviolated

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.dashboard.DashboardFragment
import com.calvodex.sdp.ondemand.dashboard.WidgetsListResponse
import com.calvodex.sdp.ondemand.dashboard.showWidgetRows
import com.calvodex.sdp.ondemand.databinding.FragmentSlaViolationBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment

class SlaViolatedRequestFragment : BaseFragment(R.layout.fragment_sla_violation) {

    val viewModel by viewModels<SlaViolatedRequestViewmodel>()
    lateinit var widgetData: WidgetsListResponse.Widget
    lateinit var dashboardId: String
    /** Set by the dashboard when this widget attaches; a tap on the widget opens the request list through it. */
    var dashboardInterface: DashboardFragment.IDashBoardInterface? = null
    var binding: FragmentSlaViolationBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was built without arguments, and the casts throw
        // if a key is missing. Both keys must match the ones newInstance writes.
        widgetData = requireArguments().get("widget_data") as WidgetsListResponse.Widget
        dashboardId = requireArguments().get("dashboard_id") as String
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view be freed while the fragment itself stays
        // alive. Later access goes through the null-safe calls below.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentSlaViolationBinding.bind(view)
        viewModel.stateLiveData.observe(viewLifecycleOwner) {
            // Each view shows only for its own status, so any other status, such as an empty
            // result, hides all three.
            binding?.loading?.root?.isVisible = it.status == Status.RUNNING
            binding?.errorMessage?.root?.isVisible = it.status == Status.FAILED
            binding?.container?.isVisible = it.status == Status.SUCCESS
            binding?.errorMessage?.errorText?.text = it.message
            if (it.status == Status.SUCCESS) {
                // Each data set becomes one label/value pair. A tap on a row goes through
                // dashboardInterface and does nothing while it is still null.
                binding?.container?.showWidgetRows(viewModel.dataSets.map { dataSet -> dataSet.label to dataSet.value }) {
                    dashboardInterface?.navigateToAssets()
                }
            }
        }

        // The non-null assertion holds because binding was set at the start of this method.
        binding!!.violationText.text = widgetData.displayName

        // Only load once; a retained state is reused after view recreation
        if (viewModel.stateLiveData.value == null) {
            viewModel.getWidgetData(dashboardId, widgetData.id)
        }

    }

    companion object {
        /**
         * Callers should build the fragment this way so that onCreate finds both argument keys.
         */
        fun newInstance(widgetData: WidgetsListResponse.Widget, dashboardId: String) = SlaViolatedRequestFragment().apply {
            arguments = bundleOf("widget_data" to widgetData, "dashboard_id" to dashboardId)
        }
    }
}
