/*
 * Binds a RelativeLayout row holding a count TextView and a label TextView. inflate creates the
 * layout unattached, adds it to the parent only on request, and passes the root to bind. bind
 * casts the root and looks up the count and then the label. It either builds the binding or throws
 * a NullPointerException naming the first child id it did not find.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

public final class ListItemFiltersRequestCountBinding implements ViewBinding {
  /**
   * Private root read by getRoot. bind passes the same view as rootLayout, so both fields hold one
   * object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView labelText;

  public ListItemFiltersRequestCountBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rootLayout, @NonNull TextView countText, @NonNull TextView labelText) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.countText = countText;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFiltersRequestCountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFiltersRequestCountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_filters_request_count, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFiltersRequestCountBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException before any child is checked.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.countText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      // Count is checked before label, so if both are missing the message names the count text's
      // id.
      if (countText == null) {
        break missingId;
      }

      id = R.id.labelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The root is passed twice: once for the private rootView and once for the public
      // rootLayout.
      return new ListItemFiltersRequestCountBinding((RelativeLayout) rootView, rootLayout, countText, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
