/*
 * Binds a MaterialCardView root to two text views, a plain TextView, two RecyclerViews and two
 * included layouts, an error message and a loading one, each include wrapped in its own binding.
 * The constructor is private, so inflate and bind are the only sources of instances. bind returns
 * an instance only when all seven children are found. It searches below the root in a fixed order
 * inside a labelled block and binds each include as soon as it is found. The first missing view
 * breaks out with its id, which the exception then names.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentMyAssetsBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final MaterialTextView countText;

  @NonNull
  public final LayoutMyAssetsErrorMessageBinding errorMessage;

  @NonNull
  public final LayoutLoadingBinding loading;

  /**
   * Two separate RecyclerView fields, recyclerView and rvMyAssets, are each filled from their own
   * id; they share a type, so swapped constructor arguments would compile.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView rvMyAssets;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final TextView tvViewmore;

  /**
   * Private, so every field is set only by bind, after each lookup has succeeded.
   */
  private FragmentMyAssetsBinding(@NonNull MaterialCardView rootView, @NonNull MaterialTextView countText, @NonNull LayoutMyAssetsErrorMessageBinding errorMessage, @NonNull LayoutLoadingBinding loading, @NonNull RecyclerView recyclerView, @NonNull RecyclerView rvMyAssets, @NonNull MaterialTextView titleText, @NonNull TextView tvViewmore) {
    this.rootView = rootView;
    this.countText = countText;
    this.errorMessage = errorMessage;
    this.loading = loading;
    this.recyclerView = recyclerView;
    this.rvMyAssets = rvMyAssets;
    this.titleText = titleText;
    this.tvViewmore = tvViewmore;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyAssetsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyAssetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root, which bind casts to MaterialCardView.
    View root = inflater.inflate(R.layout.fragment_my_assets, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyAssetsBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id at the view just searched for; the return inside the block is the only
    // exit that skips the throw.
    missingId: {
      id = R.id.countText;
      MaterialTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      View errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }
      // The include is bound right away, so failures in its own binding surface before the loading
      // include and the later views are checked.
      LayoutMyAssetsErrorMessageBinding binding_errorMessage = LayoutMyAssetsErrorMessageBinding.bind(errorMessage);

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rvMyAssets;
      RecyclerView rvMyAssets = ViewBindings.findChildViewById(rootView, id);
      if (rvMyAssets == null) {
        break missingId;
      }

      id = R.id.titleText;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tvViewmore;
      TextView tvViewmore = ViewBindings.findChildViewById(rootView, id);
      if (tvViewmore == null) {
        break missingId;
      }

      // The MaterialCardView cast is checked only after all seven lookups have succeeded.
      return new FragmentMyAssetsBinding((MaterialCardView) rootView, countText, binding_errorMessage, binding_loading, recyclerView, rvMyAssets, titleText, tvViewmore);
    }
    // Example: with rvMyAssets absent, the first four lookups succeed and both includes are
    // already bound; the fifth breaks with id at R.id.rvMyAssets, whose name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
