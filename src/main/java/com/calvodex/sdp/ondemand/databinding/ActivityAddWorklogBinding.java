/*
 * Gives screen code typed access to every view of the activity_add_worklog layout that it needs.
 * These are ten TextInputLayout and nine TextInputEditText fields, two MaterialCheckBox fields, a
 * RadioGroup, an image view, text views, containers and a save button. inflate builds the tree and
 * calls bind, which performs thirty-four id lookups in field order, wrapping the two included
 * layouts in nested bindings as it goes. Nothing is read or checked here: the input values live in
 * the views themselves, so the referenced views are the only state shared with callers. The first
 * missing id ends bind with a NullPointerException naming it.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Add/edit worklog screen: header, loading and empty layouts, the form in a scroll view and the save action.
 */
public final class ActivityAddWorklogBinding implements ViewBinding {
  /**
   * bind casts the inflated root to LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton ibBack;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * A nested binding created from the included child with id layout_loading; its inner views are
   * reached through it.
   */
  @NonNull
  public final LayoutLoadingBinding layoutLoading;

  /**
   * Also a nested binding, built from the child with id layout_empty_message right after the
   * loading one.
   */
  @NonNull
  public final LayoutEmptyMessageBinding layoutEmptyMessage;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout layoutForm;

  /**
   * The wrapper and etTechnician are found by separate ids, so both must exist in the layout even
   * if screen code touches only one of them.
   */
  @NonNull
  public final TextInputLayout layoutOwner;

  @NonNull
  public final TextInputEditText etTechnician;

  @NonNull
  public final TextInputLayout tilWorklogType;

  @NonNull
  public final TextInputEditText etWorklogType;

  @NonNull
  public final TextInputLayout layoutStartTime;

  @NonNull
  public final TextInputEditText etStartTime;

  @NonNull
  public final TextInputLayout layoutEndTime;

  @NonNull
  public final TextInputEditText etEndTime;

  @NonNull
  public final TextInputLayout tilHours;

  @NonNull
  public final TextInputEditText etHours;

  @NonNull
  public final TextInputLayout tilMinutes;

  @NonNull
  public final TextInputEditText etMinutes;

  /**
   * One of two MaterialCheckBox fields; the other is cbMarkAsFirstResponse, so their constructor
   * positions decide which view lands in which field.
   */
  @NonNull
  public final MaterialCheckBox checkBox;

  @NonNull
  public final AppCompatTextView tvCurrency;

  @NonNull
  public final TextInputLayout tilExchangeRate;

  @NonNull
  public final TextInputEditText etExchangeRate;

  /**
   * No separate edit-text field is bound for this wrapper, so its inner text is reached through
   * TextInputLayout.getEditText.
   */
  @NonNull
  public final TextInputLayout tilCostPerHour;

  @NonNull
  public final AppCompatImageView ivCostInfo;

  @NonNull
  public final TextInputLayout tilTechnicianCharge;

  @NonNull
  public final TextInputEditText etTechnicianCharge;

  @NonNull
  public final TextInputLayout tilOtherCharge;

  @NonNull
  public final TextInputEditText etOtherCharge;

  @NonNull
  public final AppCompatTextView descriptionView;

  @NonNull
  public final MaterialCheckBox cbMarkAsFirstResponse;

  @NonNull
  public final LinearLayout layBillable;

  /**
   * Its checked button is read through RadioGroup.getCheckedRadioButtonId, which returns -1 when
   * no button is checked.
   */
  @NonNull
  public final RadioGroup rgBillable;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final ExtendedFloatingActionButton fabSave;

  /**
   * Public and unchecked. It takes thirty-five positional arguments, many of the same type, so a
   * reordered call still compiles while wiring fields to the wrong views.
   */
  public ActivityAddWorklogBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageButton ibBack, @NonNull AppCompatTextView tvTitle, @NonNull LayoutLoadingBinding layoutLoading, @NonNull LayoutEmptyMessageBinding layoutEmptyMessage, @NonNull NestedScrollView scrollView, @NonNull LinearLayout layoutForm, @NonNull TextInputLayout layoutOwner, @NonNull TextInputEditText etTechnician, @NonNull TextInputLayout tilWorklogType, @NonNull TextInputEditText etWorklogType, @NonNull TextInputLayout layoutStartTime, @NonNull TextInputEditText etStartTime, @NonNull TextInputLayout layoutEndTime, @NonNull TextInputEditText etEndTime, @NonNull TextInputLayout tilHours, @NonNull TextInputEditText etHours, @NonNull TextInputLayout tilMinutes, @NonNull TextInputEditText etMinutes, @NonNull MaterialCheckBox checkBox, @NonNull AppCompatTextView tvCurrency, @NonNull TextInputLayout tilExchangeRate, @NonNull TextInputEditText etExchangeRate, @NonNull TextInputLayout tilCostPerHour, @NonNull AppCompatImageView ivCostInfo, @NonNull TextInputLayout tilTechnicianCharge, @NonNull TextInputEditText etTechnicianCharge, @NonNull TextInputLayout tilOtherCharge, @NonNull TextInputEditText etOtherCharge, @NonNull AppCompatTextView descriptionView, @NonNull MaterialCheckBox cbMarkAsFirstResponse, @NonNull LinearLayout layBillable, @NonNull RadioGroup rgBillable, @NonNull LinearLayout layoutActions, @NonNull ExtendedFloatingActionButton fabSave) {
    this.rootView = rootView;
    this.ibBack = ibBack;
    this.tvTitle = tvTitle;
    this.layoutLoading = layoutLoading;
    this.layoutEmptyMessage = layoutEmptyMessage;
    this.scrollView = scrollView;
    this.layoutForm = layoutForm;
    this.layoutOwner = layoutOwner;
    this.etTechnician = etTechnician;
    this.tilWorklogType = tilWorklogType;
    this.etWorklogType = etWorklogType;
    this.layoutStartTime = layoutStartTime;
    this.etStartTime = etStartTime;
    this.layoutEndTime = layoutEndTime;
    this.etEndTime = etEndTime;
    this.tilHours = tilHours;
    this.etHours = etHours;
    this.tilMinutes = tilMinutes;
    this.etMinutes = etMinutes;
    this.checkBox = checkBox;
    this.tvCurrency = tvCurrency;
    this.tilExchangeRate = tilExchangeRate;
    this.etExchangeRate = etExchangeRate;
    this.tilCostPerHour = tilCostPerHour;
    this.ivCostInfo = ivCostInfo;
    this.tilTechnicianCharge = tilTechnicianCharge;
    this.etTechnicianCharge = etTechnicianCharge;
    this.tilOtherCharge = tilOtherCharge;
    this.etOtherCharge = etOtherCharge;
    this.descriptionView = descriptionView;
    this.cbMarkAsFirstResponse = cbMarkAsFirstResponse;
    this.layBillable = layBillable;
    this.rgBillable = rgBillable;
    this.layoutActions = layoutActions;
    this.fabSave = fabSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddWorklogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are ignored, because the inflater has no
    // parent from which to build layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddWorklogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_worklog, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddWorklogBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.ib_back;
      AppCompatImageButton ibBack = ViewBindings.findChildViewById(rootView, id);
      if (ibBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.layout_loading;
      View layoutLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingView == null) {
        break missingId;
      }
      // Built immediately after its child is found; if any of the later thirty-one lookups fails,
      // this nested binding is dropped.
      LayoutLoadingBinding layoutLoading = LayoutLoadingBinding.bind(layoutLoadingView);

      id = R.id.layout_empty_message;
      View layoutEmptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyMessageView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding layoutEmptyMessage = LayoutEmptyMessageBinding.bind(layoutEmptyMessageView);

      id = R.id.scroll_view;
      // The assignment casts to NestedScrollView, so a view with id scroll_view of another class
      // throws ClassCastException instead of the missing-id exception.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.layout_form;
      LinearLayout layoutForm = ViewBindings.findChildViewById(rootView, id);
      if (layoutForm == null) {
        break missingId;
      }

      id = R.id.layout_owner;
      TextInputLayout layoutOwner = ViewBindings.findChildViewById(rootView, id);
      if (layoutOwner == null) {
        break missingId;
      }

      id = R.id.et_technician;
      // Looked up on its own id rather than taken from the wrapper found just before, so the
      // wrapper and edit text need not be nested for bind to succeed.
      TextInputEditText etTechnician = ViewBindings.findChildViewById(rootView, id);
      if (etTechnician == null) {
        break missingId;
      }

      id = R.id.til_worklog_type;
      TextInputLayout tilWorklogType = ViewBindings.findChildViewById(rootView, id);
      if (tilWorklogType == null) {
        break missingId;
      }

      id = R.id.et_worklog_type;
      TextInputEditText etWorklogType = ViewBindings.findChildViewById(rootView, id);
      if (etWorklogType == null) {
        break missingId;
      }

      id = R.id.layout_start_time;
      TextInputLayout layoutStartTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutStartTime == null) {
        break missingId;
      }

      id = R.id.et_start_time;
      TextInputEditText etStartTime = ViewBindings.findChildViewById(rootView, id);
      if (etStartTime == null) {
        break missingId;
      }

      id = R.id.layout_end_time;
      TextInputLayout layoutEndTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutEndTime == null) {
        break missingId;
      }

      id = R.id.et_end_time;
      TextInputEditText etEndTime = ViewBindings.findChildViewById(rootView, id);
      if (etEndTime == null) {
        break missingId;
      }

      id = R.id.til_hours;
      TextInputLayout tilHours = ViewBindings.findChildViewById(rootView, id);
      if (tilHours == null) {
        break missingId;
      }

      id = R.id.et_hours;
      TextInputEditText etHours = ViewBindings.findChildViewById(rootView, id);
      if (etHours == null) {
        break missingId;
      }

      id = R.id.til_minutes;
      TextInputLayout tilMinutes = ViewBindings.findChildViewById(rootView, id);
      if (tilMinutes == null) {
        break missingId;
      }

      id = R.id.et_minutes;
      TextInputEditText etMinutes = ViewBindings.findChildViewById(rootView, id);
      if (etMinutes == null) {
        break missingId;
      }

      id = R.id.check_box;
      // The id check_box must belong to a MaterialCheckBox or a subclass; a plain framework
      // CheckBox would fail the cast.
      MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.tv_currency;
      AppCompatTextView tvCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrency == null) {
        break missingId;
      }

      id = R.id.til_exchange_rate;
      TextInputLayout tilExchangeRate = ViewBindings.findChildViewById(rootView, id);
      if (tilExchangeRate == null) {
        break missingId;
      }

      id = R.id.et_exchange_rate;
      TextInputEditText etExchangeRate = ViewBindings.findChildViewById(rootView, id);
      if (etExchangeRate == null) {
        break missingId;
      }

      id = R.id.til_cost_per_hour;
      TextInputLayout tilCostPerHour = ViewBindings.findChildViewById(rootView, id);
      if (tilCostPerHour == null) {
        break missingId;
      }

      id = R.id.iv_cost_info;
      // Bound as AppCompatImageView, so a plain ImageView under this id would fail the cast.
      AppCompatImageView ivCostInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivCostInfo == null) {
        break missingId;
      }

      id = R.id.til_technician_charge;
      TextInputLayout tilTechnicianCharge = ViewBindings.findChildViewById(rootView, id);
      if (tilTechnicianCharge == null) {
        break missingId;
      }

      id = R.id.et_technician_charge;
      TextInputEditText etTechnicianCharge = ViewBindings.findChildViewById(rootView, id);
      if (etTechnicianCharge == null) {
        break missingId;
      }

      id = R.id.til_other_charge;
      TextInputLayout tilOtherCharge = ViewBindings.findChildViewById(rootView, id);
      if (tilOtherCharge == null) {
        break missingId;
      }

      id = R.id.et_other_charge;
      TextInputEditText etOtherCharge = ViewBindings.findChildViewById(rootView, id);
      if (etOtherCharge == null) {
        break missingId;
      }

      id = R.id.description_view;
      AppCompatTextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.cb_mark_as_first_response;
      MaterialCheckBox cbMarkAsFirstResponse = ViewBindings.findChildViewById(rootView, id);
      if (cbMarkAsFirstResponse == null) {
        break missingId;
      }

      id = R.id.lay_billable;
      LinearLayout layBillable = ViewBindings.findChildViewById(rootView, id);
      if (layBillable == null) {
        break missingId;
      }

      id = R.id.rg_billable;
      // The id rg_billable must name a RadioGroup; it is looked up separately from layBillable
      // found just before.
      RadioGroup rgBillable = ViewBindings.findChildViewById(rootView, id);
      if (rgBillable == null) {
        break missingId;
      }

      id = R.id.layout_actions;
      LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.fab_save;
      // The last lookup; every earlier view has been found by the time it runs.
      ExtendedFloatingActionButton fabSave = ViewBindings.findChildViewById(rootView, id);
      if (fabSave == null) {
        break missingId;
      }

      // Several arguments share a type, for example checkBox and cbMarkAsFirstResponse, so
      // argument order here must match the constructor exactly.
      return new ActivityAddWorklogBinding((LinearLayout) rootView, ibBack, tvTitle, layoutLoading, layoutEmptyMessage, scrollView, layoutForm, layoutOwner, etTechnician, tilWorklogType, etWorklogType, layoutStartTime, etStartTime, layoutEndTime, etEndTime, tilHours, etHours, tilMinutes, etMinutes, checkBox, tvCurrency, tilExchangeRate, etExchangeRate, tilCostPerHour, ivCostInfo, tilTechnicianCharge, etTechnicianCharge, tilOtherCharge, etOtherCharge, descriptionView, cbMarkAsFirstResponse, layBillable, rgBillable, layoutActions, fabSave);
    }
    // For example, if everything up to lay_billable exists but rg_billable does not, thirty-one
    // lookups and both nested binds have already run, and the message ends with :id/rg_billable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
