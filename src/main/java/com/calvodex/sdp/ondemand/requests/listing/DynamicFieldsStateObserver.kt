/*
 * Drives the dynamic field selection fragment's views from two streams, chosen by selector. With
 * selector 0 it takes a NetworkState and switches among the loading, error and field-list layouts.
 * On SUCCESS or FAILED it also fills both tab labels from the field data held by AppDelegate,
 * highlights the tab matching viewModel.selectedField and asks the view model to rebuild the list.
 * Any other selector treats the item as the finished field list and hands it to the fragment's
 * adapter. Each branch dereferences fragment.binding with !!, so it must run only while the
 * fragment's views exist.
 */
package com.calvodex.sdp.ondemand.requests.listing

import android.view.View
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status

/**
 * Implements Function1 so one class can serve as the callback for both streams; the selector fixed
 * at construction decides how every item is cast.
 */
class DynamicFieldsStateObserver(
        val fragment: RequestListDynamicFieldSelectionFragment,
        val selector: Int,
) : Function1<Any, Unit> {

    override fun invoke(item: Any) {
        when (selector) {

            0 -> {
                // This cast throws ClassCastException if selector 0 is wired to a stream that
                // emits anything but NetworkState.
                val networkState = item as NetworkState

                when (networkState.status) {

                    Status.RUNNING -> {
                        fragment.binding!!.apply {
                            cvListItemRequest.visibility = View.GONE
                            // While loading, only the loading layout is visible; the field card,
                            // the error layout and the list are hidden.
                            layLoading.root.visibility = View.VISIBLE
                            layError.root.visibility = View.GONE
                            layFieldsList.visibility = View.GONE
                        }
                    }

                    Status.SUCCESS -> {
                        fragment.binding!!.apply {
                            layLoading.root.visibility = View.GONE
                            layError.root.visibility = View.GONE
                            layFieldsList.visibility = View.VISIBLE
                            cvListItemRequest.visibility = View.VISIBLE

                            /**
                             * Setting the names of the fields from fields data
                             * and highlighting the selected tab
                             */
                            tvFirstLabel.text = RequestListDynamicFieldSelectionFragment.getLocalizedFieldName(
                                    context = fragment.requireContext(),
                                    fieldName = AppDelegate.getInstance().requestDynamicFieldValues.field1Key,
                                    displayName = AppDelegate.getInstance().requestDynamicFieldValues.field1DisplayValue
                            )
                            tvSecondLabel.text = RequestListDynamicFieldSelectionFragment.getLocalizedFieldName(
                                    context = fragment.requireContext(),
                                    fieldName = AppDelegate.getInstance().requestDynamicFieldValues.field2Key,
                                    displayName = AppDelegate.getInstance().requestDynamicFieldValues.field2DisplayValue
                            )

                            // Any value other than "field_1", including null, falls through to
                            // highlighting the second tab.
                            if (fragment.viewModel.selectedField == "field_1") {
                                fragment.highlightFirstTab()
                            } else {
                                fragment.highlightSecondTab()
                            }

                            //Call the view model to update the field list
                            fragment.viewModel.updateFieldList()
                        }
                    }

                    Status.NO_NETWORK -> {
                        fragment.binding!!.apply {
                            layLoading.root.visibility = View.GONE
                            layError.root.visibility = View.VISIBLE
                            // The error layout takes both its text and its image from the
                            // NetworkState, so the state must carry an imageRes that is a valid
                            // drawable resource.
                            layError.errorMessage.text = networkState.message
                            layError.errorImage.setImageResource(networkState.imageRes)
                            layFieldsList.visibility = View.GONE
                            cvListItemRequest.visibility = View.GONE
                        }
                    }

                    // FAILED is handled exactly as SUCCESS: the error layout stays hidden, and the
                    // labels and list are rebuilt from whatever field data AppDelegate currently
                    // holds.
                    Status.FAILED -> {
                        fragment.binding!!.apply {
                            layLoading.root.visibility = View.GONE
                            layError.root.visibility = View.GONE
                            layFieldsList.visibility = View.VISIBLE
                            cvListItemRequest.visibility = View.VISIBLE

                            /**
                             * Setting the names of the fields from fields data
                             * and highlighting the selected tab
                             */
                            tvFirstLabel.text = RequestListDynamicFieldSelectionFragment.getLocalizedFieldName(
                                    context = fragment.requireContext(),
                                    fieldName = AppDelegate.getInstance().requestDynamicFieldValues.field1Key,
                                    displayName = AppDelegate.getInstance().requestDynamicFieldValues.field1DisplayValue
                            )
                            tvSecondLabel.text = RequestListDynamicFieldSelectionFragment.getLocalizedFieldName(
                                    context = fragment.requireContext(),
                                    fieldName = AppDelegate.getInstance().requestDynamicFieldValues.field2Key,
                                    displayName = AppDelegate.getInstance().requestDynamicFieldValues.field2DisplayValue
                            )

                            if (fragment.viewModel.selectedField == "field_1") {
                                fragment.highlightFirstTab()
                            } else {
                                fragment.highlightSecondTab()
                            }

                            //Call the view model to update the field list
                            fragment.viewModel.updateFieldList()
                        }
                    }

                    else -> {}
                }
            }

            // To submit the list to the ui
            else -> {
                // The list cast is unchecked, so a wrong element type surfaces later inside the
                // adapter rather than here.
                @Suppress("UNCHECKED_CAST")
                val dataList = item as List<RequestDynamicField>
                // fragment.adapter.value must hold a RequestDynamicFieldAdapter, or this cast
                // throws.
                val adapter = fragment.adapter.value as RequestDynamicFieldAdapter
                // fragment::clearSearch is passed with the list as the adapter's second argument.
                adapter.submitList(dataList, fragment::clearSearch)
            }
        }
    }
}
