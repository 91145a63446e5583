/*
 * Shows one change's stages as a row of tappable labels, and the selected stage's fragment in a
 * child container below them. onCreate reads the change id and the starting stage from the
 * arguments, and onViewCreated restores the selected stage id, wires the buttons and starts
 * observing the shared view model. renderStages rebuilds the row, colouring each stage's indicator
 * from the change's current stage and the crossed stages. Tapping a label moves the selection and
 * calls showStageFragment. selectedStageId links the rows, the saved state and scrollToStage, and
 * binding is usable only between onViewCreated and onDestroyView.
 */
package com.calvodex.sdp.ondemand.change.detail.stages

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.isInvisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailFragment
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailViewModel
import com.calvodex.sdp.ondemand.change.detail.ChangeStageFragment
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse.AllowedStage
import com.calvodex.sdp.ondemand.databinding.FragmentChangeStageDetailHostBinding
import com.calvodex.sdp.ondemand.databinding.ListItemAllowedStageBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.getThemeColor

class ChangeStageDetailHostFragment : BaseFragment(R.layout.fragment_change_stage_detail_host) {

    /**
     * Scoped to the activity, so this fragment reads the same change detail, allowed stages and
     * crossed stages as other fragments in that activity that use activityViewModels.
     */
    val changeDetailViewModel: ChangeDetailViewModel by activityViewModels()
    var binding: FragmentChangeStageDetailHostBinding? = null
    lateinit var changeId: String
    lateinit var changeStage: AllowedStage
    var selectedStageId: String? = null
    lateinit var interactor: ChangeDetailFragment.Interactor

    /**
     * Stores the interactor in the lateinit field; reading that field before this call throws
     * UninitializedPropertyAccessException.
     */
    fun setOnModifyingListener(interactor: ChangeDetailFragment.Interactor) {
        this.interactor = interactor
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if there are no arguments, and a missing change_id throws here,
        // so a change id is required.
        changeId = requireArguments().getString("change_id") ?: throw IllegalArgumentException("Change Id cannot be null.")
        // Without a stage_detail argument it falls back to the first allowed stage, which needs
        // the view model's allowed stages loaded and non-empty, or the index lookup throws.
        changeStage = arguments?.getParcelable<AllowedStage>("stage_detail") ?: changeDetailViewModel.allowedStagesListResponse.allowedStages[0]
        selectedStageId = changeStage.id
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentChangeStageDetailHostBinding.bind(view)

        // A saved selection overrides the one from the arguments, so the highlighted label
        // survives recreation.
        if (savedInstanceState != null) {
            selectedStageId = savedInstanceState.getString(SDP_SELECTED_STAGE_ID)
        }
        binding!!.backButton.setOnClickListener(StageDetailClickHandler(this, 0))
        binding!!.refreshButton.setOnClickListener(StageDetailClickHandler(this, 1))
        changeDetailViewModel.changeDetail.observe(viewLifecycleOwner, StageListChangeHandler(this, 0))
        // Keeps the refresh button disabled and a progress dialog showing while a refresh runs;
        // any other state re-enables it and dismisses the dialog.
        changeDetailViewModel.refreshNetworkState.observe(viewLifecycleOwner) {
            when (it?.status) {
                Status.RUNNING -> {
                    binding!!.refreshButton.isEnabled = false
                    showAlertProgressDialog(
                        title = getString(R.string.fetching_change_details),
                        message = getString(R.string.please_wait_text)
                    )
                }
                Status.FAILED -> {
                    binding!!.refreshButton.isEnabled = true
                    dismissAlertProgressDialog()
                    // A failed refresh also opens the logout dialog with the error message.
                    showLogoutDialog(it.message)
                }
                else -> {
                    binding!!.refreshButton.isEnabled = true
                    dismissAlertProgressDialog()
                }
            }
        }
        changeDetailViewModel.changeRefreshedEvent.observe(viewLifecycleOwner, StageListChangeHandler(this, 1))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under the companion key so onViewCreated can restore it.
        outState.putString(SDP_SELECTED_STAGE_ID, selectedStageId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view is not held; any later binding!! access, such as a pending
        // layout callback, throws NullPointerException.
        binding = null
    }

    fun showStageFragment(stage: AllowedStage, addToBackStack: Boolean) {
        // A child already added under the stage's internal name is reused, so only the first visit
        // builds a new ChangeStageFragment.
        var fragment: Fragment? = childFragmentManager.findFragmentByTag(stage.internalName)
        if (fragment == null) {
            fragment = ChangeStageFragment().apply {
                arguments = Bundle().apply {
                    putString("change_id", this@ChangeStageDetailHostFragment.changeId)
                    putParcelable("change_stage", stage)
                }
            }
        }
        childFragmentManager.commit {
            // Only user taps pass true, so Back returns to the previously shown stage.
            if (addToBackStack) addToBackStack(null)
            replace(binding!!.stageFragmentContainer.id, fragment, stage.internalName)
        }
    }

    fun renderStages(change: ChangeListResponse.Change) {
        val allowedStages = changeDetailViewModel.allowedStagesListResponse.allowedStages
        val context = requireContext()
        // Labels in the selected state use the theme's colorOnSecondaryContainer, and all others
        // use the heading colour.
        val stateList = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_selected)),
            intArrayOf(context.getThemeColor(R.attr.colorOnSecondaryContainer), context.getColor(R.color.ds_light_heading_80))
        )

        // Clearing first lets this run again after each refresh without duplicating rows.
        binding!!.stagesLayout.removeAllViews()
        for ((index, stage) in allowedStages.withIndex()) {
            val itemBinding = ListItemAllowedStageBinding.inflate(layoutInflater, binding!!.stagesLayout, false).apply {
                // With three stages, index 0 hides its previous link and index 2 hides its next
                // link, so the links only join neighbouring stages.
                prevLink.isInvisible = index <= 0
                nextLink.isInvisible = index + 1 >= allowedStages.size
                stageIndicator.let { indicator ->
                    val bgColor = run {
                        if (change.stage?.id == stage.id) {
                            return@run R.color.ds_stage_current
                        }

                        // A stage that is not crossed is still drawn as passed if its stageIndex
                        // is below the highest crossed stageIndex, e.g. highest 3 and stage index
                        // 1 gives ds_stage_passed; with no crossed stages largest is null, treated
                        // as -1, and the check fails.
                        val small = changeDetailViewModel.stagesCrossedResponse.stagesCrossed.find {
                            it.id == stage.id
                        }
                        var largest: Int? = null
                        if (small == null && change.stage?.id != stage.id) {
                            largest = changeDetailViewModel.stagesCrossedResponse.stagesCrossed.maxOfOrNull {
                                it.stageIndex
                            }
                            if ((largest ?: -1) >= 0 && stage.stageIndex < (largest ?: -1)) {
                                return@run R.color.ds_stage_passed
                            }
                        }

                        if (change.stage?.id == stage.id && stage.internalName == "close") {
                            val statusName = change.status?.internalName
                            if (statusName.equals("completed", true) || statusName.equals("cancelled", true)) {
                                return@run R.color.ds_stage_closed
                            }
                            return@run R.color.ds_stage_closed_incomplete
                        }

                        // Stages listed as crossed get the closed colour.
                        if (changeDetailViewModel.stagesCrossedResponse.stagesCrossed.find { it.id == stage.id } != null) {
                            return@run R.color.ds_stage_closed
                        }

                        R.color.ds_stage_closed_incomplete
                    }

                    indicator.backgroundTintList = ColorStateList.valueOf(context.getColor(bgColor))
                }
                tvStage.apply {
                    setTextColor(stateList)
                    text = stage.name
                    isSelected = selectedStageId == stage.id
                    // The label's view id is the hash of its stage id, so the click handler and
                    // scrollToStage can find it with findViewById.
                    id = stage.id.hashCode()
                }
                root.setOnClickListener {
                    // Tapping the stage that is already selected does nothing, so no duplicate
                    // back stack entry is added.
                    if (tvStage.isSelected) return@setOnClickListener
                    // Stage labels use the hash of their stage id as view id
                    selectedStageId?.let {
                        binding!!.stagesLayout.findViewById<View>(it.hashCode())?.isSelected = false
                    }
                    selectedStageId = stage.id
                    tvStage.isSelected = true
                    showStageFragment(stage, true)
                }
            }
            binding!!.stagesLayout.addView(itemBinding.root)
        }
    }

    fun scrollToStage(stageId: String) {
        // Positions are only known after layout, so the scroll waits for the next global layout
        // and removes the listener at once to run only one time.
        binding!!.root.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding!!.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                binding!!.stagesLayout.findViewById<View>(stageId.hashCode())?.let { view ->
                    val x = (view.parent as View).x.toInt()
                    binding!!.stagesScrollView.scrollTo(x, 0)
                }
            }
        })
    }

    companion object {
        /**
         * Bundle key for the selected stage id in saved instance state.
         */
        const val SDP_SELECTED_STAGE_ID = "selected_stage_id"
    }
}
