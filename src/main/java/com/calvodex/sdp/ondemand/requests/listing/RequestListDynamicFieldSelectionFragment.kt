package com.calvodex.sdp.ondemand.requests.listing

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.FragmentRequestListDynamicFieldSelectionBinding
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.resolveThemeColor

/**
 * Lets the user pick which two fields the request list shows. The two tabs stand for the two
 * slots; the list below offers every field not held by the other slot.
 */
class RequestListDynamicFieldSelectionFragment : BaseBottomSheetDialogFragment() {

    var binding: FragmentRequestListDynamicFieldSelectionBinding? = null

    val viewModel by viewModels<RequestListDynamicFieldViewModel>()

    // DynamicFieldsStateObserver reads the adapter through value.
    val adapter = lazy { RequestDynamicFieldAdapter(AsyncDifferConfig.Builder(RequestDynamicFieldAdapter.StringDC()).build()) }

    private lateinit var tracker: SelectionTracker<String>

    /**
     * A picked field is written to the slot being edited, and the request list is told to redraw.
     * Selecting the key the slot already holds (when a list is shown) changes nothing.
     */
    private val selectionObserver = object : SelectionTracker.SelectionObserver<String>() {
        override fun onItemStateChanged(key: String, selected: Boolean) {
            if (!selected || key == selectedSlotKey()) return
            val field = viewModel.fieldList.find { it.fieldKey == key } ?: return
            val isFirstField = viewModel.selectedField == "field_1"
            AppDelegate.getInstance().requestDynamicFieldValues.apply {
                if (isFirstField) {
                    field1Key = field.fieldKey
                    field1DisplayValue = field.fieldDisplayName
                } else {
                    field2Key = field.fieldKey
                    field2DisplayValue = field.fieldDisplayName
                }
                AppDelegate.getInstance().saveRequestDynamicFields(this)
            }
            binding?.apply {
                val label = getLocalizedFieldName(requireContext(), field.fieldKey, field.fieldDisplayName)
                if (isFirstField) tvFirstLabel.text = label else tvSecondLabel.text = label
            }
            LocalBroadcastManager.getInstance(requireContext())
                .sendBroadcast(Intent("REQUEST_LIST_CUSTOMIZED"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomSheetDialogTheme_Base)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRequestListDynamicFieldSelectionBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fieldAdapter = adapter.value
        with(binding!!) {
            root.setOnTouchListener(DynamicFieldsTouchListener(this@RequestListDynamicFieldSelectionFragment))
            ivClose.setOnClickListener(DynamicFieldSelectionClickListener(this@RequestListDynamicFieldSelectionFragment, 1))
            tvFirstLabel.setOnClickListener(DynamicFieldSelectionClickListener(this@RequestListDynamicFieldSelectionFragment, 2))
            tvSecondLabel.setOnClickListener(DynamicFieldSelectionClickListener(this@RequestListDynamicFieldSelectionFragment, 3))

            svFields.queryHint = getString(R.string.dynamic_fields_search_hint)
            svFields.setOnSearchClickListener(DynamicFieldSelectionClickListener(this@RequestListDynamicFieldSelectionFragment, 0))
            // Closing the search shows the label again; false lets SearchView finish its own close.
            svFields.setOnCloseListener {
                tvFields.visibility = View.VISIBLE
                false
            }
            svFields.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    filterFields(query)
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    filterFields(newText)
                    return true
                }
            })

            rvFields.layoutManager = LinearLayoutManager(requireContext())
            rvFields.adapter = fieldAdapter
            tracker = SelectionTracker.Builder(
                "dynamic_field_selection",
                rvFields,
                MyItemKeyProvider(rvFields),
                MyItemDetailsLookup(rvFields),
                StorageStrategy.createStringStorage()
            ).withSelectionPredicate(object : SelectionTracker.SelectionPredicate<String>() {
                // One field per slot: a field can be picked but the picked one cannot be cleared.
                override fun canSetStateForKey(key: String, nextState: Boolean): Boolean = nextState

                override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean = nextState

                override fun canSelectMultiple(): Boolean = false
            }).build()
            fieldAdapter.tracker = tracker
            tracker.addObserver(selectionObserver)
        }

        val stateObserver = DynamicFieldsStateObserver(this, 0)
        viewModel.networkState.observe(viewLifecycleOwner) { networkState: NetworkState ->
            if (networkState.status == Status.LOGOUT) showLogoutDialog(networkState.message)
            else stateObserver(networkState)
        }
        viewModel.fieldsLiveData.observe(viewLifecycleOwner, DynamicFieldsStateObserver(this, 1)::invoke)

        // The view model outlives the view, so the fields are loaded once per view model.
        if (!viewModel.loaded) {
            viewModel.loaded = true
            viewModel.getRequestUdfFields()
        }
    }

    fun highlightFirstTab() {
        binding!!.apply {
            tvFirstLabel.isSelected = true
            tvSecondLabel.isSelected = false
            tvFirstLabel.setTextColor(requireContext().resolveThemeColor(R.attr.colorSelection))
            tvSecondLabel.setTextColor(requireContext().resolveThemeColor(android.R.attr.textColorPrimary))
        }
    }

    fun highlightSecondTab() {
        binding!!.apply {
            tvFirstLabel.isSelected = false
            tvSecondLabel.isSelected = true
            tvFirstLabel.setTextColor(requireContext().resolveThemeColor(android.R.attr.textColorPrimary))
            tvSecondLabel.setTextColor(requireContext().resolveThemeColor(R.attr.colorSelection))
        }
    }

    /**
     * Runs once a new field list is shown (a tab change or the first load): a search typed for the
     * previous list is cleared, and the field the edited slot holds is marked.
     */
    fun clearSearch() {
        val binding = binding ?: return
        if (!binding.svFields.query.isNullOrEmpty()) binding.svFields.setQuery("", false)
        if (!binding.svFields.isIconified) binding.svFields.isIconified = true
        tracker.select(selectedSlotKey())
    }

    private fun selectedSlotKey(): String = AppDelegate.getInstance().requestDynamicFieldValues.let {
        if (viewModel.selectedField == "field_1") it.field1Key else it.field2Key
    }

    private fun filterFields(query: String?) {
        val searchText = query?.trim().orEmpty()
        val fields = if (searchText.isEmpty()) viewModel.fieldList
        else viewModel.fieldList.filter { it.fieldDisplayName.contains(searchText, ignoreCase = true) }
        adapter.value.submitList(fields)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        /**
         * Built-in fields are named in the current language; a user-defined field keeps the name
         * stored with it.
         */
        fun getLocalizedFieldName(context: Context, fieldName: String, displayName: String): String =
            SDPUtil.getDynamicFields(context.applicationContext as Application)
                .find { it.fieldKey == fieldName }?.fieldDisplayName ?: displayName
    }
}
