/*
 * Names four acknowledgment states; ALL_ACKNOWLEDGMENTS sits beside three specific ones.
 */
package com.calvodex.sdp.ondemand.asset.model

enum class AcknowledgmentStatus {
    ALL_ACKNOWLEDGMENTS, ACKNOWLEDGMENT_PENDING, ASSET_RECEIVED, ASSET_NOT_RECEIVED
}
