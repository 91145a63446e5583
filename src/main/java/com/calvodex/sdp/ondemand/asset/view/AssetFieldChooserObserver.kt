/*
 * Reacts to values for the field option chooser, and the type set at construction decides how each
 * value is read. Type 0 is a paging network state that drives the search view's spinner, the list,
 * the empty message, the full-screen loader and the footer adapter. Type 1 is the option list.
 * Type 2 refreshes the product type tree from the view model's current node. Any other type takes
 * search text and builds a Query for the view model. The fragment's binding must be non-null
 * whenever a state arrives.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.model.Query
import com.calvodex.sdp.ondemand.asset.model.TreeNode
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

class AssetFieldChooserObserver(private val fragment: AssetFieldOptionChooserFragment, private val type: Int) :
    (Any?) -> Unit {

    override fun invoke(value: Any?) {
        with(fragment) {
            when (type) {
                0 -> {
                    val networkState = value as PaginationNetworkState?
                    when (networkState?.status) {
                        // A load started from search keeps the list visible and shows only the
                        // search view's spinner, so existing results stay on screen; other loads
                        // hide the list behind the full-screen loader.
                        PaginationStatus.RUNNING -> if (networkState.isFromSearch) {
                            binding!!.searchView.setLoading(true)
                            binding!!.recyclerView.visibility = View.VISIBLE
                            binding!!.emptyMessage.root.visibility = View.GONE
                            binding!!.loading.root.visibility = View.GONE
                        } else {
                            binding!!.searchView.setLoading(false)
                            binding!!.recyclerView.visibility = View.GONE
                            binding!!.emptyMessage.root.visibility = View.GONE
                            binding!!.loading.root.visibility = View.VISIBLE
                        }
                        PaginationStatus.SUCCESS -> {
                            binding!!.searchView.setLoading(false)
                            binding!!.emptyMessage.root.visibility = View.GONE
                            binding!!.loading.root.visibility = View.GONE
                            binding!!.recyclerView.visibility = View.VISIBLE
                            // The footer shows the success state, replacing any load-more or error
                            // footer left from an earlier page.
                            footerAdapter.submitList(
                                mutableListOf(PaginationNetworkState.SUCCESS)
                            )
                        }
                        PaginationStatus.FAILED, PaginationStatus.NO_NETWORK, PaginationStatus.EMPTY -> {
                            binding!!.searchView.setLoading(false)
                            binding!!.loading.root.visibility = View.GONE
                            binding!!.recyclerView.visibility = View.GONE
                            binding!!.emptyMessage.root.visibility = View.VISIBLE
                            binding!!.emptyMessage.message.text = networkState.message
                            binding!!.emptyMessage.icon.setImageResource(networkState.imageRes)
                        }
                        // Loads of later pages change only the footer row and leave the list and
                        // the other views as they are.
                        PaginationStatus.FAILED_LOADMORE, PaginationStatus.LOADMORE -> footerAdapter.submitList(
                            mutableListOf(networkState)
                        )
                        // The cast is safe, so if the host activity is not a BaseActivity nothing
                        // is shown.
                        PaginationStatus.LOGOUT -> {
                            (activity as? com.calvodex.sdp.ondemand.utils.BaseActivity)?.showLogoutDialog(networkState.message, true)
                        }
                        null -> {}
                    }
                }

                1 -> {
                    val data = value as List<SDPObjectFaFr>?
                    optionAdapter.submitList(data)
                }

                2 -> {
                    val data = value as TreeNode<*>?
                    val data1 = viewModel.currentTreeNode.value
                    // The list comes from the view model's current node rather than from the
                    // observed value; a null node submits null.
                    productTypeTreeAdapter.submitList(data1?.getAvailableChildren())
                }

                else -> {
                    // For these types the text must be non-null, because the cast throws on null.
                    val data = value as String
                    // The Query carries the field's key, the typed text and the href, and the
                    // extra filters below depend on the field being chosen; for example, a "user"
                    // field also sends the department id.
                    var query = Query(fieldJsonKey, data, href)
                    when (fieldJsonKey) {
                        "product" -> query.productType = productType
                        "user" -> query.departmentId = departmentId
                        "space" -> query.siteId = site
                        "asset_audit_sub_states" -> query.fenteTroStateInternalName = auditStateInternalName
                        "sub_state" -> query.fenteTroStateInternalName = auditStateInternalName
                        else -> {
                            // Lookup filters apply to UDF fields, by key prefix or by the meta info's UDF map
                            if (fieldJsonKey.startsWith("udf_fields.") ||
                                viewModel.metaInfo?.udfFields?.containsKey(fieldJsonKey) == true
                            ) {
                                // For example, a key such as "udf_fields.x" gets the lookup entity
                                // and field even when the meta info is missing; other keys must
                                // appear in the meta info's UDF map.
                                query.lookUpEntity = lookupEntity
                                query.lookUpField = lookupField
                            }
                        }
                    }
                    // Each piece of typed text builds a fresh Query, so filters from an earlier
                    // search are not carried over.
                    viewModel.applyQuery(query)
                }
            }
        }
    }
}
