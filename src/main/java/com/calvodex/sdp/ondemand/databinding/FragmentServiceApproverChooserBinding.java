/*
 * Binds a LinearLayout root to a TabLayout, a ViewPager2 and a Button. inflate builds the layout
 * detached and calls bind. bind looks up the tabs, the pager and the button below the root in that
 * order. It either returns all three or throws naming the first one missing.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Service approver chooser: org-role and user tabs over a pager, and the button that applies the choice.
 */
public final class FragmentServiceApproverChooserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final Button chooserButton;

  public FragmentServiceApproverChooserBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager, @NonNull Button chooserButton) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.chooserButton = chooserButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServiceApproverChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceApproverChooserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps inflate returning the layout's own root for bind to cast.
    View root = inflater.inflate(R.layout.fragment_service_approver_chooser, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServiceApproverChooserBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.chooser_button;
      // Assignment casts to Button, so a MaterialButton passes because it extends Button, while an
      // unrelated view under this id throws ClassCastException.
      Button chooserButton = ViewBindings.findChildViewById(rootView, id);
      if (chooserButton == null) {
        break missingId;
      }

      // The root cast is checked only after all three lookups succeed.
      return new FragmentServiceApproverChooserBinding((LinearLayout) rootView, tabLayout, viewPager, chooserButton);
    }
    // Example: a layout with tabs and pager but no chooser_button breaks at the third check with
    // id at R.id.chooser_button, whose name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
