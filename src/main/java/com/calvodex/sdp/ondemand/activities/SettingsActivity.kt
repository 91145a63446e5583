/*
 * Builds the settings screen and keeps it in step with stored preferences and background calendar
 * work. onCreate fills every section from AppDelegate preferences before attaching its listeners,
 * then observes WorkManager unique work and LoginViewModel and CalendarSyncViewModel LiveData so
 * later state changes redraw the same views through updateSyncStatus, updateReminder and
 * updatePushSwitchWithLatestData. User actions go through small listener objects built with this
 * activity and an integer, and these call back into the public methods here. Calendar permission
 * requests go through launchers registered as fields, and each launcher reports to
 * SettingsPermissionResultCallback with its own integer.
 */
package com.calvodex.sdp.ondemand.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.work.WorkInfo
import androidx.work.impl.WorkManagerImpl
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import com.calvodex.sdp.ondemand.calendarsync.workmanager.viewModel.CalendarSyncViewModel
import com.calvodex.sdp.ondemand.databinding.ActivitySettingsBinding
import com.calvodex.sdp.ondemand.login.viewmodel.LoginViewModel
import com.calvodex.sdp.ondemand.solution.view.FilterChooserBottomSheet
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.toDisplayDateOrDefault
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import kotlin.jvm.internal.Ref

/**
 * Screen that reads and writes app, request, tracking and calendar sync preferences; it needs
 * binding to be set by onCreate before any view-touching method runs.
 */
class SettingsActivity : BaseActivity() {

    /**
     * View binding of the settings screen, inflated in onCreate.
     */
    lateinit var binding: ActivitySettingsBinding

    /**
     * Set when the user was redirected to the settings screen from another screen.
     * The back press callback then returns a result to the calling screen.
     */
    var redirectedToSettings = false

    // Theme color layouts mapped to the check mark shown on the selected one.
    private val themeViewMap: Map<LinearLayout, ImageView> by lazy {
        // Lazy so the binding is read on first use, which happens in onCreate after inflation;
        // touching it earlier would hit the uninitialised lateinit binding.
        mapOf(
            binding.layThemeColor1 to binding.ivThemeColor1Selected,
            binding.layThemeColor2 to binding.ivThemeColor2Selected,
            binding.layThemeColor3 to binding.ivThemeColor3Selected,
            binding.layThemeColor4 to binding.ivThemeColor4Selected,
            binding.layThemeColor5 to binding.ivThemeColor5Selected,
            binding.layThemeColor6 to binding.ivThemeColor6Selected,
            binding.layThemeColor7 to binding.ivThemeColor7Selected,
            binding.layThemeColor8 to binding.ivThemeColor8Selected,
            binding.layThemeColor9 to binding.ivThemeColor9Selected
        )
    }

    companion object

    /**
     * Scoped to this activity through viewModels(), so its LiveData outlives a configuration
     * change but not a finish.
     */
    val loginViewModel: LoginViewModel by viewModels()

    /**
     * Supplies sync checks such as isSyncRunning, isOneTimeSyncRunning and isPeriodicSyncActive,
     * plus the WorkManager and database used below.
     */
    val calendarSyncViewModel: CalendarSyncViewModel by viewModels()

    /**
     * Launchers are created as field initialisers because registerForActivityResult must run
     * before the activity is started; each passes a different integer to the shared callback so
     * one class can tell the results apart.
     */
    val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), SettingsPermissionResultCallback(this, 0))

    /**
     * Five calendar launchers share the same contract and differ only by the integer 1 to 5 given
     * to SettingsPermissionResultCallback; requestPermission picks which one to launch.
     */
    val syncCalendarPermissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), SettingsPermissionResultCallback(this, 1))

    val syncEventsPermissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), SettingsPermissionResultCallback(this, 2))

    val syncFrequencyPermissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), SettingsPermissionResultCallback(this, 3))

    val reminderTimePermissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), SettingsPermissionResultCallback(this, 4))

    val syncSettingsPermissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), SettingsPermissionResultCallback(this, 5))

    override fun onCreate(savedInstanceState: Bundle?) {
        /*
         * `onBackPressedCallback` is enabled immediately. When the user was redirected here,
         * the sync preference is returned to the calling screen before finishing.
         */
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            // Runs for both system back and gestures, since the callback was created enabled.
            override fun handleOnBackPressed() {
                if (redirectedToSettings) {
                    // Read at back time rather than in onCreate, so a sync switch changed on this
                    // screen is what the caller receives.
                    val refresh = AppDelegate.getInstance().shouldSyncCalendar()
                    val intent = Intent().apply {
                        // Returns RESULT_OK with the current sync flag under "refresh_request";
                        // callers that did not redirect here get no result.
                        putExtra("refresh_request", refresh)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    finish()
                }
            }
        }
        // Adds the onBackPressedCallback to the onBackPressedDispatcher.
        onBackPressedDispatcher.addCallback(onBackPressedCallback)

        // Styles the reminder time bottom sheet when it gets attached.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is DialogFragment && fragment.tag == "open_reminder_time_dialog") {
                // setStyle must run before the dialog builds its window; attach precedes the
                // fragment's own onCreate, and registering before super.onCreate also covers a
                // sheet restored after recreation.
                fragment.setStyle(
                    DialogFragment.STYLE_NORMAL,
                    R.style.ThemeOverlay_App_BottomSheetDialog
                )
            }
        }
        // super.onCreate comes after both registrations above, so restored fragments already see
        // the attach listener.
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.tvActivityTitle.text = getString(R.string.settings)
        // Each SettingsClickListener is built with this activity and a distinct integer; the same
        // class serves every tappable row below.
        binding.ivActivityBack.setOnClickListener(SettingsClickListener(this, 10))

        /*
         * Check if the user was redirected to the settings page
         * */
        redirectedToSettings = intent.getBooleanExtra("redirected_to_settings_page", false)

        // User name and email may be null when no user details are stored; the subtitle is then
        // set to null.
        binding.login.tvLoginInfoTitle.setText(R.string.settings_signed_in_as)
        binding.login.tvLoginInfoSubtitle.text =
            AppDelegate.getInstance().getUserDetails()?.name

        binding.domainName.tvLoginInfoTitle.setText(R.string.domain_name)
        binding.domainName.tvLoginInfoSubtitle.text = AppDelegate.getInstance().getDomainName()

        binding.userId.tvLoginInfoTitle.setText(R.string.email_address)
        binding.userId.tvLoginInfoSubtitle.text =
            AppDelegate.getInstance().getUserDetails()?.emailId

        // Check the theme button based on preferences
        val checkId = when (AppDelegate.getInstance().getThemeMode()) {
            // Any stored mode other than explicit light or dark, such as follow-system, selects
            // the system default button.
            AppCompatDelegate.MODE_NIGHT_NO -> R.id.btn_theme_light
            AppCompatDelegate.MODE_NIGHT_YES -> R.id.btn_theme_dark
            else -> R.id.btn_theme_system_default
        }
        // The initial check is applied before the listener is added, so restoring the saved mode
        // does not fire a theme change.
        binding.themeToggleGroup.check(checkId)
        val buttonListener = ToggleGroupListener()
        binding.themeToggleGroup.addOnButtonCheckedListener(buttonListener)

        val appDelegate = AppDelegate.getInstance()
        for ((layout, checkView) in themeViewMap) {
            // The layout's background tint is the value stored as the selected theme, so each
            // layout must have a tint list or this throws.
            val themeColorId = layout.backgroundTintList!!.defaultColor
            // Exactly the layouts whose tint equals the stored value show a check mark; if none
            // match, none is shown.
            checkView.isVisible = appDelegate.getAppPreferences().prefAppThemeSelected == themeColorId
            layout.setOnClickListener {
                appDelegate.getAppPreferences().prefAppThemeSelected = themeColorId
                // recreate() rebuilds the activity so the new theme value is applied and the check
                // marks are drawn again from the preference.
                recreate()
            }
        }

        // These three values are read once here; later changes arrive through the WorkManager
        // observers below.
        val isCalendarSyncSupported = PermissionHandler.isCalendarSyncSupported()
        val syncEventsEnabled = AppDelegate.getInstance().shouldSyncCalendar()
        val isOneTimeSyncRunning = calendarSyncViewModel.isOneTimeSyncRunning()

        with(binding) {
            // The sync section needs both device support and the request tab, for example
            // supported but without the tab hides the header and card.
            val shouldEnableSyncCalendar =
                isCalendarSyncSupported && PermissionHandler.hasRequestTab()

            tvCalendarSyncHeader.isVisible = shouldEnableSyncCalendar
            calendarSyncCardView.isVisible = shouldEnableSyncCalendar

            // Sync controls depend on support and the stored sync flag only, not on the request
            // tab.
            val shouldShowSyncControls =
                isCalendarSyncSupported && syncEventsEnabled
            updateSyncControlsVisibility(shouldShowSyncControls)
            // A running one-time sync disables the manual sync button even when the controls are
            // hidden.
            btnSyncEvents.isEnabled = !isOneTimeSyncRunning

            if (shouldShowSyncControls) {
                // The syncing indicator starts on if the periodic sync for the stored frequency or
                // a one-time sync is already running.
                updateSyncStatus(
                    calendarSyncViewModel.isSyncRunning(
                        AppDelegate.getInstance().getSyncCalendarFrequencyPreference()
                    ) || isOneTimeSyncRunning
                )
            }

            syncEventsCalendar.isChecked = syncEventsEnabled
            // The listener is attached after isChecked is set, so loading the stored flag does not
            // trigger it.
            syncEventsCalendar.setOnCheckedChangeListener(SettingsSwitchListener(this@SettingsActivity, 1))

            updateReminder(AppDelegate.getInstance().getReminderTimePreference())
            updateFrequency(AppDelegate.getInstance().getSyncCalendarFrequencyPreference())

            val workManager = WorkManagerImpl.getInstance(this@SettingsActivity)
            val liveData = workManager.getWorkInfosForUniqueWorkLiveData("update_reminder_time_unique_tag")
            // LiveData replays the latest value on observe, so the reminder row reflects work
            // already running when the screen opens.
            liveData.observe(this@SettingsActivity) { workInfo ->
                val info = workInfo.firstOrNull() ?: return@observe
                when (info.state) {
                    WorkInfo.State.RUNNING -> {
                        tvCalendarSyncReminderTime.isEnabled = false
                    }

                    WorkInfo.State.FAILED,
                    WorkInfo.State.CANCELLED -> {
                        tvCalendarSyncReminderTime.isEnabled = true
                    }

                    // On success the reminder text is redrawn from the preference, which the
                    // finished work may have changed.
                    WorkInfo.State.SUCCEEDED -> {
                        tvCalendarSyncReminderTime.isEnabled = true
                        updateReminder(AppDelegate.getInstance().getReminderTimePreference())
                    }

                    else -> {}
                }
            }

            // List order gives each tag its index: 0 one-time, 1 daily, 2 every two days, 3
            // weekly, matching the values in updateFrequency and isPeriodicSyncActive.
            val syncTags = listOf(
                "one_time_sync_events_unique_tag",
                "periodic_daily_sync_events_unique_tag",
                "periodic_every_two_days_sync_events_unique_tag",
                "periodic_weekly_sync_events_unique_tag"
            )
            // One observer per unique work name; the index is forwarded as the sync type, so
            // reordering the list changes which periodic syncs are checked on cancel.
            syncTags.forEachIndexed { syncType, tag ->
                workManager.getWorkInfosForUniqueWorkLiveData(tag).observe(this@SettingsActivity) { workInfo ->
                    val info = workInfo.firstOrNull() ?: return@observe
                    handleSyncEventsWorkInfo(workManager, syncType, info)
                }
            }

            btnSyncEvents.setOnClickListener(SettingsClickListener(this@SettingsActivity, 0))
            tvCalendarSyncFrequency.setOnClickListener(SettingsClickListener(this@SettingsActivity, 1))
            tvCalendarSyncReminderTime.setOnClickListener(SettingsClickListener(this@SettingsActivity, 2))
        }

        // requestDelegate is the same AppDelegate instance used above under another name.
        val requestDelegate = AppDelegate.getInstance()
        binding.tvCustomize.isVisible = PermissionHandler.hasRequestTab()
        binding.requestCardview.isVisible = PermissionHandler.hasRequestTab()
        binding.makeRequestAsLandingPageSwitchCaption.isVisible = PermissionHandler.hasRequestTab()
        val makeRequestAsLandingPageSwitch = binding.makeRequestAsLandingPageSwitch
        // Only a visible switch gets its stored value and listener, with the value set first so it
        // is not written back on load.
        if (makeRequestAsLandingPageSwitch.isVisible) {
            makeRequestAsLandingPageSwitch.isChecked =
                requestDelegate.getRequestPreferences().makeRequestAsLandingPage
            makeRequestAsLandingPageSwitch.setOnCheckedChangeListener(
                RequestPreferenceCheckedChangeListener(requestDelegate, 0)
            )
        }
        val advancedAddRequestFormSwitch = binding.enabledAdvancedAddRequestFormSwitch
        advancedAddRequestFormSwitch.isVisible =
            requestDelegate.getRequestPreferences().isAdvancedAddRequestFormSupported
        binding.enabledAdvancedAddRequestFormDescription.isVisible =
            requestDelegate.getRequestPreferences().isAdvancedAddRequestFormSupported
        // When the advanced form is unsupported, the switch and its description are hidden and no
        // listener is attached.
        if (requestDelegate.getRequestPreferences().isAdvancedAddRequestFormSupported) {
            advancedAddRequestFormSwitch.isChecked =
                requestDelegate.getRequestPreferences().isAdvancedAddRequestFormEnabled
            advancedAddRequestFormSwitch.setOnCheckedChangeListener(
                RequestPreferenceCheckedChangeListener(requestDelegate, 1)
            )
        }

        // Apptics tracking
        val appTrackingStatus: AppticsTrackingState = AppticsSettings.getTrackingState()
        // Two of the Apptics states turn on the PII switch; for example
        // ONLY_CRASH_TRACKING_WITHOUT_PII leaves it off but turns the crash switch on, and any
        // other state leaves both off.
        binding.allowPiiTracking.isChecked =
            appTrackingStatus == AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII ||
                    appTrackingStatus == AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII
        binding.allowCrashesTracking.isChecked =
            appTrackingStatus == AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII ||
                    appTrackingStatus == AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII

        // Listeners are attached after both switches are set, and each receives the binding and a
        // distinct integer.
        binding.allowPiiTracking.setOnCheckedChangeListener(SettingsTrackingListener(this, binding, 0))
        binding.allowCrashesTracking.setOnCheckedChangeListener(SettingsTrackingListener(this, binding, 1))

        // Push settings are shown only with Google Play Services; without them the header and card
        // are removed and the push switch is never bound.
        if (SDPUtil.isGooglePlayServicesAvailable(this)) {
            updatePushSwitchWithLatestData()
        } else {
            binding.tvPushNotificationHeader.visibility = View.GONE
            binding.pushNotificationCardView.visibility = View.GONE
        }

        binding.settingsAppInfo.text =
            getString(R.string.app_version_format, "6.37.0")

        binding.layAboutApp.setOnClickListener(SettingsClickListener(this, 11))
        binding.tvShareApp.setOnClickListener(SettingsClickListener(this, 3))
        binding.tvPrivacyPolicy.setOnClickListener(SettingsClickListener(this, 8))
        binding.tvNotificationSettings.setOnClickListener(SettingsClickListener(this, 7))
        binding.tvRemoveAllEvents.setOnClickListener(SettingsClickListener(this, 4))
        binding.tvFeedback.setOnClickListener(SettingsClickListener(this, 6))
        binding.tvLogout.setOnClickListener(SettingsClickListener(this, 9))

        // Registration and deregistration share one handler, with the flag choosing the progress
        // message.
        loginViewModel.registerNotificationsState.observe(this@SettingsActivity) {
            handlePushNotificationNetworkState(it, true)
        }
        loginViewModel.deRegisterNotificationsState.observe(this@SettingsActivity) {
            handlePushNotificationNetworkState(it, false)
        }
        // Any push status event re-reads the stored flag rather than using the event's payload.
        loginViewModel.pushNotificationStatusEvent.observe(this@SettingsActivity) {
            updatePushSwitchWithLatestData()
        }
        // A method reference keeps the removal progress and result handling in one method.
        calendarSyncViewModel.removeAllEventsState.observe(this@SettingsActivity, ::handleRemoveAllEventsNetworkState)
        binding.tvCalendarSyncSettings.setOnClickListener(SettingsClickListener(this, 5))
    }

    private fun handleRemoveAllEventsNetworkState(networkState: NetworkState?) {
        // A null state or null status is ignored, leaving any dialog as it is.
        when (networkState?.status) {
            null -> {}

            Status.RUNNING -> {
                showProgressDialog(getString(R.string.syncing_calendar), getString(R.string.syncing_calendar_message))
            }

            Status.SUCCESS -> {
                hideProgressDialog()
                showToast(getString(R.string.synced_events_removed), Toast.LENGTH_SHORT)
            }

            else -> {
                hideProgressDialog()
                // Covers every status other than RUNNING and SUCCESS, and hides the progress
                // dialog before showing the message.
                showErrorMessage(networkState!!.message!!)
            }
        }
    }

    /**
     * Called by the four sync-tag observers; syncType is the tag's index, 0 for one-time and 1 to
     * 3 for daily, every two days and weekly.
     */
    fun handleSyncEventsWorkInfo(workManager: WorkManagerImpl, syncType: Int, workInfo: WorkInfo) {
        // The two branches cover all six WorkInfo states, so every update either marks syncing or
        // re-enables the button.
        when (workInfo.state) {
            WorkInfo.State.RUNNING -> {
                binding.btnSyncEvents.isEnabled = false
                updateSyncStatus(true)
            }

            WorkInfo.State.ENQUEUED,
            WorkInfo.State.BLOCKED,
            WorkInfo.State.SUCCEEDED,
            WorkInfo.State.FAILED,
            WorkInfo.State.CANCELLED -> {
                binding.btnSyncEvents.isEnabled = true
                if (workInfo.state == WorkInfo.State.CANCELLED) {
                    // pruneWork clears finished work records from WorkManager's database, so later
                    // queries on the unique names do not see this cancelled entry.
                    workManager.pruneWork()
                    val viewModel = calendarSyncViewModel
                    // Another periodic sync that is still active keeps the syncing state.
                    when (syncType) {
                        // Example: daily (1) cancelled while weekly (3) is active returns early
                        // and keeps the indicator spinning; a one-time cancel (0) never checks and
                        // always clears it.
                        1 -> if (viewModel.isPeriodicSyncActive(2) || viewModel.isPeriodicSyncActive(3)) return
                        2 -> if (viewModel.isPeriodicSyncActive(1) || viewModel.isPeriodicSyncActive(3)) return
                        3 -> if (viewModel.isPeriodicSyncActive(1) || viewModel.isPeriodicSyncActive(2)) return
                    }
                }
                // Reached for every non-running state unless one of the early returns above
                // applied.
                updateSyncStatus(false)
            }
        }
    }

    fun handlePushNotificationNetworkState(networkState: NetworkState, isRegistering: Boolean) {
        // Any status other than RUNNING, success or error, ends the dialog and re-syncs the switch
        // from preferences.
        if (networkState.status == Status.RUNNING) {
            val message = if (isRegistering) {
                getString(R.string.registering_for_notifications)
            } else {
                getString(R.string.unregistering_from_notifications)
            }
            showProgressDialog(getString(R.string.loading_please_wait), message)
        } else {
            hideProgressDialog()
            // Re-reading the preference undoes an optimistic toggle if the request failed to
            // change the stored flag.
            updatePushSwitchWithLatestData()
        }
    }

    fun showCalendarSyncTimeDialog() {
        val existingDialog =
            supportFragmentManager.findFragmentByTag("sync_calendar_dialog")

        // A sheet already added under the tag is not shown again, so repeated taps open a single
        // sheet.
        if (existingDialog == null || !existingDialog.isAdded) {
            // The stored frequency is passed as the current choice; this tag does not match the
            // attach listener, so the sheet keeps its default style.
            FilterChooserBottomSheet.newInstance(
                getString(R.string.calendar_sync_frequency),
                AppDelegate.getInstance().getSyncCalendarFrequencyPreference(),
                "calendar_sync_period",
                false
            ).show(supportFragmentManager, "sync_calendar_dialog")
        }
    }

    fun showReminderTimeDialog() {
        val existingDialog =
            supportFragmentManager.findFragmentByTag("open_reminder_time_dialog")

        // Same single-instance guard as the frequency sheet; its tag matches the attach listener
        // in onCreate, so this sheet gets the bottom sheet overlay style.
        if (existingDialog == null || !existingDialog.isAdded) {
            FilterChooserBottomSheet.newInstance(
                getString(R.string.calendar_sync_reminder_time),
                AppDelegate.getInstance().getReminderTimePreference(),
                "calendar_sync_reminder_time",
                false
            ).show(supportFragmentManager, "open_reminder_time_dialog")
        }
    }

    fun showPermissionDialog() {
        // The positive button passes this activity and integer 0 to SettingsDialogClickListener;
        // cancel only closes the dialog.
        MaterialAlertDialogBuilder(this, R.style.AppMaterialAlertDialogTheme)
            .setTitle(getString(R.string.calendar_permission_required))
            .setMessage(getString(R.string.calendar_permission_message))
            .setPositiveButton(getString(R.string.go_to_settings), SettingsDialogClickListener(this, 0))
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    /**
     * These four views together form the sync controls, so they are always shown or hidden as a
     * group.
     */
    fun updateSyncControlsVisibility(isVisible: Boolean) {
        binding.layLastSyncTimeAndNoOfEventsAdded.isVisible = isVisible
        binding.btnSyncEvents.isVisible = isVisible
        binding.laySyncEventsFrequencyField.isVisible = isVisible
        binding.laySyncEventsSelectReminderTimeField.isVisible = isVisible
    }

    fun updateReminder(reminderTimePreference: Int) {
        // Unknown values fall back to the three-day text, for example a stored 7 shows the same as
        // 0.
        val reminderText = when (reminderTimePreference) {
            0 -> getString(R.string.reminder_3_days_before)
            1 -> getString(R.string.reminder_5_days_before)
            2 -> getString(R.string.reminder_1_week_before)
            else -> getString(R.string.reminder_3_days_before)
        }

        val desc = getString(R.string.calendar_sync_reminder_time_desc)
        // The description is a format string whose placeholder receives the chosen reminder text.
        binding.tvCalendarSyncReminderTime.text = String.format(desc, reminderText)
    }

    fun updateFrequency(syncCalendarFrequencyValue: Int) {
        // Values 1 to 3 match the periodic tags in onCreate; 0 and any unknown value show manual.
        binding.tvCalendarSyncFrequency.text = when (syncCalendarFrequencyValue) {
            0 -> getString(R.string.sync_period_manual)
            1 -> getString(R.string.sync_period_daily)
            2 -> getString(R.string.sync_period_every_two_days)
            3 -> getString(R.string.sync_period_weekly)
            else -> getString(R.string.sync_period_manual)
        }
    }

    /**
     * The caller picks the launcher, so its integer decides how SettingsPermissionResultCallback
     * handles the result; both calendar permissions are always requested together.
     */
    fun requestPermission(launcher: ActivityResultLauncher<Array<String>>) {
        /*
         * Create a dialog
         * to confirm permissions
         * */
        MaterialAlertDialogBuilder(this, R.style.AppMaterialAlertDialogTheme)
            .setTitle(getString(R.string.calendar_permission_required))
            .setMessage(getString(R.string.calendar_permission_message))
            .setPositiveButton(getString(R.string.go_to_settings)) { _, _ ->
                launcher.launch(
                    arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                )
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    fun showSyncSettingsDialog() {
        // Inflated without a parent because the dialog supplies the container through setView.
        val view = layoutInflater.inflate(R.layout.dialog_sync_settings, null, false)
        val frequencyView = view.findViewById<AutoCompleteTextView>(R.id.actv_sync_frequency)!!
        val reminderTimeView = view.findViewById<AutoCompleteTextView>(R.id.actv_reminder_time)!!
        val frequencyOptions = resources.getStringArray(R.array.calendar_syncing_period)
        val reminderTimeOptions = resources.getStringArray(R.array.calendar_syncing_time)
        val reminderTime = AppDelegate.getInstance().getReminderTimePreference()
        val frequency = AppDelegate.getInstance().getSyncCalendarFrequencyPreference()
        // The stored values index the option arrays directly, so they must stay within the array
        // sizes or these lookups throw.
        frequencyView.setText(frequencyOptions[frequency])
        reminderTimeView.setText(reminderTimeOptions[reminderTime])
        // listSelection marks the stored option as current when the dropdown opens.
        frequencyView.listSelection = frequency
        reminderTimeView.listSelection = reminderTime
        // Touch listeners get the options, the target view and an index, 0 for frequency and 1 for
        // reminder time.
        frequencyView.setOnTouchListener(DropdownTouchListener(this, frequencyOptions, frequencyView, 0))
        reminderTimeView.setOnTouchListener(DropdownTouchListener(this, reminderTimeOptions, reminderTimeView, 1))

        // Shared with the save and dismiss listeners.
        val isSaved = Ref.BooleanRef()
        // BooleanRef is a mutable box, so the positive-button and dismiss listeners read and write
        // the same flag.
        MaterialAlertDialogBuilder(this, R.style.AppMaterialAlertDialogTheme)
            .setTitle(getString(R.string.calendar_sync_settings))
            .setView(view)
            .setPositiveButton(
                R.string.yes,
                CalendarSyncDialogListener(
                    isSaved, this, reminderTimeOptions, frequencyOptions, reminderTimeView, frequencyView
                )
            )
            .setNegativeButton(R.string.no, SettingsDialogClickListener(this, 1))
            .setOnDismissListener(SettingsDismissListener(isSaved, this, 0))
            .show()
    }

    fun rescheduleCalendarSync() {
        // Reminders are scheduled first, independent of whether a sync starts below.
        CalendarSyncUtil.scheduleEventReminders(this)
        val syncCalendarFrequencyPreference =
            AppDelegate.getInstance().getSyncCalendarFrequencyPreference()
        // Running reminder-update work is cancelled so it does not run alongside the sync started
        // next.
        if (calendarSyncViewModel.isReminderUpdateRunning()) {
            calendarSyncViewModel.getWorkManager().cancelUniqueWork("update_reminder_time_unique_tag")
        }
        // A new sync starts only when none is running for the stored frequency, which avoids a
        // second run of the same work.
        if (!calendarSyncViewModel.isSyncRunning(syncCalendarFrequencyPreference)) {
            calendarSyncViewModel.startCalendarSync(0, false)
        }
    }

    /**
     * Updates the push notification switch with the latest data from preferences.
     *
     * The listener is removed first, then the checked state is set from the preference value,
     * and finally the listener is re-attached for user changes.
     */
    fun updatePushSwitchWithLatestData() {
        binding.pushNotificationSwitch.apply {
            // Temporarily remove the listener to prevent it from firing during the programmatic update.
            setOnCheckedChangeListener(null)
            // Set the checked state of the switch based on the value in preferences.
            isChecked = AppDelegate.getInstance().getAppPreferences().prefIsPushNotificationsRegistered
            // Re-attach the listener to respond to user-initiated changes.
            setOnCheckedChangeListener(SettingsSwitchListener(this@SettingsActivity, 0))
        }
    }

    fun updateSyncStatus(isSyncing: Boolean) {
        // Last-sync details need both an idle sync and the stored sync flag on, so turning sync
        // off hides them even when idle.
        val showLastSyncDetails = !isSyncing && AppDelegate.getInstance().shouldSyncCalendar()

        binding.layLastSyncTimeAndNoOfEventsAdded.isVisible = showLastSyncDetails
        binding.laySyncingEventsAnimation.isVisible = isSyncing

        // A frequency of 0 is manual, which has no next run, so the next-sync line is hidden; for
        // example idle, enabled and manual shows last sync but not next sync.
        val isPeriodicSyncEnabled =
            AppDelegate.getInstance().getSyncCalendarFrequencyPreference() != 0
        binding.tvSyncEventsFrequencyNextSyncTime.isVisible =
            showLastSyncDetails && isPeriodicSyncEnabled

        // The rotation restarts on every call while syncing, and clearAnimation stops it once
        // idle.
        if (isSyncing) {
            binding.ivSyncingEvents.startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.rotate_syncing)
            )
        } else {
            binding.ivSyncingEvents.clearAnimation()
        }

        val isEventsSyncedSuccessfully =
            AppDelegate.getInstance().getAppPreferences().isEventsSyncedSuccessfully

        val syncResultDescription = getString(
            if (isEventsSyncedSuccessfully) R.string.sync_successful else R.string.sync_failed
        )

        // takeIf turns an empty stored time into null, so toDisplayDateOrDefault receives null and
        // the not-specified text is passed as its default.
        val nextSyncTime = AppDelegate.getInstance().getAppPreferences().syncEventsNextSyncTime
            .takeIf { it.isNotEmpty() }
        val formattedNextSyncTime = nextSyncTime.toDisplayDateOrDefault(getString(R.string.not_specified))

        val lastSynced = AppDelegate.getInstance().getAppPreferences().calendarEventsLastSyncTime
            .takeIf { it.isNotEmpty() }
        val formattedLastSyncedTime = lastSynced.toDisplayDateOrDefault(getString(R.string.not_specified))

        binding.apply {
            tvSyncStatus.text = String.format(getString(R.string.sync_status_format), syncResultDescription)
            tvSyncEventsFrequencyNextSyncTime.text =
                String.format(getString(R.string.next_sync_time_format), formattedNextSyncTime)
            tvLastSyncTime.text = String.format(getString(R.string.last_sync_time_format), formattedLastSyncedTime)
        }

        // getCount is called directly here, on whatever thread runs updateSyncStatus, which for
        // the observers above is the main thread.
        val eventsCount = calendarSyncViewModel.database.syncCalendarRequestEventDao().getCount()

        // Not specified appears only for a failed sync with no stored events; a failed sync with 5
        // events still shows 5, and a successful one with none shows 0.
        val eventsCountText = if (!isEventsSyncedSuccessfully && eventsCount == 0) {
            getString(R.string.not_specified)
        } else {
            eventsCount.toString()
        }

        binding.tvNoOfEventsAdded.text = getString(R.string.calendar_events_added_count, eventsCountText)
    }

    // ---- steps the permission callbacks (SettingsPermissionResultCallback) call by these names ----
    fun onNotificationsDisabled() = updatePushSwitchWithLatestData()

    /**
     * These one-line forwards give the permission callback stable names, so the dialogs behind
     * them can change without touching that class.
     */
    fun onCalendarPermissionDenied() = showPermissionDialog()

    fun showCalendarSyncOptions() = showSyncSettingsDialog()

    fun showFrequencyDialog() = showCalendarSyncTimeDialog()

    /** After the sync settings are cancelled, the switch and controls show the stored flag. */
    fun handleDialogDismiss() {
        // The stored flag, not the switch position, decides the result, so a cancelled dialog
        // reverts a switch the user had turned on.
        val syncEventsEnabled = AppDelegate.getInstance().shouldSyncCalendar()
        // Setting isChecked fires the change listener attached in onCreate when the value actually
        // changes.
        binding.syncEventsCalendar.isChecked = syncEventsEnabled
        updateSyncControlsVisibility(syncEventsEnabled)
    }

    /** Turns calendar sync on once its permissions are held: flag, switch, controls, schedule. */
    fun startCalendarSync() {
        // The flag is stored before the switch is set, so a listener fired by the switch change
        // already sees sync enabled.
        AppDelegate.getInstance().getAppPreferences().setSyncCalendarEnabled(true)
        binding.syncEventsCalendar.isChecked = true
        updateSyncControlsVisibility(true)
        // Scheduling runs last, after the flag, switch and controls reflect the enabled state.
        rescheduleCalendarSync()
    }
}
