/*
 * Builds a chip picker from a string-array resource and a preselected position, both passed in the
 * arguments by newInstance. onCreateView reads them and builds a ChipGroup with one checkable chip
 * per string. A click reports that chip's position to the listener set through
 * setFilterSheetInteractionListener and then closes the sheet. The listener lives only in a field,
 * so it must be set again on any new instance the fragment manager creates.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ArrayRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/**
 * A bottom sheet of single-choice chips, one per entry of a string array. Picking a chip reports
 * its position to the listener and closes the sheet.
 */
class FilterChipBottomSheet : BottomSheetDialogFragment() {

    interface IFilterSheetInteractionListener {
        /**
         * This sheet always passes a non-null list holding exactly one zero-based position, for
         * example [2] for the third string.
         */
        fun onItemsSelected(list: ArrayList<Int>?)
    }

    /**
     * Not saved in the arguments, so a recreated sheet has no listener, and a click then only
     * dismisses.
     */
    private var interactionListener: IFilterSheetInteractionListener? = null

    fun setFilterSheetInteractionListener(listener: IFilterSheetInteractionListener) {
        interactionListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val arguments = requireArguments()
        // Without arguments requireArguments throws; with a missing key getInt gives 0, which is
        // not a valid array id.
        val names = resources.getStringArray(arguments.getInt(ARG_ARRAY_RES))
        // Defaults to 0, so the first chip is checked; a value such as -1 leaves no chip checked.
        val selectedPosition = arguments.getInt(ARG_SELECTED_POSITION)
        // 16dp in pixels, truncated; at density 2.75 this is 44.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val chipGroup = ChipGroup(requireContext()).apply {
            isSingleSelection = true
            isSelectionRequired = true
            setPadding(padding, padding, padding, padding)
        }
        names.forEachIndexed { position, name ->
            val chip = Chip(requireContext()).apply {
                // ChipGroup tracks single selection by view id, so each chip needs its own id.
                id = View.generateViewId()
                text = name
                isCheckable = true
                isChecked = position == selectedPosition
            }
            // Fires even for the chip that is already checked, so choosing the current filter
            // again still reports it.
            chip.setOnClickListener {
                interactionListener?.onItemsSelected(arrayListOf(position))
                dismiss()
            }
            chipGroup.addView(chip)
        }
        return chipGroup
    }

    companion object {
        private const val ARG_ARRAY_RES = "filter_array_res"
        private const val ARG_SELECTED_POSITION = "selected_filter_position"

        fun newInstance(@ArrayRes arrayRes: Int, selectedPosition: Int): FilterChipBottomSheet {
            return FilterChipBottomSheet().apply {
                arguments = Bundle().apply {
                    putInt(ARG_ARRAY_RES, arrayRes)
                    putInt(ARG_SELECTED_POSITION, selectedPosition)
                }
            }
        }
    }
}
