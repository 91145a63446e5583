/*
 * Bottom sheet in which the user picks a sort field and direction for the request list. The
 * starting field and direction come from the arguments on first creation and from saved state
 * after recreation, and onSaveInstanceState keeps them across recreation. The chosen field is
 * always read from the adapter, which holds the live selection. Pressing the ascending, descending
 * or apply button reports the field and direction to requestFragment after a short delay and
 * closes the sheet.
 */
package com.calvodex.sdp.ondemand.requests.listing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.LayoutRequestSortByBinding
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.Constants

class RequestSortByBottomSheet : BaseBottomSheetDialogFragment() {

    var binding: LayoutRequestSortByBinding? = null
    /**
     * Built on first access with selectedSortBy as it is then, so onCreate has to set
     * selectedSortBy before anything reads adapter.value.
     */
    val adapter = lazy {
        val sortByOptions =
            arrayOf(
                Constants.Sort.NAME,
                Constants.Sort.DISPLAY_ID,
                Constants.Sort.REQUESTER,
                Constants.Sort.LAST_UPDATED,
                Constants.Sort.PRIORITY,
                Constants.Sort.STATUS
            )

        RequestSortByAdapter(selectedSortBy, sortByOptions)
    }
    private var sortAscending = false
    var selectedSortBy: String? = null
    /**
     * Assigned from outside; when it is null or not added, the chosen sort is not delivered.
     */
    var requestFragment: RequestFragment? = null

    interface IOnRequestSortByUpdate

    companion object {

        const val BUNDLE_KEY_PRESELECTED_SORT_BY = "selected_sort_by"
        const val BUNDLE_KEY_PRESELECTED_ASCENDING_BUTTON = "sort_ascending"

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetStyle)
        // Saved state takes precedence over the arguments so a recreated sheet keeps the user's
        // pending choice.
        if (savedInstanceState != null) {
            selectedSortBy = savedInstanceState.getString(BUNDLE_KEY_PRESELECTED_SORT_BY)
            sortAscending = savedInstanceState.getBoolean(BUNDLE_KEY_PRESELECTED_ASCENDING_BUTTON)
        } else {
            selectedSortBy = arguments?.getString(BUNDLE_KEY_PRESELECTED_SORT_BY)
            // Direction defaults to descending when no arguments were given.
            sortAscending = arguments?.getBoolean(BUNDLE_KEY_PRESELECTED_ASCENDING_BUTTON) ?: false
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutRequestSortByBinding.inflate(inflater, container, false).apply {
            binding = this
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The adapter's current selection is saved rather than the field, so a choice made in the
        // list survives recreation.
        outState.putString(BUNDLE_KEY_PRESELECTED_SORT_BY, adapter.value.selectedSortBy)
        outState.putBoolean(
            BUNDLE_KEY_PRESELECTED_ASCENDING_BUTTON,
            binding!!.ascendingButton.isChecked
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.run {
            optionsList.run {
                ViewCompat.setNestedScrollingEnabled(this, false)
                setAdapter(this@RequestSortByBottomSheet.adapter.value)
            }
            // descendingButton is set to the opposite state, so exactly one of the two starts checked.
            ascendingButton.isChecked = sortAscending
            descendingButton.isChecked = sortAscending.not()

            descendingButton.setOnClickListener { updateSortBy(false) }
            // The apply button passes true, the same value as the ascending button.
            applyButton.setOnClickListener { updateSortBy(true) }
            ascendingButton.setOnClickListener { updateSortBy(true) }
        }
    }

    private fun updateSortBy(isAscendingSelected: Boolean) {
        // The callback runs 150 ms after the click; if the view is null nothing is posted and the
        // sheet stays open.
        view?.postDelayed({
            // isAdded keeps the result from reaching a fragment that is no longer attached.
            if (requestFragment?.isAdded() == true) {
                requestFragment?.onSortByUpdated(adapter.value.selectedSortBy!!, isAscendingSelected)
            }
            // The sheet closes whether or not the result was delivered.
            dismiss()
        }, 150)
    }
}
