/*
 * Routes one untyped value to a handler on the attachments activity, picking the handler by the
 * branch fixed at construction. Branches cover a re-upload source, an image-path result, network
 * states for loading, errors and the list screen, a new attachment list, and a plain message. Each
 * branch casts the value to the type it expects and then works through the activity's members
 * inside with(activity), so calls such as hideLoading, showToast and binding resolve against the
 * activity. The branch number must match the kind of value passed, or the cast throws
 * ClassCastException.
 */
package com.calvodex.sdp.ondemand.attachments.view

import android.view.View
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse
import com.calvodex.sdp.ondemand.diffcallback.AttachmentsDiffCallback
import com.calvodex.sdp.ondemand.utils.UploadFileFrom
import com.calvodex.sdp.ondemand.utils.fileToUri
import java.io.File
import kotlin.Result

/**
 * Implements Function1 so an instance can be passed wherever a one-argument Kotlin lambda
 * returning Unit is expected.
 */
class FileChooserCallback(val activity: AttachmentsActivity, val branch: Int) :
    Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        with(activity) {
        when (branch) {
            0 -> {
                (value as UploadFileFrom)
                fileUploadDelegate.reUpload(value)
            }
            1 -> {
                (value as Result<String>)
                // On success the String is a file path; on failure the Result's exception message
                // is shown instead.
                value.fold({
                    // Converting the path and building the multipart part can both throw, and the
                    // catch turns either error into a toast rather than a crash.
                    val imageUri = File(it).fileToUri(this)
                    try {
                        this.uploadAttachment(this.createFilePart(imageUri))
                    }catch (e:Exception){
                        showToast(e.message ?: "Some unknown error occurred while parsing and uploading the image.", 0)
                    }
                }) {
                    showToast(it.message ?: "Unknown error occurred while validating the image.", 0)
                }
            }
            2 -> {
                value as NetworkState?
                when (value?.status) {
                    // RUNNING and a null state leave the screen unchanged; every other status
                    // first hides the loading indicator.
                    Status.RUNNING -> {}
                    Status.FAILED, Status.EMPTY, Status.NO_NETWORK -> {
                        hideLoading()
                        val title = getString(R.string.sdp_error_something_went_wrong)
                        val message =
                            getString(R.string.sdp_dialog_error_something_went_wrong_message)
                        showErrorDialog(title, message)
                    }
                    Status.SUCCESS -> {
                        hideLoading()
                    }
                    Status.LOGOUT -> {
                        hideLoading()
                        // value cannot be null here because the null status case is handled
                        // separately.
                        showError(value!!.message, true)
                    }
                    null -> {}
                }
            }
            3 -> {
                value as NetworkState?
                when (value?.status) {
                    Status.RUNNING -> {
                        val title = getString(R.string.sdp_error_something_went_wrong)
                        val message =
                            getString(R.string.sdp_error_not_authorised_to_manage_attachments)
                        showErrorDialog(title, message)
                    }
                    Status.FAILED, Status.EMPTY, Status.NO_NETWORK -> {
                        hideLoading()
                    }
                    Status.SUCCESS -> {
                        hideLoading()
                    }
                    Status.LOGOUT -> {
                        hideLoading()
                        showError(value!!.message, true)
                    }
                    null -> {}
                }
            }
            4 -> {
                value as List<AttachmentListResponse.Attachment>
                // items is the adapter's own backing list, which is updated in place rather than
                // replaced.
                val adapter = attachmentsAdapter.value
                val list = adapter.items
                // The diff must be computed before the list is cleared, because the callback reads
                // the same list object; detectMoves is false, so a moved item shows as a removal
                // plus an insertion.
                val result = DiffUtil.calculateDiff(AttachmentsDiffCallback(list, value), false)
                result.dispatchUpdatesTo(AdapterListUpdateCallback(adapter))
                // After the updates are dispatched, the backing list takes the new contents so
                // later diffs start from them.
                list.clear()
                list.addAll(value)
            }
            5 -> {
                // Exactly one of the three views is visible in each status: the state layout while
                // running, the error panel on failure, and the attachment list on success or
                // logout.
                value as NetworkState?
                when (value?.status) {
                    Status.RUNNING -> {
                        binding.stateLay.el.visibility = View.VISIBLE
                        binding.attachmentFilesRv.visibility = View.GONE
                        binding.InitialLoadProgressBar.pb.visibility = View.GONE
                    }
                    Status.FAILED, Status.EMPTY, Status.NO_NETWORK -> {
                        binding.stateLay.el.visibility = View.GONE
                        binding.attachmentFilesRv.visibility = View.GONE
                        binding.InitialLoadProgressBar.pb.visibility = View.VISIBLE
                        // The error panel takes both its image and its text from the NetworkState,
                        // so each failure status can show its own picture and message.
                        binding.InitialLoadProgressBar.ivImage.setImageResource(value!!.imageRes)
                        binding.InitialLoadProgressBar.tvMessage.text = value.message
                    }
                    Status.SUCCESS -> {
                        binding.stateLay.el.visibility = View.GONE
                        binding.attachmentFilesRv.visibility = View.VISIBLE
                        binding.InitialLoadProgressBar.pb.visibility = View.GONE
                    }
                    Status.LOGOUT -> {
                        binding.stateLay.el.visibility = View.GONE
                        binding.attachmentFilesRv.visibility = View.VISIBLE
                        binding.InitialLoadProgressBar.pb.visibility = View.GONE
                        showError(value!!.message, true)
                    }
                    null -> {}
                }
            }

            else -> {
                // Any branch other than 0 to 5 expects a String and shows it in a snackbar
                // anchored to the parent layout.
                val message = value as String
                showSnackBar(binding.parentLay, message)
            }
        }
        }
    }

}
