/*
 * Shows a bottom sheet list of product types whose loading, list and error views follow the state
 * held by the parent's view model. onViewCreated sets up the chooser layout, feeds productTypes
 * into the adapter and productTypeState into handleNetworkState, and starts a fetch only when no
 * state exists yet. Reopening the sheet therefore reuses what the view model already holds. The
 * binding lives from onCreateView to onDestroyView, and the handlers that touch it run through
 * observers tied to the view lifecycle.
 */
package com.calvodex.sdp.ondemand.filters.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.LayoutItemChooserBinding
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding
import com.calvodex.sdp.ondemand.filters.viewmodel.ModuleFiltersViewModel
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment

/**
 * Lets the user pick the asset product type whose views the filters of [ModuleFiltersFragment]
 * list. The product types are loaded by the filters' view model, which this sheet shares with its
 * parent; a pick is handed to [productTypeSelectedListener] and closes the sheet.
 */
class ProductTypeFragment : BaseBottomSheetDialogFragment() {

    /**
     * Set by the caller after creation and not kept in the arguments, so a sheet recreated by the
     * system has no listener and a pick only dismisses it.
     */
    var productTypeSelectedListener: IProductTypeSelected? = null

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! relies on that window.
     */
    private var binding: LayoutItemChooserBinding? = null

    /**
     * Scoped to the parent fragment, so the loaded types and their state outlive this sheet;
     * requireParentFragment throws if the sheet was not added by a fragment.
     */
    private val viewModel by viewModels<ModuleFiltersViewModel>(ownerProducer = { requireParentFragment() })

    private val adapter = ProductTypeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomSheetDialogTheme_Base)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LayoutItemChooserBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding!!) {
            titleText.text = getString(R.string.product_type)
            searchView.visibility = View.GONE
            button.visibility = View.GONE
            imageView.setOnClickListener { dismiss() }
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter
        }
        viewModel.productTypes.observe(viewLifecycleOwner) { adapter.setItems(it) }
        viewModel.productTypeState.observe(viewLifecycleOwner, ::handleNetworkState)
        // A null state means no fetch has started; a finished or failed one leaves a state, so it
        // is not fetched again here.
        if (viewModel.productTypeState.value == null) {
            viewModel.fetchProductTypes()
        }
    }

    private fun handleNetworkState(networkState: NetworkState?) {
        // No state yet leaves the views as they are.
        val state = networkState ?: return
        with(binding!!) {
            loading.root.visibility = if (state.status == Status.RUNNING) View.VISIBLE else View.GONE
            recyclerView.visibility = if (state.status == Status.SUCCESS) View.VISIBLE else View.GONE
            // Any other status, such as a failure or LOGOUT, hides both list and spinner and shows
            // the state's message.
            val showMessage = state.status != Status.RUNNING && state.status != Status.SUCCESS
            emptyMessage.root.visibility = if (showMessage) View.VISIBLE else View.GONE
            if (showMessage) {
                emptyMessage.message.text = state.message
                // An imageRes of 0 keeps the icon already in the layout.
                if (state.imageRes != 0) emptyMessage.icon.setImageResource(state.imageRes)
            }
            // On LOGOUT the message is also handed to the activity's logout, but only when the
            // host is a BaseActivity.
            if (state.status == Status.LOGOUT) {
                (activity as? BaseActivity)?.handleLogout(state.message, true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun onItemPicked(item: ProductTypeItem) {
        // The listener runs before the sheet closes, and a null listener just closes it.
        productTypeSelectedListener?.onRegionSelected(item)
        dismiss()
    }

    /** Product type rows, indented by their depth in the hierarchy. */
    private inner class ProductTypeAdapter : RecyclerView.Adapter<ProductTypeAdapter.ViewHolder>() {

        /**
         * A copy of the items, so later changes to the caller's list do not change the rows.
         */
        private val items = ArrayList<ProductTypeItem>()

        fun setItems(list: List<ProductTypeItem>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        inner class ViewHolder(val itemBinding: ListItemSelectionBinding) : RecyclerView.ViewHolder(itemBinding.rootLayout)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(ListItemSelectionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            with(holder.itemBinding) {
                iconImage.visibility = View.GONE
                labelText.text = item.productType.displayName
                // ancestors includes the item itself, so a root type gets no indent. With a 16px
                // dimen, a type three levels deep gets (3 - 1) * 16 = 32px.
                val indent = (item.ancestors.size - 1) * root.resources.getDimensionPixelSize(R.dimen.product_type_indent)
                // Only the start padding changes, and it is set on every bind so recycled rows
                // never keep an old indent.
                labelText.setPaddingRelative(indent, labelText.paddingTop, labelText.paddingEnd, labelText.paddingBottom)
                rootLayout.setOnClickListener { onItemPicked(item) }
            }
        }
    }

    interface IProductTypeSelected {
        fun onRegionSelected(item: ProductTypeItem)
    }

    companion object {
        fun newInstance(moduleName: String) = ProductTypeFragment().apply {
            arguments = Bundle().apply { putString("filter_from", moduleName) }
        }
    }
}
