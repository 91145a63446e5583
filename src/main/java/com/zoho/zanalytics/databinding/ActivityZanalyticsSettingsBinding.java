/*
 * Holds typed references to the settings screen's views for the code that handles the stats, crash
 * and email sharing controls. A subclass constructor passes in every view, and this class keeps
 * four of them in public final fields.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityZanalyticsSettingsBinding extends ViewDataBinding{
  public final RelativeLayout includeEmail;

  public final Switch shareCrashSwitch;

  public final CheckBox shareEmailCheck;

  public final Switch shareStatsSwitch;

  /**
   * Arguments must come in exactly this order. Titles, descriptions and the crash-report layout
   * are accepted here but not stored.
   */
  public ActivityZanalyticsSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout crashReport, RelativeLayout includeEmail, TextView shareCrashDesc,
      Switch shareCrashSwitch, TextView shareCrashTitle, TextView shareEmailDesc,
      CheckBox shareEmailCheck, TextView shareEmailTitle, TextView shareStatsDesc,
      Switch shareStatsSwitch, TextView shareStatsTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includeEmail = includeEmail;
    this.shareCrashSwitch = shareCrashSwitch;
    this.shareEmailCheck = shareEmailCheck;
    this.shareStatsSwitch = shareStatsSwitch;
  }
}
