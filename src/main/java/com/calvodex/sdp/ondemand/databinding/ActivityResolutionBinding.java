/*
 * Inflates activity_resolution and keeps its LinearLayout root with six required children: two
 * AppCompatImageButtons, an AppCompatTextView, a plain View, a TabLayout and a ViewPager2. There
 * are no included layouts, so bind does only direct id lookups. The lookups run in order, and the
 * first miss ends in a NullPointerException naming that id; otherwise bind calls the constructor.
 * Fields are final.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Resolution screen: header with back, title and edit, the resolution/solutions tabs and their pager.
 */
public final class ActivityResolutionBinding implements ViewBinding {
  /**
   * Unlike the CoordinatorLayout roots elsewhere, this root is a LinearLayout, and bind casts to
   * that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton ibBack;

  @NonNull
  public final AppCompatTextView tvRequestTitle;

  @NonNull
  public final AppCompatImageButton editResolution;

  /**
   * Typed as a plain View, so any view class with this id passes the lookup.
   */
  @NonNull
  public final View dividerActionSubject;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * bind only finds the TabLayout and the pager. It neither attaches an adapter nor links the tabs
   * to the pager.
   */
  @NonNull
  public final ViewPager2 vpRequestResolution;

  /**
   * Public, so a direct call skips bind's checks. ibBack and editResolution share a type, so their
   * order must be kept.
   */
  public ActivityResolutionBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageButton ibBack, @NonNull AppCompatTextView tvRequestTitle, @NonNull AppCompatImageButton editResolution, @NonNull View dividerActionSubject, @NonNull TabLayout tabLayout, @NonNull ViewPager2 vpRequestResolution) {
    this.rootView = rootView;
    this.ibBack = ibBack;
    this.tvRequestTitle = tvRequestTitle;
    this.editResolution = editResolution;
    this.dividerActionSubject = dividerActionSubject;
    this.tabLayout = tabLayout;
    this.vpRequestResolution = vpRequestResolution;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResolutionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root keeps default layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResolutionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false uses parent only for layout params. attachToParent true
    // requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.activity_resolution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResolutionBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.ib_back;
      AppCompatImageButton ibBack = ViewBindings.findChildViewById(rootView, id);
      if (ibBack == null) {
        break missingId;
      }

      id = R.id.tv_request_title;
      AppCompatTextView tvRequestTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestTitle == null) {
        break missingId;
      }

      id = R.id.edit_resolution;
      AppCompatImageButton editResolution = ViewBindings.findChildViewById(rootView, id);
      if (editResolution == null) {
        break missingId;
      }

      id = R.id.divider_action_subject;
      // Only presence matters here; the found view is used as it is, whatever its class.
      View dividerActionSubject = ViewBindings.findChildViewById(rootView, id);
      if (dividerActionSubject == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.vp_request_resolution;
      ViewPager2 vpRequestResolution = ViewBindings.findChildViewById(rootView, id);
      if (vpRequestResolution == null) {
        break missingId;
      }

      // All six views were found. The cast throws a ClassCastException if the root is not a
      // LinearLayout.
      return new ActivityResolutionBinding((LinearLayout) rootView, ibBack, tvRequestTitle, editResolution, dividerActionSubject, tabLayout, vpRequestResolution);
    }
    // For example, if tab_layout is absent but the four ids before it exist, id holds
    // R.id.tab_layout, and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
