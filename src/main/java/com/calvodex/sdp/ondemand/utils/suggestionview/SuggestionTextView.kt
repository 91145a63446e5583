/*
 * Implements an email recipient field in which each accepted address in the text is covered by a
 * chip image span, while the text after the last chip stays editable as a query. Typing a comma or
 * space after an address, or picking a dropdown item, runs the text watcher, which validates the
 * address and hands it to createChipFromText to attach a ChipSpan and append a separating space.
 * The chipDetails map and the textStartIndex offset are the shared state: the map holds one
 * ChipDetail per email in insertion order, and the offset, recomputed from the spans, marks where
 * typed text begins. Tapping a chip highlights it and opens a popup with delete and close actions,
 * while the wrapped input connection turns backspace into a two-step highlight-then-remove.
 * Instance state saves the chip details and trailing text, and the chips are rebuilt after
 * restore.
 */
package com.calvodex.sdp.ondemand.utils.suggestionview

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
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
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.ColorUtils

import com.google.android.material.chip.ChipDrawable
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.utils.SdpImageLoader
import com.calvodex.sdp.ondemand.utils.isValidEmail
import com.calvodex.sdp.ondemand.utils.resolveImageUrl

import java.util.Locale
import java.util.Random

import kotlinx.parcelize.Parcelize

import kotlin.math.max
import kotlin.math.min

/**
 * Edit field whose Editable mixes chip spans with typed text. It is its own dropdown item
 * listener, so choosing a suggestion goes through onItemClick, and replaceText is left empty so
 * the default replacement does nothing.
 */
class SuggestionTextView(context: Context, attrs: AttributeSet) :
    MaterialAutoCompleteTextView(context, attrs),
    AdapterView.OnItemClickListener {

    /**
     * Chip details keyed by email address. LinkedHashMap keeps insertion order, which lastChip and
     * chipEmailList rely on. A second entry with the same email overwrites the first instead of
     * adding one.
     */
    private val chipDetails = LinkedHashMap<String, ChipDetail>()
    private var textStartIndex = DEFAULT_INDEX
    /**
     * Chip currently drawn in the highlighted state, or null. Touch, popup and backspace handling
     * all switch it through replaceChip.
     */
    internal var activeChip: ChipSpan? = null

    /**
     * Set by onItemClick so the edit it makes does not fire onQueryChanged and so
     * createChipFromText can clear a duplicate pick. It is cleared once a chip is made or
     * rejected.
     */
    private var itemSelected = false
    /**
     * Set by removeChip so the deletion it triggers skips onQueryChanged. The text watcher resets
     * it on that same change.
     */
    private var chipRemoving = false
    /**
     * Popup reused across taps: showChipPopup swaps its content view rather than building a new
     * window each time.
     */
    private var popupWindow: PopupWindow? = null
    private val density = resources.displayMetrics.density

    /**
     * Receiver of chip and query events. Every call is guarded with ?. so the view works with no
     * watcher set.
     */
    var mChipWatcher: AutoCompleteChipsWatcher? = null
    /**
     * False while chips are rebuilt from saved or supplied data, which keeps the text watcher from
     * sending onQueryChanged for those programmatic edits.
     */
    private var mShouldNotifyChange = true
    /**
     * Equals VALIDATION_TYPE_EMAIL, so the text watcher checks each candidate chip with
     * isValidEmail.
     */
    private val mValidationType = "emailAddress"
    /**
     * Cleared by createChipFromText just before it appends the separating space, so that space is
     * not read as the end of a new address. The next trailing space or period sets it back to
     * true.
     */
    private var spaceChipEnabled = true

    /**
     * Callbacks for the host. Add, remove and select events carry the email text; onQueryChanged
     * carries the typed text after the chips and every current email; onInvalidInput carries a
     * message string from resources.
     */
    interface AutoCompleteChipsWatcher {
        fun onChipAdded(chip: String)
        fun onChipRemoved(chip: String)
        fun onChipSelected(chip: String)
        fun onQueryChanged(trailingText: String, allChips: List<String>)
        fun onInvalidInput(message: String)
    }

    init {

        // Losing focus closes the chip popup and returns any highlighted chip to its normal look.
        val mFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                dismissChipPopup()
                deselectChip()
            }
        }

        // Drives chip creation: every edit recomputes the chip offset, and a trailing separator
        // may convert the typed address into a chip.
        val mTextWatcher: TextWatcher = (object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The index is refreshed first so the separator checks below measure against the
                // chips present after this edit.
                updateTextStartIndex()
                if (s != null) {
                    // Deselect when typing
                    activeChip?.let {
                        replaceChip(it, false)
                        activeChip = null
                        isCursorVisible = true
                    }
                    // Ordinary typing reports the trailing text and email list. Edits from a
                    // dropdown pick, a chip removal or a muted rebuild are skipped, and the else
                    // branch clears chipRemoving so only that one removal edit is suppressed.
                    if (!itemSelected && mShouldNotifyChange && !chipRemoving) {
                        dismissDropDown()
                        val emailList = chipEmailList
                        mChipWatcher?.onQueryChanged(
                            trailingText,
                            emailList
                        )
                    } else {
                        chipRemoving = false
                    }
                    if (s.isEmpty()) return
                    // A comma, space or period at the end may close an address. A period never
                    // makes a chip; it only re-arms spaceChipEnabled below.
                    if ((s.isNotEmpty() && s.last() == ',') ||
                        s.last() == ' ' ||
                        s.last() == '.'
                    ) {
                        // Apply Chip to the entire text between start and a ','
                        if (textStartIndex < s.length && (s.length == 1 || s.length - textStartIndex == 1)) {
                            // A separator typed with nothing before it since the last chip is
                            // deleted. With chips filling offsets 0 to 6 and a comma typed at
                            // offset 7, s.length - textStartIndex is 1, so the comma is removed.
                            s.delete(textStartIndex, s.length)
                            return
                        }
                        // Reached for a period, or for the space that createChipFromText appends
                        // itself while spaceChipEnabled is false. Neither ends an address; they
                        // only set the flag back.
                        if (s.last() != ',' && (s.last() != ' ' || !spaceChipEnabled)) {
                            // enable spaceChip
                            spaceChipEnabled = true
                            return
                        }
                        val endIndex = if (s.last() == ',' || s.last() == ' ') {
                            s.length - 1
                        } else {
                            s.length
                        }
                        // Nothing is left between the chips and the separator, so there is no
                        // address to convert.
                        if (endIndex <= textStartIndex) return

                        when (mValidationType) {
                            VALIDATION_TYPE_EMAIL -> {
                                val chipText = s.subSequence(textStartIndex, endIndex)
                                    .trim().toString()
                                // An address that fails the check stays as plain text. The host is
                                // told through onInvalidInput, and the dropdown flag is cleared.
                                if (!chipText.isValidEmail()) {
                                    mChipWatcher?.onInvalidInput(
                                        context.getString(R.string.invalid_email)
                                    )
                                    dismissDropDown()
                                    itemSelected = false
                                    return
                                }
                                // Passes the text up to the separator. createChipFromText trims it
                                // and walks back over any separators still at endIndex.
                                createChipFromText(
                                    this@SuggestionTextView,
                                    s.subSequence(textStartIndex, s.length - 1)
                                        .toString(), endIndex
                                )
                            }

                            else -> {
                                createChipFromText(
                                    this@SuggestionTextView,
                                    s.subSequence(textStartIndex, s.length - 1)
                                        .toString(), endIndex
                                )
                            }
                        }
                    }
                }
            }

            // Runs before every edit, closing the dropdown and refreshing the chip offset.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                dismissDropDown()
                updateTextStartIndex()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        onItemClickListener = this
        onFocusChangeListener = mFocusChangeListener
        addTextChangedListener(mTextWatcher)
        // setRawInputType changes only the reported content type, leaving the key listener as it
        // is.
        setRawInputType(InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT)
        // Adds 5 dp of extra spacing between lines, converted to pixels for the current density,
        // so wrapped rows of chips have room.
        setLineSpacing(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                5.0F,
                resources.displayMetrics
            ), 1.0F
        )


        isSingleLine = false
        // GO is the action key and the fullscreen extract editor is turned off. The listener below
        // only closes the dropdown and reports the GO action as handled.
        imeOptions = (
                EditorInfo.IME_ACTION_GO
                        or EditorInfo.IME_FLAG_NO_EXTRACT_UI)
        setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                dismissDropDown()
                true
            } else {
                false
            }
        }
        // Long-press is disabled while text stays selectable. The caret is still forced to the end
        // by onSelectionChanged.
        isLongClickable = false
        setTextIsSelectable(true)
        background = null
        setHorizontallyScrolling(false)
        // API 29 and up sets the cursor drawable directly. Older levels write private TextView
        // fields by reflection.
        if (Build.VERSION.SDK_INT >= 29) {
            setTextCursorDrawable(R.drawable.shape_cursor_drawable)
        } else {
            try {
                // On API 28 only the resource id field is replaced.
                if (Build.VERSION.SDK_INT == 28) {
                    val mFieldCursorDrawableRes =
                        TextView::class.java.getDeclaredField("mCursorDrawableRes")
                    mFieldCursorDrawableRes.isAccessible = true
                    mFieldCursorDrawableRes[this] = R.drawable.shape_cursor_drawable
                } else if (Build.VERSION.SDK_INT < 28) {
                    // Below API 28 the editor holds the cursor drawables itself, so the drawable
                    // named by the current resource id is tinted with colorPrimary and written
                    // into the editor's two-slot mCursorDrawable array.
                    val mFieldCursorDrawableRes =
                        TextView::class.java.getDeclaredField("mCursorDrawableRes")
                    mFieldCursorDrawableRes.isAccessible = true
                    val mCursorDrawableRes = mFieldCursorDrawableRes.getInt(this)
                    val fEditor = TextView::class.java.getDeclaredField("mEditor")
                    fEditor.isAccessible = true
                    val editor = fEditor[this]

                    // Cursor drawable
                    val drawableForCursor: Drawable? =
                        context.getDrawable(mCursorDrawableRes)
                    val color =
                        context.resources.getColor(R.color.colorPrimary)
                    drawableForCursor?.colorFilter =
                        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                            color,
                            BlendModeCompat.SRC_IN
                        )


                    // Convert the pair of drawables to an array
                    val drawablesForCursor =
                        arrayOf(drawableForCursor, drawableForCursor)

                    // Get the editor's cursor drawable field
                    val fCursorDrawable =
                        editor.javaClass.getDeclaredField("mCursorDrawable")
                    fCursorDrawable.isAccessible = true

                    // Update the field
                    fCursorDrawable[editor] = drawablesForCursor
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Emails in chip insertion order, read from chipDetails rather than from the spans. It is the
     * list handed to onQueryChanged.
     */
    val chipEmailList: List<String>
        get() {
            val list = chipDetails.entries.map { it.value.emailId }
            return list
        }

    val trailingText: String
        get() {
            // Typed text after the chips, trimmed. The result is empty when textStartIndex is
            // negative or at or past the end, as when the text holds only chips.
            if (textStartIndex >= 0 && textStartIndex < text.length) {
                val end = text.length
                return text.subSequence(textStartIndex, end).toString().trim().ifEmpty { "" }
            }
            return ""
        }

    private val chipText: Array<ChipSpan>
        get() {
            return spannable.getSpans(
                0,
                text.length, ChipSpan::class.java
            )
        }

    private val chips: Array<ChipSpan>
        get() {
            val s = spannable
            return s.getSpans(
                0,
                text.length, ChipSpan::class.java
            )
        }

    /**
     * Finds the span whose email matches the most recently inserted chipDetails entry, falling
     * back to the last element getSpans returns. It returns null whenever no details are stored,
     * even if spans exist.
     */
    private val lastChip: ChipSpan?
        get() {
            if (chipDetails.isNotEmpty()) {
                val lastKey: ChipDetail = chipDetails.entries.last().value
                for (chipSpan in chipText) {
                    if (chipSpan.chipDetail.emailId == lastKey.emailId) {
                        return chipSpan
                    }
                }
                return chips.lastOrNull()
            }

            return null
        }

    /**
     * The Editable from the overridden getText, which never returns null here.
     */
    private val spannable: Spannable
        get() = text

    /**
     * Rebuilds from scratch: each address is appended followed by a comma, and the text watcher
     * turns the comma-terminated address into a chip. Valid emails are stored first so
     * createChipFromText reuses their name, picture and color. An invalid one gets no entry; the
     * watcher reports it through onInvalidInput, and it stays as text.
     */
    private fun setChipsFromIterableInternal(chips: Iterable<ChipDetail>?) {
        clearTextAndChips()
        if (chips == null) return
        for (chip in chips) {
            if (chip.emailId.isValidEmail()) chipDetails[chip.emailId] = chip
            append("${chip.emailId},")
        }
    }

    /**
     * Empties the map and the text, resets the offset, then mutes onQueryChanged. Callers must
     * re-enable mShouldNotifyChange, as setChipsFromIterableAndNotify and setChipsAndText do.
     */
    private fun clearTextAndChips() {
        chipDetails.clear()
        setText("")
        textStartIndex = 0
        mShouldNotifyChange = false
    }

    /**
     * Falls back to an empty builder so the many text accesses in this class need no null checks.
     */
    override fun getText(): Editable {
        return super.getText() ?: SpannableStringBuilder("")
    }

    /**
     * Switching a chip between highlighted and normal look builds a fresh span over the same
     * range. If the old span was no longer attached, start is -1, and the new span is returned
     * without being placed.
     */
    internal fun replaceChip(span: ChipSpan, active: Boolean): ChipSpan {
        val start = text.getSpanStart(span)
        val end = text.getSpanEnd(span)
        text.removeSpan(span)
        // Recreate the span in the requested state
        val chipSpan = createChipSpan(span.chipDetail, active)
        if (start >= 0 && end > 0) {
            QwertyKeyListener.markAsReplaced(text, start, end, "")
            text.setSpan(chipSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return chipSpan
    }


    /**
     * Highlights the tapped chip, then shows a popup under the field with its name, email and
     * avatar. Delete removes the chip and reports the new list; close restores the normal look.
     * For example, with density 2 and a 600 px view, the popup is 560 px wide and shifted 20 px
     * right, leaving 20 px on each side.
     */
    fun showChipPopup(span: ChipSpan) {
        val spanStart = text.getSpanStart(span)
        val spanEnd = text.getSpanEnd(span)
        text.removeSpan(span)
        val activeSpan = createChipSpan(span.chipDetail, true)
        QwertyKeyListener.markAsReplaced(text, spanStart, spanEnd, "")
        if (spanStart >= 0 && spanEnd > 0) {
            text.setSpan(activeSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        activeChip = activeSpan
        // Any earlier popup is closed before its window is reused for this chip.
        dismissChipPopup()

        val inflater = LayoutInflater.from(context)
        val popupView = inflater.inflate(R.layout.popup_menu_chip, null, false)

        val nameTv = popupView.findViewById<TextView>(R.id.tv_name)!!
        val emailTv = popupView.findViewById<TextView>(R.id.tv_email)!!
        val deleteAction = popupView.findViewById<TextView>(R.id.tv_delete_action)!!
        val closeAction = popupView.findViewById<TextView>(R.id.tv_close_action)!!
        val avatarImg = popupView.findViewById<ShapeableImageView>(R.id.iv_avatar)!!

        val chipDetails = activeSpan.chipDetail
        nameTv.text = chipDetails.name
        emailTv.text = chipDetails.emailId

        // The name and email rows collapse when empty, and the delete action is shown only when
        // there is an email to remove.
        val hasName = chipDetails.name.isNotEmpty()
        val hasAlias = chipDetails.emailId.isNotEmpty()

        nameTv.visibility = if (hasName) View.VISIBLE else View.GONE
        emailTv.visibility = if (hasAlias) View.VISIBLE else View.GONE
        deleteAction.visibility = if (hasAlias) View.VISIBLE else View.GONE

        // A picture URL is loaded into the avatar. Without one, the email's initials are drawn on
        // the stored color, or on a fresh random color if none is stored.
        chipDetails.profileUrl?.let {
            val url = it.resolveImageUrl()
            url.let {
                SdpImageLoader.loadImage(url, avatarImg)
            }
        } ?: run {
            val initials = getInitials(chipDetails.emailId)
            val backgroundColor = chipDetails.backgroundColor ?: randomColor()
            val drawable = createInitialAvatar(context.resources, initials, backgroundColor, false)
            avatarImg.setImageDrawable(drawable)
        }



        deleteAction.setOnClickListener {
            dismissChipPopup()
            removeChip(activeSpan)
            // After the delete, the query is reported as empty, along with the remaining emails.
            mChipWatcher?.onQueryChanged("", chipEmailList)
        }

        closeAction.setOnClickListener {
            dismissChipPopup()
            replaceChip(activeSpan, false)
            activeChip = null
            isCursorVisible = true
        }
        // The first call creates a non-focusable window with a transparent background that closes
        // on outside touches. Later calls only replace its content.
        popupWindow = popupWindow?.apply {
            contentView = popupView
        } ?: PopupWindow(
            popupView,
            width - (20 * density).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false
        ).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            elevation = 8f
            isOutsideTouchable = true
        }
        popupWindow?.showAsDropDown(this, (10 * density).toInt(), 0)
        // The caret is hidden while a chip is highlighted and shown again when it is released.
        isCursorVisible = false
    }

    /**
     * Returns the highlighted chip to its normal look. Caret visibility is left to the caller.
     */
    private fun deselectChip() {
        activeChip?.let {
            replaceChip(it, false)
            activeChip = null
        }
    }

    internal fun dismissChipPopup() {
        popupWindow?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Returns the first span whose range contains the offset, end included. So the offset just
     * past a chip, where its separating space sits, still maps to that chip.
     */
    private fun chipAt(cursorOffsetVertical: Int): ChipSpan? {
        for (span in chips) {
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            if (start <= cursorOffsetVertical && cursorOffsetVertical <= end) return span
        }
        return null
    }

    /**
     * Builds the chip drawable from the style resource with no close icon, its width limited to
     * the view's inner width, an initials avatar as icon and the email as label. The highlighted
     * look uses colorPrimary at alpha 150 of 255 for fill and stroke, with white text. When
     * backgroundColor is null, each call draws a new random color.
     */
    fun createChipSpan(c: ChipDetail, active: Boolean): ChipSpan {
        val mChipText = c.emailId
        val chip = ChipDrawable.createFromResource(context, R.xml.defaultstyle_suggestionview_chip)
        chip.setCloseIcon(null)
        chip.setMaxWidth(width - (paddingLeft + paddingRight))
        if (active) {
            chip.setChipBackgroundColor(
                ColorStateList(
                    arrayOf(IntArray(0)),
                    intArrayOf(
                        ColorUtils.setAlphaComponent(
                            context.resources.getColor(R.color.colorPrimary),
                            150
                        )
                    )
                )
            )
            val myList = ColorStateList.valueOf(Color.WHITE)
            val chipBackground: ChipDrawable = chip
            chipBackground.textAppearance?.let {
                it.textColor = myList
                chip.invalidateSelf()
            }
            chip.setChipStrokeColor(
                ColorStateList(
                    arrayOf(IntArray(0)),
                    intArrayOf(
                        ColorUtils.setAlphaComponent(
                            context.resources.getColor(R.color.colorPrimary),
                            150
                        )
                    )
                )
            )
        }
        val bgColor = c.backgroundColor ?: randomColor()
        val tempBitmap = createInitialAvatar(resources, getInitials(mChipText), bgColor, true)
        chip.setChipIcon(tempBitmap)
        chip.setText(mChipText)

        chip.setEllipsize(TextUtils.TruncateAt.END)
        // Bounds are what the span measures and draws with: the intrinsic width capped at the view
        // width, and the chip's minimum height.
        chip.setBounds(
            0, 0, if (chip.intrinsicWidth < width) {
                chip.intrinsicWidth
            } else {
                width
            }, chip.chipMinHeight.toInt()
        )
        return ChipSpan(chip, c)
    }

    fun removeChip(chipSpan: ChipSpan?) {
        if (chipSpan == null) return
        chipRemoving = true
        val start = spannable.getSpanStart(chipSpan)
        var end = spannable.getSpanEnd(chipSpan)
        spannable.removeSpan(chipSpan)
        chipDetails.remove(chipSpan.chipDetail.emailId)
        mChipWatcher?.onChipRemoved(chipSpan.chipDetail.emailId)
        // Include trailing spaces in the removed range
        while (end >= 0 && end < text.length && text[end] == ' ') {
            end++
        }
        if (activeChip == chipSpan) {
            activeChip = null
        }
        text.delete(start, end)
        // The offset is recomputed from the spans still present, since every chip after the
        // removed one has shifted left.
        textStartIndex = 0
        updateTextStartIndex()
        setSelection(text.length)
        isCursorVisible = true
    }

    /**
     * Updates the location where the new text should start based on the chips
     */
    private fun updateTextStartIndex() {
        // Sums each chip's email length plus one for its separating space. This matches the text
        // only while every chip covers exactly its email and is followed by a single space.
        var total = 0
        for (s in chipText) {
            val chipSpan = s
            total += chipSpan.chipDetail.emailId.length + 1 // including space
        }
        textStartIndex = total
    }

    /**
     * Wraps the input connection so backspace can highlight and remove chips. It also copies the
     * TextInputLayout hint into the editor info when a hint is already set, and returns null if
     * the base class gives no connection.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val ic = super.onCreateInputConnection(outAttrs)
        return ic?.run {
            if (outAttrs.hintText != null && parent is TextInputLayout) {
                outAttrs.hintText = (parent as TextInputLayout).hint
            }
            AutoCompleteTextViewInputConnection(ic)
        }
    }

    /**
     * Replaces the typed query with the chosen email and a space; that space reaches the text
     * watcher, which builds the chip. A valid email's ChipDetail is stored first so the chip keeps
     * the adapter's name, picture and color. Nothing happens when there is no adapter.
     */
    override fun onItemClick(parent: AdapterView<*>?, clickedView: View?, position: Int, id: Long) {
        if (adapter != null) {
            val chipDetails = adapter.getItem(position) as ChipDetail
            val emailId = chipDetails.emailId
            if (emailId.isValidEmail()) {
                chipDetails.also {
                    this.chipDetails[emailId] = it
                }
            }
            // Marks the edit as a pick so the watcher skips onQueryChanged and createChipFromText
            // can clear the text if it is a duplicate.
            itemSelected = true
            text.delete(textStartIndex, length())
            text.append(emailId)
            text.append(' ')
            return
        }
    }

    /**
     * Reads chip details, trailing text and the base state from the bundle written by
     * onSaveInstanceState, using the typed getters on API 33 and up. Notifications stay muted
     * while the map is refilled and the base text is restored. The rebuild is posted so it runs
     * after this call returns, replacing the restored plain text with chips, a space and the
     * trailing text.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            mShouldNotifyChange = false
            val superState = if (Build.VERSION.SDK_INT >= 33) {
                state.getParcelable("super_state", Parcelable::class.java)
            } else {
                state.getParcelable<Parcelable>("super_state")
            }
            val chips = if (Build.VERSION.SDK_INT >= 33) {
                state.getParcelableArrayList("chip_strings", ChipDetail::class.java)
            } else {
                state.getParcelableArrayList<ChipDetail>("chip_strings")
            }
            val trailingText = state.getString("trailing_text", "")
            chipDetails.clear()
            if (chips != null) {
                for (chip in chips) {
                    chipDetails[chip.emailId] = chip
                }
            }

            super.onRestoreInstanceState(superState)
            post {
                setChipsAndText(chips, this, trailingText)
            }
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Saves every ChipDetail in map order, the trailing text and the base state in one bundle. A
     * trailing comma is stripped from text that does not pass the email check.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val chips = ArrayList<ChipDetail>()
        for (entry in chipDetails.entries) {
            chips.add(entry.value)
        }
        val trailingText = trailingText
        val trailingToSave = if (!trailingText.isValidEmail()) trailingText.removeSuffix(",") else trailingText
        val b = Bundle()
        b.putParcelableArrayList("chip_strings", chips)
        b.putString("trailing_text", trailingToSave)
        b.putParcelable("super_state", super.onSaveInstanceState())
        return b
    }

    /**
     * Pins the caret to the end, so typing and backspace happen only after the chips. Only a
     * selection with both ends past the text is passed to the base class unchanged.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        // keep the cursor at the end of the text
        val length = text.length
        if (selStart > length && selEnd > length) {
            super.onSelectionChanged(selStart, selEnd)
            return
        }
        setSelection(length, length)
    }

    /**
     * Maps the touch point to a text offset, clamped inside the padding and shifted by the scroll,
     * and finds the chip there. On release the caret goes to the end and the event is consumed:
     * tapping a chip opens its popup, tapping the highlighted chip again releases it, and tapping
     * elsewhere releases any highlight.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!isFocused) return super.onTouchEvent(event)
        val x = event!!.x
        val y = event.y
        val offset = layout?.let {
            val line = layout.getLineForVertical(
                (min(
                    (height - totalPaddingBottom - 1).toFloat(),
                    max(0.0f, y - totalPaddingTop)
                )
                        + scrollY).toInt()
            )
            layout.getOffsetForHorizontal(
                line, (min(
                    (width - totalPaddingRight - 1).toFloat(),
                    max(
                        0.0f,
                        x - totalPaddingLeft
                    )
                ) + scrollX)
            )
        } ?: -1
        // Trailing spaces are counted so a tap past the last character, which lands on them, skips
        // the step-back below. With offset -1 from a missing layout, no chip is found.
        var spaces = 0
        for (c in text.reversed()) {
            if (c == ' ') spaces++ else break
        }
        val length = max(0, text.length - spaces)
        var offsetVertical = offset
        if (offset < length) {
            // Step back over spaces that are not part of a chip
            while (offsetVertical >= 0 && text[offsetVertical] == ' ' && chipAt(offsetVertical) == null) {
                offsetVertical--
            }
        }
        val chipSpan = chipAt(offsetVertical)
        // The base handler runs before the chip logic so normal focus and cursor handling still
        // happen.
        val superVal = super.onTouchEvent(event)

        if (event.action == MotionEvent.ACTION_UP) {
            setSelection(text.length)
            if (chipSpan != null) {
                if (activeChip != null) {
                    if (activeChip != chipSpan) {
                        deselectChip()
                        showChipPopup(chipSpan)
                    } else {
                        isCursorVisible = true
                        dismissChipPopup()
                        dismissDropDown()
                        deselectChip()
                    }
                } else {
                    showChipPopup(chipSpan)
                }
            } else if (activeChip != null) {
                deselectChip()
                isCursorVisible = true
            }
            return true
        }
        return superVal
    }

    /**
     * Left empty so a dropdown pick does not overwrite the field; onItemClick inserts the email
     * instead.
     */
    override fun replaceText(text: CharSequence?) {

    }

    /**
     * Posts the rebuild to the view's message queue; query notifications are re-enabled once it
     * completes.
     */
    fun setChipsFromIterable(chips: Iterable<ChipDetail>?) {
        post {
            setChipsFromIterableAndNotify(this, chips)
        }
    }

    /**
     * Intercepts soft-keyboard deletion and the DEL key. With nothing typed after the chips, the
     * first backspace highlights the last chip and deletes nothing; a second backspace while that
     * chip is highlighted removes it. If another chip is highlighted, backspace moves the
     * highlight to the last chip instead.
     */
    inner class AutoCompleteTextViewInputConnection(target: InputConnection) :
        InputConnectionWrapper(target, true) {
        override fun deleteSurroundingText(before: Int, after: Int): Boolean {
            // Only backward deletes on non-empty text are considered. Other deletes go straight to
            // the wrapped connection.
            if (before >= 0 && after == 0 && text.isNotEmpty()) {
                activeChip?.let {
                    // With a highlighted chip but no stored details, the delete is swallowed.
                    if (chipDetails.isEmpty()) return false
                    val lastChip: ChipSpan? = lastChipOf(this@SuggestionTextView)
                    if (lastChip == null || activeChip != lastChip) {
                        // Activate chip
                        deselectChip()
                        activeChip = replaceChip(lastChip!!, true)
                        return false
                    }
                    // Remove chip
                    removeChip(activeChip)
                    // Returning true reports the delete as done, since removeChip already changed
                    // the text.
                    return true
                }
                // No trailing text means the caret sits right after the last chip.
                if (textStartIndex == text.length) {
                    // Check for chip to activate;
                    val lastChip: ChipSpan? = lastChipOf(this@SuggestionTextView)
                    if (lastChip != null) {
                        activeChip = null
                        activeChip = replaceChip(lastChip, true)
                    }
                    return false
                }
            }
            return super.deleteSurroundingText(before, after)
        }

        /**
         * Mirrors deleteSurroundingText for a DEL key press, but returns false in every
         * intercepted case, including after a removal.
         */
        override fun sendKeyEvent(event: KeyEvent?): Boolean {
            if (event != null &&
                event.action == KeyEvent.ACTION_DOWN &&
                event.keyCode == KeyEvent.KEYCODE_DEL &&
                text.isNotEmpty()
            ) {
                activeChip?.let {
                    if (chipDetails.isEmpty()) return false
                    val lastChip: ChipSpan? = lastChipOf(this@SuggestionTextView)
                    if (lastChip == null || activeChip != lastChip) {
                        deselectChip()
                        activeChip = replaceChip(lastChip!!, true)
                    } else {
                        removeChip(activeChip)
                    }
                    return false
                }
                if (textStartIndex == text.length) {
                    // Check for chip to activate;
                    val chipSpan = lastChipOf(this@SuggestionTextView)
                    if (chipSpan != null) {
                        activeChip = null
                        activeChip = replaceChip(chipSpan, true)
                    }
                    return false
                }
            }
            return super.sendKeyEvent(event)
        }
    }

    /**
     * Installs the suggestion adapter and opens the dropdown at once, without waiting for typed
     * input.
     */
    fun setSuggestionTextViewAdapter(adapter: ArrayAdapter<ChipDetail>) {
        setAdapter(adapter)
        adapter.notifyDataSetChanged()
        showDropDown()
    }


    /**
     * Image span that centers its drawable on the text's vertical middle instead of sitting on the
     * baseline.
     */
    open inner class VerticalImageSpan(drawable: Drawable) : ImageSpan(drawable) {
        final override fun draw(
            canvas: Canvas, text: CharSequence,
            start: Int, end: Int, x: Float, top: Int, y: Int,
            bottom: Int, paint: Paint
        ) {
            val b = drawable
            val fm = paint.fontMetricsInt
            // For example, baseline y 100, ascent -40, descent 10 and a 56 px drawable give 100 +
            // 10 - 25 - 28 = 57, so the drawable spans 57 to 113 around the text center at 85.
            val transY =
                y + fm.descent - (fm.descent - fm.ascent) / 2 - (b.bounds.bottom - b.bounds.top) / 2
            canvas.save()
            canvas.translate(x, transY.toFloat())
            b.draw(canvas)
            canvas.restore()
        }

        /**
         * Widens the line metrics around the text center to fit the drawable. With ascent -40,
         * descent 10 and a 56 px drawable, the center is -15, so ascent becomes -43 and descent
         * 13. The span width is the drawable's right bound.
         */
        final override fun getSize(
            paint: Paint, text: CharSequence, start: Int, end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            val d = drawable
            val rect = d.bounds
            if (fm != null) {
                val pfm = paint.fontMetricsInt
                val fontHeight = pfm.descent - pfm.ascent
                val drHeight = rect.bottom - rect.top
                val centerY = pfm.ascent + fontHeight / 2
                fm.ascent = centerY - drHeight / 2
                fm.top = fm.ascent
                fm.bottom = centerY + drHeight / 2
                fm.descent = fm.bottom
            }
            return rect.right
        }
    }

    /**
     * Parcelable recipient data. emailId is the chip label and the key in chipDetails; a null
     * backgroundColor means a random color is chosen when the chip is drawn.
     */
    @Parcelize
    data class ChipDetail(
        val profileUrl: String?,
        val name: String,
        val emailId: String,
        val id: String?,
        val backgroundColor: Int?
    ) : Parcelable

    /**
     * Chip span carrying the details it was built from, so handlers can map a tapped or removed
     * span back to its email.
     */
    inner class ChipSpan(drawable: ChipDrawable, val chipDetail: ChipDetail) :
        VerticalImageSpan(drawable)

    companion object {
        private const val VALIDATION_TYPE_EMAIL = "emailAddress"
        private const val DEFAULT_INDEX = 0
        /**
         * Lets the input connection read the private lastChip getter.
         */
        private fun lastChipOf(suggestionTextView: SuggestionTextView): ChipSpan? {
            return suggestionTextView.lastChip
        }

        internal fun setChipsFromIterableAndNotify(
            suggestionTextView: SuggestionTextView,
            chips: Iterable<ChipDetail>?
        ) {
            suggestionTextView.setChipsFromIterableInternal(chips)
            suggestionTextView.mShouldNotifyChange = true
        }

        /**
         * Rebuilds the chips, then adds one space before the saved trailing text when any chips
         * were given, and finally re-enables query notifications.
         */
        fun setChipsAndText(
            chips: ArrayList<ChipDetail>?,
            suggestionTextView: SuggestionTextView,
            currentText: String
        ) {
            chips?.let {
                suggestionTextView.setChipsFromIterableInternal(it)
            }
            if (chips != null && chips.isNotEmpty())
                suggestionTextView.append(" ")
            if (currentText.isNotEmpty())
                suggestionTextView.append(currentText)
            suggestionTextView.mShouldNotifyChange = true
        }

        /**
         * Turns the text before a separator into a chip. A trimmed match with an existing chip is
         * reported as a duplicate: if it came from the dropdown, the picked text is deleted;
         * otherwise it is left for the user. Otherwise the stored ChipDetail for the text is
         * reused, or a new one is made with the text as name and email and a random color, and
         * onChipAdded fires.
         */
        private fun createChipFromText(
            suggestionTextView: SuggestionTextView,
            text: String,
            endIndex: Int
        ) {
            val chipDataString = text.trim()
            val chips = suggestionTextView.chips
            // To avoid adding multiple chips with same text
            for (chip in chips) {
                if (chip.chipDetail.emailId == chipDataString) {
                    suggestionTextView.mChipWatcher?.onInvalidInput(
                        suggestionTextView.context.getString(
                            R.string.duplicate_email
                        )
                    )
                    if (suggestionTextView.itemSelected) {
                        suggestionTextView.itemSelected = false
                        suggestionTextView.text.delete(
                            suggestionTextView.textStartIndex,
                            suggestionTextView.text.length
                        )
                    }
                    return
                }
            }

            suggestionTextView.itemSelected = false
            suggestionTextView.dismissDropDown()
            val map: LinkedHashMap<String, ChipDetail> = suggestionTextView.chipDetails
            val chipDetail = map[text] ?: ChipDetail(null, text, text, null, randomColor())
            val chipSpan: ChipSpan = suggestionTextView.createChipSpan(chipDetail, false)

            map[text] = chipDetail
            suggestionTextView.mChipWatcher?.onChipAdded(
                text
            )
            // Seek Index of text that is considered to be email id
            var end = endIndex
            while (end >= 0 && end < suggestionTextView.text.length && (suggestionTextView.text[end] == ',' || suggestionTextView.text[end] == ' ')) {
                end--
            }
            suggestionTextView.text.setSpan(
                chipSpan,
                suggestionTextView.textStartIndex,
                end + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Everything after the address is deleted before one space is appended. The append
            // runs the watcher, which reads that space with spaceChipEnabled false and only
            // re-arms the flag.
            if (endIndex >= 0) {
                suggestionTextView.text.delete(
                    end + 1,
                    suggestionTextView.text.length
                )
            }
            suggestionTextView.spaceChipEnabled = false
            suggestionTextView.text.append(' ')
        }

        /**
         * Draws a circle of the given color filling a square bitmap sized by suggestion_dimen_28,
         * with the initials centered in white. showText picks between two text size dimensions.
         */
        private fun createInitialAvatar(
            resources: Resources,
            initials: String,
            bgColor: Int,
            showText: Boolean
        ): BitmapDrawable {
            val size = resources.getDimensionPixelSize(R.dimen.suggestion_dimen_28)
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            // Draw background circle
            val circlePaint = Paint().apply {
                isAntiAlias = true
                color = bgColor
            }
            val radius = (size / 2).toFloat()
            canvas.drawCircle(radius, radius, radius, circlePaint)

            // Draw initials
            val textPaint = Paint().apply {
                color = Color.WHITE
                textSize =
                    if (showText) resources.getDimension(R.dimen.suggestion_sub_head) else resources.getDimension(
                        R.dimen.suggestion_dimen_18
                    )
                textAlign = Paint.Align.CENTER
                isAntiAlias = true
            }

            val textBounds = Rect()
            textPaint.getTextBounds(initials, 0, initials.length, textBounds)
            // Adding half the glyph bounds height to the center places the baseline so the letters
            // sit vertically centered in the circle.
            val textY = (size / 2f) + (textBounds.height() / 2f)

            canvas.drawText(initials, size / 2f, textY, textPaint)

            return BitmapDrawable(resources, bitmap)
        }

        /**
         * Takes the first letter of the first two space-separated words, upper-cased. "ann lee"
         * gives "AL", an email with no space gives one letter, and an empty string gives an empty
         * result.
         */
        private fun getInitials(name: String): String {
            val parts = name.split(" ")
            if (parts.size >= 2) {
                return (parts[0].take(1) + parts[1].take(1))
                    .uppercase(Locale.ROOT)
            }
            return (parts[0].take(1))
                .uppercase(Locale.ROOT)
        }

        /**
         * Returns a fully opaque color with each channel drawn independently from 0 to 255.
         */
        fun randomColor(): Int {
            val rand = Random()

            val num1: Int = rand.nextInt(256)
            val num2: Int = rand.nextInt(256)
            val num3: Int = rand.nextInt(256)

            // Return that color.
            return Color.argb(255, num1, num2, num3)
        }
    }
}
