/*
 * Shows the received-on input for any checked option except sign_now and hides it for sign_now.
 * The id argument is ignored in favour of the group's checked id, and a null group takes the
 * visible branch.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.view.View
import android.widget.RadioGroup
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.LayoutAssetAcknowledgementBinding

class CheckedChangeListener(private val binding: LayoutAssetAcknowledgementBinding) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(sign_group: RadioGroup?, id: Int) {
        if (sign_group?.checkedRadioButtonId == R.id.sign_now) {
            binding.tiRecievedOn.visibility = View.GONE
        } else {
            binding.tiRecievedOn.visibility = View.VISIBLE
        }
    }
}
