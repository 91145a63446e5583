/*
 * Trims stored non-fatals in one guarded database call, first by age and then by count.
 */
package com.zoho.apptics.core.exceptions

import com.zoho.apptics.core.safeDbCall

internal suspend fun ExceptionManagerImpl.rotateNonFatals(){
    appticsDB.safeDbCall { database ->
        val nonFatals = database.nonFatalDao().deleteOlderThan(createdAt)
        if(nonFatals.size >= maxNonFatalCount){
            // For example, with 12 returned and a limit of 10, the first 2 are deleted; at exactly
            // 10, the sublist is empty.
            val nonFatalsToDelete = nonFatals.subList(0, nonFatals.size - maxNonFatalCount)
            database.nonFatalDao().deleteNonFatals(nonFatalsToDelete)
        }
    }
}
