package com.fensaza.views

import android.text.Editable
import android.text.TextWatcher

class ChipsViewTextWatcher : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Throws for every non-null Editable, so any real text change through this watcher raises
        // an exception.
        if (s != null) throw NullPointerException()
    }
}
