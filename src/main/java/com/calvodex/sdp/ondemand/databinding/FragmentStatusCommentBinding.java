/*
 * Wraps the status comment layout, which has a ScrollView root, so callers reach each child view
 * through a typed field instead of looking views up by id. Callers either inflate the layout
 * through inflate, which builds the root and passes it to bind, or hand an existing root straight
 * to bind. bind finds each required child in a fixed order and stops at the first absent one,
 * naming it in a NullPointerException. The two included layouts, loading and empty message, are
 * wrapped in their own binding objects. Every field is final and set once by the private
 * constructor, so a binding never changes which views it points to.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

/**
 * Binding for the status comment dialog: the status comment, closure code, cancel reason, on-hold and scheduled-time fields, the first-call-resolution box, the pickers, the loading and empty layouts and the buttons.
 */
public final class FragmentStatusCommentBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind gets it by casting the view it is given, so a layout whose top
   * element is not a ScrollView fails with ClassCastException in bind, after every child lookup
   * has already succeeded.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout topContainer;

  /**
   * The public view fields from here down are filled only by bind, and bind throws before the
   * constructor runs if any of them is absent, so code holding a binding can use each field
   * without a null check.
   */
  @NonNull
  public final MaterialAutoCompleteTextView firstDropdown;

  @NonNull
  public final MaterialAutoCompleteTextView secondDropdown;

  @NonNull
  public final MaterialAutoCompleteTextView thirdDropdown;

  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final MaterialCheckBox firstCheckBox;

  @NonNull
  public final MaterialCheckBox secondCheckBox;

  @NonNull
  public final DatePicker datePicker;

  @NonNull
  public final TextInputEditText firstInputField;

  @NonNull
  public final TextInputEditText secondInputField;

  @NonNull
  public final TextInputEditText thirdInputField;

  @NonNull
  public final LinearLayout containerOne;

  @NonNull
  public final LinearLayout containerTwo;

  @NonNull
  public final LinearLayout containerThree;

  @NonNull
  public final LinearLayout containerFour;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextInputLayout firstInputLayout;

  @NonNull
  public final TextInputLayout secondInputLayout;

  @NonNull
  public final TextInputLayout thirdInputLayout;

  @NonNull
  public final TextInputLayout fourthInputLayout;

  @NonNull
  public final TextInputLayout fifthInputLayout;

  @NonNull
  public final TextInputLayout sixthInputLayout;

  @NonNull
  public final TextInputLayout seventhInputLayout;

  @NonNull
  public final TextInputLayout eighthInputLayout;

  @NonNull
  public final TextInputLayout ninthInputLayout;

  @NonNull
  public final TimePicker timePicker;

  @NonNull
  public final MaterialTextView firstTextView;

  @NonNull
  public final MaterialTextView secondTextView;

  @NonNull
  public final MaterialTextView thirdTextView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ViewFlipper viewFlipper;

  @NonNull
  public final TextInputLayout tilStatusComments;

  @NonNull
  public final TextInputLayout tilClosureCode;

  @NonNull
  public final TextInputLayout tilCancelRequestReason;

  @NonNull
  public final TextInputLayout tilOnHoldScc;

  @NonNull
  public final TextInputLayout tilScc;

  @NonNull
  public final TextInputEditText etOtherReason;

  @NonNull
  public final TextInputLayout tilOnHoldChangeToStatus;

  @NonNull
  public final TextInputLayout tilOnholdSchedulerDateTime;

  @NonNull
  public final TextInputEditText etOnHoldScc;

  @NonNull
  public final MaterialCheckBox cbFcr;

  @NonNull
  public final LinearLayout buttonsContainer;

  /**
   * Holds a nested binding rather than a raw view, so the included loading layout's own children
   * are reached through this object's fields and not directly on this class.
   */
  @NonNull
  public final LayoutLoadingBinding layoutLoading;

  /**
   * Same pattern as layoutLoading. The included empty message layout is wrapped by
   * LayoutAuditEmptyMessageBinding, whose name differs from the field's.
   */
  @NonNull
  public final LayoutAuditEmptyMessageBinding layoutEmptyMessage;

  /**
   * Private, so bind is the only way to get an instance. It stores each reference as given and
   * does no checking of its own, relying on bind to have resolved each one.
   */
  private FragmentStatusCommentBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout topContainer, @NonNull MaterialAutoCompleteTextView firstDropdown,
      @NonNull MaterialAutoCompleteTextView secondDropdown,
      @NonNull MaterialAutoCompleteTextView thirdDropdown, @NonNull MaterialButton primaryButton,
      @NonNull MaterialButton secondaryButton, @NonNull MaterialCheckBox firstCheckBox,
      @NonNull MaterialCheckBox secondCheckBox, @NonNull DatePicker datePicker,
      @NonNull TextInputEditText firstInputField, @NonNull TextInputEditText secondInputField,
      @NonNull TextInputEditText thirdInputField, @NonNull LinearLayout containerOne,
      @NonNull LinearLayout containerTwo, @NonNull LinearLayout containerThree,
      @NonNull LinearLayout containerFour, @NonNull RadioGroup radioGroup,
      @NonNull TabLayout tabLayout, @NonNull TextInputLayout firstInputLayout,
      @NonNull TextInputLayout secondInputLayout, @NonNull TextInputLayout thirdInputLayout,
      @NonNull TextInputLayout fourthInputLayout, @NonNull TextInputLayout fifthInputLayout,
      @NonNull TextInputLayout sixthInputLayout, @NonNull TextInputLayout seventhInputLayout,
      @NonNull TextInputLayout eighthInputLayout, @NonNull TextInputLayout ninthInputLayout,
      @NonNull TimePicker timePicker, @NonNull MaterialTextView firstTextView,
      @NonNull MaterialTextView secondTextView, @NonNull MaterialTextView thirdTextView,
      @NonNull ProgressBar progressBar, @NonNull ViewFlipper viewFlipper,
      @NonNull TextInputLayout tilStatusComments, @NonNull TextInputLayout tilClosureCode,
      @NonNull TextInputLayout tilCancelRequestReason, @NonNull TextInputLayout tilOnHoldScc,
      @NonNull TextInputLayout tilScc, @NonNull TextInputEditText etOtherReason,
      @NonNull TextInputLayout tilOnHoldChangeToStatus,
      @NonNull TextInputLayout tilOnholdSchedulerDateTime, @NonNull TextInputEditText etOnHoldScc,
      @NonNull MaterialCheckBox cbFcr, @NonNull LinearLayout buttonsContainer,
      @NonNull LayoutLoadingBinding layoutLoading,
      @NonNull LayoutAuditEmptyMessageBinding layoutEmptyMessage) {
    this.rootView = rootView;
    this.topContainer = topContainer;
    this.firstDropdown = firstDropdown;
    this.secondDropdown = secondDropdown;
    this.thirdDropdown = thirdDropdown;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.firstCheckBox = firstCheckBox;
    this.secondCheckBox = secondCheckBox;
    this.datePicker = datePicker;
    this.firstInputField = firstInputField;
    this.secondInputField = secondInputField;
    this.thirdInputField = thirdInputField;
    this.containerOne = containerOne;
    this.containerTwo = containerTwo;
    this.containerThree = containerThree;
    this.containerFour = containerFour;
    this.radioGroup = radioGroup;
    this.tabLayout = tabLayout;
    this.firstInputLayout = firstInputLayout;
    this.secondInputLayout = secondInputLayout;
    this.thirdInputLayout = thirdInputLayout;
    this.fourthInputLayout = fourthInputLayout;
    this.fifthInputLayout = fifthInputLayout;
    this.sixthInputLayout = sixthInputLayout;
    this.seventhInputLayout = seventhInputLayout;
    this.eighthInputLayout = eighthInputLayout;
    this.ninthInputLayout = ninthInputLayout;
    this.timePicker = timePicker;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
    this.progressBar = progressBar;
    this.viewFlipper = viewFlipper;
    this.tilStatusComments = tilStatusComments;
    this.tilClosureCode = tilClosureCode;
    this.tilCancelRequestReason = tilCancelRequestReason;
    this.tilOnHoldScc = tilOnHoldScc;
    this.tilScc = tilScc;
    this.etOtherReason = etOtherReason;
    this.tilOnHoldChangeToStatus = tilOnHoldChangeToStatus;
    this.tilOnholdSchedulerDateTime = tilOnholdSchedulerDateTime;
    this.etOnHoldScc = etOnHoldScc;
    this.cbFcr = cbFcr;
    this.buttonsContainer = buttonsContainer;
    this.layoutLoading = layoutLoading;
    this.layoutEmptyMessage = layoutEmptyMessage;
  }

  /**
   * Gives back the ScrollView that bind received. This is the view a caller attaches to a window
   * or returns as content; the other fields all point to views under it.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and attachToParent false. The root therefore gets no LayoutParams
   * generated by a parent and is left detached for the caller to place.
   */
  @NonNull
  public static FragmentStatusCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent; with a null parent, addView throws
   * NullPointerException after inflation has already been done.
   */
  @NonNull
  public static FragmentStatusCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent but attachToRoot false. That way the root's layout_ attributes are
    // turned into LayoutParams by the parent, and attaching stays a separate step that this method
    // controls.
    View root = inflater.inflate(R.layout.fragment_status_comment, parent, false);
    // Attaching is done here by hand because the inflate call above never attaches, which leaves
    // it to the caller's flag alone.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. If bind then throws for a missing view, the root stays added to
    // parent.
    return bind(root);
  }

  /**
   * Resolves each required child of rootView by id and builds the binding from them. Lookups run
   * one after another in source order, and the first one that finds nothing ends the method with
   * an exception, so at most one missing id is ever reported.
   */
  @NonNull
  public static FragmentStatusCommentBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // The return at the end of this block is its only normal exit. Leaving the block any other way
    // means a lookup failed, and control falls through to the error path below.
    missingId: {
      // Checks run in this order, so this order decides which id is named. For example, if both
      // first_dropdown and cb_fcr are absent, the block exits at first_dropdown and the message
      // names only that one.
      id = R.id.top_container;
      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself. Its
      // generic result is cast to the variable's declared type, so a child with this id but a
      // different view class fails here with ClassCastException rather than coming back null.
      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.first_dropdown;
      MaterialAutoCompleteTextView firstDropdown = ViewBindings.findChildViewById(rootView, id);
      if (firstDropdown == null) {
        break missingId;
      }

      id = R.id.second_dropdown;
      MaterialAutoCompleteTextView secondDropdown = ViewBindings.findChildViewById(rootView, id);
      if (secondDropdown == null) {
        break missingId;
      }

      id = R.id.third_dropdown;
      MaterialAutoCompleteTextView thirdDropdown = ViewBindings.findChildViewById(rootView, id);
      if (thirdDropdown == null) {
        break missingId;
      }

      id = R.id.primary_button;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.first_check_box;
      MaterialCheckBox firstCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (firstCheckBox == null) {
        break missingId;
      }

      id = R.id.second_check_box;
      MaterialCheckBox secondCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (secondCheckBox == null) {
        break missingId;
      }

      // Date and time pickers are required like the text fields. A layout variant that leaves one
      // out makes the whole bind fail, not just that widget.
      id = R.id.date_picker;
      DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.first_input_field;
      TextInputEditText firstInputField = ViewBindings.findChildViewById(rootView, id);
      if (firstInputField == null) {
        break missingId;
      }

      id = R.id.second_input_field;
      TextInputEditText secondInputField = ViewBindings.findChildViewById(rootView, id);
      if (secondInputField == null) {
        break missingId;
      }

      id = R.id.third_input_field;
      TextInputEditText thirdInputField = ViewBindings.findChildViewById(rootView, id);
      if (thirdInputField == null) {
        break missingId;
      }

      id = R.id.container_one;
      LinearLayout containerOne = ViewBindings.findChildViewById(rootView, id);
      if (containerOne == null) {
        break missingId;
      }

      id = R.id.container_two;
      LinearLayout containerTwo = ViewBindings.findChildViewById(rootView, id);
      if (containerTwo == null) {
        break missingId;
      }

      id = R.id.container_three;
      LinearLayout containerThree = ViewBindings.findChildViewById(rootView, id);
      if (containerThree == null) {
        break missingId;
      }

      id = R.id.container_four;
      LinearLayout containerFour = ViewBindings.findChildViewById(rootView, id);
      if (containerFour == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.first_input_layout;
      TextInputLayout firstInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstInputLayout == null) {
        break missingId;
      }

      id = R.id.second_input_layout;
      TextInputLayout secondInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondInputLayout == null) {
        break missingId;
      }

      id = R.id.third_input_layout;
      TextInputLayout thirdInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdInputLayout == null) {
        break missingId;
      }

      id = R.id.fourth_input_layout;
      TextInputLayout fourthInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (fourthInputLayout == null) {
        break missingId;
      }

      id = R.id.fifth_input_layout;
      TextInputLayout fifthInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (fifthInputLayout == null) {
        break missingId;
      }

      id = R.id.sixth_input_layout;
      TextInputLayout sixthInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (sixthInputLayout == null) {
        break missingId;
      }

      id = R.id.seventh_input_layout;
      TextInputLayout seventhInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (seventhInputLayout == null) {
        break missingId;
      }

      id = R.id.eighth_input_layout;
      TextInputLayout eighthInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (eighthInputLayout == null) {
        break missingId;
      }

      id = R.id.ninth_input_layout;
      TextInputLayout ninthInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (ninthInputLayout == null) {
        break missingId;
      }

      id = R.id.time_picker;
      TimePicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.first_text_view;
      MaterialTextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.second_text_view;
      MaterialTextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.third_text_view;
      MaterialTextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.view_flipper;
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      // The til-prefixed layouts and the et-prefixed edit texts below are looked up as separate
      // ids. An edit text that sits inside one of these layouts is still found directly, not
      // through the layout.
      id = R.id.til_status_comments;
      TextInputLayout tilStatusComments = ViewBindings.findChildViewById(rootView, id);
      if (tilStatusComments == null) {
        break missingId;
      }

      id = R.id.til_closure_code;
      TextInputLayout tilClosureCode = ViewBindings.findChildViewById(rootView, id);
      if (tilClosureCode == null) {
        break missingId;
      }

      id = R.id.til_cancel_request_reason;
      TextInputLayout tilCancelRequestReason = ViewBindings.findChildViewById(rootView, id);
      if (tilCancelRequestReason == null) {
        break missingId;
      }

      id = R.id.til_on_hold_scc;
      TextInputLayout tilOnHoldScc = ViewBindings.findChildViewById(rootView, id);
      if (tilOnHoldScc == null) {
        break missingId;
      }

      id = R.id.til_scc;
      TextInputLayout tilScc = ViewBindings.findChildViewById(rootView, id);
      if (tilScc == null) {
        break missingId;
      }

      id = R.id.et_other_reason;
      TextInputEditText etOtherReason = ViewBindings.findChildViewById(rootView, id);
      if (etOtherReason == null) {
        break missingId;
      }

      id = R.id.til_on_hold_change_to_status;
      TextInputLayout tilOnHoldChangeToStatus = ViewBindings.findChildViewById(rootView, id);
      if (tilOnHoldChangeToStatus == null) {
        break missingId;
      }

      id = R.id.til_onhold_scheduler_date_time;
      TextInputLayout tilOnholdSchedulerDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tilOnholdSchedulerDateTime == null) {
        break missingId;
      }

      id = R.id.et_on_hold_scc;
      TextInputEditText etOnHoldScc = ViewBindings.findChildViewById(rootView, id);
      if (etOnHoldScc == null) {
        break missingId;
      }

      id = R.id.cb_fcr;
      MaterialCheckBox cbFcr = ViewBindings.findChildViewById(rootView, id);
      if (cbFcr == null) {
        break missingId;
      }

      id = R.id.buttons_container;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.layout_loading;
      // The included layout is looked up as a plain View because its concrete class comes from the
      // included file. Only its presence is checked here before it is handed to that layout's own
      // binding.
      View layoutLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingView == null) {
        break missingId;
      }
      // The nested binding is built before the next lookup. Its work is done even if a later
      // required view, such as layout_empty_message, turns out to be missing.
      LayoutLoadingBinding layoutLoading = LayoutLoadingBinding.bind(layoutLoadingView);

      id = R.id.layout_empty_message;
      View layoutEmptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyMessageView == null) {
        break missingId;
      }
      LayoutAuditEmptyMessageBinding layoutEmptyMessage = LayoutAuditEmptyMessageBinding.bind(layoutEmptyMessageView);

      // Arguments are matched to parameters by position only. Many neighbouring parameters share a
      // type (nine TextInputLayouts in a row, for instance), so swapping two of them still
      // compiles but puts views in the wrong fields. This list must follow the constructor's
      // parameter order exactly.
      return new FragmentStatusCommentBinding((ScrollView) rootView, topContainer, firstDropdown, secondDropdown, thirdDropdown, primaryButton, secondaryButton, firstCheckBox, secondCheckBox, datePicker, firstInputField, secondInputField, thirdInputField, containerOne, containerTwo, containerThree, containerFour, radioGroup, tabLayout, firstInputLayout, secondInputLayout, thirdInputLayout, fourthInputLayout, fifthInputLayout, sixthInputLayout, seventhInputLayout, eighthInputLayout, ninthInputLayout, timePicker, firstTextView, secondTextView, thirdTextView, progressBar, viewFlipper, tilStatusComments, tilClosureCode, tilCancelRequestReason, tilOnHoldScc, tilScc, etOtherReason, tilOnHoldChangeToStatus, tilOnholdSchedulerDateTime, etOnHoldScc, cbFcr, buttonsContainer, layoutLoading, layoutEmptyMessage);
    }
    // id still holds the last id assigned before the break, which is the missing one.
    // getResourceName returns it in package:type/entry form, so a missing cb_fcr reads as ending
    // in :id/cb_fcr. It throws Resources.NotFoundException if the id is not known to these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException, not a resources exception, for any missing child. The
    // concatenated name is never null because getResourceName either returns a name or throws.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
