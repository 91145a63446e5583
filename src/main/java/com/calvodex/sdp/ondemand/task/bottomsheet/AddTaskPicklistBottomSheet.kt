/*
 * Shows a bottom sheet where the user picks a value for one task field, then hands the choice back
 * to a host listener. onCreate reads the field key, title, task id and multi-select flag from the
 * arguments into the fragment-scoped picklistViewModel. onViewCreated links the list adapter and
 * the footer through a ConcatAdapter and builds a selection tracker when multi-select is on. It
 * then fills the list from a fixed table, from the activity-scoped tasksViewModel's allowed
 * values, or through loadPickList, which asks picklistViewModel for groups, owners or templates
 * page by page. Each single-select handler dismisses the sheet and then forwards the item, so
 * iTaskPickListInterface must be assigned before any selection happens.
 */
package com.calvodex.sdp.ondemand.task.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.selection.DefaultSelectionTracker
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.databinding.DialogFragmentPickListBinding
import com.calvodex.sdp.ondemand.requests.listing.MyItemDetailsLookup
import com.calvodex.sdp.ondemand.requests.listing.MyItemKeyProvider
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.templates.view.ClickRouter
import com.calvodex.sdp.ondemand.task.adapter.AddTaskPickListAdapter
import com.calvodex.sdp.ondemand.task.adapter.ITaskPickListInterface
import com.calvodex.sdp.ondemand.task.model.TaskAllowedValues
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskTemplateDetailsResponse
import com.calvodex.sdp.ondemand.task.viewmodel.AddTaskPicklistBottomSheetViewModel
import com.calvodex.sdp.ondemand.task.viewmodel.AddTasksViewModel
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class AddTaskPicklistBottomSheet : BaseBottomSheetDialogFragment(),
    ITaskPickListInterface,
    AddTaskPickListNetworkHandler {

    /**
     * Scoped to this fragment, so its list and state outlive view recreation. The factory is
     * whatever AddTaskPicklistLoader returns when invoked, and the cast throws when the view model
     * is first created if that result is not a ViewModelProvider.Factory.
     */
    val picklistViewModel: AddTaskPicklistBottomSheetViewModel by viewModels(
        factoryProducer = {
            AddTaskPicklistLoader(
            this,
            0
        )() as ViewModelProvider.Factory }
    )
    /**
     * Activity-scoped, so it is the same instance the rest of the add-task screen uses; this sheet
     * reads formEntities, allowedValues, projectId, siteId and taskId from it.
     */
    val tasksViewModel: AddTasksViewModel by activityViewModels()

    /**
     * Assigned by whoever opens the sheet; any selection callback before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var iTaskPickListInterface: ITaskPickListInterface
    private lateinit var mergeAdapter: ConcatAdapter
    private var taskId: String? = null
    private var isMultiSelect = false
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! in this class relies
     * on being called inside that window.
     */
    var binding: DialogFragmentPickListBinding? = null
    lateinit var adapter: AddTaskPickListAdapter
    /**
     * Stays null unless isMultiSelect is true, because onViewCreated builds it only in that case.
     */
    internal var selectionTracker: SelectionTracker<String>? = null
    /**
     * Keeps the Done button label in step with the selection size; with three keys selected,
     * add_button_text is formatted with "3".
     */
    private val trackerObserver = object : SelectionTracker.SelectionObserver<String>() {
        override fun onSelectionChanged() {
            binding!!.ibDone.text = String.format(
                getString(R.string.add_button_text),
                selectionTracker!!.selection.size().toString()
            )
        }
    }

    val footerAdapter = RecyclerViewFooterAdapter(
        false,
        { AddTaskPicklistLoader(this, 1)() }
    )

    /**
     * Dismisses the sheet before forwarding the picked item unchanged. The other single-value
     * handlers below follow the same order.
     */
    override fun onPrioritySelected(selectedDataItem: TaskDetailsResponse.Task.Priority) {
        dismiss()
        iTaskPickListInterface.onPrioritySelected(selectedDataItem)
    }

    override fun onStatusSelected(selectedDataItem: TaskDetailsResponse.Task.Status) {
        dismiss()
        iTaskPickListInterface.onStatusSelected(selectedDataItem)
    }

    override fun onStringFieldSelected(selectedData: String?, udfKey: String) {
        dismiss()
        iTaskPickListInterface.onStringFieldSelected(selectedData, udfKey)
    }

    override fun onMultipleUdfSelected(fieldTobeUpdated: String, list: ArrayList<*>?) {

    }

    override fun onTaskTypeSelected(selectedDataItem: TaskDetailsResponse.Task.TaskType) {
        dismiss()
        iTaskPickListInterface.onTaskTypeSelected(selectedDataItem)
    }

    override fun onOwnerSelected(selectedDataItem: RequestListResponse.Request.Technician) {
        dismiss()
        iTaskPickListInterface.onOwnerSelected(selectedDataItem)
    }

    override fun onGroupSelected(selectedDataItem: RequestListResponse.Request.Group) {
        dismiss()
        iTaskPickListInterface.onGroupSelected(selectedDataItem)
    }

    override fun onEmailBeforeSelected(selectedData: Long) {
        dismiss()
        iTaskPickListInterface.onEmailBeforeSelected(selectedData)
    }

    override fun onTemplateSelected(template: TaskTemplateDetailsResponse.Template) {
        dismiss()
        iTaskPickListInterface.onTemplateSelected(template)
    }
    override fun onNotifyBeforeSelected(selectedData: Long) {
        dismiss()
        iTaskPickListInterface.onNotifyBeforeSelected(selectedData)
    }


    /**
     * Resolves the module from tasksViewModel and then dispatches on pendingQuery. Only "group",
     * "owner" and "template" issue a request; any other field makes this a no-op, including calls
     * from the scroll listener.
     */
    override fun loadPickList(
        page: Int,
        searchQuery: String,
        bypassCache: Boolean,
        reset: Boolean
    ) {
        // projectId takes precedence: with both ids set the module is "requests", with only siteId
        // it is "changes", and with neither it is null.
        val module = when {
            tasksViewModel.projectId != null -> "requests"
            tasksViewModel.siteId != null -> "changes"
            else -> null
        }
        // Uses the same precedence as module, so the id always matches the module chosen above.
        val moduleId = when {
            tasksViewModel.projectId != null -> tasksViewModel.projectId
            tasksViewModel.siteId != null -> tasksViewModel.siteId
            else -> null
        }
        // The group request passes both ids: this sheet's taskId argument and the task id held by
        // tasksViewModel.
        if (picklistViewModel.pendingQuery == "group") {
            picklistViewModel.getTaskGroupList(
                moduleId,
                taskId,
                tasksViewModel.taskId,
                page, searchQuery, module, bypassCache, reset
            )
        } else if (picklistViewModel.pendingQuery == "owner") {
            // Owners are narrowed to the group currently on the form. The group entity's data
            // yields its id only if it is an SDPObject; otherwise null is passed.
            picklistViewModel.getTechnicianListForGroup(
                moduleId,
                taskId,
                tasksViewModel.formEntities.value?.firstOrNull { it.jsonKey == "group" }?.data?.let {
                    (it as? SDPObject)?.id
                },
                tasksViewModel.taskId,
                page, searchQuery, module, bypassCache, reset
            )
        } else if (picklistViewModel.pendingQuery == "template") {
            picklistViewModel.getTaskTemplates(
                module,
                moduleId,
                page, searchQuery, bypassCache, reset
            )
        }
    }

    /**
     * setStyle must run here, before the dialog is created, for the theme to apply. The
     * "filed_to_be_updated" and "title" arguments are required, and the !! throws if either is
     * missing. The title goes into lastSearchQuery, which later becomes the header text.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.SDPBaseThemeMaterialLightNoActionBar)
        arguments?.let {
            picklistViewModel.pendingQuery = it.getString("filed_to_be_updated")!!
            picklistViewModel.lastSearchQuery = it.getString("title")!!
            taskId = it.getString("task_id")
            isMultiSelect = it.getBoolean("isMultiSelect", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogFragmentPickListBinding.inflate(inflater, container)
        return binding!!.root
    }

    /**
     * Dropping the binding stops the fragment from holding views after they are destroyed; any
     * binding!! after this point throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Writes the tracker's selected keys into the bundle so multi-select survives recreation;
     * nothing is saved when there is no tracker.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        selectionTracker?.onSaveInstanceState(outState)
    }

    /**
     * onViewStateRestored runs after onViewCreated, so in multi-select mode the tracker already
     * exists here. The restore can change the selection, so the label is recomputed.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (isMultiSelect) {
            selectionTracker?.onRestoreInstanceState(savedInstanceState)
            binding!!.ibDone.text = String.format(
                getString(R.string.add_button_text),
                selectionTracker!!.selection.size().toString()
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // pendingJob is the form's current value for this field. The adapter receives it as the
        // current choice, and in multi-select mode it supplies the keys to preselect.
        picklistViewModel.pendingJob =
            tasksViewModel.formEntities.value?.firstOrNull { it.jsonKey == picklistViewModel.pendingQuery }?.data
        binding!!.headerText.text = picklistViewModel.lastSearchQuery

        // Both observers are tied to viewLifecycleOwner, so they are removed when the view is
        // destroyed while the view model keeps its data.
        picklistViewModel.listLiveData.observe(
            viewLifecycleOwner,
            AddTaskPicklistCallback(
                this,
                2
            )
        )
        picklistViewModel.stateLiveData.observe(
            viewLifecycleOwner,
            AddTaskPicklistCallback(
                this,
                3
            )
        )

        // This layout manager is also handed to the pagination listener further down.
        val layoutManger = LinearLayoutManager(context)
        binding!!.rvPicklist.layoutManager = layoutManger
        adapter = AddTaskPickListAdapter(
            this,
            picklistViewModel.pendingQuery,
            picklistViewModel.pendingJob,
            isMultiSelect
        )
        // The adapter's rows come first and the footer row follows them.
        mergeAdapter = ConcatAdapter(
            adapter,
            footerAdapter
        )
        binding!!.rvPicklist.adapter = mergeAdapter
        if (isMultiSelect) {
            // When pendingJob is an ArrayList, it holds the keys to preselect; any other type
            // yields null and nothing is preselected.
            val list = picklistViewModel.pendingJob as? ArrayList<String>?
            selectionTracker = SelectionTracker.Builder(
                "add_task_multi_selection",
                binding!!.rvPicklist,
                MyItemKeyProvider(binding!!.rvPicklist),
                MyItemDetailsLookup(binding!!.rvPicklist),
                StorageStrategy.createStringStorage()
            ).withSelectionPredicate(object : SelectionTracker.SelectionPredicate<String>() {
                override fun canSelectMultiple(): Boolean {
                    return true
                }

                override fun canSetStateForKey(key: String, nextState: Boolean): Boolean {
                    // the placeholder row used for an empty list can never be selected
                    return key != "empty_item_selection_key_that_should_be_unique_somehow_that_is_why_i_made_it_so_long"
                }
            }).build()
            // The observer is attached before the preselection below, so those select calls are
            // already observed.
            selectionTracker?.addObserver(trackerObserver)
            // map is used only for its side effect of selecting each stored key.
            list?.map { selectionTracker?.select(it) }

            // The adapter keeps the tracker under the name tracker, typed as the default tracker
            // that the builder makes.
            adapter.tracker = selectionTracker as DefaultSelectionTracker<String>
        }
        // A new page is requested with the current searchTerm and bypassCache set to true, and
        // only while hasMoreRows allows it. Loading is reported while the state is RUNNING or
        // LOADMORE.
        binding!!.rvPicklist.addOnScrollListener(object : PaginationScrollListener(layoutManger) {
            override fun loadNextPage() {
                loadPickList(
                    adapter.itemCount + 1,
                    picklistViewModel.searchTerm,
                    true
                )
            }

            override fun isLoading(): Boolean {
                return picklistViewModel.stateLiveData.value == PaginationNetworkState.RUNNING || picklistViewModel.stateLiveData.value == PaginationNetworkState.LOADMORE
            }

            override fun hasMorePages(): Boolean {
                return picklistViewModel.hasMoreRows
            }

        })
        // The two reminder fields use the fixed TaskAllowedValues.EMAIL_BEFORE list. This branch
        // runs on every view creation, marks the state SUCCESS and turns paging off.
        if (picklistViewModel.pendingQuery == "email_before" || picklistViewModel.pendingQuery == "notify_before_schedule_end") {
            adapter.submitList(TaskAllowedValues.EMAIL_BEFORE)
            picklistViewModel.stateLiveData.postValue(PaginationNetworkState.SUCCESS)
            picklistViewModel.hasMoreRows = false
        } else if (picklistViewModel.stateLiveData.value == null) {
            when (picklistViewModel.pendingQuery) {
                "priority" -> {
                    // A missing allowedValues block gives null here, which showPicklistItems turns
                    // into the empty state.
                    val allowedValues =
                        tasksViewModel.allowedValues?.allowedValues
                    showPicklistItems(allowedValues?.priority)
                }
                "status" -> {
                    val allowedValues =
                        tasksViewModel.allowedValues?.allowedValues
                    showPicklistItems(allowedValues?.status)
                }
                "task_type" -> {
                    val allowedValues =
                        tasksViewModel.allowedValues?.allowedValues
                    showPicklistItems(allowedValues?.taskType)
                }
                "group" -> {
                    // Server-backed lists always start at page 1 with an empty query.
                    loadPickList(1, "")
                }
                "owner" -> {
                    loadPickList(1, "")
                }

                "template" -> {
                    loadPickList(1, "")
                }
                else -> {
                    // The key is the part after the prefix, so "udf_fields.color" looks up
                    // "color". That entry is JSON that Gson parses into UdfData items, and the
                    // TypeToken keeps the generic list type. An unprefixed unknown field shows
                    // nothing at all.
                    if (picklistViewModel.pendingQuery.startsWith("udf_fields.")) {
                        val key = picklistViewModel.pendingQuery.substringAfter("udf_fields.")
                        val data = tasksViewModel.allowedValues?.allowedValues?.udfFields?.get(key)
                        if (data != null) {
                            val type = object : TypeToken<ArrayList<RequestListResponse.Request.UdfData>>() {}.type
                            showPicklistItems(Gson().fromJson(data,type))
                        } else
                            showPicklistItems(emptyList<RequestListResponse.Request.UdfData>())
                    }
                }
            }
        }

        // A missing "search_query_hint" falls back to the default search string, but
        // requireArguments throws if the sheet has no arguments at all. The fixed reminder lists
        // skip the hint and hide the search view.
        if (picklistViewModel.pendingQuery != "email_before" && picklistViewModel.pendingQuery != "notify_before_schedule_end")
            binding!!.svPicklist.queryHint =
                requireArguments().getString("search_query_hint") ?: getString(R.string.search)
        binding!!.svPicklist.visibility =
            if (picklistViewModel.pendingQuery == "email_before" || picklistViewModel.pendingQuery == "notify_before_schedule_end")
                View.GONE
            else
                View.VISIBLE
        // The three server-loaded fields share one listener variant, and every other field gets
        // the other.
        binding!!.svPicklist.onQueryTextListener = (
            when (picklistViewModel.pendingQuery) {
                "group", "owner", "template" -> AddTaskPicklistCallback(
                    this,
                    0
                )
                else -> AddTaskPicklistCallback(
                    this,
                    1
                )
            }
        )
        binding!!.ibDone.setOnClickListener(ClickRouter(this, 4))
        // The Done button is shown only in multi-select mode and starts out with the count of the
        // preselected keys.
        if (isMultiSelect) {
            binding!!.ibDone.visibility = View.VISIBLE
            binding!!.ibDone.text = String.format(
                getString(R.string.add_button_text),
                selectionTracker!!.selection.size().toString()
            )
        }


    }

    /**
     * Null or empty input sets an empty state with an icon and a message and leaves the list
     * untouched. Otherwise the whole list is set at once, so paging is turned off. setValue has to
     * run on the main thread, unlike the postValue used for the reminder lists.
     */
    fun showPicklistItems(list: List<Any>?) {
        if (list.isNullOrEmpty()) {
            picklistViewModel.stateLiveData.setValue(
                PaginationNetworkState.empty(
                    R.drawable.ic_no_results,
                    getString(R.string.no_fields_available)
                )
            )
        } else {
            picklistViewModel.listLiveData.setValue(list)
            picklistViewModel.hasMoreRows = false
        }
    }

    fun onLogout(message: String?) = showLogoutDialog(message)

    companion object
}

// The sheet's code reads the pick list layout's views under these names; the binding
// (DialogFragmentPickListBinding, from dialog_fragment_pick_list) holds them under its layout ids.
internal val DialogFragmentPickListBinding.ibDone get() = button
internal val DialogFragmentPickListBinding.svPicklist get() = pickListSearchView
internal val DialogFragmentPickListBinding.rvPicklist get() = pickListRecyclerView
/**
 * recyclerView and rvPicklist both point to the same view.
 */
internal val DialogFragmentPickListBinding.recyclerView get() = pickListRecyclerView
internal val DialogFragmentPickListBinding.headerText get() = pickListTitleText
