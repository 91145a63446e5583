/*
 * Resolves a layout resource id, plus the tag on the inflated root view, to the binding class for
 * that layout, as the androidx data binding mapper contract asks. layoutIdMap turns resource ids
 * into the small constants below. getDataBinder switches on that constant and then matches the tag
 * string. collectDependencies hands back the base adapters mapper so its layouts can be resolved
 * too. The two nested classes give reverse lookups: binding variable ids to names, and tag strings
 * to layout resource ids.
 */
package com.zoho.zanalytics;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.databinding.ActivityZanalyticsSettingsBindingImpl;
import com.zoho.zanalytics.databinding.EmailPromptDialogForSendBindingImpl;
import com.zoho.zanalytics.databinding.EmailPromptDialogForSwitchBindingImpl;
import com.zoho.zanalytics.databinding.FeedbackLayoutBindingImpl;
import com.zoho.zanalytics.databinding.FeedbackLayoutBindingLandImpl;
import com.zoho.zanalytics.databinding.JanalyticsFeedbackDialogBindingImpl;
import com.zoho.zanalytics.databinding.OtherDetailsLayoutBindingImpl;
import com.zoho.zanalytics.databinding.ReportBugLayoutBindingImpl;
import com.zoho.zanalytics.databinding.ReportBugLayoutBindingLandImpl;
import com.zoho.zanalytics.databinding.ReportDialogBindingImpl;
import com.zoho.zanalytics.databinding.SingleDiagnosticInfoBindingImpl;
import com.zoho.zanalytics.databinding.SupportDialogBindingImpl;
import com.zoho.zanalytics.databinding.SupportLayoutBindingImpl;
import com.zoho.zanalytics.databinding.ZanalyticsUserConsentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Constants start at 1 because SparseIntArray.get returns 0 for a missing key, letting 0 mean
   * "not one of these layouts" in getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYZANALYTICSSETTINGS = 1;

  private static final int LAYOUT_EMAILPROMPTDIALOGFORSEND = 2;

  private static final int LAYOUT_EMAILPROMPTDIALOGFORSWITCH = 3;

  private static final int LAYOUT_FEEDBACKLAYOUT = 4;

  private static final int LAYOUT_JANALYTICSFEEDBACKDIALOG = 5;

  private static final int LAYOUT_OTHERDETAILSLAYOUT = 6;

  private static final int LAYOUT_REPORTBUGLAYOUT = 7;

  private static final int LAYOUT_REPORTDIALOG = 8;

  private static final int LAYOUT_SINGLEATTACHMENT = 9;

  private static final int LAYOUT_SINGLEDIAGNOSTICINFO = 10;

  private static final int LAYOUT_SUPPORTDIALOG = 11;

  private static final int LAYOUT_SUPPORTLAYOUT = 12;

  private static final int LAYOUT_ZANALYTICSUSERCONSENT = 13;

  /**
   * Sized for the 13 layouts registered below. Each layout id appears once even when it has a
   * landscape variant, because the variant is told apart by tag, not by id.
   */
  public static final SparseIntArray layoutIdMap = new SparseIntArray(13);

  static {
    // Entries are registered in the same order as the constant numbering, 1 through 13.
    layoutIdMap.put(com.calvodex.sdp.ondemand.R.layout.activity_zanalytics_settings, LAYOUT_ACTIVITYZANALYTICSSETTINGS);
    layoutIdMap.put(com.calvodex.sdp.ondemand.R.layout.email_prompt_dialog_for_send, LAYOUT_EMAILPROMPTDIALOGFORSEND);
    layoutIdMap.put(com.calvodex.sdp.ondemand.R.layout.email_prompt_dialog_for_switch, LAYOUT_EMAILPROMPTDIALOGFORSWITCH);
    layoutIdMap.put(com.calvodex.sdp.ondemand.R.layout.feedback_layout, LAYOUT_FEEDBACKLAYOUT);
    layoutIdMap.put(com.calvodex.sdp.ondemand.R.layout.janalytics_feedback_dialog, LAYOUT_JANALYTICSFEEDBACKDIALOG);
    layoutIdMap.put(com.calvodex.sdp.ondemand.R.layout.other_details_layout, LAYOUT_OTHERDETAILSLAYOUT);
    layoutIdMap.put(com.calvodex.sdp.ondemand.R.layout.report_bug_layout, LAYOUT_REPORTBUGLAYOUT);
    layoutIdMap.put(com.calvodex.sdp.ondemand.R.layout.report_dialog, LAYOUT_REPORTDIALOG);
    layoutIdMap.put(com.calvodex.sdp.ondemand.R.layout.single_attachment, LAYOUT_SINGLEATTACHMENT);
    layoutIdMap.put(com.calvodex.sdp.ondemand.R.layout.single_diagnostic_info, LAYOUT_SINGLEDIAGNOSTICINFO);
    layoutIdMap.put(com.calvodex.sdp.ondemand.R.layout.support_dialog, LAYOUT_SUPPORTDIALOG);
    layoutIdMap.put(com.calvodex.sdp.ondemand.R.layout.support_layout, LAYOUT_SUPPORTLAYOUT);
    layoutIdMap.put(com.calvodex.sdp.ondemand.R.layout.zanalytics_user_consent, LAYOUT_ZANALYTICSUSERCONSENT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // There is exactly one dependency, hence capacity 1.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns null for a layout id this mapper does not know and throws when the root view has no
   * tag. Throws IllegalArgumentException when a known layout's tag matches none of its variants.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: a layout id missing from layoutIdMap gives 0, fails the check below and falls
    // through to return null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag has the form "layout/<name>_0" or "layout-land/<name>_0", and its folder prefix
      // selects which binding class is built.
      final Object tag = view.getTag();
      // A known layout with an untagged root is an error rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a new binding or throws, so a known constant never reaches the
      // final return.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYZANALYTICSSETTINGS: {
          if ("layout/activity_zanalytics_settings_0".equals(tag)) {
            return new ActivityZanalyticsSettingsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_zanalytics_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_EMAILPROMPTDIALOGFORSEND: {
          if ("layout/email_prompt_dialog_for_send_0".equals(tag)) {
            return new EmailPromptDialogForSendBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for email_prompt_dialog_for_send is invalid. Received: " + tag);
        }
        case  LAYOUT_EMAILPROMPTDIALOGFORSWITCH: {
          if ("layout/email_prompt_dialog_for_switch_0".equals(tag)) {
            return new EmailPromptDialogForSwitchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for email_prompt_dialog_for_switch is invalid. Received: " + tag);
        }
        // feedback_layout has a landscape and a default variant under one layout id. The tag
        // decides which binding is built, and since the two tags differ, the order of the two
        // checks does not matter.
        case  LAYOUT_FEEDBACKLAYOUT: {
          if ("layout-land/feedback_layout_0".equals(tag)) {
            return new FeedbackLayoutBindingLandImpl(bindingComponent, view);
          }
          if ("layout/feedback_layout_0".equals(tag)) {
            return new FeedbackLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for feedback_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_JANALYTICSFEEDBACKDIALOG: {
          if ("layout/janalytics_feedback_dialog_0".equals(tag)) {
            return new JanalyticsFeedbackDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for janalytics_feedback_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_OTHERDETAILSLAYOUT: {
          if ("layout/other_details_layout_0".equals(tag)) {
            return new OtherDetailsLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for other_details_layout is invalid. Received: " + tag);
        }
        // Same two-variant split as feedback_layout, checked in the opposite order with the same
        // outcome.
        case  LAYOUT_REPORTBUGLAYOUT: {
          if ("layout/report_bug_layout_0".equals(tag)) {
            return new ReportBugLayoutBindingImpl(bindingComponent, view);
          }
          if ("layout-land/report_bug_layout_0".equals(tag)) {
            return new ReportBugLayoutBindingLandImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for report_bug_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_REPORTDIALOG: {
          if ("layout/report_dialog_0".equals(tag)) {
            return new ReportDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for report_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_SINGLEATTACHMENT: {
          if ("layout/single_attachment_0".equals(tag)) {
            return new SingleAttachmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for single_attachment is invalid. Received: " + tag);
        }
        case  LAYOUT_SINGLEDIAGNOSTICINFO: {
          if ("layout/single_diagnostic_info_0".equals(tag)) {
            return new SingleDiagnosticInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for single_diagnostic_info is invalid. Received: " + tag);
        }
        case  LAYOUT_SUPPORTDIALOG: {
          if ("layout/support_dialog_0".equals(tag)) {
            return new SupportDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for support_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_SUPPORTLAYOUT: {
          if ("layout/support_layout_0".equals(tag)) {
            return new SupportLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for support_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ZANALYTICSUSERCONSENT: {
          if ("layout/zanalytics_user_consent_0".equals(tag)) {
            return new ZanalyticsUserConsentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for zanalytics_user_consent is invalid. Received: " + tag);
        }
      }
    }
    // Reached when layoutIdMap has no entry for layoutId.
    return null;
  }

  /**
   * Multi-view form: a null or empty array gives null at once. Otherwise the first view's tag is
   * checked as in the single-view form, and no case builds a binding, so the result is null for
   * every layout id.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; a missing tag on a known layout still throws.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps binding variable ids to their names. Id 0 is "_all", and ids 1 to 16 follow the names in
   * ASCII order.
   */
  public static class InnerBrLookup {
    /**
     * Capacity 17 matches the 17 entries, ids 0 through 16.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(17);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "arrowIcon");
      sKeys.put(2, "attachVar");
      sKeys.put(3, "attachmentsTitle");
      sKeys.put(4, "backgroundRes");
      sKeys.put(5, "blurIcon");
      sKeys.put(6, "buttonColor");
      sKeys.put(7, "defaultImpl");
      sKeys.put(8, "diagnosisVar");
      sKeys.put(9, "dialogVar");
      sKeys.put(10, "fileSize");
      sKeys.put(11, "maskIcon");
      sKeys.put(12, "scribbleIcon");
      sKeys.put(13, "separatorColor");
      sKeys.put(14, "textColor");
      sKeys.put(15, "title");
      sKeys.put(16, "url");
    }

    /**
     * The private constructor leaves the class as a holder for its static table.
     */
    private InnerBrLookup() {}
  }

  /**
   * Reverse of the tag check in getDataBinder: each tag string maps to its layout resource id. The
   * landscape tags share an id with their default tags, giving 15 keys for 13 layouts.
   */
  public static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

    static {
      sKeys.put("layout/activity_zanalytics_settings_0", com.calvodex.sdp.ondemand.R.layout.activity_zanalytics_settings);
      sKeys.put("layout/email_prompt_dialog_for_send_0", com.calvodex.sdp.ondemand.R.layout.email_prompt_dialog_for_send);
      sKeys.put("layout/email_prompt_dialog_for_switch_0", com.calvodex.sdp.ondemand.R.layout.email_prompt_dialog_for_switch);
      // Both feedback_layout tags map to the same resource id, as do the two report_bug_layout
      // tags below.
      sKeys.put("layout-land/feedback_layout_0", com.calvodex.sdp.ondemand.R.layout.feedback_layout);
      sKeys.put("layout/feedback_layout_0", com.calvodex.sdp.ondemand.R.layout.feedback_layout);
      sKeys.put("layout/janalytics_feedback_dialog_0", com.calvodex.sdp.ondemand.R.layout.janalytics_feedback_dialog);
      sKeys.put("layout/other_details_layout_0", com.calvodex.sdp.ondemand.R.layout.other_details_layout);
      sKeys.put("layout/report_bug_layout_0", com.calvodex.sdp.ondemand.R.layout.report_bug_layout);
      sKeys.put("layout-land/report_bug_layout_0", com.calvodex.sdp.ondemand.R.layout.report_bug_layout);
      sKeys.put("layout/report_dialog_0", com.calvodex.sdp.ondemand.R.layout.report_dialog);
      sKeys.put("layout/single_attachment_0", com.calvodex.sdp.ondemand.R.layout.single_attachment);
      sKeys.put("layout/single_diagnostic_info_0", com.calvodex.sdp.ondemand.R.layout.single_diagnostic_info);
      sKeys.put("layout/support_dialog_0", com.calvodex.sdp.ondemand.R.layout.support_dialog);
      sKeys.put("layout/support_layout_0", com.calvodex.sdp.ondemand.R.layout.support_layout);
      sKeys.put("layout/zanalytics_user_consent_0", com.calvodex.sdp.ondemand.R.layout.zanalytics_user_consent);
    }

    private InnerLayoutIdLookup() {}
  }
}
