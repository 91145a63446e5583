package com.calvodex.sdp.ondemand.requests.addrequest.view

import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.databinding.BottomsheetResourceQuantityListBinding
import com.calvodex.sdp.ondemand.requests.RequestFafrUtil
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.IResourceAnswerOptionInterface
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.ResourceQuantityListAdapter
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesResponse
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.AddRequestViewModel
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.ResourcesBottomSheetViewmodel
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.baseFieldKey
import com.calvodex.sdp.ondemand.utils.normalizeFieldName

class ResourcesBottomSheetFragment : BaseBottomSheetDialogFragment(),
    IResourceAnswerOptionInterface {

    var addRequestActivity: AddRequestActivity? = null

    // ---- ViewModels ----
    internal val resourcesViewModel : ResourcesBottomSheetViewmodel by viewModels()
    private val addRequestViewModel : AddRequestViewModel by activityViewModels()

    private val resourceAdapter : ResourceQuantityListAdapter by lazy {
        // The adapter gets the same selectedResources list that the answer callbacks add to and
        // remove from, so its selection state follows those changes without a separate update.
        ResourceQuantityListAdapter(this, resourcesViewModel.searchText, resourcesViewModel.selectedResources, resourcesViewModel.lastQuery)
    }

    // ViewBinding
    internal var binding: BottomsheetResourceQuantityListBinding? = null

    /**
     * Filters the resource options list based on the user’s search text.
     *
     * This method:
     * 1. Retrieves the current field name being edited.
     * 2. Checks whether the field is currently in "+ (Add)" mode.
     * 3. Resolves whether the FAFR data of the field should be treated as ADD or REMOVE operations.
     * 4. Builds a copy of the answer options of the matching question.
     * 5. Applies:
     *    - Mode filtering (ADD mode → keep answers present in FAFR, REMOVE mode → exclude them)
     *    - Search filtering (case-insensitive text match)
     */
    internal fun filterResources(textSearched :String) {
        // Current field selected (question or resource)
        val filedToBeUpdated = resourcesViewModel.searchText
        // Check if this field is in "+ (Add)" mode
        val isInAdd =
            addRequestViewModel.isAddOptionByField[filedToBeUpdated] as? Boolean ?: false

        // Get FAFR operation mode and the affected items
        val operations = RequestFafrUtil.resolveAddOrRemoveOperations(
            ArrayList(resourcesViewModel.filteredResources.filter { f -> f.field == filedToBeUpdated }),
            isInAdd
        )
        // The first value of the pair is the resolved mode and the second is the list of affected
        // FAFR items.
        val fafrAddList = operations.second
        val isAddMode = operations.first

        // Base data model holding answer options (without filter)
        val baseAnswerOptions = addRequestViewModel.getAssociatedResources()

        // Resource is matched by the base field key, question by the normalized field name
        var answerOptionList = emptyList<AddRequestResourcesResponse.AssociatedResource.Question.AnswerOption>()
        // A resource entry is matched by the base field key, and a question inside it by the
        // normalized field name. Both must match before any options are shown.
        val fieldKey = baseFieldKey(filedToBeUpdated)
        val startWithLevel = filedToBeUpdated.normalizeFieldName()
        outer@ for (resourcesData in baseAnswerOptions) {
            if (resourcesData.fieldKey != fieldKey) continue
            for (question in resourcesData.questions) {
                if (startWithLevel !=  question.fieldKey)continue
                val originalAnswerList = question.answerOptions
                val filteredAnswerList =
                    ArrayList<AddRequestResourcesResponse.AssociatedResource.Question.AnswerOption>(
                        originalAnswerList
                    ).toMutableList() // local copy to filter
                // This points at the same list the iterator prunes below, so every removal is
                // reflected in answerOptionList.
                answerOptionList = filteredAnswerList

                // FAFR IDs for lookup
                val fafrItemIds =
                    fafrAddList.associateBy { it?.id }.keys
                val iterator = filteredAnswerList.iterator()

                // Removing through the iterator lets items be dropped while walking the list
                // without a ConcurrentModificationException.
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    // An empty search text matches every named option, because contains("") is
                    // true. Options with a null name never match.
                    val matchesSearch = item.name?.contains(textSearched, ignoreCase = true) == true
                    // In add mode an option is kept only if its id is in the FAFR list and it
                    // matches the search. In remove mode it is kept only if it is not in the FAFR
                    // list and it matches.
                    if (isAddMode) {
                        // -------- + (ADD) MODE --------
                        // Only show answers present in FAFR list
                        if (item.id !in fafrItemIds) {
                            iterator.remove()
                        } else if (!matchesSearch) {
                            iterator.remove()
                        }
                    } else {
                        // -------- REMOVE MODE --------
                        // Exclude answers present in FAFR list
                        if (item.id in fafrItemIds) {
                            iterator.remove()
                        } else if (!matchesSearch) {
                            iterator.remove()
                        }
                    }
                }
                // Only the first question that matches is used. Any later matches are ignored.
                break@outer
            }
        }

        // Push filtered result to UI
        val resultList = ArrayList<SDPObjectFaFr>(answerOptionList)
        resourceAdapter.submitList(resultList)
        // An empty result posts the empty state, which handleNetworkState shows as the no-data
        // layout. A non-empty result posts SUCCESS, which hides it.
        resourcesViewModel.resourcesLiveData.value =  if (resultList.isEmpty()) {
            PaginationNetworkState.empty( R.drawable.no_data, getString(R.string.res_0x7f13013a_sdp_v3_jv_no_data))
        } else  PaginationNetworkState.SUCCESS

    }

    // Shows the loading or empty layout for the given state
    private fun handleNetworkState(state: PaginationNetworkState) {
        val isLoading = state.status == PaginationStatus.RUNNING
        // The loading layout is shown only while the status is RUNNING. The empty layout is shown
        // for any other non-SUCCESS state.
        binding!!.layoutLoading.root.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding!!.layoutEmptyMessage.root.visibility =
            if (!isLoading && state != PaginationNetworkState.SUCCESS) View.VISIBLE else View.GONE
    }

    override fun onAnswerOptionSelected(id: String, fieldToBeUpdated: String) {

        // Only the first entry with a matching id is removed. The break stops the loop right after
        // the removal, so the list is not iterated again after it changes.
        for (resourceData in resourcesViewModel.selectedResources) {
            if (resourceData.id == id) {
                resourcesViewModel.selectedResources.remove(resourceData)
                break
            }
        }
    }

    override fun onResourceAnswerChanged(resource: AddRequestResourcesData.ResourceData?, fieldToBeUpdated: String) {
        // Single-answer question types pass the answer straight to the activity and close the
        // sheet, so nothing is kept in selectedResources for them.
        if (fieldToBeUpdated.normalizeFieldName().startsWith("qstn_simple")||fieldToBeUpdated.normalizeFieldName().startsWith("qstn_select")){
            addRequestActivity!!.onResourceAnswerChanged(resource, fieldToBeUpdated)
            dismiss()
            return
        }
        // A resource whose id is already selected is ignored, so the selection holds no duplicate
        // ids.
        if (resourcesViewModel.selectedResources.isNotEmpty() && resourcesViewModel.selectedResources.any { it.id == resource?.id }){
            return
        }
        resourcesViewModel.selectedResources.add(resource!!)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.RequestListBottomSheetDialogTheme)
        if (arguments!=null){
            // When arguments are present, both "filed_to_be_updated" and "title" must be set, or
            // the non-null assertions throw.
            resourcesViewModel.searchText = arguments!!.getString("filed_to_be_updated")!!
            resourcesViewModel.lastQuery = arguments!!.getString("title")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BottomsheetResourceQuantityListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here keeps the destroyed view from being held by the fragment.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Add the already selected resources of this field
        if (addRequestViewModel.resourcesDataMap.containsKey(resourcesViewModel.searchText)){
            resourcesViewModel.selectedResources.addAll(addRequestViewModel.resourcesDataMap[resourcesViewModel.searchText]!!.resourcesListData
                .filter { stored -> resourcesViewModel.selectedResources.none { it.id == stored.id } })
        }

        // Fill the filtered list with the FAFR options of this field
        val filteredList = resourcesViewModel.filteredResources
        // The list is cleared before it is refilled so that recreating the view does not pile up
        // repeated FAFR options.
        filteredList.clear()
        filteredList.addAll(addRequestViewModel.addOrRemoveOptionsList.filter { it.field == resourcesViewModel.searchText })

        // Show title of selected question
        binding!!.titleText.text = resourcesViewModel.lastQuery

        // Check if multiselect checkbox UI should be visible
        if (resourcesViewModel.searchText.normalizeFieldName().startsWith("qstn_check")){
            // Only checkbox questions allow several choices. Selections are written to the shared
            // list as they happen, so the save button only needs to close the sheet.
            binding!!.searchView.visibility = View.VISIBLE
            binding!!.button.text = getString(R.string.res_0x7f120282_add_save)
            binding!!.button.visibility = View.VISIBLE
            binding!!.button.setOnClickListener {
                dismiss()
            }
        }

        // Search listener
        binding!!.searchView.onQueryTextListener = { text ->
            filterResources(text ?: "")
        }

        // State observer
        resourcesViewModel.resourcesLiveData.observe(viewLifecycleOwner){
            // Observing with viewLifecycleOwner ties updates to the current view, so
            // handleNetworkState never runs after binding has been cleared.
            handleNetworkState(it)
        }

        // Setup RecyclerView
        binding!!.recyclerView.adapter = resourceAdapter

        // If no previous data → apply initial filtering
        if (resourcesViewModel.resourcesLiveData.value == null || resourceAdapter.itemCount == 0){
            // Filtering with the current query runs when no state has been posted yet or the
            // adapter holds no list yet. Otherwise the observer re-delivers the state held by the ViewModel.
            filterResources(binding!!.searchView.query)
        }
    }

}
