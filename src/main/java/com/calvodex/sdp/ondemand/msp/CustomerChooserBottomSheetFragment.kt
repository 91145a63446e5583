/*
 * Shows a searchable, paged bottom-sheet list of customers and stores the one picked as the app's
 * current customer. The view model's customer list feeds CustomerListAdapter and its pagination
 * status feeds a footer, and the two are joined in one ConcatAdapter. A search restarts at index
 * 1, while scrolling and the footer's retry ask for the page after the rows already shown. A pick
 * or a cancel is reported through selectionHandler together with the perform_operation argument.
 */
package com.calvodex.sdp.ondemand.msp

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.LayoutBasePickListBottomSheetBinding
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class CustomerChooserBottomSheetFragment : BaseBottomSheetDialogFragment() {
    val viewModel: CustomerViewModel by viewModels()
    /**
     * Non-null only between onCreateView and onDestroyView; the scroll listener reads it with !!,
     * so it must not fire outside that window.
     */
    var binding: LayoutBasePickListBottomSheetBinding? = null
    /**
     * Set by the caller. If it is null, nothing is reported, though a pick is still stored in
     * AppDelegate.
     */
    var selectionHandler: OnCustomerSelectionHandler? = null
    private var performOperation: String? = null

    /**
     * Takes the current customer's id on first use, so the highlighted row stays fixed for the
     * life of this fragment.
     */
    val customerAdapter: CustomerListAdapter by lazy {
        CustomerListAdapter(
            AppDelegate.getInstance().getCustomer()?.id,
            ::onCustomerSelected
        )
    }
    private val footerAdapter: RecyclerViewFooterAdapter by lazy {
        // Retry after a failed page asks for that page again, as the scroll listener does.
        RecyclerViewFooterAdapter(alwaysShow = false, onRetry = {
            viewModel.getCustomerList(binding?.searchView?.query, customerAdapter.itemCount + 1, true)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ThemeOverlay_SDPOnDemand_BottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LayoutBasePickListBottomSheetBinding.inflate(inflater, container, false)
        return binding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A cancel reports only the operation, with no customer. The dismiss() after a pick does
        // not reach onCancel, so each outcome is reported once.
        selectionHandler?.onCustomerIdSelected(performOperation)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        performOperation = arguments?.getString("perform_operation")
        // Set before the first load below is requested.
        viewModel.needAllCustomerOption = arguments?.getBoolean("need_all_customer_option") ?: false
        binding!!.titleText.text = getString(R.string.msp_account_switch_title)
        binding!!.searchView.queryHint = getString(R.string.msp_search_bar_placeholder)
        binding!!.searchView.visibility = View.VISIBLE
        // Each query change asks for index 1 with isPaging false, which requests a fresh first
        // page rather than a next page.
        binding!!.searchView.onQueryTextListener = { query ->
            viewModel.getCustomerList(query, 1, false)
        }

        val linearLayoutManager = LinearLayoutManager(context)
        binding!!.recyclerView.layoutManager = linearLayoutManager
        binding!!.recyclerView.addOnScrollListener(CustomerPaginationScrollListener(linearLayoutManager, this))
        binding!!.recyclerView.adapter = ConcatAdapter(customerAdapter, footerAdapter)

        // Bound to viewLifecycleOwner, so a recreated view does not add duplicate observers.
        viewModel.customersLiveData.observe(viewLifecycleOwner) { customers ->
            customerAdapter.submitList(customers)
        }
        // Wrapped in a one-element list so the footer shows a single row for the latest status.
        viewModel.paginationControlLiveData.observe(viewLifecycleOwner) { paginationStatus ->
            footerAdapter.submitList(mutableListOf(paginationStatus))
        }
        // Load the first page only when no pagination state exists yet
        if (viewModel.paginationControlLiveData.value == null) {
            viewModel.getCustomerList(searchValue = "", startIndex = 1, isPaging = false)
        }
    }

    private fun onCustomerSelected(customer: CustomersListResponse.Customer) {
        // The handler runs before setCustomer, so during its call AppDelegate still holds the
        // previous customer.
        selectionHandler?.onCustomerSelected(customer, performOperation)
        AppDelegate.getInstance().setCustomer(customer)
        dismiss()
    }

    companion object {
        /**
         * Arguments are kept in the bundle so they survive fragment recreation; the keys must
         * match those read in onViewCreated.
         */
        fun newInstance(performOperation: String?, needAllCustomerOption: Boolean): CustomerChooserBottomSheetFragment {
            val fragment = CustomerChooserBottomSheetFragment()
            val bundle = Bundle()
            bundle.putBoolean("need_all_customer_option", needAllCustomerOption)
            bundle.putString("perform_operation", performOperation)
            fragment.arguments = bundle
            return fragment
        }
    }

}
