/*
 * Binds the request tags sheet, holding typed references to eleven child views besides the root
 * plus two nested bindings for the loading and empty-message parts. bind finds the children one by
 * one in field order and, for each nested part, finds its root by id and hands it to that layout's
 * own bind. Exceptions from those nested bind calls are not caught here and pass straight out. Any
 * missing child ends the sequence at once with a NullPointerException naming it, so an instance
 * returned by bind has every field set.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/**
 * Tags sheet of a request: title, the tag input with the request's tag chips (bound as layoutTagsInput and tagsInputLayout, the same view), the add and edit buttons, the add-tag chip and error, and the suggested tags with their loading and empty states.
 */
public final class LayoutAssociateRequestTagsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout layoutTagsInput;

  @NonNull
  public final LinearLayout tagsInputLayout;

  @NonNull
  public final ChipGroup chipGroupTags;

  @NonNull
  public final EditText etTags;

  @NonNull
  public final ImageButton ibEditTags;

  @NonNull
  public final ImageButton ibAddTag;

  @NonNull
  public final Chip addTagChip;

  @NonNull
  public final TextView tvAddTagError;

  @NonNull
  public final TextView tvSuggestedTags;

  @NonNull
  public final RecyclerView rvTags;

  /**
   * Holds a nested binding rather than a View, so the loading part's own children are reached
   * through it.
   */
  @NonNull
  public final LayoutLoadingBinding layoutLoading;

  /**
   * Likewise a nested binding, for the empty-message part.
   */
  @NonNull
  public final LayoutEmptyMessageBinding layoutEmptyMessage;

  /**
   * Public and does no checks of its own; it stores the fourteen arguments as given, while bind
   * passes only views it has found.
   */
  public LayoutAssociateRequestTagsBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull LinearLayout layoutTagsInput, @NonNull LinearLayout tagsInputLayout, @NonNull ChipGroup chipGroupTags, @NonNull EditText etTags, @NonNull ImageButton ibEditTags, @NonNull ImageButton ibAddTag, @NonNull Chip addTagChip, @NonNull TextView tvAddTagError, @NonNull TextView tvSuggestedTags, @NonNull RecyclerView rvTags, @NonNull LayoutLoadingBinding layoutLoading, @NonNull LayoutEmptyMessageBinding layoutEmptyMessage) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.layoutTagsInput = layoutTagsInput;
    this.tagsInputLayout = tagsInputLayout;
    this.chipGroupTags = chipGroupTags;
    this.etTags = etTags;
    this.ibEditTags = ibEditTags;
    this.ibAddTag = ibAddTag;
    this.addTagChip = addTagChip;
    this.tvAddTagError = tvAddTagError;
    this.tvSuggestedTags = tvSuggestedTags;
    this.rvTags = rvTags;
    this.layoutLoading = layoutLoading;
    this.layoutEmptyMessage = layoutEmptyMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAssociateRequestTagsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the sheet is created detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAssociateRequestTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned root is the sheet's LinearLayout; when attachToParent is
    // true the root is added to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.layout_associate_request_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAssociateRequestTagsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order of the fields, so only the first missing view is reported.
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.layout_tags_input;
      LinearLayout layoutTagsInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutTagsInput == null) {
        break missingId;
      }

      id = R.id.layout_tags_input;
      LinearLayout tagsInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagsInputLayout == null) {
        break missingId;
      }

      id = R.id.chip_group_tags;
      ChipGroup chipGroupTags = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupTags == null) {
        break missingId;
      }

      id = R.id.et_tags;
      EditText etTags = ViewBindings.findChildViewById(rootView, id);
      if (etTags == null) {
        break missingId;
      }

      id = R.id.ib_edit_tags;
      ImageButton ibEditTags = ViewBindings.findChildViewById(rootView, id);
      if (ibEditTags == null) {
        break missingId;
      }

      id = R.id.ib_add_tag;
      ImageButton ibAddTag = ViewBindings.findChildViewById(rootView, id);
      if (ibAddTag == null) {
        break missingId;
      }

      id = R.id.add_tag_chip;
      Chip addTagChip = ViewBindings.findChildViewById(rootView, id);
      if (addTagChip == null) {
        break missingId;
      }

      id = R.id.tv_add_tag_error;
      TextView tvAddTagError = ViewBindings.findChildViewById(rootView, id);
      if (tvAddTagError == null) {
        break missingId;
      }

      id = R.id.tv_suggested_tags;
      TextView tvSuggestedTags = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestedTags == null) {
        break missingId;
      }

      id = R.id.rv_tags;
      RecyclerView rvTags = ViewBindings.findChildViewById(rootView, id);
      if (rvTags == null) {
        break missingId;
      }

      // This step only checks that a view exists under layout_loading; the view is then passed
      // whole to LayoutLoadingBinding.bind below.
      id = R.id.layout_loading;
      View layoutLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingView == null) {
        break missingId;
      }
      // Runs before the empty-message lookup, so anything this nested bind throws is raised even
      // when layout_empty_message is also missing.
      LayoutLoadingBinding layoutLoading = LayoutLoadingBinding.bind(layoutLoadingView);

      // The last lookup; reaching it means every other required view was found and the loading
      // binding was built.
      id = R.id.layout_empty_message;
      View layoutEmptyMessageView = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyMessageView == null) {
        break missingId;
      }
      LayoutEmptyMessageBinding layoutEmptyMessage = LayoutEmptyMessageBinding.bind(layoutEmptyMessageView);

      // The root cast to LinearLayout happens only here, after all lookups and both nested binds
      // have succeeded.
      return new LayoutAssociateRequestTagsBinding((LinearLayout) rootView, tvTitle, layoutTagsInput, tagsInputLayout, chipGroupTags, etTags, ibEditTags, ibAddTag, addTagChip, tvAddTagError, tvSuggestedTags, rvTags, layoutLoading, layoutEmptyMessage);
    }
    // id still holds the last id tried, for example the rv_tags id when the suggested-tags list is
    // absent, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
