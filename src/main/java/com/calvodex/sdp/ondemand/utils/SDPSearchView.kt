/*
 * A search bar that inflates its own layout, finds an edit field, back button, clear button and
 * progress bar, and reports user actions through optional callbacks. Styled XML attributes set the
 * hint, initial query, search icon, focusability and button flags once at construction. After
 * that, property setters push changes straight into the child views. Typing and the keyboard's
 * search action both feed onQueryTextListener. isLoading and showCloseIconAlways together decide
 * whether the clear button or the spinner is visible. closeSearch, activateSearchView and initView
 * combine clearing, keyboard and focus steps for screens.
 */
package com.calvodex.sdp.ondemand.utils

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.calvodex.sdp.ondemand.R

class SDPSearchView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    var onCloseClickListener: (() -> Unit)? = null
    var onBackClickListener: (() -> Unit)? = null
    /**
     * Called with the new text on every edit and with the whole text when the keyboard search
     * action fires, so the callback alone cannot tell typing from submitting.
     */
    var onQueryTextListener: ((String?) -> Unit)? = null

    var queryHint: String = ""
        set(value) {
            field = value
            // This setter also runs from init after the child views are looked up, so the styled
            // hint reaches the field. The initial "" is stored without calling it.
            editText?.hint = value
        }

    var query: String = ""
        /**
         * Kept in step with the field by the text watcher, clearQuery and setQueryText, so
         * getQueryText returns what is shown.
         */
        private set
    var showBackButton: Boolean = true
        set(value) {
            field = value
            backButton?.visibility = if (value) View.VISIBLE else View.GONE
        }
    /**
     * When true, the clear button shows whenever nothing is loading, and tapping it also empties
     * the query. When false, it shows only for non-blank text.
     */
    var showCloseIconAlways: Boolean = true
    var searchIconDrawableResource: Int = 0
        set(value) {
            field = value
            editText?.setCompoundDrawablesRelativeWithIntrinsicBounds(value, 0, 0, 0)
        }
    var isLoading = false
        set(value) {
            field = value
            // setLoading finds isLoading already equal to value, so it only refreshes visibility
            // and does not call this setter again.
            setLoading(value)
        }

    // Read by SearchViewClickListener.
    @JvmField internal val editText: EditText?
    private val backButton: ImageButton?
    private val progressBar: ProgressBar?
    private val clearButton: ImageButton?

    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.sdp_search_view, this, true)

        editText = view.findViewById(R.id.clearable_editText)
        backButton = view.findViewById(R.id.increased_clickable_area_iv)
        progressBar = view.findViewById(R.id.search_is_loading)
        clearButton = view.findViewById(R.id.clear_query_iv)

        // Attribute indices of the SDPSearchView styleable
        context.obtainStyledAttributes(attrs, R.styleable.SDPSearchView).apply {
            // Absent strings become "", so query and hint are never null.
            queryHint = getString(1) ?: ""
            query = getString(2) ?: ""
            showCloseIconAlways = getBoolean(5, true)
            showBackButton = getBoolean(4, true)
            searchIconDrawableResource = getResourceId(3, 0)
            val focusable = getBoolean(0, true)
            // Every value is read before recycle, because the typed array must not be used after
            // it.
            recycle()
            editText?.hint = queryHint
            editText?.isFocusable = focusable
            // The text watcher is added only after this, so an initial query from XML is not
            // reported to onQueryTextListener.
            editText?.setText(query)
        }
        editText?.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIconDrawableResource, 0, 0, 0)
        // Sets the first visibility of the clear button and spinner, since nothing else refreshes
        // them until text or loading changes.
        setLoading(false)
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val query: String? = charSequence?.toString() ?: ""
                if (showCloseIconAlways) {
                    clearButton?.visibility = if (isLoading) View.GONE else View.VISIBLE
                } else {
                    // Example: with the flag false, not loading and the text "  ", the clear
                    // button is hidden; with "a" it shows.
                    clearButton?.visibility = if(isLoading || query.isNullOrBlank()) View.GONE else View.VISIBLE
                }
                // Updated before the callback, so a listener calling getQueryText sees the new
                // text.
                this@SDPSearchView.query = query ?: ""
                onQueryTextListener?.invoke(query)
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
        editText?.setOnEditorActionListener { _, actionId, _ ->
            var handled = false
            // Only the search action is consumed; returning false for any other action leaves it
            // to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onQueryTextListener?.invoke(editText.text.toString())
                handled = true
            }
            handled
        }
        // The callback runs first. Clearing then goes through setText, so the text watcher also
        // reports "" to onQueryTextListener.
        clearButton?.setOnClickListener {
            onCloseClickListener?.invoke()
            if (showCloseIconAlways) {
                clearQuery()
            }
        }
        backButton?.visibility = if (showBackButton) View.VISIBLE else View.GONE
        backButton?.setOnClickListener{
            onBackClickListener?.invoke()
        }
    }

    fun clearQuery() {
        query = ""
        // setText fires the text watcher, which reports "" to onQueryTextListener and refreshes
        // the clear button.
        editText?.setText("")
    }

    fun hideKeyboard() {
        val inputMethodManager = editText?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(editText?.windowToken, 0)
    }

    fun showKeyboard() {
        // The field must be focused for showSoftInput to open the keyboard for it.
        editText?.requestFocus()
        val inputMethodManager = editText?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun clearFocus() {
        // The edit field is cleared first, because it, not this container, normally holds focus.
        editText?.clearFocus()
        super.clearFocus()
    }

    fun setQueryText(text: String?) {
        query = text ?: ""
        // Like clearQuery, this goes through the text watcher, so onQueryTextListener hears the
        // new text too.
        editText?.setText(query)
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        editText?.requestFocus()
        return super.requestFocus(direction, previouslyFocusedRect)
    }

    fun setClickListenerForEditText(onClick: () -> Unit) {
        editText?.setOnClickListener{
            onClick()
        }
    }

    /**
     * The isLoading property already owns the JVM name setLoading(boolean), so this method needs a
     * different one to avoid a clash.
     */
    @JvmName("applyLoading")
    fun setLoading(value: Boolean) {
        // This guard ends the loop with the isLoading setter: the setter calls here, this assigns
        // only when the values differ, and the second pass finds them equal.
        if (isLoading != value) isLoading = value
        val query: String? = editText?.text?.toString() ?: ""
        if (showCloseIconAlways) {
            clearButton?.visibility = if (isLoading) View.GONE else View.VISIBLE
        } else {
            clearButton?.visibility = if (isLoading || query.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        progressBar?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    fun getQueryText(): String = query

    /**
     * Setter forms of the listeners above, as the screens call them.
     */
    @JvmName("setOnBackClick")
    fun setOnBackClickListener(listener: () -> Any?) {
        onBackClickListener = { listener() }
    }

    @JvmName("setOnBackClick")
    fun setOnBackClickListener(listener: OnClickListener) {
        // The wrapped listener receives the back button as its view. The close form below passes
        // the clear button.
        onBackClickListener = { listener.onClick(backButton) }
    }

    @JvmName("setOnCloseClick")
    fun setOnCloseClickListener(listener: () -> Any?) {
        onCloseClickListener = { listener() }
    }

    @JvmName("setOnCloseClick")
    fun setOnCloseClickListener(listener: OnClickListener) {
        onCloseClickListener = { listener.onClick(clearButton) }
    }

    @JvmName("setOnQueryText")
    fun setOnQueryTextListener(listener: (String?) -> Any?) {
        onQueryTextListener = { listener(it) }
    }

    /**
     * Leaving search: the query is emptied and the keyboard hidden.
     */
    fun closeSearch() {
        // Because clearing goes through setText, onQueryTextListener is called with "" before the
        // keyboard hides.
        clearQuery()
        hideKeyboard()
        clearFocus()
    }

    /**
     * Entering and leaving search share one call: a focused field closes, any other opens with
     * the keyboard.
     */
    fun activateSearchView() {
        if (editText?.hasFocus() == true) {
            closeSearch()
        } else {
            showKeyboard()
        }
    }

    /**
     * Puts the view back to its starting state for the screen hosting it: back button shown or
     * not, no query, keyboard closed while the fragment is on screen.
     */
    fun initView(showBackButton: Boolean, fragment: androidx.fragment.app.Fragment) {
        this.showBackButton = showBackButton
        clearQuery()
        // Hiding runs only when the fragment is attached, because a detached one has no window to
        // take the keyboard from.
        if (fragment.isAdded) hideKeyboard()
    }

    interface OnQueryTextListener {
        fun onQueryTextSubmit(query: String?): Boolean
        fun onQueryTextChange(newText: String): Boolean
    }

    /**
     * Typing reports through onQueryTextChange; the keyboard's search action through
     * onQueryTextSubmit.
     */
    fun setOnQueryTextListener(listener: OnQueryTextListener) {
        // Blank or null text arrives as "". This replaces the plain-lambda listener, and the
        // editor action listener set in init is overwritten as well.
        onQueryTextListener = { listener.onQueryTextChange(it ?: "") }
        editText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The submit callback's Boolean is not read; the search action always counts as
                // handled here.
                listener.onQueryTextSubmit(editText?.text?.toString())
                true
            } else {
                false
            }
        }
    }
}
