/*
 * Shows a bottom sheet that lists filter labels and reports which row the user tapped. newInstance
 * stores the title, filter type, preselected row and a flag in the fragment arguments.
 * onViewCreated reads those arguments, uses the filter type to pick a string array, and builds a
 * RecyclerViewAdapter from it. The adapter's click listener is wired to onFilterSelected and then
 * dismisses the sheet. The view binding exists only between onCreateView and onDestroyView.
 */
package com.calvodex.sdp.ondemand.solution.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.view.AssetFilterCallback
import com.calvodex.sdp.ondemand.databinding.LayoutSearchFiltersViewBinding
import com.calvodex.sdp.ondemand.databinding.ListItemFilterBinding
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.resolveColorAttr

class FilterChooserBottomSheet : BaseBottomSheetDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so the !! uses in onViewCreated depend
     * on that window.
     */
    private var binding: LayoutSearchFiltersViewBinding? = null
    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var filterType: String

    private var dialogTitle: String? = null
    private var selectedItemPosition: Int = 0
    private var fromSearchAssets: Boolean = false
    /**
     * Receives the tapped row's position and a label; hosts must set this before the user taps, or
     * the tap only dismisses the sheet.
     */
    var onFilterSelected: ((Int, String) -> Unit)? = null
    var onDismissCallback: AssetFilterCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is built, which is why it is called here rather than
        // in onViewCreated.
        setStyle(STYLE_NORMAL, R.style.AppTheme_AlertDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutSearchFiltersViewBinding.inflate(inflater, container, false)
            .also {
                binding = it
            }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the fragment does not keep a reference to the destroyed view
        // hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialogTitle = arguments?.getString(DIALOG_TITLE)
        // Falls back to 0, which highlights the first row, when there is no arguments bundle or
        // the key is missing.
        selectedItemPosition = arguments?.getInt(SELECTED_ITEM_POSITION, 0) ?: 0
        // requireArguments throws if no bundle was set at all; a bundle without a filter type
        // fails here with the explicit message.
        filterType = requireArguments().getString(FILTER_TYPE)
            ?: throw IllegalArgumentException("Filter type cannot be null.")
        fromSearchAssets = arguments?.getBoolean(FROM_SEARCH_ASSETS) ?: false

        // The title card is hidden for a null, empty or whitespace-only title, for example " ".
        binding!!.cardView.isVisible = dialogTitle.isNullOrBlank().not()
        binding!!.clearText.setText(dialogTitle)

        // Any filter type not listed here, including a misspelled key, falls through to the
        // approval_filter array without raising an error.
        val values = when (filterType) {
            "search_requests_filter" -> resources.getStringArray(R.array.request_filter)
            "search_tasks_filter" -> resources.getStringArray(R.array.task_filter)
            "search_asset_audits_filter" -> resources.getStringArray(R.array.asset_audit_filter)
            "search_solution_filter_type" -> resources.getStringArray(R.array.searchSolutionFilterList)
            "all_solution_filter_type" -> resources.getStringArray(R.array.all_solutions_filter)
            "asset_acknowledgment_filter" -> resources.getStringArray(R.array.reassign_filter)
            "asset_acknowledgment_search_filter" -> resources.getStringArray(R.array.search_reassign_filter)
            "audited_assets_search_filter" -> resources.getStringArray(R.array.audit_assets_filter)
            "calendar_sync_reminder_time" -> resources.getStringArray(R.array.calendar_syncing_time)
            "calendar_sync_period" -> resources.getStringArray(R.array.calendar_syncing_period)
            "pending_approval_filter" -> resources.getStringArray(R.array.approval_status_filter)
            else -> resources.getStringArray(R.array.approval_filter)
        }
        // A preselected position outside the array's range matches no row, so no row is
        // highlighted.
        val adapter = RecyclerViewAdapter(values, selectedItemPosition)
        binding!!.filtersList.adapter = adapter

        // Each tap forwards the result first and then dismisses the sheet.
        adapter.onItemClickListener = { position, value ->
            if (filterType == "asset_acknowledgment_filter" || filterType == "asset_acknowledgment_search_filter" || filterType == "audited_assets_search_filter") {
                // For these three filter types the host receives the literal string "null" in
                // place of the row's text, so it must rely on the position alone.
                onFilterSelected?.invoke(position, "null")
            } else {
                onFilterSelected?.invoke(position, value)
            }
            dismiss()
        }
    }

    /**
     * The selected position is fixed when the adapter is built, so a tap never moves the checkmark
     * before the sheet closes.
     */
    class RecyclerViewAdapter(
        private val filters: Array<String>,
        private val selectedPosition: Int
    ) : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

        class ViewHolder(val binding: ListItemFilterBinding) :
            RecyclerView.ViewHolder(binding.root)

        /**
         * A nullable click handler lambda to register a listener to get notified when an item in the
         * list is clicked.
         *
         * The number of parameters (2) depends on the Adapter's data type and the nature of the data
         * it contains. This class is specifically implemented as a list of words;
         * hence the parameters passed to the onItemClickListener lambda expression are the index of the
         * clicked item and the text of the clicked item respectively.
         *
         * @see onBindViewHolder
         */
        var onItemClickListener: ((Int, String) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = ListItemFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false)

            return ViewHolder(binding)
        }

        /**
         * Updates the list item at the specified index with the new value.
         *
         * @param holder    the Android Toolkit managed view holder instance of the incoming list item
         * @param position  the position of the incoming list item
         *
         * @see onCreateViewHolder
         * @see getItemCount
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            with(holder.itemView) {
                val context = context
                val binding = holder.binding
                binding.filterText.text = filters[position]
                binding.filterText.apply {
                    // Compares against the holder's current bindingAdapterPosition rather than the
                    // position parameter.
                    val listItemPosition = holder.bindingAdapterPosition

                    // Both branches set the text color, end drawable and selected state, because a
                    // recycled holder would otherwise keep the styling of the row it last showed.
                    if (selectedPosition == listItemPosition) {
                        setTextColor(resolveColorAttr(context, R.attr.colorPrimary))
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ic_done,
                            0
                        )
                        this@with.isSelected = true
                    } else {
                        setTextColor(
                            resolveColorAttr(
                                context,
                                android.R.attr.textColorPrimary
                            )
                        )
                        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        this@with.isSelected = false
                    }
                }
                // The position is read when the click happens, and the label sent is the text
                // shown on the row, which is the same as filters[position].
                setOnClickListener {
                    onItemClickListener?.invoke(
                        holder.bindingAdapterPosition,
                        binding.filterText.text.toString()
                    )
                }
            }
        }

        /**
         * Used in conjunction with method [onBindViewHolder]
         *
         * @see onBindViewHolder
         */
        override fun getItemCount() = filters.size
    }

    companion object {
        private const val DIALOG_TITLE = "dialog_title"
        private const val SELECTED_ITEM_POSITION = "selected_item_position"
        private const val FILTER_TYPE = "filter_type"
        private const val FROM_SEARCH_ASSETS = "from_search_assets"

        /**
         * Stores every input in the arguments bundle so onViewCreated can read it. filterType must
         * match one of the keys in the when block in onViewCreated to get its own list.
         */
        fun newInstance(
            dialogTitle: String?,
            selectedItemPosition: Int,
            filterType: String,
            fromSearchAssets: Boolean
        ) =
            FilterChooserBottomSheet().apply {
                arguments = Bundle().apply {
                    putString(DIALOG_TITLE, dialogTitle)
                    putString(FILTER_TYPE, filterType)
                    putInt(SELECTED_ITEM_POSITION, selectedItemPosition)
                    putBoolean(FROM_SEARCH_ASSETS, fromSearchAssets)
                }
            }
    }
}
