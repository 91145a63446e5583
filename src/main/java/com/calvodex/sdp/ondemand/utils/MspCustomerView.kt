/*
 * A RelativeLayout that inflates view_msp_customer into itself and shows one customer: its name, a
 * mark shown only for a deleted customer, and an unread count. bindCustomer fills the id, name and
 * inactive flag from a customer and updates the views. The save and restore overrides carry those
 * three fields across recreation in a Bundle, while enabled and visibility changes are passed on
 * to the inner layout.
 */
package com.calvodex.sdp.ondemand.utils

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.core.os.bundleOf
import com.google.android.material.textview.MaterialTextView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.msp.CustomersListResponse

class MspCustomerView(context: Context, attributeSet: AttributeSet?):
    RelativeLayout(context, attributeSet, 0) {

    /**
     * Read by isDifferentCustomer; it stays null until the view is bound or restored.
     */
    var customerId: String? = null
    @JvmField
    var customerName: String? = null
    private var customerInactive: Boolean = false
    private val contentLayout: RelativeLayout?
    private val nameText: MaterialTextView?
    private val iconView: ImageView?
    private val countText: MaterialTextView?

    init {
        // Passing true attaches the inflated layout to this view; findViewById yields null for an
        // absent id, hence the nullable fields.
        val view = LayoutInflater.from(context).inflate(R.layout.view_msp_customer, this, true)
        contentLayout = view.findViewById(R.id.mspCustomerLayout)
        nameText = view.findViewById(R.id.mspCustomerLabelTextView)
        iconView = view.findViewById(R.id.mspCustomerLabelViewIcon)
        countText = view.findViewById(R.id.mspCustomerNotificationCount)
    }

    fun isDifferentCustomer(customerId: String?): Boolean {
        if (customerId == null) {
            return false
        }
        // True only when both ids are known and differ: stored "a" and passed "b" gives true,
        // while a null on either side gives false.
        return this.customerId != null && this.customerId != customerId
    }

    fun bindCustomer(customer: CustomersListResponse.Customer?) {
        this.customerId = customer?.id
        this.customerName = customer?.name
        // A customer counts as inactive when deletedTime is set; a null customer clears all three
        // fields and counts as active.
        this.customerInactive = customer?.deletedTime != null
        nameText?.text = customer?.name
        iconView?.visibility = if (!customerInactive) View.GONE else View.VISIBLE
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // The parent state is nested under super_state; only the fields come back here, and
            // the text and icon views are left untouched.
            super.onRestoreInstanceState(state.getParcelable("super_state"))
            customerId = state.getString("msp_customer_id")
            customerName = state.getString("msp_customer_name")
            customerInactive = state.getBoolean("msp_customer_inactive")
            return
        }
        super.onRestoreInstanceState(state)
    }

    override fun onSaveInstanceState(): Parcelable? {
        return bundleOf(
            "msp_customer_id" to customerId,
            "msp_customer_name" to customerName,
            "msp_customer_inactive" to customerInactive,
            "super_state" to super.onSaveInstanceState(),
        )
    }

    fun setDrawableRight(@DrawableRes redId: Int) {
        nameText?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, redId, 0)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        contentLayout?.isEnabled = enabled
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        contentLayout?.visibility = visibility
    }

    companion object

    fun setCustomerName(name: String?) {
        this.customerName = name
        nameText?.text = name
    }

    /**
     * The unread count beside the customer; zero hides it.
     */
    fun setNotificationCount(count: Int) {
        // Counts above 9 read "9+", so 12 shows "9+"; negative counts are hidden like zero.
        countText?.text = if (count > 9) "9+" else count.toString()
        countText?.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    /**
     * Setting this changes only the flag; the deleted mark keeps its visibility until bindCustomer
     * runs again.
     */
    var isInActive: Boolean
        get() = customerInactive
        set(value) {
            customerInactive = value
        }

    val customerNameTextView: MaterialTextView?
        get() = nameText

    val deletedMarkImageView: ImageView?
        get() = iconView
}
