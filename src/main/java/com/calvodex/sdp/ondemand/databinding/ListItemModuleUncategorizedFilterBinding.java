/*
 * Binds an uncategorized module filter row: a ConstraintLayout root with one required text view.
 * inflate builds the layout unattached, attaches it only on request and passes the root to bind.
 * bind finds the text under the title_text id, or throws a NullPointerException naming that id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.textview.MaterialTextView;

public final class ListItemModuleUncategorizedFilterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final MaterialTextView tvFilterName;

  /**
   * The titleText parameter is stored as tvFilterName, and the root goes into both rootView and
   * rootLayout.
   */
  public ListItemModuleUncategorizedFilterBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialTextView titleText) {
    this.rootView = rootView;
    this.rootLayout = rootView;
    this.tvFilterName = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemModuleUncategorizedFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemModuleUncategorizedFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_module_uncategorized_filter, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemModuleUncategorizedFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The single required child is looked up under R.id.title_text and ends up in the
      // tvFilterName field.
      id = R.id.title_text;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast after the lookup, so a missing title is reported before a wrong root type
      // would be.
      return new ListItemModuleUncategorizedFilterBinding((ConstraintLayout) rootView, titleText);
    }
    // getResourceName turns the title's id into the resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
