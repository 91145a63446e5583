/*
 * Hosts a WebView rich text editor. The view loads an editor page bundled in the app's assets.
 * Toolbar buttons, spinners and dialogs send commands to that page as JavaScript through
 * executeEditorScript. The JavaScript interface registered as "Android" is given this fragment as
 * its uiHandler, and the override methods such as onHtmlTextChanged and onSelectedItemsChanged
 * take the page's reports. htmlString is the shared state: it starts from the arguments or the
 * saved state, each report replaces it, and the content getters hand it out. Every use of binding
 * assumes a call between onViewCreated and onDestroyView.
 */
package com.fensaza.views.richtext

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Patterns
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.TooltipCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.fensaza.views.R
import com.fensaza.views.databinding.MemFragmentRichTextBinding
import com.fensaza.views.databinding.MemRichTextEditorProgressBarBinding
import java.util.Locale

class MEMRichTextEditorFragment : Fragment(R.layout.mem_fragment_rich_text), android.view.View.OnClickListener, MEMRichTextEditorWebViewClient.WebViewLoadingStateHandler, MEMRichTextEditorJavaScriptInterface.UiHandler, RTEListener {
    /**
     * Non-null only from onViewCreated until the end of onDestroyView, so every method that
     * dereferences it with !! must run inside that window.
     */
    var binding: MemFragmentRichTextBinding? = null
    internal var baseHref: String? = null
    /**
     * Latest HTML the fragment knows. onViewCreated sets it from the arguments or the saved state,
     * each onHtmlTextChanged report replaces it, and onSaveInstanceState stores it.
     */
    var htmlString = ""
    internal var isEditable = false
    private var showAlphaSlider = false
    var isCopyPasteRestricted = false
    var isScreenRestrictionEnabled = false
    var isInlineImageUploadSupported = false
    var isImageUploadRestricted = false
    var isUserMentionSupported = false

    internal var progressDialog: Dialog? = null
    /**
     * These are the last colours the page reported. onClick removes any "#" and reads the rest as
     * base-16 digits to set where the colour picker starts. While a colour is still null, the
     * picker starts at Color.TRANSPARENT.
     */
    private var fontColor: String? = null
    private var backgroundColor: String? = null
    /**
     * Lazy, so the resources are read only on first use, after the fragment is attached. The same
     * arrays back the spinner adapters and the index lookups in the spinner listeners and in
     * onFontSizeChanged and onFontFamilyChanged.
     */
    val fontSizeValues by lazy { resources.getStringArray(2130903070) }
    val fontFamilyValues by lazy { resources.getStringArray(2130903069) }
    /**
     * Maps the command names the page lists in onSelectedItemsChanged to the toolbar buttons that
     * show them as active. Only these ten buttons ever get the highlight tint.
     */
    private val selectableItemNameAndIdsMap by lazy {
        mapOf(
            "bold" to R.id.ib_action_bold,
            "italic" to R.id.ib_action_italic,
            "underline" to R.id.ib_action_underline,
            "strikeThrough" to R.id.ib_action_strike_through,
            "orderedList" to R.id.ib_action_numbered_list,
            "unorderedList" to R.id.ib_action_bullet_list,
            "justifyCenter" to R.id.ib_action_align_center,
            "justifyFull" to R.id.ib_action_align_justify,
            "justifyLeft" to R.id.ib_action_align_left,
            "justifyRight" to R.id.ib_action_align_right
        )
    }
    /**
     * Receives this fragment in onViewCreated and loses it in onDestroyView, so page-loading
     * callbacks cannot reach a fragment that has no view.
     */
    internal var webViewClient = MEMRichTextEditorWebViewClient()
    /**
     * Built once per fragment instance with a main-looper Handler. Its uiHandler is attached in
     * onViewCreated and cleared in onDestroyView, so one interface object serves every view the
     * fragment creates.
     */
    private val javaScriptInterface = MEMRichTextEditorJavaScriptInterface(this, Handler(Looper.getMainLooper()))

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so that it is already in place when the child fragment
        // manager attaches input dialogs restored from saved state. Those dialogs then get their
        // result callbacks wired again.
        childFragmentManager.addFragmentOnAttachListener(RichTextFragmentAttachListener(this))
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // binding is still set after super.onDestroyView. The bridge and the client lose their
        // references to this fragment before binding is cleared last, so no page callback can
        // reach the fragment once its view is gone.
        binding!!.rteWebView.removeJavascriptInterface("Android")
        binding!!.rteWebView.stopLoading()
        javaScriptInterface.uiHandler = null
        webViewClient.fragment = null
        // An open progress dialog would outlive the view, so it is closed here.
        progressDialog?.dismiss()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the edited HTML and the editable flag so that onViewCreated restores them instead
        // of the initial arguments.
        outState.putString("html_string_from_save_state", htmlString)
        outState.putBoolean("is_editable", isEditable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = MemFragmentRichTextBinding.bind(view)
        // The feature flags are read from the arguments on every view creation. Only the content
        // and the editable flag can also come from the saved state.
        baseHref = requireArguments().getString("base_href")
        showAlphaSlider = requireArguments().getBoolean("show_alpha_slider", false)
        isInlineImageUploadSupported = requireArguments().getBoolean("inline_image_upload_supported", false)
        isCopyPasteRestricted = requireArguments().getBoolean("is_need_to_restrict_copy_paste_option", false)
        isScreenRestrictionEnabled = requireArguments().getBoolean("is_need_to_restrict_screen_restriction_option", false)
        isUserMentionSupported = requireArguments().getBoolean("is_user_mention_supported", false)
        isImageUploadRestricted = requireArguments().getBoolean("is_restrict_image_upload_option", false)
        val richTextEditor = binding!!.rteWebView
        // With copy/paste restricted, the WebView's dummyActionModeEnabled flag is set and
        // long-click and its haptic feedback are switched off as well.
        richTextEditor.dummyActionModeEnabled = isCopyPasteRestricted
        if (richTextEditor.dummyActionModeEnabled) {
            richTextEditor.isHapticFeedbackEnabled = false
            richTextEditor.isLongClickable = false
            // Consume long presses while copy/paste is restricted
            richTextEditor.setOnLongClickListener { true }
        }
        // On first creation, a null input string becomes "". On re-creation, the values saved in
        // onSaveInstanceState win, so edits and the editable flag survive configuration changes.
        if (savedInstanceState == null) {
            htmlString = requireArguments().getString("input_string") ?: ""
            isEditable = requireArguments().getBoolean("is_editable", false)
        } else {
            htmlString = savedInstanceState.getString("html_string_from_save_state") ?: ""
            isEditable = savedInstanceState.getBoolean("is_editable", false)
        }

        // Only in editable mode is the toolbar shown and are the click and touch listeners
        // installed. In read-only mode the toolbar is hidden and none of these listeners is set.
        if (isEditable) {
            binding!!.rteActionsLayout.visibility = android.view.View.VISIBLE
            // The mention button depends on isUserMentionSupported, and the insert-image button is
            // hidden when isImageUploadRestricted is set.
            binding!!.ibActionMention.visibility = if (isUserMentionSupported) android.view.View.VISIBLE else android.view.View.GONE
            binding!!.ibActionInsertImage.visibility = if (!isImageUploadRestricted) android.view.View.VISIBLE else android.view.View.GONE
            // Each touch on the page re-focuses the editor unless the caret is inside a mention
            // tag.
            binding!!.rteWebView.setOnTouchListener(FragmentTouchListener(this))
            binding!!.ibActionMention.setOnClickListener(this)
            binding!!.ibActionBold.setOnClickListener(this)
            binding!!.ibActionItalic.setOnClickListener(this)
            binding!!.ibActionUnderline.setOnClickListener(this)
            binding!!.ibActionStrikeThrough.setOnClickListener(this)
            binding!!.ibActionNumberedList.setOnClickListener(this)
            binding!!.ibActionBulletList.setOnClickListener(this)
            binding!!.ibActionAlignLeft.setOnClickListener(this)
            binding!!.ibActionAlignRight.setOnClickListener(this)
            binding!!.ibActionAlignCenter.setOnClickListener(this)
            binding!!.ibActionAlignJustify.setOnClickListener(this)
            binding!!.ibActionIndent.setOnClickListener(this)
            binding!!.ibActionOutdent.setOnClickListener(this)
            binding!!.ibActionInsertHorizontalRule.setOnClickListener(this)
            binding!!.ibActionInsertImage.setOnClickListener(this)
            binding!!.ibActionInsertHyperLink.setOnClickListener(this)
            binding!!.ibActionInsertMailTo.setOnClickListener(this)
            binding!!.ibActionBlockquote.setOnClickListener(this)
            binding!!.ibActionInsertTable.setOnClickListener(this)
            binding!!.ibFontColor.setOnClickListener(this)
            binding!!.ibFontBackgroundColor.setOnClickListener(this)
            binding!!.ibActionLeftToRight.setOnClickListener(this)
            binding!!.ibActionRightToLeft.setOnClickListener(this)
            binding!!.ibRemoveFormat.setOnClickListener(this)
            // Every toolbar button and both spinners get a tooltip from a string resource.
            TooltipCompat.setTooltipText(binding!!.ibActionMention, getString(2131953458))
            TooltipCompat.setTooltipText(binding!!.ibActionBold, getString(2131953437))
            TooltipCompat.setTooltipText(binding!!.ibActionItalic, getString(2131953452))
            TooltipCompat.setTooltipText(binding!!.ibActionUnderline, getString(2131953457))
            TooltipCompat.setTooltipText(binding!!.ibActionStrikeThrough, getString(2131953456))
            TooltipCompat.setTooltipText(binding!!.ibActionNumberedList, getString(2131953453))
            TooltipCompat.setTooltipText(binding!!.ibActionBulletList, getString(2131953438))
            TooltipCompat.setTooltipText(binding!!.ibActionAlignLeft, getString(2131953435))
            TooltipCompat.setTooltipText(binding!!.ibActionAlignRight, getString(2131953436))
            TooltipCompat.setTooltipText(binding!!.ibActionAlignCenter, getString(2131953433))
            TooltipCompat.setTooltipText(binding!!.ibActionAlignJustify, getString(2131953434))
            TooltipCompat.setTooltipText(binding!!.ibActionIndent, getString(2131953445))
            TooltipCompat.setTooltipText(binding!!.ibActionOutdent, getString(2131953454))
            TooltipCompat.setTooltipText(binding!!.ibActionInsertHorizontalRule, getString(2131953447))
            TooltipCompat.setTooltipText(binding!!.ibActionInsertImage, getString(2131953449))
            TooltipCompat.setTooltipText(binding!!.ibActionInsertHyperLink, getString(2131953448))
            TooltipCompat.setTooltipText(binding!!.ibActionInsertMailTo, getString(2131953450))
            TooltipCompat.setTooltipText(binding!!.ibActionBlockquote, getString(2131953446))
            TooltipCompat.setTooltipText(binding!!.ibActionInsertTable, getString(2131953451))
            TooltipCompat.setTooltipText(binding!!.ibFontColor, getString(2131953442))
            TooltipCompat.setTooltipText(binding!!.ibFontBackgroundColor, getString(2131953441))
            TooltipCompat.setTooltipText(binding!!.ibActionLeftToRight, getString(2131953439))
            TooltipCompat.setTooltipText(binding!!.ibActionRightToLeft, getString(2131953440))
            TooltipCompat.setTooltipText(binding!!.ibRemoveFormat, getString(2131953455))
            TooltipCompat.setTooltipText(binding!!.spinnerFontSize, getString(2131953444))
            TooltipCompat.setTooltipText(binding!!.spinnerFontFamily, getString(2131953443))
        } else {
            binding!!.rteActionsLayout.visibility = android.view.View.GONE
        }
        // Page rendering setup: mixed http/https content is always allowed, images load
        // automatically, and the transparent background lets the fragment's layout show through.
        richTextEditor.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        richTextEditor.settings.loadsImagesAutomatically = true
        richTextEditor.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        richTextEditor.settings.useWideViewPort = true
        richTextEditor.settings.loadWithOverviewMode = true
        richTextEditor.setBackgroundColor(Color.TRANSPARENT)
        // JavaScript must be enabled for both executeEditorScript and the bridge. The client and
        // the interface get this fragment before the page starts loading, so early callbacks find
        // it.
        richTextEditor.settings.javaScriptEnabled = true
        richTextEditor.webViewClient = webViewClient
        webViewClient.fragment = this
        javaScriptInterface.uiHandler = this
        // The name "Android" must match the Android.onError call that executeEditorScript writes
        // into every catch block.
        richTextEditor.addJavascriptInterface(javaScriptInterface, "Android")
        richTextEditor.loadUrl("file:///android_asset/RichTextEditor.html")
    }

    @Suppress("NAME_SHADOWING")
    fun executeEditorScript(script: String, vararg inputValues: Any?) {
        val scriptBuilder = StringBuilder("javascript:try{")
                .append(script)
                .append("(")
        for (i in inputValues.indices) {
            val value = inputValues[i]
            if (value is String) {
                // Escape backslashes first so the quote escaping cannot be undone
                scriptBuilder.append("'").append(value.toString().replace("\\", "\\\\").replace("'", "\\'")).append("'")
            }
            // Commas go only between arguments, so n arguments get n-1 separators.
            if (i < inputValues.size - 1) {
                scriptBuilder.append(",")
            }
        }
        scriptBuilder.append(")}catch(error){Android.onError(error.message);}")
        // Needs a live view, because binding!! throws after onDestroyView.
        binding!!.rteWebView.evaluateJavascript(scriptBuilder.toString(), null)
    }

    /**
     * The page reports every edit through the JavaScript bridge (onHtmlTextChanged), so htmlString
     * already holds the editor's content.
     */
    fun getRichTextEditorContent(callback: (String) -> Unit) {
        callback(htmlString)
    }

    /**
     * The bridge posts its change reports to the main looper; posting the callback after them
     * hands over the content with every edit the page has already reported.
     */
    fun fetchHtmlFromWebEngine(callback: (String) -> Unit) {
        Handler(Looper.getMainLooper()).post { callback(htmlString) }
    }

    /**
     * Asks the page whether the caret is inside a mention tag. onFalseResult runs only when the
     * answer is not true, so the inserts and colour changes guarded by this check are skipped
     * while a mention is being edited. The check is asynchronous: the action runs later, when the
     * WebView delivers the result, not before this returns.
     */
    @Suppress("NAME_SHADOWING")
    private fun checkCursorInMentionTag(onFalseResult: () -> Unit) {
        binding!!.rteWebView.evaluateJavascript("javascript:mentionRichEditor.isCursorPlacedInMentionTag()", JsFalseResultCallback(onFalseResult))
    }

    /**
     * Called once the editor page has loaded; picking a size runs richeditor.setFontSize with the
     * chosen entry of fontSizeValues.
     */
    fun setFontSizeSpinner() {
        // The adapter shows fontSizeValues, so a spinner position is also an index into that array
        // for FontSizeSpinnerListener and onFontSizeChanged.
        binding!!.spinnerFontSize.adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, fontSizeValues)
        binding!!.spinnerFontSize.onItemSelectedListener = FontSizeSpinnerListener(this)
    }

    /**
     * Follows the same pattern as setFontSizeSpinner, using fontFamilyValues and
     * FontFamilySpinnerListener.
     */
    fun setFontFamilySpinner() {
        binding!!.spinnerFontFamily.adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, fontFamilyValues)
        binding!!.spinnerFontFamily.onItemSelectedListener = FontFamilySpinnerListener(this)
    }

    /**
     * Ends any wait shown by showProgressDialog before reporting the message as a short toast.
     */
    fun showMessage(message: String) {
        progressDialog?.dismiss()
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Maps each toolbar button id to an editor command. Buttons that insert content or change
     * colour first go through checkCursorInMentionTag, while plain formatting and direction
     * commands go straight to the page.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ib_action_mention -> {
                // Inserts a non-breaking space and "@", then asks the mention script to show
                // suggestions for " @". Every argument goes as a JavaScript string, so "true"
                // arrives as a string, not a boolean.
                executeEditorScript("richeditor.insertContent", "&nbsp;@")
                executeEditorScript("mentionRichEditor.showUserSuggestion", " @", "true")
            }
            R.id.ib_action_bold -> executeEditorScript("richeditor.bold")
            R.id.ib_action_italic -> executeEditorScript("richeditor.italic")
            R.id.ib_action_underline -> executeEditorScript("richeditor.underline")
            R.id.ib_action_strike_through -> executeEditorScript("richeditor.strikeThrough")
            R.id.ib_action_numbered_list -> executeEditorScript("richeditor.orderedList")
            R.id.ib_action_bullet_list -> executeEditorScript("richeditor.unorderedList")
            R.id.ib_action_align_left -> executeEditorScript("richeditor.justifyLeft")
            R.id.ib_action_align_right -> executeEditorScript("richeditor.justifyRight")
            R.id.ib_action_align_center -> executeEditorScript("richeditor.justifyCenter")
            R.id.ib_action_align_justify -> executeEditorScript("richeditor.justifyFull")
            R.id.ib_action_indent -> executeEditorScript("richeditor.indent")
            R.id.ib_action_outdent -> executeEditorScript("richeditor.outdent")
            R.id.ib_action_insert_horizontal_rule -> executeEditorScript("richeditor.insertHorizontalRule")
            // When inline upload is supported, a chooser is shown and FragmentDialogClickListener
            // handles the picked item. Otherwise the image link dialog opens directly.
            R.id.ib_action_insert_image -> checkCursorInMentionTag {
                if (isInlineImageUploadSupported) {
                    MaterialAlertDialogBuilder(requireContext(), 2132017517)
                        .setTitle(getString(2131953419))
                        .setItems(2130903068, FragmentDialogClickListener(this))
                        .create()
                        .apply {
                            if (isScreenRestrictionEnabled) {
                                // FLAG_SECURE keeps the chooser out of screenshots and screen
                                // recordings while screen restriction is on.
                                window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                            }
                        }
                        .show()
                } else {
                    showInsertImageDialog()
                }
            }
            R.id.ib_action_insert_hyper_link -> checkCursorInMentionTag {
                // The confirmed text comes back through onConfirm, which
                // RichTextFragmentAttachListener sets, with the input type "hyper_link". The
                // Patterns.WEB_URL regex is passed as a string.
                val inputDialog = MEMRichTextEditorInputDialogFragment.newInstance("hyper_link",
                        getString(2131953418), getString(2131953913),
                        Patterns.WEB_URL.toString(), getString(2131952815),
                        getString(2131953912), isCopyPasteRestricted, isScreenRestrictionEnabled)
                inputDialog.show(childFragmentManager, null)
            }
            R.id.ib_action_insert_mail_to -> checkCursorInMentionTag {
                // Works like the link dialog, but with the type "mail_to" and the email address
                // regex. InputDialogResultListener then adds mailto: to the text.
                val inputDialog = MEMRichTextEditorInputDialogFragment.newInstance("mail_to",
                        getString(2131953421), getString(2131952460),
                        Patterns.EMAIL_ADDRESS.toString(), getString(2131952812),
                        null, isCopyPasteRestricted, isScreenRestrictionEnabled)
                inputDialog.show(childFragmentManager, null)
            }
            R.id.ib_action_blockquote -> executeEditorScript("richeditor.blockquote")
            // Built without newInstance: the arguments carry the table_row_column_input flag and
            // the two restriction flags. The row and column counts reach TableInsertListener
            // through onDialogResult.
            R.id.ib_action_insert_table -> checkCursorInMentionTag {
                val dialogTitle = getString(2131953422)
                val arguments = Bundle().apply {
                    putBoolean("table_row_column_input", true)
                    putString("title", dialogTitle)
                    putBoolean("is_need_to_restrict_copy_paste_option", isCopyPasteRestricted)
                    putBoolean("is_need_to_restrict_screen_restriction_option", isScreenRestrictionEnabled)
                }
                val inputDialog = MEMRichTextEditorInputDialogFragment()
                inputDialog.arguments = arguments
                inputDialog.show(childFragmentManager, null)
            }
            R.id.ib_font_color -> checkCursorInMentionTag {
                // The picker starts at the last font colour the page reported, and the chosen
                // colour goes back as a CSS colour. For example, 0xFF336699 without the alpha
                // slider becomes #336699 and then rgb(51, 102, 153).
                showColorPicker(this, fontColor?.replace("#", "")?.toLong(16)?.toInt() ?: Color.TRANSPARENT) { _, selectedColor ->
                    executeEditorScript("richeditor.setFontColor", selectedColor.toHexColor(showAlphaSlider).toCssColor())
                }
            }
            R.id.ib_font_background_color -> checkCursorInMentionTag {
                // Same flow as the font colour, seeded from backgroundColor and sent with
                // richeditor.setFontBackgroundColor.
                showColorPicker(this, backgroundColor?.replace("#", "")?.toLong(16)?.toInt() ?: Color.TRANSPARENT) { _, selectedColor ->
                    executeEditorScript("richeditor.setFontBackgroundColor", selectedColor.toHexColor(showAlphaSlider).toCssColor())
                }
            }
            R.id.ib_action_left_to_right -> executeEditorScript("richeditor.leftToRight")
            R.id.ib_action_right_to_left -> executeEditorScript("richeditor.rightToLeft")
            R.id.ib_remove_format -> executeEditorScript("richeditor.removeFormating")
        }
    }

    /**
     * Kept only to seed the font colour picker in onClick.
     */
    override fun onFontColorChanged(fontColor: String) {
        this.fontColor = fontColor
    }

    /**
     * Kept only to seed the background colour picker in onClick.
     */
    override fun onBackGroundColorChanged(backgroundColor: String) {
        this.backgroundColor = backgroundColor
    }

    /**
     * Shows a wait dialog that can't be cancelled. A call while one is already showing does
     * nothing, and a dialog that exists but is hidden is dismissed and replaced. showMessage,
     * onError2 and onDestroyView close it.
     */
    @Suppress(names = ["DEPRECATION"])
    fun showProgressDialog() {
        if (progressDialog?.isShowing == true) return
        val message = getString(2131953423)
        progressDialog?.dismiss()
        progressDialog = MemRichTextEditorProgressBarBinding.inflate(layoutInflater, null, false).apply { textView.text = message }.root.let { view ->
            Dialog(requireContext(), 2132017514).apply {
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                setContentView(view)
            }
        }
        progressDialog?.show()
    }

    /**
     * Opens the input dialog with the type "image_link", and InputDialogResultListener turns its
     * text into a richeditor.insertImage call. onClick uses it directly, and the chooser uses it
     * for any item other than 0.
     */
    fun showInsertImageDialog() {
        val dialogTitle = getString(2131953420)
        val dialogHint = getString(2131953913)
        MEMRichTextEditorInputDialogFragment.newInstance("image_link", dialogTitle, dialogHint,
                Patterns.WEB_URL.toString(), getString(2131952815), null,
                isCopyPasteRestricted, isScreenRestrictionEnabled).show(childFragmentManager, null)
    }

    /**
     * Each report replaces htmlString, which getRichTextEditorContent, fetchHtmlFromWebEngine and
     * onSaveInstanceState read.
     */
    override fun onHtmlTextChanged(newHtml: String) {
        htmlString = newHtml
    }

    override fun onFontSizeChanged(fontSize: String) {
        // Matches fontSizeValues exactly, and a size not in the list leaves the spinner as it is.
        val selectedItemIndex = fontSizeValues.toList().indexOf(fontSize)
        if (selectedItemIndex < 0) return
        binding!!.spinnerFontSize.setSelection(selectedItemIndex, true)
        binding!!.spinnerFontSize.invalidate()
    }

    override fun onFontFamilyChanged(fontFamily: String) {
        // Matches by prefix: the first entry that starts with the reported name is selected. For
        // example, a reported "X" picks "X, serif" if that is the first entry starting with "X",
        // and an empty report matches the first entry.
        val selectedItemIndex = fontFamilyValues.toList().indexOfFirst { item -> item.startsWith(fontFamily) }
        if (selectedItemIndex < 0) return
        binding!!.spinnerFontFamily.setSelection(selectedItemIndex, true)
        binding!!.spinnerFontFamily.postInvalidate()
    }

    override fun onSelectedItemsChanged(selectedItems: Array<String>?) {
        // A null list is treated as empty, so every mapped button goes back to the neutral tint.
        val selectedItemsSet = selectedItems?.toHashSet() ?: hashSetOf()
        // Every mapped button is re-tinted on each report, so buttons whose commands are no longer
        // listed lose their highlight.
        selectableItemNameAndIdsMap.forEach { (selectableItemName, selectableItemId) ->
            if (selectedItemsSet.contains(selectableItemName)) {
                val button = requireView().requireViewById<AppCompatImageButton>(selectableItemId)
                val context = requireContext()
                // Resolve the highlight color from the current theme
                val typedValue = TypedValue()
                context.theme.resolveAttribute(2130968880, typedValue, true)
                val typedArray = context.obtainStyledAttributes(typedValue.data, intArrayOf(2130968880))
                // If the lookup yields no colour, -1 is used, which as an ARGB int is opaque
                // white.
                val selectedColor = typedArray.getColor(0, -1)
                typedArray.recycle()
                button.imageTintList = ColorStateList.valueOf(selectedColor)
            } else {
                requireView().requireViewById<AppCompatImageButton>(selectableItemId).imageTintList = ColorStateList.valueOf(requireContext().getColor(2131100497))
            }
        }
    }

    override fun onMentionTagClicked2(id: String) {
        // Nothing to do for mention tag clicks
    }

    override fun onAtPressed2(currentWord: String) {
        if (isUserMentionSupported) {
            val data = currentWord.trim().toString()
        }
    }

    /**
     * Closes any progress dialog and shows the reported error text as a short toast.
     */
    override fun onError2(error: String?) {
        progressDialog?.dismiss()
        Toast.makeText(requireContext(), error.toString(), Toast.LENGTH_SHORT).show()
    }

    /**
     * Runs clickAction only when the script result is not "true" (case ignored), so null, "false"
     * or any other text all let the action run.
     */
    private inner class JsFalseResultCallback(private val clickAction: () -> Unit) : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
            if (!value.toBoolean()) {
                clickAction()
            }
        }
    }

    /**
     * Item 0 of the chooser asks the page to pick an image from the device, and any other item
     * opens the image link dialog.
     */
    private inner class FragmentDialogClickListener internal constructor(private val fragment: MEMRichTextEditorFragment) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            when (which) {
                0 -> fragment.executeEditorScript("richeditor.requestImageFromDevice")
                else -> fragment.showInsertImageDialog()
            }
        }
    }

    /**
     * Returns false so the WebView still handles the touch itself.
     */
    private inner class FragmentTouchListener internal constructor(private val fragment: MEMRichTextEditorFragment) : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            fragment.checkCursorInMentionTag { fragment.executeEditorScript("richeditor.focus") }
            return false
        }
    }

    /**
     * Wires every attached input dialog to this fragment: onConfirm handles link, mail and image
     * text, and onDialogResult handles the table size. Doing this on attach also covers dialogs
     * re-created from saved state.
     */
    private inner class RichTextFragmentAttachListener internal constructor(private val fragment: MEMRichTextEditorFragment) : FragmentOnAttachListener {
        override fun onAttachFragment(fragmentManager: FragmentManager, attachedFragment: Fragment) {
            if (attachedFragment is MEMRichTextEditorInputDialogFragment) {
                attachedFragment.onConfirm = InputDialogResultListener(fragment)
                attachedFragment.onDialogResult = TableInsertListener(fragment)
            }
        }
    }

    companion object {
        /**
         * The arguments are stored under the keys onViewCreated reads them from.
         */
        fun createInstance(
            baseHref: String?,
            inputString: String?,
            isEditable: Boolean,
            isInlineImageUploadSupported: Boolean,
            showAlphaSlider: Boolean,
            isCopyPasteRestricted: Boolean,
            isScreenRestrictionEnabled: Boolean,
            isUserMentionSupported: Boolean,
            isImageUploadRestricted: Boolean
        ): MEMRichTextEditorFragment = MEMRichTextEditorFragment().apply {
            // Null values for baseHref or inputString are stored as null, and onViewCreated turns
            // a missing input string into "".
            arguments = Bundle().apply {
                putString("base_href", baseHref)
                putString("input_string", inputString)
                putBoolean("is_editable", isEditable)
                putBoolean("inline_image_upload_supported", isInlineImageUploadSupported)
                putBoolean("show_alpha_slider", showAlphaSlider)
                putBoolean("is_need_to_restrict_copy_paste_option", isCopyPasteRestricted)
                putBoolean("is_need_to_restrict_screen_restriction_option", isScreenRestrictionEnabled)
                putBoolean("is_user_mention_supported", isUserMentionSupported)
                putBoolean("is_restrict_image_upload_option", isImageUploadRestricted)
            }
        }

        /**
         * Formats an ARGB int as uppercase hex: eight digits including alpha when the alpha slider
         * is shown, otherwise six RGB digits. For example, 0x80336699 gives #80336699 with the
         * slider and #336699 without it.
         */
        fun Int.toHexColor(showAlphaSlider: Boolean): String {
            val fixedFormat = if (showAlphaSlider) "#%08X" else "#%06X"
            // Drop the alpha channel when it cannot be chosen
            val hexValue = if (showAlphaSlider) this else this and 0xFFFFFF

            val value = String.format(fixedFormat, hexValue)
            return value.uppercase()
        }

        /**
         * Turns #RRGGBB or #AARRGGBB into a CSS rgb() or rgba() string. For example, #80336699
         * gives rgba(51, 102, 153, 0.5), because 0x80 is 128 and 128/255 rounds to 0.5 at one
         * decimal.
         */
        fun String.toCssColor(): String {
            val hexValue = replace("#", "")
            return when (hexValue.length) {
                6 -> {
                    val red = hexValue.substring(0, 2).toInt(16)
                    val green = hexValue.substring(2, 4).toInt(16)
                    val blue = hexValue.substring(4, 6).toInt(16)
                    String.format(Locale.ROOT, "rgb(%d, %d, %d)", red, green, blue)
                }
                // In the eight-digit form the first two digits are alpha, so the colour channels
                // start at index 2.
                8 -> {
                    val red = hexValue.substring(2, 4).toInt(16)
                    val green = hexValue.substring(4, 6).toInt(16)
                    val blue = hexValue.substring(6, 8).toInt(16)
                    val alphaValue = hexValue.substring(0, 2).toInt(16) / 255.0
                    // Locale.ROOT keeps the decimal separator a dot whatever the device locale, as
                    // CSS requires.
                    String.format(Locale.ROOT, "rgba(%d, %d, %d, %.1f)", red, green, blue, alphaValue)
                }
                else -> "rgb(255, 255, 255)" // Fallback for invalid input
            }
        }

        /**
         * Builds the picker using the fragment's alpha-slider setting. action receives the dialog
         * and the picked colour, and the negative button only closes the dialog.
         */
        private fun showColorPicker(fragment: MEMRichTextEditorFragment, selectedColor: Int, action: (DialogInterface, Int) -> Unit) {
            val dialogBuilder = ColorPickerDialogBuilder.with(fragment.requireContext(), 2132017517).apply {
                setTitle(fragment.getString(2131953416))
                initialColor(selectedColor)
                showAlphaSlider(fragment.showAlphaSlider)
                wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                density(12)
                // R8 call a(ColorPickerListener(action)) mended: the chosen colour is applied from the
                // positive button.
                setPositiveButton(R.string.ok, ColorPickerLambdaAdapter(action))
                setNegativeButton(2131952016) { dialog, _ -> dialog.dismiss() }
            }
            dialogBuilder.build().show()
        }
    }
}
