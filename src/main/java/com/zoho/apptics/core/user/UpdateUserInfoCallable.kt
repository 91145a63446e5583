/*
 * Inserts the given user through the DAO's insertion adapter in one transaction and returns the
 * new row id. setTransactionSuccessful runs before the return, so endTransaction in finally
 * commits.
 */
package com.zoho.apptics.core.user

import java.util.concurrent.Callable

internal class UpdateUserInfoCallable (private val dao: UserDao_Impl, private val info : AppticsUserInfo) : Callable<Long> {
    override fun call(): Long {
        dao.database.beginTransaction()
        try {
            val insertAndReturnId = dao.insertionAdapter.insertAndReturnId(info)
            dao.database.setTransactionSuccessful()
            return insertAndReturnId
        } finally {
            dao.database.endTransaction()
        }
    }
}
