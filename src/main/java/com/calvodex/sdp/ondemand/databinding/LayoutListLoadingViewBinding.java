/*
 * Wraps the inflated list loading view, which has no required children. bind only checks the root
 * for null and casts it. The inflate overloads inflate detached, optionally attach, and call bind.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calvodex.sdp.ondemand.R;

/**
 * View binding of layout/layout_list_loading_view.xml: the loading panel a list screen includes
 * (change list: includedLoadingView). Its root carries the id root_container, so rootContainer is the root.
 */
public final class LayoutListLoadingViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rootContainer;

  private LayoutListLoadingViewBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rootContainer) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListLoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent must be non-null when attachToParent is true, because addView is
    // then called on it.
    View root = inflater.inflate(R.layout.layout_list_loading_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListLoadingViewBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would yield a binding whose
    // @NonNull fields are null; here it fails at once with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // rootContainer is the root itself under another name; a root that is not a RelativeLayout
    // throws ClassCastException.
    RelativeLayout rootContainer = (RelativeLayout) rootView;
    return new LayoutListLoadingViewBinding((RelativeLayout) rootView, rootContainer);
  }
}
