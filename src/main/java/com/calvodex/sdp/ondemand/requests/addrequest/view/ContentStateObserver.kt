/*
 * Drives the add-request screen's main layout from the template-loading state, read through the
 * activity's binding and view model. RUNNING shows only the loading layout. SUCCESS fills the
 * template fields and reveals the form and submit button. Every other status shows the
 * empty-message layout with the state's text and icon. In both the SUCCESS and the other branches,
 * the template label is disabled whenever "template" is among the view model's read-only fields.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status

internal class ContentStateObserver(
    private val receiver: AddRequestActivity
) : (NetworkState?) -> Unit {
    override fun invoke(networkState: NetworkState?) {
        val binding = receiver.binding
        // Returns before touching any view when the state or its status is null, so the layout
        // keeps whatever visibility it had.
        val status = networkState?.status ?: return
        receiver.run {
            when (status) {
                Status.RUNNING -> {
                    binding.run {
                        layoutLoading.root.visibility = View.VISIBLE
                        nestedSv.visibility = View.GONE
                        fabSubmit.visibility = View.GONE
                        layoutEmptyMessage.root.visibility = View.GONE
                        tvTemplateName.visibility = View.GONE
                    }
                }
                Status.SUCCESS -> {
                    binding.run {
                        fabSubmit.visibility = View.VISIBLE
                        populateTemplateFields()
                        layoutLoading.root.visibility = View.GONE
                        nestedSv.visibility = View.VISIBLE
                        layoutEmptyMessage.root.visibility = View.GONE
                        tvTemplateName.visibility = View.VISIBLE
                        receiver.binding.tvTemplateName.text = viewModel.template?.name
                        tvTemplateName.isEnabled = !viewModel.readOnlyFields.contains("template")
                    }
                }
                else -> {
                    binding.run {
                        layoutLoading.root.visibility = View.GONE
                        nestedSv.visibility = View.GONE
                        fabSubmit.visibility = View.GONE
                        layoutEmptyMessage.root.visibility = View.VISIBLE
                        layoutEmptyMessage.message.text = networkState.message
                        layoutEmptyMessage.icon.setImageResource(networkState.imageRes)
                        tvTemplateName.text = viewModel.template?.name
                        tvTemplateName.isEnabled = !viewModel.readOnlyFields.contains("template")
                        // On failure the label is hidden when the template name is null or empty,
                        // while the success branch always shows it.
                        tvTemplateName.visibility =
                            if (viewModel.template?.name.isNullOrEmpty()) View.GONE else View.VISIBLE
                        // LOGOUT falls into this failure branch, so the error layout is already
                        // set up before logout is handled.
                        if (networkState.status == Status.LOGOUT) {
                            handleLogout(networkState.message, true)
                        }
                    }
                }
            }
        }
    }
}
