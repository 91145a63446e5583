/*
 * Inflates the customer chooser layout and binds five required children to final fields: the back
 * button, search view, list, and the loading and empty-message includes. bind looks up the five
 * ids in order, wrapping the two includes in their own bindings, and builds the object only once
 * all are found. The constructor is private, so instances come only from bind or from the inflate
 * overloads that call it. A missing id ends bind with an exception that names it.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;

/**
 * Binding for the MSP customer chooser: a back button and search view above the customer list,
 * with the included loading and empty-message layouts over it.
 */
public final class ActivityCustomerChooserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final SDPSearchView searchView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LayoutLoadingBinding loadingLayout;

  @NonNull
  public final LayoutEmptyMessageBinding emptyMessageLayout;

  /**
   * Private, so every instance has passed the lookups in bind.
   */
  private ActivityCustomerChooserBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull SDPSearchView searchView,
      @NonNull RecyclerView recyclerView, @NonNull LayoutLoadingBinding loadingLayout,
      @NonNull LayoutEmptyMessageBinding emptyMessageLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.searchView = searchView;
    this.recyclerView = recyclerView;
    this.loadingLayout = loadingLayout;
    this.emptyMessageLayout = emptyMessageLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomerChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomerChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root that bind expects;
    // attaching, when asked, is done separately through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_customer_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomerChooserBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it identifies the view that was not found.
    int id;
    missingId: {
      id = R.id.back_button;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.search_view;
      // The lookup result is cast to SDPSearchView at this assignment, so a view of another class
      // under search_view throws ClassCastException.
      SDPSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      // Binds the included loading layout's root; that binding's own bind checks the children of
      // the include.
      LayoutLoadingBinding bindingLoadingLayout = LayoutLoadingBinding.bind(loadingLayout);

      id = R.id.empty_message_layout;
      View emptyMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageLayout == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding bindingEmptyMessageLayout =
          LayoutEmptyMessageBinding.bind(emptyMessageLayout);

      // The root is cast to ConstraintLayout only here, after every child lookup has succeeded.
      return new ActivityCustomerChooserBinding((ConstraintLayout) rootView, backButton,
          searchView, recyclerView, bindingLoadingLayout, bindingEmptyMessageLayout);
    }
    // Example: if recycler_view is missing, the two include lookups never run and the message
    // names recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
