/*
 * Binds the share-with sheet's layout to typed fields. These are plain views plus nested bindings
 * for four tabs and for the loading and empty-message sections. inflate builds the view tree and
 * passes its root to bind, which finds each child id in order. For the four tab ids and the two
 * section ids, bind wraps the found view in its own binding class. The first id not found ends
 * bind with a NullPointerException that names it, so no partly filled binding is returned. Every
 * field is final and public, so the root is reachable both as rootView and through getRoot.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.SDPSearchView;

/**
 * The share-with sheet: four entity-type tabs in a horizontal scroller, a search view, the roles
 * list with its loading and empty states, and a done button.
 */
public final class BottomSheetRequestShareUserSelectionBinding implements ViewBinding {
  /**
   * This field is public, unlike the root field of the other bindings here, and it is the same
   * object that getRoot returns.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final HorizontalScrollView scrollShareTabView;

  /**
   * The four tab fields share the ListItemShareUserBinding type. Each one wraps the view found
   * under its own id, so the tabs get separate binding objects over one item type.
   */
  @NonNull
  public final ListItemShareUserBinding techniciansTab;

  @NonNull
  public final ListItemShareUserBinding groupsTab;

  @NonNull
  public final ListItemShareUserBinding requestersTab;

  @NonNull
  public final ListItemShareUserBinding orgRolesTab;

  @NonNull
  public final SDPSearchView searchView;

  @NonNull
  public final RecyclerView rolesRecyclerView;

  /**
   * These are nested bindings, built by bind from the views found under layoutLoading and
   * layoutEmptyMessage rather than inflated here.
   */
  @NonNull
  public final LayoutLoadingBinding layoutLoading;

  @NonNull
  public final LayoutEmptyMessageBinding layoutEmptyMessage;

  @NonNull
  public final MaterialButton doneButton;

  /**
   * The constructor takes its arguments in the order bind supplies them and only stores them.
   */
  public BottomSheetRequestShareUserSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull HorizontalScrollView scrollShareTabView,
      @NonNull ListItemShareUserBinding techniciansTab, @NonNull ListItemShareUserBinding groupsTab,
      @NonNull ListItemShareUserBinding requestersTab, @NonNull ListItemShareUserBinding orgRolesTab,
      @NonNull SDPSearchView searchView, @NonNull RecyclerView rolesRecyclerView,
      @NonNull LayoutLoadingBinding layoutLoading,
      @NonNull LayoutEmptyMessageBinding layoutEmptyMessage, @NonNull MaterialButton doneButton) {
    this.rootView = rootView;
    this.scrollShareTabView = scrollShareTabView;
    this.techniciansTab = techniciansTab;
    this.groupsTab = groupsTab;
    this.requestersTab = requestersTab;
    this.orgRolesTab = orgRolesTab;
    this.searchView = searchView;
    this.rolesRecyclerView = rolesRecyclerView;
    this.layoutLoading = layoutLoading;
    this.layoutEmptyMessage = layoutEmptyMessage;
    this.doneButton = doneButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This is the no-parent form, so the inflated root gets no layout parameters from a parent.
   */
  @NonNull
  public static BottomSheetRequestShareUserSelectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetRequestShareUserSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, and addView attaches it afterwards. When
    // attachToParent is true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.bottom_sheet_request_share_user_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetRequestShareUserSelectionBinding bind(@NonNull View rootView) {
    // id is written before every lookup, so after a break it holds the id whose lookup failed. The
    // exception below reads it from there.
    int id;
    missingId: {
      id = R.id.scrollShareTabView;
      HorizontalScrollView scrollShareTabView = ViewBindings.findChildViewById(rootView, id);
      if (scrollShareTabView == null) {
        break missingId;
      }

      id = R.id.techniciansTab;
      // The tab is found as a plain View, so the null check runs before the nested bind call is
      // made on it.
      View techniciansTab = ViewBindings.findChildViewById(rootView, id);
      if (techniciansTab == null) {
        break missingId;
      }
      // Each nested binding is built right after its own lookup, before the next id is checked, so
      // the tab bindings are created in field order.
      ListItemShareUserBinding binding_techniciansTab = ListItemShareUserBinding.bind(techniciansTab);

      id = R.id.groupsTab;
      View groupsTab = ViewBindings.findChildViewById(rootView, id);
      if (groupsTab == null) {
        break missingId;
      }
      ListItemShareUserBinding binding_groupsTab = ListItemShareUserBinding.bind(groupsTab);

      id = R.id.requestersTab;
      View requestersTab = ViewBindings.findChildViewById(rootView, id);
      if (requestersTab == null) {
        break missingId;
      }
      ListItemShareUserBinding binding_requestersTab = ListItemShareUserBinding.bind(requestersTab);

      id = R.id.orgRolesTab;
      View orgRolesTab = ViewBindings.findChildViewById(rootView, id);
      if (orgRolesTab == null) {
        break missingId;
      }
      ListItemShareUserBinding binding_orgRolesTab = ListItemShareUserBinding.bind(orgRolesTab);

      id = R.id.searchView;
      SDPSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.rolesRecyclerView;
      RecyclerView rolesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (rolesRecyclerView == null) {
        break missingId;
      }

      // The loading and empty-message sections follow the same find, check, then bind steps as the
      // tabs.
      id = R.id.layoutLoading;
      View layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_layoutLoading = LayoutLoadingBinding.bind(layoutLoading);

      id = R.id.layoutEmptyMessage;
      View layoutEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyMessage == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding binding_layoutEmptyMessage =
          LayoutEmptyMessageBinding.bind(layoutEmptyMessage);

      id = R.id.doneButton;
      MaterialButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      // This line is reached only when all ten children were found. The root is cast to
      // LinearLayout here, so a root of another type fails with ClassCastException after the
      // lookups.
      return new BottomSheetRequestShareUserSelectionBinding((LinearLayout) rootView,
          scrollShareTabView, binding_techniciansTab, binding_groupsTab, binding_requestersTab,
          binding_orgRolesTab, searchView, rolesRecyclerView, binding_layoutLoading,
          binding_layoutEmptyMessage, doneButton);
    }
    // For example, a layout that has every child except doneButton arrives here with id set to
    // R.id.doneButton, and the message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
