/*
 * Drives the announcement list screen from one Function1 callback whose branch is fixed by kind at
 * construction. With kind 0 it takes a pagination network state and switches the activity's list,
 * loading, failure and MSP header views. With kind 1 it passes a list of announcements to the
 * activity's adapter. With any other kind it takes a selected customer and refetches announcements
 * only when that customer differs. All branches read and write the same activity's binding,
 * adapters and viewModel, so invoke must run on the thread that owns those views.
 */
package com.calvodex.sdp.ondemand.announcement

import android.view.View
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.msp.CustomersListResponse
import com.calvodex.sdp.ondemand.msp.MspUtils

class AnnouncementListCallback(val activity: AnnouncementListActivity, val kind: Int) :
    kotlin.jvm.functions.Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // A null state returns early and leaves every view as it was.
                val networkState = p1 as PaginationNetworkState? ?: return
                with(activity) {
                    val adapter = footerAdapter
                    when (networkState.status) {
                        PaginationStatus.RUNNING -> {
                            binding.recyclerView.visibility = View.GONE
                            // During a swipe refresh the full-screen loader stays hidden, so only
                            // one progress indicator is shown at a time.
                            binding.layoutLoading.root.visibility = if (binding.swipeRefresh.isRefreshing) View.GONE else View.VISIBLE
                            binding.llLoadingFailureTemplate.llLoadingFailure.visibility = View.GONE
                        }
                        PaginationStatus.SUCCESS -> {
                            // The footer adapter gets a one-item list holding the state itself, so
                            // the footer can show the current paging status below the items.
                            adapter.submitList(mutableListOf(networkState))
                            binding.swipeRefresh.isRefreshing = false
                            binding.recyclerView.visibility = View.VISIBLE
                            binding.layoutLoading.root.visibility = View.GONE
                            binding.llLoadingFailureTemplate.llLoadingFailure.visibility = View.GONE
                            // The MSP customer header appears only when MspUtils allows it. It is
                            // bound to the app's current customer and given a click listener of
                            // kind 0.
                            if (MspUtils.isMspAccessible()) {
                                binding.mspTemplate.visibility = View.VISIBLE
                                binding.mspTemplate.bindCustomer(AppDelegate.instance.getCustomer())
                                binding.mspTemplate.setOnClickListener(AnnouncementListClickListener(this, 0))
                            } else {
                                binding.mspTemplate.visibility = View.GONE
                            }
                        }
                        // These states show the list exactly as SUCCESS does, but they leave the
                        // MSP header untouched.
                        PaginationStatus.LOADMORE, PaginationStatus.EMPTY -> {
                            adapter.submitList(mutableListOf(networkState))
                            binding.swipeRefresh.isRefreshing = false
                            binding.recyclerView.visibility = View.VISIBLE
                            binding.layoutLoading.root.visibility = View.GONE
                            binding.llLoadingFailureTemplate.llLoadingFailure.visibility = View.GONE
                        }
                        // error states, including LOGOUT
                        else -> {
                            binding.swipeRefresh.isRefreshing = false
                            binding.recyclerView.visibility = View.GONE
                            binding.layoutLoading.root.visibility = View.GONE
                            binding.llLoadingFailureTemplate.llLoadingFailure.visibility = View.VISIBLE
                            with(binding.llLoadingFailureTemplate) {
                                // The failure template takes its text and image from the state, so
                                // the failed, logout and other error factories decide what is
                                // shown.
                                tvLoadingFailure.text = networkState.message
                                ivLoadingFailure.setImageResource(networkState.imageRes)
                            }
                            // LOGOUT first shows the failure view like any other error, then also
                            // calls handleLogout with the message and true.
                            if (networkState.status == PaginationStatus.LOGOUT) handleLogout(networkState.message, true)
                        }
                    }
                }
            }

            1 -> {
                val announcements = p1 as List<AnnouncementDetailResponse.Announcement>
                activity.adapter.submitList(announcements)
            }

            else -> {
                val customer = p1 as CustomersListResponse.Customer?
                activity.binding.apply {
                    // A page-1 fetch with false is issued only when the template reports a
                    // different customer id, which is null when no customer is given. The template
                    // is rebound in either case.
                    if (mspTemplate.isDifferentCustomer(customer?.id)) {
                        activity.viewModel.fetchAnnouncements(1, false)
                    }
                    mspTemplate.bindCustomer(customer)
                }
            }
        }
    }
}
