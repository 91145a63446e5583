/*
 * Packs one deferred computation into a function object, so it can be stored now and run later.
 * When invoked, the owner is cast to the type its kind expects, and the matching branch returns
 * one of: a view model, an API service built from the app's domain URL, an adapter, the result of
 * loading a further page, or a type's classifier. Kinds 6, 7, 9 and 10 have no branch of their
 * own, so they reach else like any other unmatched number and build a RequestSummaryAdapter. Every
 * cast is unchecked, so a kind paired with an owner of another type throws ClassCastException when
 * invoked.
 */
package com.calvodex.sdp.ondemand.requests.resolution

import androidx.lifecycle.ViewModelProvider
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.attachments.viewmodel.AttachmentsViewModel
import com.calvodex.sdp.ondemand.change.listing.ChangeListViewModel
import com.calvodex.sdp.ondemand.change.statuschange.ChangeStatusFieldOptionsAdapter
import com.calvodex.sdp.ondemand.dashboard.approvalsummary.ApprovalSummaryViewModel
import com.calvodex.sdp.ondemand.dashboard.mypending.MyPendingDashboardFragment
import com.calvodex.sdp.ondemand.dashboard.mypending.MyPendingDashboardViewModel
import com.calvodex.sdp.ondemand.dashboard.requestsummary.RequestSummaryAdapter
import com.calvodex.sdp.ondemand.dashboard.requestsummary.RequestSummaryFragment
import com.calvodex.sdp.ondemand.requests.templates.view.RequestCategoryFragment
import com.calvodex.sdp.ondemand.richtexteditor.RichTextEditorViewModel
import com.calvodex.sdp.ondemand.solution.view.SolutionFragment
import com.calvodex.sdp.ondemand.task.bottomsheet.ChangeStageForAddTaskBottomSheet
import kotlin.reflect.KType

/**
 * Runs one of several deferred actions, chosen by [kind], against [owner].
 */
class ResolutionInvoker(val owner: Any, val kind: Int) : () -> Any? {
    /**
     * The return type is Any? because the branches yield unrelated types, so a caller has to cast
     * the result to what its kind produces.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            // Kind 0 scopes the view model to the fragment's activity, so fragments of that
            // activity get the same instance; requireActivity throws if the fragment is not
            // attached.
            val activity =
                (owner as ResolutionFragment).requireActivity()
            ViewModelProvider(activity)[ResolutionViewModel::class.java]
        }

        // Kinds 1, 3, 11, 12, 13 and 15 all build an API service from the application's domainUrl;
        // only kind 12 reaches it through the view model's appDelegate property instead of
        // getApplication.
        1 -> ApiService.create2(
            (owner as ResolutionViewModel).getApplication<AppDelegate>().domainUrl
        )

        2 -> {
            val fragment = owner as RequestCategoryFragment
            val viewModel = fragment.viewModel
            // The next page starts one past the categories already in the adapter; for example, 20
            // shown gives a start index of 21.
            val startIndex = fragment.categoryAdapter.itemCount + 1
            viewModel.getServiceCatalogData(fragment.searchQuery, startIndex, true)
        }

        3 -> ApiService.create2(
            (owner as RichTextEditorViewModel).getApplication<AppDelegate>().domainUrl
        )

        4 -> {
            val fragment = owner as SolutionFragment
            fragment.loadNextPage()
        }

        5 -> {
            val fragment = owner as ChangeStageForAddTaskBottomSheet
            // The sheet is both the source of the preselected id and the listener that receives
            // the chosen stage option.
            ChangeStatusFieldOptionsAdapter(
                fieldKey = "stage",
                selectedId = fragment.selectedItemId,
                onOptionSelectionListener = fragment
            )
        }

        // Reads the first type only, so an empty list throws IndexOutOfBoundsException; the
        // classifier itself may be null.
        8 -> (owner as ArrayList<KType>)[0].classifier

        11 -> ApiService.create2(
            (owner as AttachmentsViewModel).getApplication<AppDelegate>().domainUrl
        )

        12 -> ApiService.create2(
            (owner as ChangeListViewModel).appDelegate.domainUrl
        )

        13 -> ApiService.create2(
            (owner as ApprovalSummaryViewModel).getApplication<AppDelegate>().domainUrl
        )

        // Unlike kind 0, kind 14 scopes the view model to the fragment itself, so it lives only as
        // long as that fragment.
        14 -> ViewModelProvider(
            owner as MyPendingDashboardFragment
        )[MyPendingDashboardViewModel::class.java]

        15 -> ApiService.create2(
            (owner as MyPendingDashboardViewModel).getApplication<AppDelegate>().domainUrl
        )

        else -> {
            RequestSummaryAdapter(
                owner as RequestSummaryFragment
            )
        }
    }
}
