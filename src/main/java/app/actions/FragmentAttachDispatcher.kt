/*
 * Acts as a FragmentManager attach listener that, when a child fragment attaches, casts the stored
 * host to the type that the integer kind selects and hands the child either that host or a small
 * adapter object built around it. Each kind from 0 to 24 has its own branch, and every other value
 * falls to the final branch. A branch either returns early when the fragment is not the one type
 * it handles, or dispatches over several fragment types with when and leaves unmatched fragments
 * untouched. The only state is the host and kind given at construction, and no branch changes
 * either.
 */
package app.actions

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import app.dispatch.ActionHandler
import app.dispatch.ResultDispatcher
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.SettingsActivity
import com.calvodex.sdp.ondemand.approval.need_info.view.AddApprovalCommentReplyBottomSheetFragment
import com.calvodex.sdp.ondemand.approval.need_info.view.ApprovalCommentsListFragment
import com.calvodex.sdp.ondemand.approval.view.PendingApprovalsFragment
import com.calvodex.sdp.ondemand.asset.fentetro.view.SelfFenteTroFormDialog
import com.calvodex.sdp.ondemand.asset.view.AssetAcknowledgementFormDialog
import com.calvodex.sdp.ondemand.asset.view.AssetDashboardFragment
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity
import com.calvodex.sdp.ondemand.attachments.view.FileChooserBottomSheetFragment
import com.calvodex.sdp.ondemand.attachments.view.FileChooserCallback
import com.calvodex.sdp.ondemand.baseactivity.BottomNavigationDrawerFragment
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.baseactivity.StatusUpdateCallback
import com.calvodex.sdp.ondemand.calendarsync.workmanager.viewModel.ViewDependencyProvider
import com.calvodex.sdp.ondemand.change.listing.view.ChangeListFragment
import com.calvodex.sdp.ondemand.change.statuschange.ChangeStageStatusFieldOptionsBottomSheetFragment
import com.calvodex.sdp.ondemand.change.statuschange.ChangeStageStatusUpdateFragment
import com.calvodex.sdp.ondemand.dashboard.DashboardClickAction
import com.calvodex.sdp.ondemand.dashboard.DashboardFragment
import com.calvodex.sdp.ondemand.dashboard.approvalsummary.ApprovalSummaryFragment
import com.calvodex.sdp.ondemand.dashboard.myassets.MyAssetsFragment
import com.calvodex.sdp.ondemand.dashboard.mypending.MyPendingDashboardFragment
import com.calvodex.sdp.ondemand.dashboard.mypendingtasks.MyPendingTasksActivity
import com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.view.PendingClarificationSummaryFragment
import com.calvodex.sdp.ondemand.dashboard.requestsummary.RequestSummaryFragment
import com.calvodex.sdp.ondemand.dashboard.selfaudit.SelfAuditInitializer
import com.calvodex.sdp.ondemand.dashboard.selfaudit.SelfAuditsFragment
import com.calvodex.sdp.ondemand.dashboard.slaviolated.SlaViolatedRequestFragment
import com.calvodex.sdp.ondemand.dashboard.task.TaskSummaryFragment
import com.calvodex.sdp.ondemand.errorhandling.views.BulkOperationStatusActivity
import com.calvodex.sdp.ondemand.errorhandling.views.BulkOperationStatusFragment
import com.calvodex.sdp.ondemand.filters.view.EditFavoritesDialogFragment
import com.calvodex.sdp.ondemand.filters.view.ModuleFiltersCallback
import com.calvodex.sdp.ondemand.filters.view.ModuleFiltersFragment
import com.calvodex.sdp.ondemand.msp.CustomerChooserBottomSheetFragment
import com.calvodex.sdp.ondemand.multi_select_roles.MultiSelectRolesBottomSheet
import com.calvodex.sdp.ondemand.requests.addrequest.view.PickListPaginationBottomSheet
import com.calvodex.sdp.ondemand.requests.assigntechnician.view.AssignTechnicianDialogFragment
import com.calvodex.sdp.ondemand.requests.assigntechnician.view.GroupsBottomSheetFragment
import com.calvodex.sdp.ondemand.requests.details.share.view.RequestShareFragment
import com.calvodex.sdp.ondemand.requests.fieldsupdate.IStatusUpdater
import com.calvodex.sdp.ondemand.requests.listing.RequestFragment
import com.calvodex.sdp.ondemand.requests.listing.TechnicianChooserFragment
import com.calvodex.sdp.ondemand.requests.properties.view.RequestPropertiesActivity
import com.calvodex.sdp.ondemand.requests.properties.view.RequestPropertiesFragment
import com.calvodex.sdp.ondemand.requests.replyforward.view.ReplyTemplateBottomSheet
import com.calvodex.sdp.ondemand.requests.replyforward.view.ReplyTemplateCallback
import com.calvodex.sdp.ondemand.requests.replyforward.view.RequestReplyForwardActivity
import com.calvodex.sdp.ondemand.requests.resolution.RequestResolutionActivity
import com.calvodex.sdp.ondemand.requests.resolution.ResolutionCallbackDispatcher
import com.calvodex.sdp.ondemand.requests.resolution.ResolutionFragment
import com.calvodex.sdp.ondemand.requests.templates.view.ChooseTemplateActivity
import com.calvodex.sdp.ondemand.requests.templates.view.ChooseTemplateCategoryFragment
import com.calvodex.sdp.ondemand.requests.templates.view.RaiseRequestActivity
import com.calvodex.sdp.ondemand.requests.templates.view.RequestTemplatesFragment
import com.calvodex.sdp.ondemand.requests.worklog.view.AddWorklogActivity
import com.calvodex.sdp.ondemand.requests.worklog.view.DateTimePickerDialog
import com.calvodex.sdp.ondemand.requests.worklog.view.WorkLogActivity
import com.calvodex.sdp.ondemand.requests.worklog.view.WorkLogDetailFragment
import com.calvodex.sdp.ondemand.solution.view.FilterChooserBottomSheet
import com.calvodex.sdp.ondemand.solution.view.SolutionCommentActivity
import com.calvodex.sdp.ondemand.solution.view.SolutionCommentBottomSheet
import com.calvodex.sdp.ondemand.solution.view.SolutionCommentFilterChooserFragment
import com.calvodex.sdp.ondemand.solution.view.SolutionFragment
import com.calvodex.sdp.ondemand.task.TasksListFragment
import com.calvodex.sdp.ondemand.task.activity.AddTasksActivity
import com.calvodex.sdp.ondemand.task.activity.AddTasksResultHandler
import com.calvodex.sdp.ondemand.task.activity.TaskCommentsActivity
import com.calvodex.sdp.ondemand.task.bottomsheet.AddTaskPicklistBottomSheet
import com.calvodex.sdp.ondemand.task.bottomsheet.TaskCommentBottomSheet
import com.calvodex.sdp.ondemand.utils.picklistview.SdpPickListBottomSheetFragment
import imageloader.LambdaDispatcher

// Wires attached child fragments to the callbacks of their host; `kind` selects which host type is expected.
class FragmentAttachDispatcher(
    val host: Any,
    val kind: Int,
) : FragmentOnAttachListener {
    /**
     * Runs for each fragment that attaches to the manager this listener is registered on. Every
     * branch casts host before it looks at the fragment, so a host of the wrong type throws
     * ClassCastException even for a fragment that branch would have ignored.
     */
    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        when (kind) {
            0 -> {
                val status = host as BulkOperationStatusActivity
                // The pattern as? followed by ?: return leaves any other fragment type unwired and
                // exits onAttachFragment without assigning anything.
                val statusFragment = fragment as? BulkOperationStatusFragment ?: return
                statusFragment.navigator = status
            }
            1 -> {
                val settings = host as SettingsActivity
                val filterSheet = fragment as? FilterChooserBottomSheet ?: return
                // The second lambda argument is ignored. A new ActionHandler is built on every
                // selection, and filterType is read from the sheet when the filter is chosen, not
                // when the sheet attaches.
                filterSheet.onFilterSelected = { position, _ -> ActionHandler(settings, 2)(filterSheet.filterType, position) }
            }
            2 -> {
                val commentsFragment = host as ApprovalCommentsListFragment
                val addReplySheet = fragment as? AddApprovalCommentReplyBottomSheetFragment ?: return
                // The host fragment itself is assigned as the listener, with no adapter object in
                // between.
                addReplySheet.listener = commentsFragment
            }
            3 -> {
                val attachments = host as AttachmentsActivity
                val chooser = fragment as? FileChooserBottomSheetFragment ?: return
                // A fresh FileChooserCallback wrapping the activity is created on each attach, so
                // a chooser that attaches again gets a new callback object.
                chooser.onOptionSelected = FileChooserCallback(attachments, 0)
            }
            4 -> {
                val activity = host as DashboardActivity
                // This when has no else branch, so fragment types not listed are attached with
                // nothing wired. Branches are tested top to bottom, so a fragment matching an
                // earlier type never reaches the IStatusUpdater branch.
                when (fragment) {
                    is BottomNavigationDrawerFragment -> {
                        // This local host is the fragment currently shown in the nav_graph
                        // container. It shadows the dispatcher's own host property only inside
                        // this block.
                        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_graph)
                        // The index follows the current fragment's type. For example, a
                        // ChangeListFragment in the container gives 2, and a null result or any
                        // unlisted type gives 7.
                        fragment.selectedMenuItemIndex = when (host) {
                            is DashboardFragment -> 0
                            is RequestFragment -> 1
                            is ChangeListFragment -> 2
                            is TasksListFragment -> 3
                            is AssetDashboardFragment -> 4
                            is PendingApprovalsFragment -> 5
                            is SolutionFragment -> 6
                            else -> 7
                        }
                        // The activity receives menu selections from the drawer. The index above
                        // is set before this, so the drawer already knows its current item when
                        // the listener is wired.
                        fragment.navMenuItemSelectedListener = activity
                    }
                    is RequestFragment -> fragment.fragmentCallback = activity
                    is TasksListFragment -> fragment.multiSelectUI = activity
                    is DashboardFragment -> fragment.dashboardInterface = activity
                    is IStatusUpdater -> fragment.setOnStatusChanged(StatusUpdateCallback(0, fragment, activity))
                    is TechnicianChooserFragment -> fragment.onTechnicianSelected = LambdaDispatcher(15, fragment, activity)
                    is SolutionFragment -> fragment.arguments = Bundle().apply { putBoolean("back_button", true) }
                    is CustomerChooserBottomSheetFragment -> fragment.selectionHandler = activity
                }
            }
            5 -> {
                val changeListFragment = host as ChangeListFragment
                val filtersFragment = fragment as? ModuleFiltersFragment ?: return
                // The change list fragment is passed directly as the filter switch listener.
                filtersFragment.filterSwitchListener = changeListFragment
            }
            6 -> {
                val stageFragment = host as ChangeStageStatusUpdateFragment
                val sheet = fragment as? ChangeStageStatusFieldOptionsBottomSheetFragment ?: return
                // The stage status fragment itself receives the option sheet's events.
                sheet.listener = stageFragment
            }
            7 -> {
                val dashboard = host as DashboardFragment
                // These two branches need dashboardInterface on the dashboard to be non-null by
                // the time the child attaches, or !! throws NullPointerException. The branches
                // below copy the value as it is, null included.
                when (fragment) {
                    is RequestSummaryFragment -> fragment.iDashBoardInterface = dashboard.dashboardInterface!!
                    is ApprovalSummaryFragment -> fragment.dashboardInterface = dashboard.dashboardInterface!!
                    is PendingClarificationSummaryFragment -> fragment.dashboardInterface = dashboard.dashboardInterface
                    is MyAssetsFragment -> fragment.dashboardRef = DashboardClickAction(dashboard, 0)
                    is SelfAuditsFragment -> fragment.viewMoreListener = DashboardClickAction(dashboard, 1)
                    is SlaViolatedRequestFragment -> fragment.dashboardInterface = dashboard.dashboardInterface
                    is TaskSummaryFragment -> fragment.dashboardInterface = dashboard.dashboardInterface
                    is MyPendingDashboardFragment -> fragment.dashboardInterface = dashboard.dashboardInterface
                }
            }
            8 -> {
                val assetsFragment = host as MyAssetsFragment
                val dialog = fragment as? AssetAcknowledgementFormDialog ?: return
                // Each dismissal builds a new ViewDependencyProvider around the assets fragment
                // and invokes it at once.
                dialog.onDismiss = { ViewDependencyProvider(assetsFragment, 11)() }
            }
            9 -> {
                val pendingTasks = host as MyPendingTasksActivity
                val filterSheet = fragment as? FilterChooserBottomSheet ?: return
                // Same shape as kind 1, but with the pending tasks activity and a different
                // ActionHandler selector.
                filterSheet.onFilterSelected = { position, _ -> ActionHandler(pendingTasks, 3)(filterSheet.filterType, position) }
            }
            10 -> {
                val auditsFragment = host as SelfAuditsFragment
                val formDialog = fragment as? SelfFenteTroFormDialog ?: return
                // The form dialog's dismissal constructs a SelfAuditInitializer for the audits
                // fragment and invokes it each time.
                formDialog.dismissCallback = { SelfAuditInitializer(auditsFragment, 1).invoke() }
            }
            11 -> {
                val moduleFilters = host as ModuleFiltersFragment
                val editFavorites = fragment as? EditFavoritesDialogFragment ?: return
                // Edit favorites events go through a ModuleFiltersCallback that wraps the filters
                // fragment, not to the fragment directly.
                editFavorites.interactionListener = ModuleFiltersCallback(moduleFilters, 1)
            }
            12 -> {
                val assignDialog = host as AssignTechnicianDialogFragment
                when (fragment) {
                    is GroupsBottomSheetFragment -> {
                        // The sheet is given the object the dialog's viewModel property returns at
                        // attach time, so the sheet and the dialog work through that same
                        // reference.
                        fragment.assignTechnicianViewModel = assignDialog.viewModel
                    }
                    is PickListPaginationBottomSheet -> fragment.listener = assignDialog
                }
            }
            13 -> {
                val shareFragment = host as RequestShareFragment
                val rolesSheet = fragment as? MultiSelectRolesBottomSheet ?: return
                // The share fragment receives multi-select role interactions from the roles sheet.
                rolesSheet.ionMultiSelectRoleInteraction = shareFragment
            }
            14 -> {
                val propertiesActivity = host as RequestPropertiesActivity
                val propertiesFragment = fragment as? RequestPropertiesFragment ?: return
                // The properties fragment reports to its hosting activity through listener.
                propertiesFragment.listener = propertiesActivity
            }
            15 -> {
                val replyActivity = host as RequestReplyForwardActivity
                when (fragment) {
                    is ReplyTemplateBottomSheet -> fragment.callbackHandler = ReplyTemplateCallback(replyActivity, 1)
                    is IStatusUpdater -> fragment.setOnStatusChanged(ActionHandler(replyActivity, 5) as (com.calvodex.sdp.ondemand.SDPObject?, Map<String, Any?>?) -> Unit)
                    is FileChooserBottomSheetFragment -> fragment.onOptionSelected = ReplyTemplateCallback(replyActivity, 2)
                }
            }
            16 -> {
                val resolutionActivity = host as RequestResolutionActivity
                when (fragment) {
                    is SolutionFragment -> fragment.mspCustomerState = ResultDispatcher(resolutionActivity, 29)
                    is ResolutionFragment -> Unit
                }
            }
            17 -> {
                val templateActivity = host as ChooseTemplateActivity
                when (fragment) {
                    is RequestTemplatesFragment -> fragment.templateInteraction = templateActivity
                    is ChooseTemplateCategoryFragment -> fragment.listener = templateActivity
                }
            }
            18 -> {
                val categoryFragment = host as ChooseTemplateCategoryFragment
                val templatesFragment = fragment as? RequestTemplatesFragment ?: return
                // The category fragment fills both roles for an embedded templates fragment.
                templatesFragment.fragmentInterface = categoryFragment
                templatesFragment.templateInteraction = categoryFragment
            }
            19 -> {
                val raiseRequestActivity = host as RaiseRequestActivity
                val templatesFragment = fragment as? RequestTemplatesFragment ?: return
                // Only templateInteraction is set here; fragmentInterface is left as it was,
                // unlike in kind 18.
                templatesFragment.templateInteraction = raiseRequestActivity
            }
            20 -> {
                val worklogActivity = host as AddWorklogActivity
                when (fragment) {
                    is DateTimePickerDialog -> fragment.iDateTimePickerInterface = worklogActivity
                    is SdpPickListBottomSheetFragment<*> -> {
                        // The suppression covers the unchecked cast to
                        // SdpPickListBottomSheetFragment<Any>. That cast is needed because
                        // apiFetcher cannot be assigned through the star-projected type.
                        @Suppress("UNCHECKED_CAST")
                        (fragment as SdpPickListBottomSheetFragment<Any>).apiFetcher = worklogActivity
                        // This assignment relies on the smart cast to
                        // SdpPickListBottomSheetFragment<*> from the branch condition, so it needs
                        // no further cast.
                        fragment.selectionListener = worklogActivity
                    }
                }
            }
            21 -> {
                val workLogActivity = host as WorkLogActivity
                val detailFragment = fragment as? WorkLogDetailFragment ?: return
                // The detail fragment's resolution is a ResolutionCallbackDispatcher wrapping the
                // work log activity.
                detailFragment.resolution = ResolutionCallbackDispatcher(workLogActivity, 2)
            }
            22 -> {
                val commentActivity = host as SolutionCommentActivity
                // These are two separate if statements, not else-if, so a fragment of both types
                // would get both listeners.
                if (fragment is SolutionCommentBottomSheet) fragment.bottomSheetClickListener = commentActivity
                if (fragment is SolutionCommentFilterChooserFragment) fragment.filterClickListener = commentActivity
            }
            23 -> {
                val solutionFragment = host as SolutionFragment
                val filterSheet = fragment as? FilterChooserBottomSheet ?: return
                // Same shape as kinds 1 and 9, with the solution fragment as target and its own
                // selector.
                filterSheet.onFilterSelected = { position, _ -> ActionHandler(solutionFragment, 6)(filterSheet.filterType, position) }
            }
            24 -> {
                val addTasks = host as AddTasksActivity
                when (fragment) {
                    is DateTimePickerDialog -> fragment.iDateTimePickerInterface = addTasks
                    is AddTaskPicklistBottomSheet -> fragment.iTaskPickListInterface = addTasks
                    is FileChooserBottomSheetFragment -> fragment.onOptionSelected = AddTasksResultHandler(addTasks, 0)
                }
            }
            else -> {
                // Every kind outside 0 to 24, negative values included, is treated as a
                // TaskCommentsActivity host.
                val taskComments = host as TaskCommentsActivity
                val commentsSheet = fragment as? TaskCommentBottomSheet ?: return
                commentsSheet.iTaskCommentBottomSheet = taskComments
            }
        }
    }
}
