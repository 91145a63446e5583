/*
 * Applies observed state to the acknowledgement form dialog's views, with the action code fixed at
 * construction choosing the branch. Code 0 expects a details response. It renders either a
 * read-only view of a finished acknowledgement or a fillable form, and flips the done and download
 * buttons to match. Code 1 expects a signature bitmap for the preview. Any other code expects a
 * MessageReporter. View-model fields such as receivedDate and signaturePath are read only when a
 * response arrives, so changing them later does not update the views by itself.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.graphics.Bitmap
import android.text.InputFilter
import android.view.View
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AssetAcknowledgmentDetailsResponse
import com.calvodex.sdp.ondemand.utils.FormatCharFilter
import com.calvodex.sdp.ondemand.utils.MessageReporter
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.markRequired
import com.calvodex.sdp.ondemand.utils.orDefault
import java.util.Date

class StateObserver(val dialog: AssetAcknowledgementFormDialog, val action: Int) : (Any?) -> Unit {
    override fun invoke(state: Any?) {
        when (action) {
            0 -> {
                val response: AssetAcknowledgmentDetailsResponse? =
                    state as AssetAcknowledgmentDetailsResponse?
                if (response == null) return
                // Throws if the binding is already gone, for example after the view is destroyed.
                val binding = dialog.binding!!
                // Read-only mode is used when the view model marks the item acknowledged or the
                // response carries no form; otherwise the form is editable.
                if (dialog.viewModel.isAcknowledged || response.acknowledgementForm == null) {
                    // With no details, this returns early, so a null form plus null details
                    // changes no view.
                    val ackDetails = response.viewAcknowledgementDetails ?: return
                    // Only the first acknowledgement asset is used. A null or empty list shows
                    // no_data_found.
                    val assetName = ackDetails.acknowledgementAsset?.getOrNull(0)?.asset?.name
                    binding.tvAssetName.text =
                        assetName ?: dialog.getString(R.string.no_data_found)
                    binding.tvAssetName.visibility = View.VISIBLE


                    // formContent is placed into a format string together with the domain URL and
                    // loaded with a null base URL.
                    binding.wvAcknowledgementDetails.loadDataWithBaseURL(
                        null, dialog.getString(
                            R.string.acknowledgement_form_url_format,
                            AppDelegate.getInstance().domainUrl, ackDetails.formContent
                        ), "text/html", "UTF-8", null
                    )

                    // The received-on row appears only when a display value exists and is hidden
                    // otherwise.
                    val receivedOnDisplay = ackDetails.receivedOn?.displayValue
                    if (receivedOnDisplay != null) {
                        binding.tvReceivedOn.text = receivedOnDisplay
                        binding.layReceivedOn.visibility = View.VISIBLE
                    } else {
                        binding.layReceivedOn.visibility = View.GONE
                    }
                    // orDefault supplies not_specified for a missing responded-on value or
                    // comment.
                    binding.tvRespondedOn.text = orDefault(
                        ackDetails.respondedOn?.displayValue,
                        dialog.getString(R.string.not_specified)
                    )
                    binding.tvComments.text = orDefault(
                        ackDetails.comments,
                        dialog.getString(R.string.not_specified)
                    )
                    binding.ibDone.visibility = View.GONE
                    // The download button is only made visible here for technicians; for other
                    // users this line leaves it unchanged.
                    if (PermissionHandler.isTechnicianUser()) {
                        binding.ibDownload.visibility = View.VISIBLE
                    }
                } else {
                    // No null check is needed: reaching this branch means acknowledgementForm was
                    // non-null.
                    val ackForm = response.acknowledgementForm

                    val assetName = ackForm.acknowledgementAsset?.getOrNull(0)?.asset?.name
                    binding.tvAssetName.text =
                        assetName ?: dialog.getString(R.string.no_data_found)
                    binding.tvAssetName.visibility = View.VISIBLE
                    //load form content
                    binding.wvAcknowledgementForm.loadDataWithBaseURL(
                        null, dialog.getString(
                            R.string.acknowledgement_form_url_format,
                            AppDelegate.getInstance().domainUrl, ackForm.formContent
                        ), "text/html", "UTF-8", null
                    )

                    //acceptance and denial texts
                    binding.rbAccept.text = ackForm.acceptanceText
                    binding.rbDeny.text = ackForm.denialText

                    //setVisibility to sign pad based on response
                    if (ackForm.displayDigitalSign) {
                        binding.tvSignatureTitle.visibility = View.VISIBLE
                        binding.cvSignaturePreview.visibility = View.VISIBLE
                    } else {
                        binding.tvSignatureTitle.visibility = View.GONE
                        binding.cvSignaturePreview.visibility = View.GONE
                    }

                    //digital sign - mandatory
                    markRequired(binding.tvSignatureTitle, ackForm.digitalSignMandatory)

                    //received_on
                    val visibility =
                        if (binding.rgAcknowledgement.checkedRadioButtonId == R.id.get_later) View.VISIBLE else View.GONE
                    // Visible only when get_later is checked, the same split CheckedChangeListener
                    // applies on later changes.
                    binding.tiRecievedOn.visibility = visibility
                    // The acknowledgement title is always marked required; the signature title is
                    // marked by digitalSignMandatory.
                    markRequired(binding.tvAckTitle, true)
                    // Restores a previously chosen date. Without one, the field keeps its current
                    // text.
                    dialog.viewModel.receivedDate?.time?.let {
                        binding.etReceivedOn.text =
                            PermissionHandler.getTimeFormatter().format(Date(it))
                    }

                    // The array replaces any filters already on the comments field.
                    binding.etComments.filters = arrayOf<InputFilter>(FormatCharFilter(0))

                    // In form mode, done is shown and download hidden, the reverse of read-only
                    // mode.
                    binding.ibDone.visibility = View.VISIBLE
                    binding.ibDownload.visibility = View.GONE

                    // A stored signature path only switches the preview view on; the image itself
                    // is set by the bitmap branch below.
                    val signPath = dialog.viewModel.signaturePath
                    if (signPath != null) {
                        binding.ivSignaturePreview.visibility = View.VISIBLE
                        binding.tvSignatureHint.visibility = View.GONE
                    } else {
                        binding.tvSignatureHint.visibility = View.VISIBLE
                        binding.ivSignaturePreview.visibility = View.GONE
                    }
                }
            }

            1 -> {
                // A null bitmap is ignored; otherwise the hint is hidden and the preview shown and
                // filled.
                val signBitmap: Bitmap? = state as Bitmap?
                if (signBitmap == null) return
                // Each of the three dialog.binding!! reads refers to the current binding and
                // throws if it is null.
                val binding = dialog.binding!!
                binding.tvSignatureHint.visibility = View.GONE
                val binding1 = dialog.binding!!
                binding1.ivSignaturePreview.visibility = View.VISIBLE
                val binding2 = dialog.binding!!
                binding2.ivSignaturePreview.setImageBitmap(signBitmap)
            }

            else -> {
                (state as MessageReporter).report(dialog.requireContext())
            }
        }
    }
}
