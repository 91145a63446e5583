/*
 * Keeps direct references to the four required child views of the list_item_resource_properties
 * layout, so a row's views are looked up only once. Both inflate overloads build the view tree and
 * hand its root to bind. bind returns a binding only when every child is found, and otherwise
 * throws naming the first missing id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Resource question in the request properties: the question, a text answer or the list of chosen answers.
 */
public final class ListItemResourcePropertiesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Space emptySpace;

  @NonNull
  public final AppCompatTextView questionText;

  @NonNull
  public final AppCompatTextView tvDisplayValue;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Public, so a binding can also be built from views the caller already holds; unlike bind, this
   * constructor checks nothing.
   */
  public ListItemResourcePropertiesBinding(@NonNull LinearLayout rootView, @NonNull Space emptySpace, @NonNull AppCompatTextView questionText, @NonNull AppCompatTextView tvDisplayValue, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptySpace = emptySpace;
    this.questionText = questionText;
    this.tvDisplayValue = tvDisplayValue;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemResourcePropertiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemResourcePropertiesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the row's own root rather than the parent;
    // a parent only supplies layout params, and attaching is done below.
    View root = inflater.inflate(R.layout.list_item_resource_properties, parent, false);
    // Passing true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemResourcePropertiesBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.empty_space;
      Space emptySpace = ViewBindings.findChildViewById(rootView, id);
      if (emptySpace == null) {
        break missingId;
      }

      id = R.id.question_text;
      AppCompatTextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      id = R.id.tv_display_value;
      AppCompatTextView tvDisplayValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayValue == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a root of another class fails this cast instead of giving
      // the missing-id message.
      return new ListItemResourcePropertiesBinding((LinearLayout) rootView, emptySpace, questionText, tvDisplayValue, recyclerView);
    }
    // getResourceName gives the full name of the id left by the failed lookup, such as
    // <package>:id/question_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
