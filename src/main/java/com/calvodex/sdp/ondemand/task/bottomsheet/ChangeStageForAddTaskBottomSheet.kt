/*
 * Shows a bottom sheet listing the stages a change can move to when a task is added, with the
 * current choice passed to the adapter. onCreate reads the required change id and the optional
 * selected id from the arguments. onViewCreated then attaches the adapter and observes the view
 * model's stage list and load state. It asks for the stages only when no load state exists yet.
 * Picking an option dismisses the sheet.
 */
package com.calvodex.sdp.ondemand.task.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.change.statuschange.ChangeStatusChangeViewModel
import com.calvodex.sdp.ondemand.change.statuschange.ChangeStatusFieldOptionsAdapter
import com.calvodex.sdp.ondemand.databinding.LayoutChangeStatusFieldOptionsBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment

class ChangeStageForAddTaskBottomSheet : BaseBottomSheetDialogFragment(),
    ChangeStatusFieldOptionsAdapter.OnOptionSelectionListener{

    interface OnChangeStageChangeListener

    companion object

    /**
     * Scoped to the fragment rather than its view, so the loaded stages and load state outlive a
     * recreated view.
     */
    private val viewModel by viewModels<ChangeStatusChangeViewModel>()

    /**
     * Lazy, so selectedItemId is read on first access in onViewCreated, after onCreate has set it;
     * an earlier access would pass null.
     */
    val adapter by lazy { ChangeStatusFieldOptionsAdapter("change_stage", selectedItemId, this) }

    private lateinit var changeId : String
    internal var selectedItemId : String? = null

    var binding : LayoutChangeStatusFieldOptionsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppThemeBottomSheetDialogFragment)
        val bundle = requireArguments()
        // A missing change_id argument throws here and aborts creation of the sheet.
        changeId = bundle.getString("change_id") ?: throw IllegalArgumentException("Change Id cannot be null.")
        selectedItemId = bundle.getString("selected_item_id")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is non-null only between onCreateView and onDestroyView, which the !! uses
        // below rely on.
        binding = LayoutChangeStatusFieldOptionsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.titleText.setText(R.string.change_stage)

        binding!!.recyclerView.adapter = adapter

        viewModel.stageList.observe(viewLifecycleOwner) { stages ->
            adapter.submitList(stages)
        }
        // A RUNNING load hides the list; every other status, failure included, shows it.
        viewModel.stageListState.observe(viewLifecycleOwner) { networkState ->
            when (networkState.status) {
                Status.RUNNING -> binding?.recyclerView?.visibility = View.GONE
                else -> binding?.recyclerView?.visibility = View.VISIBLE
            }
        }

        // Only load the stages once; a recreated view reuses the view model's data.
        if (viewModel.stageListState.value == null) {
            viewModel.getChangeStageListForAddTask(changeId)
        }
    }

    override fun onOptionSelected(selectedOption: SDPObjectFaFr?, fieldKey: String) {
        // Dismisses before the type check, so any selection closes the sheet, a null one too.
        dismiss()
        if(selectedOption is ChangeAllowedStagesListResponse.AllowedStage){
        }
    }
}
