/*
 * Binds one checklist template row: a LinearLayout root holding a Material check box and two
 * AppCompat text views. inflate builds the row and calls bind, and bind can also wrap an existing
 * row view. bind finds the three children in order and throws on the first one missing.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * Row of a checklist template to associate: check box, name and description.
 */
public final class ListItemChecklistTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCheckBox checkBox;

  @NonNull
  public final AppCompatTextView nameView;

  @NonNull
  public final AppCompatTextView descriptionView;

  public ListItemChecklistTemplateBinding(@NonNull LinearLayout rootView, @NonNull MaterialCheckBox checkBox, @NonNull AppCompatTextView nameView, @NonNull AppCompatTextView descriptionView) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.nameView = nameView;
    this.descriptionView = descriptionView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemChecklistTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemChecklistTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters, but attaching stays off. The row is added by hand
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_checklist_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemChecklistTemplateBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // The layout ids use snake_case (check_box, name_view, description_view) while the fields
      // use camelCase. The lookup goes by id, so renaming a field does not change which view is
      // found.
      id = R.id.check_box;
      MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.name_view;
      AppCompatTextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.description_view;
      AppCompatTextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      return new ListItemChecklistTemplateBinding((LinearLayout) rootView, checkBox, nameView, descriptionView);
    }
    // Example: if the description view is absent, id holds R.id.description_view and the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
