/*
 * Shows a dialog that cannot be cancelled and collects a comment for reverting a request's
 * cancellation. Its view model, created lazily through RequestActionListener id 3, receives the
 * request id and display id from the arguments in onCreate. The view model's network state drives
 * handleRevertState, which locks the form while running and, on success, passes the trimmed
 * comment to listener and dismisses. Callers must supply both arguments and set listener before a
 * success arrives.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.DialogRevertCancelationBinding
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment
import com.calvodex.sdp.ondemand.utils.setInputEnabled

class RevertCancellationDialog : BaseDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every binding!! use must fall between
     * those two calls.
     */
    var binding: DialogRevertCancelationBinding? = null

    /**
     * Left unset, the first success state throws UninitializedPropertyAccessException.
     */
    lateinit var listener: RevertCancellationInterface

    val lazyViewModel = lazy(RequestActionListener(this, 3))

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style has to be set here, before the dialog is built.
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.RevertCancellationDialog
        )

        super.onCreate(savedInstanceState)
        // A missing id fails fast with IllegalArgumentException; a missing arguments bundle makes
        // requireArguments throw instead.
        getViewModel().requestId = requireArguments().getString(REQUEST_ID)
            ?: throw IllegalArgumentException("Request ID Cannot be null")
        getViewModel().requestDisplayId = requireArguments().getString(REQUEST_DISPLAY_ID)
            ?: throw IllegalArgumentException("Request Display ID Cannot be null")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Back presses and outside touches will not close the dialog, so only its own buttons can
        // end it.
        isCancelable = false
        val binding = DialogRevertCancelationBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The trimmed comment saved here is put back into the field in onViewCreated.
        val editText = binding!!.tvRevertCancelCommentsTi.editText!!
        with(outState) {
            putString(COMMENTS, editText.text.toString().trim())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window lets the layout's own background show instead of the default dialog
        // frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding!!.tvRevertCancelCommentsTi.setInputEnabled(true)
        binding!!.tvRevertCancelTitle.text = String.format(
            getString(R.string.request_revert_cancel_title, getViewModel().requestDisplayId)
        )

        binding!!.btnCancel.setOnClickListener(RevertCancellationClickListener(this, 0))
        savedInstanceState?.let {
            binding!!.tvRevertCancelCommentsTi.editText!!.setText(it.getString(COMMENTS))
        }

        // LiveData sends the latest state to a new observer, so after re-creation a running
        // request locks the form again.
        getViewModel().networkStateLiveData.observe(
            viewLifecycleOwner,
            ::handleRevertState
        )

        // The comment field is enabled only when a reason is mandatory; the cast holds because id
        // 4 yields a Boolean.
        binding!!.tvRevertCancelCommentsTi.setInputEnabled(getViewModel().mandateReason.value as Boolean)
        binding!!.btnSubmit.setOnClickListener(RevertCancellationClickListener(this, 1))

    }

    /**
     * While the revert runs the form is locked; success hands the reason to the listener and
     * closes the dialog, a failure unlocks the form and shows why.
     */
    private fun handleRevertState(state: NetworkState?) {
        // States that arrive after the view is destroyed are ignored.
        val binding = binding ?: return
        when (state?.status) {
            // No state yet, so the form stays as it is.
            null -> {}
            Status.RUNNING -> {
                binding.tvRevertCancelCommentsTi.setInputEnabled(false)
                binding.btnSubmit.isEnabled = false
                binding.btnCancel.isEnabled = false
            }
            Status.SUCCESS -> {
                listener.onCommentsSubmitted(
                    binding.tvRevertCancelCommentsTi.editText!!.text.toString().trim()
                )
                dismiss()
            }
            else -> {
                // Any non-running, non-success state is treated as a failure: the form is unlocked
                // and the state's message is shown.
                binding.tvRevertCancelCommentsTi.setInputEnabled(getViewModel().mandateReason.value as Boolean)
                binding.btnSubmit.isEnabled = true
                binding.btnCancel.isEnabled = true
                showToast(state.message)
            }
        }
    }

    fun getViewModel(): RevertCancellationViewmodel {
        // The cast holds because RequestActionListener id 3 returns this view model.
        return lazyViewModel.value as RevertCancellationViewmodel
    }

    interface RevertCancellationInterface {

        fun onCommentsSubmitted(comments: String)

    }

    companion object {
        private const val COMMENTS = "comments"
        const val REQUEST_ID = "request_id"
        const val REQUEST_DISPLAY_ID = "request_display_id"
    }

}
