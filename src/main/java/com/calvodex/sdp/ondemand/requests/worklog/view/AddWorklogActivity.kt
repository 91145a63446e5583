/*
 * Adds a worklog to a request, change or task, or loads one for editing, and keeps its times,
 * duration and charges consistent while the user edits. Start or end changes ask the view model
 * for the time spent, and typed durations ask it for the end time; the results come back through
 * the LiveData observers set in setObservers. Charges are held in the base currency in
 * techBaseCharge and otherBaseCharge, and the charge fields show them multiplied by exchangeRate.
 * Text watchers are detached whenever the code itself sets a field's text, so a programmatic
 * update is not read back as user input. Owners, worklog types and currencies are fetched page by
 * page through fetchItems and applied in onItemSelected.
 */
package com.calvodex.sdp.ondemand.requests.worklog.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.databinding.ActivityAddWorklogBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.templates.view.CallbackRouter
import com.calvodex.sdp.ondemand.requests.worklog.WorkLogFrom
import com.calvodex.sdp.ondemand.requests.worklog.model.CurrencyListResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.OwnerListResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorkLogTypeResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse
import com.calvodex.sdp.ondemand.requests.worklog.viewmodel.AddWorkLogViewmodel
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.picklistview.OnItemSelectionListener
import com.calvodex.sdp.ondemand.utils.picklistview.PickListApiFetcher
import java.text.DecimalFormat
import java.util.Date

/**
 * Adds a worklog to a request, change or task, or edits one ("edit_workog" with "worklog_id").
 * The owner, worklog type and currency are picked from pick lists this screen fetches; the time
 * spent is asked from the server whenever the start, end or duration changes, and the technician
 * charge follows the owner's cost per hour.
 */
class AddWorklogActivity : BaseActivity(), IDateTimePickerInterface, PickListApiFetcher<Any>,
    OnItemSelectionListener {

    /**
     * Assigned in onCreate before any listener or observer is set, so nothing that touches the
     * views runs earlier.
     */
    lateinit var binding: ActivityAddWorklogBinding

    /**
     * Created on first use and held by the activity's ViewModelStore across recreation; onCreate
     * starts the loads only when savedInstanceState is null.
     */
    val viewModel: AddWorkLogViewmodel by lazy {
        ViewModelProvider(this).get(AddWorkLogViewmodel::class.java)
    }

    /**
     * Usually only one of these three is set, but a task inside a request or change may arrive
     * with two of them. moduleName and moduleId check the request id first, while requestTimeSpent
     * checks the task id first.
     */
    var requestId: String? = null
    var changeId: String? = null
    var taskId: String? = null
    var isEditMode: Boolean = false
    var showFirstResponse: Boolean = false
    /**
     * Taken from the ordinal in "worklog_from", or REQUEST when that extra is absent.
     */
    private var workLogFrom: WorkLogFrom = WorkLogFrom.REQUEST

    /**
     * Null until a start time is chosen or loaded; requestTimeSpent does nothing while it is null.
     */
    var startDate: Date? = null
    /**
     * Set to the current time when the activity is constructed.
     */
    var endDate: Date = Date()

    /** Duration as typed, kept as text because the save call sends it as given. */
    var hours: String = "0"
    var minutes: String = "0"

    /**
     * Null means the base currency, and isBaseCurrency returns true for it.
     */
    var currency: WorklogResponse.Worklog.Currency? = null
    /**
     * Becomes 0.0 when the rate field holds no number; the charge watchers then store a base
     * charge of 0.0 instead of dividing by zero.
     */
    var exchangeRate: Double = 1.0

    /** Charges in the base currency; the fields show them converted by the exchange rate. */
    var techBaseCharge: Double = 0.0
    /**
     * Example: with a base charge of 100 and a rate of 2.5 the field shows 250.00; typing 300
     * stores 120 as the base.
     */
    var otherBaseCharge: Double = 0.0

    /** HTML of the description, set from the rich text editor's result. */
    var descriptionHtml: String? = null
    val description: String?
        get() = descriptionHtml

    /**
     * Always two decimals with at least one integer digit, for example 0.5 becomes "0.50" and 12
     * becomes "12.00".
     */
    val decimalFormat = DecimalFormat("0.00")

    /**
     * Registered as a field initializer, so registration happens before the activity is started.
     */
    val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CallbackRouter(this, 6))

    /**
     * A request takes precedence over a change; when neither id is set the module is "tasks", even
     * if taskId is null.
     */
    private val moduleName: String
        get() = if (requestId != null) "requests" else if (changeId != null) "changes" else "tasks"

    /**
     * Uses the same precedence as moduleName, so both refer to the same parent entity; throws if
     * none of the three ids is set.
     */
    private val moduleId: String
        get() = requestId ?: changeId ?: taskId ?: throw IllegalArgumentException("Module Id cannot be null.")

    val startDateWatcher = object : SimpleWatcher() {
        override fun afterTextChanged(s: Editable?) {
            binding.layoutStartTime.isErrorEnabled = false
            // Zero hours and minutes make requestTimeSpent send the end time, so the server
            // computes the duration from the two times.
            requestTimeSpent(0, 0)
        }
    }

    val endDateWatcher = object : SimpleWatcher() {
        override fun afterTextChanged(s: Editable?) {
            binding.layoutEndTime.isErrorEnabled = false
            requestTimeSpent(0, 0)
        }
    }

    val timeWatcher = object : SimpleWatcher() {
        override fun afterTextChanged(s: Editable?) {
            // The updater recalculates from hours/minutes, so they take what was typed first.
            hours = binding.etHours.text?.toString().orEmpty(); minutes = binding.etMinutes.text?.toString().orEmpty()
            // The updater receives the text of whichever field changed; both etHours and etMinutes
            // share this watcher.
            AddWorklogFieldUpdater(this@AddWorklogActivity, 3).invoke(s?.toString())
        }
    }

    val techChargeWatcher = object : SimpleWatcher() {
        override fun afterTextChanged(s: Editable?) {
            binding.tilTechnicianCharge.isErrorEnabled = false
            val shown = s?.toString()?.toDoubleOrNull() ?: 0.0
            // Example: 50 typed at a rate of 2 stores 25 as the base charge. A rate of 0 or less
            // stores 0.0.
            techBaseCharge = if (exchangeRate > 0) shown / exchangeRate else 0.0
            binding.tilTechnicianCharge.helperText =
                if (isBaseCurrency()) null else getCurrencyHelperText(techBaseCharge)
        }
    }

    val otherChargeWatcher = object : SimpleWatcher() {
        override fun afterTextChanged(s: Editable?) {
            binding.tilOtherCharge.isErrorEnabled = false
            val shown = s?.toString()?.toDoubleOrNull() ?: 0.0
            otherBaseCharge = if (exchangeRate > 0) shown / exchangeRate else 0.0
            binding.tilOtherCharge.helperText =
                if (isBaseCurrency()) null else getCurrencyHelperText(otherBaseCharge)
        }
    }

    val exchangeRateWatcher = object : SimpleWatcher() {
        override fun afterTextChanged(s: Editable?) {
            binding.tilExchangeRate.isErrorEnabled = false
            // Text that is not a number gives a rate of 0.0, and setChargeFields then shows both
            // charges as 0.00 while the base values stay unchanged.
            exchangeRate = s?.toString()?.toDoubleOrNull() ?: 0.0
            // The base charges stay; what the fields show follows the new rate.
            setChargeFields()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Hands the date/time picker and the pick lists their callbacks when they are attached.
        supportFragmentManager.addFragmentOnAttachListener(app.actions.FragmentAttachDispatcher(this, 20))
        // The attach listener is registered before super.onCreate, because fragments restored
        // during super.onCreate are attached there and need their callbacks.
        super.onCreate(savedInstanceState)
        binding = ActivityAddWorklogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        requestId = intent.getStringExtra("request_id")
        changeId = intent.getStringExtra("change_id")
        taskId = intent.getStringExtra("task_id")
        isEditMode = intent.getBooleanExtra("edit_workog", false)
        showFirstResponse = intent.getBooleanExtra("show_first_response", false)
        // An ordinal outside the range of WorkLogFrom throws here.
        workLogFrom = WorkLogFrom.values()[intent.getIntExtra("worklog_from", WorkLogFrom.REQUEST.ordinal)]

        binding.tvTitle.setText(if (isEditMode) R.string.edit_worklog else R.string.add_worklog)
        // Billable is asked only on MSP instances whose parent entity is billable.
        val parentBillable = intent.getBooleanExtra("is_parent_entity_billable", false)
        binding.layBillable.visibility =
            if (PermissionHandler.isMspInstance && parentBillable) View.VISIBLE else View.GONE
        binding.rgBillable.check(
            if (intent.getBooleanExtra("is_worklog_billable", false)) R.id.billable else R.id.non_billable
        )
        binding.tilTechnicianCharge.visibility =
            if (PermissionHandler.isTechnicianCostPerHourAllowed) View.VISIBLE else View.GONE
        // Cost per hour is shown or hidden together with the technician charge.
        binding.tilCostPerHour.visibility = binding.tilTechnicianCharge.visibility

        setClickListeners()
        setObservers()
        onBackPressedDispatcher.addCallback(this, ExitOnBackPressedCallback(this))

        // A recreated activity does not start these loads again.
        if (savedInstanceState == null) {
            if (isEditMode) {
                // Edit mode requires "worklog_id"; without it onCreate throws.
                viewModel.getWorklogDetailsAndOwnerData(
                    moduleName, moduleId, taskId,
                    intent.getStringExtra("worklog_id") ?: throw IllegalArgumentException("Worklog Id cannot be null.")
                )
            } else {
                // A new worklog ends now and is owned by the signed-in technician.
                AddWorklogFieldUpdater(this, 0).invoke(System.currentTimeMillis())
                viewModel.fetchOwnerData(moduleName, moduleId, taskId, null)
            }
        }
    }

    /**
     * Action codes 0 to 8 separate the clicks. The charge watchers are attached by
     * setChargeFields, and the exchange rate watcher is attached when a currency is picked.
     */
    private fun setClickListeners() {
        binding.etTechnician.setOnClickListener(WorklogActionClickListener(this, 0))
        binding.etWorklogType.setOnClickListener(WorklogActionClickListener(this, 1))
        binding.tvCurrency.setOnClickListener(WorklogActionClickListener(this, 2))
        binding.ivCostInfo.setOnClickListener(WorklogActionClickListener(this, 3))
        binding.descriptionView.setOnClickListener(WorklogActionClickListener(this, 4))
        binding.etStartTime.setOnClickListener(WorklogActionClickListener(this, 5))
        binding.etEndTime.setOnClickListener(WorklogActionClickListener(this, 6))
        binding.ibBack.setOnClickListener(WorklogActionClickListener(this, 7))
        binding.fabSave.setOnClickListener(WorklogActionClickListener(this, 8))
        binding.etStartTime.addTextChangedListener(startDateWatcher)
        binding.etEndTime.addTextChangedListener(endDateWatcher)
        binding.etHours.addTextChangedListener(timeWatcher)
        binding.etMinutes.addTextChangedListener(timeWatcher)
    }

    /**
     * Each observer is tied to the activity's lifecycle, so results only arrive while the activity
     * is started.
     */
    private fun setObservers() {
        viewModel.ownerDataState.observe(this, AddWorklogActivitySamObserver(WorklogFormObserver(this)))
        viewModel.workLogState.observe(this, AddWorklogActivitySamObserver(WorklogSaveObserver(this)))
        viewModel.timeSpentState.observe(this, AddWorklogActivitySamObserver(WorklogErrorObserver(this)))
        viewModel.startTimeEvent.observe(this, AddWorklogActivitySamObserver { AddWorklogFieldUpdater(this, 9).invoke(it) })
        viewModel.endTimeEvent.observe(this, AddWorklogActivitySamObserver { AddWorklogFieldUpdater(this, 0).invoke(it) })
        viewModel.timeSpentEvent.observe(this, AddWorklogActivitySamObserver(WorklogDurationObserver(this)))
        viewModel.noTimeSpentEvent.observe(this, AddWorklogActivitySamObserver { AddWorklogFieldUpdater(this, 7).invoke(null) })
        viewModel.timeSpentErrorEvent.observe(this, AddWorklogActivitySamObserver { AddWorklogFieldUpdater(this, 8).invoke(it) })
        viewModel.dialogMessage.observe(this, AddWorklogActivitySamObserver { AddWorklogFieldUpdater(this, 4).invoke(it) })
        viewModel.workLogDetailEvent.observe(this, AddWorklogActivitySamObserver { AddWorklogFieldUpdater(this, 5).invoke(it) })
        viewModel.selectedOwnerEvent.observe(this, AddWorklogActivitySamObserver { AddWorklogFieldUpdater(this, 6).invoke(it) })
    }

    /** Asks the server for the time spent between the chosen times, or for the end time of a duration. */
    private fun requestTimeSpent(hours: Int, minutes: Int) {
        val start = startDate ?: return
        // Example: a task inside a request gives moduleName "requests" and moduleId = requestId,
        // but here entity "task" and the id taskId.
        val entity = when {
            taskId != null -> "task"
            requestId != null -> "request"
            else -> "change"
        }
        // A non-zero duration sends end 0, so the server derives the end from start plus duration.
        // For example, 1 h 30 min sends end 0 with hours 1 and minutes 30.
        val end = if (hours != 0 || minutes != 0) 0L else endDate.time
        viewModel.getTimeSpentOnForWorkLog(start.time, end, entity, taskId ?: moduleId, hours, minutes)
    }

    fun recalculateDuration(hoursStr: String, minutesStr: String) {
        hours = hoursStr
        minutes = minutesStr
        // Text that is not a number counts as 0. For example, "2" and "" ask with 2 h 0 min; ""
        // and "" fall back to the end time.
        requestTimeSpent(hoursStr.toIntOrNull() ?: 0, minutesStr.toIntOrNull() ?: 0)
        updateTechnicianCost(hours.toLongOrNull() ?: 0, minutes.toLongOrNull() ?: 0)
    }

    fun setDurationFromMillis(duration: Long) {
        // Seconds are dropped. For example, 5,400,000 ms is 90 minutes, which gives "1" and "30";
        // 59,999 ms gives "0" and "0".
        val totalMinutes = duration / (60 * 1000)
        hours = (totalMinutes / 60).toString()
        minutes = (totalMinutes % 60).toString()
        AddWorklogFieldUpdater(this, 1).invoke(hours)
        AddWorklogFieldUpdater(this, 2).invoke(minutes)
        updateTechnicianCost(totalMinutes / 60, totalMinutes % 60)
    }

    /** Technician charge = owner's cost per hour times the time spent, kept in the base currency. */
    fun updateTechnicianCost(hours: Long, minutes: Long) {
        if (!PermissionHandler.isTechnicianCostPerHourAllowed) return
        // A missing owner or a cost that is not a number gives a charge of 0.
        val costPerHour = viewModel.owner?.costPerHour?.toDoubleOrNull() ?: 0.0
        // Example: a cost of 40 per hour and 1 h 30 min gives 40 × 1.5 = 60 in base; at a rate of
        // 2 the field shows 120.00.
        techBaseCharge = costPerHour * (hours + minutes / 60.0)
        // The watcher is detached so the rounded text is not divided back into techBaseCharge.
        binding.etTechnicianCharge.removeTextChangedListener(techChargeWatcher)
        binding.etTechnicianCharge.setText(decimalFormat.format(techBaseCharge * exchangeRate))
        binding.etTechnicianCharge.addTextChangedListener(techChargeWatcher)
        binding.tilTechnicianCharge.helperText =
            if (isBaseCurrency()) null else getCurrencyHelperText(techBaseCharge)
    }

    /**
     * Shows both stored base charges at the current rate. The watchers are detached during setText
     * and attached afterwards, which also attaches them the first time this runs.
     */
    private fun setChargeFields() {
        binding.etTechnicianCharge.removeTextChangedListener(techChargeWatcher)
        binding.etTechnicianCharge.setText(decimalFormat.format(techBaseCharge * exchangeRate))
        binding.etTechnicianCharge.addTextChangedListener(techChargeWatcher)
        binding.etOtherCharge.removeTextChangedListener(otherChargeWatcher)
        binding.etOtherCharge.setText(decimalFormat.format(otherBaseCharge * exchangeRate))
        binding.etOtherCharge.addTextChangedListener(otherChargeWatcher)
        updateCurrencyHints()
    }

    fun isBaseCurrency(): Boolean {
        val selected = currency ?: return true
        // True only when the currency's rate text parses to exactly 1.0, such as "1" or "1.00".
        // Text that is not a number counts as foreign.
        return selected.exchangeRate.toDoubleOrNull() == 1.0
    }

    /** "<value> <base currency code>" shown under a field that holds another currency. */
    fun getCurrencyHelperText(baseValue: Double): String =
        getString(R.string.worklog_base_currency_helper, decimalFormat.format(baseValue))

    fun updateCurrencyHints() {
        // Falls back to the default currency label when no currency is chosen.
        binding.tvCurrency.text = currency?.name ?: getString(R.string.currency_text)
        val base = isBaseCurrency()
        binding.tilTechnicianCharge.helperText = if (base) null else getCurrencyHelperText(techBaseCharge)
        binding.tilOtherCharge.helperText = if (base) null else getCurrencyHelperText(otherBaseCharge)
    }

    fun populateWorklog(worklog: WorklogResponse.Worklog) {
        // A start value that is not a number leaves startDate null, which stops later time-spent
        // requests.
        startDate = worklog.startTime.value.toLongOrNull()?.let { Date(it) }
        startDate?.let { AddWorklogFieldUpdater(this, 9).invoke(it.time) }
        worklog.endTime.value.toLongOrNull()?.let { AddWorklogFieldUpdater(this, 0).invoke(it) }
        hours = worklog.timeSpent.hours.toString()
        minutes = worklog.timeSpent.minutes.toString()
        AddWorklogFieldUpdater(this, 1).invoke(hours)
        AddWorklogFieldUpdater(this, 2).invoke(minutes)
        currency = worklog.currency
        // A missing or non-numeric rate falls back to 1.0, while the field shows the raw text or
        // "1".
        exchangeRate = worklog.exchangeRate?.toDoubleOrNull() ?: 1.0
        // The exchange rate watcher is removed before setText and left detached in this method.
        binding.etExchangeRate.removeTextChangedListener(exchangeRateWatcher)
        binding.etExchangeRate.setText(worklog.exchangeRate ?: "1")
        // The stored charges are taken as base-currency amounts; setChargeFields displays them
        // multiplied by the rate.
        techBaseCharge = worklog.techCharge?.value ?: 0.0
        otherBaseCharge = worklog.otherCharge?.value ?: 0.0
        setChargeFields()
        worklog.worklogType?.let {
            viewModel.selectedWorklogType = it
            binding.etWorklogType.setText(it.name)
        }
        descriptionHtml = worklog.description
        // A null description is shown as empty text; flag 0 selects the legacy HTML parsing mode.
        binding.descriptionView.text = Html.fromHtml(descriptionHtml ?: "", 0)
        binding.checkBox.isChecked = worklog.includeNonoperationalHours
        binding.rgBillable.check(if (worklog.isBillable) R.id.billable else R.id.non_billable)
    }

    //region -- Shared screen messages -------------------------------------------------------------------------------
    fun showMessageDialog(title: String, message: String) {
        showProgressDialog(title, message)
    }

    override fun hideProgress() {
        dismissProgressDialog()
    }

    fun showError(message: String?, showAsToast: Boolean) {
        // A null message in the popup becomes an empty string.
        if (showAsToast) showToast(message, Toast.LENGTH_SHORT) else showMessagePopUp(message ?: "")
    }

    override fun showMessage(message: String?, length: Int) {
        showToast(message, length)
    }

    fun finishWithMessage(message: String?, length: Int) {
        // Only shows the toast.
        showToast(message, length)
    }
    //endregion

    //region -- Date/time picker ---------------------------------------------------------------------------------------
    override fun onDateTimeSelected(dateTimeValue: String, timeInMillis: Long, fieldName: String) {
        // Any field name other than "end_time" is treated as the start field, using code 0 for the
        // end and 9 otherwise.
        AddWorklogFieldUpdater(this, if (fieldName == "end_time") 0 else 9).invoke(timeInMillis)
        // The updater sets the field with its watcher detached, so the time spent is asked here.
        requestTimeSpent(0, 0)
    }

    override fun onDateTimeSelectedById(fieldId: Int, timeInMillis: Long, dateTimeStrValue: String) {
        // Only the end field's view id selects code 0; any other id is handled as the start.
        AddWorklogFieldUpdater(this, if (fieldId == binding.etEndTime.id) 0 else 9).invoke(timeInMillis)
        requestTimeSpent(0, 0)
    }
    //endregion

    //region -- Pick lists: owner, worklog type, currency --------------------------------------------------------------
    override suspend fun fetchItems(
        portalName: String,
        apiService: ApiService,
        fieldKey: String,
        startIndex: Int,
        searchText: String
    ): Any {
        // A token is fetched for every page request.
        val oAuthToken = viewModel.getOAuthTokenFromIAM()
        // Gson.toJson quotes and escapes the text, so a"b becomes "a\"b" inside the JSON. Blank
        // text adds no search criteria.
        val searchCriteria = if (searchText.isBlank()) "" else
            ", \"search_fields\": {\"name\": ${com.google.gson.Gson().toJson(searchText)}}"
        val inputData =
            "{\"list_info\": {\"start_index\": $startIndex, \"row_count\": 50, \"sort_field\": \"name\", \"sort_order\": \"asc\"$searchCriteria}}"
        // Any key other than the owner or worklog type keys fetches currencies.
        return when (fieldKey) {
            "owner_key" -> {
                val task = taskId
                if (task == null) {
                    apiService.getWorkLogOwnerList(portalName, moduleName, moduleId, inputData, oAuthToken)
                } else {
                    // Tasks use their own owner-list call with the task id in addition to the
                    // parent module.
                    apiService.getTaskWorkLogOwnerList(portalName, moduleName, moduleId, task, inputData, oAuthToken)
                }
            }
            "worklog_type_key" -> apiService.getWorkLogTypes(portalName, moduleName, moduleId, inputData, oAuthToken)
                ?: throw IllegalStateException(getString(R.string.error_default_message))
            else -> apiService.getCurrencies(portalName, moduleName, moduleId, inputData, oAuthToken)
                ?: throw IllegalStateException(getString(R.string.error_default_message))
        }
    }

    /**
     * Reports whether more pages exist for the three known response types; anything else is
     * treated as the last page.
     */
    override fun isValid(response: Any): Boolean = when (response) {
        is OwnerListResponse -> response.listInfo.hasMoreRows
        is WorkLogTypeResponse -> response.listInfo.hasMoreRows
        is CurrencyListResponse -> response.listInfo.hasMoreRows
        else -> false
    }

    override fun toItems(response: Any): List<SDPObjectFaFr> = when (response) {
        is OwnerListResponse -> response.owner
        is WorkLogTypeResponse -> response.workLogTypes
        is CurrencyListResponse -> response.currencyList
        else -> emptyList()
    }

    /**
     * The casts throw when the item is null or of another type, so each key must deliver its own
     * model.
     */
    override fun onItemSelected(item: SDPObjectFaFr?, fieldKey: String) {
        when (fieldKey) {
            "owner_key" -> {
                val owner = item as WorklogResponse.Worklog.Owner
                viewModel.owner = owner
                binding.layoutOwner.isErrorEnabled = false
                AddWorklogFieldUpdater(this, 6).invoke(owner)
            }
            "worklog_type_key" -> {
                viewModel.selectedWorklogType = item as WorklogResponse.Worklog.WorklogType
                binding.etWorklogType.setText(item.name)
            }
            else -> {
                val selected = item as WorklogResponse.Worklog.Currency
                currency = selected
                // Example: picking a currency with rate "0.9" turns a base charge of 100 into
                // 90.00 shown. A rate that is not a number counts as 1.0.
                exchangeRate = selected.exchangeRate.toDoubleOrNull() ?: 1.0
                binding.etExchangeRate.removeTextChangedListener(exchangeRateWatcher)
                binding.etExchangeRate.setText(selected.exchangeRate)
                binding.etExchangeRate.addTextChangedListener(exchangeRateWatcher)
                // The rate can only be edited for a foreign currency.
                binding.etExchangeRate.isEnabled = !isBaseCurrency()
                setChargeFields()
            }
        }
    }
    //endregion

    abstract class SimpleWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    companion object {
        /** Plain decimal text of an amount as the server takes it, e.g. 25.0 -> "25.0". */
        fun formatAmount(amount: Double): String = amount.toBigDecimal().stripTrailingZeros().toPlainString()
            .let { if (it.contains('.')) it else "$it.0" }
    }
}
