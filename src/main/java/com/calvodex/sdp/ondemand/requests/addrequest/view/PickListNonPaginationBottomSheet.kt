/*
 * Shows a bottom sheet for picking values for one add-request field from a list that is filtered
 * as the user types. onCreate reads the field name, title and single- or multi-select mode from
 * the arguments into a fragment-scoped view model, along with the field's current value from the
 * activity-scoped add-request view model. onViewCreated wires up the search box, the loading and
 * empty views and the results list, and fills in the picked items and removable options only the
 * first time. A single-select pick is passed to addRequestActivity and closes the sheet.
 * Multi-select picks toggle in pickedItems until the done button closes it.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.databinding.BottomsheetPicklistBinding
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.picklist.IPickListInterface
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.picklist.PickListAdapter
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestUdfReferenceEntity
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.AddRequestViewModel
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.PickListBottomSheetViewmodel
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment

class PickListNonPaginationBottomSheet : BaseBottomSheetDialogFragment(), IPickListInterface {

    /**
     * Shared with the host activity, so the field values and allowed options it holds are the same
     * ones the add-request screen uses.
     */
    internal val addRequestViewModel: AddRequestViewModel by activityViewModels()
    /**
     * Scoped to this fragment, so its state survives view recreation, which the first-load check
     * in onViewCreated relies on.
     */
    internal val pickListViewModel: PickListBottomSheetViewmodel by viewModels()

    internal var binding: BottomsheetPicklistBinding? = null

    /**
     * Must be set before any single-select pick, because the pick handlers dereference it with !!
     * and would throw otherwise.
     */
    var addRequestActivity: AddRequestActivity? = null

    var hostActivity: AddRequestActivity? = null

    internal lateinit var adapter: PickListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DimBackgroundStyle)
        arguments?.let {
            // Both string arguments are required, since a missing key makes !! throw while the
            // sheet is being created.
            pickListViewModel.fieldName = it.getString("filed_to_be_updated")!!
            pickListViewModel.currentQuery = it.getString("title")!!
            // Null when the field has no stored value yet, which leaves nothing preselected below.
            pickListViewModel.requestData = addRequestViewModel.addRequestDataMap[pickListViewModel.fieldName]
            pickListViewModel.multiSelect = it.getBoolean("isMultiSelect")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = BottomsheetPicklistBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nullifying the viewBinding object
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is non-null only between onCreateView and onDestroyView, so it is only
        // touched inside that window.
        binding!!.let { binding ->
            binding.title.text = pickListViewModel.currentQuery
            binding.ibDone.isVisible = pickListViewModel.multiSelect
            binding.ibDone.setOnClickListener {
                dismiss()
            }
            // A null query is treated as an empty one, which presumably shows the unfiltered
            // options.
            binding.searchView.onQueryTextListener = {
                pickListViewModel.filterOptions(it ?: "")
            }
            val networkState = pickListViewModel.networkState
            networkState.observe(viewLifecycleOwner) { state ->
                state?.let {
                    val progressBar = binding.lytLoading.root
                    val emptyView = binding.emptyView.root
                    when (it.status) {
                        PaginationStatus.RUNNING -> {
                            progressBar.isVisible = true
                            emptyView.isVisible = false
                        }

                        else -> {
                            progressBar.isVisible = false
                            // An empty result shows the state's icon and message in place of the list.
                            binding.emptyView.message.text = it.message
                            binding.emptyView.icon.setImageResource(it.imageRes)
                            // Any finished state other than SUCCESS keeps the empty view visible
                            // with that state's message and icon.
                            emptyView.isVisible = it.status != PaginationStatus.SUCCESS
                        }
                    }
                }
            }
            // LiveData waits until the view lifecycle is started before delivering values, so the
            // lateinit adapter assigned below is already set by the first call.
            pickListViewModel.searchResults
                .observe(viewLifecycleOwner) {
                    adapter.submitList(it)
                }

            val adapter = PickListAdapter(
                pickListViewModel.multiSelect,
                pickListViewModel.pickedItems,
                this,
                pickListViewModel.fieldName,
                null,
                false
            )

            binding.recyclerView.adapter = adapter
            this.adapter = adapter

            // A null state means the view model has not loaded yet, so seeding runs once. After a
            // rotation the state is kept, and toggled picks are not overwritten.
            if (networkState.value == null) {
                pickListViewModel.allowedValues = addRequestViewModel.allowedValues
                pickListViewModel.selectedStates = addRequestViewModel.isAddOptionByField
                // Cleared first so that seeding never stacks duplicates on top of earlier entries.
                pickListViewModel.pickedItems.clear()
                if (pickListViewModel.multiSelect) {
                    pickListViewModel.pickedItems.addAll(
                        pickListViewModel.requestData?.listOfStrings ?: emptyList()
                    )
                } else {
                    // Single-select prefers the stored object's id and falls back to the plain
                    // string value. If neither exists, nothing is preselected.
                    pickListViewModel.requestData?.addRequestObjectItem?.id?.let {
                        pickListViewModel.pickedItems.add(it)
                    }
                        ?: pickListViewModel.requestData?.string?.let(pickListViewModel.pickedItems::add)
                }
                pickListViewModel.removeOptions.clear()
                // Only the add/remove options whose field matches this sheet's field are kept.
                pickListViewModel.removeOptions.addAll(
                    addRequestViewModel.addOrRemoveOptionsList.filter {
                        it.field == pickListViewModel.fieldName
                    }
                )
                pickListViewModel.filterOptions(binding.searchView.query)
            }
        }
    }

    override fun onReferencePicked(
        request: RequestUdfReferenceEntity?,
        lookupEntityKey: String,
        lookupEntity: String,
        isMultiValued: Boolean
    ) {

    }

    /**
     * This sheet handles no plain-string picks.
     */
    override fun onStringPicked(name: String, tag: String) = Unit

    /**
     * A single object pick ends the selection, so the result goes to the activity and the sheet
     * closes.
     */
    override fun onSdpObjectPicked(objectItem: SDPObjectFaFr?, tag: String) {
        addRequestActivity!!.onSdpObjectPicked(objectItem, tag)
        dismiss()
    }

    override fun onUdfPicked(udfDetails: RequestListResponse.Request.UdfData?, udfKey: String) {
        val value = udfDetails?.displayValue
        if (pickListViewModel.multiSelect) {
            // Toggles the value, so tapping "High" twice leaves it unpicked. Null or empty display
            // values are never added.
            if (pickListViewModel.pickedItems.contains(value)) {
                pickListViewModel.pickedItems.remove(value)
            } else {
                value?.let { if (it.isNotEmpty()) pickListViewModel.pickedItems.add(it) }
            }
        } else {
            // Single-select hands the pick straight to the activity instead of storing it here.
            addRequestActivity!!.onUdfPicked(udfDetails, udfKey)
            dismiss()
        }
    }

}
