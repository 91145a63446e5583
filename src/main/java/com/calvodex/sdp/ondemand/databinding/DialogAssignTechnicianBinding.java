/*
 * Holds typed references to the views of the dialog_assign_technician layout so callers need no
 * repeated id lookups. Either inflate overload builds the view tree and hands its root to bind.
 * bind resolves the ten child views by id in a fixed order and constructs the immutable binding
 * only once all of them are found. The first id that finds nothing is turned into its resource
 * name and thrown as a NullPointerException, so a layout lacking any of these views fails at bind
 * time rather than at first use. getRoot returns the LinearLayout root for the caller to display.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Assign dialog of a request: site and group fields, the technician search and list, and the cancel and assign buttons.
 */
public final class DialogAssignTechnicianBinding implements ViewBinding {
  /**
   * Kept private, so callers reach the root only through getRoot, typed as the LinearLayout that
   * bind casts it to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextInputLayout tilSite;

  @NonNull
  public final TextInputLayout tilGroup;

  @NonNull
  public final TextView technicianHeader;

  @NonNull
  public final TextView tvTechnician;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnAssign;

  /**
   * Private, so instances come only from bind, which passes only non-null views found under the
   * same root.
   */
  private DialogAssignTechnicianBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTitle,
      @NonNull TextInputLayout tilSite,
      @NonNull TextInputLayout tilGroup,
      @NonNull TextView technicianHeader,
      @NonNull TextView tvTechnician,
      @NonNull SearchView searchView,
      @NonNull RecyclerView recyclerView,
      @NonNull ProgressBar progressBar,
      @NonNull MaterialButton btnCancel,
      @NonNull MaterialButton btnAssign) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tilSite = tilSite;
    this.tilGroup = tilGroup;
    this.technicianHeader = technicianHeader;
    this.tvTechnician = tvTechnician;
    this.searchView = searchView;
    this.recyclerView = recyclerView;
    this.progressBar = progressBar;
    this.btnCancel = btnCancel;
    this.btnAssign = btnAssign;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAssignTechnicianBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAssignTechnicianBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root; with true, LayoutInflater
    // would return parent instead, and bind would search the wrong view. The parent is still
    // passed so the root receives layout params generated by it.
    View root = inflater.inflate(R.layout.dialog_assign_technician, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAssignTechnicianBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing the message names the first
      // in the sequence; with both til_site and btn_assign absent it reports til_site.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.til_site;
      TextInputLayout tilSite = ViewBindings.findChildViewById(rootView, id);
      if (tilSite == null) {
        break missingId;
      }

      id = R.id.til_group;
      TextInputLayout tilGroup = ViewBindings.findChildViewById(rootView, id);
      if (tilGroup == null) {
        break missingId;
      }

      id = R.id.technician_header;
      TextView technicianHeader = ViewBindings.findChildViewById(rootView, id);
      if (technicianHeader == null) {
        break missingId;
      }

      id = R.id.tv_technician;
      TextView tvTechnician = ViewBindings.findChildViewById(rootView, id);
      if (tvTechnician == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_assign;
      MaterialButton btnAssign = ViewBindings.findChildViewById(rootView, id);
      if (btnAssign == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type raises
      // ClassCastException here, after every child was found.
      return new DialogAssignTechnicianBinding((LinearLayout) rootView, tvTitle, tilSite, tilGroup, technicianHeader, tvTechnician, searchView, recyclerView, progressBar, btnCancel, btnAssign);
    }
    // getResourceName gives the full package:type/entry name of the id that failed, so the message
    // points at the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
