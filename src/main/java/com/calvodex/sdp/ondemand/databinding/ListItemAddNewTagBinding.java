/*
 * Inflates or binds a LinearLayout row with a single MaterialTextView child. inflate creates the
 * view detached, attaches it to parent only on request, and passes it to bind, which either
 * returns the binding or throws when the child is absent.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

public final class ListItemAddNewTagBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialTextView addNewTagText;

  public ListItemAddNewTagBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView addNewTagText) {
    this.rootView = rootView;
    this.addNewTagText = addNewTagText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAddNewTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAddNewTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null here; it only supplies layout params, and the view is added to it just
    // below when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_add_new_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAddNewTagBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.add_new_tag_text;
      // findChildViewById searches the children of rootView, so a view carrying this id on the
      // root itself would not match.
      MaterialTextView addNewTagText = ViewBindings.findChildViewById(rootView, id);
      if (addNewTagText == null) {
        break missingId;
      }

      return new ListItemAddNewTagBinding((LinearLayout) rootView, addNewTagText);
    }
    // getResourceName turns the int id into its package:type/entry form, here one ending in
    // id/add_new_tag_text, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
