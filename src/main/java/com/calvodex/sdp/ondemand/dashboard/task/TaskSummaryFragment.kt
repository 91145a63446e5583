/*
 * Shows a dashboard widget with a single row: the pending tasks label and the count held by the
 * view model. Tapping the row calls the dashboard's navigateToTasks. The view model's taskSummary
 * LiveData drives the UI: each state goes to NetworkStateObserver, and only SUCCESS draws the row.
 * The load starts only while taskSummary has no value, so a recreated view reuses the state kept
 * in the view model.
 */
package com.calvodex.sdp.ondemand.dashboard.task

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.api.dispatch.NetworkStateObserver
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.dashboard.DashboardFragment
import com.calvodex.sdp.ondemand.dashboard.showWidgetRows
import com.calvodex.sdp.ondemand.databinding.FragmentTaskSummaryBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment

class TaskSummaryFragment : BaseFragment(R.layout.fragment_task_summary) {

    var binding: FragmentTaskSummaryBinding? = null
    val viewModel by lazy { ViewModelProvider(this).get(TaskSummaryViewModel::class.java) }
    /** Set by the dashboard when this widget attaches; a tap on the count opens the pending tasks through it. */
    var dashboardInterface: DashboardFragment.IDashBoardInterface? = null

    companion object {}

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped so the destroyed view can be released; every later use goes
        // through binding?.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentTaskSummaryBinding.bind(view)

        viewModel.taskSummary.observe(viewLifecycleOwner) { taskSummary ->
            NetworkStateObserver(this, 1).onChanged(taskSummary)
            if (taskSummary == NetworkState.SUCCESS) {
                binding?.rootLayout?.showWidgetRows(listOf(getString(R.string.label_my_pending_task) to viewModel.pendingTasksCount.toString())) {
                    dashboardInterface?.navigateToTasks()
                }
            }
        }

        if (viewModel.taskSummary.value == null) {
            viewModel.getMyTasksSummary()
        }
    }
}
