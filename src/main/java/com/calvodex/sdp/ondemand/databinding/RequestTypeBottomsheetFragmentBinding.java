/*
 * Binds the request type bottom sheet layout: a LinearLayout root and its RecyclerView. inflate
 * inflates the layout unattached, optionally adds it to a parent, and then calls bind. bind
 * verifies that the list exists and builds the binding, or throws naming the list's id.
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

public final class RequestTypeBottomsheetFragmentBinding implements ViewBinding {
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvRequestType;

  public RequestTypeBottomsheetFragmentBinding(LinearLayout rootView,
      @NonNull RecyclerView rvRequestType) {
    this.rootView = rootView;
    this.rvRequestType = rvRequestType;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestTypeBottomsheetFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached and without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequestTypeBottomsheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true; the root is attached before bind checks
    // for the list.
    View root = inflater.inflate(R.layout.request_type_bottomsheet_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestTypeBottomsheetFragmentBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.rvRequestType;
      RecyclerView rvRequestType = ViewBindings.findChildViewById(rootView, id);
      if (rvRequestType == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new RequestTypeBottomsheetFragmentBinding((LinearLayout) rootView, rvRequestType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
