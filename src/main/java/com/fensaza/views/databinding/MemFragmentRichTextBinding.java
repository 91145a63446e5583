/*
 * Holds typed references to the rich-text editor screen. inflate creates mem_fragment_rich_text
 * and passes its root to bind. bind looks up the actions layout, both spinners, twenty-four image
 * buttons and the RTEWebView in that order, and builds the binding only when every lookup
 * succeeds; the first absent id stops the lookups and is reported in a NullPointerException. Field
 * declarations, constructor parameters, assignments, bind lookups and the final constructor call
 * all follow one order, which keeps the many same-typed arguments lined up.
 */
package com.fensaza.views.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensaza.views.R;
import com.fensaza.views.richtext.RTEWebView;

/**
 * Binding of the rich-text editor fragment (mem_fragment_rich_text): the formatting toolbar (font
 * size and family spinners and one image button per editor action) above the editor web view.
 * Written from MEMRichTextEditorFragment, which binds its view with bind(View).
 */
public final class MemFragmentRichTextBinding implements ViewBinding {
  /**
   * Private; reached through getRoot, which returns it as FrameLayout because bind casts the root
   * to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * bind requires a LinearLayout, or a subclass, under rte_actions_layout.
   */
  @NonNull
  public final LinearLayout rteActionsLayout;

  /**
   * Both spinners are typed AppCompatSpinner; a view of another class under spinner_font_size or
   * spinner_font_family fails the assignment in bind with ClassCastException.
   */
  @NonNull
  public final AppCompatSpinner spinnerFontSize;

  @NonNull
  public final AppCompatSpinner spinnerFontFamily;

  /**
   * Twenty-four image buttons follow, each bound from the ib_ id matching its name, for example
   * ibActionMention from ib_action_mention. They share one type, so a swapped pair in the
   * constructor call would still compile and bind a button to the wrong field.
   */
  @NonNull
  public final AppCompatImageButton ibActionMention;

  @NonNull
  public final AppCompatImageButton ibActionBold;

  @NonNull
  public final AppCompatImageButton ibActionItalic;

  @NonNull
  public final AppCompatImageButton ibActionUnderline;

  @NonNull
  public final AppCompatImageButton ibActionStrikeThrough;

  @NonNull
  public final AppCompatImageButton ibActionNumberedList;

  @NonNull
  public final AppCompatImageButton ibActionBulletList;

  /**
   * Alignment fields run left, right, center, justify, the same order as their parameters and
   * lookups.
   */
  @NonNull
  public final AppCompatImageButton ibActionAlignLeft;

  @NonNull
  public final AppCompatImageButton ibActionAlignRight;

  @NonNull
  public final AppCompatImageButton ibActionAlignCenter;

  @NonNull
  public final AppCompatImageButton ibActionAlignJustify;

  @NonNull
  public final AppCompatImageButton ibActionIndent;

  @NonNull
  public final AppCompatImageButton ibActionOutdent;

  @NonNull
  public final AppCompatImageButton ibActionInsertHorizontalRule;

  @NonNull
  public final AppCompatImageButton ibActionInsertImage;

  @NonNull
  public final AppCompatImageButton ibActionInsertHyperLink;

  @NonNull
  public final AppCompatImageButton ibActionInsertMailTo;

  @NonNull
  public final AppCompatImageButton ibActionBlockquote;

  @NonNull
  public final AppCompatImageButton ibActionInsertTable;

  /**
   * The two colour buttons drop the action segment of the id: ib_font_color and
   * ib_font_background_color.
   */
  @NonNull
  public final AppCompatImageButton ibFontColor;

  @NonNull
  public final AppCompatImageButton ibFontBackgroundColor;

  @NonNull
  public final AppCompatImageButton ibActionLeftToRight;

  @NonNull
  public final AppCompatImageButton ibActionRightToLeft;

  /**
   * Also without the action segment, bound from ib_remove_format.
   */
  @NonNull
  public final AppCompatImageButton ibRemoveFormat;

  /**
   * An RTEWebView from the library's richtext package; bind looks it up last.
   */
  @NonNull
  public final RTEWebView rteWebView;

  /**
   * Private: instances come only from bind, which passes only non-null views. Parameters are
   * positional and mostly share one type, so a new view must go in the same position here, in the
   * assignments, in bind and in the final constructor call.
   */
  private MemFragmentRichTextBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout rteActionsLayout,
      @NonNull AppCompatSpinner spinnerFontSize,
      @NonNull AppCompatSpinner spinnerFontFamily,
      @NonNull AppCompatImageButton ibActionMention,
      @NonNull AppCompatImageButton ibActionBold,
      @NonNull AppCompatImageButton ibActionItalic,
      @NonNull AppCompatImageButton ibActionUnderline,
      @NonNull AppCompatImageButton ibActionStrikeThrough,
      @NonNull AppCompatImageButton ibActionNumberedList,
      @NonNull AppCompatImageButton ibActionBulletList,
      @NonNull AppCompatImageButton ibActionAlignLeft,
      @NonNull AppCompatImageButton ibActionAlignRight,
      @NonNull AppCompatImageButton ibActionAlignCenter,
      @NonNull AppCompatImageButton ibActionAlignJustify,
      @NonNull AppCompatImageButton ibActionIndent,
      @NonNull AppCompatImageButton ibActionOutdent,
      @NonNull AppCompatImageButton ibActionInsertHorizontalRule,
      @NonNull AppCompatImageButton ibActionInsertImage,
      @NonNull AppCompatImageButton ibActionInsertHyperLink,
      @NonNull AppCompatImageButton ibActionInsertMailTo,
      @NonNull AppCompatImageButton ibActionBlockquote,
      @NonNull AppCompatImageButton ibActionInsertTable,
      @NonNull AppCompatImageButton ibFontColor,
      @NonNull AppCompatImageButton ibFontBackgroundColor,
      @NonNull AppCompatImageButton ibActionLeftToRight,
      @NonNull AppCompatImageButton ibActionRightToLeft,
      @NonNull AppCompatImageButton ibRemoveFormat,
      @NonNull RTEWebView rteWebView) {
    this.rootView = rootView;
    this.rteActionsLayout = rteActionsLayout;
    this.spinnerFontSize = spinnerFontSize;
    this.spinnerFontFamily = spinnerFontFamily;
    this.ibActionMention = ibActionMention;
    this.ibActionBold = ibActionBold;
    this.ibActionItalic = ibActionItalic;
    this.ibActionUnderline = ibActionUnderline;
    this.ibActionStrikeThrough = ibActionStrikeThrough;
    this.ibActionNumberedList = ibActionNumberedList;
    this.ibActionBulletList = ibActionBulletList;
    this.ibActionAlignLeft = ibActionAlignLeft;
    this.ibActionAlignRight = ibActionAlignRight;
    this.ibActionAlignCenter = ibActionAlignCenter;
    this.ibActionAlignJustify = ibActionAlignJustify;
    this.ibActionIndent = ibActionIndent;
    this.ibActionOutdent = ibActionOutdent;
    this.ibActionInsertHorizontalRule = ibActionInsertHorizontalRule;
    this.ibActionInsertImage = ibActionInsertImage;
    this.ibActionInsertHyperLink = ibActionInsertHyperLink;
    this.ibActionInsertMailTo = ibActionInsertMailTo;
    this.ibActionBlockquote = ibActionBlockquote;
    this.ibActionInsertTable = ibActionInsertTable;
    this.ibFontColor = ibFontColor;
    this.ibFontBackgroundColor = ibFontBackgroundColor;
    this.ibActionLeftToRight = ibActionLeftToRight;
    this.ibActionRightToLeft = ibActionRightToLeft;
    this.ibRemoveFormat = ibRemoveFormat;
    this.rteWebView = rteWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemFragmentRichTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate; the root's layout_ attributes are not resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemFragmentRichTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the returned view is the layout root that bind expects, since
    // attaching during inflate would return parent; attachToParent true needs a non-null parent,
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.mem_fragment_rich_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemFragmentRichTextBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so a break leaves id naming the view that failed.
    missingId: {
      // Lookups follow field order; with several views absent, only the earliest is reported, and
      // the next shows on the following bind once that one exists.
      id = R.id.rte_actions_layout;
      LinearLayout rteActionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (rteActionsLayout == null) {
        break missingId;
      }

      id = R.id.spinner_font_size;
      AppCompatSpinner spinnerFontSize = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFontSize == null) {
        break missingId;
      }

      id = R.id.spinner_font_family;
      AppCompatSpinner spinnerFontFamily = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFontFamily == null) {
        break missingId;
      }

      // From here, every lookup expects an AppCompatImageButton. findChildViewById returns a
      // generic type inferred from the assignment, so a view of another class under one of these
      // ids throws ClassCastException rather than the missing-view error.
      id = R.id.ib_action_mention;
      AppCompatImageButton ibActionMention = ViewBindings.findChildViewById(rootView, id);
      if (ibActionMention == null) {
        break missingId;
      }

      id = R.id.ib_action_bold;
      AppCompatImageButton ibActionBold = ViewBindings.findChildViewById(rootView, id);
      if (ibActionBold == null) {
        break missingId;
      }

      id = R.id.ib_action_italic;
      AppCompatImageButton ibActionItalic = ViewBindings.findChildViewById(rootView, id);
      if (ibActionItalic == null) {
        break missingId;
      }

      id = R.id.ib_action_underline;
      AppCompatImageButton ibActionUnderline = ViewBindings.findChildViewById(rootView, id);
      if (ibActionUnderline == null) {
        break missingId;
      }

      id = R.id.ib_action_strike_through;
      AppCompatImageButton ibActionStrikeThrough = ViewBindings.findChildViewById(rootView, id);
      if (ibActionStrikeThrough == null) {
        break missingId;
      }

      id = R.id.ib_action_numbered_list;
      AppCompatImageButton ibActionNumberedList = ViewBindings.findChildViewById(rootView, id);
      if (ibActionNumberedList == null) {
        break missingId;
      }

      id = R.id.ib_action_bullet_list;
      AppCompatImageButton ibActionBulletList = ViewBindings.findChildViewById(rootView, id);
      if (ibActionBulletList == null) {
        break missingId;
      }

      // Alignment lookups run left, right, center, justify, matching the field and parameter
      // order.
      id = R.id.ib_action_align_left;
      AppCompatImageButton ibActionAlignLeft = ViewBindings.findChildViewById(rootView, id);
      if (ibActionAlignLeft == null) {
        break missingId;
      }

      id = R.id.ib_action_align_right;
      AppCompatImageButton ibActionAlignRight = ViewBindings.findChildViewById(rootView, id);
      if (ibActionAlignRight == null) {
        break missingId;
      }

      id = R.id.ib_action_align_center;
      AppCompatImageButton ibActionAlignCenter = ViewBindings.findChildViewById(rootView, id);
      if (ibActionAlignCenter == null) {
        break missingId;
      }

      id = R.id.ib_action_align_justify;
      AppCompatImageButton ibActionAlignJustify = ViewBindings.findChildViewById(rootView, id);
      if (ibActionAlignJustify == null) {
        break missingId;
      }

      id = R.id.ib_action_indent;
      AppCompatImageButton ibActionIndent = ViewBindings.findChildViewById(rootView, id);
      if (ibActionIndent == null) {
        break missingId;
      }

      id = R.id.ib_action_outdent;
      AppCompatImageButton ibActionOutdent = ViewBindings.findChildViewById(rootView, id);
      if (ibActionOutdent == null) {
        break missingId;
      }

      id = R.id.ib_action_insert_horizontal_rule;
      AppCompatImageButton ibActionInsertHorizontalRule = ViewBindings.findChildViewById(rootView, id);
      if (ibActionInsertHorizontalRule == null) {
        break missingId;
      }

      id = R.id.ib_action_insert_image;
      AppCompatImageButton ibActionInsertImage = ViewBindings.findChildViewById(rootView, id);
      if (ibActionInsertImage == null) {
        break missingId;
      }

      id = R.id.ib_action_insert_hyper_link;
      AppCompatImageButton ibActionInsertHyperLink = ViewBindings.findChildViewById(rootView, id);
      if (ibActionInsertHyperLink == null) {
        break missingId;
      }

      id = R.id.ib_action_insert_mail_to;
      AppCompatImageButton ibActionInsertMailTo = ViewBindings.findChildViewById(rootView, id);
      if (ibActionInsertMailTo == null) {
        break missingId;
      }

      id = R.id.ib_action_blockquote;
      AppCompatImageButton ibActionBlockquote = ViewBindings.findChildViewById(rootView, id);
      if (ibActionBlockquote == null) {
        break missingId;
      }

      id = R.id.ib_action_insert_table;
      AppCompatImageButton ibActionInsertTable = ViewBindings.findChildViewById(rootView, id);
      if (ibActionInsertTable == null) {
        break missingId;
      }

      // Font colour ids drop the action segment, unlike the buttons before them.
      id = R.id.ib_font_color;
      AppCompatImageButton ibFontColor = ViewBindings.findChildViewById(rootView, id);
      if (ibFontColor == null) {
        break missingId;
      }

      id = R.id.ib_font_background_color;
      AppCompatImageButton ibFontBackgroundColor = ViewBindings.findChildViewById(rootView, id);
      if (ibFontBackgroundColor == null) {
        break missingId;
      }

      id = R.id.ib_action_left_to_right;
      AppCompatImageButton ibActionLeftToRight = ViewBindings.findChildViewById(rootView, id);
      if (ibActionLeftToRight == null) {
        break missingId;
      }

      id = R.id.ib_action_right_to_left;
      AppCompatImageButton ibActionRightToLeft = ViewBindings.findChildViewById(rootView, id);
      if (ibActionRightToLeft == null) {
        break missingId;
      }

      id = R.id.ib_remove_format;
      AppCompatImageButton ibRemoveFormat = ViewBindings.findChildViewById(rootView, id);
      if (ibRemoveFormat == null) {
        break missingId;
      }

      // Looked up last, so an absent web view is reported only when every view before it was
      // found.
      id = R.id.rte_web_view;
      RTEWebView rteWebView = ViewBindings.findChildViewById(rootView, id);
      if (rteWebView == null) {
        break missingId;
      }

      // Arguments are positional and all twenty-four buttons share a type, so this order must
      // match the constructor exactly; the cast throws ClassCastException if the root is not a
      // FrameLayout.
      return new MemFragmentRichTextBinding((FrameLayout) rootView, rteActionsLayout, spinnerFontSize, spinnerFontFamily, ibActionMention, ibActionBold, ibActionItalic, ibActionUnderline, ibActionStrikeThrough, ibActionNumberedList, ibActionBulletList, ibActionAlignLeft, ibActionAlignRight, ibActionAlignCenter, ibActionAlignJustify, ibActionIndent, ibActionOutdent, ibActionInsertHorizontalRule, ibActionInsertImage, ibActionInsertHyperLink, ibActionInsertMailTo, ibActionBlockquote, ibActionInsertTable, ibFontColor, ibFontBackgroundColor, ibActionLeftToRight, ibActionRightToLeft, ibRemoveFormat, rteWebView);
    }
    // Example: with ib_action_bold absent, lookups stop right after ib_action_mention succeeds, id
    // holds R.id.ib_action_bold and the message ends in package:id/ib_action_bold. getResourceName
    // throws Resources.NotFoundException for an id it does not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
