/*
 * Gives typed access to the approval documents layout's one child, a linear layout, found by id
 * under the layout's root.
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
import com.calvodex.sdp.ondemand.R;

/**
 * View binding of layout/layout_approval_documents.xml: the views its screen reaches by id.
 */
public final class LayoutApprovalDocumentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llDocumentsCount;

  /**
   * Public, so an instance can be built directly without bind's lookup; the NonNull annotations
   * are not checked at run time.
   */
  public LayoutApprovalDocumentsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llDocumentsCount) {
    this.rootView = rootView;
    this.llDocumentsCount = llDocumentsCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutApprovalDocumentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutApprovalDocumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this layout's root is returned; with attachToParent true, parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.layout_approval_documents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutApprovalDocumentsBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.llDocumentsCount;
      LinearLayout llDocumentsCount = ViewBindings.findChildViewById(rootView, id);
      if (llDocumentsCount == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException; the child is a
      // separate view found by id.
      return new LayoutApprovalDocumentsBinding((LinearLayout) rootView, llDocumentsCount);
    }
    // Reached only when no child has id llDocumentsCount; getResourceName gives its full name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
