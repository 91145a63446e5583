/*
 * Fills the three cost rows once, when the view is created: the total from getTotalCost, the
 * service cost from baseCost, and their difference as the resource cost, each after the default
 * currency symbol. Below them it lists every resource that has a cost, gathered from all entries
 * of resourcesDataMap, or shows an empty-state message when there are none. Nothing here observes
 * the view model, so the sheet shows the form as it was when the sheet opened.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.BottomsheetCostDetailsBinding
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.CostDetailsListAdapter
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.AddRequestViewModel
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.formatAmount
import java.util.StringJoiner

/**
 * Cost details of the request being filled in: the service cost of the template, the cost of the
 * chosen resources and their total, with the chosen chargeable resources listed below. Shares the
 * AddRequestViewModel of the add-request screen.
 */
class CostDetailsBottomSheet : BaseBottomSheetDialogFragment() {

    /**
     * Set only between onCreateView and onDestroyView; binding throws a NullPointerException
     * outside that span.
     */
    private var _binding: BottomsheetCostDetailsBinding? = null
    private val binding get() = _binding!!

    /**
     * Scoped to the host activity, so this reads the same form data the add-request screen holds.
     */
    private val viewModel by activityViewModels<AddRequestViewModel>()

    /**
     * Built once per fragment, so it survives when the view is destroyed and created again.
     */
    private val adapter by lazy {
        CostDetailsListAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.PermissionDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = BottomsheetCostDetailsBinding.inflate(inflater, container)
        return binding.scrollView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            val serviceCost = viewModel.baseCost
            val totalCost = viewModel.getTotalCost()
            // The symbol and the formatted amount are joined by a single space.
            fourthTextView.text = StringJoiner(" ").add(PermissionHandler.defaultCurrencySymbol)
                .add(totalCost.formatAmount()).toString()
            thirdTextView.text = StringJoiner(" ").add(PermissionHandler.defaultCurrencySymbol)
                .add(serviceCost.formatAmount()).toString()
            // Resource cost is the total cost minus the service cost
            secondTextView.text = StringJoiner(" ").add(PermissionHandler.defaultCurrencySymbol)
                .add((totalCost - serviceCost).formatAmount()).toString()
            // Every question's resource list is flattened into one list, and only resources with a
            // non-null cost are kept, so a cost of 0 is still listed.
            val chargeableResources = viewModel.resourcesDataMap.values
                .flatMap { it.resourcesListData }
                .filter { it.cost != null }
            if (chargeableResources.isEmpty()) {
                emptyMessage.root.visibility = View.VISIBLE
                emptyMessage.icon.setImageResource(R.drawable.ic_baseline_no_data)
                emptyMessage.message.text = getString(R.string.resources_empty_state_message)
                recyclerView.visibility = View.GONE
            } else {
                emptyMessage.root.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                recyclerView.layoutManager = LinearLayoutManager(context)
                // Disabled so the list scrolls with the sheet instead of capturing the gesture
                // itself.
                ViewCompat.setNestedScrollingEnabled(recyclerView, false)
                recyclerView.adapter = adapter
                adapter.submitList(chargeableResources)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference when the view is destroyed, while the fragment itself may live
        // on.
        _binding = null
    }
}
