/*
 * Shows a searchable, paged list of customers to pick from. The list adapter and a footer adapter
 * are built lazily by CustomerChooserProvider and joined in a ConcatAdapter, so the footer always
 * follows the last customer row. Observers with modes 0, 1 and 2 react to the customer list, the
 * pagination status and the search text. A scroll listener asks the view model for the next page
 * as the list nears its end. A tapped customer is handed to CustomerSelectionListener.
 */
package com.calvodex.sdp.ondemand.msp

import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ActivityCustomerChooserBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class CustomerChooserActivity : BaseActivity() {

    lateinit var binding: ActivityCustomerChooserBinding

    val viewModel: CustomerViewModel by viewModels()

    /**
     * Both adapters are created on first access, so the getters below, the scroll listener and the
     * ConcatAdapter all share the same instances.
     */
    private val customerAdapterLazy = lazy(CustomerChooserProvider(this, 0))
    private val footerAdapterLazy = lazy(CustomerChooserProvider(this, 1))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCustomerChooserBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The screen starts outside search mode each time it is created.
        viewModel.searchMode = false
        binding.searchView.queryHint = getString(R.string.select_account)
        binding.backButton.setOnClickListener(CustomerChooserCloseListener(this))
        binding.searchView.onQueryTextListener = CustomerChooserObserver(this, 2)
        val linearLayoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.addOnScrollListener(
            object : PaginationScrollListener(linearLayoutManager) {
                override fun hasMorePages(): Boolean {
                    return viewModel.hasMorePages
                }

                override fun isLoading(): Boolean {
                    return viewModel.isLoading()
                }

                override fun loadNextPage() {
                    // The next start index is one past the rows already shown, and the current
                    // search text is sent with it. For example, with 20 customers loaded the
                    // request starts at 21.
                    viewModel.loadCustomers(
                        binding.searchView.query,
                        (customerAdapterLazy.value as CustomerListAdapter).itemCount + 1,
                        true
                    )
                }
            }
        )
        binding.recyclerView.adapter =
            ConcatAdapter(
                customerAdapterLazy.value as CustomerListAdapter,
                footerAdapterLazy.value as RecyclerViewFooterAdapter
            )
        viewModel.customers.observe(this, CustomerChooserObserver(this, 0))
        viewModel.paginationStatus.observe(this, CustomerChooserObserver(this, 1))
        // paginationStatus is null only before any load, so the first page (index 1, empty query)
        // is requested once. It is not requested again when the activity is recreated with the
        // same view model.
        if (viewModel.paginationStatus.value == null) viewModel.loadCustomers("", 1, false)
    }

    val customerAdapter: CustomerListAdapter
        get() = customerAdapterLazy.value as CustomerListAdapter

    val footerAdapter: RecyclerViewFooterAdapter
        get() = footerAdapterLazy.value as RecyclerViewFooterAdapter

    /**
     * A tapped customer becomes the current customer; CustomerSelectionListener goes on with the
     * shortcut that opened this screen, if any, and closes it.
     */
    fun onCustomerSelected(customer: CustomersListResponse.Customer) =
        CustomerSelectionListener(this).invoke(customer)

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
