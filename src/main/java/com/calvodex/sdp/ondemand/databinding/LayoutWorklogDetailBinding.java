/*
 * Binds the worklog detail layout and gives one typed, final field for each of its twenty-one
 * required views. The inflate overloads inflate R.layout.layout_worklog_detail and pass the root
 * to bind. bind looks up every id in a fixed order, stopping at the first absent view, and
 * otherwise passes all of them with the cast root to the constructor. Most of the views are text
 * views. There is also a card, a WebView, a close button and a floating action button, and getRoot
 * returns the CoordinatorLayout root.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Worklog details sheet: owner, type, times, time spent, charges, billable, change stage and description, with close and edit.
 */
public final class LayoutWorklogDetailBinding implements ViewBinding {
  /**
   * Private root, exposed only as a CoordinatorLayout through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatImageButton closeFragmentButton;

  @NonNull
  public final AppCompatTextView ownerValue;

  @NonNull
  public final AppCompatTextView worklogTypeValue;

  /**
   * Typed as AppCompatTextView, so setting its text goes through the usual TextView API.
   */
  @NonNull
  public final AppCompatTextView startDateLabel;

  @NonNull
  public final AppCompatTextView endDateLabel;

  @NonNull
  public final AppCompatTextView timeSpentTextView;

  @NonNull
  public final AppCompatTextView nonOperationalValue;

  /**
   * Label and value are separate views, each looked up under its own id, so showing or hiding the
   * pair needs both fields.
   */
  @NonNull
  public final AppCompatTextView costPerHourLabel;

  @NonNull
  public final AppCompatTextView costPerHourValue;

  @NonNull
  public final AppCompatTextView labourCharge;

  @NonNull
  public final AppCompatTextView labourChargeValue;

  /**
   * Separate view from charge, looked up under its own id; changing one does not affect the other.
   */
  @NonNull
  public final AppCompatTextView chargeTitle;

  @NonNull
  public final AppCompatTextView charge;

  @NonNull
  public final AppCompatTextView totalChargeTitle;

  @NonNull
  public final AppCompatTextView totalChargeValue;

  @NonNull
  public final AppCompatTextView billableLabel;

  @NonNull
  public final AppCompatTextView billableValue;

  /**
   * A MaterialCardView container whose text sits in the separate changeStageLabel view, so
   * updating the card's contents means writing to that label.
   */
  @NonNull
  public final MaterialCardView changeStageCard;

  @NonNull
  public final AppCompatTextView changeStageLabel;

  /**
   * A WebView rather than a text view, so content is shown by loading it into the web view, not
   * with setText.
   */
  @NonNull
  public final WebView descriptionWebView;

  @NonNull
  public final FloatingActionButton fabEditWorklog;

  /**
   * Takes all twenty-two references in declaration order and stores them unchecked. Callers
   * building an instance directly must keep the argument order, because many arguments share the
   * AppCompatTextView type and the compiler cannot catch a swap.
   */
  public LayoutWorklogDetailBinding(@NonNull CoordinatorLayout rootView, @NonNull AppCompatImageButton closeFragmentButton, @NonNull AppCompatTextView ownerValue, @NonNull AppCompatTextView worklogTypeValue, @NonNull AppCompatTextView startDateLabel, @NonNull AppCompatTextView endDateLabel, @NonNull AppCompatTextView timeSpentTextView, @NonNull AppCompatTextView nonOperationalValue, @NonNull AppCompatTextView costPerHourLabel, @NonNull AppCompatTextView costPerHourValue, @NonNull AppCompatTextView labourCharge, @NonNull AppCompatTextView labourChargeValue, @NonNull AppCompatTextView chargeTitle, @NonNull AppCompatTextView charge, @NonNull AppCompatTextView totalChargeTitle, @NonNull AppCompatTextView totalChargeValue, @NonNull AppCompatTextView billableLabel, @NonNull AppCompatTextView billableValue, @NonNull MaterialCardView changeStageCard, @NonNull AppCompatTextView changeStageLabel, @NonNull WebView descriptionWebView, @NonNull FloatingActionButton fabEditWorklog) {
    this.rootView = rootView;
    this.closeFragmentButton = closeFragmentButton;
    this.ownerValue = ownerValue;
    this.worklogTypeValue = worklogTypeValue;
    this.startDateLabel = startDateLabel;
    this.endDateLabel = endDateLabel;
    this.timeSpentTextView = timeSpentTextView;
    this.nonOperationalValue = nonOperationalValue;
    this.costPerHourLabel = costPerHourLabel;
    this.costPerHourValue = costPerHourValue;
    this.labourCharge = labourCharge;
    this.labourChargeValue = labourChargeValue;
    this.chargeTitle = chargeTitle;
    this.charge = charge;
    this.totalChargeTitle = totalChargeTitle;
    this.totalChargeValue = totalChargeValue;
    this.billableLabel = billableLabel;
    this.billableValue = billableValue;
    this.changeStageCard = changeStageCard;
    this.changeStageLabel = changeStageLabel;
    this.descriptionWebView = descriptionWebView;
    this.fabEditWorklog = fabEditWorklog;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWorklogDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root carries no container layout params and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWorklogDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches afterwards when asked. Passing a parent lets
    // the inflater create fitting layout params. attachToParent true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_worklog_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWorklogDetailBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    // Twenty-one lookups in the order of the fields. Each check overwrites id before the lookup,
    // so after a break id names the view that failed.
    missingId: {
      id = R.id.close_fragment_button;
      AppCompatImageButton closeFragmentButton = ViewBindings.findChildViewById(rootView, id);
      if (closeFragmentButton == null) {
        break missingId;
      }

      id = R.id.owner_value;
      AppCompatTextView ownerValue = ViewBindings.findChildViewById(rootView, id);
      if (ownerValue == null) {
        break missingId;
      }

      id = R.id.worklog_type_value;
      AppCompatTextView worklogTypeValue = ViewBindings.findChildViewById(rootView, id);
      if (worklogTypeValue == null) {
        // If an earlier lookup such as owner_value had failed, control would already have left the
        // block, so this check only runs once all earlier views exist.
        break missingId;
      }

      id = R.id.start_date_label;
      AppCompatTextView startDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (startDateLabel == null) {
        break missingId;
      }

      id = R.id.end_date_label;
      AppCompatTextView endDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (endDateLabel == null) {
        break missingId;
      }

      id = R.id.time_spent_text_view;
      AppCompatTextView timeSpentTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeSpentTextView == null) {
        break missingId;
      }

      id = R.id.non_operational_value;
      AppCompatTextView nonOperationalValue = ViewBindings.findChildViewById(rootView, id);
      if (nonOperationalValue == null) {
        break missingId;
      }

      id = R.id.cost_per_hour_label;
      AppCompatTextView costPerHourLabel = ViewBindings.findChildViewById(rootView, id);
      if (costPerHourLabel == null) {
        break missingId;
      }

      id = R.id.cost_per_hour_value;
      AppCompatTextView costPerHourValue = ViewBindings.findChildViewById(rootView, id);
      if (costPerHourValue == null) {
        break missingId;
      }

      id = R.id.labour_charge;
      AppCompatTextView labourCharge = ViewBindings.findChildViewById(rootView, id);
      if (labourCharge == null) {
        break missingId;
      }

      id = R.id.labour_charge_value;
      AppCompatTextView labourChargeValue = ViewBindings.findChildViewById(rootView, id);
      if (labourChargeValue == null) {
        break missingId;
      }

      id = R.id.charge_title;
      AppCompatTextView chargeTitle = ViewBindings.findChildViewById(rootView, id);
      if (chargeTitle == null) {
        break missingId;
      }

      id = R.id.charge;
      AppCompatTextView charge = ViewBindings.findChildViewById(rootView, id);
      if (charge == null) {
        break missingId;
      }

      id = R.id.total_charge_title;
      AppCompatTextView totalChargeTitle = ViewBindings.findChildViewById(rootView, id);
      if (totalChargeTitle == null) {
        break missingId;
      }

      id = R.id.total_charge_value;
      AppCompatTextView totalChargeValue = ViewBindings.findChildViewById(rootView, id);
      if (totalChargeValue == null) {
        break missingId;
      }

      id = R.id.billable_label;
      AppCompatTextView billableLabel = ViewBindings.findChildViewById(rootView, id);
      if (billableLabel == null) {
        break missingId;
      }

      id = R.id.billable_value;
      AppCompatTextView billableValue = ViewBindings.findChildViewById(rootView, id);
      if (billableValue == null) {
        break missingId;
      }

      id = R.id.change_stage_card;
      MaterialCardView changeStageCard = ViewBindings.findChildViewById(rootView, id);
      if (changeStageCard == null) {
        break missingId;
      }

      id = R.id.change_stage_label;
      AppCompatTextView changeStageLabel = ViewBindings.findChildViewById(rootView, id);
      if (changeStageLabel == null) {
        break missingId;
      }

      id = R.id.description_web_view;
      // Found the same way as the text views; findChildViewById returns the view with its declared
      // type inferred from the assignment.
      WebView descriptionWebView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionWebView == null) {
        break missingId;
      }

      id = R.id.fab_edit_worklog;
      FloatingActionButton fabEditWorklog = ViewBindings.findChildViewById(rootView, id);
      if (fabEditWorklog == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a CoordinatorLayout, so bind must
      // receive this layout's root view.
      return new LayoutWorklogDetailBinding((CoordinatorLayout) rootView, closeFragmentButton, ownerValue, worklogTypeValue, startDateLabel, endDateLabel, timeSpentTextView, nonOperationalValue, costPerHourLabel, costPerHourValue, labourCharge, labourChargeValue, chargeTitle, charge, totalChargeTitle, totalChargeValue, billableLabel, billableValue, changeStageCard, changeStageLabel, descriptionWebView, fabEditWorklog);
    }
    // Reached only through a break, for example when description_web_view is absent but every
    // earlier id was found. The message then carries that id's full resource name from
    // getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
