/*
 * Inflates activity_rich_text and keeps its LinearLayout root with four required children: two
 * AppCompatImageButtons, an AppCompatTextView and a FragmentContainerView. inflate hands the tree
 * to bind, which finds each id in order. bind either calls the constructor with all four views or
 * throws a NullPointerException naming the first missing id.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Rich text editor screen: toolbar with back, title and done, and the container of the editor fragment.
 */
public final class ActivityRichTextBinding implements ViewBinding {
  /**
   * A LinearLayout root, read through getRoot and cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  @NonNull
  public final AppCompatImageButton doneButton;

  /**
   * bind only locates this container; nothing here adds a fragment to it.
   */
  @NonNull
  public final FragmentContainerView fragmentContainer;

  /**
   * Public, so it can be called without bind's lookups. backButton and doneButton share a type, so
   * swapping them would compile unnoticed.
   */
  public ActivityRichTextBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageButton backButton, @NonNull AppCompatTextView toolbarTitle, @NonNull AppCompatImageButton doneButton, @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.toolbarTitle = toolbarTitle;
    this.doneButton = doneButton;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRichTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent leaves the root detached with default layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRichTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false takes layout params from parent without attaching. addView attaches when
    // asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_rich_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRichTextBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.back_button;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.done_button;
      AppCompatImageButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // Reached after all four lookups succeed. The cast throws a ClassCastException if the root
      // is not a LinearLayout.
      return new ActivityRichTextBinding((LinearLayout) rootView, backButton, toolbarTitle, doneButton, fragmentContainer);
    }
    // For example, if back_button and toolbar_title exist but done_button does not, id holds
    // R.id.done_button, and that resource's full name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
