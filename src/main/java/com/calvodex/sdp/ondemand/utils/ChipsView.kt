/*
 * Turns each valid e-mail address typed into the field into a Material chip drawn as an image
 * span, and keeps free text after the chips. The text watcher set up in init creates chips when a
 * comma or space follows an address. It also keeps trailingTextStart, the offset where non-chip
 * text begins, in step with the text, and onSelectionChanged keeps the cursor at or after that
 * offset. A first touch on a chip selects it (tinted, cursor hidden) and a second touch turns it
 * back into plain text. Backspace through the wrapped input connection removes the selected or
 * last chip. Chip tags and trailing text are saved to a Bundle and rebuilt after a post.
 */
package com.calvodex.sdp.ondemand.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.QwertyKeyListener
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.util.Patterns
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.TextView
import android.widget.Toast

import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.ColorUtils

import com.google.android.material.chip.ChipDrawable
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.calvodex.sdp.ondemand.R

/**
 * Text field which turns entered e-mail addresses into [ChipSpan]s.
 */
class ChipsView(context: Context, attrs: AttributeSet) : TextInputEditText(context, attrs) {

    /**
     * Turns a single character backspace of the IME into key events, so that
     * [sendKeyEvent] can remove a whole [ChipSpan] at once.
     */
    inner class ChipsViewInputConnection(target: InputConnection) : InputConnectionWrapper(target, true) {
        /**
         * A one-character backspace from the IME becomes a DEL down/up pair so that sendKeyEvent
         * can handle chips. If the down event returns false because a chip was removed, the &&
         * skips the up event. Every other deletion is passed through unchanged.
         */
        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            return if (beforeLength == 1 && afterLength == 0) {
                sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
            } else super.deleteSurroundingText(beforeLength, afterLength)
        }

        /**
         * Only a DEL key-down on non-empty text is intercepted. The selected chip is removed
         * first; otherwise, when nothing follows the chips, the last chip is removed. The event is
         * not forwarded in either case, so the editor deletes no character of its own.
         */
        override fun sendKeyEvent(event: KeyEvent?): Boolean {
            if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DEL && text.isNotEmpty()) {
                if (selectedChip != null) {
                    // If a chip is selected, backspace removes the selected chip and eats the event
                    removeChip(selectedChip!!)
                    return false
                } else if (trailingTextStart == text.length) {
                    // If there is no trailing text, backspace removes the last chip and eats the event
                    removeChip(lastChip)
                    return false
                }
            }
            return super.sendKeyEvent(event)
        }

    }

    /**
     * Receives the chip's tag when the watcher creates a chip and when removeChip removes one;
     * when null, no one is notified.
     */
    var mChipWatcher: ChipsWatcher? = null
    @JvmField internal var trailingTextStart = 0 // read by ChipsFocusChangeListener
    /**
     * The chip currently drawn tinted. Before another chip is selected, this one is swapped back
     * for an unselected copy, so at most one chip is tinted at a time.
     */
    private var selectedChip: ChipSpan? = null
    private val chips: Array<ChipSpan>
        get() = spannable.getSpans(0, text.length, ChipSpan::class.java)
    /**
     * Last element of the array from getSpans, or null when the text holds no chips.
     */
    private val lastChip: ChipSpan?
        get() = if (chips.size == 0) null else chips[chips.size - 1]
    private val spannable: Spannable
        get() = this.text
    /**
     * Set when a touched chip is turned back into text and there was text after the last space.
     * The watcher appends that text again after the next chip it creates.
     */
    private var trailingTextUpdate = false
    /**
     * Reset to 0 when a chip is turned back into text. It is decremented for each chip created
     * without re-appending trailingTextDurUpdate, and it is saved and restored with the state.
     */
    private var pendingChipCount = 0
    /**
     * Cleared after a chip is made, so the space appended after the chip (which re-enters the
     * watcher) does not try to make another chip. That nested call, or a typed '.', sets it back
     * to true.
     */
    private var canCreateChip: Boolean = true
    private var trailingTextDurUpdate: String = ""

    override fun getText(): Editable {
        // Falls back to a fresh empty builder so callers never get null. Edits made on that
        // fallback do not reach the view.
        return super.getText() ?: SpannableStringBuilder("")
    }

    fun setChipsFromIterable(chips: Iterable<String?>?) {
        // Runs later on the view's message queue instead of at once. createChipSpan sizes chips
        // from the view's width.
        post { setChipsFromIterableInternal(chips) }
    }

    fun setChipsFromIterableInternal(chips: Iterable<String?>?) { // also run by ChipsUpdateRunnable
        setText("")
        trailingTextStart = 0
        if (null == chips) return
        for (chip in chips) {
            if (chip == null) continue
            append("$chip,") // Creates a chip through watcher callbacks
        }
    }

    /**
     * The old range is read before removeSpan, because a removed span has no start or end. The new
     * span is set over the same range only when the old chip was still in the text. It is returned
     * either way, so callers can keep it as selectedChip.
     */
    fun replaceChip(chip: ChipSpan?, isSelected: Boolean): ChipSpan {
        val start = text.getSpanStart(chip)
        val end = text.getSpanEnd(chip)
        text.removeSpan(chip)
        val replacement = createChipSpan(chip!!.chipTag, isSelected)
        if (!(start < 0 || end <= 0)) {
            QwertyKeyListener.markAsReplaced(text, start, end, "")
            text.setSpan(replacement, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return replacement
    }

    /**
     * The end offset is inclusive, so the offset just after a chip also finds it. For a chip over
     * 0..7, i = 7 returns that chip. When ranges overlap, the first match in the array wins.
     */
    fun findChipAt(i: Int): ChipSpan? {
        val chips = chips
        for (chip in chips) {
            val start = spannable.getSpanStart(chip)
            val end = spannable.getSpanEnd(chip)
            if (i in start..end) {
                return chip
            }
        }
        return null
    }

    /**
     * token must not be null because of the !! below. Selected chips get a single-state background
     * of teal_200 with alpha 150 out of 255. The bounds take the smaller of the drawable's
     * intrinsic width and the view width, and the chip's minimum height.
     */
    fun createChipSpan(token: String?, isSelected: Boolean): ChipSpan {
        val chipDrawable: ChipDrawable = ChipDrawable.createFromResource(getContext(), R.xml.pre_filled_chip)
        chipDrawable.setCloseIcon(null)

        //Maximum width is the width of the view without its padding
        chipDrawable.setMaxWidth(width - (paddingLeft + paddingRight))

        val chipSpannable = SpannableStringBuilder(token)
        if (isSelected) {
            val colorStateList = ColorStateList(
                    arrayOf(IntArray(0)),
                    intArrayOf(ColorUtils.setAlphaComponent(resources.getColor(R.color.teal_200), 150)))

            chipDrawable.setChipBackgroundColor(colorStateList)
        }
        chipDrawable.setText(chipSpannable)
        chipDrawable.setEllipsize(TextUtils.TruncateAt.END)
        chipDrawable.setBounds(0, 0, if (chipDrawable.intrinsicWidth < width) chipDrawable.intrinsicWidth else width, chipDrawable.chipMinHeight.toInt())
        return ChipSpan(chipDrawable, token!!)
    }

    /**
     * Same spans as the private chips property, exposed to callers.
     */
    val chipText: Array<ChipSpan>
        get() = spannable.getSpans(0, text.length, ChipSpan::class.java)

    /** Where the text after the chips starts: each chip's tag with the one separator after it. */
    private fun chipsTextLength(): Int = chipText.fold(INITIAL_INDEX) { acc, curr -> acc + curr.chipTag.length + 1 }

    /**
     * Trimmed text from trailingTextStart to the end. It is null when that offset is out of range
     * or the text there is only whitespace.
     */
    val textNotAddedAsChip: String?
        get() = if (trailingTextStart < 0 || trailingTextStart >= text.length) {
            null
        } else text.subSequence(trailingTextStart, text.length).toString().trim().takeIf { it.isNotEmpty() }

    public fun removeChip(chip: ChipSpan?) {
        if (chip == null) return
        var end = spannable.getSpanEnd(chip)
        val start = spannable.getSpanStart(chip)
        spannable.removeSpan(chip)
        if (mChipWatcher != null) {
            mChipWatcher?.onChipRemoved(chip.chipTag)
        }

        //Remove the chips trailing space
        while (end in 0 until text.length && text[end] == ' ') {
            // The bound check keeps end at most text.length, so the delete range stays valid.
            end++
        }
        if (selectedChip === chip) {
            selectedChip = null
        }
        // The deletion runs the text watcher, which also recomputes trailingTextStart; it is
        // recomputed here after the watcher returns.
        text.delete(start, end)
        // After a removal the trailing text starts after the remaining chips, and the cursor goes
        // to the end.
        trailingTextStart = chipsTextLength()
        setSelection(text.length)
        this.isCursorVisible = true
    }

    /**
     * Wraps only a non-null connection. The hint of a parent TextInputLayout is copied into
     * EditorInfo, but only when hintText was already set.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val connection = super.onCreateInputConnection(outAttrs)
        return if (connection != null) {
            if (outAttrs.hintText != null && getParent() is TextInputLayout) {
                outAttrs.hintText = (getParent() as TextInputLayout).hint
            }
            ChipsViewInputConnection(connection)
        } else {
            connection
        }
    }

    /**
     * Reads the keys written by onSaveInstanceState. The super state is restored first, and then
     * the chips are rebuilt from their tags on a later post, together with the saved trailing
     * text.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            val bundle = state
            val superState: Parcelable? = bundle.getParcelable("super_state")
            val chipsList = bundle.getStringArrayList("chip_strings") ?: emptyList()
            val trailingText = bundle.getString("trailing_text", "")
            trailingTextDurUpdate =  bundle.getString("trailing_text_dur_update", "")
            trailingTextUpdate = bundle.getBoolean("is_trailing_text_update")
            pendingChipCount = bundle.getInt("chip_count")
            super.onRestoreInstanceState(superState)
            post { setChipsAndText(this, chipsList, trailingText) }
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * chipCount is incremented inside map, so it equals the number of saved tags.
     */
    override fun onSaveInstanceState(): Parcelable? {
        var chipCount = 0
        val chipsToSave = chipText.toList().map {
            chipCount++
            it.chipTag
        }

        val remainingText =
            if (trailingTextStart < 0 || trailingTextStart >= text.length) {
                ""
            } else {
                text.subSequence(trailingTextStart, text.length).toString()
            }
        // Trailing text that is not a full address loses its trailing comma; a complete
        // address is kept as it is.
        val trailingText =
            if (!remainingText.matches(Regex(Patterns.EMAIL_ADDRESS.toString()))) {
                // For example, "abc," is saved as "abc", since the whole-string match against the
                // address pattern fails.
                remainingText.removeSuffix(",")
            }
            else
                remainingText
        val bundle = Bundle()
        bundle.putStringArrayList("chip_strings", ArrayList(chipsToSave))
        bundle.putString("trailing_text_dur_update", trailingTextDurUpdate)
        bundle.putString("trailing_text", trailingText)
        bundle.putBoolean("is_trailing_text_update", trailingTextUpdate)
        bundle.putInt("chip_count", chipCount)
        bundle.putParcelable("super_state", super.onSaveInstanceState())
        return bundle
    }

    /**
     * The cursor is kept out of the chip region. For example, with trailingTextStart 8, a tap that
     * puts the cursor at 3 moves it to 8, and a range starting before 8 becomes 8 to the end. The
     * start is capped at text.length.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        //Don't allow the cursor go into the chip region
        if (selStart < trailingTextStart || selEnd < trailingTextStart) {
            val start = if (trailingTextStart > text.length) text.length else trailingTextStart
            if (selStart == selEnd) {
                setSelection(start)
            } else {
                setSelection(start, text.length)
            }
        } else {
            super.onSelectionChanged(selStart, selEnd)
        }
    }

    /**
     * Only a focused view handles chips. The touch point is clamped to the content area and
     * shifted by the scroll, then mapped to a text offset; the offset is -1 without a layout. Chip
     * selection changes only on ACTION_UP, which always returns true.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!isFocused()) {
            return super.onTouchEvent(event)
        }
        val x = event!!.x
        val y = event.y
        val totalPaddingLeft = totalPaddingLeft
        val totalPaddingTop = totalPaddingTop
        val totalPaddingRight = totalPaddingRight
        val totalPaddingBottom = totalPaddingBottom
        val xOff: Int
        xOff = if (layout == null) {
            -1
        } else {
            var x2 = x - totalPaddingLeft
            x2 = Math.max(0f, x2)
            x2 = Math.min((getWidth() - totalPaddingRight - 1).toFloat(), x2)
            val y2 = Math.min((getHeight() - totalPaddingBottom - 1).toFloat(), Math.max(0f, y - totalPaddingTop))
            x2 += getScrollX().toFloat()
            layout.getOffsetForHorizontal(layout.getLineForVertical(y2.toInt() + getScrollY()), x2)
        }

        //Length of the text without its trailing spaces
        var length = text.length
        // Counts trailing spaces off the length, so a touch past the last visible character is not
        // moved back over them.
        var trailingIndex = length - 1
        while (trailingIndex > -1 && text[trailingIndex] == ' ') {
            length--
            trailingIndex--
        }
        var index = xOff
        if (xOff < length) {
            //Move back over spaces which are not part of a chip
            while (index >= 0 && text[index] == ' ' && findChipAt(index) == null) {
                index--
            }
        }
        val chip = findChipAt(index)
        val handled = super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP) {
            setSelection(text.length)

            if (chip != null) {
                if (selectedChip != null) {
                    if (selectedChip !== chip) {
                        //If chip is currently selected deselect and replace,
                        //then select and replace the chip the user has touched.
                        if (selectedChip != null) {
                            replaceChip(selectedChip, false)
                            selectedChip = null
                        }
                        selectedChip = replaceChip(chip, true)
                        this.isCursorVisible = false
                    } else {
                        //Touching the selected chip again turns it back into editable text
                        pendingChipCount = 0
                        var currChip = selectedChip!!
                        removeChip(currChip)
                        var indexOfTrailingUpdateTxt = this.length()
                        trailingTextUpdate = false

                        // Walks back from the end to the last space; indexOfTrailingUpdateTxt ends
                        // at the first character after it.
                        for (c in text.toString().reversed()){
                            if (c != ' '){
                                indexOfTrailingUpdateTxt--
                            } else {
                                break
                            }
                        }



                        if (this.length() != indexOfTrailingUpdateTxt){
                            trailingTextUpdate = true
                            trailingTextDurUpdate = text.subSequence(indexOfTrailingUpdateTxt, this.length()).toString()
                            text.delete(indexOfTrailingUpdateTxt, this.length())
                        }

                        append(currChip.chipTag)
                    }
                } else {
                    //If chip is currently unselected select it and hide the cursor
                    selectedChip = replaceChip(chip, true)
                    this.isCursorVisible = false
                }
            } else {
                if (selectedChip != null) {
                    //If chip is currently selected, deselect it and show the cursor again
                    if (selectedChip != null) {
                        replaceChip(selectedChip, false)
                        selectedChip = null
                    }
                    this.isCursorVisible = true
                }
            }
            return true
        }
        return handled
    }


    /**
     * Keeps the address as a plain string next to its drawable. Saving, the watcher callbacks and
     * chipsTextLength use this tag.
     */
    inner class ChipSpan : VerticalImageSpan {
        val chipTag: String

        constructor(chipDrawable: ChipDrawable, tag: String) : super(chipDrawable) {
            chipTag = tag
        }
    }

    /**
     * Listener to receive updates of changes to the chip collection
     */
    interface ChipsWatcher {
        /**
         * Called back when chip has been created in [ChipsView]
         * @param tag created [ChipSpan] text
         */
        fun onChipAdded(tag: String)

        /**
         * Called back when chip has been removed in [ChipsView]
         * @param tag removed [ChipSpan] text
         */
        fun onChipRemoved(tag: String)
    }

    /**
     * [ImageSpan] which centers its drawable vertically on the text line.
     */
    open inner class VerticalImageSpan(drawable: Drawable) : ImageSpan(drawable) {
        /**
         * Shifts the drawable so its vertical center meets the center of the font's
         * ascent-to-descent band. For example, with ascent -20, descent 5 and a drawable 40 high,
         * the offset is 5 - 25/2 + y - 20 = y - 27, which puts the drawable's center at y - 7.
         */
        final override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val drawable = getDrawable()
            canvas.save()
            val fontMetricsInt = paint.fontMetricsInt
            val descent = fontMetricsInt.descent
            canvas.translate(x, (descent - (descent - fontMetricsInt.ascent) / 2 + y
                    - (drawable.bounds.bottom - drawable.bounds.top) / 2).toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }

        /**
         * When line metrics are requested, they are widened around the font's center to fit the
         * drawable. With ascent -20, descent 5 and height 40, the center is -8, so ascent and top
         * become -28, and descent and bottom become 12. The width returned is bounds.right, which
         * equals the drawable width because its bounds start at 0.
         */
        final override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            val bounds: Rect = getDrawable().bounds
            if (fm != null) {
                val fontMetricsInt = paint.fontMetricsInt
                val descent = fontMetricsInt.descent
                val ascent = fontMetricsInt.ascent
                val drawableHeight = bounds.bottom - bounds.top
                val centerY = (descent - ascent) / 2 + ascent
                val halfHeight = drawableHeight / 2
                fm.ascent = centerY - halfHeight
                fm.top = fm.ascent
                fm.descent = centerY + halfHeight
                fm.bottom = fm.descent
            }
            return bounds.right
        }
    }

    companion object {
        const val INITIAL_INDEX = 0

        /**
         * text must not be null because of the !!. After at least one chip, the appended " " is
         * the only character past the chips, so the watcher's lone-separator rule deletes it
         * again.
         */
        fun setChipsAndText(chipsView: ChipsView, chips: List<String>, text: String?) {
            chipsView.setChipsFromIterableInternal(chips)
            if (chips.isNotEmpty()){
                chipsView.append(" ")
            }
            if (text!!.isNotEmpty())
                chipsView.append(text)
        }
    }

    init {
        // When focus is lost, the selected chip is drawn unselected again and the cursor is shown.
        val listener = OnFocusChangeListener { _, _ ->
            if (!isFocused) {
                if (selectedChip != null) {
                    replaceChip(selectedChip, false)
                    selectedChip = null
                    isCursorVisible = true
                }
            }
        }
        val inputWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Recomputed before any other step, so every branch below works from the current
                // chip region.
                trailingTextStart = chipsTextLength()
                if (s == null) return
                if (selectedChip != null) {
                    replaceChip(selectedChip, false)
                    selectedChip = null
                    isCursorVisible = true
                }
                if (s.isEmpty())
                    return
                // Only a comma, space or period at the end can create a chip.
                if ((s.isNotEmpty() && s.last() == ',') || s.last() == ' ' || s.last() == '.') {
                    //Drop a separator typed without any text before it
                    if (trailingTextStart < s.length && (s.length == 1 || s.length - trailingTextStart == 1)) {
                        s.delete(trailingTextStart, s.length)
                        return
                    }

                    // A comma always tries to make a chip; a space tries only while canCreateChip
                    // is set.
                    if (s.last() == ',' || (s.last() == ' ' && canCreateChip)) {
                        // In this branch the last character is a comma or space, so maxIndex is
                        // the index of that separator.
                        val maxIndex = if (s.last() == ',' || s.last() == ' ') s.length - 1 else s.length

                        if (maxIndex <= trailingTextStart) {
                            return
                        }
                        val tag = s.subSequence(trailingTextStart, maxIndex).trim().toString()

                        // An invalid address shows a toast and stays as plain text.
                        if (!Patterns.EMAIL_ADDRESS.matcher(tag).matches()) {
                            Toast.makeText(context, context.getString(R.string.enter_valid_email), Toast.LENGTH_SHORT).show();
                            return
                        }
                        val newChipSpan = createChipSpan(tag, false)
                        val chipStart = trailingTextStart
                        // The number of whitespace characters before the tag, so the span can
                        // start at the tag itself.
                        val leadingLength = s.subSequence(chipStart, maxIndex).indexOfFirst { !it.isWhitespace() }
                        if (mChipWatcher != null) {
                            mChipWatcher!!.onChipAdded(newChipSpan.chipTag)
                        }

                        //Exclude trailing separators from the chip
                        var lastIndex = maxIndex
                        // Moves back from the separator over commas and spaces, so the span ends
                        // on the tag's last character.
                        while (lastIndex >= 0 && lastIndex < text.length && (text[lastIndex] == ',' || text[lastIndex] == ' ')) {
                            lastIndex--
                        }
                        text.setSpan(newChipSpan, chipStart + leadingLength, lastIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        if (maxIndex >= 0) {
                            // Trailing separators are deleted before the leading whitespace. This
                            // way the indices used here are not shifted by the earlier deletion.
                            text.delete(lastIndex + 1, text.length)
                        }
                        text.delete(chipStart, chipStart + leadingLength)
                        canCreateChip = false
                        // When a touched chip was turned back into text, this is its recreation,
                        // and the stored text is put back after it. Each append runs this watcher
                        // again.
                        if (trailingTextUpdate && pendingChipCount == 0){
                            trailingTextUpdate = false
                            text.append(' ').append(trailingTextDurUpdate)
                        } else {
                            pendingChipCount--
                            text.append(' ')
                        }
                    } else {
                        canCreateChip = true
                    }
                }
            }
        }
        onFocusChangeListener = listener
        addTextChangedListener(inputWatcher)
        // Raw input type only; the keyboard variant changes, but no input filter is added.
        setRawInputType(InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT)
        // Adds 5dp of line spacing, converted to pixels for the current display.
        setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().displayMetrics), 1f)
        // The IME shows a GO action and does not open its full-screen extract view.
        imeOptions = EditorInfo.IME_ACTION_GO or EditorInfo.IME_FLAG_NO_EXTRACT_UI
        setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(editText: TextView, action: Int, keyEvent: KeyEvent?): Boolean {

                //Prevents singleLine="false" from returning a newLine \n char: the Enter key (and
                // the Enter a GO action is sent as) is consumed here.
                if (action == EditorInfo.IME_NULL) {
                    return true
                }
                return false //No need to let the view remove and reset it's own focus
            }
        })
        isLongClickable = false
        background = null
        // Below API 28, reads TextView's private cursor resource through reflection, tints it
        // teal_200 with SRC_IN, and stores it twice in the editor's cursor drawable array. From
        // API 28, the resource field is set to the view's own cursor drawable. Any exception ends
        // this step quietly.
        val apiVersion = Build.VERSION.SDK_INT
        try {
            if (apiVersion < 28) {
                val cursorResField = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                cursorResField.isAccessible = true
                val cursorRes = cursorResField.getInt(this)
                val editorField = TextView::class.java.getDeclaredField("mEditor")
                editorField.isAccessible = true
                val editor = editorField[this]
                val drawable = getContext().getDrawable(cursorRes)
                if (drawable != null) {
                    val color = resources.getColor(R.color.teal_200)
                    drawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)
                }
                val drawables = arrayOf(drawable, drawable)
                val cursorDrawableField = editor!!.javaClass.getDeclaredField("mCursorDrawable")
                cursorDrawableField.isAccessible = true
                cursorDrawableField[editor] = drawables
            } else {
                val cursorResField = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                cursorResField.isAccessible = true
                cursorResField[this] = R.xml.chips_view_cursor_drawable
            }
        } catch (ignored: Exception) {
        }
    }
}
