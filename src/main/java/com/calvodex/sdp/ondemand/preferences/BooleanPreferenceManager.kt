/*
 * Delegate for Boolean preferences, defaulting to false or the annotation's defaultBoolean.
 */
package com.calvodex.sdp.ondemand.preferences

import kotlin.reflect.KProperty

class BooleanPreferenceManager : AnyPreferenceManager<Boolean>() {

    override fun getDefaultValue(property: KProperty<*>) = property.getDefaultBoolean()

}
