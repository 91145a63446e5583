/*
 * A text field that shows a leading run of entries as chip images inside its editable text,
 * followed by freely typed trailing text. Each chip is a ChipSpan over its label's characters, and
 * a separating space follows it. trailingTextStart marks where non-chip text begins and is kept in
 * step as chips are added or removed, while onSelectionChanged keeps the caret out of the chip
 * region. A tap selects a chip by swapping its span for a highlighted copy, and a second tap turns
 * it back into plain text. The wrapped input connection makes backspace delete the selected or
 * last chip, and labels and trailing text survive through a saved Bundle.
 */
package com.fensaza.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.QwertyKeyListener
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import androidx.core.graphics.ColorUtils
import com.google.android.material.chip.ChipDrawable
import com.google.android.material.resources.TextAppearance
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class ChipsView protected constructor(
    context: Context,
    attrs: AttributeSet?
) :
    TextInputEditText(context, attrs) {

    companion object {
        const val DEFAULT_CHIP_POSITION = 0
    }

    @JvmField
    var chipWatcher: ChipsWatcher? = null
    @JvmField
    var selectedChip: ChipSpan? = null
    @JvmField
    var trailingTextStart: Int = 0
    @JvmField
    var trailingText: String? = null

    /**
     * Falls back to a new empty builder when the superclass has no text, so callers never deal
     * with null.
     */
    override fun getText(): Editable {
        return super.getText() ?: SpannableStringBuilder("")
    }

    private fun getChipText(): Array<ChipSpan> =
        spannable.getSpans(0, text.length, ChipSpan::class.java)

    private val chips: Array<ChipSpan> get() = spannable.getSpans(0, text.length, ChipSpan::class.java)
    /**
     * The last span that getSpans returns, or null when the text holds no chips.
     */
    private val lastChip: ChipSpan? get() = chips.takeIf { it.isNotEmpty() }?.last()
    private val spannable: Spannable get() = text

    /**
     * Wraps the text from trailingTextStart to the end, which setChips has just appended, in a
     * chip, then adds a space and moves trailingTextStart past it. For example, with one chip over
     * 0..2 plus a space, trailingTextStart is 3; appending "cd" gives a span over 3..5, a space at
     * 5, and trailingTextStart 6.
     */
    private fun setChip(chipText: String) {
        val chip = createChip(chipText, false)

        // The watcher is told before the span is attached.
        chipWatcher?.onChipAdded()

        text.setSpan(chip, trailingTextStart, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.append(' ')
        trailingTextStart = text.length
    }

    /**
     * Puts a new span with the same label and the given selected state over the old chip's
     * character range. The returned span is the one now in the text, so callers must keep it
     * instead of the old one.
     */
    fun replaceChip(span: ChipSpan, selected: Boolean): ChipSpan {
        val start = text.getSpanStart(span)
        val end = text.getSpanEnd(span)

        text.removeSpan(span)

        val newChip = createChip(span.text, selected)

        // A removed or unknown span reports -1, so the old range is only marked and the new chip
        // only attached when that range was valid.
        if (start >= 0 && end > 0) {
            QwertyKeyListener.markAsReplaced(text, start, end, "")
            text.setSpan(newChip, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return newChip
    }

    fun findChipAt(position: Int): ChipSpan? {
        chips.forEach {
            val chipStart = spannable.getSpanStart(it)
            val chipEnd = spannable.getSpanEnd(it)
            // Both ends are inclusive, so the position of a chip's trailing space still finds that
            // chip; a chip over 0..2 matches positions 0, 1 and 2.
            if (chipStart <= position && position <= chipEnd) {
                return it
            }
        }
        return null
    }

    /**
     * Builds a chip drawable from a style resource, with no close icon and a width capped at the
     * view's content width. A selected chip also gets a different text appearance and a
     * semi-transparent theme color as its background.
     */
    fun createChip(tag: String, selected: Boolean): ChipSpan {
        val chip = ChipDrawable.createFromResource(context, 2132148228)

        chip.setCloseIcon(null)
        chip.setMaxWidth(width - paddingLeft - paddingRight)

        val displayText = tag

        val span = SpannableStringBuilder(displayText)
        if (selected) {
            val textAppearance = TextAppearance(
                context,
                2132017516
            )
            chip.setTextAppearance(textAppearance)

            val attributes = context.obtainStyledAttributes(TypedValue().data, intArrayOf(2130968839))
            // Falls back to color 0 when the attribute does not resolve.
            val color = attributes.getColor(0, 0)
            attributes.recycle()
            val colors =
                intArrayOf(ColorUtils.setAlphaComponent(color, 150))
            chip.setChipBackgroundColor(ColorStateList(arrayOf(intArrayOf()), colors))
        }

        chip.setText(span)
        chip.setEllipsize(TextUtils.TruncateAt.END)
        // The width is the intrinsic width capped at the view width, and the height is the chip's
        // minimum height, which VerticalImageSpan then centers on the line.
        chip.setBounds(
            0, 0,
            if (chip.intrinsicWidth < width) chip.intrinsicWidth else width.toInt(),
            chip.chipMinHeight.toInt()
        )

        return ChipSpan(chip, tag)
    }

    /**
     * Deletes a chip's characters plus the spaces right after it, clears the selection if it
     * pointed at that chip, and shifts trailingTextStart back. A span that is no longer in the
     * text (start -1) only clears the selection and shows the caret; the watcher is not told.
     */
    fun removeChip(span: ChipSpan?) {
        if (span == null) return

        val spanStart = spannable.getSpanStart(span)
        var spanEnd = spannable.getSpanEnd(span)
        spannable.removeSpan(span)
        if (spanStart < 0) {
            if (selectedChip == span) selectedChip = null
            isCursorVisible = true
            return
        }

        chipWatcher?.onChipRemoved()

        // Example: a chip over 0..2 followed by one space moves spanEnd from 2 to 3, so 0..3 is
        // deleted, and a trailingTextStart of 6 becomes 3.
        while (spanEnd in 0..(text.length - 1) && text[spanEnd] == ' ') ++spanEnd
        if (selectedChip == span) selectedChip = null
        text.delete(spanStart, spanEnd)
        // Text after the removed range shifts back by its length, so trailingTextStart moves with
        // it.
        trailingTextStart = if (spanEnd <= trailingTextStart) trailingTextStart - (spanEnd - spanStart)
        else minOf(trailingTextStart, spanStart)
        // The end of the text is always at or past trailingTextStart, so onSelectionChanged
        // accepts this caret.
        setSelection(text.length)
        isCursorVisible = true
    }

    /**
     * Clears all text, including typed trailing text, and rebuilds chips from the labels in order;
     * the watcher hears one onChipAdded per entry.
     */
    fun setChips(list: List<String>) {
        setText("")
        trailingTextStart = 0
        // Each entry is appended and then wrapped in a chip.
        list.forEach {
            append(it)
            setChip(it)
        }
    }

    /**
     * The watcher is detached for the rebuild and put back afterwards, so no callbacks fire.
     */
    fun setChipsSilently(list: List<String>) {
        val watcher = chipWatcher
        chipWatcher = null
        setChips(list)
        chipWatcher = watcher
    }

    /**
     * The rebuild is posted, so it runs after the superclass has finished restoring its own state;
     * the trailing text is appended after the chips.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            val chipStrings = state.getStringArrayList("chip_strings") ?: emptyList()
            trailingText = state.getString("trailing_text", "")
            super.onRestoreInstanceState(state.getParcelable("super_state"))

            post {
                setChips(chipStrings)
                append(trailingText ?: "")
            }
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Stores chip labels in span order, the text from trailingTextStart onward, and the superclass
     * state, under the keys that onRestoreInstanceState reads.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val chipStrings = ArrayList<String>()
        getChipText().forEach { chipStrings.add(it.text.toString()) }
        trailingText = if (trailingTextStart >= 0 && trailingTextStart < text.length)
            text.subSequence(trailingTextStart, text.length).toString()
        else ""
        val bundle = Bundle()
        bundle.putStringArrayList("chip_strings", chipStrings)
        bundle.putString("trailing_text", trailingText)
        bundle.putParcelable("super_state", super.onSaveInstanceState())
        return bundle
    }

    /**
     * Keeps the caret and any selection out of the chip region by moving a start or end that lies
     * before trailingTextStart up to it, clamped to the text length; a range becomes
     * trailingTextStart to the end. Example: with trailingTextStart 6, a caret placed at 2 moves
     * to 6.
     */
    public override fun onSelectionChanged(start: Int, end: Int) {
        val min = trailingTextStart

        if (start >= min && end >= min)
            super.onSelectionChanged(start, end)
        else {
            val moveTo = if (min > text.length) text.length else min
            if (start == end) setSelection(moveTo)
            else setSelection(moveTo, text.length)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!isFocused) return super.onTouchEvent(event)

        val x = event!!.x
        val y = event.y
        // Maps the touch point to a text offset, clamping it inside the padded area and adding the
        // scroll; without a layout the offset is -1, which matches no chip.
        val offset = layout?.let {
            val line = getLayout().getLineForVertical(
                (Math.min(
                    (height - totalPaddingBottom - 1).toFloat(),
                    Math.max(
                        0f,
                        y - totalPaddingTop
                    )
                ) + scrollY).toInt()
            )
            getLayout().getOffsetForHorizontal(
                line,
                Math.min(
                    (width - totalPaddingRight - 1).toFloat(),
                    Math.max(
                        0f,
                        x - totalPaddingLeft
                    )
                ) + scrollX
            )
        } ?: -1

        // One past the last non-space character.
        val textEnd = text.indexOfLast { it != ' ' } + 1
        var offsetAdjusted = offset
        // Steps back over spaces that belong to no chip, so a tap in a gap lands on the character
        // before it.
        while (offsetAdjusted in 0 until textEnd && text[offsetAdjusted] == ' ' && findChipAt(
                offsetAdjusted
            ) == null
        )
            --offsetAdjusted

        val selectedChip = findChipAt(offsetAdjusted)
        val ret = super.onTouchEvent(event)
        // On release the caret goes to the end and the touch is consumed. A tap on a different
        // chip reverts the old selection and selects the new chip, while a tap on the selected
        // chip turns it back into plain text at the end.
        if (event.action == MotionEvent.ACTION_UP) {
            setSelection(text.length)
            if (selectedChip != null) {
                val cSC = this.selectedChip
                if (cSC != null) {
                    if (cSC != selectedChip) {
                        val temp = this.selectedChip
                        if (temp != null) {
                            replaceChip(temp, false)
                            this.selectedChip = null
                        }
                        this.selectedChip = replaceChip(selectedChip, true)
                        // The caret stays hidden while a chip is selected; removeChip and
                        // deselection show it again.
                        isCursorVisible = false
                    } else {
                        removeChip(cSC)
                        // Put the chip's text back as plain text
                        append(cSC.text)
                    }
                } else {
                    // When typed text follows the chips, a comma is appended after it before the
                    // chip is selected.
                    if (trailingTextStart != text.length) {
                        append(",")
                    }
                    this.selectedChip = replaceChip(selectedChip, true)
                    isCursorVisible = false
                }
            } else {
                // A tap outside every chip deselects the current chip.
                this.selectedChip?.let {
                    replaceChip(it, false)
                    this.selectedChip = null
                    isCursorVisible = true
                }
            }
            return true
        }
        return ret
    }

    /**
     * Copies the parent TextInputLayout's hint into the editor info when a hint is already set,
     * then wraps the connection so deletes pass through the chip logic. Returns null when the
     * superclass does.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        return super.onCreateInputConnection(outAttrs)?.let { inputConnection ->
            if (outAttrs.hintText != null && parent is TextInputLayout)
                outAttrs.hintText = (parent as TextInputLayout).hint
            ChipsViewInputConnection(inputConnection)
        }
    }

    val mChipWatcher get() = chipWatcher

    fun setMChipWatcher(watcher: ChipsWatcher?) {
        chipWatcher = watcher
    }

    /**
     * Recomputes trailingText from trailingTextStart on each call; it is empty when no text
     * follows the chips.
     */
    fun getTrailingText(): String {
        trailingText =
            if (trailingTextStart >= 0 && trailingTextStart < text.length)
                text.subSequence(trailingTextStart, text.length).toString() else ""

        return trailingText ?: ""
    }

    /**
     * setChip fires onChipAdded once per chip, and removeChip fires onChipRemoved only for a chip
     * still in the text.
     */
    interface ChipsWatcher {
        fun onChipAdded()

        fun onChipRemoved()
    }

    /**
     * Keeps the label with the drawable so a chip can be recreated, saved or turned back into
     * text.
     */
    inner class ChipSpan(drawable: ChipDrawable, @JvmField val text: String) : VerticalImageSpan(drawable)

    /**
     * Base class to draw ImageSpan vertically centre aligned.
     */
    open inner class VerticalImageSpan(drawable: Drawable) : ImageSpan(drawable) {
        /**
         * Shifts the drawable so its middle sits on the middle of the font's ascent–descent band.
         * Example: ascent -20, descent 5, drawable height 30, baseline 100 give 100 + 5 - 12 - 15
         * = 78, so the drawable spans 78..108 with its center at 93, next to the font center at
         * 92.5.
         */
        final override fun draw(
            canvas: Canvas, text: CharSequence, start: Int,
            end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            val b = drawable
            canvas.save()
            val fontMetricsInt = paint.fontMetricsInt
            val transY =
                y + fontMetricsInt.descent - (fontMetricsInt.descent - fontMetricsInt.ascent) / 2 - (b.bounds.bottom - b.bounds.top) / 2
            canvas.translate(x, transY.toFloat())
            b.draw(canvas)
            canvas.restore()
        }

        /**
         * Sets the line metrics to the drawable's height, centered on the font's middle, and
         * returns the drawable's right bound as the width. Example: ascent -20, descent 5, height
         * 30 give centerY -8, so ascent and top become -23 and descent and bottom become 7.
         */
        final override fun getSize(
            paint: Paint, text: CharSequence, start: Int,
            end: Int, fm: Paint.FontMetricsInt?
        ): Int {
            val d = drawable
            val rect = d.bounds
            if (fm != null) {
                val fmPaint = paint.fontMetricsInt
                val fontHeight = fmPaint.descent - fmPaint.ascent
                val drHeight = rect.bottom - rect.top
                val centerY = fmPaint.ascent + fontHeight / 2
                fm.ascent = centerY - drHeight / 2
                fm.top = fm.ascent
                fm.bottom = centerY + drHeight / 2
                fm.descent = fm.bottom
            }
            return rect.right
        }
    }

    inner class ChipsViewInputConnection(target: InputConnection) :
        InputConnectionWrapper(target, true) {
        /**
         * On a backspace press, deletes the selected chip or, when no trailing text exists, the
         * last chip; returning false keeps that key from reaching the editor. Every other key
         * passes through.
         */
        override fun sendKeyEvent(event: KeyEvent?): Boolean {
            if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DEL) {
                if (text.isNotEmpty()) {
                    val chip = selectedChip
                    if (chip != null) {
                        removeChip(chip)
                        // Consume
                        return false
                    }
                    if (trailingTextStart == text.length) {
                        removeChip(lastChip)
                        // Consume
                        return false
                    }
                }
            }
            return super.sendKeyEvent(event)
        }

        /**
         * Single-character deletes from an input method are routed through sendKeyEvent so chip
         * deletion applies to them as well. The up event is sent only if the down event returned
         * true.
         */
        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            return if (beforeLength == 1 && afterLength == 0)
                sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
            else super.deleteSurroundingText(beforeLength, afterLength)
        }
    }
}
