/*
 * Reacts to observed values for the edit-favorites dialog, choosing by stateType between rendering
 * the favorites list and showing save progress. The incoming value is cast without a check, so the
 * stateType must match the stream being observed, or the cast throws ClassCastException. It writes
 * directly to the fragment's binding, adapter and viewModel, so it should only run while the
 * fragment's view exists.
 */
package com.calvodex.sdp.ondemand.filters.view

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.filters.model.FilterUiModel

class EditFavoritesStateObserver(
    val fragment: EditFavoritesDialogFragment,
    val stateType: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Type 0 observes the favorites list, any other type observes the save state
        when(stateType){
            0 -> {
                // The element type is unchecked, so only the List cast is tested at runtime; a
                // null value fails at this cast.
                @Suppress("UNCHECKED_CAST")
                value as List<FilterUiModel.SDPFilterItem>
                // After either branch, exactly one of the no-data panel and the recycler is
                // visible.
                value.isEmpty().let { isEmpty ->
                    if (isEmpty) {
                        fragment.binding.noData.root.setVisibility(View.VISIBLE)
                        fragment.binding.noData.message.text =
                            fragment.getString(R.string.filter_empty_data_title)
                        fragment.binding.editFavoritesRecyclerView.setVisibility(View.GONE)
                    } else {
                        fragment.adapter.submitList(value)
                        fragment.binding.editFavoritesRecyclerView.setVisibility(View.VISIBLE)
                        fragment.binding.noData.root.setVisibility(View.GONE)
                    }
                }
            }
            else -> {
                value as NetworkState
                // Statuses other than the four handled below leave the views as they are.
                when(value.status){
                    Status.RUNNING -> {
                        fragment.binding.progressBarSave.setVisibility(View.VISIBLE)
                        fragment.binding.saveAsCurrentButton.setVisibility(View.GONE)
                    }
                    Status.FAILED -> {
                        fragment.binding.progressBarSave.setVisibility(View.GONE)
                        fragment.binding.saveAsCurrentButton.setVisibility(View.VISIBLE)
                        // On failure, the list view is restored from the current favoritesState,
                        // not from the save result. A null state counts as non-empty and shows the
                        // recycler.
                        if (fragment.viewModel.favoritesState.value?.isEmpty() == true) {
                            fragment.binding.editFavoritesRecyclerView.setVisibility(View.GONE)
                            fragment.binding.noData.root.setVisibility(View.VISIBLE)
                            fragment.binding.noData.message.text =
                                fragment.getString(R.string.filter_empty_data_title)
                        } else {
                            fragment.binding.editFavoritesRecyclerView.setVisibility(View.VISIBLE)
                            fragment.binding.noData.root.setVisibility(View.GONE)
                        }
                        fragment.showToast(value.message)
                    }
                    Status.SUCCESS -> {
                        fragment.binding.progressBarSave.setVisibility(View.VISIBLE)
                        // The ids are read before dismiss, so the listener receives the order held
                        // in favoritesState at save time. A null state sends an empty list.
                        val selectedFavoriteIds =
                            fragment.viewModel.favoritesState.value?.map { it.favoriteId }
                        fragment.dismiss()
                        fragment.interactionListener?.invoke(
                            selectedFavoriteIds ?: emptyList<String>()
                        )
                    }
                    // Re-enables saving and shows the recycler, leaving the no-data panel as it
                    // was.
                    Status.NO_NETWORK -> {
                        fragment.binding.saveAsCurrentButton.setVisibility(View.VISIBLE)
                        fragment.binding.progressBarSave.setVisibility(View.GONE)
                        fragment.binding.editFavoritesRecyclerView.setVisibility(View.VISIBLE)
                        fragment.showToast(value.message)
                    }
                    else -> {}
                }
            }
        }
    }

}
