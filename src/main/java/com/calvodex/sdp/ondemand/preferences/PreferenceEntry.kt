/*
 * Names a preference's stored key and default values; runtime retention lets reflection read it.
 */
package com.calvodex.sdp.ondemand.preferences

@Retention(AnnotationRetention.RUNTIME)
annotation class PreferenceEntry(
    val preferenceKey: String,
    val defaultBoolean: Boolean = false,
    val defaultInt: Int = 0,
    val defaultLong: Long = 0L,
    val defaultString: String = ""
)
