/*
 * Shows a bottom sheet where the user adds a new comment to a solution or edits an existing one,
 * and can mark it public. newInstance packs the inputs into the arguments bundle and onCreate
 * reads them back. A null comment id together with a null comment text means add mode; anything
 * else means edit mode. The submit button is wired through ClickRouter, and the view model's
 * networkState LiveData then drives the sheet through handleAddEditSolutionNetworkState. On
 * success that handler reports to bottomSheetClickListener and closes the sheet, so the host must
 * assign the listener before a request can succeed.
 */
package com.calvodex.sdp.ondemand.solution.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.BottomsheetSolutionCommentsBinding
import com.calvodex.sdp.ondemand.requests.templates.view.ClickRouter
import com.calvodex.sdp.ondemand.solution.model.SolutionCommentsListResponse
import com.calvodex.sdp.ondemand.solution.viewmodel.SolutionCommentsAddEditViewModel
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment

class SolutionCommentBottomSheet : BaseBottomSheetDialogFragment() {
    private var _binding: BottomsheetSolutionCommentsBinding?=null
    /**
     * Valid only between onCreateView and onDestroyView; the !! throws a NullPointerException if
     * it is read outside that window.
     */
    val binding get() = _binding!!

    internal lateinit var solutionId:String
    internal val viewModel:SolutionCommentsAddEditViewModel by viewModels()
    /**
     * This is lateinit, so reading it before the host assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetClickListener: IBottomSheetClickListener

    internal var solutionCommentId:String?=null
    internal var solutionComment:String?=null
    private var isPublic=false

    companion object{
        fun newInstance(solutionId:String,commentId:String?=null,comment:String?=null,isPublic:Boolean):SolutionCommentBottomSheet{
            val fragment=SolutionCommentBottomSheet()
            fragment.arguments= bundleOf(
                "solution_id" to solutionId,
                "solution_comment_id" to commentId,
                "solution_comment" to comment,
                "solution_is_public" to isPublic.toString()
            )
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL,
            R.style.RoundedBottomSheetDialogTheme
        )

        val args=requireArguments()
        // The solution id is required, and a sheet created without one fails here, before any view
        // exists.
        solutionId=args.getString("solution_id") ?: throw IllegalArgumentException("Solution Id cannot be null")
        solutionCommentId=args.getString("solution_comment_id")
        solutionComment=args.getString("solution_comment")
        // A missing key yields null, which does not equal "true", so the sheet then defaults to
        // private.
        isPublic=args.getString("solution_is_public")=="true"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding= BottomsheetSolutionCommentsBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding=null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.commentLayout.editText!!.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (binding.commentLayout.isErrorEnabled){
                    binding.commentLayout.isErrorEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // Edit mode is chosen as soon as either the id or the text was passed, and the existing
        // text is prefilled.
        if (solutionCommentId==null && solutionComment==null) {
            binding.title.text = resources.getString(R.string.solution_comments_add_title)
        }else{
            binding.title.text = resources.getString(R.string.solution_comments_edit_title)
            binding.commentText.setText(solutionComment)
        }
        binding.publicCheckBox.isChecked=isPublic
        // Each status the view model posts is routed to handleAddEditSolutionNetworkState, which
        // switches the sheet's controls.
        viewModel.networkState.observe(this, this::handleAddEditSolutionNetworkState)
        binding.submitButton.setOnClickListener( ClickRouter(this, 2))
    }

    /**
     * Handle [NetworkState] for Add and Edit Solution Network States.
     * @param state [NetworkState]
     */
    private fun handleAddEditSolutionNetworkState(state: NetworkState?) {
        when (state?.status) {
            Status.RUNNING -> {
                // While the request runs, the sheet cannot be dismissed, the submit button is
                // swapped for the progress view and the text is locked.
                isCancelable = false
                binding.submitButton.visibility = View.GONE
                binding.progress.visibility = View.VISIBLE
                binding.commentText.isEnabled = false
            }

            Status.SUCCESS -> {
                isCancelable = true
                binding.submitButton.visibility = View.VISIBLE
                binding.progress.visibility = View.GONE
                binding.commentText.isEnabled = true
                // This repeats the add/edit test from onViewCreated. In edit mode the host is told
                // only if the view model holds the updated comment, but the sheet closes in both
                // modes.
                if (solutionCommentId==null && solutionComment==null) {
                    bottomSheetClickListener.onCommentAdded()
                    dismiss()
                }else{
                    viewModel.solutionComment?.let {
                        bottomSheetClickListener.onCommentEdited(solutionCommentId,it)
                    }
                    dismiss()
                }
            }

            // EMPTY is handled like a failure here. It restores the controls and shows
            // state.message.
            Status.EMPTY, Status.FAILED, Status.NO_NETWORK -> {
                isCancelable = true
                binding.progress.visibility = View.GONE
                binding.submitButton.visibility = View.VISIBLE
                binding.commentText.isEnabled = true
                showToastMessage(state.message)
            }

            Status.LOGOUT -> {
                isCancelable = true
                binding.progress.visibility = View.GONE
                binding.submitButton.visibility = View.VISIBLE
                binding.commentText.isEnabled = true
                (activity as BaseActivity).showLogoutDialog(state.message, true)
                dismiss()
            }

            // A null state changes nothing.
            null -> {}
        }
    }

    /**
     * The host implements this to refresh its list after an add, or to replace the edited comment
     * with the returned one.
     */
    interface IBottomSheetClickListener {
        fun onCommentAdded()
        fun onCommentEdited(commentId:String?,solutionComment: SolutionCommentsListResponse.Comment)
    }
}
