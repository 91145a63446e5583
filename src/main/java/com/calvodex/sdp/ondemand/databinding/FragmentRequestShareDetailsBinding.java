/*
 * Binds the read-only share summary layout: a title, then three sections of the same shape, each a
 * container, a count text and a list. The inflate overloads inflate fragment_request_share_details
 * and pass the root to bind. bind checks the title first and then each section in turn, container
 * before count before list. The binding is built only if all ten views are present; otherwise bind
 * throws, naming the first id it could not find. The fields are final, so each instance stays tied
 * to one view tree.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Read-only share summary: a title and one counted section each for technicians, technician groups and requesters.
 */
public final class FragmentRequestShareDetailsBinding implements ViewBinding {
  /**
   * Private root, a LinearLayout by bind's cast, exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  /**
   * Container of the technicians section; the count text and list below it form that section's
   * trio.
   */
  @NonNull
  public final LinearLayout layShareDetailsTechnicians;

  @NonNull
  public final TextView techniciansCount;

  @NonNull
  public final RecyclerView techniciansRecycler;

  /**
   * Container of the technician groups section, paired with technicianGroupsCount and
   * technicianGroupsRecycler.
   */
  @NonNull
  public final LinearLayout layShareDetailsTechnicianGroups;

  @NonNull
  public final TextView technicianGroupsCount;

  @NonNull
  public final RecyclerView technicianGroupsRecycler;

  /**
   * Container of the requesters section, paired with requestersCount and requestersRecycler.
   */
  @NonNull
  public final LinearLayout layShareDetailsRequesters;

  @NonNull
  public final TextView requestersCount;

  @NonNull
  public final RecyclerView requestersRecycler;

  /**
   * Private, so every instance comes from bind and all eleven references have been resolved.
   */
  private FragmentRequestShareDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView title,
      @NonNull LinearLayout layShareDetailsTechnicians,
      @NonNull TextView techniciansCount,
      @NonNull RecyclerView techniciansRecycler,
      @NonNull LinearLayout layShareDetailsTechnicianGroups,
      @NonNull TextView technicianGroupsCount,
      @NonNull RecyclerView technicianGroupsRecycler,
      @NonNull LinearLayout layShareDetailsRequesters,
      @NonNull TextView requestersCount,
      @NonNull RecyclerView requestersRecycler) {
    this.rootView = rootView;
    this.title = title;
    this.layShareDetailsTechnicians = layShareDetailsTechnicians;
    this.techniciansCount = techniciansCount;
    this.techniciansRecycler = techniciansRecycler;
    this.layShareDetailsTechnicianGroups = layShareDetailsTechnicianGroups;
    this.technicianGroupsCount = technicianGroupsCount;
    this.technicianGroupsRecycler = technicianGroupsRecycler;
    this.layShareDetailsRequesters = layShareDetailsRequesters;
    this.requestersCount = requestersCount;
    this.requestersRecycler = requestersRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRequestShareDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequestShareDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; adding happens next, and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_request_share_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRequestShareDetailsBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // The title is checked before any section, so a layout without it fails here even if every
      // section is present.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Each section is resolved container, then count, then list, so with a missing technician
      // count and a missing requesters list only technicians_count is reported.
      id = R.id.lay_share_details_technicians;
      LinearLayout layShareDetailsTechnicians = ViewBindings.findChildViewById(rootView, id);
      if (layShareDetailsTechnicians == null) {
        break missingId;
      }

      id = R.id.technicians_count;
      TextView techniciansCount = ViewBindings.findChildViewById(rootView, id);
      if (techniciansCount == null) {
        break missingId;
      }

      id = R.id.technicians_recycler;
      RecyclerView techniciansRecycler = ViewBindings.findChildViewById(rootView, id);
      if (techniciansRecycler == null) {
        break missingId;
      }

      id = R.id.lay_share_details_technician_groups;
      LinearLayout layShareDetailsTechnicianGroups = ViewBindings.findChildViewById(rootView, id);
      if (layShareDetailsTechnicianGroups == null) {
        break missingId;
      }

      id = R.id.technician_groups_count;
      TextView technicianGroupsCount = ViewBindings.findChildViewById(rootView, id);
      if (technicianGroupsCount == null) {
        break missingId;
      }

      id = R.id.technician_groups_recycler;
      RecyclerView technicianGroupsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (technicianGroupsRecycler == null) {
        break missingId;
      }

      id = R.id.lay_share_details_requesters;
      LinearLayout layShareDetailsRequesters = ViewBindings.findChildViewById(rootView, id);
      if (layShareDetailsRequesters == null) {
        break missingId;
      }

      id = R.id.requesters_count;
      TextView requestersCount = ViewBindings.findChildViewById(rootView, id);
      if (requestersCount == null) {
        break missingId;
      }

      id = R.id.requesters_recycler;
      RecyclerView requestersRecycler = ViewBindings.findChildViewById(rootView, id);
      if (requestersRecycler == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all ten lookups have succeeded; a different root
      // type throws ClassCastException.
      return new FragmentRequestShareDetailsBinding((LinearLayout) rootView, title, layShareDetailsTechnicians, techniciansCount, techniciansRecycler, layShareDetailsTechnicianGroups, technicianGroupsCount, technicianGroupsRecycler, layShareDetailsRequesters, requestersCount, requestersRecycler);
    }
    // The id from the failed lookup becomes its full resource name, so the message points at the
    // exact entry missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
