/*
 * Runs one device sync at a time under the manager's syncLock mutex, so concurrent callers wait
 * their turn. If the first attempt reports SESSION_TOKEN_EXPIRED, it runs exactly one more attempt
 * with forceRefresh set, and that attempt's response is returned whatever it is.
 */
package com.zoho.apptics.core.device

import com.zoho.apptics.core.network.AppticsResponse
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class AppticsDeviceManagerImplSyncDeviceWithRetry(val manager: AppticsDeviceManagerImpl) {

    suspend operator fun invoke(): AppticsResponse {
        return manager.syncLock.withLock {
            // No collected device data means failure without any sync attempt.
            val deviceWithToken = manager.collectDeviceData() ?: return@withLock AppticsResponse.createFailureResponse()
            val response = withContext(manager.dispatcher) {
                // The device id is passed as the attempt number.
                AppticsDeviceManagerImplSyncDevice(manager, false, deviceWithToken.deviceId)()
            }
            if (response.statusCode == AppticsResponse.StatusCodes.SESSION_TOKEN_EXPIRED){
                withContext(manager.dispatcher){
                    AppticsDeviceManagerImplSyncDevice(manager, true, 0)()
                }
            } else{
                response
            }
        }
    }
}
