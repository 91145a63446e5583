/*
 * Binds the comments header layout: a LinearLayout root holding a header text and an included task
 * comment row. bind finds both children and hands the included view to
 * ListItemTaskCommentsBinding.bind, so one call yields bindings for both levels. The inflate
 * overloads inflate the layout, attach it if asked, and delegate to bind.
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

public final class ListItemTaskCommentsHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView header;

  /**
   * Binding for the included comment row; its views are part of this same tree.
   */
  @NonNull
  public final ListItemTaskCommentsBinding listItemTaskComments;

  public ListItemTaskCommentsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView header, @NonNull ListItemTaskCommentsBinding listItemTaskComments) {
    this.rootView = rootView;
    this.header = header;
    this.listItemTaskComments = listItemTaskComments;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTaskCommentsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the layout root gets no layout parameters from a container, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTaskCommentsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens before bind here, so a missing child still throws after root was added to
    // parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_task_comments_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTaskCommentsHeaderBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.header;
      AppCompatTextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.listItemTaskComments;
      View listItemTaskComments = ViewBindings.findChildViewById(rootView, id);
      if (listItemTaskComments == null) {
        break missingId;
      }
      // A child missing from the included row throws inside the nested bind, naming that row's id.
      ListItemTaskCommentsBinding binding_listItemTaskComments = ListItemTaskCommentsBinding.bind(listItemTaskComments);

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ListItemTaskCommentsHeaderBinding((LinearLayout) rootView, header,
          binding_listItemTaskComments);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
