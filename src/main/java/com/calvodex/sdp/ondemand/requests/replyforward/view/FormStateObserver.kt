/*
 * Drives the reply/forward form from a NetworkState. On success it swaps the error and loading
 * layouts for the form and action button. It then fills the template name, sender row, subject,
 * description and attachments from the view model, so those values must be loaded before success
 * is posted. On logout it hides the form and shows the error layout with its button wired to a
 * RequestReplyForwardClickListener. No network shows an alert, failure stops loading and shows the
 * message, and other statuses do nothing.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.view

import android.text.Html

import androidx.core.view.isVisible

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.requests.replyforward.model.RequestAction

class FormStateObserver(private val activity: RequestReplyForwardActivity) :
    Function1<NetworkState?, Unit> {
    override fun invoke(state: NetworkState?) {
        when (state?.status) {
            Status.SUCCESS -> {
                activity.hideProgressDialog()

                activity.binding.errorLayout.root.isVisible = false
                activity.binding.loadingLayout.root.isVisible = false
                activity.binding.replyForwardFormLayout.isVisible = true
                activity.binding.fabAction.show()

                val selectedTemplate = activity.viewModel.selectedTemplate
                activity.binding.templateName.text = selectedTemplate?.name
                val from = activity.viewModel.from
                // The sender row is shown only when a sender name exists. An email without a name
                // hides the row.
                if (from?.senderName != null) {
                    // Name N with email E gives "N<E>" with no space between them, and name N
                    // alone gives "N".
                    val fromInfo = buildString {
                        append(from.senderName)
                        if (from.senderEmailId != null) {
                            append("<")
                            append(from.senderEmailId)
                            append(">")
                        }
                    }

                    activity.binding.fromAddress.text = fromInfo
                    activity.binding.layoutActionFrom.isVisible = true
                    activity.binding.dividerActionFrom.isVisible = true

                } else {
                    activity.binding.layoutActionFrom.isVisible = false
                    activity.binding.dividerActionFrom.isVisible = false
                }

                activity.binding.etActionSubject.setText(activity.viewModel.subject)
                // The description holds HTML. Html.fromHtml turns it into styled text, so the tags
                // are not shown literally.
                activity.binding.etActionDescription.setText(
                    Html.fromHtml(
                        activity.viewModel.description,
                        Html.FROM_HTML_MODE_LEGACY
                    )
                )
                val attachments = activity.viewModel.attachments
                activity.attachmentsAdapter.replaceAttachments(attachments)
                // Only the resend action restores the public flag, and a null isPublic leaves the
                // box unchecked.
                if (activity.requestAction == RequestAction.RESEND) {
                    activity.binding.publicCheckBox.setChecked(activity.viewModel.isPublic ?: false)
                }



            }
            // Unlike the other branches, this one neither hides the progress dialog nor changes
            // the form's visibility.
            Status.NO_NETWORK -> {
                activity.binding.errorLayout.root.isVisible = false
                val title = activity.getString(R.string.common_failure)
                val message = activity.getString(R.string.customer_portal_network_disconnected)
                activity.showAlert(title, message)

            }
            Status.LOGOUT -> {
                activity.hideProgressDialog()
                activity.binding.replyForwardFormLayout.isVisible = false
                activity.binding.fabAction.isVisible = false
                activity.binding.errorLayout.root.isVisible = true
                activity.binding.errorLayout.retryOrLogoutButton.isVisible = true
                activity.binding.errorLayout.message.text = state?.message
                // setOnClickListener replaces any earlier listener, so repeated logout states do
                // not stack handlers.
                activity.binding.errorLayout.retryOrLogoutButton.setOnClickListener(
                    RequestReplyForwardClickListener(
                        activity,
                        2
                    )
                )
            }
            Status.FAILED -> {
                activity.stopLoading()
                activity.hideProgressDialog()
                activity.showErrorMessage(state?.message, true)
            }
            else -> {}
        }
    }
}
