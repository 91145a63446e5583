package com.calvodex.sdp.ondemand.asset.adapter

/**
 * Has no members yet; the adapter calls the fragment directly instead.
 */
interface RFIDItemInteraction {
}
