/*
 * Callbacks that downtime rows use to report taps and show messages.
 */
package com.calvodex.sdp.ondemand.change.detail.stages

import com.calvodex.sdp.ondemand.change.model.ChangeDownTimeUiModel

interface OnChangeDownTimeClickListener {
    fun onDownTimeClick(changeDownTimeUiModel: ChangeDownTimeUiModel)
    fun showMessage(message: String)
}
