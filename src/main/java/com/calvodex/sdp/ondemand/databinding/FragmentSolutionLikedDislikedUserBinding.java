/*
 * Binds a LinearLayout root to a TabLayout, a RecyclerView and an included empty-message layout
 * wrapped in its own binding. inflate creates the layout detached and passes it to bind. bind
 * finds the tabs, the list and then the include below the root. It binds the include once it is
 * found and throws naming the first missing view.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.databinding.LayoutEmptyMessageBinding;
import com.google.android.material.tabs.TabLayout;

/**
 * Like/dislike tabs over the user list, with the empty message.
 */
public final class FragmentSolutionLikedDislikedUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  public FragmentSolutionLikedDislikedUserBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout, @NonNull RecyclerView recyclerView, @NonNull LayoutEmptyMessageBinding emptyMessage) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.recyclerView = recyclerView;
    this.emptyMessage = emptyMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSolutionLikedDislikedUserBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSolutionLikedDislikedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view the layout's own root for the LinearLayout cast in bind.
    View root = inflater.inflate(R.layout.fragment_solution_liked_disliked_user, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSolutionLikedDislikedUserBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.tabLayout;
      // Assignment casts to TabLayout, so another widget under this id throws ClassCastException
      // rather than the missing-view exception.
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.emptyMessage;
      // The trailing underscore keeps the found view apart from the include binding declared below
      // under the field's name.
      View emptyMessage_ = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage_ == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessage_);

      // The root cast is checked only after the include has been bound.
      return new FragmentSolutionLikedDislikedUserBinding((LinearLayout) rootView, tabLayout, recyclerView, emptyMessage);
    }
    // Example: a layout with tabs but no list breaks at the second check with id at
    // R.id.recyclerView, and that name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
