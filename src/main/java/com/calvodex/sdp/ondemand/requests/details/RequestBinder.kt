/*
 * Copies one request into the details layout of RequestDetailsFragment and wires the pickers,
 * contact buttons, attachments and tags to click listeners. Which pickers open depends on the
 * links held in the fragment's view model and on whether the user is a technician. While the
 * fragment is visible and resumed, the bound request, links and template are also pushed into the
 * shared pagerViewModel. The last step matches the request against a stored calendar event and may
 * ask the view model to sync it, which also consumes the pager's forceCalendarSync flag.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.view.View.GONE
import android.view.View.VISIBLE
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.formatDisplayValue
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import com.calvodex.sdp.ondemand.database.DatabaseManager

internal class RequestBinder(
    private val fragment: RequestDetailsFragment
) {
    fun bindRequest(selectedRequest: RequestListResponse.Request?) {
        // A null request returns before any view is touched, so the screen keeps whatever was
        // bound before.
        if(selectedRequest == null) {
            return
        }

        // Every view access goes through binding!!, so this must only run while the fragment's
        // view binding exists; otherwise it throws.
        fragment.binding!!.details.trashedBanner.visibility = if(selectedRequest.isTrashed) VISIBLE else GONE
        fragment.binding!!.details.tvTrashedRequest.visibility = if(selectedRequest.isTrashed) VISIBLE else GONE

        // The technician picker opens only if the links contain an "assign" link with method PUT,
        // both compared case-insensitively. Otherwise the listener and caret are removed, so a
        // later bind can take the picker away again.
        if(fragment.viewModel.links?.links?.firstOrNull { it.name.equals("assign", ignoreCase = true) && it.method.equals("put", ignoreCase = true) } != null) {
            fragment.binding!!.details.technicianView.setOnClickListener(RequestOptionsClickListener(fragment, selectedRequest, 0))
            fragment.binding!!.details.technicianView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_technicians_icon, 0, R.drawable.ic_caret_down, 0)
        } else {
            fragment.binding!!.details.technicianView.setOnClickListener(null)
            fragment.binding!!.details.technicianView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_technicians_icon, 0, 0, 0)
        }


        // A null nonEditableFields counts as empty, so an edit PUT link without that list still
        // allows status changes.
        val linkFromReadableTemplate = fragment.viewModel.links?.links?.firstOrNull {
            it.name.equals("edit", ignoreCase = true) && it.method.equals("put", ignoreCase = true) && it.nonEditableFields.orEmpty().contains("status").not()
        }

        // A suitable edit link alone is not enough; the status picker also requires a technician
        // user.
        if (linkFromReadableTemplate != null && PermissionHandler.isTechnicianUser()) {
            fragment.binding!!.details.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_status_dot_icon,
                0,
                R.drawable.ic_caret_down,
                0
            )

            fragment.binding!!.details.statusView.setOnClickListener(
                RequestOptionsClickListener(
                    selectedRequest,
                    fragment,
                    1
                )
            )
        } else {
            fragment.binding!!.details.statusView.setOnClickListener(null)
            fragment.binding!!.details.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_status_dot_icon,
                0,
                0,
                0
            )
        }

        fragment.binding!!.details.subjectView.text =selectedRequest.subject
        fragment.binding!!.details.requesterView.text = selectedRequest.requester?.name

        val requester = selectedRequest.requester
        // The VIP icon shows only to technician users. The else branch clears the drawables so
        // that an icon from an earlier bind does not linger.
        if(PermissionHandler.isTechnicianUser() && requester != null && requester.isVipUser) {
            fragment.binding!!.details.requesterView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_vip, 0, 0, 0)
        } else {
            fragment.binding!!.details.requesterView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }

        fragment.binding!!.details.requesterView.setOnClickListener(RequestOptionsClickListener(
            selectedRequest,
            fragment, 2
        ))

        // A null priority, status or technician shows the none_hyphen string instead of a name.
        selectedRequest.priority.apply {
            fragment.binding!!.details.priorityView.text = if (this == null) fragment.getString(R.string.none_hyphen) else this.name
        }
        selectedRequest.status.apply {
            fragment.binding!!.details.statusView.text = if (this == null) fragment.getString(R.string.none_hyphen) else this.name
        }
        selectedRequest.technician.apply {
            fragment.binding!!.details.technicianView.text = if (this == null) fragment.getString(R.string.none_hyphen) else this.name
        }

        // Only attachments whose module equals "request", ignoring case, are counted; for example,
        // three attachments with modules request, REQUEST and task give a count of 2.
        val attachmentsCount = selectedRequest.attachments.orEmpty().filter { it.module.equals("request", ignoreCase = true) }.size
        fragment.binding!!.details.attachmentsSection.attachmentsCount.text = SDPUtil.formatBadgeCount(attachmentsCount)

        // A null or blank description, whitespace included, renders the no_description_available
        // text.
        fragment.renderThemedHtml(
            fragment.binding!!.details.wvDescription,
            selectedRequest.description?.takeIf { it.isNotBlank() } ?: fragment.getString(R.string.no_description_available)
        )

        // Only a fragment that is on screen and resumed writes to pagerViewModel, so binding a
        // page that is not shown leaves the shared links, template and pending request unchanged.
        if(fragment.isVisible && fragment.isResumed) {
            fragment.pagerViewModel.links = fragment.viewModel.links
            fragment.pagerViewModel.requestTemplate = fragment.viewModel.requestTemplate
            fragment.pagerViewModel.pendingState.value = selectedRequest
        }

        fragment.binding!!.details.attachmentsSection.attachmentsLayout.setOnClickListener(
            RequestOptionsClickListener(
                fragment,
                selectedRequest,
                3
            )
        )

        // A missing or blank phone hides the call button; otherwise setupContactButton receives
        // the number. The mobile block below follows the same rule.
        selectedRequest.requester?.phone?.let {
            if(it.isNotBlank()) {
                fragment.setupContactButton(it, fragment.binding!!.details.ibCall)
            } else {
                fragment.binding!!.details.ibCall.visibility = GONE
            }
        } ?: kotlin.run {
            fragment.binding!!.details.ibCall.visibility = GONE
        }

        selectedRequest.requester?.mobile?.let {
            if(it.isNotBlank()) {
                fragment.setupContactButton(it, fragment.binding!!.details.ibMobile)
            } else {
                fragment.binding!!.details.ibMobile.visibility = GONE
            }
        } ?: kotlin.run {
            fragment.binding!!.details.ibMobile.visibility = GONE
        }

        // Any non-null tag list shows the tags row, even an empty one, which shows "0"; only a
        // null list hides it.
        selectedRequest.tags?.let { tags ->
            fragment.binding!!.details.tagsLayout.visibility = VISIBLE
            fragment.binding!!.details.tagsCount.text = tags.size.toString()
            fragment.binding!!.details.tagsLayout.setOnClickListener(
                RequestTagsClickListener(
                    fragment,
                    0
                )
            )
        } ?: kotlin.run {
            fragment.binding!!.details.tagsLayout.visibility = GONE
        }

        // The conversation is bound again from the latest cached value, so it is redrawn together
        // with the request.
        fragment.bindConversation(fragment.viewModel.latestConversation.value)
        fragment.binding!!.details.dueView.text = formatDisplayValue(selectedRequest.dueByTime?.displayValue, fragment.getString(R.string.due_by_no_formatter))

        // Sync events only when request is updated
        val dbEvent = DatabaseManager.getDatabase(fragment.viewModel.appDelegate)!!.syncCalendarRequestEventDao.getEvent(selectedRequest.id)
        // Both ids go through safe calls, so a missing technician id together with a missing user
        // id compares null == null and counts as the current user.
        val isCurrentUserResolver = selectedRequest.technician?.id == AppDelegate.getInstance().userDetails?.id
        // stopTimer must be exactly false; a null status or null stopTimer means not resolving.
        val isResolving = selectedRequest.status?.inProgress == true && selectedRequest.status?.stopTimer == false
        // The calendar state shows as active only when an event is stored, the current user is the
        // technician and the request is being resolved.
        fragment.bindCalendarState(dbEvent != null && isCurrentUserResolver && isResolving, dbEvent)
        // Sync runs when an event exists and either another user holds the request or it is being
        // resolved, or when a sync was forced. For example, with a stored event, the current user
        // as technician and stopTimer true, nothing syncs unless forceCalendarSync is set.
        if((dbEvent != null && (isCurrentUserResolver.not() || isResolving)) || fragment.pagerViewModel.forceCalendarSync) {
            // Reset force sync flag after consumption
            fragment.pagerViewModel.forceCalendarSync = false

            // The force flag is already cleared at this point, so a forced sync is dropped, not
            // deferred, when calendar sync is disabled.
            if(CalendarSyncUtil.isCalendarSyncEnabled(fragment.requireContext())) {
                fragment.viewModel.performEventOperationIfRequestUpdated(selectedRequest, isResolving, isCurrentUserResolver)
            }
        }
    }
}
