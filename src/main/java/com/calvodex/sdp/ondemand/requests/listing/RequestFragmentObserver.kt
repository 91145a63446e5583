/*
 * Reacts to values from the request screen's live data, with eventCase fixed at construction
 * naming which stream this instance serves and so which type the value is cast to; a wrong type
 * throws. Cases 0, 1 and 3 turn network or pagination states into a visibility mix of the list,
 * loading layout, view flipper and empty message on fragment.binding. The other cases submit list
 * data, show toasts, refetch on a customer change or push a changed search query to the view
 * model. Search loading reads the flipper child that RequestClickListener and
 * RequestFragmentInvoker set.
 */
package com.calvodex.sdp.ondemand.requests.listing

import android.view.View
import android.widget.Toast
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.msp.CustomersListResponse
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseActivity

// Observes the request list's live data, chosen by eventCase.
class RequestFragmentObserver(val fragment: RequestFragment, val eventCase: Int): (Any?) -> Unit {

    override fun invoke(value: Any?) {

        when(eventCase) {

            0 -> {
                // A null state returns without touching the views; only a non-null value of
                // another type throws.
                val networkState: NetworkState = value as NetworkState? ?: return
                when (networkState.status) {
                    Status.RUNNING -> {

                        fragment.binding!!.apply {
                            rvRequestList.visibility = View.GONE
                            // The loading animation is started and stopped in every case
                            // that hides the loading container.
                            loadingLayout.animationView.playAnimation()
                            loadingLayout.root.visibility = View.VISIBLE
                            viewFlipper.visibility = View.GONE
                            emptyMessage.root.visibility = View.GONE
                        }

                    }

                    // Stops the swipe spinner and fills the empty view with the state's own
                    // message and image.
                    Status.FAILED -> {

                        fragment.binding!!.apply {
                            swipeRefresh.isRefreshing = false
                            rvRequestList.visibility = View.GONE
                            loadingLayout.animationView.cancelAnimation()
                            loadingLayout.root.visibility = View.GONE
                            viewFlipper.visibility = View.GONE
                            emptyMessage.root.visibility = View.VISIBLE
                            emptyMessage.message.text = networkState.message
                            emptyMessage.icon.setImageResource(networkState.imageRes)
                        }

                    }

                    // Both states get the same layout as FAILED, with the message and image taken
                    // from the state.
                    Status.LOGOUT, Status.EMPTY -> {

                        fragment.binding!!.apply {
                            swipeRefresh.isRefreshing = false
                            rvRequestList.visibility = View.GONE
                            loadingLayout.animationView.cancelAnimation()
                            loadingLayout.root.visibility = View.GONE
                            viewFlipper.visibility = View.GONE
                            emptyMessage.root.visibility = View.VISIBLE
                            emptyMessage.message.text = networkState.message
                            emptyMessage.icon.setImageResource(networkState.imageRes)
                        }

                    }

                    // Keeps the list and flipper on screen and reports the message through the
                    // host activity, so the activity must be a BaseActivity or the cast throws.
                    Status.NO_NETWORK -> {

                        fragment.binding!!.apply {
                            swipeRefresh.isRefreshing = false
                            rvRequestList.visibility = View.VISIBLE
                            loadingLayout.animationView.cancelAnimation()
                            loadingLayout.root.visibility = View.GONE
                            viewFlipper.visibility = View.VISIBLE
                            emptyMessage.root.visibility = View.GONE
                            (fragment.activity as BaseActivity).showMessage(networkState.message, true)
                        }

                    }

                    // The list itself stays hidden here; case 3 makes it visible on a pagination
                    // SUCCESS or LOADMORE. The customer row is shown and refreshed only when
                    // MspUtils.isMspAccessible() is true.
                    Status.SUCCESS -> {

                        fragment.binding!!.apply {
                            rvRequestList.visibility = View.GONE
                            loadingLayout.animationView.cancelAnimation()
                            loadingLayout.root.visibility = View.GONE
                            viewFlipper.visibility = View.VISIBLE
                            emptyMessage.root.visibility = View.GONE
                            fragment.updateFilterMessage()
                            if (MspUtils.isMspAccessible()) {
                                customerLayout.visibility = View.VISIBLE
                                fragment.updateCustomerView()
                            } else {
                                customerLayout.visibility = View.GONE
                            }
                            fragment.updateTagView()
                        }

                    }

                }
            }

            1 -> {

                // A null state makes the status null, which falls to the else branch.
                val networkState: NetworkState? = value as NetworkState?
                fragment.binding!!.apply {
                    when (networkState?.status) {
                        Status.RUNNING -> {
                            rvRequestList.visibility = View.GONE
                            loadingLayout.root.visibility = View.VISIBLE
                            viewFlipper.visibility = View.GONE
                            emptyMessage.root.visibility = View.GONE
                        }
                        Status.LOGOUT -> {
                            rvRequestList.visibility = View.GONE
                            loadingLayout.root.visibility = View.GONE
                            viewFlipper.visibility = View.GONE
                            emptyMessage.root.visibility = View.VISIBLE
                            emptyMessage.message.text = networkState?.message
                            // Unlike case 0, the icons here are fixed drawables, not the state's
                            // imageRes.
                            emptyMessage.icon.setImageResource(R.drawable.no_permission)
                        }
                        Status.EMPTY -> {
                            swipeRefresh.isRefreshing = false
                            rvRequestList.visibility = View.GONE
                            loadingLayout.root.visibility = View.GONE
                            viewFlipper.visibility = View.GONE
                            emptyMessage.root.visibility = View.VISIBLE
                            emptyMessage.message.text = networkState?.message
                            emptyMessage.icon.setImageResource(R.drawable.empty_icon)
                        }
                        else -> {
                            rvRequestList.visibility = View.GONE
                            loadingLayout.root.visibility = View.VISIBLE
                            viewFlipper.visibility = View.VISIBLE
                            emptyMessage.root.visibility = View.GONE
                        }
                    }
                }

            }

            2 -> {

                // The cast only checks the type; the value is unused, and the refetch passes an
                // empty query where click case 0 passes the current one.
                value as Void?
                fragment.requestViewModel.clearAndFetchRequests(
                    1,
                    AppDelegate.getInstance().requestFilterId, ""
                )

            }

            3 -> {

                // A null pagination state returns without touching the views.
                val paginationNetworkState: PaginationNetworkState = value as PaginationNetworkState? ?: return
                when (paginationNetworkState.status) {
                    PaginationStatus.RUNNING -> {

                        // A search load on flipper child 0 gets the full loading screen; on any
                        // other child only the search view's own indicator turns on, leaving the
                        // rest of the screen as it is.
                        if (paginationNetworkState.isFromSearch) {

                            if (fragment.binding!!.viewFlipper.displayedChild == 0) {

                                fragment.binding!!.apply {
                                    rvRequestList.visibility = View.GONE
                                    // When swipe refresh is already spinning, the full-screen
                                    // loader is not started, so only one progress indicator shows.
                                    if (!swipeRefresh.isRefreshing) {
                                        loadingLayout.animationView.playAnimation()
                                        loadingLayout.root.visibility = View.VISIBLE
                                    }
                                    emptyMessage.root.visibility = View.GONE
                                }

                            } else {
                                fragment.binding!!.svRequest.setLoading(true)
                            }

                        } else {

                            fragment.binding!!.apply {
                                rvRequestList.visibility = View.GONE
                                if (!swipeRefresh.isRefreshing) {
                                    loadingLayout.animationView.playAnimation()
                                    loadingLayout.root.visibility = View.VISIBLE
                                }
                                emptyMessage.root.visibility = View.GONE
                            }

                        }

                    }

                    PaginationStatus.SUCCESS, PaginationStatus.LOADMORE -> {

                        // The footer gets a one-item list holding this state; via the
                        // ConcatAdapter from RequestFragmentInvoker case 1 that row sits after the
                        // requests.
                        fragment.footerAdapter.submitList(mutableListOf(paginationNetworkState))

                        fragment.binding!!.apply {
                            svRequest.setLoading(false)
                            rvRequestList.visibility = View.VISIBLE
                            loadingLayout.animationView.cancelAnimation()
                            loadingLayout.root.visibility = View.GONE
                            viewFlipper.visibility = View.VISIBLE
                            emptyMessage.root.visibility = View.GONE
                        }

                    }

                    // The empty view takes the state's message and image, while the flipper's
                    // visibility is left as it was.
                    PaginationStatus.FAILED, PaginationStatus.NO_NETWORK -> {

                        fragment.binding!!.apply {
                            svRequest.setLoading(false)
                            swipeRefresh.isRefreshing = false
                            rvRequestList.visibility = View.GONE
                            loadingLayout.animationView.cancelAnimation()
                            loadingLayout.root.visibility = View.GONE
                            emptyMessage.root.visibility = View.VISIBLE
                            emptyMessage.message.text = paginationNetworkState.message
                            emptyMessage.icon.setImageResource(paginationNetworkState.imageRes)
                        }

                    }

                    PaginationStatus.EMPTY -> {

                        fragment.binding!!.apply {
                            svRequest.setLoading(false)
                            swipeRefresh.isRefreshing = false
                            rvRequestList.visibility = View.GONE
                            loadingLayout.animationView.cancelAnimation()
                            loadingLayout.root.visibility = View.GONE
                            emptyMessage.root.visibility = View.VISIBLE
                            emptyMessage.message.text = paginationNetworkState.message
                            emptyMessage.icon.setImageResource(paginationNetworkState.imageRes)

                        }

                    }

                    // A failed load of a later page keeps the loaded requests visible and hands
                    // the state to the footer row instead of showing the empty view.
                    PaginationStatus.FAILED_LOADMORE -> {

                        fragment.footerAdapter.submitList(mutableListOf(paginationNetworkState))

                        fragment.binding!!.svRequest.setLoading(false)
                        fragment.binding!!.swipeRefresh.isRefreshing = false
                        fragment.binding!!.rvRequestList.visibility = View.VISIBLE
                        fragment.binding!!.loadingLayout.animationView.cancelAnimation()
                        fragment.binding!!.loadingLayout.root.visibility = View.GONE
                        fragment.binding!!.emptyMessage.root.visibility = View.GONE
                    }

                    // Keeps the list visible and reports the message through the host activity,
                    // which must be a BaseActivity.
                    PaginationStatus.LOGOUT -> {
                        fragment.binding!!.apply {
                            svRequest.setLoading(false)
                            swipeRefresh.isRefreshing = false
                            rvRequestList.visibility = View.VISIBLE
                            loadingLayout.animationView.cancelAnimation()
                            loadingLayout.root.visibility = View.GONE
                            emptyMessage.root.visibility = View.GONE
                            (fragment.activity as BaseActivity).showMessage(paginationNetworkState.message, true)
                        }
                    }

                }

            }

            4 -> {

                // The element type is not checked by the cast; RequestItemsCallback is built from
                // the same list that is submitted.
                fragment.adapter.submitList(value as List<RequestListResponse.Request>, RequestItemsCallback(value, fragment))

            }

            5 -> {

                // The value must be a String message; shown briefly.
                fragment.showToast(value as String, Toast.LENGTH_SHORT)

            }

            6 -> {

                // A null customer gives a null id to the comparison; the refetch runs only when
                // isDifferentCustomer says the id changed, while updateCustomerView runs every
                // time.
                value as CustomersListResponse.Customer?
                if (fragment.binding!!.customerLayout.isDifferentCustomer(value?.id)) fragment.requestViewModel.clearAndFetchRequests(
                    0,
                    AppDelegate.getInstance().requestFilterId, fragment.binding!!.svRequest.query
                )
                fragment.updateCustomerView()

            }

            else -> {

                val searchQuery = value as String
                // lastQuery holds the untrimmed text and the subject gets the trimmed one; for
                // example, with lastQuery "abc" the query "abc " still differs, so lastQuery
                // becomes "abc " and "abc" is emitted again.
                if (fragment.lastQuery != searchQuery) {
                    fragment.lastQuery = searchQuery
                    fragment.requestViewModel.searchSubject.onNext(value.trim())
                }

            }

        }

    }

}
