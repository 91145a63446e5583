/*
 * Shows each resource of a question as a row with its name and optional cost. When more than one
 * unit may be chosen, the row also gets a quantity editor with decrease and increase buttons.
 * onBindViewHolder gives each row one shared IntRef holding the current quantity, which the click
 * listeners, the text watcher and the focus listener all read and write. Typed values pass through
 * ResourceQtyInputFilter, which reports range errors through showSnackBarMessage. Each accepted
 * change goes to the activity through updateResourceQuantity, with the question tag and resource
 * id.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ResourceQuantityItemBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData.ResourceData
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.toFormattedCost
import java.util.StringJoiner
import kotlin.jvm.internal.Ref

/**
 * maxQuantity is the bound given to the buttons and the input filter; at 1 or less the quantity
 * editor is not set up.
 */
class AddRequestResourcesQuantityAdapter<T : SDPObjectFaFr>(
    private val iResourceQuantityInterface: AddRequestActivity,
    private val questionTag: String,
    private val maxQuantity: Int,
    private val showSnackBarMessage:(message : String) -> Unit
) : ListAdapter<T, AddRequestResourcesQuantityAdapter.ViewHolder>(
    AsyncDifferConfig.Builder(object : DiffUtil.ItemCallback<T>() {
        /**
         * Rows match by id, and an item with the same id is rebound when equals reports a change.
         */
        override fun areItemsTheSame(oldItem: T, newItem: T) =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: T, newItem: T) =
            oldItem == newItem
    }).build()
) {

    // Read once per bind, so changing it affects only rows bound afterwards; it turns the name,
    // the input and both buttons on or off together.
    var enabled = true

    // Keeps the row binding plus the watcher last attached to its quantity input, so a later bind
    // can detach it.
    class ViewHolder(val binding: ResourceQuantityItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        // The quantity watcher of the resource this row was last bound to
        var quantityWatcher: TextWatcher? = null

        companion object {
            const val defaultViewType = 0
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The item is looked up by the holder's current binding position and cast to ResourceData,
        // so any other SDPObjectFaFr subtype in the list throws ClassCastException here.
        getItem(holder.bindingAdapterPosition)?.let { sDPObject ->
            val resourceData = sDPObject as ResourceData
            val binding = holder.binding
            val isEnabled = enabled
            binding.apply {
                val questionTag = questionTag
                val resourcesQuantityInterface = iResourceQuantityInterface
                val toggleQuantity = placeToggleQuantity
                // The tag keeps the resource id, and the view id is its hash, which Kotlin gives
                // as 0 for a null id.
                itemLayout.tag = resourceData.id

                itemLayout.id = resourceData.id.hashCode()
                resourceText.apply {
                    // The currency symbol and formatted cost are added in parentheses after the
                    // name only when cost is non-null.
                    text = StringJoiner("").apply {
                        add(resourceData.name)
                        resourceData.cost?.let {cost ->
                            add(" (${PermissionHandler.getDefaultCurrencySymbol()} ${cost.toDouble().toFormattedCost()})")
                        }
                    }.toString()
                    this.isEnabled = isEnabled
                }
                toggleQuantity.apply {
                    // With maxQuantity of 1 or less, this bind leaves the toggle's visibility,
                    // listeners, filter and watcher untouched.
                    if (maxQuantity > 1) {
                        root.visibility = View.VISIBLE
                        quantityInput.apply {
                            this.isEnabled = isEnabled
                            val decreaseQuantityView = decreaseImage
                            decreaseQuantityView.isEnabled = isEnabled
                            val increaseQuantityView = increaseImage
                            increaseQuantityView.isEnabled = isEnabled
                            // Shared with the listeners so that every one of them sees the latest quantity
                            val qty = Ref.IntRef()
                            qty.element = resourceData.quantity
                            // A recycled row drops the watcher of the resource it showed before,
                            // so the new text is not reported for that resource.
                            removeTextChangedListener(holder.quantityWatcher)
                            // setText runs while no watcher is attached, and the new watcher is
                            // added only afterwards, so showing the stored quantity is never
                            // reported back as a user change.
                            setText(qty.element.toString())
                            // With maxQuantity 5, a quantity of 5 deactivates the decrease view
                            // and a quantity of 1 deactivates the increase view.
                            decreaseQuantityView.isActivated = qty.element != maxQuantity
                            increaseQuantityView.isActivated = qty.element != 1
                            // Each button gets its own QuantityClickListener over the same qty,
                            // binding, tag and resource, with maxQuantity passed in a different
                            // argument position for each.
                            decreaseQuantityView.setOnClickListener(
                                QuantityClickListener(
                                    qty,
                                    maxQuantity,
                                    binding,
                                    resourcesQuantityInterface,
                                    questionTag,
                                    resourceData,
                                    showSnackBarMessage
                                )
                            )
                            increaseQuantityView.setOnClickListener(
                                QuantityClickListener(
                                    qty,
                                    binding,
                                    resourcesQuantityInterface,
                                    questionTag,
                                    resourceData,
                                    maxQuantity,
                                    showSnackBarMessage
                                )
                            )

                            // Setting filters replaces any earlier ones; the callbacks below
                            // format the bound into a string resource and show it as a snackbar.
                            filters = arrayOf<InputFilter>(
                                ResourceQtyInputFilter(maxQuantity, object :
                                    MinMaxRangeMessageInterface {
                                    override fun showMinError(min: Int) {
                                        val message = String.format(binding.root.context.getString(R.string.asset_create_min_validation_message),min)
                                        showSnackBarMessage.invoke(message)
                                    }

                                    override fun showMaxError(max: Int) {
                                        val message = String.format(binding.root.context.getString(
                                            R.string.resource_quantity_max_validation_message),max)
                                        showSnackBarMessage.invoke(message)
                                    }

                                })
                            )

                            holder.quantityWatcher = object : TextWatcher {
                                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                                override fun afterTextChanged(s: Editable?) {
                                    // Empty text is skipped, so clearing the field keeps qty at
                                    // its last value and sends no update; otherwise the text is
                                    // parsed, the flags are refreshed as at bind time, and the
                                    // quantity is reported with the non-null resource id.
                                    if (s.toString().isNotEmpty()) {
                                        qty.element = Integer.parseInt(s.toString())
                                        toggleQuantity.decreaseImage.isActivated =
                                            (qty.element != maxQuantity)
                                        toggleQuantity.increaseImage.isActivated = (qty.element != 1)
                                        resourcesQuantityInterface.updateResourceQuantity(qty.element, questionTag, resourceData.id!!)
                                    }
                                }
                            }
                            addTextChangedListener(holder.quantityWatcher)

                            // The focus listener gets the same shared qty, so it sees values set
                            // by the buttons and the watcher.
                            onFocusChangeListener = QuantityFocusChangeListener(
                                this,
                                qty,
                                resourcesQuantityInterface,
                                questionTag,
                                resourceData
                            )
                        }
                    }
                }
            }
        }
    }

    // Every row uses one layout, and viewType is not consulted.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ResourceQuantityItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
}
