package com.calvodex.sdp.ondemand.requests.addrequest.adapter

/**
 * Callback class for the ResourceQuantityAdapter
 */

interface MinMaxRangeMessageInterface {
    /**
     * Called with the bound that was crossed so the caller can word the error message.
     */
    fun showMinError(min: Int)
    fun showMaxError(max: Int)
}
