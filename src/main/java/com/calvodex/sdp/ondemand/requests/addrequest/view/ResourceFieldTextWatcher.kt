/*
 * Mirrors one resource field into the view model's resourcesDataMap, storing a null editable as an
 * empty string. It then clears any shown error and tells the activity's resource field notifier
 * which key changed.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData

/**
 * Unlike the other field watchers, this always stores a value, even an empty or untrimmed one, in
 * resourcesDataMap.
 */
class ResourceFieldTextWatcher(
    private val activity: AddRequestActivity,
    private val fieldKey: String,
    private val inputLayout: TextInputLayout,
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        activity.viewModel.resourcesDataMap[fieldKey] =
            AddRequestResourcesData(string = s?.toString() ?: "")

        if (inputLayout.isErrorEnabled) {
            inputLayout.error = null
            inputLayout.isErrorEnabled = false
        }

        // Setting the tag to false before changing the text skips the notification for that one
        // change. Resetting it to true afterwards means every later edit is reported.
        if (inputLayout.editText!!.tag != false) {
            activity.getResourceFieldNotifier().notifyFieldChanged(fieldKey)
        }
        inputLayout.editText!!.tag = true
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // NO IMPLEMENTATION
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // NO IMPLEMENTATION
    }

}
