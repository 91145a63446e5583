/*
 * Shows a feedback form where the user picks a sender account from a spinner, writes a message,
 * attaches up to five images and toggles system logs and diagnostic info before submitting. The
 * account list, selected index and attachments live in AppticsFeedbackViewModel, so they survive
 * activity recreation, and onCreate rebuilds the views from them. Images from the picker result
 * (request 500) become IZAFeedbackAttachment objects holding a sampled thumbnail, a queried byte
 * size and a cache copy. Results for request 501 and a launch intent carrying an attachment go
 * through handleAttachmentIntent. Choosing the last spinner entry can open the system account
 * chooser (502), whose email is inserted just before that entry, and saving checks the network and
 * the message before handing everything to submitFeedback.
 */
package com.zoho.apptics.feedback.ui

import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.requests.fieldsupdate.MultiActionClickListener
import R.AttachmentClickListener
import com.calvodex.sdp.ondemand.task.activity.TaskDialogClickListener
import com.calvodex.sdp.ondemand.utils.MultiModeCallback
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.core.dataProcessorLazy
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.isNetworkConnected
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.apptics.feedback.AppticsLogs
import com.zoho.apptics.feedback.R
import com.zoho.apptics.feedback.data.IZAFeedbackAttachment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every lateinit view field is assigned in onCreate, and the menu, adapter and activity-result
 * handlers read those fields, so they depend on onCreate having run first.
 */
internal class IZAFeedbackActivity : AppCompatActivity() {
    internal lateinit var mailLayout: AppCompatSpinner
    internal lateinit var viewModel: AppticsFeedbackViewModel
    /**
     * This is created with the activity, before onCreate, so it already exists when it is handed
     * to FeedbackViewModelFactory.
     */
    internal val feedbackAction = IZAFeedbackActionImpl()
    internal lateinit var feedbackMessage: AppCompatEditText
    internal lateinit var attachmentHeader: TextView
    internal lateinit var attachmentsList: RecyclerView
    internal lateinit var toolbar: Toolbar
    internal lateinit var toolbarBackAction: ImageView
    internal lateinit var diagnosticInfoLayout: Group
    internal lateinit var systemLogsLayout: Group
    internal lateinit var systemLogsViewButton: TextView
    internal lateinit var diagnosticViewButton: TextView
    internal lateinit var systemLogsSwitch: SwitchCompat
    internal lateinit var diagnosticInfoSwitch: SwitchCompat

    /**
     * The base context is wrapped before it is attached, so every resource and string lookup in
     * this activity goes through the wrapped context.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    internal companion object {
        const val DEFAULT_FLAGS = 0
    }

    /**
     * Only the row's root view is kept. onBindViewHolder looks up the child views by id each time
     * it binds.
     */
    class AttachmentViewHolder(val attachmentView: View) : RecyclerView.ViewHolder(attachmentView) {
        companion object {
            const val defaultPosition = 0
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // A theme id of 0 means none was configured. Any other theme must be set before
        // super.onCreate and setContentView, or the inflated views would not use it.
        val selectedTheme = AppticsModule.themeResId
        if (selectedTheme != 0) {
            setTheme(selectedTheme)
        }
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.fr_add_comment)
        // ViewModelProvider returns the same view model across configuration changes, so the
        // factory and feedbackAction matter only the first time it is created.
        val factory = FeedbackViewModelFactory(feedbackAction)
        viewModel = ViewModelProvider(this, factory)[AppticsFeedbackViewModel::class.java]
        // currentUser is read on the IO dispatcher. The alert appears only when the
        // anonymousAlertByDefault preference is true (it defaults to false) and there is no
        // current user.
        lifecycleScope.launch {
            val currentAccount = withContext(Dispatchers.IO) {
                viewModel.currentUser
            }
            if (AppticsFeedback.feedbackModule.getSharedPreferences().getBoolean(
                    "anonymousAlertByDefault",
                    false
                ) &&
                currentAccount == null
            ) {
                showAnonymousAlertDialog()
            }
        }
        val rootView = findViewById<View>(R.id.rl_root)
        toolbar = findViewById(R.id.toolbar)
        val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
        toolbarBackAction = findViewById<ImageView>(R.id.toolbar_back_action)
        mailLayout = findViewById<AppCompatSpinner>(R.id.mailLayout)
        feedbackMessage = findViewById<AppCompatEditText>(R.id.feedbackMessage)
        attachmentHeader = findViewById<TextView>(R.id.attachmentHeader)
        attachmentsList = findViewById<RecyclerView>(R.id.attachments_list)
        diagnosticInfoLayout = findViewById<Group>(R.id.diagnosticInfoLayout)
        systemLogsViewButton = findViewById<TextView>(R.id.systemLogsViewButton)
        diagnosticViewButton = findViewById<TextView>(R.id.diagnosticViewButton)
        systemLogsSwitch = findViewById<SwitchCompat>(R.id.systemLogsSwitch)
        diagnosticInfoSwitch = findViewById<SwitchCompat>(R.id.diagnosticInfoSwitch)
        systemLogsLayout = findViewById<Group>(R.id.systemLogsLayout)
        // A prefilled message puts focus in the field and places the cursor after the last
        // character.
        val prefilledMessage = intent.getStringExtra("defaultFeedbackMessage")
        if (prefilledMessage != null) {
            feedbackMessage.setText(prefilledMessage)
            feedbackMessage.requestFocus()
            feedbackMessage.setSelection(prefilledMessage.length)
        }
        // Setting isAppearanceLightStatusBars to false keeps the status bar icons in their light
        // form, meant for a dark background.
        WindowInsetsControllerCompat(
            window,
            rootView
        ).isAppearanceLightStatusBars = false
        // isNavigationBarContrastEnforced exists only from API 29 (Q), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }
        ViewCompat.setOnApplyWindowInsetsListener(rootView, MultiModeCallback(5))
        ViewCompat.setOnApplyWindowInsetsListener(
            toolbar,
            MultiModeCallback(6)
        )
        toolbarBackAction.setOnClickListener(FeedbackClickListener(this, 0))
        setSupportActionBar(toolbar)
        // The non-null assertion holds because setSupportActionBar has just installed the toolbar
        // as the action bar.
        with(supportActionBar!!) {
            setDisplayShowHomeEnabled(true)
        }
        // This coroutine builds the spinner contents after reading the current user off the main
        // thread. It installs the adapter only after the list is complete.
        lifecycleScope.launch {
            val currentAccount = withContext(Dispatchers.IO){
                viewModel.currentUser
            }
            // The list is filled only when empty, so a recreated activity reuses the retained
            // entries instead of adding duplicates. The order is anonymous (shake enabled),
            // current account (non-blank), then switch account (screenshot enabled). For example,
            // with both flags on and user a@x the list is [anonymous, a@x, switch].
            if (viewModel.accountsList.isEmpty()) {
                if (AppticsFeedback.isShakeEnabled) {
                    viewModel.accountsList.add(getString(R.string.feedback_accounts_anonymous))
                }
                if (!currentAccount.isNullOrBlank()) {
                    viewModel.accountsList.add(currentAccount)
                }
                // With both flags off, the list can hold at most the current account. If that is
                // blank too, there is nothing to send as, so the screen closes.
                if (!AppticsFeedback.isShakeEnabled && !AppticsFeedback.isScreenshotEnabled) {
                    if (viewModel.accountsList.isEmpty()){
                        finish()
                    }
                }
                if (AppticsFeedback.isScreenshotEnabled) {
                    viewModel.accountsList.add(getString(R.string.feedback_switch_account))
                }
            }
            mailLayout.adapter = AccountsAdapter()
            mailLayout.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener{
                    // The spinner calls onItemSelected for its initial selection as well. This
                    // flag stops that first callback from raising the anonymous alert.
                    var firstSelection = false
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Position 0 is the anonymous entry only when it was added, which is why
                        // the list is also checked for that string. The anonymousAlertPopup
                        // preference defaults to true.
                        if (position == 0 && firstSelection) {
                            if (AppticsFeedback.feedbackModule.getSharedPreferences().getBoolean(
                                    "anonymousAlertPopup",
                                    true
                                )
                            ) {
                                if (viewModel.accountsList.contains(getString(R.string.feedback_accounts_anonymous))) {
                                    showAnonymousAlertDialog()
                                }
                            }
                        }
                        firstSelection = true
                        // The last position is the switch entry only when screenshot is enabled.
                        // In that case the Google account chooser opens and the method returns
                        // without touching selectedIndex, so a cancelled chooser can restore the
                        // previous choice in onActivityResult.
                        if (position == viewModel.accountsList.size - 1) {
                            if (AppticsFeedback.isScreenshotEnabled) {
                                startActivityForResult(
                                    AccountManager.newChooseAccountIntent(
                                        null,
                                        null,
                                        arrayOf("com.google"),
                                        null,
                                        null,
                                        null,
                                        null
                                    ),
                                    502
                                )
                                return
                            }
                        }
                        viewModel.selectedIndex = position
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }
                }
            // A non-negative index means a selection was retained from before recreation, so it is
            // reapplied as is.
            if (viewModel.selectedIndex != -1) {
                mailLayout.setSelection(viewModel.selectedIndex)
            } else {
                // The default selection is the current account when shake is enabled and the list
                // is either [anonymous, user, switch] or [anonymous, user]. It is index 0
                // otherwise. For example, [anonymous, switch] has size 2 but contains the switch
                // entry, so index 0 is chosen.
                viewModel.selectedIndex=0
                if (!AppticsFeedback.isShakeEnabled) {
                   viewModel.selectedIndex=0
                } else if (viewModel.accountsList.size == 3 || (viewModel.accountsList.size == 2 && !viewModel.accountsList.contains(
                        getString(R.string.feedback_switch_account)
                    ))
                ) {
                    viewModel.selectedIndex=1
                }
                else
                {
                    viewModel.selectedIndex=0
                }
                mailLayout.setSelection(viewModel.selectedIndex)

            }
        }
        // This draws any attachments already held by the view model, such as those retained across
        // recreation.
        updateAttachmentViews(attachmentHeader, attachmentsList)
        // The default of -2 means only an explicit -1 triggers this path. Removing the extra
        // afterwards keeps later reads of this intent from matching -1 again.
        if (intent.getIntExtra("attachmentPosition", -2) == -1) {
            handleAttachmentIntent(
                intent,
                attachmentHeader
                , attachmentsList
            )
            intent.removeExtra("attachmentPosition")
        }

        // Each section is hidden when AppticsLogs has nothing for it.
        if (AppticsLogs.logs.isEmpty()) {
            systemLogsLayout.visibility = View.GONE
        } else {
            systemLogsLayout.visibility = View.VISIBLE
        }
        if (AppticsLogs.diagnosticInfoMap.isEmpty()) {
            diagnosticInfoLayout.visibility = View.GONE
        } else {
            diagnosticInfoLayout.visibility = View.VISIBLE
        }
        systemLogsViewButton.setOnClickListener(
            FeedbackClickListener(
                this,
                1
            )
        )
        diagnosticViewButton.setOnClickListener(
            FeedbackClickListener(
                this,
                2
            )
        )
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        AppticsModule.registeredModules
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.chat_menu, menu)
        val typedValue = TypedValue()
        // zIcColor is resolved once from the current theme, and its colour value tints both menu
        // icons.
        theme.resolveAttribute(
            R.attr.zIcColor,
            typedValue, true
        )
        if (menu != null) {
            // SRC_ATOP keeps the icon's alpha shape and replaces its colours with the tint. The
            // safe calls skip items or icons that are missing.
            menu.findItem(R.id.actionAddAttachment)?.icon?.colorFilter =
                PorterDuffColorFilter(
                    typedValue.data, PorterDuff.Mode.SRC_ATOP
                )
        }
        if (menu != null) {
            menu.findItem(R.id.menu_save)?.icon?.colorFilter =
                PorterDuffColorFilter(
                    typedValue.data, PorterDuff.Mode.SRC_ATOP
                )
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val spinner = mailLayout
        val desc = feedbackMessage
        val systemInfoCheckbox = systemLogsSwitch
        val deviceInfo = diagnosticInfoSwitch
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }

            // The result returns under request code 500, where onActivityResult handles one URI or
            // a multi-select clipData.
            R.id.actionAddAttachment -> {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.setDataAndType(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                    "image/*"
                )
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                val chooser = Intent.createChooser(intent, "Select Picture")
                    startActivityForResult(
                        intent,
                        500
                    )
            }

            R.id.menu_save -> {
                AppticsModule.registeredModules
                // The network check runs before the blank-message check, so an offline user sees
                // only the network toast.
                if (!AppticsCoreGraph.appContext.isNetworkConnected()) {
                    showToast(getString(R.string.apptics_network_error))
                    return true
                }
                val text = desc.text.toString()
                if (text.isBlank()) {
                    // If the Material dialog classes cannot be loaded, NoClassDefFoundError is
                    // caught and the same message is shown with a plain AppCompat AlertDialog.
                    try {
                        MaterialAlertDialogBuilder(this).setMessage(getString(R.string.feedback_statement_cant_be_blank))
                            .setPositiveButton(getString(R.string.common_ok), TaskDialogClickListener(10)).show()
                    }catch (e:NoClassDefFoundError){
                        DebugLogger.logError("AppticsFeedback:\n ${e.stackTraceToString()}", null)
                        AlertDialog.Builder(this).setMessage(getString(R.string.feedback_statement_cant_be_blank))
                            .setPositiveButton(getString(R.string.common_ok), TaskDialogClickListener(10)).show()
                    }
                    return true
                }
                // DeviceMeta takes four string extras from the launch intent, each with the
                // fallback shown when absent. The spinner and both switches are passed as views
                // for submitFeedback to read.
                viewModel.submitFeedback(
                    deviceMeta = DeviceMeta(
                        intent.getStringExtra("orientation") ?: "0",
                        intent.getStringExtra("previousScreenName") ?: "" ,
                        intent.getStringExtra("type") ?: "0",
                        intent.getStringExtra("source")?: "1"
                    ),
                    feedbackMessage = text, mailLayout = spinner, systemLogsSwitch = systemInfoCheckbox, diagnosticInfoSwitch = deviceInfo)
                // The toast and finish happen right after submitFeedback returns, without waiting
                // for any result from the submission.
                Toast.makeText(this, R.string.toast_message, Toast.LENGTH_SHORT).show()
                finish()
            }

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * This adapter reads viewModel.attachments directly. Any change to that list needs a
     * notifyDataSetChanged, which updateAttachmentViews performs.
     */
    private inner class AttachmentAdapter :
        RecyclerView.Adapter<IZAFeedbackActivity.AttachmentViewHolder>() {
        override fun getItemCount(): Int = viewModel.attachments.size
        override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            viewType: Int
        ): IZAFeedbackActivity.AttachmentViewHolder {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_attachment_preview, viewGroup, false)
            return AttachmentViewHolder(view)
        }

        override fun onBindViewHolder(holder: IZAFeedbackActivity.AttachmentViewHolder, position: Int) {
            val attachment = viewModel.attachments[position]
            holder.attachmentView.apply {
                findViewById<ImageView>(R.id.iv_attachment_thumbnail)
                    .setImageBitmap(attachment.thumbnail)
                findViewById<TextView>(R.id.tv_attachment_name).text = attachment.name
                findViewById<TextView>(R.id.tv_attachment_size).text = attachment.size
                // Both listeners capture the attachment and the position from bind time. A later
                // bind replaces them.
                this.setOnClickListener(
                    AttachmentClickListener
                        (this@IZAFeedbackActivity, attachment, position)
                )

                findViewById<ImageView>(R.id.iv_remove_attachment)
                    .setOnClickListener(
                        MultiActionClickListener(13,
                            this@IZAFeedbackActivity, attachment)
                    )
            }
        }
    }

    /**
     * Each failure type maps to its own toast. The catch order runs from specific to general, so
     * an IllegalStateException for an unknown size lands in the generic Exception branch. On
     * success the attachment is only added to the list, and the caller must refresh the views.
     */
    private fun addAttachment(uri: Uri) {
        try {
            val attachment = uri.prepareAttachmentFromUri()
            viewModel.attachments.add(attachment)
        } catch (e: NotAnImageException) {
            DebugLogger.logError(
                "AppticsFeedback", e
            )
            showToast(getString(R.string.apptics_invalid_file_format))
        } catch (e: FileTooBigException) {
            DebugLogger.logError(
                "AppticsFeedback", e
            )
            showToast(getString(R.string.apptics_max_file_size))
        } catch (e: IOException) {
            DebugLogger.logError(
                "AppticsFeedback",
                e
            )
            showToast(getString(R.string.apptics_invalid_file))
        } catch (e: Exception) {
            DebugLogger.logError(
                "AppticsFeedback", e
            )
            showToast(getString(R.string.apptics_something_went_wrong))
        }
    }

    /**
     * The image is decoded in two passes over the same descriptor. The first reads only the
     * bounds, then calculateInSampleSize picks a reduction toward the thumbnail dimension, and the
     * second decodes the scaled bitmap. A null result, such as for a file that is not an image, is
     * what prepareAttachmentFromUri turns into NotAnImageException.
     */
    private fun Uri.decodeAttachmentBitmap(): Bitmap? {
        // Opening happens outside the try block, so a failure here propagates to the caller rather
        // than returning null.
        val fileDescriptor = contentResolver.openFileDescriptor(this, "r")!!
        val parcelFileDescriptor = fileDescriptor.fileDescriptor
        val thumbnailSize = resources.getDimensionPixelSize(
           R.dimen.attachment_thumbnail_dimension
        )
        return try {
            // This Rect is passed as BitmapFactory's padding output. The decoder writes into it
            // and does not read it.
            val Rect = Rect(-1, -1, -1, -1)
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFileDescriptor(
                parcelFileDescriptor,
                Rect,
                options
            )
            options.inSampleSize = AppticsFeedbackViewModel.calculateInSampleSize(
                options,
                thumbnailSize,
                thumbnailSize
            )
            // Bounds-only mode has to be turned off, or the second call would again return no
            // bitmap.
            options.inJustDecodeBounds = false
            val bitmap = BitmapFactory.decodeFileDescriptor(
                parcelFileDescriptor,
                Rect,
                options
            )
            fileDescriptor.close()
            bitmap
        } catch (e: Exception) {
            DebugLogger.logError("AppticsFeedback:\n ${e.stackTraceToString()}", null)
            fileDescriptor.close()
            null
        }
    }

    /**
     * Decoding the thumbnail comes first, so a non-image fails before any query or copy. The
     * display name is not used. The file name is built from the current time in milliseconds with
     * a fixed suffix.
     */
    private fun Uri.prepareAttachmentFromUri(): IZAFeedbackAttachment {
        val bitmapThumbnail = this.decodeAttachmentBitmap()
            ?: throw NotAnImageException()

        val metaData =
            contentResolver.query(
                this,
                arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null,
                null
            )!!.use {
                it.moveToNext()
                val dataProcessor by dataProcessorLazy
                val nameIndex = "${System.currentTimeMillis()}-apptics-attachment.png"
                val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
                val name = nameIndex
                // A null size column yields an empty string, and that later makes this method
                // throw IllegalStateException.
                val sizeInBytes = if (it.isNull(sizeIndex)) "" else it.getString(sizeIndex)
                Pair(name, sizeInBytes)
            }
        val attachmentName = metaData.first
        val sizeInBytes = metaData.second

        // The attachment returns at once with a URI for the cache file, while the copy into that
        // file runs later on the IO dispatcher within the activity's lifecycle scope.
        if (sizeInBytes.isNotBlank()) {
            val file = File(cacheDir, attachmentName)
            val input = contentResolver.openInputStream(this)!!
            val buffer = ByteArray(1024)
            // The picked image is copied into the cache directory in the background
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    // The input stream is closed by use after the loop. The loop stops once read
                    // returns 0 or -1, copying at most 1024 bytes per pass.
                    input.use {
                        FileOutputStream(file).use { outputStream ->
                            var bytesRead = input.read(buffer)
                            while (bytesRead > 0) {
                                outputStream.write(buffer, 0, bytesRead)
                                bytesRead = input.read(buffer)
                            }
                        }
                    }
                } catch (e: IOException) {
                    DebugLogger.logError("AppticsFeedback", e)
                }
            }
            // The size shown is the queried byte string passed through formatSize, and uri keeps
            // the original content URI next to the cache copy.
            return IZAFeedbackAttachment(
                localUri = Uri.fromFile(file),
                name = attachmentName,
                size = AppticsFeedbackViewModel.formatSize(sizeInBytes),
                thumbnail = bitmapThumbnail,
                uri = this
            )
        } else {
            throw IllegalStateException()
        }
    }

    /**
     * This uses the same fallback as the blank-message dialog, so the alert still appears when the
     * Material dialog classes are missing.
     */
    private fun showAnonymousAlertDialog() {
        try {
            MaterialAlertDialogBuilder(this).apply {
                setMessage(getString(R.string.feedback_toast_switch_account))
                setPositiveButton(getString(R.string.common_ok), TaskDialogClickListener(10)).show()
            }
        }
        catch (e:NoClassDefFoundError){
            DebugLogger.logError("AppticsFeedback:\n ${e.stackTraceToString()}", null)
            AlertDialog.Builder(this).apply {
                setMessage(getString(R.string.feedback_toast_switch_account))
                setPositiveButton(getString(R.string.common_ok), TaskDialogClickListener(10)).show()
            }
        }
    }

    private fun showToast(message: String) {
        Toast.makeText(
            this@IZAFeedbackActivity,
            message,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * The method returns silently when the intent has no data URI or the URI does not decode as an
     * image. Otherwise, a missing or -1 attachmentPosition appends a new attachment built from the
     * fileName and fileSize extras, and any other value replaces the thumbnail and size of the
     * existing attachment at that index.
     */
    private fun handleAttachmentIntent(
        resultIntent: Intent,
        attachmentHeader: TextView?,
        attachmentsList: RecyclerView?
    ) {
        if (resultIntent.data == null) {
            return
        }
        val thumbnail =
            resultIntent.data!!.decodeAttachmentBitmap()
                ?: return
        val attachmentPosition =
            resultIntent.getIntExtra("attachmentPosition", -1)
        if (attachmentPosition == -1) {
            val attachment = IZAFeedbackAttachment(
                resultIntent.data!!,
                resultIntent.getStringExtra("fileName")!!,
                AppticsFeedbackViewModel.formatSize(
                    resultIntent.getLongExtra(
                        "fileSize",
                        -1
                    )
                        .toString()
                ),
                thumbnail,
                resultIntent.data!!
            )
            viewModel.attachments.add(attachment)
            updateAttachmentViews(attachmentHeader, attachmentsList)
        } else {
            // The position must be a valid index into the current attachment list, or the lookup
            // throws.
            val attachment = viewModel.attachments[attachmentPosition]
            attachment.thumbnail = thumbnail
            attachment.size = AppticsFeedbackViewModel.formatSize(
                resultIntent.getLongExtra(
                    "fileSize",
                    -1
                )
                    .toString()
            )
            updateAttachmentViews(attachmentHeader, attachmentsList)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val attachmentHeader = attachmentHeader
        val attachmentsList = attachmentsList
        val spinner = mailLayout
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    500 -> {
                        data?.let {
                            // The limit is five attachments. An already full list rejects any new
                            // pick before the result is inspected.
                            if (viewModel.attachments.size >= 5) {
                                showToast(getString(R.string.apptics_attachment_limit_exceeded))
                                return
                            }
                            if (data.clipData != null) {
                                // A multi-select is accepted only as a whole. For example, 3
                                // existing plus 3 picked gives 6, which is more than 5, so none
                                // are added.
                                if (data.clipData!!.itemCount + viewModel.attachments.size > 5
                                ) {
                                    showToast(getString(R.string.apptics_attachment_limit_exceeded))
                                    return
                                }
                                // Null item URIs are skipped. A failing item only shows its toast,
                                // the others are still added, and the views refresh once after the
                                // loop.
                                for (i in 0..<data.clipData!!.itemCount) {
                                    val uri =
                                        data.clipData!!.getItemAt(i).uri
                                    if (uri != null) {
                                        addAttachment(uri)
                                    }
                                }
                                updateAttachmentViews(attachmentHeader, attachmentsList)
                                return
                            }
                            // A single pick is the case without clipData. For example, 4 existing
                            // plus 1 gives 5, which is allowed.
                            if (viewModel.attachments.size + 1 > 5
                            ) {
                                showToast(getString(R.string.apptics_attachment_limit_exceeded))
                                return
                            }
                            val uri = data.data
                            if (uri != null) {
                                addAttachment(uri)
                            }
                            updateAttachmentViews(attachmentHeader, attachmentsList)
                        }
                        return
                    }

                    501 -> {
                        data?.let { handleAttachmentIntent(it, attachmentHeader, attachmentsList) }
                        return
                    }

                    502 -> {
                        val selectedEmail: String? =
                            data!!.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
                        // With no email returned and shake disabled, a list of one entry or fewer
                        // has no usable sender, so the screen closes.
                        if (selectedEmail == null) {
                            if (!(AppticsFeedback.isShakeEnabled)) {
                                if (viewModel.accountsList.size <= 1) {
                                    finish()
                                }
                            }
                            return
                        }
                        // An email already in the list is just selected. setSelection triggers
                        // onItemSelected, which also stores the index.
                        val selectedAccountPosition =
                            viewModel.accountsList.lastIndexOf(selectedEmail)
                        if (selectedAccountPosition != -1) {
                            viewModel.selectedIndex = selectedAccountPosition
                            spinner.setSelection(viewModel.selectedIndex)
                        } else {
                            // A new email goes just before the last entry, so the switch entry
                            // stays last. For example, [anonymous, a@x, switch] plus b@y becomes
                            // [anonymous, a@x, b@y, switch], and index 2 is selected.
                            viewModel.accountsList.add(
                                viewModel.accountsList.size - 1,
                                selectedEmail
                            )
                            if (spinner.adapter is AccountsAdapter) {
                                (spinner.adapter as AccountsAdapter).notifyDataSetChanged()
                                // The selection is posted so it runs after the adapter change has
                                // been applied and the spinner sees the new count.
                                spinner.post {
                                    spinner.setSelection(viewModel.accountsList.size - 2)
                                }

                            }
                            viewModel.knownAccounts.add(selectedEmail)
                        }
                        return
                    }

                    else -> {}
                }
            }

            else -> {
                when (requestCode) {
                    // A cancelled chooser leaves the spinner on the switch entry. Re-selecting the
                    // stored index restores the previous account, after the same close check used
                    // when no email comes back.
                    502 -> {
                        if (!AppticsFeedback.isShakeEnabled) {
                            if (viewModel.accountsList.size <= 1) {
                                finish()
                            }
                        }
                        spinner.setSelection(viewModel.selectedIndex)
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * The attachment count is published to counter before the views are updated. The RecyclerView
     * gets its layout manager and adapter once, on the first non-empty call, and later calls only
     * notify the adapter. An empty list hides both the header and the list.
     */
    internal fun updateAttachmentViews(
        attachmentHeader: TextView?,
        attachmentsList: RecyclerView?
    ) {
        viewModel.counter.setValue(viewModel.attachments.size)
        if (viewModel.attachments.size > 0) {
            attachmentHeader?.visibility = View.VISIBLE
            attachmentsList?.visibility = View.VISIBLE
            attachmentHeader?.text = String.format(
                getString(R.string.apptics_attachments), viewModel.attachments.size
            )
            if (attachmentsList?.adapter == null) {
                attachmentsList?.layoutManager = LinearLayoutManager(
                    this
                )
                attachmentsList?.adapter = AttachmentAdapter()
            } else {
                (attachmentsList.adapter as AttachmentAdapter).notifyDataSetChanged()
            }
        } else {
            attachmentHeader?.visibility = View.GONE
            attachmentsList?.visibility = View.GONE
        }
    }

    /**
     * This adapter is backed by viewModel.accountsList rather than ArrayAdapter's own storage, so
     * getCount and getItem read that list, and changes to it need notifyDataSetChanged.
     */
    private inner class AccountsAdapter :
        ArrayAdapter<String?>(
            this@IZAFeedbackActivity,
            R.layout.item_spinner_dropdown
        ) {
        /**
         * 16dp is converted to pixels once per adapter. For example, a display density of 2.0
         * gives 32px.
         */
        val horizontalPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f, resources.displayMetrics
        ).toInt()

        override fun getItem(position: Int): String = viewModel.accountsList[position]
        /**
         * Item ids are just positions, so an id follows a position and not an account when entries
         * are inserted.
         */
        override fun getItemId(position: Int): Long {
            return position.hashCode().toLong()
        }

        override fun hasStableIds() = true
        override fun getCount() = viewModel.accountsList.size
        /**
         * Only dropdown rows get the horizontal padding. The collapsed spinner view from getView
         * keeps the layout's own padding.
         */
        override fun getDropDownView(position: Int, v: View?, parent: ViewGroup): View {
            val view = buildItemView(position, v, parent)
            view.setPadding(
                horizontalPadding,
                view.paddingTop,
                horizontalPadding,
                view.paddingBottom
            )
            return view
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            buildItemView(position, convertView, parent)

        /**
         * A recycled convertView is reused and only its account name text is rewritten, so both
         * the collapsed view and the dropdown rows share one layout.
         */
        private fun buildItemView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView
                ?: LayoutInflater.from(this@IZAFeedbackActivity)
                    .inflate(R.layout.item_spinner_dropdown, parent, false)
            val accountName = viewModel.accountsList[position]
            (view.findViewById<TextView>(R.id.tv_account_name)).text = accountName
            return view
        }
    }

    /**
     * Thrown by prepareAttachmentFromUri when no thumbnail can be decoded. addAttachment turns it
     * into the invalid-format toast.
     */
    internal inner class NotAnImageException : Exception()
    internal inner class FileTooBigException : Exception()
}
