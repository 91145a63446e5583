/*
 * Drives the add-worklog form from the network state of its load. RUNNING shows the loading layout
 * and hides the form, the actions and the save button. SUCCESS reverses that, attaches the charge
 * watchers, and sets the currency hints, helper texts and checkbox visibility from the activity.
 * FAILED fills the empty-message layout and shows the error, and LOGOUT finishes the activity with
 * the message. A null state or any other status changes nothing.
 */
package com.calvodex.sdp.ondemand.requests.worklog.view

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SDPUtil

internal class WorklogFormObserver(private val receiver: AddWorklogActivity) : (NetworkState?) -> Unit {
    override fun invoke(state: NetworkState?) {
        val b = receiver.binding
        when (state?.status) {
            Status.RUNNING -> {
                b.layoutLoading.root.visibility = View.VISIBLE
                b.layoutForm.visibility = View.GONE
                b.layoutActions.visibility = View.GONE
                b.fabSave.hide()
            }
            Status.SUCCESS -> {
                b.layoutActions.visibility = View.VISIBLE
                b.fabSave.show()
                b.layoutLoading.root.visibility = View.GONE
                b.layoutForm.visibility = View.VISIBLE
                
                receiver.updateCurrencyHints()
                
                if (PermissionHandler.isTechnicianCostPerHourAllowed()) {
                    b.etTechnicianCharge.addTextChangedListener(receiver.techChargeWatcher)
                }
                b.etOtherCharge.addTextChangedListener(receiver.otherChargeWatcher)
                b.etExchangeRate.apply {
                    addTextChangedListener(receiver.exchangeRateWatcher)
                    // The field is editable only when the selected currency is not the base
                    // currency, and the exchange-rate hint below follows the same rule.
                    isEnabled = !receiver.isBaseCurrency()
                }
                
                // A null helper text clears any hint left over from an earlier state.
                val hintRateText = if (receiver.isBaseCurrency()) null else with(SDPUtil) { receiver.getString(R.string.worklog_exchange_rate_hint).toSpanned() }
                b.tilExchangeRate.setHelperText(hintRateText)
                
                // Example: a costPerHour of "25" gives getCurrencyHelperText(25.0).
                val tcHelper = if (PermissionHandler.isTechnicianCostPerHourAllowed() && !receiver.isBaseCurrency()) {
                    // With no owner, or a cost per hour that is missing or not a number, the
                    // helper text is built from a rate of 0.0.
                    val tcRate = receiver.viewModel.owner?.costPerHour?.toDoubleOrNull() ?: 0.0
                    receiver.getCurrencyHelperText(tcRate)
                } else null
                b.tilTechnicianCharge.setHelperText(tcHelper)

                // The start drawable marks the base currency, where 0 means no drawable; the end
                // drawable is always the drop-down arrow.
                b.tvCurrency.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    if (receiver.isBaseCurrency()) R.drawable.ic_base_currency else 0,
                    0, R.drawable.arrow_drop_down, 0
                )
                // The visibility follows the activity's showFirstResponse flag;
                // WorklogSaveObserver reads this checkbox's checked state after a successful save.
                b.cbMarkAsFirstResponse.visibility = if (receiver.showFirstResponse) View.VISIBLE else View.GONE
            }
            Status.FAILED -> {
                // A FAILED status implies a non-null state, so the !! holds here; both the message
                // and the image come from that state.
                b.layoutEmptyMessage.message.text = state!!.message
                b.layoutEmptyMessage.icon.setImageResource(state.imageRes)
                receiver.showError(state.message, true)
            }
            Status.LOGOUT -> {
                receiver.finishWithMessage(state!!.message, 0)
                receiver.finish()
            }
            else -> {}
        }
    }
}
