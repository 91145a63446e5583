/*
 * Serves ProductTypeChooserFragment with one callback type, where kind decides how the untyped
 * value is cast and used. Kind 0 passes search text to the view model, kind 1 switches the views
 * for a network state, and any other kind sends the children of a product-type tree node to the
 * adapter. Each observer must supply the type its kind expects, or the cast throws
 * ClassCastException.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.asset.model.TreeNode
import com.calvodex.sdp.ondemand.utils.BaseActivity

class ProductTypeChooserCallback(
    private val fragment: ProductTypeChooserFragment,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> fragment.viewModel.updateProductTypeSearchString(
                value as String
            )
            1 -> {
                val state = value as NetworkState?
                val binding = fragment.binding!!
                when (state?.status) {
                    // A null state leaves every view as it is.
                    null -> Unit
                    Status.RUNNING -> {
                        binding.searchView.setLoading(false)
                        binding.recyclerView.visibility = View.GONE
                        binding.emptyViewLayout.root.visibility = View.GONE
                        // While loading, only the full-screen progress layout is shown, with the
                        // list and empty view hidden.
                        binding.progressLayout.root.visibility = View.VISIBLE
                    }
                    Status.SUCCESS -> {
                        binding.searchView.setLoading(false)
                        binding.emptyViewLayout.root.visibility = View.GONE
                        binding.progressLayout.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE
                    }
                    // These three statuses share the empty layout and fill it with the message and
                    // image carried by the state.
                    Status.EMPTY, Status.NO_NETWORK, Status.LOGOUT -> {
                        binding.searchView.setLoading(false)
                        binding.progressLayout.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.GONE
                        binding.emptyViewLayout.apply {
                            root.visibility = View.VISIBLE
                            text.text = state.message
                            image.setImageResource(state.imageRes)
                        }
                    }
                    // A failure does not change the views. The error is shown only if the host
                    // activity is a BaseActivity; otherwise nothing appears.
                    Status.FAILED -> {
                        (fragment.activity as? BaseActivity)?.showErrorMessage(
                            state.message,
                            true
                        )
                    }
                }
            }
            else -> fragment.assetFilterAdapter.submitList(
                (value as TreeNode<AssetProductTypeHierarchyResponse.ProductType>?)?.getAvailableChildren()?.toMutableList()
            )
        }
    }
}
