/*
 * Shows an asset acknowledgment form in a frameless dialog and lets the user view its details or
 * fill it in, sign it and submit it through the view model. The flow runs in a fixed order:
 * newInstance packs the arguments, onCreate reads them, onViewCreated sets up the web views and
 * listeners, observes the view model's LiveData and starts the first fetch. Three network-state
 * handlers drive the loading, error and progress UI. InternalWebViewClient decides which form
 * layout becomes visible once a page has loaded. Other public methods cover downloading a file,
 * taking a picked date and building the signature upload part.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentOnAttachListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetAcknowledgmentFormViewModel
import com.calvodex.sdp.ondemand.databinding.LayoutAssetAcknowledgementBinding
import com.calvodex.sdp.ondemand.requests.worklog.view.IDateTimePickerInterface
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment
import com.calvodex.sdp.ondemand.utils.DownloadAttachmentService
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.SDPWebViewClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayInputStream
import java.net.URLConnection
import java.util.Date

/**
 * Also acts as the date-time picker callback target, so a picked received-on date flows back into
 * the view model and the date field.
 */
class AssetAcknowledgementFormDialog : BaseDialogFragment(), IDateTimePickerInterface {
    /**
     * Scoped to this fragment, so fetched state and submit progress survive view recreation and
     * are shared by every observer below.
     */
    val viewModel: AssetAcknowledgmentFormViewModel by viewModels()
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! use assumes the view
     * currently exists.
     */
    var binding: LayoutAssetAcknowledgementBinding? = null
    /**
     * Set in onCreate from the required "asset_ack_id" argument, and used for fetching, submitting
     * and naming the signature file.
     */
    internal lateinit var acknowledgmentId: String
    private var acknowledged: Boolean = false
    /**
     * Invoked only after a successful submit, right after the dialog dismisses itself.
     */
    var onDismiss:(()->Unit) ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so it is already in place if child fragments are
        // restored during the super call. An attached date picker reports back to this dialog.
        childFragmentManager.addFragmentOnAttachListener(AssetFragmentAttachListener(this, 1))
        super.onCreate(savedInstanceState)
        // Must run before the dialog is created for setStyle to take effect, hence its place in
        // onCreate.
        setStyle(STYLE_NO_FRAME, R.style.DialogToAppTheme)
        // The asset id is only validated here; the form works on the acknowledgment id.
        requireArguments().getString("asset_id") ?: throw IllegalArgumentException("Asset id cannot be null")
        // A missing id fails fast here instead of later, when the lateinit field is first read.
        acknowledgmentId = requireArguments().getString("asset_ack_id") ?: throw IllegalArgumentException("Asset acknowledgment id cannot be null")
        // Defaults to false, which later fetches the details with isPrintMode = false.
        acknowledged = requireArguments().getBoolean("asset_acknowledged", false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Keeps the binding for later use and returns its root view as the dialog content.
        return LayoutAssetAcknowledgementBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed view hierarchy is not held by the fragment.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The four web views all get the same client, so whichever one finishes loading a page
        // triggers the layout switch in InternalWebViewClient.
        binding!!.apply {
            viewWebView.webViewClient = InternalWebViewClient()
            SDPUtil.configureWebView(viewWebView)
            editWebView.webViewClient = InternalWebViewClient()
            SDPUtil.configureWebView(editWebView)
            wvAcknowledgementDetails.webViewClient = InternalWebViewClient()
            SDPUtil.configureWebView(wvAcknowledgementDetails)
            wvAcknowledgementForm.webViewClient = InternalWebViewClient()
            SDPUtil.configureWebView(wvAcknowledgementForm)
            dateInput.setOnClickListener(ClickListener(this@AssetAcknowledgementFormDialog, 2))
            // The date and name inputs are enabled only while the "yes" option is checked, and
            // disabled for any other choice.
            radioGroup.setOnCheckedChangeListener { _, checkedId ->
                val isYes = (R.id.acknowledge_yes == checkedId)
                dateLayout.isEnabled = isYes
                nameLayout.isEnabled = isYes
            }
            cardView.setOnClickListener(ClickListener(this@AssetAcknowledgementFormDialog, 3))
            cvSignaturePreview.setOnClickListener(ClickListener(this@AssetAcknowledgementFormDialog, 3))
            etReceivedOn.setOnClickListener(ClickListener(this@AssetAcknowledgementFormDialog, 2))
            userScoldLabel.setOnClickListener {
                showToast(getString(R.string.do_the_needful))
            }
            artifactsLabel.setOnClickListener(ClickListener(this@AssetAcknowledgementFormDialog, 1))
            otherFilesLabel.setOnClickListener(ClickListener(this@AssetAcknowledgementFormDialog, 1))
            ibDownload.setOnClickListener(ClickListener(this@AssetAcknowledgementFormDialog, 1))
            ibDone.setOnClickListener {
                // Sends the current comment text and whether the accept option is checked. Any
                // received date reaches the view model separately, through onDateTimeSelected.
                viewModel.submitAcknowledgement(acknowledgmentId, etComments.text.toString(), rbAccept.isChecked)
            }
        }

        // All observers use viewLifecycleOwner, so they stop with the view and attach again to the
        // current values when a new view is created.
        viewModel.detailsState.observe(viewLifecycleOwner, ::handleAcknowledgmentDetailNetworkState)
        viewModel.submitState.observe(viewLifecycleOwner, ::handleSubmitAcknowledgmentNetworkState)
        viewModel.uploadState.observe(viewLifecycleOwner, ::handleUploadSignatureNetworkState)

        viewModel.detailsResponse.observe(viewLifecycleOwner, Observer(StateObserver(this, 0)))

        viewModel.signatureBitmap.observe(viewLifecycleOwner) { signatureBitmap ->
            binding!!.apply {
                imagePreview.setImageBitmap(signatureBitmap)
            }
        }

        viewModel.messageEvent.observe(viewLifecycleOwner, Observer(StateObserver(this, 2)))

        // A non-null details state means the fragment-scoped view model already fetched. Skipping
        // the call avoids a second request when only the view was rebuilt.
        if(viewModel.detailsState.value == null) {
            viewModel.fetchAcknowledgementDetails(acknowledgmentId, isPrintMode = acknowledged)
        }
    }



    /**
     * Registered as property initializers because activity-result launchers must exist before the
     * fragment is created.
     */
    val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultCallback<ActivityResult>(AssetAcknowledgementResultCallback(this, 0)::onActivityResult))

    val permissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), ActivityResultCallback<Map<String, Boolean>>(AssetAcknowledgementResultCallback(this, 1)::onActivityResult))

    /**
     * Only the RUNNING and error branches change the two form scroll views; SUCCESS just removes
     * the loader, and the form itself appears once a web page finishes loading.
     */
    private fun handleAcknowledgmentDetailNetworkState(state: NetworkState) {
        binding!!.apply {
            when (state.status) {
                Status.RUNNING -> {
                    loading.root.isVisible = true
                    viewFormScrollView.isVisible = false
                    editFormScrollView.isVisible = false
                    emptyMessage.root.isVisible = false
                }

                Status.SUCCESS -> {
                    emptyMessage.root.isVisible = false
                    loading.root.isVisible = false
                }

                // All four non-success outcomes share one empty screen, filled with the state's
                // own message and icon.
                Status.EMPTY, Status.NO_NETWORK, Status.LOGOUT, Status.FAILED -> {
                    loading.root.isVisible = false
                    viewFormScrollView.isVisible = false
                    editFormScrollView.isVisible = false
                    emptyMessage.root.isVisible = true
                    emptyMessage.message.text = state.message
                    emptyMessage.icon.setImageResource(state.imageRes)
                }
            }
        }
    }

    /**
     * The progress dialog calls go through a safe cast, so with a host that is not a BaseActivity
     * the status is handled without any progress UI.
     */
    private fun handleSubmitAcknowledgmentNetworkState(state: NetworkState?) {
        when (state?.status) {
            Status.RUNNING -> (activity as? BaseActivity)?.showProgressDialog(getString(R.string.acknowledgement), getString(R.string.submitting_acknowledgement))
            Status.SUCCESS -> {
                (activity as? BaseActivity)?.hideProgressDialog()
                dismiss()
                // The callback runs after dismiss(), so it sees the dialog as already closed.
                onDismiss?.invoke()
            }
            // These statuses only close the progress dialog and show no message of their own.
            Status.EMPTY, Status.NO_NETWORK, Status.LOGOUT -> (activity as? BaseActivity)?.hideProgressDialog()
            Status.FAILED -> {
                (activity as? BaseActivity)?.hideProgressDialog()
                (activity as? BaseActivity)?.showErrorMessage(state.message, true)
            }
            null -> {}
        }
    }

    /**
     * Uses this dialog's own alert progress dialog rather than the activity's, and each status
     * other than RUNNING closes it.
     */
    private fun handleUploadSignatureNetworkState(networkState: NetworkState?) {
        binding!!.apply {
            when (networkState?.status) {
                Status.SUCCESS -> {
                    dismissAlertProgressDialog()
                }

                Status.EMPTY, Status.LOGOUT -> dismissAlertProgressDialog()

                Status.FAILED -> {
                    dismissAlertProgressDialog()
                    (activity as BaseActivity).showErrorMessage(networkState.message, true)
                }

                Status.RUNNING -> {
                    showAlertProgressDialog(
                        getString(R.string.uploading_signature),
                        getString(R.string.uploading)
                    )
                }

                // Here the progress dialog is dismissed and a toast is shown.
                Status.NO_NETWORK -> {
                    dismissAlertProgressDialog()
                    showToast(getString(R.string.no_internet_connection))
                }
                null -> {}
            }
        }
    }

    fun downloadAcknowledgementFile(fileId: String?, fileName: String) {
        val dirType = Environment.DIRECTORY_DOWNLOADS
        // The trailing slash is stripped so that a domain ending in "/" still gives a single slash
        // before "app", followed by the portal name and the file id.
        val url = AppDelegate.getInstance().domainUrl.removeSuffix("/") + "/app/${AppDelegate.getInstance().currentPortalName}/api/v3/acknowledgements/${fileId}"
        // The download runs in DownloadAttachmentService, which gets the file name and the public
        // Downloads directory type.
        requireActivity().startService(DownloadAttachmentService.createIntent(requireContext(), url, fileName, dirType))
    }

    override fun onDateTimeSelected(dateTime: String, timeMillis: Long, tagToBeUpdated: String) {
        // Only the received-on tag is handled; picks with any other tag are ignored.
        if (tagToBeUpdated == "RECEIVED_ON_TAG") {
            // Keeps the raw millisecond value as a Date for submission, while the field shows the
            // formatted text.
            viewModel.receivedDate = Date(timeMillis)
            binding!!.dateInput.setText(dateTime)
        }
    }

    /**
     * No id-based pickers are used by this form, so this callback does nothing.
     */
    override fun onDateTimeSelectedById(index: Int, timeMillis: Long, dateTime: String) {}

    fun createSignaturePart(bs: ByteArray): MultipartBody.Part {
        return ByteArrayInputStream(bs).use { inputStream ->
            val mimeType = URLConnection.guessContentTypeFromStream(inputStream)
            val requestFile = bs.toRequestBody(mimeType.toMediaTypeOrNull())
            val fileName = String.format("${acknowledgmentId}_signature")
            // The part goes under the form field "filename". An id such as "12-34" becomes the
            // name "12_34_signature".
            MultipartBody.Part.createFormData("filename", fileName.replace("-", "_"), requestFile)
        }
    }

    inner class InternalWebViewClient : SDPWebViewClient() {
        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            binding!!.apply {
                // The details mode shows the read-only layout and hides the editable one;
                // otherwise the reverse.
                if (viewModel.isDetailsMode) {
                    editFormScrollView.isVisible = false
                    viewFormScrollView.isVisible = true
                } else  {
                    editFormScrollView.isVisible = true
                    viewFormScrollView.isVisible = false
                }
            }
        }
    }

    companion object {
        /**
         * The keys must match the ones read in onCreate; the asset and acknowledgment ids are
         * required there.
         */
        fun newInstance(assetId: String, acknowledgmentId:String, acknowledged: Boolean) = AssetAcknowledgementFormDialog().apply {
            arguments = bundleOf(
                "asset_id" to assetId,
                "asset_ack_id" to acknowledgmentId,
                "asset_acknowledged" to acknowledged
            )
        }
    }
}
