/*
 * Wraps the inflated change-stage detail host layout so code reaches its back and refresh buttons,
 * the HorizontalScrollView and LinearLayout for stages, the stage fragment container, the detail
 * text and the change-stage button as typed fields. Both inflate overloads end in bind, which
 * looks up each required child below the root in a fixed order. bind then either builds the
 * binding or throws naming the first absent id. The binding only holds references set once in the
 * constructor, so it stays tied to the view tree it was bound to.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.button.MaterialButton;

/**
 * View binding of layout/fragment_change_stage_detail_host.xml: the views its screen reaches by id.
 */
public final class FragmentChangeStageDetailHostBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot; bind casts the root to
   * ConstraintLayout only after every child is found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final MaterialButton refreshButton;

  @NonNull
  public final HorizontalScrollView stagesScrollView;

  @NonNull
  public final LinearLayout stagesLayout;

  @NonNull
  public final FragmentContainerView stageFragmentContainer;

  @NonNull
  public final TextView txtDetail;

  @NonNull
  public final AppCompatImageButton ibChangeStage;

  /**
   * Stores the given views with no checks, so a caller that skips bind must pass the matching
   * views itself.
   */
  public FragmentChangeStageDetailHostBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton,
      @NonNull MaterialButton refreshButton,
      @NonNull HorizontalScrollView stagesScrollView,
      @NonNull LinearLayout stagesLayout,
      @NonNull FragmentContainerView stageFragmentContainer,
      @NonNull TextView txtDetail,
      @NonNull AppCompatImageButton ibChangeStage) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.refreshButton = refreshButton;
    this.stagesScrollView = stagesScrollView;
    this.stagesLayout = stagesLayout;
    this.stageFragmentContainer = stageFragmentContainer;
    this.txtDetail = txtDetail;
    this.ibChangeStage = ibChangeStage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is left
   * detached.
   */
  @NonNull
  public static FragmentChangeStageDetailHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because the addView call below dereferences it.
   */
  @NonNull
  public static FragmentChangeStageDetailHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false while still handing over parent lets the inflater build the root's layout
    // params from the parent's type without adding it; the addView below attaches it only when
    // asked.
    View root = inflater.inflate(R.layout.fragment_change_stage_detail_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree holding these ids, whether just inflated or already on screen; the
   * lookup searches the root's children, so each id must sit below the root rather than on it.
   */
  @NonNull
  public static FragmentChangeStageDetailHostBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // Lookups run in this order, so if both backButton and txtDetail are absent the error names
      // backButton only.
      id = R.id.backButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      MaterialButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.stagesScrollView;
      HorizontalScrollView stagesScrollView = ViewBindings.findChildViewById(rootView, id);
      if (stagesScrollView == null) {
        break missingId;
      }

      id = R.id.stagesLayout;
      LinearLayout stagesLayout = ViewBindings.findChildViewById(rootView, id);
      if (stagesLayout == null) {
        break missingId;
      }

      id = R.id.stageFragmentContainer;
      FragmentContainerView stageFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (stageFragmentContainer == null) {
        break missingId;
      }

      id = R.id.txtDetail;
      TextView txtDetail = ViewBindings.findChildViewById(rootView, id);
      if (txtDetail == null) {
        break missingId;
      }

      id = R.id.ibChangeStage;
      AppCompatImageButton ibChangeStage = ViewBindings.findChildViewById(rootView, id);
      if (ibChangeStage == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new FragmentChangeStageDetailHostBinding((ConstraintLayout) rootView, backButton, refreshButton, stagesScrollView, stagesLayout, stageFragmentContainer, txtDetail, ibChangeStage);
    }
    // getResourceName returns the full package:type/entry form, so the message ends in something
    // like ":id/refreshButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
