/*
 * Binds the attachments state layout: a FrameLayout root with one required child under the id el,
 * reached through bind, which both inflate overloads call after inflating.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Binding for the loading state of the attachments screen: the layout holding the progress indicator.
 */
public final class LayoutAttachmentsStateBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout el;

  /**
   * Public; stores the arguments as given with no checks, so only instances from bind are known to
   * hold views found in the layout.
   */
  public LayoutAttachmentsStateBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout el) {
    this.rootView = rootView;
    this.el = el;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAttachmentsStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAttachmentsStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation so the FrameLayout root is returned; it is added to parent
    // afterwards only when attachToParent is true, which needs parent non-null.
    View root = inflater.inflate(R.layout.layout_attachments_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAttachmentsStateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A missing el child breaks out with id set to R.id.el and leads to the NullPointerException
      // below.
      id = R.id.el;
      LinearLayout el = ViewBindings.findChildViewById(rootView, id);
      if (el == null) {
        break missingId;
      }

      // The cast applies to the root passed in, so bind on a view that is not a FrameLayout throws
      // ClassCastException.
      return new LayoutAttachmentsStateBinding((FrameLayout) rootView, el);
    }
    // Builds the error text from the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
