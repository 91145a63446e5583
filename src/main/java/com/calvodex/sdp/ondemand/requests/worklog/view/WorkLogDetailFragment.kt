/*
 * Shows one work log entry in a full-screen dialog. onCreate decodes the entry from a JSON string
 * argument with Gson and reads an edit flag, onCreateView inflates the binding, and onViewCreated
 * fills the fields and hides rows whose data is absent. workLog and canEditWorkLog are set in
 * onCreate and binding in onCreateView, so both must run before onViewCreated reads them. Button
 * clicks go to WorkLogDetailClickListener with this fragment and a code: 1 from the close button,
 * 0 from the edit button.
 */
package com.calvodex.sdp.ondemand.requests.worklog.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import app.task.DescriptionLongClickListener
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.LayoutWorklogDetailBinding
import com.calvodex.sdp.ondemand.requests.resolution.ResolutionCallbackDispatcher
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.SDPWebViewClient
import com.calvodex.sdp.ondemand.utils.orDefault

class WorkLogDetailFragment : BaseDialogFragment() {

    /**
     * Reading this before onCreate has assigned it throws UninitializedPropertyAccessException.
     */
    lateinit var workLog: WorklogResponse.Worklog
    private lateinit var binding: LayoutWorklogDetailBinding
    var resolution: ResolutionCallbackDispatcher? = null
    /**
     * Overwritten in onCreate; getBoolean yields false when the argument key is absent, so editing
     * stays off by default.
     */
    var canEditWorkLog = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBaseDialogFragmentTheme_FullScreen)

        // Throws IllegalStateException if the fragment was created without an arguments bundle.
        val argsBundle = requireArguments()

        val workLogDetailJson = argsBundle.getString("work_log_detail")
            ?: throw IllegalArgumentException("WorkLog Info cannot be null.")

        // Gson returns null for an empty JSON document, so that case also becomes an
        // IllegalArgumentException; malformed JSON fails inside Gson before this check.
        workLog = Gson().fromJson(
            workLogDetailJson,
            WorklogResponse.Worklog::class.java
        ) ?: throw IllegalArgumentException("WorkLog instance cannot be null.")

        canEditWorkLog = argsBundle.getBoolean("can_edit_work_log")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutWorklogDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.closeFragmentButton.setOnClickListener(
            WorkLogDetailClickListener(this, 1)
        )

        val timeSpentHours = workLog.timeSpent.hours
        val timeSpentMinutes = workLog.timeSpent.minutes
        val creator = workLog.owner.name
        binding.ownerValue.text = creator
        // A work log with no type is shown as the general label instead of an empty value.
        val logType = workLog.worklogType?.name ?: getString(R.string.general)
        binding.worklogTypeValue.text = logType
        // The billable row exists only on MSP instances and is hidden everywhere else.
        if (PermissionHandler.isMspInstance()) {
            binding.billableLabel.visibility = View.VISIBLE
            binding.billableValue.visibility = View.VISIBLE
            binding.billableValue.setText(
                when {
                    workLog.isBillable -> R.string.yes
                    else -> R.string.no
                }
            )
        }else {
            binding.billableLabel.visibility = View.GONE
            binding.billableValue.visibility = View.GONE
        }
        // A null change stage hides both the card and its label; otherwise the label shows the
        // stage name.
        when (workLog.changeStage) {
            null -> {
                binding.changeStageCard.visibility = View.GONE
                binding.changeStageLabel.visibility = View.GONE
            }

            else -> {
                binding.changeStageCard.visibility = View.VISIBLE
                binding.changeStageLabel.visibility = View.VISIBLE
                binding.changeStageLabel.text = workLog.changeStage?.name
            }
        }

        val nonOperationalHours =
            getString(
                when {
                    workLog.includeNonoperationalHours -> R.string.yes
                    else -> R.string.no
                }
            )

        binding.nonOperationalValue.text = nonOperationalHours
        binding.startDateLabel.text = workLog.startTime.displayValue
        binding.endDateLabel.text = workLog.endTime.displayValue
        // Hours and minutes are converted with toString, so no zero padding is added: 2 hours 5
        // minutes fills the resource placeholders with "2" and "5".
        binding.timeSpentTextView.text = String.format(
            getString(R.string.time_spent_hours_and_mins),
            timeSpentHours.toString(),
            timeSpentMinutes.toString()
        )
        // Unlike the labour and total rows below, the other-charge title and value are always
        // shown, even when otherCharge is null.
        binding.chargeTitle.text =
            getString(R.string.charges_also_format, workLog.otherCharge?.currencySymbol)

        binding.charge.text = workLog.otherCharge?.displayValue

        // A non-null techCharge shows four views together: the cost-per-hour row and the
        // labour-charge row.
        if (workLog.techCharge != null) {
            binding.costPerHourLabel.visibility = View.VISIBLE
            binding.costPerHourValue.visibility = View.VISIBLE

            binding.labourCharge.visibility = View.VISIBLE
            binding.labourChargeValue.visibility = View.VISIBLE

            // This label takes the base currency symbol, while the labour label below takes the
            // symbol from techCharge itself.
            binding.costPerHourLabel.text =
                getString(
                    R.string.cost_per_hour,
                    PermissionHandler.getBaseCurrency()?.symbol
                )

            binding.costPerHourValue.text = workLog.owner.costPerHour

            binding.labourCharge.text =
                getString(R.string.labour_charges, workLog.techCharge?.currencySymbol)

            binding.labourChargeValue.text = workLog.techCharge?.displayValue
        } else {
            binding.labourCharge.visibility = View.GONE
            binding.labourChargeValue.visibility = View.GONE

            binding.costPerHourLabel.visibility = View.GONE
            binding.costPerHourValue.visibility = View.GONE
        }

        // The total charge row follows the same rule: shown with its currency symbol when present,
        // hidden when null.
        if (workLog.totalCharge != null) {
            binding.totalChargeTitle.visibility = View.VISIBLE
            binding.totalChargeValue.visibility = View.VISIBLE

            binding.totalChargeTitle.text =
                getString(R.string.total_charge, workLog.totalCharge?.currencySymbol)

            binding.totalChargeValue.text = workLog.totalCharge?.displayValue
        } else {
            binding.totalChargeTitle.visibility = View.GONE
            binding.totalChargeValue.visibility = View.GONE
        }

        // The client is set and the web view configured before any HTML is loaded into it.
        binding.descriptionWebView.webViewClient = SDPWebViewClient()
        SDPUtil.configureWebView(binding.descriptionWebView)

        // The description passes through orDefault with "-" before it goes into the HTML template.
        var description = workLog.description
        description = description.orDefault("-")
        // The html_format resource receives two values, the app domain URL first and the
        // description second.
        val html = String.format(
            getString(R.string.html_format),
            AppDelegate.getInstance().domainUrl,
            description
        )

        // The base URL passed here is null, so the domain reaches the page only through the
        // formatted HTML.
        binding.descriptionWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        binding.descriptionWebView.setOnLongClickListener(DescriptionLongClickListener(this))

        binding.fabEditWorklog.visibility = if (canEditWorkLog) View.VISIBLE else View.GONE

        // The edit click listener is attached only when canEditWorkLog made the button visible.
        if (binding.fabEditWorklog.visibility == View.VISIBLE) {
            binding.fabEditWorklog.setOnClickListener(
                WorkLogDetailClickListener(this, 0)
            )
        }
    }

    companion object
}
