/*
 * Inflates the checklist template details layout and holds its root and six required children in
 * final fields. Both inflate overloads end in bind. bind looks each child up by id in a fixed
 * order and wraps the two included layouts in their own binding classes. Only after that does it
 * cast the root and call the constructor. A lookup that returns null skips the remaining lookups
 * and raises an exception naming that id, so a caller gets either a binding with every field set
 * or no binding at all.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;

/**
 * Checklist template details: title, description and items of the template, loading and empty views and the add action.
 */
public final class ActivityChecklistTemplateDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final MaterialButton addButton;

  @NonNull
  public final AppCompatTextView descriptionText;

  @NonNull
  public final LayoutLoadingBinding loadingBinding;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessageBinding;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Stores the given views as they are, with no lookup or null check; bind is the path that
   * verifies them first.
   */
  public ActivityChecklistTemplateDetailsBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView titleText, @NonNull MaterialButton addButton, @NonNull AppCompatTextView descriptionText, @NonNull LayoutLoadingBinding loadingBinding, @NonNull LayoutEmptyMessageBinding emptyMessageBinding, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.addButton = addButton;
    this.descriptionText = descriptionText;
    this.loadingBinding = loadingBinding;
    this.emptyMessageBinding = emptyMessageBinding;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChecklistTemplateDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is neither attached nor given layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChecklistTemplateDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false makes the inflater return this layout's own root rather than
    // parent, so bind searches and casts the right view; parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_checklist_template_details, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChecklistTemplateDetailsBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.title_text;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.add_button;
      MaterialButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.description_text;
      AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.loading_binding;
      View loadingBindingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingBindingView == null) {
        break missingId;
      }
      // The included layout's root goes to that layout's own binding, whose bind can throw for a
      // missing child of its own before this method continues.
      LayoutLoadingBinding loadingBinding = LayoutLoadingBinding.bind(loadingBindingView);

      id = R.id.empty_message_binding;
      View emptyMessageBindingView = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageBindingView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding emptyMessageBinding = LayoutEmptyMessageBinding.bind(emptyMessageBindingView);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast to LinearLayout comes only after every child is found; a root of another type
      // throws ClassCastException here instead of the missing-view error.
      return new ActivityChecklistTemplateDetailsBinding((LinearLayout) rootView, titleText, addButton, descriptionText, loadingBinding, emptyMessageBinding, recyclerView);
    }
    // Example: if title_text and add_button are found but description_text is not, id still holds
    // R.id.description_text, and getResourceName turns it into the qualified name used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
