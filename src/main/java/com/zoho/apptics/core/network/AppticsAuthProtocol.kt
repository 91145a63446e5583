package com.zoho.apptics.core.network

internal interface AppticsAuthProtocol {
    /**
     * Runs the block with four untyped values and returns its result.
     */
    suspend fun <T> sendAuthRequest(deviceId:Int,moduleId:Int, block:suspend (Any?, Any?, Any?, Any?)-> T):T
    suspend fun <T> sendAuthRequestWithContinuation(deviceId: Int,moduleId: Int,block: suspend (Any?, Any?, Any?, Any?) -> T):T
}
