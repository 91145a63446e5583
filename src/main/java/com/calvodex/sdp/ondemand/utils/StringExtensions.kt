@file:JvmName("StringExtensions")

package com.calvodex.sdp.ondemand.utils

import android.util.Patterns
import java.math.RoundingMode
import java.text.DecimalFormat

/* ---------- fallbacks for values that may be missing ---------- */

/** The value as text, or [default] when it is null or blank. */
fun Any?.orDefault(default: String): String = this?.toString()?.takeIf { it.isNotBlank() } ?: default

@JvmName("orDefaultOf")
fun orDefault(value: Any?, default: String): String = value.orDefault(default)

fun String?.valueOrDefault(default: String): String = orDefault(default)

fun String?.stringOrDefault(default: String): String = orDefault(default)

fun String?.withFallback(fallback: String): String = orDefault(fallback)

fun String?.emptyIfNull(fallback: String): String = if (isNullOrEmpty()) fallback else this

fun String?.orDash(dash: String): String = orDefault(dash)

/** The value, or [fallback] (a hyphen or "NA" text) when it is null or blank. */
fun String?.fallbackNA(fallback: String): String = orDefault(fallback)

fun String?.displayNameOr(fallback: String): String = orDefault(fallback)

fun String?.displayNameOrFallback(fallback: String): String = orDefault(fallback)

fun String?.toNonNullString(): String = this ?: ""

/** The label followed by the value (an absent value reads as empty). */
fun String?.withPrefix(prefix: String?): String = prefix.orEmpty() + this.orEmpty()

/** A stored date text as it is shown, or [default] when none is stored. */
fun String?.toDisplayDateOrDefault(default: String): String = orDefault(default)

/** The display value, or the placeholder text when there is none. */
fun formatDisplayValue(value: String?, placeholder: String): String = value.orDefault(placeholder)

/** A screen subtitle naming the action and the request, e.g. "Share - #12". */
fun formatSubtitle(id: Any?, action: String): String = if (id == null || id.toString().isBlank()) action else "$action - #$id"

/* ---------- checks ---------- */

fun String?.isValidEmail(): Boolean = !isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(this.trim()).matches()

@JvmName("isValidEmailOf")
fun isValidEmail(value: String?): Boolean = value.isValidEmail()

/** Text typed into a recipients field that can become a chip: one e-mail, with or without a trailing comma. */
fun String.isValidInput(): Boolean = trim().removeSuffix(",").trim().isValidEmail()

/* ---------- resource (question) field keys: "<resource key>.<question key>" ---------- */

fun Any?.tagKey(): String = this?.toString().orEmpty()

fun String.baseFieldKey(): String = substringBefore('.')

@JvmName("baseFieldKeyOf")
fun baseFieldKey(fieldKey: String): String = fieldKey.baseFieldKey()

fun String.normalizeFieldName(): String = substringAfter('.')

fun String.toResourceKey(): String = baseFieldKey()

fun String.toQuestionKey(): String = normalizeFieldName()

/** The key the field-change handler knows the field by. */
fun Any?.toFieldName(): String = tagKey()

/* ---------- numbers ---------- */

private fun twoDecimals(value: Double): String =
    DecimalFormat("0.00").apply { roundingMode = RoundingMode.HALF_UP }.format(value)

private fun Any?.toDoubleOrNullValue(): Double? = when (this) {
    null -> null
    is Number -> toDouble()
    else -> toString().trim().replace(",", "").toDoubleOrNull()
}

/** An amount with two decimals; a value that is no number is shown as it is. */
fun Any.formatAmount(): String = toDoubleOrNullValue()?.let { twoDecimals(it) } ?: toString()

/** A cost with two decimals; a value that is no number is shown as it is. */
fun Any.formatCost(): String = toDoubleOrNullValue()?.let { twoDecimals(it) } ?: toString()

fun Double.toFormattedCost(): String = twoDecimals(this)

fun Number.toCostString(): String = twoDecimals(toDouble())

/** Up to two decimals, without trailing zeros (3.0 gives "3", 0.5 gives "0.5"). */
fun formatDecimal(value: Double): String =
    DecimalFormat("0.##").apply { roundingMode = RoundingMode.HALF_UP }.format(value)
