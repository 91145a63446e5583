/*
 * Holds typed references to the date-time picker layout. inflate creates
 * mem_layout_date_time_picker and passes its root to bind. bind looks up the tab layout, the text
 * view, both pickers and the done button in that order, and returns a binding only when all five
 * exist; otherwise it throws a NullPointerException naming the first absent id.
 */
package com.fensaza.views.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensaza.views.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of the date-time picker dialog (mem_layout_date_time_picker): the date/time tabs, the
 * shown value, both pickers and the Done button.
 */
public final class MemLayoutDateTimePickerBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * TabLayout and MaterialButton come from the Material Components library, so the layout must
   * declare those classes, or subclasses, under dateTimeTB and doneButton.
   */
  @NonNull
  public final TabLayout dateTimeTB;

  @NonNull
  public final TextView dateTimeTV;

  @NonNull
  public final DatePicker datePicker;

  @NonNull
  public final TimePicker timePicker;

  @NonNull
  public final MaterialButton doneButton;

  private MemLayoutDateTimePickerBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout dateTimeTB, @NonNull TextView dateTimeTV,
      @NonNull DatePicker datePicker, @NonNull TimePicker timePicker,
      @NonNull MaterialButton doneButton) {
    this.rootView = rootView;
    this.dateTimeTB = dateTimeTB;
    this.dateTimeTV = dateTimeTV;
    this.datePicker = datePicker;
    this.timePicker = timePicker;
    this.doneButton = doneButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemLayoutDateTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemLayoutDateTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is applied after inflating so bind receives the layout root; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.mem_layout_date_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemLayoutDateTimePickerBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first absent view.
    missingId: {
      id = R.id.dateTimeTB;
      TabLayout dateTimeTB = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeTB == null) {
        break missingId;
      }

      id = R.id.dateTimeTV;
      TextView dateTimeTV = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeTV == null) {
        break missingId;
      }

      // Picker lookups use framework types; a view of another class under these ids throws
      // ClassCastException at the assignment instead of the missing-view error.
      id = R.id.datePicker;
      DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.timePicker;
      TimePicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.doneButton;
      MaterialButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new MemLayoutDateTimePickerBinding((LinearLayout) rootView, dateTimeTB, dateTimeTV,
          datePicker, timePicker, doneButton);
    }
    // Example: with timePicker absent, lookups stop there, id is R.id.timePicker and the message
    // ends with package:id/timePicker.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
