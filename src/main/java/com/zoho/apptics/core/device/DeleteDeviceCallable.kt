/*
 * Passes one AppticsDeviceInfo to the DAO's deletionOrUpdateAdapter inside a transaction. The work
 * commits only if handle returns normally, because endTransaction without setTransactionSuccessful
 * rolls back.
 */
package com.zoho.apptics.core.device

import java.util.concurrent.Callable

class DeleteDeviceCallable(
    private val daoImpl: DeviceDao_Impl,
    private val info: AppticsDeviceInfo
) : Callable<Unit> {
    override fun call() {
        val database = daoImpl.database
        database.beginTransaction()
        try {
            daoImpl.deletionOrUpdateAdapter.handle(info)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
