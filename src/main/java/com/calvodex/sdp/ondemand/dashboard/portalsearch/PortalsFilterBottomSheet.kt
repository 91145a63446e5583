/*
 * Bottom sheet that lets the user pick which search modules (as chips) and, in one mode, which
 * portal to filter a global search by. It shares GlobalSearchViewModel with the host activity: on
 * first creation it seeds the selected portal and checked chips from that view model, and after
 * recreation it reads back only the portal id from saved state. viewModel.hasPendingRefresh picks
 * the mode. With it, the portal list is shown and Apply reports the portal and modules through
 * onPortalFilterSelected; without it, the list is hidden and Apply reports only modules through
 * onPortalListUpdated. Chip visibility is recomputed whenever the selected portal changes.
 */
package com.calvodex.sdp.ondemand.dashboard.portalsearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels

import com.calvodex.sdp.ondemand.R
import com.google.android.material.chip.Chip
import com.calvodex.sdp.ondemand.dashboard.portalsearch.adapter.PortalsListAdapter
import com.calvodex.sdp.ondemand.databinding.BottomsheetFilterPortalsBinding
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.getColorFromAttr

class PortalsFilterBottomSheet : BaseBottomSheetDialogFragment(),
    PortalsListAdapter.PortalFilterInteraction {

    lateinit var binding: BottomsheetFilterPortalsBinding
    /**
     * Null means no specific portal is chosen (the all-portals row); it is saved under
     * "selected_portal_id" across recreation.
     */
    internal var selectedPortalId: String? = null
    /**
     * Only assigned when hasPendingRefresh is true, and the code that touches it is only reached
     * in that mode.
     */
    lateinit var adapter: PortalsListAdapter
    /**
     * Set by the host; if it is null, Apply still closes the sheet but reports nothing.
     */
    var filterClickListener: FilterClickInteraction? = null
    /**
     * Only assigned in the hasPendingRefresh branch, where it aliases viewModel.portals.
     */
    private lateinit var list: ArrayList<PortalsListResponse.Portal>
    /**
     * Scoped to the activity, so the selections and module list set there are visible here.
     */
    internal val viewModel: GlobalSearchViewModel by activityViewModels()

    /**
     * One callback per Apply mode; filters holds "solution", "announcement" or "request_template"
     * for each checked module chip.
     */
    interface FilterClickInteraction {
        fun onPortalFilterSelected(
            portalId: String,
            filters: ArrayList<String>
        )

        fun onPortalListUpdated(filters: ArrayList<String>)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomsheetFilterPortalsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, before the dialog is built, so the bottom sheet theme takes effect.
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomSheetDialogTheme)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("selected_portal_id", selectedPortalId)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Seeds from the view model only on first creation; after recreation only the portal id is
        // read back below.
        if (savedInstanceState == null) {
            val currentKeyword = viewModel.selectedPortal
            selectedPortalId = currentKeyword?.id
            // Each module key maps to its chip id, and unknown keys give null and check nothing.
            // For example, searchModules ["solution", "faq"] checks only the solution chip.
            viewModel.searchModules.forEach { module ->
                when (module) {
                    "solution" -> binding.solutionChipItem.id
                    "announcement" -> binding.chipAnnouncementFilter.id
                    "request_template" -> binding.reqTemplateChipItem.id
                    else -> null
                }?.let { id -> binding.chipGroupFilters.check(id) }
            }
        }
        if (savedInstanceState != null) {
            selectedPortalId = savedInstanceState.getString("selected_portal_id")
        }
        // Runs after selectedPortalId is set, because visibility depends on whether that portal is
        // an ASSET portal.
        updateChipVisibility()


        if (viewModel.hasPendingRefresh) {
            list = viewModel.portals
            binding.portalFilterHeaderText.visibility = View.VISIBLE
            binding.allPortalFilterItem.visibility = View.VISIBLE
            binding.rvPortalFilterList.visibility = View.VISIBLE
            binding.tvClearFilters.text = getString(R.string.clear_all)
            updateSelectedPortalUi()
            // The adapter gets the current selectedPortalId so it can mark the chosen row from the
            // start.
            adapter = PortalsListAdapter(this, list, selectedPortalId)
            binding.rvPortalFilterList.adapter = adapter
        } else {
            binding.portalFilterHeaderText.visibility = View.GONE
            binding.allPortalFilterItem.visibility = View.GONE
            binding.rvPortalFilterList.visibility = View.GONE
        }

        if (viewModel.hasPendingRefresh) {
            binding.allPortalFilterItem.setOnClickListener {
                // Clears the portal and every chip, then pushes the null selection into the
                // adapter; notifyDataSetChanged redraws all rows, since no row position is tracked
                // here.
                selectedPortalId = null
                for (i in 0 until binding.chipGroupFilters.childCount) {
                    val chip = binding.chipGroupFilters.getChildAt(i) as Chip
                    chip.isChecked = false
                }
                updateChipVisibility()
                updateSelectedPortalUi()
                adapter.selectedPortalId = selectedPortalId
                adapter.notifyDataSetChanged()
            }

            binding.applyButton.setOnClickListener {
                // Dismisses before reporting. With no portal chosen, portalId goes through
                // orEmpty() rather than being passed as null.
                dialog?.dismiss()
                filterClickListener?.onPortalFilterSelected(
                    filters = ArrayList(binding.chipGroupFilters.checkedChipIds.mapNotNull { getFilterTypeForViewId(it) }),
                    portalId = selectedPortalId.orEmpty()
                )
            }
        } else {
            binding.applyButton.setOnClickListener {
                filterClickListener?.onPortalListUpdated(
                    ArrayList(binding.chipGroupFilters.checkedChipIds.mapNotNull { getFilterTypeForViewId(it) })
                )
                dismiss()
            }
        }
    }

    /**
     * Called by the adapter for a tapped row, and a null portal clears the selection. Chip checks
     * stay as they are; only chip visibility is recomputed.
     */
    override fun onPortalFilterClicked(portal: PortalsListResponse.Portal?) {
        selectedPortalId = portal?.id
        updateSelectedPortalUi()
        updateChipVisibility()
        adapter.selectedPortalId = selectedPortalId
    }

    /**
     * Inverse of the module-to-chip mapping used when seeding; ids of other views give null.
     */
    private fun getFilterTypeForViewId(viewId: Int): String? = when (viewId) {
        binding.chipAnnouncementFilter.id -> "announcement"
        binding.solutionChipItem.id -> "solution"
        binding.reqTemplateChipItem.id -> "request_template"
        else -> null
    }

    // Only the first portal with the selected id decides the result.
    internal fun isAssetPortalSelected(): Boolean {
        // With no portal matching selectedPortalId, the result is false.
        for (portal in viewModel.portals) {
            if (portal.id == selectedPortalId) {
                return portal.viewType == "ASSET"
            }
        }
        return false
    }

    internal fun updateSelectedPortalUi() {
        // A chosen portal hides the all-portals check icon and gives the clear text the primary
        // text colour. No choice shows the icon and uses colorSecondary for the text.
        if (selectedPortalId != null) {
            binding.ivSelectImage.isVisible = false
            binding.tvClearFilters.setTextColor(
                getColorFromAttr(
                    this.binding.root.context,
                    android.R.attr.textColorPrimary
                )
            )
        } else {
            binding.ivSelectImage.isVisible = true
            binding.tvClearFilters.setTextColor(
                getColorFromAttr(
                    this.binding.root.context,
                    R.attr.colorSecondary
                )
            )
        }
        updateChipVisibility()
    }

    private fun updateChipVisibility() {
        // Example: in refresh mode with an ASSET portal selected, both the request template and
        // solution chips are hidden. Outside refresh mode the portal is ignored and the permission
        // checks decide instead. The announcement chip's visibility is never changed here.
        val isAssetPortal = isAssetPortalSelected()
        binding.reqTemplateChipItem.isVisible =
            if (viewModel.hasPendingRefresh) !isAssetPortal else PermissionHandler.canCreateRequests()
        binding.solutionChipItem.isVisible =
            if (viewModel.hasPendingRefresh) !isAssetPortal else PermissionHandler.hasSolutionTab
    }

    companion object
}
