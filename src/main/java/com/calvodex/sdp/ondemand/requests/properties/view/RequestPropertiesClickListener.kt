/*
 * Handles clicks on the properties screen's back and edit buttons, choosing the behaviour by
 * action code. For edit, it finds the RequestPropertiesFragment in the activity's container. It
 * then opens either the web-form editor or the native AddRequestActivity through that fragment's
 * activityLauncher, so any result is delivered to the fragment.
 */
package com.calvodex.sdp.ondemand.requests.properties.view

import android.content.Intent
import android.view.View
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.activities.AddRequestWebViewActivity
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity

class RequestPropertiesClickListener(private val activity: RequestPropertiesActivity, private val action: Int = RequestPropertiesActivity.DEFAULT_INDEX) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // Only 0 goes back; any other value opens the editor.
        when (action) {
            RequestPropertiesActivity.DEFAULT_INDEX -> {
                activity.onBackPressedDispatcher.onBackPressed()
            }
            else -> {
                val requestPropertiesFragment: RequestPropertiesFragment? = activity.supportFragmentManager.findFragmentById(
                    activity.binding.fragmentContainer.id) as? RequestPropertiesFragment
                // If the container holds no RequestPropertiesFragment, the click does nothing.
                if (requestPropertiesFragment != null) {
                    val requestDynamicInputsEnabledForUser =
                        AppDelegate.getInstance().requestDynamicFieldValues.renderAddRequestAsWebForm
                    val activityLauncher = requestPropertiesFragment.activityLauncher
                    // An app-wide setting decides between the web-form editor and the native
                    // editor.
                    if (requestDynamicInputsEnabledForUser) {
                        val intent = Intent(
                            requestPropertiesFragment.requireContext(),
                            AddRequestWebViewActivity::class.java
                        )
                        intent.putExtra("request_id", requestPropertiesFragment.viewModel.requestId)
                        activityLauncher.launch(intent)
                    } else {
                        val intent = Intent(requestPropertiesFragment.requireContext(), AddRequestActivity::class.java)
                        // The native editor also gets the template id, which is null when the
                        // request has no template, and action "edit".
                        intent.putExtra("template_id", requestPropertiesFragment.viewModel.requestDetails.template?.id)
                        intent.putExtra("request_id", requestPropertiesFragment.viewModel.requestId)
                        intent.putExtra("action", "edit")
                        activityLauncher.launch(intent)
                    }
                }
            }
        }
    }
}
