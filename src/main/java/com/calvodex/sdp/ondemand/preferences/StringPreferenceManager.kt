/*
 * Delegate for String preferences, defaulting to empty or the annotation's defaultString.
 */
package com.calvodex.sdp.ondemand.preferences

import kotlin.reflect.KProperty

class StringPreferenceManager : AnyPreferenceManager<String>() {

    override fun getDefaultValue(property: KProperty<*>) = property.getDefaultString()

}
