package com.calvodex.sdp.ondemand.databinding;

import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Date and time picker sheet of the worklog form: a date page and a time page in a flipper chosen
 * by tabs, the selected value and an apply button. DateTimePickerDialog looks the views up itself
 * and builds this binding with the constructor.
 */
public final class LayoutDateTimePickerBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final MaterialButton btnApply;

  @NonNull
  public final DatePicker datePicker;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvSelectedValue;

  @NonNull
  public final TimePicker timePicker;

  @NonNull
  public final ViewFlipper vfDateTime;

  public LayoutDateTimePickerBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnApply, @NonNull DatePicker datePicker,
      @NonNull TabLayout tabLayout, @NonNull TextView tvSelectedValue,
      @NonNull TimePicker timePicker, @NonNull ViewFlipper vfDateTime) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.datePicker = datePicker;
    this.tabLayout = tabLayout;
    this.tvSelectedValue = tvSelectedValue;
    this.timePicker = timePicker;
    this.vfDateTime = vfDateTime;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
