/*
 * When the quantity field loses focus while empty or below 1, resets the shared counter and the
 * field to 1 and reports 1 to the activity.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter

import android.view.View
import android.widget.EditText
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import kotlin.jvm.internal.Ref

class QuantityFocusChangeListener(
    private val quantityInput: EditText,
    private val quantity: Ref.IntRef,
    private val activity: AddRequestActivity,
    private val key: String,
    private val resource: AddRequestResourcesData.ResourceData
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // A non-numeric or out-of-range Int text makes toInt throw NumberFormatException; a valid
        // value of 1 or more is left as is and not written anywhere.
        if (!hasFocus && (quantityInput.text.isEmpty() || quantityInput.text.toString()
                .toInt() < 1)
        ) {
            quantity.element = 1
            quantityInput.setText(quantity.element.toString())
            activity.updateResourceQuantity(
                quantity.element,
                key,
                resource.id!!
            )
        }
    }
}
