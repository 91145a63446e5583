/*
 * Shows a dialog that collects a comment and extra fields before a request's status changes. The
 * form depends on the selected status: Canceled, Resolved, Closed, in progress with the timer
 * stopping, or any other. A factory in the companion packs the arguments, onCreate reads them, and
 * onViewCreated builds the form and attaches listeners that end in submitStatus. submitStatus
 * either sends the update through quickModifyViewModel, whose updateState observer shows progress
 * and dismisses, or passes the status and fields to the callback registered with
 * setOnStatusChanged and dismisses at once. Status and closure-code loading from
 * statusChooserViewModel switches between the loading, form and empty views through
 * handleNetworkState.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.calvodex.sdp.ondemand.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.adapter.AssetAdapterCheckedListener
import com.calvodex.sdp.ondemand.asset.view.ClickDispatcher
import com.calvodex.sdp.ondemand.databinding.FragmentStatusCommentBinding
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestLazyProvider
import com.calvodex.sdp.ondemand.requests.details.RequestActionListener
import com.calvodex.sdp.ondemand.requests.model.RequestClosureCodeResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.markRequired
import java.util.Calendar

/**
 * Callers register callbacks through the IStatusUpdater methods, setOnStatusChanged and
 * updateStatus, before showing the dialog.
 */
class RequestStatusCommentDialog : BaseDialogFragment(), IStatusUpdater {

    /**
     * Read from the arguments in onCreate. It is null for dialogs built by
     * createCloseRequestDialog, and submitStatus throws if it is null when the update is sent at
     * once.
     */
    private var requestId: String? = null

    /**
     * Receives the status object and the field map when the update is not sent at once. The status
     * object is null for CLOSE_REQUEST.
     */
    private var resultListener: ((SDPObject?, Map<String, Any?>?) -> Unit)? = null
    /**
     * Invoked only when the immediate update reports SUCCESS, just before the dialog dismisses.
     */
    private var completionListener: RequestActionListener? = null
    var addRequestListener: AddRequestLazyProvider? = null

    /**
     * Set in onCreateView and cleared in onDestroyView. Using binding outside that window throws
     * from the !! operator.
     */
    private var _binding: FragmentStatusCommentBinding? = null
    val binding get() = _binding!!

    /**
     * Assigned in onCreate from the arguments. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var statusChooserType: StatusChooserType

    private var isOnlineData: Boolean = false

    /**
     * Chooses the path in submitStatus: a network update when true, the result callback when
     * false.
     */
    private var updateStatusImmediate = false

    /**
     * The target status, required in onCreate. Its internalName picks the form branch in
     * onViewCreated and the content view in handleNetworkState.
     */
    lateinit var status: RequestListResponse.Request.Status

    /**
     * Saved in onSaveInstanceState and restored in onCreate, so a chosen closure code survives
     * recreation.
     */
    var closureCodeId: String? = null

    /**
     * Evaluated once per dialog instance on first use. A permission change after that is not
     * reflected until a new dialog is created.
     */
    private val isCommentMandatory: Boolean by lazy {
        PermissionHandler.isStatusCommentMandatory()
    }

    /**
     * Captured when the instance is created. It seeds the date picker, the time picker and the
     * formatted time text in the stop-timer branch.
     */
    val calendar = Calendar.getInstance()

    /**
     * Saved and restored together with onHoldSchedulerTime. Both keep their defaults on a first
     * creation.
     */
    var onHoldSchedulerStatus: SDPObject? = null

    var onHoldSchedulerTime = 0L

    /**
     * ViewModelProvider(this) scopes the ViewModel to this fragment, so loaded statuses and
     * closure codes outlive configuration changes. The lazy delegate delays creation until first
     * use inside the lifecycle.
     */
    private val statusChooserViewModel: RequestStatusChooserViewModel by lazy {
        ViewModelProvider(this)[RequestStatusChooserViewModel::class.java]
    }

    private val quickModifyViewModel: RequestListQuickModifyBottomsheetViewModel by lazy {
        ViewModelProvider(this)[RequestListQuickModifyBottomsheetViewModel::class.java]
    }

    // Marks the field as invalid when it is visible, comments are mandatory and it is blank.
    fun validateCommentLayout(layout: TextInputLayout): Boolean {
        // A layout without an edit text counts as blank, so it fails when comments are mandatory.
        val text = layout.editText?.text?.toString() ?: ""
        var hasError = false
        // A hidden layout is neither validated nor cleared, so it never blocks submission.
        if (layout.visibility == View.VISIBLE) {
            if (isCommentMandatory && text.isBlank()) {
                showLayoutError(layout, getString(R.string.comments_mandatory))
                hasError = true
            } else {
                // Clears any earlier error once the text is acceptable or comments are optional.
                showLayoutError(layout, null)
            }
        }
        // True means an error was shown, not that the field is valid.
        return hasError
    }

    /**
     * Called by the form's click listeners with the collected field values.
     */
    fun submitStatus(status: RequestListResponse.Request.Status, fields: Map<String, Any?>) {
        var statusObject: SDPObject? = null
        // CLOSE_REQUEST leaves statusObject null and skips the id and name checks. Every other
        // type needs both values, or it throws before anything is sent.
        if (statusChooserType != StatusChooserType.CLOSE_REQUEST) {
            val id = status.id ?: throw IllegalArgumentException("Status Id cannot be null.")
            val name = status.name ?: throw IllegalArgumentException("Status name cannot be null.")
            statusObject = SDPObject(id, name)
        }
        if (updateStatusImmediate) {
            // The fields are nested under a "request" key. For example, mapOf("a" to 1) becomes
            // {"request":{"a":1}}.
            val input = Gson().toJson(mapOf("request" to fields))
            val id = requestId
                ?: throw IllegalArgumentException("Cannot update status of a request as Request Id is null.")
            // The dialog stays open here. The outcome arrives through the updateState observer set
            // up in onViewCreated.
            quickModifyViewModel.updateRequestItem(id, isOnlineData, input, "status")
        } else {
            // The dialog dismisses even when no result listener was registered.
            resultListener?.invoke(statusObject, fields)
            dismiss()
        }
    }

    override fun setOnStatusChanged(listener: (SDPObject?, Map<String, Any?>?) -> Unit) {
        resultListener = listener
    }

    override fun updateStatus(listener: RequestActionListener) {
        completionListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style must be set before the dialog is built, which happens after onCreate, so
        // setStyle is called ahead of super.
        setStyle(STYLE_NORMAL, R.style.AppMaterialAlertDialogTheme)
        super.onCreate(savedInstanceState)

        val requestDisplayId: String? =
            arguments?.getString(KEY_REQUEST_DISPLAY_ID)

        requestId =
            arguments?.getString(KEY_REQUEST_ID)

        // Both !! and valueOf throw if the key is missing or the name matches no constant. The
        // factories store enum names, so the value comes back as it went in.
        statusChooserType =
            StatusChooserType.valueOf(
                arguments?.getString(KEY_STATUS_TYPE)!!
            )

        // Missing arguments give false, and so does a missing key, through getBoolean's default.
        updateStatusImmediate =
            arguments != null &&
                    arguments!!.getBoolean(KEY_UPDATE_STATUS_IMMEDIATE)

        isOnlineData =
            arguments != null &&
                    arguments!!.getBoolean(KEY_IS_ONLINE_DATA)

        // newInstance accepts a null status, but a dialog created that way fails here at creation.
        status =
            arguments?.getParcelable(KEY_SELECTED_STATUS)
                ?: throw IllegalArgumentException(
                    "Status cannot be null."
                )
        // Runs only on recreation. A fresh dialog keeps the property defaults.
        savedInstanceState?.let(fun (savedInstanceState) {
            closureCodeId = savedInstanceState.getString(KEY_CLOSURE_CODE_ID)

            onHoldSchedulerStatus =
                savedInstanceState.getParcelable(
                    KEY_ON_HOLD_SCHEDULER_STATUS
                )

            // Falls back to 0L when the key is absent.
            onHoldSchedulerTime = savedInstanceState.getLong(KEY_ON_HOLD_SCHEDULER_TIME_IN_MILLIS, 0L)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The back button and outside touches cannot close the dialog. Only the buttons or the
        // update flow dismiss it.
        isCancelable = false
        // The view is not attached to container. The DialogFragment places the returned root
        // itself.
        _binding = FragmentStatusCommentBinding.inflate(inflater, container, false, )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding views after they are destroyed.
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The keys written here are the same ones onCreate reads back.
        super.onSaveInstanceState(outState)
        outState.putString(
            KEY_CLOSURE_CODE_ID,
            closureCodeId
        )
        outState.putParcelable(
            KEY_ON_HOLD_SCHEDULER_STATUS,
            onHoldSchedulerStatus
        )
        outState.putLong(KEY_ON_HOLD_SCHEDULER_TIME_IN_MILLIS, onHoldSchedulerTime)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A fully transparent window background lets the layout's own background and shape show
        // through.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))

        // A local copy of the lateinit status, for the branches and the lambdas below.
        val status = this.status

        binding.thirdTextView.text = if (statusChooserType == StatusChooserType.CLOSE_REQUEST) {
            getString(R.string.close_request_comment_info)
        } else {
            String
                .format(getString(R.string.status_change_to_format),
                    status.name
                )
        }

        // These visibilities are defaults for every branch. The Resolved and Closed branches
        // override tilStatusComments afterwards.
        binding.tilStatusComments.visibility =
            View.VISIBLE

        binding.secondaryButton.visibility =
            View.VISIBLE

        // The primary button gets the same listener in every branch. Only the secondary button's
        // listener varies by branch.
        binding.primaryButton.setOnClickListener(StatusCommentToggleClickListener(this, 1))

        // The first matching branch wins, and names are compared ignoring case. A status with
        // internal name "resolved" reaches the Resolved branch even if it is also in progress with
        // stopTimer set.
        when {

            status.internalName.equals("Canceled", true) -> {

                binding.secondTextView.setText(R.string.close_request_comment_label)

                binding.containerTwo.visibility =
                    View.VISIBLE
                val closureCodes =
                    resources.getStringArray(
                        R.array.closure_codes
                    )

                // The closure-code dropdown starts on the first entry of the closure_codes string
                // array.
                binding
                    .thirdDropdown
                    .setText(
                        closureCodes[0]
                    )
                binding.thirdDropdown.setListSelection(0)
                binding
                    .thirdDropdown
                    .setOnItemClickListener(
                        DropdownItemClickListener(2, closureCodes, this.binding)
                    )

                binding
                    .thirdDropdown
                    .setOnTouchListener(
                        FormFieldTouchListener(
                            this,
                            closureCodes,
                            this.binding,
                            0
                        )
                    )

                val clickListener = RequestStatusCommentClickListener(
                    this.binding,
                    this,
                    status,
                    0
                )

                binding
                    .secondaryButton
                    .setOnClickListener(clickListener)

                // The cancel-reason field is marked required only when comments are mandatory.
                binding
                    .tilCancelRequestReason
                    .markRequired(isCommentMandatory)
            }

            status.internalName.equals("Resolved", true) -> {

                // Auto-close decides whether the FCR checkbox, the closure code field and the
                // closure wording appear.
                val isAutoCloseEnabled =
                    PermissionHandler
                        .isAutoCloseEnabled()

                binding.topContainer.visibility = View.VISIBLE

                binding.thirdInputLayout.visibility =
                    View.GONE

                binding.firstTextView.visibility =
                    View.GONE

                binding.radioGroup.visibility =
                    View.GONE

                binding.cbFcr.visibility = if (isAutoCloseEnabled)
                    View.VISIBLE else View.GONE

                binding.tilClosureCode.visibility = if (isAutoCloseEnabled)
                    View.VISIBLE else View.GONE

                binding.tilStatusComments.visibility =
                    View.VISIBLE

                if (isAutoCloseEnabled) {

                    binding.secondTextView.setText(R.string.status_change_comment_label)

                    binding.tilStatusComments.hint = getString(R.string.closure_comments_hint)

                    binding.tilClosureCode.visibility =
                        View.VISIBLE
                    // Closure codes are fetched only for technicians. A null state means no fetch
                    // has started in this ViewModel, so recreation reuses an earlier load.
                    if (PermissionHandler.isTechnicianUser()) {

                        if (statusChooserViewModel.closureCodeState.value == null) {

                            statusChooserViewModel.getRequestClosureCodes()
                        }
                    }
                } else {

                    binding.secondTextView.setText(R.string.status_comment_label)

                    binding.tilStatusComments.hint =
                        getString(R.string.status_comments_hint)

                    binding.tilClosureCode.visibility =
                        View.GONE
                }

                val clickListener = RequestStatusCommentClickListener(
                    this.binding,
                    this,
                    status,
                    1
                )

                binding
                    .secondaryButton
                    .setOnClickListener(clickListener)

                binding
                    .tilStatusComments
                    .markRequired(isCommentMandatory)
            }

            // Technicians see the FCR checkbox, the closure code and the comments, while others
            // see only thirdInputLayout. A hidden comment field is skipped by
            // validateCommentLayout.
            status.internalName.equals("Closed", true) -> {

                binding.secondTextView.setText(R.string.status_change_comment_label)

                binding.topContainer.visibility = View.VISIBLE

                binding.cbFcr.visibility = if (PermissionHandler.isTechnicianUser())
                    View.VISIBLE else View.GONE

                binding.tilClosureCode.visibility = if (PermissionHandler.isTechnicianUser())
                    View.VISIBLE else View.GONE

                binding.tilStatusComments.visibility = if (PermissionHandler.isTechnicianUser())
                    View.VISIBLE else View.GONE

                binding.thirdInputLayout.visibility =
                    View.VISIBLE

                // This branch uses a different RequestStatusCommentClickListener constructor from
                // the other branches, with no numeric argument.
                val clickListener = RequestStatusCommentClickListener(
                    this,
                    status,
                    this.binding
                )

                binding
                    .secondaryButton
                    .setOnClickListener(clickListener)

                binding
                    .tilStatusComments
                    .markRequired(isCommentMandatory)

                // The same once-only closure-code fetch as in the Resolved branch, again only for
                // technicians.
                if (PermissionHandler.isTechnicianUser()) {
                    if (statusChooserViewModel.closureCodeState.value == null) {
                        statusChooserViewModel.getRequestClosureCodes()
                    }
                }
            }

            // Reached only when no internal-name branch matched and both flags are true. A null
            // flag does not match.
            status.inProgress == true && status.stopTimer == true -> {

                binding.secondTextView.setText(R.string.timer_running_comment_label)

                binding.containerThree.visibility =
                    View.VISIBLE

                val calendarListener = CalendarDateChangedListener(this)

                // Calendar and DatePicker both count months from zero, so MONTH passes straight
                // through.
                binding
                    .datePicker
                    .init(
                        calendar[Calendar.YEAR],
                        calendar[Calendar.MONTH],
                        calendar[Calendar.DAY_OF_MONTH],
                        calendarListener
                    )

                // HOUR_OF_DAY gives the 24-hour value the time picker expects.
                binding.timePicker.hour = calendar[Calendar.HOUR_OF_DAY]

                binding.timePicker.minute = calendar[Calendar.MINUTE]

                binding
                    .timePicker
                    .setOnTimeChangedListener(
                        ScheduleTimeChangeListener(this)
                    )

                // The text shows the same starting time as the pickers, formatted by the app-wide
                // time formatter.
                binding
                    .sixthInputLayout
                    .editText?.setText(
                        PermissionHandler.getTimeFormatter().format(calendar.time)
                    )
                binding.secondInputField.setOnClickListener(StatusCommentToggleClickListener(
                    this, 0
                ))

                binding
                    .tabLayout
                    .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabUnselected(tab: TabLayout.Tab?) {

                        }

                        override fun onTabReselected(tab: TabLayout.Tab?) {

                        }

                        // Tab 0 shows the first view-flipper child, and any other tab shows child
                        // 1.
                        override fun onTabSelected(tab: TabLayout.Tab?) {

                            val index = tab!!.position

                            if (index == 0) {
                                binding
                                    .viewFlipper
                                    .displayedChild = 0
                            } else {
                                binding
                                    .viewFlipper
                                    .displayedChild = 1
                            }
                        }

                    })

                binding
                    .secondCheckBox
                    .setOnCheckedChangeListener(
                        AssetAdapterCheckedListener(4,
                            binding,
                            this
                        )
                    )

                val clickListener = RequestStatusCommentClickListener(
                    binding,
                    this,
                    status,
                    3
                )

                binding
                    .secondaryButton
                    .setOnClickListener(clickListener)

                binding
                    .tilOnHoldScc
                    .markRequired(isCommentMandatory)
                // Statuses for this request are fetched only if this ViewModel has not loaded them
                // yet.
                if (statusChooserViewModel.statusState.value == null) {
                    statusChooserViewModel.fetchStatuses(requestId)
                }
            }

            else -> {

                // The fallback for any other status: a plain comment form with its own dispatcher
                // on the secondary button.
                binding.secondTextView.setText(R.string.status_comment_label)

                binding.containerOne.visibility =
                    View.VISIBLE

                binding
                    .secondaryButton
                    .setOnClickListener(
                        ClickDispatcher(
                            29,
                            this,
                            status
                        ))

                binding.tilScc.markRequired(isCommentMandatory)
            }
        }

        // Both state streams feed one handler, so whichever emitted last decides which view is
        // shown.
        statusChooserViewModel.statusState.observe(
            viewLifecycleOwner,
            fun NetworkState?.() {

                this@RequestStatusCommentDialog.handleNetworkState(
                    this
                )
            }
        )

        statusChooserViewModel.closureCodeState.observe(
            viewLifecycleOwner,
            fun NetworkState?.() {

                this@RequestStatusCommentDialog.handleNetworkState(
                    this
                )
            }
        )

        // A null list is ignored. The "select" placeholder goes first in the touch listener's
        // values, while the item listener gets the raw list. For example, codes [A, B] give values
        // [Select, A, B].
        statusChooserViewModel
            .closureCodes
            .observe(viewLifecycleOwner, fun List<RequestClosureCodeResponse.ClosureCode>?.() {
                this?.let { closureCodes ->

                    val values = closureCodes
                        .map { it.name }
                        .toMutableList()

                    values.add(
                        0,
                        getString(R.string.select)
                    )

                    binding
                        .firstDropdown
                        .setOnItemClickListener(
                            DropdownItemClickListener(1,
                                this@RequestStatusCommentDialog,
                                closureCodes
                            )
                        )

                    binding
                        .firstDropdown
                        .setOnTouchListener(
                            DropdownTouchListener(
                                this@RequestStatusCommentDialog,
                                values,
                                1
                            )
                        )
                }
            })

        // Same placeholder scheme as the closure codes, for the status dropdown. Statuses [X] give
        // values [Select, X].
        statusChooserViewModel.filteredStatuses.observe(viewLifecycleOwner, fun List<RequestListResponse.Request.Status>.() {
                val values: MutableList<String?> =
                    this.map { it.name }.toMutableList()

                values.add(
                    0,
                    getString(R.string.select)
                )
                binding
                    .secondDropdown
                    .setOnTouchListener(
                        DropdownTouchListener(
                            this@RequestStatusCommentDialog,
                            values,
                            0
                        )
                    )
                binding
                    .secondDropdown
                    .setOnItemClickListener(
                        DropdownItemClickListener(0,
                            this@RequestStatusCommentDialog,
                            this
                        )
                    )

            })
        // While the update runs, the buttons are hidden so it cannot be submitted twice. Every
        // other state restores the buttons first.
        quickModifyViewModel.updateState.observe(viewLifecycleOwner, fun NetworkState?.() {
                when (this?.status) {
                    Status.RUNNING -> {

                        binding.progressBar.visibility = View.VISIBLE
                        binding.secondaryButton.visibility = View.GONE
                        binding.primaryButton.visibility = View.GONE
                    }

                    // A failure keeps the dialog open, so the user can retry with the same input.
                    Status.FAILED -> {

                        binding.progressBar.visibility = View.GONE
                        binding.secondaryButton.visibility = View.VISIBLE
                        binding.primaryButton.visibility = View.VISIBLE
                    }

                    // The completion listener runs before dismissal and only for this state.
                    Status.SUCCESS -> {

                        binding.progressBar.visibility = View.GONE
                        binding.secondaryButton.visibility = View.VISIBLE
                        binding.primaryButton.visibility = View.VISIBLE

                        completionListener?.invoke()
                        this@RequestStatusCommentDialog.dismiss()
                    }

                    Status.LOGOUT -> {

                        binding.progressBar.visibility = View.GONE
                        binding.secondaryButton.visibility = View.VISIBLE
                        binding.primaryButton.visibility = View.VISIBLE

                        // The dialog dismisses first, then the hosting BaseActivity shows the
                        // state's message with the flag true. A host of another type shows
                        // nothing.
                        this@RequestStatusCommentDialog.dismiss()

                        (activity as? BaseActivity)
                            ?.showErrorMessage(this?.message, true)
                    }

                    else -> {

                        binding.progressBar.visibility = View.GONE
                        binding.secondaryButton.visibility = View.VISIBLE
                        binding.primaryButton.visibility = View.VISIBLE

                        this@RequestStatusCommentDialog.dismiss()
                    }
                }
            })

        // Message events from the update ViewModel are forwarded to a DialogCallbackHandler for
        // this dialog.
        quickModifyViewModel.messageEvent.observe(viewLifecycleOwner,
            { DialogCallbackHandler(this, 3).invoke(it) }
        )
    }

    // Switches between the loading view, the status form and the empty message view.
    private fun handleNetworkState(networkState: NetworkState?) {
        // Closed and Resolved use topContainer, and every other status uses containerThree. For
        // example, a Canceled status hides or shows containerThree here.
        val contentView: View =
            if (!status.internalName.equals("Closed", true)) {
                if (!status.internalName.equals("Resolved", true)) {
                    binding.containerThree
                } else {
                    binding.topContainer
                }
            } else {
                binding.topContainer
            }

        // A null state falls into the else branch. The empty view then shows a null message and no
        // image.
        when (networkState?.status) {
            Status.RUNNING -> {
                binding.layoutLoading.root.visibility = View.VISIBLE
                binding.layoutEmptyMessage.root.visibility = View.GONE
                contentView.visibility = View.GONE
                binding.buttonsContainer.visibility = View.GONE
            }

            Status.SUCCESS -> {
                binding.layoutLoading.root.visibility = View.GONE
                binding.layoutEmptyMessage.root.visibility = View.GONE
                contentView.visibility = View.VISIBLE
                binding.buttonsContainer.visibility = View.VISIBLE
            }

            else -> {
                binding.layoutLoading.root.visibility = View.GONE
                binding.layoutEmptyMessage.root.visibility = View.VISIBLE
                contentView.visibility = View.GONE
                binding.buttonsContainer.visibility = View.GONE
                binding.layoutEmptyMessage.emptyMessageText.text = networkState?.message
                // A missing image resource falls back to 0, which leaves the image view without a
                // drawable.
                binding.layoutEmptyMessage.emptyMessageImage.setImageResource(networkState?.imageRes ?: 0)
            }
        }
    }

    /**
     * The keys below are shared by the factories, onCreate and onSaveInstanceState, so a rename
     * must stay consistent across all of them.
     */
    companion object {

        private const val KEY_REQUEST_DISPLAY_ID = "request_display_id"

        private const val KEY_REQUEST_ID = "request_id"

        /**
         * Written by createCloseRequestDialog. Internal visibility lets code in the same module
         * use the key.
         */
        internal const val KEY_REQUEST_IDS_ARRAY = "request_ids_array"

        private const val KEY_SELECTED_STATUS = "selected_status"

        private const val KEY_STATUS_TYPE = "status_type"

        private const val KEY_UPDATE_STATUS_IMMEDIATE = "update_status_immediate"

        private const val KEY_IS_ONLINE_DATA = "is_online_data"

        private const val KEY_CLOSURE_CODE_ID = "closure_code_id"

        private const val KEY_ON_HOLD_SCHEDULER_STATUS = "on_hold_scheduler_status"

        private const val KEY_ON_HOLD_SCHEDULER_TIME_IN_MILLIS = "on_hold_scheduler_time_in_millis"

        /**
         * Passed as the selected status by createCloseRequestDialog. Its "Closed" values match the
         * Closed branch ignoring case.
         */
        private val closeRequestStatus = RequestListResponse.Request.Status(null, null, false, "Closed", "Closed", false)

        /**
         * A null error both clears the message and turns error display off, which removes the
         * space it took.
         */
        fun showLayoutError(layout: TextInputLayout, error: String?) {
            layout.isErrorEnabled = error != null
            layout.error = error
        }

        /**
         * Stores the enum by name for valueOf in onCreate. The status must be non-null, or
         * onCreate throws.
         */
        @JvmStatic
        fun newInstance(
            id: String?,
            displayId: String?,
            status: RequestListResponse.Request.Status?,
            statusChooserType: StatusChooserType,
            isOnlineData: Boolean,
            updateStatusImmediate: Boolean = false
        ): RequestStatusCommentDialog {

            return RequestStatusCommentDialog().apply {

                arguments = Bundle().apply {
                    putString(KEY_REQUEST_ID, id)
                    putString(KEY_REQUEST_DISPLAY_ID, displayId)
                    putParcelable(KEY_SELECTED_STATUS, status)
                    putString(KEY_STATUS_TYPE, statusChooserType.name)
                    putBoolean(KEY_UPDATE_STATUS_IMMEDIATE, updateStatusImmediate)
                    putBoolean(KEY_IS_ONLINE_DATA, isOnlineData)
                }
            }
        }

        /**
         * Stores no single request id, and updateStatusImmediate is always false, so results
         * always go through the status-changed callback rather than a direct update.
         */
        @JvmStatic
        fun createCloseRequestDialog(
            requestIds: ArrayList<String>,
            isOnlineData: Boolean
        ): RequestStatusCommentDialog {

            return RequestStatusCommentDialog().apply {

                arguments = Bundle().apply {
                    putString(KEY_REQUEST_ID, null)
                    putString(KEY_REQUEST_DISPLAY_ID, null)
                    putStringArrayList(KEY_REQUEST_IDS_ARRAY, requestIds)
                    putParcelable(KEY_SELECTED_STATUS, closeRequestStatus)
                    putString(KEY_STATUS_TYPE, StatusChooserType.CLOSE_REQUEST.name)
                    putBoolean(KEY_UPDATE_STATUS_IMMEDIATE, false)
                    putBoolean(KEY_IS_ONLINE_DATA, isOnlineData)
                }
            }
        }
    }
}
