/*
 * Wraps a LinearLayout whose children include a profile image, a name text and a RecyclerView,
 * exposing them as final fields. Both inflate overloads inflate the layout and pass its root to
 * bind. bind requires profile_image, name_text and recycler_view in that order and throws a
 * NullPointerException naming the first one missing.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;

/**
 * Requester details sheet: photo and name of the requester and the list of requester fields.
 */
public final class LayoutRequesterInfoBinding implements ViewBinding {
  /**
   * Private, so callers get the root only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView profileImage;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Public constructor that stores the given views directly, without bind's lookups.
   */
  public LayoutRequesterInfoBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView profileImage, @NonNull AppCompatTextView nameText, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.profileImage = profileImage;
    this.nameText = nameText;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRequesterInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRequesterInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params. Attaching is done separately and needs
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_requester_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRequesterInfoBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.profile_image;
      AppCompatImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.name_text;
      AppCompatTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The lookup only searches under this rootView, so it finds this layout's recycler_view even
      // though other layouts use the same id.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout and fails with ClassCastException for any other root
      // type.
      return new LayoutRequesterInfoBinding((LinearLayout) rootView, profileImage, nameText, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
