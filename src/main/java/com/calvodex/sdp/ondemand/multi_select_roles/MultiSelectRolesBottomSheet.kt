/*
 * Shows a bottom sheet where the user picks technicians, technician groups, requesters and
 * organization roles, one type per tab, and keeps the picks in viewModel.selectedEntities.
 * onViewCreated reads the request id, share id, per-type limits and the preselected list from the
 * arguments, then wires up search, LiveData observers, paging and tab clicks, and starts the first
 * fetch. The RecyclerView shows rolesAdapter, or the expandable tree adapter for ORG_ROLES, each
 * joined to one shared paging footer. Done passes the selection to ionMultiSelectRoleInteraction,
 * and cancelling calls onSelectionCleared, so that property must be set before the user can do
 * either.
 */
package com.calvodex.sdp.ondemand.multi_select_roles

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.view.AssetIntentExtras
import com.calvodex.sdp.ondemand.databinding.BottomSheetRequestShareUserSelectionBinding
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntity
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntityType
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter
import com.calvodex.sdp.ondemand.utils.dpToPx
import com.calvodex.sdp.ondemand.utils.resolveThemeColor

/**
 * Passes itself to both list adapters as their click listener, so the selection checks, toggling
 * and limit messages below run against the view model's selectedEntities.
 */
class MultiSelectRolesBottomSheet : BaseBottomSheetDialogFragment(), IMultiSelectRolesClickListeners {
    internal var binding: BottomSheetRequestShareUserSelectionBinding? = null
    /**
     * Raw search text as typed, untrimmed; it is saved under SEARCH_QUERY and read back in
     * onViewCreated after recreation.
     */
    internal var searchQuery: String = ""

    /**
     * Filled from the arguments with getInt, which gives 0 for a missing key; a limit of 0 makes
     * isSelectionLimitReached true from the start, since 0 >= 0.
     */
    private var maxTechniciansSelectionLimit = 0
    private var maxTechnicianGroupsSelectionLimit = 0
    private var maxRequestersSelectionLimit = 0
    private var maxOrganizationRolesSelectionLimit = 0

    internal val rolesAdapter = MultiSelectRolesAdapter(this)
    /**
     * Lazy because footerAdapter is declared further down, and Kotlin runs property initializers
     * in order; an eager ConcatAdapter here would read footerAdapter before it is assigned.
     */
    private val standardAdapters by lazy {
        ConcatAdapter(rolesAdapter, footerAdapter)
    }
    internal val expandCollapseAdapter = ExpandCollapseMultiSelectRolesAdapter(this)
    private val expandableAdapters by lazy {
        ConcatAdapter(expandCollapseAdapter, footerAdapter)
    }

    /**
     * One footer instance is shared by both ConcatAdapters, and only one of them is attached at a
     * time; its retry callback re-runs the view model's last request.
     */
    internal val footerAdapter = RecyclerViewFooterAdapter(true) {
        viewModel.retry()
    }

    /**
     * Scoped to this fragment, so it outlives configuration changes; a null networkStateLiveData
     * value therefore means nothing has loaded yet in this view model.
     */
    internal val viewModel: MultiSelectRolesViewModel by viewModels()
    /**
     * lateinit: reading it before a caller assigns it, on Done or on cancel, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ionMultiSelectRoleInteraction: IMultiSelectRolesInteraction

    companion object {
        private const val SEARCH_QUERY = "search_query"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the style must be in place before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogCustomTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        val view = inflater.inflate(R.layout.bottom_sheet_request_share_user_selection, container, false)
        binding = BottomSheetRequestShareUserSelectionBinding.bind(view)
        return binding?.root ?: view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the text is restored here; the list rows come back from the retained view model.
        if (savedInstanceState != null) {
            searchQuery = savedInstanceState.getString(SEARCH_QUERY, "")
        }

        val arguments = requireArguments()
        // request_id is mandatory, and a missing value stops setup with IllegalArgumentException;
        // share_id may be null.
        viewModel.requestId = arguments.getString("request_id") ?: throw IllegalArgumentException("Request Id should not be null")
        viewModel.shareId = arguments.getString("share_id")
        maxTechniciansSelectionLimit = arguments.getInt("max_technicians_selection_limit")
        maxTechnicianGroupsSelectionLimit = arguments.getInt("max_technician_groups_selection_limit")
        maxRequestersSelectionLimit = arguments.getInt("max_requesters_selection_limit")
        maxOrganizationRolesSelectionLimit = arguments.getInt("max_organization_roles_selection_limit")
        // Seeds the selection only on a fresh view model; after recreation the retained list
        // already holds the picks, and adding the arguments again would duplicate them.
        if (viewModel.networkStateLiveData.value == null) {
            // API 33 and later go through AssetIntentExtras; older versions use the typed
            // getParcelableArrayList. A missing list becomes empty through orEmpty.
            val list = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                @Suppress("UNCHECKED_CAST")
                (AssetIntentExtras.getSelectedRolesListExtra(arguments) as ArrayList<RequestShareEntity>?)
            } else {
                arguments.getParcelableArrayList<RequestShareEntity>("selected_roles_list")
            }
            viewModel.selectedEntities.addAll(list.orEmpty())
        }

        binding!!.apply {
            // Every tab label gets its starting count from the seeded selection, and each tab's
            // color bar and hidden remove button are fixed here.
            updateCountLabel(RequestShareEntityType.TECHNICIANS)
            techniciansTab.contentLayout.clipToOutline = true
            techniciansTab.dividerView.setBackgroundResource(R.color.v2_teal)
            techniciansTab.removeButton.visibility = View.GONE

            updateCountLabel(RequestShareEntityType.TECHNICIAN_GROUPS)
            groupsTab.contentLayout.clipToOutline = true
            groupsTab.dividerView.setBackgroundResource(R.color.green_86)
            groupsTab.removeButton.visibility = View.GONE

            updateCountLabel(RequestShareEntityType.REQUESTERS)
            requestersTab.contentLayout.clipToOutline = true
            requestersTab.dividerView.setBackgroundResource(R.color.red)
            requestersTab.removeButton.visibility = View.GONE

            updateCountLabel(RequestShareEntityType.ORG_ROLES)
            orgRolesTab.contentLayout.clipToOutline = true
            orgRolesTab.dividerView.setBackgroundResource(R.color.blue_66)
            orgRolesTab.removeButton.visibility = View.GONE

            // Keeps the raw text for state saving but searches with the trimmed text, so leading
            // or trailing spaces do not change the request.
            searchView.setOnQueryTextListener { text ->
                val query = text.orEmpty()
                searchQuery = query
                performSearch(this@MultiSelectRolesBottomSheet, query.trim())
            }

            viewModel.entitiesLiveData.observe(viewLifecycleOwner) { entities ->
                rolesAdapter.submitList(entities)
            }

            viewModel.roleTreeLiveData.observe(viewLifecycleOwner) { roleTrees ->
                expandCollapseAdapter.submitList(roleTrees?.getVisibleDescendants())
            }

            // RUNNING from a search keeps the list visible and shows progress in the search view.
            // A first load swaps the list for the full loading layout. Paging states show the list
            // and pass the state to the footer, and end states replace the list with the empty
            // layout.
            viewModel.networkStateLiveData.observe(viewLifecycleOwner) { networkState ->
                when (networkState?.status) {
                    // A null status, as before any fetch has run, leaves the views as they are.
                    null -> {}
                    PaginationStatus.RUNNING -> {
                        if (networkState.isFromSearch) {
                            searchView.isLoading = true
                            layoutLoading.root.visibility = View.GONE
                            rolesRecyclerView.visibility = View.VISIBLE
                        } else {
                            rolesRecyclerView.visibility = View.GONE
                            layoutLoading.root.visibility = View.VISIBLE
                            searchView.isLoading = false
                        }
                        layoutEmptyMessage.root.visibility = View.GONE
                    }
                    PaginationStatus.SUCCESS -> {
                        layoutLoading.root.visibility = View.GONE
                        rolesRecyclerView.visibility = View.VISIBLE
                        layoutEmptyMessage.root.visibility = View.GONE
                        footerAdapter.submitList(mutableListOf(networkState))
                        searchView.isLoading = false
                    }
                    PaginationStatus.LOADMORE,
                    PaginationStatus.FAILED_LOADMORE -> {
                        layoutLoading.root.visibility = View.GONE
                        rolesRecyclerView.visibility = View.VISIBLE
                        layoutEmptyMessage.root.visibility = View.GONE
                        footerAdapter.submitList(mutableListOf(networkState))
                        searchView.isLoading = false
                    }
                    PaginationStatus.FAILED,
                    PaginationStatus.NO_NETWORK,
                    PaginationStatus.EMPTY,
                    PaginationStatus.LOGOUT -> {
                        layoutLoading.root.visibility = View.GONE
                        searchView.isLoading = false
                        rolesRecyclerView.visibility = View.GONE
                        layoutEmptyMessage.apply {
                            root.visibility = View.VISIBLE
                            icon.setImageResource(networkState.imageRes)
                            message.text = networkState.message
                            if (networkState.status == PaginationStatus.LOGOUT) {
                                // LOGOUT shows its message in the empty layout and also in a
                                // snackbar.
                                networkState.message.showSnackBar()
                            }
                        }
                    }
                }
            }

            // Needs the layout to give rolesRecyclerView a LinearLayoutManager, otherwise the cast
            // throws. isLoading blocks a new page request while a first load or a page load is in
            // flight.
            rolesRecyclerView.addOnScrollListener(object : PaginationScrollListener(rolesRecyclerView.layoutManager as LinearLayoutManager) {
                override fun isLoading(): Boolean =
                    viewModel.networkStateLiveData.value?.status == PaginationStatus.RUNNING || viewModel.networkStateLiveData.value?.status == PaginationStatus.LOADMORE

                override fun hasMorePages(): Boolean = viewModel.hasMoreRows

                override fun loadNextPage() {
                    // Pages with the trimmed text now in the search view, not the stored
                    // searchQuery field.
                    performSearch(this@MultiSelectRolesBottomSheet, binding!!.searchView.query.trim().toString())
                }
            })
            // Attaches the adapter that matches the entityType the view model holds, which can be
            // a restored tab after recreation.
            updateAdapter()


            doneButton.setOnClickListener {
                ionMultiSelectRoleInteraction.onRolesSelected(viewModel.selectedEntities)
                this@MultiSelectRolesBottomSheet.dismiss()
            }

            // Index-aligned with the tab views below, so both lists must stay in the same order.
            val tabTypes = listOf(
                RequestShareEntityType.TECHNICIANS,
                RequestShareEntityType.TECHNICIAN_GROUPS,
                RequestShareEntityType.REQUESTERS,
                RequestShareEntityType.ORG_ROLES
            )
            listOf(
                techniciansTab.root,
                groupsTab.root,
                requestersTab.root,
                orgRolesTab.root
            ).forEachIndexed { index, view ->
                view.setOnClickListener {
                    val newType = tabTypes[index]
                    // Refreshes the count on the tab being left. Clicking the tab that is already
                    // active only does this.
                    updateCountLabel(viewModel.entityType)
                    if (viewModel.entityType != newType) {
                        viewModel.entityType = newType
                        // The adapter is swapped before the fetch so the new results land in the
                        // adapter that is on screen.
                        rolesRecyclerView.adapter = when(newType) {
                            RequestShareEntityType.REQUESTERS,
                            RequestShareEntityType.TECHNICIANS,
                            RequestShareEntityType.TECHNICIAN_GROUPS -> standardAdapters
                            else -> expandableAdapters
                        }
                        updateTabStyles()
                        when (newType) {
                            RequestShareEntityType.REQUESTERS -> {
                                // The new type's list starts from its first row, with no search
                                // flag, so the switch loads results for an empty query.
                                viewModel.fetchRequesters("", 0, false)
                            }
                            RequestShareEntityType.TECHNICIANS -> {
                                viewModel.fetchTechnicians("", 0, false)
                            }
                            RequestShareEntityType.TECHNICIAN_GROUPS -> {
                                viewModel.fetchTechnicianGroups("", 0, false)
                            }
                            else -> {
                                viewModel.fetchOrganizationRoles("", 0, false)
                            }
                        }
                    }
                }
            }

            updateTabStyles()

            // Starts the first load only when nothing has loaded yet; after recreation the
            // observers replay the retained state instead.
            if (viewModel.networkStateLiveData.value == null) {
                when(viewModel.entityType) {
                    RequestShareEntityType.REQUESTERS -> {
                        viewModel.fetchRequesters("", 0, false)
                    }
                    RequestShareEntityType.TECHNICIANS -> {
                        viewModel.fetchTechnicians("", 0, false)
                    }
                    RequestShareEntityType.TECHNICIAN_GROUPS -> {
                        viewModel.fetchTechnicianGroups("", 0, false)
                    }
                    else -> {
                        viewModel.fetchOrganizationRoles("", 0, false)
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(SEARCH_QUERY, searchQuery)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Called for back press or an outside touch, not for dismiss(), so the Done path never reaches
     * onSelectionCleared.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        ionMultiSelectRoleInteraction.onSelectionCleared()
    }

    /**
     * Each branch sets the search hint for the active type, gives its tab a 2dp colorPrimary
     * stroke and primary text color, gives the other three a 1dp grey stroke, and returns the
     * active tab view for scrolling.
     */
    internal fun updateTabStyles() {
        binding!!.apply {
            val selectedTextColor = requireContext().resolveThemeColor(R.attr.colorPrimary)
            val unselectedTextColor = requireContext().resolveThemeColor(android.R.attr.textColorPrimary)

            val selectedTab: View = when(viewModel.entityType) {
                RequestShareEntityType.REQUESTERS -> {
                    searchView.queryHint = getString(R.string.request_share_result_hint)
                    techniciansTab.root.background = techniciansTab.root.background.applyUnselectedStroke()
                    techniciansTab.nameText.setTextColor(unselectedTextColor)

                    groupsTab.root.background = groupsTab.root.background.applyUnselectedStroke()
                    groupsTab.nameText.setTextColor(unselectedTextColor)

                    requestersTab.root.background = requestersTab.root.background.applySelectedStroke()
                    requestersTab.nameText.setTextColor(selectedTextColor)

                    orgRolesTab.root.background = orgRolesTab.root.background.applyUnselectedStroke()
                    orgRolesTab.nameText.setTextColor(unselectedTextColor)
                    requestersTab.root
                }
                RequestShareEntityType.TECHNICIANS -> {
                    searchView.queryHint = getString(R.string.request_share_technician_hint)
                    techniciansTab.root.background = techniciansTab.root.background.applySelectedStroke()
                    techniciansTab.nameText.setTextColor(selectedTextColor)

                    groupsTab.root.background = groupsTab.root.background.applyUnselectedStroke()
                    groupsTab.nameText.setTextColor(unselectedTextColor)

                    requestersTab.root.background = requestersTab.root.background.applyUnselectedStroke()
                    requestersTab.nameText.setTextColor(unselectedTextColor)

                    orgRolesTab.root.background = orgRolesTab.root.background.applyUnselectedStroke()
                    orgRolesTab.nameText.setTextColor(unselectedTextColor)
                    techniciansTab.root
                }
                RequestShareEntityType.TECHNICIAN_GROUPS -> {
                    searchView.queryHint = getString(R.string.request_share_technician_group_hint)
                    techniciansTab.root.background = techniciansTab.root.background.applyUnselectedStroke()
                    techniciansTab.nameText.setTextColor(unselectedTextColor)

                    groupsTab.root.background = groupsTab.root.background.applySelectedStroke()
                    groupsTab.nameText.setTextColor(selectedTextColor)

                    requestersTab.root.background = requestersTab.root.background.applyUnselectedStroke()
                    requestersTab.nameText.setTextColor(unselectedTextColor)

                    orgRolesTab.root.background = orgRolesTab.root.background.applyUnselectedStroke()
                    orgRolesTab.nameText.setTextColor(unselectedTextColor)
                    groupsTab.root
                }
                else -> {
                    searchView.queryHint = getString(R.string.request_share_org_role_hint)
                    techniciansTab.root.background = techniciansTab.root.background.applyUnselectedStroke()
                    techniciansTab.nameText.setTextColor(unselectedTextColor)

                    groupsTab.root.background = groupsTab.root.background.applyUnselectedStroke()
                    groupsTab.nameText.setTextColor(unselectedTextColor)

                    requestersTab.root.background = requestersTab.root.background.applyUnselectedStroke()
                    requestersTab.nameText.setTextColor(unselectedTextColor)

                    orgRolesTab.root.background = orgRolesTab.root.background.applySelectedStroke()
                    orgRolesTab.nameText.setTextColor(selectedTextColor)
                    orgRolesTab.root
                }
            }

            // Bring the selected tab into view once layout has happened
            root.post {
                // Uses the tab's left edge, which is only final after layout, hence the post.
                scrollShareTabView.smoothScrollTo(selectedTab.left, 0)
            }
        }
    }

    /**
     * Counts the selected entities of the given type and writes the count into that tab's label.
     * For example, 3 technicians and 1 requester selected puts "3" into the technicians label; the
     * other labels are untouched.
     */
    private fun updateCountLabel(
        type: RequestShareEntityType,
    ) {
        binding!!.apply {
            val list = viewModel.selectedEntities.filter { it.entityType == type }
            val count = list.size
            when(type) {
                RequestShareEntityType.REQUESTERS -> {
                    requestersTab.nameText.text = getString(R.string.request_share_label_count_format, "$count")
                }
                RequestShareEntityType.TECHNICIANS -> {
                    techniciansTab.nameText.text = getString(R.string.request_share_selected_count_format, "$count")
                }
                RequestShareEntityType.TECHNICIAN_GROUPS -> {
                    groupsTab.nameText.text = getString(R.string.request_share_technician_group_label_count_format, "$count")
                }
                else -> {
                    orgRolesTab.nameText.text = getString(R.string.request_share_org_role_label_count_format, "$count")
                }
            }
        }
    }

    /**
     * Works out the paging offset for the active type from what is already shown. With 20
     * requester rows it asks for offset 21. For technicians, a row with id "all_technician" drops
     * the +1, so 21 rows give offset 21. Org roles count filteredOrgRoles instead of rolesAdapter
     * rows.
     */
    internal fun performSearch(
        multiSelectRolesBottomSheet: MultiSelectRolesBottomSheet,
        query: String
    ) {
        when (multiSelectRolesBottomSheet.viewModel.entityType) {
            RequestShareEntityType.REQUESTERS -> {
                multiSelectRolesBottomSheet.viewModel.fetchRequesters(query, rolesAdapter.itemCount + 1, true)
            }

            RequestShareEntityType.TECHNICIANS -> {
                val hasAllTech = rolesAdapter.currentList.any { it.entityId == "all_technician" }
                val offset = if (hasAllTech) {
                    rolesAdapter.itemCount
                } else {
                    rolesAdapter.itemCount + 1
                }
                multiSelectRolesBottomSheet.viewModel.fetchTechnicians(query, offset, true)
            }

            RequestShareEntityType.TECHNICIAN_GROUPS -> {
                multiSelectRolesBottomSheet.viewModel.fetchTechnicianGroups(query, rolesAdapter.itemCount + 1, true)
            }

            else -> {
                multiSelectRolesBottomSheet.viewModel.fetchOrganizationRoles(
                    query,
                    multiSelectRolesBottomSheet.viewModel.filteredOrgRoles.size + 1,
                    true
                )
            }
        }
    }

    /**
     * ORG_ROLES uses the tree adapter and every other type uses the flat one; each keeps the
     * shared footer.
     */
    internal fun updateAdapter() {
        when(viewModel.entityType) {
            RequestShareEntityType.ORG_ROLES -> binding!!.rolesRecyclerView.adapter = expandableAdapters
            else -> binding!!.rolesRecyclerView.adapter = standardAdapters
        }
    }

    /**
     * mutate() gives this view its own drawable state, so the stroke does not change other views
     * that share the same background. A drawable that is not a GradientDrawable is returned
     * unchanged.
     */
    private fun Drawable.applySelectedStroke(): Drawable {
        val drawable = mutate()
        if (drawable is GradientDrawable) {
            drawable.setStroke(requireContext().dpToPx(2f).toInt(), requireContext().resolveThemeColor(R.attr.colorPrimary))
        }
        return drawable
    }

    /**
     * Same as applySelectedStroke, but with a 1dp stroke in a fixed resource color instead of the
     * theme primary.
     */
    private fun Drawable.applyUnselectedStroke(): Drawable {
        val drawable = mutate()
        if (drawable is GradientDrawable) {
            drawable.setStroke(requireContext().dpToPx(1f).toInt(), requireContext().getColor(R.color.drawer_parent_indicator_selection_color))
        }
        return drawable
    }

    /**
     * Membership is checked by entityId across all types, so an entity picked earlier under
     * another tab still counts as selected.
     */
    override fun toggleEntitySelection(entity: RequestShareEntity) {
        if (isEntitySelected(entity.entityId)) {
            viewModel.selectedEntities.remove(entity)
        } else {
            viewModel.selectedEntities.add(entity)
        }
        onSelectionChanged()
    }

    /**
     * Only the active tab's label is refreshed; the others get their count in onViewCreated or
     * when a tab is clicked.
     */
    private fun onSelectionChanged() {
        updateCountLabel(viewModel.entityType)
    }

    // ORG_ROLES is the else branch of the whens over entityType here: ROLE and GROUPS, the rows of
    // the share summary, never are a tab of this sheet.

    override fun isSelectionLimitReached(): Boolean {
        // Compares the active type's count to its limit. With a limit of 5 and 5 technicians
        // selected, 5 >= 5 returns true.
        val limit = when (viewModel.entityType) {
            RequestShareEntityType.TECHNICIANS           -> maxTechniciansSelectionLimit
            RequestShareEntityType.TECHNICIAN_GROUPS     -> maxTechnicianGroupsSelectionLimit
            RequestShareEntityType.REQUESTERS            -> maxRequestersSelectionLimit
            else             -> maxOrganizationRolesSelectionLimit
        }
        // Selections of other types do not count toward this limit.
        val currentCount = viewModel.selectedEntities.count { it.entityType == viewModel.entityType }
        return currentCount >= limit
    }

    override fun showSelectionLimitMessage() {
        val msg = when (viewModel.entityType) {
            RequestShareEntityType.TECHNICIANS           -> getString(R.string.request_share_technician_selection_limit)
            RequestShareEntityType.TECHNICIAN_GROUPS     -> getString(R.string.request_share_technician_group_selection_limit)
            RequestShareEntityType.REQUESTERS            -> getString(R.string.request_share_requester_selection_limit)
            else             -> getString(R.string.request_share_org_role_selection_limit)
        }
        
        val limit = when (viewModel.entityType) {
            RequestShareEntityType.TECHNICIANS           -> maxTechniciansSelectionLimit
            RequestShareEntityType.TECHNICIAN_GROUPS     -> maxTechnicianGroupsSelectionLimit
            RequestShareEntityType.REQUESTERS            -> maxRequestersSelectionLimit
            else             -> maxOrganizationRolesSelectionLimit
        }
        
        // The type's message string is formatted with the limit as text, so a limit of 10 passes
        // "10".
        showToastMessage(String.format(msg, limit.toString()))
    }

    private fun String?.showSnackBar() {
        // Does nothing once the view is gone. A null message falls back to the logout_text string.
        val anchor = view ?: return
        Snackbar.make(anchor, this ?: getString(R.string.logout_text), Snackbar.LENGTH_LONG).show()
    }

    /**
     * Matches by entityId only, whatever the entity type.
     */
    override fun isEntitySelected(entityId: String): Boolean {
        return viewModel.selectedEntities.any { it.entityId == entityId }
    }
}
