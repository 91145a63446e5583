/*
 * Acts as a property delegate that keeps each value as a JSON string in the owning
 * BasePreference's file, encrypting the key and value when that preference asks. The key is the
 * property's name, or its PreferenceEntry's preferenceKey, and subclasses supply the defaults.
 * Reads go through a per-key cache, so the file is read once per key until resetCache.
 */
package com.calvodex.sdp.ondemand.preferences

import com.google.gson.Gson
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.javaType

abstract class AnyPreferenceManager<T> : ReadWriteProperty<BasePreference, T> {
    private val cache = hashMapOf<String, T>()

    private val gson = Gson()

    private fun getPreferenceKey(property: KProperty<*>) = if (property.annotations.isEmpty()) {
        property.name
    } else {
        property.annotations.getPreferenceEntry().preferenceKey
    }

    override fun getValue(thisRef: BasePreference, property: KProperty<*>): T {
        val preferenceKey = getPreferenceKey(property)
        return if (cache.containsKey(preferenceKey)) {
            cache[preferenceKey]!!
        } else {
            // A missing entry returns the default, which is cached too, so later reads return it
            // without touching the file.
            val defaultValue = getDefaultValue(property)
            getValueFromJson(thisRef, property, defaultValue).also {
                cache[preferenceKey] = it
            }
        }
    }

    abstract fun getDefaultValue(property: KProperty<*>): T

    override fun setValue(thisRef: BasePreference, property: KProperty<*>, value: T) {
        val preferenceKey = getPreferenceKey(property)
        cache[preferenceKey] = value
        setValueAsJson(thisRef, property, value)
    }

    private fun getValueFromJson(thisRef: BasePreference, property: KProperty<*>, defaultValue: T): T {
        val preferenceKey = getPreferenceKey(property)
        val keyToRetrieve = if (thisRef.shouldEncryptKey) thisRef.encryptKey(preferenceKey) else preferenceKey

        val json = thisRef.prefs.value.getString(keyToRetrieve, null) ?: return defaultValue

        val finalJson = if (thisRef.shouldEncryptValue) {
            thisRef.decryptValue(json, associatedData = thisRef.preferenceFileName)
        } else {
            json
        }

        // Gson parses with the property's declared type: a stored "5" read for an Int property
        // gives 5.
        return gson.fromJson(finalJson, property.returnType.javaType)
    }

    private fun setValueAsJson(thisRef: BasePreference, property: KProperty<*>, value: T) {
        // Values are stored in JSON form: the String abc becomes "abc" with its quotes, and true
        // stays true.
        var json = gson.toJson(value)

        var preferenceKey = getPreferenceKey(property)

        if (thisRef.shouldEncryptKey) {
            preferenceKey = thisRef.encryptKey(preferenceKey)
        }

        if (thisRef.shouldEncryptValue) {
            json = thisRef.encryptValue(json, associatedData = thisRef.preferenceFileName)
        }

        // apply() writes in the background; the cache already holds the new value, so reads
        // through this manager see it at once.
        thisRef.prefs.value.edit()
            .putString(preferenceKey, json)
            .apply()
    }

    fun resetCache() {
        cache.clear()
    }

}

/**
 * Falls back to false when the property has no annotation; if it has any, the first must be a
 * PreferenceEntry or the cast fails.
 */
internal fun <R> KProperty<R>.getDefaultBoolean(): Boolean = if (annotations.isEmpty()) {
    false
} else {
    annotations.getPreferenceEntry().defaultBoolean
}

internal fun <R> KProperty<R>.getDefaultInt(): Int = if (annotations.isEmpty()) {
    0
} else {
    annotations.getPreferenceEntry().defaultInt
}

internal fun <R> KProperty<R>.getDefaultLong(): Long = if (annotations.isEmpty()) {
    0L
} else {
    annotations.getPreferenceEntry().defaultLong
}

fun <R> KProperty<R>.getDefaultString(): String = if (annotations.isEmpty()) {
    ""
} else {
    annotations.getPreferenceEntry().defaultString
}

// The first annotation of a preference property is expected to be its PreferenceEntry
internal fun <R> List<R>.getPreferenceEntry(): PreferenceEntry = get(0) as PreferenceEntry
