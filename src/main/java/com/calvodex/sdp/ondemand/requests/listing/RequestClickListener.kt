/*
 * Turns a tap on one of the request list's controls into an action on the owning RequestFragment,
 * with the clickCase fixed at construction picking the branch. Some branches reset the tag or open
 * search and then update the view or start a refetch through requestViewModel. Others open one
 * bottom sheet in the fragment's childFragmentManager, guarded by its tag so a repeated tap while
 * it is showing opens no second copy. Every branch reads fragment.binding with !!, so clicks must
 * arrive only while the fragment's view exists.
 */
package com.calvodex.sdp.ondemand.requests.listing

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.TooltipCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.selection.SelectionTracker
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.filters.view.ModuleFiltersFragment
import com.calvodex.sdp.ondemand.msp.CustomerChooserBottomSheetFragment
import com.calvodex.sdp.ondemand.solution.view.FilterChooserBottomSheet

// Handles the clicks of the request list's controls, chosen by clickCase.
class RequestClickListener(val fragment: RequestFragment, val clickCase: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {

        when(clickCase) {

            0 -> {

                // The tag is cleared first, so updateTagView and the refetch below both run after
                // it is null; the refetch keeps the current filter id and search query.
                fragment.requestViewModel.tag = null
                fragment.updateTagView()
                fragment.requestViewModel.clearAndFetchRequests(
                    1,
                    AppDelegate.getInstance().requestFilterId, fragment.binding!!.svRequest.query
                )
                fragment.binding!!.clearSearch.visibility = View.GONE

            }

            1 -> {

                // The flipper's child and the fragment's displayedChild field are set together;
                // RequestFragmentInvoker's cases 2 and above set both back to 0, and the
                // observer's search loading branch reads the flipper's child.
                fragment.binding!!.viewFlipper.displayedChild = 1
                fragment.displayedChild = 1
                fragment.binding!!.svRequest.showKeyboard()
                fragment.updateSearchHint()

            }

            2 -> {

                // Does nothing while any request is selected, see isCustomerLocked below.
                if (!fragment.tracker.isCustomerLocked()) {

                    val customerChooserBottomSheetFragment = fragment.childFragmentManager.findFragmentByTag(
                            "customer_bottom_sheet_tag")

                    // A sheet found by the tag but not added counts as absent, so a new one is
                    // shown; the lookup and show must use the same tag string.
                    if (customerChooserBottomSheetFragment == null ||!customerChooserBottomSheetFragment.isAdded) {

                        CustomerChooserBottomSheetFragment.newInstance(null, true)
                            .show(fragment.childFragmentManager,  "customer_bottom_sheet_tag")

                    }

                }

            }

            3 -> {

                // Same guard as above; the new sheet is handed the saved search-by preference.
                if ((fragment.childFragmentManager.findFragmentByTag("search_filters_dialog") == null || !fragment.childFragmentManager.findFragmentByTag(
                        "search_filters_dialog")!!.isAdded)) FilterChooserBottomSheet.newInstance(
                            fragment.getString(
                                R.string.search_request_by_text),
                            AppDelegate.getInstance().preferenceManager.prefRequestSearchBy,
                            "search_requests_filter",
                            false).show(fragment.childFragmentManager, "search_filters_dialog")

            }

            4 -> {

                if (fragment.childFragmentManager.findFragmentByTag("module_filters_fragment") == null || !fragment.childFragmentManager.findFragmentByTag(
                        "module_filters_fragment")!!.isAdded) ModuleFiltersFragment.newInstance(
                        "request", null)
                    .show(fragment.childFragmentManager, "module_filters_fragment")

            }

            5 -> {
                if (fragment.childFragmentManager.findFragmentByTag("bt_request_type_filter") == null ||
                    !fragment.childFragmentManager.findFragmentByTag("bt_request_type_filter")!!
                        .isAdded
                ) {
                    val requestTypeBottomSheetFragment = RequestTypeBottomSheetFragment()
                    val bundle = Bundle()
                    bundle.putString(
                        "request_type",
                        AppDelegate.getInstance().preferenceManager.prefCurrentRequestType
                    )
                    requestTypeBottomSheetFragment.arguments = bundle
                    requestTypeBottomSheetFragment.show(
                        fragment.childFragmentManager, "bt_request_type_filter"
                    )
                }
            }

            6 -> {

                // run makes the child fragment manager the receiver, so the bare findFragmentByTag
                // calls and show(this, ...) all use it.
                fragment.childFragmentManager.run {

                    if (findFragmentByTag("btn_request_sort_by") == null || !findFragmentByTag("btn_request_sort_by")!!.isAdded) {

                        val sortBy: String = fragment.requestViewModel.sortBy
                        val ascending: Boolean = fragment.requestViewModel.sortAscending
                        val sort = RequestSortByBottomSheet()
                        sort.arguments =  bundleOf(
                            "selected_sort_by" to sortBy,
                            "sort_ascending" to ascending
                        )
                        sort.show(this, "btn_request_sort_by")
                    }
                }

            }

            else -> {
                // The tooltip text is the current tag's name, or null when no tag is set;
                // performLongClick then fires the long-press on clearTag, the gesture through
                // which the tooltip appears.
                TooltipCompat.setTooltipText(fragment.binding!!.clearTag, fragment.requestViewModel.tag?.name)
                fragment.binding!!.clearTag.performLongClick()
            }

        }

    }

}

/**
 * The customer can't be switched while requests are selected: the switch reloads the list under
 * the selected keys, the same reason swipe to refresh is blocked during a selection.
 */
internal fun SelectionTracker<String>.isCustomerLocked(): Boolean = hasSelection()
