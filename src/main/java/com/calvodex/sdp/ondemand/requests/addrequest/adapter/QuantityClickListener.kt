/*
 * Steps a resource quantity up or down between 1 and a maximum. The first constructor makes an
 * increment listener and the second, with maxQuantity moved later in the parameters, a decrement
 * listener. Both share the caller's Ref.IntRef, so a paired plus and minus change one counter. A
 * change is written to the quantity field, reported to the activity with key and resource id, and
 * reflected in the two images' activated state. A step past either bound leaves the counter alone
 * and sends a formatted error to callback.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ResourceQuantityItemBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestCallback
import kotlin.jvm.internal.Ref

class QuantityClickListener : View.OnClickListener {

    /**
     * Set only by which constructor was used: 0 increments, 1 decrements.
     */
    private val kind: Int

    /**
     * A shared mutable box, so the value survives between clicks and is seen by every listener
     * holding the same reference.
     */
    private var count: Ref.IntRef
    private var maxQuantity: Int = 0
    private lateinit var binding: ResourceQuantityItemBinding
    private lateinit var resource: AddRequestResourcesData.ResourceData
    private var key: String = ""
    private lateinit var activity: AddRequestActivity
    private lateinit var callback: (String) -> Unit

    constructor(
        count: Ref.IntRef,
        maxQuantity: Int,
        binding: ResourceQuantityItemBinding,
        activity: AddRequestActivity,
        key: String,
        resource: AddRequestResourcesData.ResourceData,
        callback: (String) -> Unit
    ) {
        this.kind = 0
        this.count = count
        this.maxQuantity = maxQuantity
        this.binding = binding
        this.activity = activity
        this.key = key
        this.resource = resource
        this.callback = callback
    }

    /**
     * Differs from the increment constructor only in parameter order, which is what picks kind 1.
     */
    constructor(
        count: Ref.IntRef,
        binding: ResourceQuantityItemBinding,
        activity: AddRequestActivity,
        key: String,
        resource: AddRequestResourcesData.ResourceData,
        maxQuantity: Int,
        callback: (String) -> Unit
    ) {
        this.kind = 1
        this.count = count
        this.binding = binding
        this.activity = activity
        this.key = key
        this.resource = resource
        this.maxQuantity = maxQuantity
        this.callback = callback
    }

    override fun onClick(v: View?) {
        val count = count
        val maxQuantity = maxQuantity
        val resource = resource
        val binding = binding
        val key = key
        val activity = activity
        val callback = callback
        when (kind) {
            0 -> {
                // The maximum is inclusive: with a maximum of 5, a count of 4 becomes 5, and a
                // click at 5 reports the excess message.
                if (count.element < maxQuantity) {
                    count.element += 1
                    binding.placeToggleQuantity.quantityInput.setText(count.element.toString())
                    // Throws NullPointerException if the resource has no id.
                    activity.updateResourceQuantity(count.element, key, resource.id!!)
                    // Traced with a maximum of 5: reaching 5 leaves decreaseImage not activated
                    // and increaseImage activated, and a count of 1 gives the reverse.
                    val canReduceQuantity = count.element != maxQuantity

                    binding.placeToggleQuantity.decreaseImage.isActivated = canReduceQuantity
                    binding.placeToggleQuantity.increaseImage.isActivated = count.element != 1
                } else {
                    val message = binding.root.context.getString(R.string.quantity_excess)
                    // The message resource is formatted with maxQuantity as its only argument.
                    val formattedMessage = String.format(
                        message,
                        maxQuantity
                    )
                    callback.invoke(formattedMessage)
                }
            }
            else -> {
                // The floor is 1: a count of 2 becomes 1, and a click at 1 reports the minimum
                // error with 1 as the format argument.
                if (count.element > 1) {
                    count.element -= 1
                    binding.placeToggleQuantity.quantityInput.setText(count.element.toString())
                    activity.updateResourceQuantity(count.element, key, resource.id!!)
                    val canReduceQuantity =
                        count.element != maxQuantity
                    binding.placeToggleQuantity.decreaseImage.isActivated = canReduceQuantity
                    binding.placeToggleQuantity.increaseImage.isActivated = count.element != 1
                } else {
                    val message =
                        binding.root.context.getString(R.string.add_request_min_one_quantity_error)
                    callback.invoke(String.format(message, 1))
                }
            }
        }
    }
}
