/*
 * Wraps the inflated signature pad layout, exposing a DrawingView and five image buttons. The
 * inflate overloads inflate detached, optionally attach, and call bind. bind looks up six children
 * in a fixed order and throws naming the first one missing. The binding holds references only and
 * attaches no listeners, so callers must wire the buttons to the drawing area themselves.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.DrawingView;

/**
 * Signature pad: stroke width, undo, clear, redo and done buttons over the drawing area.
 */
public final class LayoutMelneFenBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The generic lookup casts to DrawingView, so a view of another class under this id throws
   * ClassCastException instead of breaking out.
   */
  @NonNull
  public final DrawingView drawingView;

  @NonNull
  public final ImageButton ibStrokeWidth;

  @NonNull
  public final ImageButton melneFenClose;

  @NonNull
  public final ImageButton signingRedo;

  @NonNull
  public final ImageButton signingRemove;

  @NonNull
  public final ImageButton signingUndo;

  /**
   * The five ImageButton parameters share one type, so bind must pass them in exactly this order;
   * a swap compiles and wires the wrong button to a field.
   */
  private LayoutMelneFenBinding(@NonNull LinearLayout rootView, @NonNull DrawingView drawingView, @NonNull ImageButton ibStrokeWidth, @NonNull ImageButton melneFenClose, @NonNull ImageButton signingRedo, @NonNull ImageButton signingRemove, @NonNull ImageButton signingUndo) {
    this.rootView = rootView;
    this.drawingView = drawingView;
    this.ibStrokeWidth = ibStrokeWidth;
    this.melneFenClose = melneFenClose;
    this.signingRedo = signingRedo;
    this.signingRemove = signingRemove;
    this.signingUndo = signingUndo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMelneFenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMelneFenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent must be non-null when attachToParent is true, because addView is
    // then called on it.
    View root = inflater.inflate(R.layout.layout_melne_fen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMelneFenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // drawingView is checked first, so when it and any buttons are missing, the exception names
      // drawingView.
      id = R.id.drawingView;
      DrawingView drawingView = ViewBindings.findChildViewById(rootView, id);
      if (drawingView == null) {
        break missingId;
      }

      id = R.id.ibStrokeWidth;
      ImageButton ibStrokeWidth = ViewBindings.findChildViewById(rootView, id);
      if (ibStrokeWidth == null) {
        break missingId;
      }

      id = R.id.melneFenClose;
      ImageButton melneFenClose = ViewBindings.findChildViewById(rootView, id);
      if (melneFenClose == null) {
        break missingId;
      }

      id = R.id.signingRedo;
      ImageButton signingRedo = ViewBindings.findChildViewById(rootView, id);
      if (signingRedo == null) {
        break missingId;
      }

      id = R.id.signingRemove;
      ImageButton signingRemove = ViewBindings.findChildViewById(rootView, id);
      if (signingRemove == null) {
        break missingId;
      }

      id = R.id.signingUndo;
      ImageButton signingUndo = ViewBindings.findChildViewById(rootView, id);
      if (signingUndo == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws ClassCastException only
      // after all six children were found.
      return new LayoutMelneFenBinding((LinearLayout) rootView, drawingView, ibStrokeWidth, melneFenClose, signingRedo, signingRemove, signingUndo);
    }
    // Reached only through a break, with id holding the first child in lookup order that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
