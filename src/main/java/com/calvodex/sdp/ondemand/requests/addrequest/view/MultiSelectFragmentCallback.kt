/*
 * Reacts to values pushed to the multi-select bottom sheet, with kind deciding what the argument
 * means. Kind 0 is a pagination state that toggles the loading, list and empty-message views. Kind
 * 1 is a result list sent to the multi-select adapter, and any other kind is search text forwarded
 * to the view model's query channel. The fragment's binding is asserted non-null, so kind 0 must
 * only run while the view exists.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import com.calvodex.sdp.ondemand.utils.BaseActivity
import android.view.View
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus

class MultiSelectFragmentCallback(
    val fragment: MultiSelectBottomSheetFragment,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val state = arg as PaginationNetworkState?
                fragment.binding!!.apply {
                    when (state?.status) {
                        // A null state, or one with a null status, leaves every view unchanged.
                        null -> {
                        }

                        PaginationStatus.RUNNING -> {
                            loading.root.visibility = View.VISIBLE
                            pickListRecyclerView.visibility = View.GONE
                            emptyMessage.root.visibility = View.GONE
                        }

                        PaginationStatus.SUCCESS -> {
                            loading.root.visibility = View.GONE
                            pickListRecyclerView.visibility = View.VISIBLE
                            emptyMessage.root.visibility = View.GONE
                        }

                        PaginationStatus.EMPTY -> {
                            loading.root.visibility = View.GONE
                            pickListRecyclerView.visibility = View.GONE
                            emptyMessage.apply {
                                root.visibility = View.VISIBLE
                                icon.setImageResource(state.imageRes)
                                message.text = state.message
                            }
                        }

                        // Load-more states keep the list visible and submit the state as the
                        // footer's only entry, so progress or failure appears below the loaded
                        // items.
                        PaginationStatus.FAILED_LOADMORE, PaginationStatus.LOADMORE -> {
                            loading.root.visibility = View.GONE
                            pickListRecyclerView.visibility = View.VISIBLE
                            emptyMessage.root.visibility = View.GONE
                            fragment.footerAdapter.submitList(
                                mutableListOf(
                                    state
                                )
                            )
                        }

                        PaginationStatus.FAILED, PaginationStatus.LOGOUT,
                        PaginationStatus.NO_NETWORK -> {
                            loading.root.visibility = View.GONE
                            pickListRecyclerView.visibility = View.GONE
                            emptyMessage.apply {
                                root.visibility = View.VISIBLE
                                icon.setImageResource(state.imageRes)
                                message.text = state.message
                                // For LOGOUT, the message is also passed to the activity's logout
                                // handling. requireActivity throws if the fragment is detached,
                                // and the cast requires the host to be a BaseActivity.
                                if (state.status == PaginationStatus.LOGOUT) {
                                    (fragment.requireActivity() as BaseActivity).handleLogout(
                                        state.message, true
                                    )
                                }
                            }
                        }
                    }
                }
            }

            1 -> {
                @Suppress("UNCHECKED_CAST")
                val list = arg as List<Nothing>
                // The commit callback refreshes the selection only after the new list has been
                // applied to the adapter.
                fragment.multiSelectAdapter.submitList(
                    list,
                    Runnable { fragment.refreshSelection() }
                )
            }

            else -> {
                val newText = arg as String
                // Trimming means " abc " and "abc" send the same query. trySend does not suspend,
                // and a value the channel cannot take is not delivered.
                fragment.multiSelectViewModel.queryChannel.trySend(newText.trim())
            }
        }
    }
}
