@file:JvmName("JsonExtensions")

package com.calvodex.sdp.ondemand.utils

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

/*
 * Null-safe readers for Gson trees (meta-info, history diffs, raw responses). A member that is
 * missing, JSON null, or of another shape than asked for reads as null, never as an exception.
 */

private fun JsonElement?.memberOrNull(key: String): JsonElement? {
    if (this == null || !this.isJsonObject) return null
    val member = this.asJsonObject.get(key) ?: return null
    return if (member.isJsonNull) null else member
}

private fun JsonElement?.primitiveString(): String? {
    if (this == null || this.isJsonNull) return null
    return if (this.isJsonPrimitive) this.asString else this.toString()
}

fun JsonElement.getStringOrNull(key: String): String? = memberOrNull(key)?.takeIf { it.isJsonPrimitive }?.asString

fun JsonElement.getJsonStringOrNull(key: String): String? = getStringOrNull(key)

fun JsonElement.getJsonString(key: String): String? = getStringOrNull(key)

@JvmName("getJsonStringOf")
fun getJsonString(element: JsonElement?, key: String): String? = element?.getStringOrNull(key)

fun JsonElement.getStringValue(key: String): String? = getStringOrNull(key)

/**
 * Reads [key] from [source], which is either a Gson tree or a model object (serialised with Gson
 * first, so a response-status object can be read by its JSON names).
 */
@JvmName("getStringValueOf")
fun getStringValue(source: Any?, key: String): String? = source.toJsonObjectOrNull()?.getStringOrNull(key)

fun JsonElement.getStringField(key: String): String? = getStringOrNull(key)

@JvmName("getStringFieldOf")
fun getStringField(element: JsonElement?, key: String): String? = element?.getStringOrNull(key)

fun JsonElement.getString(key: String): String? = getStringOrNull(key)

fun JsonElement.optString(key: String): String? = getStringOrNull(key)

fun JsonElement.getBooleanField(key: String): Boolean? =
    memberOrNull(key)?.takeIf { it.isJsonPrimitive }?.let {
        val primitive = it.asJsonPrimitive
        if (primitive.isBoolean) primitive.asBoolean else primitive.asString.toBooleanStrictOrNull()
    }

fun JsonElement.getJsonObjectOrNull(key: String): JsonObject? = memberOrNull(key)?.takeIf { it.isJsonObject }?.asJsonObject

fun JsonElement.getJsonObject(key: String): JsonObject? = getJsonObjectOrNull(key)

@JvmName("getJsonObjectOf")
fun getJsonObject(element: JsonElement?, key: String): JsonObject? = element?.getJsonObjectOrNull(key)

fun JsonElement.getObjectOrNull(key: String): JsonObject? = getJsonObjectOrNull(key)

fun JsonElement.getObjectField(key: String): JsonObject? = getJsonObjectOrNull(key)

@JvmName("getObjectFieldOf")
fun getObjectField(element: JsonElement?, key: String): JsonObject? = element?.getJsonObjectOrNull(key)

fun JsonElement.optJsonObject(key: String): JsonObject? = getJsonObjectOrNull(key)

fun JsonElement.getJsonElementOrNull(key: String): JsonElement? = memberOrNull(key)

@JvmName("getJsonElementOrNullOf")
fun getJsonElementOrNull(element: JsonElement?, key: String): JsonElement? = element.memberOrNull(key)

fun JsonElement.getJsonElement(key: String): JsonElement? = memberOrNull(key)

@JvmName("getJsonElementOf")
fun getJsonElement(element: JsonElement?, key: String): JsonElement? = element.memberOrNull(key)

fun JsonElement.getElementOrNull(key: String): JsonElement? = memberOrNull(key)

fun JsonElement.getMember(key: String): JsonElement? = memberOrNull(key)

fun JsonElement.getJsonProperty(key: String): JsonElement? = memberOrNull(key)

/** The member [key] as JSON text (for a later typed parse), or null when it is missing. */
fun JsonElement.getJsonValue(key: String): String? = memberOrNull(key)?.toString()

/** A deep copy of this element as an object, or null when it is no object. */
fun JsonElement.copyObject(): JsonObject? = if (isJsonObject) asJsonObject.deepCopy() else null

fun JsonElement.toJsonObject(): JsonObject? = if (isJsonObject) asJsonObject else null

fun JsonElement.asObjectOrNull(): JsonObject? = if (isJsonObject) asJsonObject else null

fun JsonElement.asJsonObjectOrNull(): JsonObject? = if (isJsonObject) asJsonObject else null

fun JsonElement.asStringOrNull(): String? = if (isJsonPrimitive) asString else null

/** A primitive as its plain text, any other element as its JSON text; JSON null gives null. */
fun JsonElement?.toStringOrNull(): String? = primitiveString()

/** Same as [toStringOrNull]; used for history diff values. */
fun JsonElement?.jsonToString(): String? = primitiveString()

/**
 * The text a history entry shows for a value: a primitive as it is, an object by its
 * display_value, then its name, then its value; JSON null gives null.
 */
fun JsonElement.toDisplayString(): String? = when {
    isJsonNull -> null
    isJsonPrimitive -> asString
    isJsonObject -> getStringOrNull("display_value") ?: getStringOrNull("name") ?: getStringOrNull("value")
    isJsonArray -> asJsonArray.mapNotNull { it.toDisplayString() }.joinToString()
    else -> toString()
}

/** This value as a JSON object: a Gson tree as it is, a model object through Gson; else null. */
fun Any?.toJsonObjectOrNull(): JsonObject? {
    val element: JsonElement = when (this) {
        null -> JsonNull.INSTANCE
        is JsonElement -> this
        is String -> return null
        else -> Gson().toJsonTree(this)
    }
    return if (element.isJsonObject) element.asJsonObject else null
}
