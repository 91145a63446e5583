/*
 * Shows one allowed stage of a change and keeps the shared view model's navigationEvent flag set
 * to whether tasks may be added in that stage. The change id and stage come from the arguments in
 * onCreate, and the view binding lives between onViewCreated and onDestroyView. On resume the
 * child fragment in the container is checked, and only a TasksListFragment can set the flag, based
 * on the stage permission. The changeDetail and changeUpdateEvent live data are observed for the
 * view's lifetime and handed to a ChangeStageCallback function.
 */
package com.calvodex.sdp.ondemand.change.detail

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.databinding.FragmentChangeStageBinding
import com.calvodex.sdp.ondemand.task.TasksListFragment
import com.calvodex.sdp.ondemand.utils.BaseFragment

class ChangeStageFragment : BaseFragment(R.layout.fragment_change_stage) {

    companion object {
        private const val CHECKED_CHIP_ID = "checked_chip_id"
        private const val CHANGE_ID = "change_id"
        private const val CHANGE_STAGE = "change_stage"
    }

    /**
     * Null outside the view lifecycle, and cleared in onDestroyView so the fragment does not keep
     * a destroyed view.
     */
    var binding: FragmentChangeStageBinding? = null
    val viewModel: ChangeDetailViewModel by activityViewModels()

    /**
     * Written in onSaveInstanceState and restored in onViewCreated, staying View.NO_ID when
     * nothing was saved.
     */
    var checkedChipId = View.NO_ID

    lateinit var changeId: String
    lateinit var changeStage: ChangeAllowedStagesListResponse.AllowedStage

    /**
     * Any other class, or null when the container is empty, sets the flag to false.
     */
    fun updateAddTasksPermission(clazz: Class<*>?) {
        if (clazz == TasksListFragment::class.java) {
            val canAddTasks = viewModel.run {
                // Stage names outside the eight listed map to false, so an unknown internal name
                // gives no add-task permission.
                when (changeStage.internalName) {
                    "planning" -> permissions.canAddPlanningStageTasks
                    "cab_evaluation" -> permissions.canAddCabEvaluationStageTasks
                    "implementation" -> permissions.canAddImplementationStageTasks
                    "review" -> permissions.canAddReviewStageTasks
                    "release" -> permissions.canAddReleaseStageTasks
                    "close" -> permissions.canAddCloseStageTasks
                    "uat" -> permissions.canAddUatStageTasks
                    "submission" -> permissions.canAddSubmissionStageTasks
                    else -> false
                }
            }
            viewModel.navigationEvent.value = canAddTasks
        } else {
            viewModel.navigationEvent.value = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments both lateinit fields stay unset, and the first read of either throws
        // UninitializedPropertyAccessException.
        arguments?.let {
            changeId = it.getString(CHANGE_ID) ?: throw IllegalArgumentException("Change Id cannot be null.")
            changeStage = it.getParcelable(CHANGE_STAGE) ?: throw IllegalArgumentException("Change Stage cannot be null.")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Clears the flag so it does not stay set after this fragment leaves.
     */
    override fun onDetach() {
        super.onDetach()
        viewModel.navigationEvent.value = false
    }

    override fun onResume() {
        super.onResume()
        // Relies on binding having been set in onViewCreated, which runs before onResume.
        val fragment = childFragmentManager.findFragmentById(binding!!.fragmentContainer.id)
        updateAddTasksPermission(fragment?.javaClass)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(CHECKED_CHIP_ID, checkedChipId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentChangeStageBinding.bind(view)
        savedInstanceState?.let { checkedChipId = it.getInt(CHECKED_CHIP_ID, View.NO_ID) }
        val owner = viewLifecycleOwner
        viewModel.changeDetail.observe(owner, ChangeStageCallback(this, ChangeStageCallback.DETAIL))
        viewModel.changeUpdateEvent.observe(owner, ChangeStageCallback(this, ChangeStageCallback.UPDATE_EVENT))
    }

    /**
     * Adapts live data updates to the package-level ChangeStageCallback function; any value that
     * is not a Change is passed as null.
     */
    class ChangeStageCallback<T>(private val fragment: ChangeStageFragment, private val type: Int) : Observer<T> {
        companion object {
            const val DETAIL = 0
            const val UPDATE_EVENT = 1
        }

        override fun onChanged(t: T) =
            com.calvodex.sdp.ondemand.change.detail.ChangeStageCallback(fragment, type).invoke(t as? ChangeListResponse.Change)
    }
}
