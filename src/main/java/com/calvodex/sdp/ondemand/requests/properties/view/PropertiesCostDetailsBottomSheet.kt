/*
 * Shows a bottom sheet with a request's total, service and resource costs and its list of
 * chargeable resources. It loads nothing itself: it reads the RequestPropertiesViewModel owned by
 * its parent fragment, so it must be shown from that fragment's child fragment manager. Each cost
 * line joins the default currency symbol and a formatted amount with a space. The resource section
 * shows either an empty-state message or the adapter list plus a count chip.
 */
package com.calvodex.sdp.ondemand.requests.properties.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.BottomsheetCostDetailsBinding
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.CostDetailsListAdapter
import com.calvodex.sdp.ondemand.requests.properties.viewmodel.RequestPropertiesViewModel
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.formatAmount
import com.calvodex.sdp.ondemand.utils.formatCost
import java.math.BigDecimal
import java.util.StringJoiner

class PropertiesCostDetailsBottomSheet : BaseBottomSheetDialogFragment() {

    private var _binding: BottomsheetCostDetailsBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    /**
     * Shared with the properties fragment that shows this sheet (in its child fragment manager), so
     * the request details and resource list are ones already loaded by the properties screen.
     */
    private val viewModel by viewModels<RequestPropertiesViewModel>(ownerProducer = { requireParentFragment() })

    /**
     * Built on first use, which happens only when there are resources to list.
     */
    private val adapter by lazy {
        CostDetailsListAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog exists, so the theme applies to it.
        setStyle(STYLE_NORMAL, R.style.PermissionDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = BottomsheetCostDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // For example, with symbol "$" this yields "$ " followed by the formatted total.
            val totalCost = StringJoiner(" ").add(
                PermissionHandler.defaultCurrencySymbol
            ).add(viewModel.requestDetails.totalCost?.formatCost()).toString()
            fourthTextView.text = totalCost
            val serviceCost = StringJoiner(" ")
                .add(PermissionHandler.defaultCurrencySymbol)
                .add(viewModel.requestDetails.serviceCost?.formatCost()).toString()
            thirdTextView.text = serviceCost
            // Resource cost is the total cost minus the service cost
            val resourceCost = StringJoiner(" ")
                .add(PermissionHandler.defaultCurrencySymbol)
                .add(
                    viewModel.requestDetails.serviceCost?.let {
                        // Subtracts with BigDecimal rather than doubles, so there is no binary
                        // rounding error. For example, total 150.75 minus service 100.25 gives
                        // exactly 50.50, which becomes 50.5 before formatAmount. If either cost is
                        // null, the whole chain yields null.
                        val serviceCostValue = BigDecimal(it)
                        viewModel.requestDetails.totalCost?.let { total ->
                            BigDecimal(total).subtract(serviceCostValue)
                        }?.toDouble()?.formatAmount()
                    }
                ).toString()
            secondTextView.text = resourceCost
            // Emptiness is judged on resourceData, but the list shown comes from
            // getChargeableResources.
            if (viewModel.resourceData.isEmpty()) {
                binding.emptyMessage.root.visibility = View.VISIBLE
                binding.emptyMessage.icon.setImageResource(R.drawable.ic_baseline_no_data)
                binding.emptyMessage.message.text =
                    getString(R.string.resources_empty_state_message)
                binding.recyclerView.visibility = View.GONE
            } else {
                binding.emptyMessage.root.visibility = View.GONE
                binding.recyclerView.visibility = View.VISIBLE
                binding.recyclerView.layoutManager = LinearLayoutManager(context)
                // Stops the list from taking part in nested scrolling, so scrolling is left to its
                // parent.
                ViewCompat.setNestedScrollingEnabled(binding.recyclerView, false)
                binding.recyclerView.adapter = adapter
                val resourceDetails = viewModel.getChargeableResources()
                // The first element of the pair is the list to display; the second is the count
                // shown on the chip.
                adapter.submitList(resourceDetails.first)
                // Reads "label count", using the second value of the pair rather than the list
                // size.
                binding.chipResourceCount.text =
                    StringJoiner(" ").add(
                        resources.getString(
                            R.string.request_cost_details_sheet_top_label
                        )
                    ).add(resourceDetails.second.toString()).toString()
                binding.chipResourceCount.visibility = View.VISIBLE
            }
        }
    }

    companion object {
    }
}
