/*
 * Writes the given user's columns over the row with the same rowId through the DAO's update
 * adapter, and commits only if the update returns without throwing.
 */
package com.zoho.apptics.core.user

import java.util.concurrent.Callable

internal class UpdateUserCallable (private val dao: UserDao_Impl, private val info : AppticsUserInfo) : Callable<Unit> {
    override fun call() {
        dao.database.beginTransaction()
        try {
            dao.updateAdapter.handle(info)
            dao.database.setTransactionSuccessful()
        } finally {
            dao.database.endTransaction()
        }
    }
}
