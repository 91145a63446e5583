/*
 * Delegate for Long preferences, defaulting to 0 or the annotation's defaultLong.
 */
package com.calvodex.sdp.ondemand.preferences

import kotlin.reflect.KProperty

class LongPreferenceManager : AnyPreferenceManager<Long>() {

    override fun getDefaultValue(property: KProperty<*>) = property.getDefaultLong()

}
