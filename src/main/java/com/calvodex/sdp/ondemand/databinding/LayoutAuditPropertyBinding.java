/*
 * Binds one audit property row, a LinearLayout holding two TextViews found by the ids property and
 * value. Both inflate overloads inflate the row and call bind, which returns a binding only when
 * both are present and otherwise throws NullPointerException naming the missing id.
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

/**
 * One property of an audit: its label and value.
 */
public final class LayoutAuditPropertyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView property;

  @NonNull
  public final TextView value;

  /**
   * Private; values arrive only from bind.
   */
  private LayoutAuditPropertyBinding(@NonNull LinearLayout rootView, @NonNull TextView property, @NonNull TextView value) {
    this.rootView = rootView;
    this.property = property;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAuditPropertyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAuditPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the row root is returned; a true attachToParent then adds it to
    // parent, which must not be null.
    View root = inflater.inflate(R.layout.layout_audit_property, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAuditPropertyBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves its id in id and jumps past the return.
    missingId: {
      id = R.id.property;
      TextView property = ViewBindings.findChildViewById(rootView, id);
      if (property == null) {
        break missingId;
      }

      // Checked second, so a row missing both views reports property.
      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // The LinearLayout cast of the root runs only after both children are found.
      return new LayoutAuditPropertyBinding((LinearLayout) rootView, property, value);
    }
    // Turns the id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
