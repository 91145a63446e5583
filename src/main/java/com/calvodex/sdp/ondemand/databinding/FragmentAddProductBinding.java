/*
 * Binds fragment_add_product, a FrameLayout whose form fields, buttons and two included layouts
 * are all required. inflate builds the tree and hands its root to bind. bind resolves the twelve
 * ids and wraps each include in its own binding: LayoutAssetFormEmptyMessageBinding and
 * LayoutLoadingBinding. The first id that finds nothing becomes a NullPointerException naming it.
 * Lookups, constructor parameters and fields follow the alphabetical order of the ids rather than
 * their on-screen order.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Add product form: close, product type, name (mandatory key), part number, manufacturer and cost, the done button, loading and empty panels.
 */
public final class FragmentAddProductBinding implements ViewBinding {
  /**
   * Public, unlike some sibling bindings, so callers can read the FrameLayout root directly as
   * well as through getRoot.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextInputEditText etManufacturer;

  @NonNull
  public final TextInputEditText etPartNo;

  @NonNull
  public final TextInputEditText etProductCost;

  @NonNull
  public final TextInputEditText etProductName;

  @NonNull
  public final FloatingActionButton fabDone;

  @NonNull
  public final ImageButton ibClose;

  /**
   * Binding of the included empty-message layout, built by LayoutAssetFormEmptyMessageBinding.bind
   * on the include's root.
   */
  @NonNull
  public final LayoutAssetFormEmptyMessageBinding layoutEmptyMessage;

  @NonNull
  public final LayoutLoadingBinding layoutLoading;

  @NonNull
  public final LinearLayout layoutProductForm;

  @NonNull
  public final TextInputLayout tiProductCost;

  @NonNull
  public final TextInputLayout tiProductName;

  /**
   * Only the layout is bound for product type; no inner edit text is looked up for it, unlike name
   * and cost, which bind both.
   */
  @NonNull
  public final TextInputLayout tiProductType;

  /**
   * Private, so every instance comes from bind with all twelve references non-null.
   */
  private FragmentAddProductBinding(@NonNull FrameLayout rootView, @NonNull TextInputEditText etManufacturer, @NonNull TextInputEditText etPartNo, @NonNull TextInputEditText etProductCost, @NonNull TextInputEditText etProductName, @NonNull FloatingActionButton fabDone, @NonNull ImageButton ibClose, @NonNull LayoutAssetFormEmptyMessageBinding layoutEmptyMessage, @NonNull LayoutLoadingBinding layoutLoading, @NonNull LinearLayout layoutProductForm, @NonNull TextInputLayout tiProductCost, @NonNull TextInputLayout tiProductName, @NonNull TextInputLayout tiProductType) {
    this.rootView = rootView;
    this.etManufacturer = etManufacturer;
    this.etPartNo = etPartNo;
    this.etProductCost = etProductCost;
    this.etProductName = etProductName;
    this.fabDone = fabDone;
    this.ibClose = ibClose;
    this.layoutEmptyMessage = layoutEmptyMessage;
    this.layoutLoading = layoutLoading;
    this.layoutProductForm = layoutProductForm;
    this.tiProductCost = tiProductCost;
    this.tiProductName = tiProductName;
    this.tiProductType = tiProductType;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so LayoutInflater returns this layout's root rather than parent; when
    // attachToParent is true the root is added by hand, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_add_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddProductBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so a break out of the labelled block leaves the
    // missing one for the message.
    int id;
    missingId: {
      // The order is alphabetical by id. With etPartNo and tiProductType both absent, the message
      // names etPartNo, because it is checked first.
      id = R.id.etManufacturer;
      TextInputEditText etManufacturer = ViewBindings.findChildViewById(rootView, id);
      if (etManufacturer == null) {
        break missingId;
      }

      id = R.id.etPartNo;
      TextInputEditText etPartNo = ViewBindings.findChildViewById(rootView, id);
      if (etPartNo == null) {
        break missingId;
      }

      id = R.id.etProductCost;
      TextInputEditText etProductCost = ViewBindings.findChildViewById(rootView, id);
      if (etProductCost == null) {
        break missingId;
      }

      id = R.id.etProductName;
      TextInputEditText etProductName = ViewBindings.findChildViewById(rootView, id);
      if (etProductName == null) {
        break missingId;
      }

      id = R.id.fabDone;
      FloatingActionButton fabDone = ViewBindings.findChildViewById(rootView, id);
      if (fabDone == null) {
        break missingId;
      }

      id = R.id.ibClose;
      ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.layoutEmptyMessage;
      // The include is found by the id on its include tag as a plain View, then bound as a whole.
      View layoutEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyMessage == null) {
        break missingId;
      }
      // Children inside the empty-message layout are resolved by its own bind, not by the checks
      // in this method.
      LayoutAssetFormEmptyMessageBinding binding_layoutEmptyMessage = LayoutAssetFormEmptyMessageBinding.bind(layoutEmptyMessage);

      id = R.id.layoutLoading;
      View layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_layoutLoading = LayoutLoadingBinding.bind(layoutLoading);

      id = R.id.layoutProductForm;
      LinearLayout layoutProductForm = ViewBindings.findChildViewById(rootView, id);
      if (layoutProductForm == null) {
        break missingId;
      }

      id = R.id.tiProductCost;
      TextInputLayout tiProductCost = ViewBindings.findChildViewById(rootView, id);
      if (tiProductCost == null) {
        break missingId;
      }

      id = R.id.tiProductName;
      TextInputLayout tiProductName = ViewBindings.findChildViewById(rootView, id);
      if (tiProductName == null) {
        break missingId;
      }

      id = R.id.tiProductType;
      TextInputLayout tiProductType = ViewBindings.findChildViewById(rootView, id);
      if (tiProductType == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a FrameLayout, the type getRoot returns.
      return new FragmentAddProductBinding((FrameLayout) rootView, etManufacturer, etPartNo, etProductCost, etProductName, fabDone, ibClose, binding_layoutEmptyMessage, binding_layoutLoading, layoutProductForm, tiProductCost, tiProductName, tiProductType);
    }
    // getResourceName gives the package:type/entry name of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
