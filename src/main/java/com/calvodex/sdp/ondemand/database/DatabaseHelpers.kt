package com.calvodex.sdp.ondemand.database

import android.content.Context
import androidx.annotation.StringRes
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Gson helpers shared by the Room converters and the response deserializers: a JSON element or
 * JSON text read as a given (generic) type, null in giving null.
 */
object DatabaseHelpers {

    @JvmStatic
    fun <T> fromJsonElement(jsonElement: JsonElement?, type: Type): T? =
        if (jsonElement == null) null else Gson().fromJson<T>(jsonElement, type)

    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T? =
        if (json == null) null else Gson().fromJson<T>(json, type)

    /**
     * The value to show for a history entry: the value itself, or the string [fallback] when it
     * is null or blank. [message] names the string lookup in the null check of the result.
     */
    @JvmStatic
    fun getTransformedString(context: Context, @StringRes fallback: Int, message: String, value: String?): String {
        if (!value.isNullOrBlank()) return value
        val text: String? = context.getString(fallback)
        return checkNotNull(text) { message }
    }
}

/** This element read as [type]. */
fun <T> JsonElement.fromJsonElement(type: Type): T? = DatabaseHelpers.fromJsonElement(this, type)

/** This element read as T, its generic type kept. */
inline fun <reified T> JsonElement.fromJsonElement(): T? = fromJsonElement(object : TypeToken<T>() {}.type)
