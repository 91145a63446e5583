/*
 * Collects the feedback screen's views into public final fields: the email spinner, feedback text
 * box, attachment list, and the diagnostic and logcat sections with their switches, info text and
 * dividers. A subclass constructor passes every view in a fixed order. The scroll view is accepted
 * but not kept. No model field or setter is declared here, so callers work with the views
 * directly.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zanalytics.ZAnalyticsSwitch;

public abstract class FeedbackLayoutBinding extends ViewDataBinding {
  public final TextView attachmentsTitle;

  public final TextView diagnosticAction;

  public final View diagnosticDivider;

  public final TextView diagnosticText;

  public final LinearLayout diagnosticView;

  public final View emailIdDivider;

  public final Spinner emailIdSpinner;

  public final EditText feedback;

  /**
   * The outermost layout, filled from slot 0 by the implementations.
   */
  public final LinearLayout rootLayout;

  /**
   * The inner layout that holds the feedback input, separate from rootLayout.
   */
  public final LinearLayout feedbackLayout;

  /**
   * This switch and includeLogcat share a type, as do several of the LinearLayout and TextView
   * fields. If the order of constructor arguments is swapped, the code still compiles but the
   * fields point at the wrong views.
   */
  public final ZAnalyticsSwitch includeDiagnostic;

  public final ZAnalyticsSwitch includeLogcat;

  public final View logcatDivider;

  public final TextView logcatInfo;

  public final TextView logcatText;

  public final LinearLayout logcatView;

  /**
   * The attachment list. It sits inside recyclerViewLayout, under attachmentsTitle.
   */
  public final RecyclerView recyclerView;

  public final LinearLayout recyclerViewLayout;

  /**
   * The argument order must match the subclass calls exactly. feedbackScrollView is the only
   * argument that is not stored.
   */
  public FeedbackLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView attachmentsTitle, TextView diagnosticAction, View diagnosticDivider,
      TextView diagnosticText, LinearLayout diagnosticView, View emailIdDivider,
      Spinner emailIdSpinner, EditText feedback, LinearLayout rootLayout,
      LinearLayout feedbackLayout, ScrollView feedbackScrollView,
      ZAnalyticsSwitch includeDiagnostic, ZAnalyticsSwitch includeLogcat, View logcatDivider,
      TextView logcatInfo, TextView logcatText, LinearLayout logcatView, RecyclerView recyclerView,
      LinearLayout recyclerViewLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachmentsTitle = attachmentsTitle;
    this.diagnosticAction = diagnosticAction;
    this.diagnosticDivider = diagnosticDivider;
    this.diagnosticText = diagnosticText;
    this.diagnosticView = diagnosticView;
    this.emailIdDivider = emailIdDivider;
    this.emailIdSpinner = emailIdSpinner;
    this.feedback = feedback;
    this.rootLayout = rootLayout;
    this.feedbackLayout = feedbackLayout;
    this.includeDiagnostic = includeDiagnostic;
    this.includeLogcat = includeLogcat;
    this.logcatDivider = logcatDivider;
    this.logcatInfo = logcatInfo;
    this.logcatText = logcatText;
    this.logcatView = logcatView;
    this.recyclerView = recyclerView;
    this.recyclerViewLayout = recyclerViewLayout;
  }
}
