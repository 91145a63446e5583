package com.calvodex.sdp.ondemand.databinding;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

/**
 * An input field for the comment and a text view label.
 */
public final class DialogAuditCompletedCommentsBinding implements ViewBinding {

    public final TextInputEditText textInputEditText;
    public final AppCompatTextView textView;

    /**
     * The edit text comes before the label in the arguments; both are distinct types, so a swap
     * would not compile.
     */
    public DialogAuditCompletedCommentsBinding(ConstraintLayout constraintLayout, TextInputEditText textInputEditText2, AppCompatTextView appCompatTextView) {
        this.textInputEditText = textInputEditText2;
        this.textView = appCompatTextView;
    }
}
