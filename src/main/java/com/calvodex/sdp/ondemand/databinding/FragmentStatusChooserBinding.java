/*
 * Binds a LinearLayout root to a title text, a RecyclerView and two included layouts, a loading
 * one and an empty-message one, each wrapped in its own binding. The constructor is private, so
 * inflate and bind are the only ways to get an instance. bind searches below the root in the order
 * title, list, loading, empty message, and binds each include as soon as it is found. The first
 * view not found breaks out with its id, which the exception names.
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

import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

/**
 * Binding for the status chooser sheet: its title, the status list and the loading and empty-message layouts.
 */
public final class FragmentStatusChooserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessage;

  /**
   * Private, so every field is filled by bind after its lookup has succeeded.
   */
  private FragmentStatusChooserBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView titleText, @NonNull RecyclerView recyclerView,
      @NonNull LayoutLoadingBinding loading, @NonNull LayoutEmptyMessageBinding emptyMessage) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.recyclerView = recyclerView;
    this.loading = loading;
    this.emptyMessage = emptyMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatusChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root has no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatusChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.fragment_status_chooser, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStatusChooserBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.title_text;
      // The result is cast to MaterialTextView on assignment, so a view of another class under
      // this id throws ClassCastException instead of the missing-view error.
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.loading;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Bound before the empty-message lookup, so a failure inside the loading include's own
      // binding surfaces first.
      LayoutLoadingBinding loading = LayoutLoadingBinding.bind(loadingView);

      id = R.id.empty_message;
      View emptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding emptyMessage = LayoutEmptyMessageBinding.bind(emptyMessageView);

      // The LinearLayout cast runs only after all four children have been found and bound.
      return new FragmentStatusChooserBinding((LinearLayout) rootView, titleText, recyclerView, loading, emptyMessage);
    }
    // Example: with only the empty-message include absent, the loading include is already bound,
    // id is R.id.empty_message at the break, and its name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
