/*
 * Binds the change detail modules layout: an AppCompatTextView header followed by seven
 * LinearLayout sections under a LinearLayout root. inflate expands the layout and delegates to
 * bind. bind resolves the eight children by id in declaration order. It constructs the binding
 * only if all are found, and otherwise throws naming the first gap.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * View binding of layout/fragment_change_detail_modules.xml: the views its screen reaches by id.
 */
public final class FragmentChangeDetailModulesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The header is bound as an AppCompatTextView, so the view with this id in the layout must be
   * that type or a subclass for the typed lookup to succeed.
   */
  @NonNull
  public final AppCompatTextView header;

  /**
   * Each section field is a plain LinearLayout. Showing, hiding or filling the sections is left to
   * the code that holds the binding.
   */
  @NonNull
  public final LinearLayout modulesReadContent;

  @NonNull
  public final LinearLayout modulesProperties;

  @NonNull
  public final LinearLayout modulesApprovals;

  @NonNull
  public final LinearLayout layChangeTask;

  @NonNull
  public final LinearLayout layChangeWorklog;

  @NonNull
  public final LinearLayout layChangeConversation;

  @NonNull
  public final LinearLayout layChangeAssociations;

  /**
   * Public constructor taking all eight views plus the root. Callers that bypass bind must supply
   * non-null values themselves.
   */
  public FragmentChangeDetailModulesBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView header,
      @NonNull LinearLayout modulesReadContent,
      @NonNull LinearLayout modulesProperties,
      @NonNull LinearLayout modulesApprovals,
      @NonNull LinearLayout layChangeTask,
      @NonNull LinearLayout layChangeWorklog,
      @NonNull LinearLayout layChangeConversation,
      @NonNull LinearLayout layChangeAssociations) {
    this.rootView = rootView;
    this.header = header;
    this.modulesReadContent = modulesReadContent;
    this.modulesProperties = modulesProperties;
    this.modulesApprovals = modulesApprovals;
    this.layChangeTask = layChangeTask;
    this.layChangeWorklog = layChangeWorklog;
    this.layChangeConversation = layChangeConversation;
    this.layChangeAssociations = layChangeAssociations;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangeDetailModulesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against the parent for layout params without attaching. The explicit addView attaches
   * only when asked and then needs a non-null parent.
   */
  @NonNull
  public static FragmentChangeDetailModulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_change_detail_modules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Eight sequential lookups: the first null stops the chain, so later sections are not checked at
   * all.
   */
  @NonNull
  public static FragmentChangeDetailModulesBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      // The header is checked first, so a layout missing both the header and any section reports
      // the header.
      id = R.id.header;
      AppCompatTextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.modulesReadContent;
      LinearLayout modulesReadContent = ViewBindings.findChildViewById(rootView, id);
      if (modulesReadContent == null) {
        break missingId;
      }

      id = R.id.modulesProperties;
      LinearLayout modulesProperties = ViewBindings.findChildViewById(rootView, id);
      if (modulesProperties == null) {
        break missingId;
      }

      id = R.id.modulesApprovals;
      LinearLayout modulesApprovals = ViewBindings.findChildViewById(rootView, id);
      if (modulesApprovals == null) {
        break missingId;
      }

      id = R.id.layChangeTask;
      LinearLayout layChangeTask = ViewBindings.findChildViewById(rootView, id);
      if (layChangeTask == null) {
        break missingId;
      }

      id = R.id.layChangeWorklog;
      LinearLayout layChangeWorklog = ViewBindings.findChildViewById(rootView, id);
      if (layChangeWorklog == null) {
        break missingId;
      }

      id = R.id.layChangeConversation;
      LinearLayout layChangeConversation = ViewBindings.findChildViewById(rootView, id);
      if (layChangeConversation == null) {
        break missingId;
      }

      // layChangeAssociations is the last lookup. If this section is missing, every earlier child
      // has already been found.
      id = R.id.layChangeAssociations;
      LinearLayout layChangeAssociations = ViewBindings.findChildViewById(rootView, id);
      if (layChangeAssociations == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout is deferred until all eight children are resolved.
      return new FragmentChangeDetailModulesBinding((LinearLayout) rootView, header, modulesReadContent, modulesProperties, modulesApprovals, layChangeTask, layChangeWorklog, layChangeConversation, layChangeAssociations);
    }
    // Builds the exception message from the resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
