/*
 * Hosts a rich-text editor fragment on a full screen and sets it up from the launching intent's
 * extras. The system back press and both toolbar buttons hand control to RichTextEditorCallback or
 * RichTextEditorClickListener, each built with a mode number. The view model's resultEvent and
 * networkState are observed here: results go into RichTextEditorCallback with mode 0, and network
 * states drive the progress dialog and toasts. Night mode is forced off while the activity exists
 * and set back to the app's theme mode when it is destroyed.
 */
package com.calvodex.sdp.ondemand.richtexteditor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Observer
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.ActivityRichTextBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.fensaza.views.richtext.MEMRichTextEditorFragment

class RichTextEditorActivity : BaseActivity() {

    lateinit var binding: ActivityRichTextBinding
    var isEditable = false
    var isMandatory = false
    var showAlphaSlider = false
    private var inputString = ""
    private val viewModel: RichTextEditorViewModel by viewModels()

    /**
     * Running in the constructor means the light mode is in place before onCreate inflates any
     * layout.
     */
    init {
        delegate.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate. With an editor fragment attached, back hands a mode-2
        // callback to the fragment instead of finishing at once; with no fragment it just
        // finishes.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {

                val editorFragment =
                    supportFragmentManager.findFragmentById(binding.fragmentContainer.id)
                if (editorFragment is MEMRichTextEditorFragment) {
                    editorFragment.getRichTextEditorContent(
                        RichTextEditorCallback(this@RichTextEditorActivity, 2)
                    )
                } else {
                    finish()
                }
            }
        })
        // Added before super.onCreate so the listener also sees fragments that the fragment
        // manager restores there after recreation.
        supportFragmentManager.addFragmentOnAttachListener(RichTextEditorAttachListener())
        super.onCreate(savedInstanceState)
        binding = ActivityRichTextBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportEdgeToEdgeIME(binding.root)
        // Each flag defaults to false when its extra is missing, and a missing title falls back to
        // the rich_text string.
        isEditable = intent.getBooleanExtra("is_editable", false)
        isMandatory = intent.getBooleanExtra("is_mandatory", false)
        showAlphaSlider = intent.getBooleanExtra("show_alpha_slider", false)
        val titleString: String = intent.getStringExtra("tool_bar_title")
            ?: getString(R.string.rich_text)
        binding.toolbarTitle.text = titleString
        inputString = intent.getStringExtra("input_string") ?: ""
        // The listener's mode 0 goes back and any other mode returns the HTML.
        binding.doneButton.setOnClickListener(RichTextEditorClickListener(this, 1))
        binding.backButton.setOnClickListener(RichTextEditorClickListener(this, 0))

        // The cast assumes every posted result is a String; a null or other type throws here.
        viewModel.resultEvent.observe(this) { RichTextEditorCallback(this, 0).invoke(it as String) }
        viewModel.networkState.observe(this, Observer(::handleNetworkState))

        // Only an empty container gets a new fragment, so after recreation the restored editor and
        // its content are kept.
        if (supportFragmentManager.findFragmentById(binding.fragmentContainer.id) == null) {
            // A trailing slash is dropped, so "x/" becomes "x" as the base href.
            val baseHref = AppDelegate.instance.domainUrl.removeSuffix("/")
            supportFragmentManager.beginTransaction().apply {
                replace(
                    binding.fragmentContainer.id,
                    MEMRichTextEditorFragment.createInstance(
                        baseHref,
                        inputString,
                        isEditable,
                        false,
                        showAlphaSlider,
                        false,
                        false,
                        false,
                        false
                    )
                )
            }.commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate.setLocalNightMode(AppDelegate.instance.themeMode)
    }

    private fun handleNetworkState(networkState: NetworkState?) {
        // A null state or status falls through to the empty null branch and does nothing.
        when (networkState?.status) {
            Status.RUNNING -> {
                showProgress(getString(R.string.uploading), getString(R.string.uploading_please_wait))
            }

            // A null message shows as the text "null", since toString is called on it.
            Status.NO_NETWORK, Status.EMPTY, Status.LOGOUT -> {
                hideProgress()
                showToast(networkState.message.toString(), Toast.LENGTH_SHORT)
            }

            // A failure only closes the progress dialog and shows nothing.
            Status.FAILED -> hideProgress()

            Status.SUCCESS -> {
                hideProgress()
                // A successful upload's message is treated as image content and inserted.
                onResultReceived(networkState.message, true)
            }

            null -> {

            }
        }
    }

    private fun showAlert(title: String, message: String) {
        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    override fun hideProgress() {
        dismissProgressDialog()
    }

    /** An uploaded image's content goes into the editor at the cursor. */
    private fun onResultReceived(content: String?, isImage: Boolean) {
        if (isImage && content != null) {
            RichTextEditorCallback(this, 0).invoke(content)
        }
    }

    override fun showMessage(message: String?, length: Int) {
        showToast(message, length)
    }

    companion object {

        fun createIntent(
            dataTypeInfo: Int = 0,
            context: Context,
            inputText: String? = null,
            toolBarTitle: String,
        ): Intent {
            // Bit 0x10 of dataTypeInfo gives false when set and true when clear, so 0x13 gives
            // false and 0x03 gives true; this value is stored under "is_mandatory", while
            // "is_editable" is always true and "show_alpha_slider" is always false.
            val isEditable = (dataTypeInfo and 0x10) == 0
            return Intent(context, RichTextEditorActivity::class.java).apply {
                putExtra("input_string", inputText)
                putExtra("is_editable", true)
                putExtra("tool_bar_title", toolBarTitle)
                putExtra("is_mandatory", isEditable)
                putExtra("show_alpha_slider", false)
            }
        }
    }
}
