@file:JvmName("ViewExtensions")

package com.calvodex.sdp.ondemand.utils

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.google.android.material.textfield.TextInputLayout

/* ---------- colours and sizes ---------- */

/** The colour the current theme gives to the attribute [attr]. */
fun Context.resolveThemeColor(@AttrRes attr: Int): Int {
    val typedValue = TypedValue()
    if (!theme.resolveAttribute(attr, typedValue, true)) return 0
    return if (typedValue.resourceId != 0) ContextCompat.getColor(this, typedValue.resourceId) else typedValue.data
}

fun Context.getThemeColor(@AttrRes attr: Int): Int = resolveThemeColor(attr)

@JvmName("getThemeColorOf")
fun getThemeColor(context: Context, @AttrRes attr: Int): Int = context.resolveThemeColor(attr)

fun Context.getColorFromAttr(@AttrRes attr: Int): Int = resolveThemeColor(attr)

@JvmName("getColorFromAttrOf")
fun getColorFromAttr(context: Context, @AttrRes attr: Int): Int = context.resolveThemeColor(attr)

fun Context.resolveColorAttr(@AttrRes attr: Int): Int = resolveThemeColor(attr)

@JvmName("resolveColorAttrOf")
fun resolveColorAttr(context: Context, @AttrRes attr: Int): Int = context.resolveThemeColor(attr)

fun Context.getColorFromAttribute(@AttrRes attr: Int): Int = resolveThemeColor(attr)

fun Context.getAttributeColor(@AttrRes attr: Int): Int = resolveThemeColor(attr)

fun getAttrColor(context: Context, @AttrRes attr: Int): Int = context.resolveThemeColor(attr)

fun Context.themeColor(@AttrRes attr: Int): Int = resolveThemeColor(attr)

fun Context.getColorRes(@ColorRes color: Int): Int = ContextCompat.getColor(this, color)

fun Context.getColorFromRes(@ColorRes color: Int): Int = ContextCompat.getColor(this, color)

fun Context.resolveColor(@ColorRes color: Int): Int = ContextCompat.getColor(this, color)

fun Context.dpToPx(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

@JvmName("dpToPxOf")
fun dpToPx(context: Context, dp: Float): Float = context.dpToPx(dp)

fun Context.toPixels(dp: Float): Float = dpToPx(dp)

fun RecyclerView.ViewHolder.resolveString(@StringRes resId: Int): String = itemView.context.getString(resId)

fun Context.showToast(message: String?) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.showToast(@StringRes message: Int) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/* ---------- keyboard and focus ---------- */

fun View.hideKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

@JvmName("hideKeyboardOf")
fun hideKeyboard(view: View) = view.hideKeyboard()

fun View.showKeyboard() {
    requestFocus()
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/** Puts the cursor in the field's input (at its end) and opens the keyboard. */
fun TextInputLayout.requestFocusAndShowKeyboard() {
    val input = editText ?: return
    input.requestFocus()
    input.setSelection(input.text?.length ?: 0)
    input.showKeyboard()
}

fun TextInputLayout.focusField() = requestFocusAndShowKeyboard()

fun TextInputLayout.requestFieldFocus() = requestFocusAndShowKeyboard()

/* ---------- required / mandatory marks ---------- */

private const val REQUIRED_MARK = " *"

private fun CharSequence?.withRequiredMark(required: Boolean): String {
    val plain = this?.toString().orEmpty().removeSuffix(REQUIRED_MARK)
    return if (required) plain + REQUIRED_MARK else plain
}

/** Adds (or removes) the required mark at the end of the field's hint. */
fun TextInputLayout.markRequired(required: Boolean) {
    hint = hint.withRequiredMark(required)
}

/** Adds (or removes) the required mark at the end of a title or of a field's hint. */
fun markRequired(view: View, required: Boolean) {
    when (view) {
        is TextInputLayout -> view.markRequired(required)
        is TextView -> view.text = view.text.withRequiredMark(required)
    }
}

fun TextInputLayout.markMandatory(mandatory: Boolean) = markRequired(mandatory)

fun View.setMandatory(mandatory: Boolean) = markRequired(this, mandatory)

fun View.setRequired(required: Boolean) = markRequired(this, required)

/** Whether the field carries the required mark; setting it adds or removes the mark. */
var View.isRequired: Boolean
    @JvmName("hasRequiredMark")
    get() = when (this) {
        is TextInputLayout -> hint?.endsWith(REQUIRED_MARK) == true
        is TextView -> (if (this is EditText) hint else text)?.endsWith(REQUIRED_MARK) == true
        else -> false
    }
    @JvmName("setRequiredMark")
    set(value) {
        if (this is EditText) hint = hint.withRequiredMark(value) else markRequired(this, value)
    }

/** Styles the field as an input: the required mark when [required], no error until one is set. */
fun TextInputLayout.applyFieldStyle(required: Boolean) {
    isErrorEnabled = false
    markRequired(required)
}

/** Shows the mandatory-field error on the field. */
fun View.showRequiredError() {
    val message = context.getString(R.string.error_field_mandatory)
    when (this) {
        is TextInputLayout -> error = message
        is TextView -> {
            error = message
            requestFocus()
        }
    }
}

/** Marks the field as failed and brings it into view. */
fun TextInputLayout.highlightError() {
    if (error.isNullOrEmpty()) error = context.getString(R.string.error_field_mandatory)
    editText?.requestFocus() ?: requestFocus()
}

/* ---------- input state ---------- */

fun TextInputLayout.setInputEnabled(enabled: Boolean) {
    isEnabled = enabled
    editText?.isEnabled = enabled
}

fun TextInputLayout.setEditTextEditable(editable: Boolean) {
    editText?.setEditable(editable)
}

/** An editable view takes focus and typing; a read-only one only shows its text. */
fun View.setEditable(editable: Boolean) {
    isFocusable = editable
    isFocusableInTouchMode = editable
    isClickable = editable
    isLongClickable = editable
    if (this is EditText) isCursorVisible = editable
}

fun View.show(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun SDPSearchView.clear() = clearQuery()

/* ---------- text ---------- */

/** The text of the view, or [default] when it is empty. */
fun TextView?.textOrDefault(default: String): String = this?.text?.toString().takeUnless { it.isNullOrBlank() } ?: default

fun CharSequence?.textOrDefault(default: String): String = this?.toString().takeUnless { it.isNullOrBlank() } ?: default

fun TextView.onTextChanged(onChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onChanged(s?.toString().orEmpty())
        }
        override fun afterTextChanged(s: Editable?) {}
    })
}

fun <T : TextView> T.setTextChangedListener(onChanged: (T, String) -> Unit) {
    val view = this
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onChanged(view, s?.toString().orEmpty())
        }
        override fun afterTextChanged(s: Editable?) {}
    })
}

/** On the keyboard's done action the callback gets the entered text and the view. */
fun TextView.setOnDoneAction(onDone: (Any?, Any?) -> Unit) {
    imeOptions = EditorInfo.IME_ACTION_DONE
    setOnEditorActionListener { view, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onDone(view.text?.toString().orEmpty(), view)
            true
        } else false
    }
}

fun TextView.setTextWithDrawable(text: CharSequence?, @DrawableRes drawable: Int) {
    this.text = text
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0)
    compoundDrawablePadding = context.dpToPx(8f).toInt()
}

/** Shows the number with the icon; a tap opens the dialler with it. */
fun TextView.setPhoneAction(number: String, @DrawableRes drawable: Int) {
    setTextWithDrawable(number, drawable)
    setOnClickListener {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${number.trim()}"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

/** Sets the start and end drawables at their own size, [padding] dp away from the text. */
fun TextView.setCompoundDrawablesWithPadding(start: Drawable?, end: Drawable?, padding: Int) {
    setCompoundDrawablesRelativeWithIntrinsicBounds(start, null, end, null)
    compoundDrawablePadding = context.dpToPx(padding.toFloat()).toInt()
}
