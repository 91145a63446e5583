/*
 * Inserts one AppticsDeviceInfo through the DAO's insertion adapter inside a transaction and
 * returns the new rowid. If the insert throws, endTransaction rolls it back.
 */
package com.zoho.apptics.core.device

import java.util.concurrent.Callable

class InsertDeviceCallable(
    private val daoImpl: DeviceDao_Impl,
    private val info: AppticsDeviceInfo
) : Callable<Long> {
    override fun call(): Long {
        val database = daoImpl.database
        database.beginTransaction()
        return try {
            val insertedId = daoImpl.insertionAdapter.insertAndReturnId(info)
            database.setTransactionSuccessful()
            insertedId
        } finally {
            database.endTransaction()
        }
    }
}
