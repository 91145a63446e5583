/*
 * Each page loads its own request through a fragment-scoped RequestDetailViewmodel, and the
 * activity-scoped RequestDetailsPagerViewModel carries events and state shared by all pages.
 * onViewCreated wires every LiveData to a helper observer or click listener, which calls back into
 * the public methods here (bindConversation, startTimer, requestUpdated and others) to draw or
 * refresh. Results of screens opened from the page come back through four launchers created at
 * construction, each with its own handler mode. The worklog timer and the binding live only
 * between onCreateView and onDestroyView, so late callbacks reach the view through null-checked
 * binding access.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.AddRequestWebViewActivity
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.templates.view.ChooseTemplateActivity
import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData
import com.calvodex.sdp.ondemand.databinding.FragmentRequestDetailsBinding
import com.calvodex.sdp.ondemand.requests.assigntechnician.view.IonRequestAssigned
import com.calvodex.sdp.ondemand.conversation.model.BaseConversationResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.RequestAction
import com.calvodex.sdp.ondemand.requests.replyforward.view.RequestReplyForwardActivity
import com.calvodex.sdp.ondemand.utils.BaseFragment

/**
 * One page of the request detail pager: the request's header fields, timer, calendar state,
 * description, attachments and latest conversation. Opened with "request_id". The request it shows
 * is handed to the detail screen (RequestDetailsPagerViewModel.pendingState) while the page is on
 * screen, so the screen's actions act on it.
 */
class RequestDetailsFragment : BaseFragment(), IonRequestAssigned,
    AssociateRequestTagsBottomSheet.AssociateRequestTagsHandler,
    RequestRecreateDialog.RequestRecreateInterface {

    /**
     * Set in onCreate from the arguments; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var requestId: String
    /**
     * Null before onCreateView and after onDestroyView, so methods reached from async callbacks
     * use binding? and return early.
     */
    var binding: FragmentRequestDetailsBinding? = null
    /**
     * Scoped to this fragment, so each page keeps its own loaded request across view recreation,
     * while pagerViewModel is one instance shared by every page of the activity.
     */
    val viewModel: RequestDetailViewmodel by viewModels()
    val pagerViewModel: RequestDetailsPagerViewModel by activityViewModels()

    // The running worklog timer of the request, ticking once a second while shown.
    var timer: CountDownTimer? = null

    // Whether the status may be edited from the status chooser opened on this page.
    var canEditStatus = false

    /**
     * Only one listener is held; a second call to setCalendarEventListener replaces the first.
     */
    private var calendarEventListener: ICalendarEventUIInterface? = null

    /**
     * Registered in property initializers because registerForActivityResult must run before the
     * fragment is created; the handler's mode number (0 to 3) tells which screen returned.
     */
    val requestFormLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), RequestDetailsResultHandler(this, 0))
    val closeRequestLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), RequestDetailsResultHandler(this, 1))
    val attachmentsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), RequestDetailsResultHandler(this, 2))
    val worklogTimerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), RequestDetailsResultHandler(this, 3))

    /**
     * Returns the same fragment-scoped instance as the viewModel property.
     */
    fun viewModel(): RequestDetailViewmodel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dialogs opened from this page report back here, also after they are restored.
        childFragmentManager.addFragmentOnAttachListener(RequestDetailFragmentAttachListener(this, 1))
        // Runs after the attach listener is added, because child dialogs restored from saved state
        // attach during this call.
        super.onCreate(savedInstanceState)
        // A missing "request_id" fails at once rather than loading an empty request.
        requestId = requireArguments().getString("request_id")
            ?: throw IllegalArgumentException("Request Id cannot be null.")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRequestDetailsBinding.inflate(inflater, container, false)
        // Non-null here because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val details = binding!!.details
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so no
        // observer runs against a null binding.
        viewModel.requestDetailsState.observe(viewLifecycleOwner, StateRenderer(this))
        viewModel.requestLiveData.observe(viewLifecycleOwner) { RequestBinder(this).bindRequest(it) }
        viewModel.latestConversation.observe(viewLifecycleOwner, ConversationObserver(this))
        viewModel.messageEvent.observe(viewLifecycleOwner, RequestDetailsEventHandler(this, 3))
        viewModel.timerToggleEvent.observe(viewLifecycleOwner, RequestDetailsEventHandler(this, 0))
        viewModel.worklogTimer.observe(viewLifecycleOwner, RequestDetailsEventHandler(this, 4))
        viewModel.requestSummaryLiveData.observe(viewLifecycleOwner, RequestDetailsEventHandler(this, 5))
        viewModel.timerState.observe(viewLifecycleOwner, RequestStateObserver(this))
        viewModel.deleteConversationState.observe(viewLifecycleOwner, ConversationUpdateHandler(this))

        // Events of the detail screen: reload this page's request, its open tab or its latest
        // conversation.
        pagerViewModel.requestRefreshEvent.observe(viewLifecycleOwner) { reloadRequest() }
        // A tab refresh reloads the whole request, not only the tab.
        pagerViewModel.tabRefreshEvent.observe(viewLifecycleOwner) { reloadRequest() }
        pagerViewModel.conversationUpdateEvent.observe(viewLifecycleOwner) {
            viewModel.getRequestLatestConversation(requestId)
        }
        // The event carries a request id; only the page showing that id reloads, and other pages
        // ignore it.
        pagerViewModel.openRequestEvent.observe(viewLifecycleOwner) {
            if (it == requestId) reloadRequest()
        }

        details.emptyMessage.retryOrLogoutButton.setOnClickListener { reloadRequest() }
        details.layTimer.setOnClickListener(RequestTagsClickListener(this, 3))
        // The subject text is read at the moment of the long press, so it matches what is shown.
        details.subjectView.setOnLongClickListener {
            CopyTextLongClickListener(this, details.subjectView.text.toString()).onLongClick(it)
        }

        // Loads only when nothing is loaded yet; after the view is recreated the view model still
        // holds its state, so no second fetch is made.
        if (viewModel.requestDetailsState.value == null) {
            viewModel.getRequestDetailsAndSummary(requestId)
        }
    }

    /**
     * If the request has not loaded yet, pendingState keeps whatever value it had before.
     */
    override fun onResume() {
        super.onResume()
        // The page on screen hands its request and links to the detail screen.
        viewModel.requestLiveData.value?.let {
            // Links and template are set before pendingState because assigning pendingState
            // notifies its observers immediately.
            pagerViewModel.links = viewModel.links
            pagerViewModel.requestTemplate = viewModel.requestTemplate
            pagerViewModel.pendingState.value = it
        }
    }

    override fun onDestroyView() {
        // Cancelled here because the timer runs for Long.MAX_VALUE milliseconds and would
        // otherwise keep ticking after the view is gone.
        timer?.cancel()
        timer = null
        super.onDestroyView()
        binding = null
    }

    /**
     * The result reaches the page through the requestDetailsState and requestLiveData observers,
     * not through a return value.
     */
    fun reloadRequest() {
        viewModel.getRequestDetailsAndSummary(requestId)
    }

    fun setCalendarEventListener(listener: ICalendarEventUIInterface) {
        calendarEventListener = listener
    }

    /**
     * Shows the description as HTML in the page's web view, in the colours of the current theme.
     */
    fun renderThemedHtml(webView: WebView, html: String) {
        val typedValue = android.util.TypedValue()
        requireContext().theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)
        // resolveAttribute yields either a colour resource id or a raw colour in data; both cases
        // are handled.
        val textColor = if (typedValue.resourceId != 0) {
            requireContext().getColor(typedValue.resourceId)
        } else typedValue.data
        // The mask drops the alpha byte, so 0xFF212121 becomes "#212121".
        val colorHex = String.format("#%06X", 0xFFFFFF and textColor)
        val page = "<html><body style=\"color:$colorHex;background:transparent;margin:0\">$html</body></html>"
        // A transparent web view lets the page background show behind the description.
        webView.setBackgroundColor(0)
        // Relative links and images in the description resolve against the server's domainUrl.
        webView.loadDataWithBaseURL(AppDelegate.getInstance().domainUrl, page, "text/html", "UTF-8", null)
    }

    /**
     * A call button for the requester's phone or mobile number opens the dialer with it.
     */
    fun setupContactButton(number: String, button: ImageButton) {
        button.visibility = View.VISIBLE
        button.setOnClickListener {
            // The number is trimmed so surrounding spaces do not end up in the tel: URI.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim())))
        }
    }

    /**
     * The latest conversation of the request (a reply, a mail or a note); null hides the section.
     */
    fun bindConversation(conversation: BaseConversationResponse?) {
        // Returns silently when the view is already destroyed.
        val details = binding?.details ?: return
        when (conversation) {
            is BaseConversationResponse.ConversationDetail -> {
                val detail = conversation.detail
                details.conversationView.isVisible = true
                // Clears any click listener left by an earlier note, since only the note case sets
                // one.
                details.conversationView.setOnClickListener(null)
                details.tvConversationTitle.text = detail.sender.name
                details.tvConversationTime.text = detail.time.displayValue
                details.tvConversationContent.text =
                    HtmlCompat.fromHtml(detail.description ?: detail.subject, HtmlCompat.FROM_HTML_MODE_COMPACT)
                details.attachment.root.isVisible = detail.hasAttachments
                details.attachment.txtAttachmentBadge.text = detail.attachments.size.toString()
                // One listener type serves the attachment and the three reply buttons, each with
                // its own mode number.
                details.attachment.root.setOnClickListener(ConversationActionClickListener(this, conversation, 0))
                details.ibReply.isVisible = detail.isReplyAllowed
                details.ibReply.setOnClickListener(ConversationActionClickListener(this, conversation, 1))
                // Reply-all depends on the request's links rather than the conversation; null
                // links hide it.
                details.ibReplyAll.isVisible =
                    viewModel.links?.links?.any { it.name == "reply_all" } == true
                details.ibReplyAll.setOnClickListener(ConversationActionClickListener(this, conversation, 2))
                details.ibForward.isVisible = detail.isForwardAllowed
                details.ibForward.setOnClickListener(ConversationActionClickListener(this, conversation, 3))
            }
            is BaseConversationResponse.NotesDetail -> {
                val note = conversation.detail
                details.conversationView.isVisible = true
                details.tvConversationTitle.text = note.createdBy.name
                details.tvConversationTime.text = note.createdTime.displayValue
                details.tvConversationContent.text =
                    HtmlCompat.fromHtml(note.description, HtmlCompat.FROM_HTML_MODE_COMPACT)
                // Notes have no attachments or reply actions, so all of these are hidden.
                details.attachment.root.isVisible = false
                details.ibReply.isVisible = false
                details.ibReplyAll.isVisible = false
                details.ibForward.isVisible = false
                // A null listener removes a listener left from an earlier binding, so non-editable
                // notes cannot be tapped.
                details.conversationView.setOnClickListener(
                    if (note.isEditAllowed) NoteActionClickListener(this, conversation, 0) else null
                )
            }
            // A null conversation hides the whole section.
            null -> details.conversationView.isVisible = false
        }
    }

    /**
     * The calendar row shows when the due-by time of the request is in the device calendar.
     */
    fun bindCalendarState(isSynced: Boolean, event: CalendarEventData?) {
        val details = binding?.details ?: return
        // The row shows only when both hold; the click listener is still set whenever an event
        // exists, even while the row is hidden.
        details.layCalendarEvent.isVisible = isSynced && event != null
        details.layCalendarEvent.setOnClickListener(
            if (event != null) RequestDetailClickListener(2, event, this) else null
        )
    }

    /**
     * Opens the reply screen for a conversation of the request.
     */
    fun openReplyForward(conversationId: String, action: RequestAction) {
        val request = viewModel.requestLiveData.value
        val intent = Intent(requireContext(), RequestReplyForwardActivity::class.java)
        intent.putExtra("request_id", requestId)
        intent.putExtra("request_display_id", request?.displayKey?.displayValue)
        intent.putExtra(
            "is_technician_requester_for_request",
            request?.requester?.id == AppDelegate.getInstance().userDetails?.id
        )
        intent.putExtra("is_reply_all_allowed", viewModel.links?.links?.any { it.name == "reply_all" } == true)
        intent.putExtra("request_type", request?.isServiceRequest ?: false)
        intent.putExtra("notification_id", conversationId)
        // Sent as the enum's ordinal, so the receiver must read it with the same RequestAction
        // order.
        intent.putExtra("request_action", action.ordinal)
        startActivity(intent)
    }

    /**
     * The worklog timer row counts up from the timer's start (epoch millis).
     */
    fun startTimer(startTimeMillis: Long) {
        val details = binding?.details ?: return
        details.layTimer.isVisible = true
        // Converts elapsedRealtime to wall-clock time once; for example, a start at 10:00:00 with
        // the current time at 10:01:05 gives 65000 ms, shown as "01:05".
        val offset = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        // A duration of Long.MAX_VALUE never finishes in practice, so the timer must be cancelled
        // explicitly.
        timer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val elapsed = SystemClock.elapsedRealtime() + offset - startTimeMillis
                // A start time in the future is shown as 00:00 instead of a negative time.
                binding?.details?.tvTimer?.text = DateUtils.formatElapsedTime(elapsed.coerceAtLeast(0) / 1000)
            }

            override fun onFinish() {}
        }.start()
        // A single 360-degree turn over one second, not a repeating spin.
        details.ivTimer.animate().rotationBy(360f).setDuration(1000).start()
    }

    fun stopTimerIconAnimation() {
        // Cancelling leaves the icon at any angle, so rotation is reset to upright.
        binding?.details?.ivTimer?.animate()?.cancel()
        binding?.details?.ivTimer?.rotation = 0f
    }

    // Watch (follow) state changed from this page.
    fun updateWatchState(isWatching: Boolean) {
        // isRequestModified tells the detail screen that this request changed; the page then
        // reloads itself.
        pagerViewModel.isRequestModified = true
        reloadRequest()
    }

    fun requestUpdated() {
        pagerViewModel.isRequestModified = true
        reloadRequest()
    }

    fun requestUpdateFailed(message: String?) {
        // With no view there is nowhere to show the message, so it is dropped.
        binding?.let { showSnackbar(it.root, message) }
    }

    fun noteUpdated() {
        // Only the latest conversation is fetched again, not the whole request.
        viewModel.getRequestLatestConversation(requestId)
    }

    override fun onRequestAssigned(requestId: String?) {
        requestUpdated()
    }

    override fun onRequestChanged(request: RequestListResponse.Request) {
        // The changed request is shown directly without a fetch, so requestLiveData observers
        // rebind it at once.
        viewModel.requestLiveData.value = request
        pagerViewModel.isRequestModified = true
    }

    // The recreate dialog hands its arguments (subject, description, customer, default template)
    // to the new request form, the web form when restoring ticket data uses it.
    override fun onRecreateRequested(bundle: Bundle) {
        // The form is chosen by the requestDynamicFieldValues setting: the web form or the native
        // add request screen.
        val intent = Intent(
            requireContext(),
            if (AppDelegate.getInstance().requestDynamicFieldValues.renderAddRequestAsWebForm) AddRequestWebViewActivity::class.java
            else AddRequestActivity::class.java
        )
        intent.putExtras(bundle)
        // "create" is added after the dialog's extras, so it overrides any "action" they carry.
        intent.putExtra("action", "create")
        startActivity(intent)
    }

    // No default template: the user chooses one for the customer (errorId is its id).
    override fun onRecreateFailed(errorId: String?) {
        val intent = Intent(requireContext(), ChooseTemplateActivity::class.java).apply {
            putExtra("can_requester_Reopen_as_new_request", true)
            putExtra("msp_customer_id", errorId)
        }
        startActivity(intent)
    }

    fun onCalendarEventChanged() {
        // Does nothing when no listener has been set.
        calendarEventListener?.onCalendarEventChanged()
    }
}
