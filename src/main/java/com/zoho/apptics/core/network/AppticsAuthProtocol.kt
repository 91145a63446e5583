package com.zoho.apptics.core.network

import com.zoho.apptics.core.device.AppticsDeviceInfo
import com.zoho.apptics.core.user.AppticsUserInfo

/**
 * Runs a request block with the network, the bearer token and the device (and user, null for
 * none) of the given rows; a missing prerequisite gives a failure response.
 */
internal interface AppticsAuthProtocol {
    suspend fun sendAuthRequest(deviceRowId: Int, userRowId: Int, block: suspend (AppticsNetwork, String, AppticsDeviceInfo, AppticsUserInfo?) -> AppticsResponse): AppticsResponse
    suspend fun sendAuthRequestWithContinuation(deviceRowId: Int, userRowId: Int, block: suspend (AppticsNetwork, String, AppticsDeviceInfo, AppticsUserInfo?) -> AppticsResponse): AppticsResponse
}
