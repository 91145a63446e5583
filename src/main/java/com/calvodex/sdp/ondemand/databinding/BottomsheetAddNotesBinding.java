/*
 * Gives the add-note sheet typed access to its close and send buttons, three option checkboxes, a
 * progress animation, a header and the web view for the note. inflate creates the RelativeLayout
 * tree and delegates to bind. bind looks up eight ids in order and builds the binding only when
 * every one is present. A missing id makes bind throw with that id's resource name, and a root
 * that is not a RelativeLayout fails at the cast.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.calvodex.sdp.ondemand.R;
import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * Add/edit note sheet: header, close and send buttons, the note shown in a web view and the note options.
 */
public final class BottomsheetAddNotesBinding implements ViewBinding {
  /**
   * The root is kept private and exposed through getRoot. It is typed as the RelativeLayout that
   * bind requires the layout's root to be.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field name is the camel-case form of the id file_chooser_btn_close, but the lookup in bind
   * follows the id, not this name.
   */
  @NonNull
  public final AppCompatImageButton fileChooserBtnClose;

  @NonNull
  public final ImageButton btnSend;

  /**
   * The three option checkboxes are looked up one after another in bind, and that order decides
   * which id an error names when several are absent.
   */
  @NonNull
  public final MaterialCheckBox cbNotifyTechnician;

  @NonNull
  public final MaterialCheckBox cbMarkAsFirstResponse;

  @NonNull
  public final MaterialCheckBox cbShowToRequester;

  /**
   * The view under horizontal_progress_bar must be a LottieAnimationView, because bind assigns the
   * found view to this type, and another type fails with ClassCastException.
   */
  @NonNull
  public final LottieAnimationView horizontalProgressBar;

  @NonNull
  public final AppCompatTextView tvNotesHeader;

  @NonNull
  public final WebView notesWebView;

  /**
   * The constructor stores the nine arguments as given; no lookup or check happens here.
   */
  public BottomsheetAddNotesBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageButton fileChooserBtnClose, @NonNull ImageButton btnSend, @NonNull MaterialCheckBox cbNotifyTechnician, @NonNull MaterialCheckBox cbMarkAsFirstResponse, @NonNull MaterialCheckBox cbShowToRequester, @NonNull LottieAnimationView horizontalProgressBar, @NonNull AppCompatTextView tvNotesHeader, @NonNull WebView notesWebView) {
    this.rootView = rootView;
    this.fileChooserBtnClose = fileChooserBtnClose;
    this.btnSend = btnSend;
    this.cbNotifyTechnician = cbNotifyTechnician;
    this.cbMarkAsFirstResponse = cbMarkAsFirstResponse;
    this.cbShowToRequester = cbShowToRequester;
    this.horizontalProgressBar = horizontalProgressBar;
    this.tvNotesHeader = tvNotesHeader;
    this.notesWebView = notesWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * This has the same effect as the three-argument form called with a null parent and false.
   */
  @NonNull
  public static BottomsheetAddNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetAddNotesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for its layout parameters. Attaching happens through addView below,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.bottomsheet_add_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow the constructor's parameter order after the root. If both btn_send and
   * notes_web_view are missing, the error names btn_send.
   */
  @NonNull
  public static BottomsheetAddNotesBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.file_chooser_btn_close;
      AppCompatImageButton fileChooserBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (fileChooserBtnClose == null) {
        break missingId;
      }

      id = R.id.btn_send;
      ImageButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.cb_notify_technician;
      MaterialCheckBox cbNotifyTechnician = ViewBindings.findChildViewById(rootView, id);
      if (cbNotifyTechnician == null) {
        break missingId;
      }

      id = R.id.cb_mark_as_first_response;
      MaterialCheckBox cbMarkAsFirstResponse = ViewBindings.findChildViewById(rootView, id);
      if (cbMarkAsFirstResponse == null) {
        break missingId;
      }

      id = R.id.cb_show_to_requester;
      MaterialCheckBox cbShowToRequester = ViewBindings.findChildViewById(rootView, id);
      if (cbShowToRequester == null) {
        break missingId;
      }

      id = R.id.horizontal_progress_bar;
      LottieAnimationView horizontalProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (horizontalProgressBar == null) {
        break missingId;
      }

      id = R.id.tv_notes_header;
      AppCompatTextView tvNotesHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvNotesHeader == null) {
        break missingId;
      }

      id = R.id.notes_web_view;
      WebView notesWebView = ViewBindings.findChildViewById(rootView, id);
      if (notesWebView == null) {
        break missingId;
      }

      // Every local is non-null at this point, which is what the @NonNull fields depend on.
      return new BottomsheetAddNotesBinding((RelativeLayout) rootView, fileChooserBtnClose, btnSend, cbNotifyTechnician, cbMarkAsFirstResponse, cbShowToRequester, horizontalProgressBar, tvNotesHeader, notesWebView);
    }
    // id still holds the value set just before the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
