/*
 * Both inflate overloads delegate to bind, which requires four children and builds a holder whose
 * root stays private behind getRoot. A missing child stops binding with a NullPointerException
 * naming its resource.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.calvodex.sdp.ondemand.R;

/**
 * Holds the header buttons and two input layouts under a LinearLayout root.
 */
public final class LayoutMspChangeCustomerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final AppCompatImageButton doneButton;

  @NonNull
  public final TextInputLayout tilCustomer;

  @NonNull
  public final TextInputLayout searchInputLayout;

  public LayoutMspChangeCustomerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull AppCompatImageButton doneButton,
      @NonNull TextInputLayout tilCustomer, @NonNull TextInputLayout searchInputLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.doneButton = doneButton;
    this.tilCustomer = tilCustomer;
    this.searchInputLayout = searchInputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMspChangeCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root is returned detached and gets no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMspChangeCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; addView after inflation attaches instead and
    // throws if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.layout_msp_change_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMspChangeCustomerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Ids mix styles: backButton, doneButton and searchInputLayout are camel case, while the
      // tilCustomer field is read from til_customer.
      id = R.id.backButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.doneButton;
      AppCompatImageButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      // tilCustomer is checked before searchInputLayout, so with both missing only til_customer is
      // reported.
      id = R.id.til_customer;
      TextInputLayout tilCustomer = ViewBindings.findChildViewById(rootView, id);
      if (tilCustomer == null) {
        break missingId;
      }

      id = R.id.searchInputLayout;
      TextInputLayout searchInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchInputLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root fails with
      // ClassCastException after all four children were found.
      return new LayoutMspChangeCustomerBinding((LinearLayout) rootView, backButton, doneButton,
          tilCustomer, searchInputLayout);
    }
    // e.g. if only searchInputLayout is absent, the message ends with id/searchInputLayout, the
    // last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
