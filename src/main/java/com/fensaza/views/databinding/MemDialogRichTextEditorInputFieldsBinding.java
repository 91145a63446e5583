/*
 * Gives typed access to the dialog's two edit texts, their TextInputLayouts and the progress
 * wrapper. inflate creates the layout and hands its root to bind. bind finds the five children by
 * id in field order and either builds the binding or throws a NullPointerException naming the
 * first id not found.
 */
package com.fensaza.views.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensaza.views.R;
import com.fensaza.views.richtext.MEMCopyPasteRestrictionTextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding of the rich-text editor's input dialog (mem_dialog_rich_text_editor_input_fields): two
 * text fields in their input layouts (link or image source and display text, or table rows and
 * columns) and a progress overlay shown while an image link is checked. Written from
 * MEMRichTextEditorInputDialogFragment and the actions that read it.
 */
public final class MemDialogRichTextEditorInputFieldsBinding implements ViewBinding {
  /**
   * Private, unlike the child fields; callers reach it through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as MEMCopyPasteRestrictionTextInputEditText, so the view under first_input must be of
   * that class or a subclass, or the assignment in bind fails with ClassCastException; the same
   * holds for second_input.
   */
  @NonNull
  public final MEMCopyPasteRestrictionTextInputEditText firstInput;

  @NonNull
  public final TextInputLayout firstInputLayout;

  @NonNull
  public final FrameLayout progressBarWrapper;

  @NonNull
  public final MEMCopyPasteRestrictionTextInputEditText secondInput;

  @NonNull
  public final TextInputLayout secondInputLayout;

  private MemDialogRichTextEditorInputFieldsBinding(@NonNull LinearLayout rootView,
      @NonNull MEMCopyPasteRestrictionTextInputEditText firstInput,
      @NonNull TextInputLayout firstInputLayout, @NonNull FrameLayout progressBarWrapper,
      @NonNull MEMCopyPasteRestrictionTextInputEditText secondInput,
      @NonNull TextInputLayout secondInputLayout) {
    this.rootView = rootView;
    this.firstInput = firstInput;
    this.firstInputLayout = firstInputLayout;
    this.progressBarWrapper = progressBarWrapper;
    this.secondInput = secondInput;
    this.secondInputLayout = secondInputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemDialogRichTextEditorInputFieldsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout_ attributes are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemDialogRichTextEditorInputFieldsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating so bind gets the layout root; inflating
    // with attach true would return parent instead, and attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.mem_dialog_rich_text_editor_input_fields, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemDialogRichTextEditorInputFieldsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and each writes id first; if several views are absent, only the
    // first in this order is reported.
    missingId: {
      id = R.id.first_input;
      MEMCopyPasteRestrictionTextInputEditText firstInput = ViewBindings.findChildViewById(rootView, id);
      if (firstInput == null) {
        break missingId;
      }

      id = R.id.first_input_layout;
      TextInputLayout firstInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstInputLayout == null) {
        break missingId;
      }

      // The progress wrapper is required like the inputs: a layout without a FrameLayout under
      // progress_bar_wrapper makes bind throw.
      id = R.id.progress_bar_wrapper;
      FrameLayout progressBarWrapper = ViewBindings.findChildViewById(rootView, id);
      if (progressBarWrapper == null) {
        break missingId;
      }

      id = R.id.second_input;
      MEMCopyPasteRestrictionTextInputEditText secondInput = ViewBindings.findChildViewById(rootView, id);
      if (secondInput == null) {
        break missingId;
      }

      id = R.id.second_input_layout;
      TextInputLayout secondInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondInputLayout == null) {
        break missingId;
      }

      // Cast to LinearLayout; a different root element throws ClassCastException here, after all
      // lookups succeeded.
      return new MemDialogRichTextEditorInputFieldsBinding((LinearLayout) rootView, firstInput,
          firstInputLayout, progressBarWrapper, secondInput, secondInputLayout);
    }
    // Example: with second_input absent, lookups stop there, id holds R.id.second_input and the
    // message ends with package:id/second_input.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
