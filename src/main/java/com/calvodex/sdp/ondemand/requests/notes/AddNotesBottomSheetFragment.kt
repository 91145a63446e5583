/*
 * Shows a full-screen dialog where the user writes a new note on a request, or edits an existing
 * one, and sends it through AddNotesBottomSheetViewModel. Arguments read in onCreate set the
 * request, the note and the starting checkbox states. The note text lives only in noteDescription:
 * the WebView shows it read-only, and it changes only when the rich text editor activity returns a
 * result. Tapping the WebView opens that editor, and tapping send calls editNote or
 * addRequestNotes. Both network states go to one handler, which switches the progress indicator
 * and, on success, calls the matching listener and dismisses.
 */
package com.calvodex.sdp.ondemand.requests.notes

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.checkbox.MaterialCheckBox
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.conversation.model.NoteDetailsResponse
import com.calvodex.sdp.ondemand.databinding.BottomsheetAddNotesBinding
import com.calvodex.sdp.ondemand.richtexteditor.RichTextEditorActivity
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.SDPWebViewClient
import com.calvodex.sdp.ondemand.utils.WebViewClickListener

class AddNotesBottomSheetFragment : BaseDialogFragment() {

    companion object {

        const val TAG = "AddNotesBottomSheetFragment"
    }

    //region -- Arguments ------------------------------------------------------------------------------------------------------------------------
    private lateinit var requestId: String
    /**
     * Needed only in edit mode; sending an edit while this is null throws instead of calling the
     * view model.
     */
    private var noteId: String? = null
    private var isEditNote = false
    /**
     * HTML body of the note. It starts from the arguments, is replaced by saved state after
     * recreation and then by each editor result. When null or blank, the WebView shows the hint
     * text and send is refused.
     */
    private var noteDescription: String? = null
    private var showToRequester = false
    private var notifyTechnician = false
    /**
     * Decides whether the notify-technician checkbox is shown and preset.
     */
    private var isRequestAssigned = false
    /**
     * Decides whether the mark-as-first-response box is shown; that visibility is later sent to
     * the view model as a flag.
     */
    private var showFirstResponseView = false
    //endregion

    //region -- ViewModel ------------------------------------------------------------------------------------------------------------------------
    private val viewModel by lazy { provideViewModel() }
    //endregion

    //region -- Event Listeners ------------------------------------------------------------------------------------------------------------------
    private var onNoteAdded: (() -> Unit)? = null
    /**
     * Called only after a successful edit, with the view model's updated note; onNoteAdded covers
     * adds. Neither listener is saved with instance state, so a recreated dialog has none unless
     * the caller sets them again.
     */
    private var noteUpdateListener: ((NoteDetailsResponse) -> Unit)? = null
    //endregion

    //region -- ViewBinding ----------------------------------------------------------------------------------------------------------------------
    private var _binding: BottomsheetAddNotesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding: BottomsheetAddNotesBinding
        get() {
            return _binding!!
        }
    //endregion

    //region -- WebViewContent Builder -----------------------------------------------------------------------------------------------------------
    private val webViewContent: String
        get() = String.format(
            getString(R.string.res_0x7f130912_webview_url_format),
            AppDelegate.getInstance().domainUrl,
            "${if (noteDescription.isNullOrBlank()) getString(R.string.res_0x7f1301cb_addnotes_hint) else noteDescription}"
        )
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog style has to be set here, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.Widget_SDPOndemand_Dialog_BottomSheet)
        readArguments()
        // Runs after readArguments, so text saved across recreation wins over the original
        // argument. For example, text edited before a rotation survives it.
        if (savedInstanceState != null) {
            noteDescription = savedInstanceState.getString("description")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        // Each child is looked up by hand, so a layout that lacks an id fails with the resource
        // name in the message rather than a bare null.
        val view = inflater.inflate(R.layout.bottomsheet_add_notes, container, false)

        val btnClose = ViewBindings.findChildViewById<AppCompatImageButton>(view, R.id.file_chooser_btn_close)
            ?: throw missingViewException(view, R.id.file_chooser_btn_close)
        val btnSend = ViewBindings.findChildViewById<ImageButton>(view, R.id.btn_send)
            ?: throw missingViewException(view, R.id.btn_send)
        // Looked up only to check that it exists; it is not passed into the binding.
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.ll_notify_technician)
            ?: throw missingViewException(view, R.id.ll_notify_technician)
        val cbNotifyTechnician = ViewBindings.findChildViewById<MaterialCheckBox>(view, R.id.cb_notify_technician)
            ?: throw missingViewException(view, R.id.cb_notify_technician)
        val cbMarkAsFirstResponse = ViewBindings.findChildViewById<MaterialCheckBox>(view, R.id.cb_mark_as_first_response)
            ?: throw missingViewException(view, R.id.cb_mark_as_first_response)
        val cbShowToRequester = ViewBindings.findChildViewById<MaterialCheckBox>(view, R.id.cb_show_to_requester)
            ?: throw missingViewException(view, R.id.cb_show_to_requester)
        ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cv_mark_as_first_response)
            ?: throw missingViewException(view, R.id.cv_mark_as_first_response)
        ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rl_notes_input_card)
            ?: throw missingViewException(view, R.id.rl_notes_input_card)
        val progressBar = ViewBindings.findChildViewById<LottieAnimationView>(view, R.id.horizontal_progress_bar)
            ?: throw missingViewException(view, R.id.horizontal_progress_bar)
        val tvHeader = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_notes_header)
            ?: throw missingViewException(view, R.id.tv_notes_header)
        val webView = ViewBindings.findChildViewById<WebView>(view, R.id.notes_web_view)
            ?: throw missingViewException(view, R.id.notes_web_view)

        // The cast assumes the layout root is a RelativeLayout; any other root throws
        // ClassCastException here.
        _binding = BottomsheetAddNotesBinding(
            view as RelativeLayout,
            btnClose,
            btnSend,
            cbNotifyTechnician,
            cbMarkAsFirstResponse,
            cbShowToRequester,
            progressBar,
            tvHeader,
            webView
        )

        return binding.root
    }

    private fun missingViewException(view: View, id: Int): NullPointerException {
        return NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLayout()
        setClickListeners()
        setObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view hierarchy reference. The observers are tied to viewLifecycleOwner, so
        // they stop at the same point.
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the description is saved here; the other fields are read again from the arguments
        // in onCreate.
        outState.putString("description", noteDescription)
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog has started, so the full-screen size is applied
        // here and not in onCreate.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
    }

    private fun readArguments() {
        // A missing bundle and a missing request_id both throw the same error. Missing boolean
        // keys read as false.
        arguments?.let {
            requestId = it.getString("request_id") ?: throw IllegalArgumentException("Request Id cannot be null.")
            noteId = it.getString("request_note_id")
            isEditNote = it.getBoolean("is_edit_note")
            noteDescription = it.getString("description")
            showToRequester = it.getBoolean("show_to_requester")
            notifyTechnician = it.getBoolean("notify_technician")
            isRequestAssigned = it.getBoolean("is_request_assigned")
            showFirstResponseView = it.getBoolean("show_first_response")
        } ?: throw IllegalArgumentException("Request Id cannot be null.")
    }

    private fun initLayout() {
        binding.tvNotesHeader.setText(if (isEditNote) R.string.res_0x7f130343_edit_note_title else R.string.res_0x7f13004d_addnotesheader)
        binding.notesWebView.webViewClient = SDPWebViewClient()
        SDPUtil.configureWebView(binding.notesWebView)
        // Loads the HTML built by webViewContent: the domain URL and either the description or the
        // hint, inserted into the format string.
        binding.notesWebView.loadDataWithBaseURL(
            null,
            webViewContent,
            "text/html",
            "UTF-8",
            null
        )
        // Only technicians see this box, but its checked state is still set from the arguments and
        // sent on submit when hidden.
        binding.cbShowToRequester.visibility = if (PermissionHandler.isTechnicianUser()) View.VISIBLE else View.GONE
        binding.cbShowToRequester.isChecked = showToRequester
        // When the request is unassigned, the box is hidden and its checked state is not set here;
        // whatever state it has is still sent on submit.
        if (isRequestAssigned) {
            binding.cbNotifyTechnician.visibility = View.VISIBLE
            binding.cbNotifyTechnician.isChecked = notifyTechnician
        } else {
            binding.cbNotifyTechnician.visibility = View.GONE
        }
        binding.cbMarkAsFirstResponse.visibility = if (showFirstResponseView) View.VISIBLE else View.GONE
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setClickListeners() {
        binding.fileChooserBtnClose.setOnClickListener {
            dismiss()
        }

        // The WebView only displays the note; a click on it opens the rich text editor with the
        // current text and a title that matches the header.
        binding.notesWebView.setOnTouchListener(object : WebViewClickListener() {

            override fun onClick(view: View) {

                val intent = RichTextEditorActivity.createIntent(
                    32,
                    requireContext(),
                    noteDescription,
                    getString(if (isEditNote) R.string.res_0x7f130343_edit_note_title else R.string.res_0x7f13004d_addnotesheader)
                )
                // 1001 is the request code that onActivityResult checks for before it accepts
                // returned text.
                startActivityForResult(intent, 1001)
            }
        })
        binding.btnSend.setOnClickListener {
            val noteDescriptionText = noteDescription
            // Blank text, such as whitespace only, counts as empty. It shows a validation toast
            // and sends nothing.
            if (noteDescriptionText.isNullOrBlank()) {
                Toast.makeText(requireContext(), getString(R.string.res_0x7f13004e_addnotes_validation), Toast.LENGTH_SHORT).show()
            } else {
                if (isEditNote) {
                    viewModel.editNote(
                        requestId,
                        noteId ?: throw IllegalArgumentException("Note Id cannot be null."),
                        noteDescription!!,
                        binding.cbShowToRequester.isChecked,
                        binding.cbNotifyTechnician.isChecked
                    )
                } else {
                    viewModel.addRequestNotes(
                        requestId,
                        noteDescription ?: throw IllegalArgumentException("Note description cannot be null."),
                        binding.cbShowToRequester.isChecked,
                        binding.cbNotifyTechnician.isChecked,
                        binding.cbMarkAsFirstResponse.visibility == View.VISIBLE,
                        binding.cbMarkAsFirstResponse.isChecked
                    )
                }
            }
        }
    }

    private fun setObservers() {
        // Add and edit share one handler because either request reports through the same progress
        // indicator and send button.
        viewModel.addNodesNetworkState.observe(viewLifecycleOwner) {
            handleNetworkState(it)
        }
        viewModel.editNoteNetworkState.observe(viewLifecycleOwner) {
            handleNetworkState(it)
        }
        viewModel.showToastLiveEvent.observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), it.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    private fun handleNetworkState(networkState: NetworkState?) {
        // RUNNING hides send so it can't be tapped twice. A null state or any status other than
        // RUNNING or SUCCESS restores the button without dismissing.
        when (networkState?.status) {
            Status.RUNNING -> {
                binding.btnSend.visibility = View.INVISIBLE
                binding.horizontalProgressBar.visibility = View.VISIBLE
            }

            Status.SUCCESS -> {
                binding.btnSend.visibility = View.VISIBLE
                binding.horizontalProgressBar.visibility = View.GONE

                if (isEditNote) {
                    // If the view model has no updated response, no listener is called, but the
                    // dialog still dismisses.
                    viewModel.updatedNoteDetailResponse?.let { noteUpdateListener?.invoke(it) }
                } else {
                    onNoteAdded?.invoke()
                }
                dismiss()
            }

            else -> {
                binding.btnSend.visibility = View.VISIBLE
                binding.horizontalProgressBar.visibility = View.GONE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for this request code is accepted; a cancelled editor keeps the
        // current text.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // If the result has no data or no such extra, the description becomes null and the
            // WebView falls back to the hint.
            noteDescription = data?.getStringExtra("result_html_string")
            binding.notesWebView.loadDataWithBaseURL(
                null,
                webViewContent,
                "text/html",
                "UTF-8",
                null
            )
        }
    }

    fun setOnNoteAddListener(onNoteAdded: (() -> Unit)) {
        this.onNoteAdded = onNoteAdded
    }

    fun setOnNoteUpdateListener(noteUpdateListener: (NoteDetailsResponse) -> Unit) {
        this.noteUpdateListener = noteUpdateListener
    }

    internal fun provideViewModel(): AddNotesBottomSheetViewModel {
        // Scoped to this fragment, so the view model outlives a configuration change and a request
        // in flight is observed again by the recreated view.
        return ViewModelProvider(this).get(AddNotesBottomSheetViewModel::class.java)
    }
}
