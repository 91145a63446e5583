package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

/**
 * Holds the views of the status and comment screen; every field is final and set once by the
 * constructor. The constructor takes the input fields before topContainer, which differs from the
 * field order, so callers must pass arguments in the parameter order.
 */
public final class FragmentStatusCommentBinding implements ViewBinding {
    @NonNull public final MaterialAutoCompleteTextView firstDropdown;
    @NonNull public final MaterialAutoCompleteTextView secondDropdown;
    @NonNull public final MaterialAutoCompleteTextView thirdDropdown;
    @NonNull public final MaterialButton primaryButton;
    @NonNull public final MaterialButton secondaryButton;
    @NonNull public final MaterialCheckBox firstCheckBox;
    @NonNull public final MaterialCheckBox secondCheckBox;
    @NonNull public final DatePicker datePicker;
    @NonNull public final LinearLayout topContainer;
    @NonNull public final LayoutEmptyMessageBinding emptyMessage;
    @NonNull public final LayoutLoadingBinding loadingLayout;
    @NonNull public final LinearLayout containerOne;
    @NonNull public final LinearLayout containerTwo;
    @NonNull public final LinearLayout containerThree;
    @NonNull public final LinearLayout containerFour;
    @NonNull public final RadioGroup radioGroup;
    @NonNull public final TabLayout tabLayout;
    @NonNull public final TextInputEditText firstInputField;
    @NonNull public final TextInputEditText secondInputField;
    @NonNull public final TextInputEditText thirdInputField;
    @NonNull public final TextInputLayout firstInputLayout;
    @NonNull public final TextInputLayout secondInputLayout;
    @NonNull public final TextInputLayout thirdInputLayout;
    @NonNull public final TextInputLayout fourthInputLayout;
    @NonNull public final TextInputLayout fifthInputLayout;
    @NonNull public final TextInputLayout sixthInputLayout;
    @NonNull public final TextInputLayout seventhInputLayout;
    @NonNull public final TextInputLayout eighthInputLayout;
    @NonNull public final TextInputLayout ninthInputLayout;
    @NonNull public final TimePicker timePicker;
    @NonNull public final MaterialTextView firstTextView;
    @NonNull public final MaterialTextView secondTextView;
    @NonNull public final MaterialTextView thirdTextView;
    @NonNull public final ProgressBar progressBar;
    @NonNull public final ViewFlipper viewFlipper;

    /**
     * The rootView parameter is accepted but never stored, so nothing in this class keeps the
     * ScrollView. Several fields share a type (three dropdowns, nine input layouts, three text
     * views), so swapping two arguments of the same type compiles and silently binds the wrong
     * view.
     */
    public FragmentStatusCommentBinding(@NonNull ScrollView rootView,
            @NonNull MaterialAutoCompleteTextView firstDropdown,
            @NonNull MaterialAutoCompleteTextView secondDropdown,
            @NonNull MaterialAutoCompleteTextView thirdDropdown,
            @NonNull MaterialButton primaryButton,
            @NonNull MaterialButton secondaryButton,
            @NonNull MaterialCheckBox firstCheckBox,
            @NonNull MaterialCheckBox secondCheckBox,
            @NonNull DatePicker datePicker,
            @NonNull TextInputEditText firstInputField,
            @NonNull TextInputEditText secondInputField,
            @NonNull TextInputEditText thirdInputField,
            @NonNull LinearLayout topContainer,
            @NonNull LayoutEmptyMessageBinding emptyMessage,
            @NonNull LayoutLoadingBinding loadingLayout,
            @NonNull LinearLayout containerOne,
            @NonNull LinearLayout containerTwo,
            @NonNull LinearLayout containerThree,
            @NonNull LinearLayout containerFour,
            @NonNull RadioGroup radioGroup,
            @NonNull TabLayout tabLayout,
            @NonNull TextInputLayout firstInputLayout,
            @NonNull TextInputLayout secondInputLayout,
            @NonNull TextInputLayout thirdInputLayout,
            @NonNull TextInputLayout fourthInputLayout,
            @NonNull TextInputLayout fifthInputLayout,
            @NonNull TextInputLayout sixthInputLayout,
            @NonNull TextInputLayout seventhInputLayout,
            @NonNull TextInputLayout eighthInputLayout,
            @NonNull TextInputLayout ninthInputLayout,
            @NonNull TimePicker timePicker,
            @NonNull MaterialTextView firstTextView,
            @NonNull MaterialTextView secondTextView,
            @NonNull MaterialTextView thirdTextView,
            @NonNull ProgressBar progressBar,
            @NonNull ViewFlipper viewFlipper) {
        // These are plain assignments in constructor order. No null check is made despite the
        // NonNull annotations, so a null argument is stored as is.
        this.firstDropdown             = firstDropdown;
        this.secondDropdown            = secondDropdown;
        this.thirdDropdown             = thirdDropdown;
        this.primaryButton             = primaryButton;
        this.secondaryButton           = secondaryButton;
        this.firstCheckBox             = firstCheckBox;
        this.secondCheckBox            = secondCheckBox;
        this.datePicker                = datePicker;
        this.firstInputField           = firstInputField;
        this.secondInputField          = secondInputField;
        this.thirdInputField           = thirdInputField;
        this.topContainer              = topContainer;
        this.emptyMessage              = emptyMessage;
        this.loadingLayout             = loadingLayout;
        this.containerOne              = containerOne;
        this.containerTwo              = containerTwo;
        this.containerThree            = containerThree;
        this.containerFour             = containerFour;
        this.radioGroup                = radioGroup;
        this.tabLayout                 = tabLayout;
        this.firstInputLayout          = firstInputLayout;
        this.secondInputLayout         = secondInputLayout;
        this.thirdInputLayout          = thirdInputLayout;
        this.fourthInputLayout         = fourthInputLayout;
        this.fifthInputLayout          = fifthInputLayout;
        this.sixthInputLayout          = sixthInputLayout;
        this.seventhInputLayout        = seventhInputLayout;
        this.eighthInputLayout         = eighthInputLayout;
        this.ninthInputLayout          = ninthInputLayout;
        this.timePicker                = timePicker;
        this.firstTextView             = firstTextView;
        this.secondTextView            = secondTextView;
        this.thirdTextView             = thirdTextView;
        this.progressBar               = progressBar;
        this.viewFlipper               = viewFlipper;
    }

    /**
     * Always returns null, because the root view is not kept by this class.
     */
    @Override
    public View getRoot() { return null; }
}
