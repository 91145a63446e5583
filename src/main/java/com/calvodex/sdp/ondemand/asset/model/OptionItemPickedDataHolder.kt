package com.calvodex.sdp.ondemand.asset.model

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

data class OptionItemPickedDataHolder(
    override val id: String?,
    override val name: String
): SDPObjectFaFr {
    /**
     * EMPTY is built once, when the companion is first touched, so its name comes from the string
     * resource at that time and requires AppDelegate to exist.
     */
    companion object {
        // Entry without an id, named by a string resource
        val EMPTY = OptionItemPickedDataHolder(
            null,
            AppDelegate.getInstance().getString(R.string.select)
        )

        /**
         * A picked option: key is its id, displayValue the name shown for it.
         */
        fun of(key: String?, displayValue: String): OptionItemPickedDataHolder =
            OptionItemPickedDataHolder(key, displayValue)
    }
}
