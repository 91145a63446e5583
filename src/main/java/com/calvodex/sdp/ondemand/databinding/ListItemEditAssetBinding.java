/*
 * Binds one field of the asset form. The field is a LinearLayout root holding a title text, a
 * TextInputLayout with its edit text, a ChipGroup and a check box. The constructor is private, so
 * instances come only from inflate or bind. inflate builds the field and calls bind, and bind can
 * also wrap an existing field view. bind finds the five children in order and throws on the first
 * one missing.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * One field of the add/edit asset form: title, the text input, the chips of a multi-select field and the check box.
 */
public final class ListItemEditAssetBinding implements ViewBinding {
  /**
   * Public, unlike the private root in the other bindings shown, so callers can read the root
   * directly as well as through getRoot. Both give the same object.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialCheckBox checkBox;

  /**
   * Found by its own id, separately from textInputLayout, so the two fields hold distinct
   * references.
   */
  @NonNull
  public final TextInputEditText editText;

  @NonNull
  public final ChipGroup multiSelectItemsChipGroup;

  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so no instance exists without bind's lookups having passed.
   */
  private ListItemEditAssetBinding(@NonNull LinearLayout rootView, @NonNull MaterialCheckBox checkBox, @NonNull TextInputEditText editText, @NonNull ChipGroup multiSelectItemsChipGroup, @NonNull TextInputLayout textInputLayout, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.editText = editText;
    this.multiSelectItemsChipGroup = multiSelectItemsChipGroup;
    this.textInputLayout = textInputLayout;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemEditAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemEditAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters, but attaching stays off. The field is added by hand
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_edit_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemEditAssetBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup so that, on the first null, it names the missing view.
    int id;
    missingId: {
      id = R.id.checkBox;
      MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.editText;
      TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.multiSelectItemsChipGroup;
      ChipGroup multiSelectItemsChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (multiSelectItemsChipGroup == null) {
        break missingId;
      }

      id = R.id.textInputLayout;
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view.
      return new ListItemEditAssetBinding((LinearLayout) rootView, checkBox, editText, multiSelectItemsChipGroup, textInputLayout, tvTitle);
    }
    // Example: if the chip group is absent, the check box and edit text were found and id holds
    // R.id.multiSelectItemsChipGroup, so the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
