package com.zoho.apptics.core.exceptions

/**
 * A (device, user) pair that has stored crashes or non-fatals; exceptions are sent group by group.
 */
data class ExceptionGroups(
    val deviceRowId: Int,
    val userRowId: Int
) {
    val exceptionGroupId: Int
        get() = deviceRowId

    val exceptionSubGroupId: Int
        get() = userRowId
}
