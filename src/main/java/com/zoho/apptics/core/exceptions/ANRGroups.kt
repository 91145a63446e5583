package com.zoho.apptics.core.exceptions

/**
 * A (device, user) pair that has stored ANRs; ANRs are sent group by group.
 */
data class ANRGroups(
    val deviceRowId: Int,
    val userRowId: Int
) {
    val groupId: Int
        get() = deviceRowId

    val groupIndex: Int
        get() = userRowId
}
