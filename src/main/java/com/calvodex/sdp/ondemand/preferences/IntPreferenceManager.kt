/*
 * Delegate for Int preferences, defaulting to 0 or the annotation's defaultInt.
 */
package com.calvodex.sdp.ondemand.preferences

import kotlin.reflect.KProperty

class IntPreferenceManager : AnyPreferenceManager<Int>() {

    override fun getDefaultValue(property: KProperty<*>) = property.getDefaultInt()

}
