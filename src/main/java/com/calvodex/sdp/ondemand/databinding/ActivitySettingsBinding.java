/*
 * Inflates activity_settings under a NestedScrollView root and resolves 59 children by id, one at
 * a time, before building the binding. Three of those children are not kept as views: each is
 * found as a plain View and then wrapped by LayoutSettingsLoginInfoBinding.bind, so those fields
 * hold nested bindings. The lookups run in the same order as the constructor's parameters, and the
 * first missing id ends bind with a NullPointerException that names it. The constructor is
 * private, so bind is the only way to make an instance, whether it is called directly or through
 * either inflate overload.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;
import com.calvodex.sdp.ondemand.R;

/**
 * Binding for the settings screen (activity_settings), written from the views SettingsActivity and its
 * listeners read. The three login info rows are included layout_settings_login_info blocks.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Root of the screen; bind casts the view it receives to NestedScrollView, and getRoot returns
   * that same object.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Header views. bind looks these up before anything else, so a layout missing both reports
   * ivActivityBack.
   */
  @NonNull
  public final AppCompatImageView ivActivityBack;

  @NonNull
  public final MaterialTextView tvActivityTitle;

  /**
   * Each of these three fields is a nested binding built from one found View, not a view itself.
   * The views inside a row are held by its nested binding, and all three rows use the same binding
   * class, so they expose the same set of inner views.
   */
  @NonNull
  public final LayoutSettingsLoginInfoBinding login;

  @NonNull
  public final LayoutSettingsLoginInfoBinding domainName;

  @NonNull
  public final LayoutSettingsLoginInfoBinding userId;

  /**
   * Found by id and stored only; this class neither reads nor sets which button in the group is
   * checked.
   */
  @NonNull
  public final MaterialButtonToggleGroup themeToggleGroup;

  /**
   * Theme colors come as nine pairs, a LinearLayout and an ImageView numbered 1 to 9 in their ids.
   * bind looks them up alternately, layout then image, so a missing ivThemeColor1Selected is
   * reported before layThemeColor2 is searched at all. Adding a tenth pair means a new field pair,
   * two new lookups, two parameters and two assignments, all placed after the ninth.
   */
  @NonNull
  public final LinearLayout layThemeColor1;

  @NonNull
  public final ImageView ivThemeColor1Selected;

  @NonNull
  public final LinearLayout layThemeColor2;

  @NonNull
  public final ImageView ivThemeColor2Selected;

  @NonNull
  public final LinearLayout layThemeColor3;

  @NonNull
  public final ImageView ivThemeColor3Selected;

  @NonNull
  public final LinearLayout layThemeColor4;

  @NonNull
  public final ImageView ivThemeColor4Selected;

  @NonNull
  public final LinearLayout layThemeColor5;

  @NonNull
  public final ImageView ivThemeColor5Selected;

  @NonNull
  public final LinearLayout layThemeColor6;

  @NonNull
  public final ImageView ivThemeColor6Selected;

  @NonNull
  public final LinearLayout layThemeColor7;

  @NonNull
  public final ImageView ivThemeColor7Selected;

  @NonNull
  public final LinearLayout layThemeColor8;

  @NonNull
  public final ImageView ivThemeColor8Selected;

  @NonNull
  public final LinearLayout layThemeColor9;

  @NonNull
  public final ImageView ivThemeColor9Selected;

  @NonNull
  public final MaterialTextView tvCustomize;

  /**
   * Request options: a card, then two switches, each followed by its text view. The views are only
   * stored; switch state is neither read nor set here.
   */
  @NonNull
  public final MaterialCardView requestCardview;

  @NonNull
  public final SwitchMaterial makeRequestAsLandingPageSwitch;

  @NonNull
  public final MaterialTextView makeRequestAsLandingPageSwitchCaption;

  @NonNull
  public final SwitchMaterial enabledAdvancedAddRequestFormSwitch;

  @NonNull
  public final MaterialTextView enabledAdvancedAddRequestFormDescription;

  /**
   * Push notification group, looked up in the order header, card, switch, then
   * tvNotificationSettings.
   */
  @NonNull
  public final MaterialTextView tvPushNotificationHeader;

  @NonNull
  public final MaterialCardView pushNotificationCardView;

  @NonNull
  public final SwitchMaterial pushNotificationSwitch;

  @NonNull
  public final MaterialTextView tvNotificationSettings;

  /**
   * Calendar sync group: 17 views from this header through tvCalendarSyncSettings, the largest
   * group in the binding.
   */
  @NonNull
  public final MaterialTextView tvCalendarSyncHeader;

  @NonNull
  public final MaterialCardView calendarSyncCardView;

  @NonNull
  public final SwitchMaterial syncEventsCalendar;

  /**
   * Containers and the views inside them are separate fields. Each is searched from the root on
   * its own id, so none is reached through its container.
   */
  @NonNull
  public final ConstraintLayout laySyncEventsFrequencyField;

  @NonNull
  public final MaterialTextView tvCalendarSyncFrequency;

  @NonNull
  public final ConstraintLayout laySyncEventsSelectReminderTimeField;

  @NonNull
  public final MaterialTextView tvCalendarSyncReminderTime;

  /**
   * Held side by side with ivSyncingEvents; this class starts no animation and sets no visibility.
   */
  @NonNull
  public final ConstraintLayout laySyncingEventsAnimation;

  @NonNull
  public final AppCompatImageView ivSyncingEvents;

  @NonNull
  public final MaterialTextView tvSyncStatus;

  @NonNull
  public final ConstraintLayout layLastSyncTimeAndNoOfEventsAdded;

  @NonNull
  public final MaterialTextView tvLastSyncTime;

  @NonNull
  public final MaterialTextView tvNoOfEventsAdded;

  @NonNull
  public final MaterialTextView tvSyncEventsFrequencyNextSyncTime;

  @NonNull
  public final MaterialButton btnSyncEvents;

  @NonNull
  public final MaterialTextView tvRemoveAllEvents;

  @NonNull
  public final MaterialTextView tvCalendarSyncSettings;

  /**
   * Two switches stored as plain fields; this class reads and writes nothing through them.
   */
  @NonNull
  public final SwitchMaterial allowPiiTracking;

  @NonNull
  public final SwitchMaterial allowCrashesTracking;

  /**
   * The About row container, followed by five text views; tvLogout, the last of them, is also the
   * last lookup in bind.
   */
  @NonNull
  public final RelativeLayout layAboutApp;

  @NonNull
  public final MaterialTextView settingsAppInfo;

  @NonNull
  public final MaterialTextView tvShareApp;

  @NonNull
  public final MaterialTextView tvPrivacyPolicy;

  @NonNull
  public final MaterialTextView tvFeedback;

  @NonNull
  public final MaterialTextView tvLogout;

  /**
   * Private, so bind is the only caller. The 60 arguments are positional and many share a type, so
   * swapping two MaterialTextView arguments in the call would still compile and silently bind the
   * wrong views. Keep the parameter list, the assignments and the call at the end of bind in the
   * same order.
   */
  private ActivitySettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatImageView ivActivityBack,
      @NonNull MaterialTextView tvActivityTitle,
      @NonNull LayoutSettingsLoginInfoBinding login,
      @NonNull LayoutSettingsLoginInfoBinding domainName,
      @NonNull LayoutSettingsLoginInfoBinding userId,
      @NonNull MaterialButtonToggleGroup themeToggleGroup,
      @NonNull LinearLayout layThemeColor1,
      @NonNull ImageView ivThemeColor1Selected,
      @NonNull LinearLayout layThemeColor2,
      @NonNull ImageView ivThemeColor2Selected,
      @NonNull LinearLayout layThemeColor3,
      @NonNull ImageView ivThemeColor3Selected,
      @NonNull LinearLayout layThemeColor4,
      @NonNull ImageView ivThemeColor4Selected,
      @NonNull LinearLayout layThemeColor5,
      @NonNull ImageView ivThemeColor5Selected,
      @NonNull LinearLayout layThemeColor6,
      @NonNull ImageView ivThemeColor6Selected,
      @NonNull LinearLayout layThemeColor7,
      @NonNull ImageView ivThemeColor7Selected,
      @NonNull LinearLayout layThemeColor8,
      @NonNull ImageView ivThemeColor8Selected,
      @NonNull LinearLayout layThemeColor9,
      @NonNull ImageView ivThemeColor9Selected,
      @NonNull MaterialTextView tvCustomize,
      @NonNull MaterialCardView requestCardview,
      @NonNull SwitchMaterial makeRequestAsLandingPageSwitch,
      @NonNull MaterialTextView makeRequestAsLandingPageSwitchCaption,
      @NonNull SwitchMaterial enabledAdvancedAddRequestFormSwitch,
      @NonNull MaterialTextView enabledAdvancedAddRequestFormDescription,
      @NonNull MaterialTextView tvPushNotificationHeader,
      @NonNull MaterialCardView pushNotificationCardView,
      @NonNull SwitchMaterial pushNotificationSwitch,
      @NonNull MaterialTextView tvNotificationSettings,
      @NonNull MaterialTextView tvCalendarSyncHeader,
      @NonNull MaterialCardView calendarSyncCardView,
      @NonNull SwitchMaterial syncEventsCalendar,
      @NonNull ConstraintLayout laySyncEventsFrequencyField,
      @NonNull MaterialTextView tvCalendarSyncFrequency,
      @NonNull ConstraintLayout laySyncEventsSelectReminderTimeField,
      @NonNull MaterialTextView tvCalendarSyncReminderTime,
      @NonNull ConstraintLayout laySyncingEventsAnimation,
      @NonNull AppCompatImageView ivSyncingEvents,
      @NonNull MaterialTextView tvSyncStatus,
      @NonNull ConstraintLayout layLastSyncTimeAndNoOfEventsAdded,
      @NonNull MaterialTextView tvLastSyncTime,
      @NonNull MaterialTextView tvNoOfEventsAdded,
      @NonNull MaterialTextView tvSyncEventsFrequencyNextSyncTime,
      @NonNull MaterialButton btnSyncEvents,
      @NonNull MaterialTextView tvRemoveAllEvents,
      @NonNull MaterialTextView tvCalendarSyncSettings,
      @NonNull SwitchMaterial allowPiiTracking,
      @NonNull SwitchMaterial allowCrashesTracking,
      @NonNull RelativeLayout layAboutApp,
      @NonNull MaterialTextView settingsAppInfo,
      @NonNull MaterialTextView tvShareApp,
      @NonNull MaterialTextView tvPrivacyPolicy,
      @NonNull MaterialTextView tvFeedback,
      @NonNull MaterialTextView tvLogout) {
    // Each assignment copies one reference; all fields are final, so none changes after this.
    this.rootView = rootView;
    this.ivActivityBack = ivActivityBack;
    this.tvActivityTitle = tvActivityTitle;
    this.login = login;
    this.domainName = domainName;
    this.userId = userId;
    this.themeToggleGroup = themeToggleGroup;
    this.layThemeColor1 = layThemeColor1;
    this.ivThemeColor1Selected = ivThemeColor1Selected;
    this.layThemeColor2 = layThemeColor2;
    this.ivThemeColor2Selected = ivThemeColor2Selected;
    this.layThemeColor3 = layThemeColor3;
    this.ivThemeColor3Selected = ivThemeColor3Selected;
    this.layThemeColor4 = layThemeColor4;
    this.ivThemeColor4Selected = ivThemeColor4Selected;
    this.layThemeColor5 = layThemeColor5;
    this.ivThemeColor5Selected = ivThemeColor5Selected;
    this.layThemeColor6 = layThemeColor6;
    this.ivThemeColor6Selected = ivThemeColor6Selected;
    this.layThemeColor7 = layThemeColor7;
    this.ivThemeColor7Selected = ivThemeColor7Selected;
    this.layThemeColor8 = layThemeColor8;
    this.ivThemeColor8Selected = ivThemeColor8Selected;
    this.layThemeColor9 = layThemeColor9;
    this.ivThemeColor9Selected = ivThemeColor9Selected;
    this.tvCustomize = tvCustomize;
    this.requestCardview = requestCardview;
    this.makeRequestAsLandingPageSwitch = makeRequestAsLandingPageSwitch;
    this.makeRequestAsLandingPageSwitchCaption = makeRequestAsLandingPageSwitchCaption;
    this.enabledAdvancedAddRequestFormSwitch = enabledAdvancedAddRequestFormSwitch;
    this.enabledAdvancedAddRequestFormDescription = enabledAdvancedAddRequestFormDescription;
    this.tvPushNotificationHeader = tvPushNotificationHeader;
    this.pushNotificationCardView = pushNotificationCardView;
    this.pushNotificationSwitch = pushNotificationSwitch;
    this.tvNotificationSettings = tvNotificationSettings;
    this.tvCalendarSyncHeader = tvCalendarSyncHeader;
    this.calendarSyncCardView = calendarSyncCardView;
    this.syncEventsCalendar = syncEventsCalendar;
    this.laySyncEventsFrequencyField = laySyncEventsFrequencyField;
    this.tvCalendarSyncFrequency = tvCalendarSyncFrequency;
    this.laySyncEventsSelectReminderTimeField = laySyncEventsSelectReminderTimeField;
    this.tvCalendarSyncReminderTime = tvCalendarSyncReminderTime;
    this.laySyncingEventsAnimation = laySyncingEventsAnimation;
    this.ivSyncingEvents = ivSyncingEvents;
    this.tvSyncStatus = tvSyncStatus;
    this.layLastSyncTimeAndNoOfEventsAdded = layLastSyncTimeAndNoOfEventsAdded;
    this.tvLastSyncTime = tvLastSyncTime;
    this.tvNoOfEventsAdded = tvNoOfEventsAdded;
    this.tvSyncEventsFrequencyNextSyncTime = tvSyncEventsFrequencyNextSyncTime;
    this.btnSyncEvents = btnSyncEvents;
    this.tvRemoveAllEvents = tvRemoveAllEvents;
    this.tvCalendarSyncSettings = tvCalendarSyncSettings;
    this.allowPiiTracking = allowPiiTracking;
    this.allowCrashesTracking = allowCrashesTracking;
    this.layAboutApp = layAboutApp;
    this.settingsAppInfo = settingsAppInfo;
    this.tvShareApp = tvShareApp;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvFeedback = tvFeedback;
    this.tvLogout = tvLogout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * No parent: the root's layout params are not generated for any container, and nothing is
   * attached.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed for layout params only; the addView below needs parent to be non-null
    // whenever attachToParent is true, or it throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Performs 59 lookups in a fixed order, each a separate search under the root, then one
   * constructor call. Adding a view means a new lookup here, a new parameter and a new assignment,
   * each in the same relative position, so that the first missing id is still the one reported.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it holds exactly the id that came back null.
    int id;
    // Leaving the block by return skips the throw below; leaving it by break always reaches it.
    missingId: {
      id = R.id.ivActivityBack;
      AppCompatImageView ivActivityBack = ViewBindings.findChildViewById(rootView, id);
      if (ivActivityBack == null) {
        break missingId;
      }

      id = R.id.tvActivityTitle;
      MaterialTextView tvActivityTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityTitle == null) {
        break missingId;
      }

      id = R.id.login;
      // Found as a plain View and passed to the nested bind; this method checks only that the id
      // exists, not what the row holds.
      View loginView = ViewBindings.findChildViewById(rootView, id);
      if (loginView == null) {
        break missingId;
      }
      // The nested binding is made at once, so if a later id is missing it is dropped together
      // with everything else found so far.
      LayoutSettingsLoginInfoBinding login = LayoutSettingsLoginInfoBinding.bind(loginView);

      // domainName takes the same two steps as login: find the View, then wrap it.
      id = R.id.domainName;
      View domainNameView = ViewBindings.findChildViewById(rootView, id);
      if (domainNameView == null) {
        break missingId;
      }
      LayoutSettingsLoginInfoBinding domainName = LayoutSettingsLoginInfoBinding.bind(domainNameView);

      // userId is the third and last included row; every lookup after it returns a view that is
      // used directly.
      id = R.id.userId;
      View userIdView = ViewBindings.findChildViewById(rootView, id);
      if (userIdView == null) {
        break missingId;
      }
      LayoutSettingsLoginInfoBinding userId = LayoutSettingsLoginInfoBinding.bind(userIdView);

      // themeToggleGroup is the first direct view after the three nested rows and the last before
      // the color pairs.
      id = R.id.themeToggleGroup;
      MaterialButtonToggleGroup themeToggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (themeToggleGroup == null) {
        break missingId;
      }

      id = R.id.layThemeColor1;
      LinearLayout layThemeColor1 = ViewBindings.findChildViewById(rootView, id);
      if (layThemeColor1 == null) {
        break missingId;
      }

      id = R.id.ivThemeColor1Selected;
      ImageView ivThemeColor1Selected = ViewBindings.findChildViewById(rootView, id);
      if (ivThemeColor1Selected == null) {
        break missingId;
      }

      id = R.id.layThemeColor2;
      LinearLayout layThemeColor2 = ViewBindings.findChildViewById(rootView, id);
      if (layThemeColor2 == null) {
        break missingId;
      }

      id = R.id.ivThemeColor2Selected;
      ImageView ivThemeColor2Selected = ViewBindings.findChildViewById(rootView, id);
      if (ivThemeColor2Selected == null) {
        break missingId;
      }

      id = R.id.layThemeColor3;
      LinearLayout layThemeColor3 = ViewBindings.findChildViewById(rootView, id);
      if (layThemeColor3 == null) {
        break missingId;
      }

      id = R.id.ivThemeColor3Selected;
      ImageView ivThemeColor3Selected = ViewBindings.findChildViewById(rootView, id);
      if (ivThemeColor3Selected == null) {
        break missingId;
      }

      // Example: with layThemeColor4 missing, the first 12 lookups pass, id becomes
      // R.id.layThemeColor4, and color pairs 4 through 9 are never searched.
      id = R.id.layThemeColor4;
      LinearLayout layThemeColor4 = ViewBindings.findChildViewById(rootView, id);
      if (layThemeColor4 == null) {
        break missingId;
      }

      id = R.id.ivThemeColor4Selected;
      ImageView ivThemeColor4Selected = ViewBindings.findChildViewById(rootView, id);
      if (ivThemeColor4Selected == null) {
        break missingId;
      }

      id = R.id.layThemeColor5;
      LinearLayout layThemeColor5 = ViewBindings.findChildViewById(rootView, id);
      if (layThemeColor5 == null) {
        break missingId;
      }

      id = R.id.ivThemeColor5Selected;
      ImageView ivThemeColor5Selected = ViewBindings.findChildViewById(rootView, id);
      if (ivThemeColor5Selected == null) {
        break missingId;
      }

      id = R.id.layThemeColor6;
      LinearLayout layThemeColor6 = ViewBindings.findChildViewById(rootView, id);
      if (layThemeColor6 == null) {
        break missingId;
      }

      id = R.id.ivThemeColor6Selected;
      ImageView ivThemeColor6Selected = ViewBindings.findChildViewById(rootView, id);
      if (ivThemeColor6Selected == null) {
        break missingId;
      }

      id = R.id.layThemeColor7;
      LinearLayout layThemeColor7 = ViewBindings.findChildViewById(rootView, id);
      if (layThemeColor7 == null) {
        break missingId;
      }

      id = R.id.ivThemeColor7Selected;
      ImageView ivThemeColor7Selected = ViewBindings.findChildViewById(rootView, id);
      if (ivThemeColor7Selected == null) {
        break missingId;
      }

      id = R.id.layThemeColor8;
      LinearLayout layThemeColor8 = ViewBindings.findChildViewById(rootView, id);
      if (layThemeColor8 == null) {
        break missingId;
      }

      id = R.id.ivThemeColor8Selected;
      ImageView ivThemeColor8Selected = ViewBindings.findChildViewById(rootView, id);
      if (ivThemeColor8Selected == null) {
        break missingId;
      }

      id = R.id.layThemeColor9;
      LinearLayout layThemeColor9 = ViewBindings.findChildViewById(rootView, id);
      if (layThemeColor9 == null) {
        break missingId;
      }

      // Last color lookup; reaching it means 23 lookups have already passed.
      id = R.id.ivThemeColor9Selected;
      ImageView ivThemeColor9Selected = ViewBindings.findChildViewById(rootView, id);
      if (ivThemeColor9Selected == null) {
        break missingId;
      }

      // tvCustomize follows the ninth color pair and ends the theme section of the lookup order.
      id = R.id.tvCustomize;
      MaterialTextView tvCustomize = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomize == null) {
        break missingId;
      }

      // Six lookups run from the request card to enabledAdvancedAddRequestFormDescription, each
      // finished before the next starts.
      id = R.id.requestCardview;
      MaterialCardView requestCardview = ViewBindings.findChildViewById(rootView, id);
      if (requestCardview == null) {
        break missingId;
      }

      // Switch and caption are separate lookups; a layout with the switch but without its caption
      // fails on makeRequestAsLandingPageSwitchCaption.
      id = R.id.makeRequestAsLandingPageSwitch;
      SwitchMaterial makeRequestAsLandingPageSwitch = ViewBindings.findChildViewById(rootView, id);
      if (makeRequestAsLandingPageSwitch == null) {
        break missingId;
      }

      id = R.id.makeRequestAsLandingPageSwitchCaption;
      MaterialTextView makeRequestAsLandingPageSwitchCaption = ViewBindings.findChildViewById(rootView, id);
      if (makeRequestAsLandingPageSwitchCaption == null) {
        break missingId;
      }

      // enabledAdvancedAddRequestFormSwitch and its description follow the same switch-then-text
      // pattern as the landing page pair.
      id = R.id.enabledAdvancedAddRequestFormSwitch;
      SwitchMaterial enabledAdvancedAddRequestFormSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enabledAdvancedAddRequestFormSwitch == null) {
        break missingId;
      }

      id = R.id.enabledAdvancedAddRequestFormDescription;
      MaterialTextView enabledAdvancedAddRequestFormDescription = ViewBindings.findChildViewById(rootView, id);
      if (enabledAdvancedAddRequestFormDescription == null) {
        break missingId;
      }

      // Four push notification lookups; a failure here means the header, theme and request views
      // were all found.
      id = R.id.tvPushNotificationHeader;
      MaterialTextView tvPushNotificationHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvPushNotificationHeader == null) {
        break missingId;
      }

      id = R.id.pushNotificationCardView;
      MaterialCardView pushNotificationCardView = ViewBindings.findChildViewById(rootView, id);
      if (pushNotificationCardView == null) {
        break missingId;
      }

      // pushNotificationSwitch is checked after its card, so a layout with no card reports
      // pushNotificationCardView first.
      id = R.id.pushNotificationSwitch;
      SwitchMaterial pushNotificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (pushNotificationSwitch == null) {
        break missingId;
      }

      id = R.id.tvNotificationSettings;
      MaterialTextView tvNotificationSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationSettings == null) {
        break missingId;
      }

      // Start of the 17 calendar sync lookups; all 34 lookups before it have passed once this line
      // runs.
      id = R.id.tvCalendarSyncHeader;
      MaterialTextView tvCalendarSyncHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarSyncHeader == null) {
        break missingId;
      }

      id = R.id.calendarSyncCardView;
      MaterialCardView calendarSyncCardView = ViewBindings.findChildViewById(rootView, id);
      if (calendarSyncCardView == null) {
        break missingId;
      }

      id = R.id.syncEventsCalendar;
      SwitchMaterial syncEventsCalendar = ViewBindings.findChildViewById(rootView, id);
      if (syncEventsCalendar == null) {
        break missingId;
      }

      // findChildViewById is generic and its result is cast only at this assignment. A view with
      // this id but of another type therefore throws ClassCastException here instead of coming
      // back null and reaching the missing-view message.
      id = R.id.laySyncEventsFrequencyField;
      ConstraintLayout laySyncEventsFrequencyField = ViewBindings.findChildViewById(rootView, id);
      if (laySyncEventsFrequencyField == null) {
        break missingId;
      }

      id = R.id.tvCalendarSyncFrequency;
      MaterialTextView tvCalendarSyncFrequency = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarSyncFrequency == null) {
        break missingId;
      }

      // Reminder time container and its text view are two separate ids, searched like the
      // frequency pair above.
      id = R.id.laySyncEventsSelectReminderTimeField;
      ConstraintLayout laySyncEventsSelectReminderTimeField = ViewBindings.findChildViewById(rootView, id);
      if (laySyncEventsSelectReminderTimeField == null) {
        break missingId;
      }

      id = R.id.tvCalendarSyncReminderTime;
      MaterialTextView tvCalendarSyncReminderTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarSyncReminderTime == null) {
        break missingId;
      }

      id = R.id.laySyncingEventsAnimation;
      ConstraintLayout laySyncingEventsAnimation = ViewBindings.findChildViewById(rootView, id);
      if (laySyncingEventsAnimation == null) {
        break missingId;
      }

      // Searched from the root, not from laySyncingEventsAnimation, so this lookup does not depend
      // on the image sitting inside that container.
      id = R.id.ivSyncingEvents;
      AppCompatImageView ivSyncingEvents = ViewBindings.findChildViewById(rootView, id);
      if (ivSyncingEvents == null) {
        break missingId;
      }

      id = R.id.tvSyncStatus;
      MaterialTextView tvSyncStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncStatus == null) {
        break missingId;
      }

      // The last-sync container and its two text views are three independent lookups; neither text
      // view is found through the container.
      id = R.id.layLastSyncTimeAndNoOfEventsAdded;
      ConstraintLayout layLastSyncTimeAndNoOfEventsAdded = ViewBindings.findChildViewById(rootView, id);
      if (layLastSyncTimeAndNoOfEventsAdded == null) {
        break missingId;
      }

      id = R.id.tvLastSyncTime;
      MaterialTextView tvLastSyncTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLastSyncTime == null) {
        break missingId;
      }

      id = R.id.tvNoOfEventsAdded;
      MaterialTextView tvNoOfEventsAdded = ViewBindings.findChildViewById(rootView, id);
      if (tvNoOfEventsAdded == null) {
        break missingId;
      }

      id = R.id.tvSyncEventsFrequencyNextSyncTime;
      MaterialTextView tvSyncEventsFrequencyNextSyncTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncEventsFrequencyNextSyncTime == null) {
        break missingId;
      }

      // btnSyncEvents is the only MaterialButton field in the binding.
      id = R.id.btnSyncEvents;
      MaterialButton btnSyncEvents = ViewBindings.findChildViewById(rootView, id);
      if (btnSyncEvents == null) {
        break missingId;
      }

      // tvRemoveAllEvents is stored as a text view; any click behavior is attached outside this
      // class.
      id = R.id.tvRemoveAllEvents;
      MaterialTextView tvRemoveAllEvents = ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveAllEvents == null) {
        break missingId;
      }

      id = R.id.tvCalendarSyncSettings;
      MaterialTextView tvCalendarSyncSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarSyncSettings == null) {
        break missingId;
      }

      // The two tracking switches are looked up back to back, in the same order as their
      // constructor parameters.
      id = R.id.allowPiiTracking;
      SwitchMaterial allowPiiTracking = ViewBindings.findChildViewById(rootView, id);
      if (allowPiiTracking == null) {
        break missingId;
      }

      id = R.id.allowCrashesTracking;
      SwitchMaterial allowCrashesTracking = ViewBindings.findChildViewById(rootView, id);
      if (allowCrashesTracking == null) {
        break missingId;
      }

      // About section: one RelativeLayout, then five text views ending in tvLogout.
      id = R.id.layAboutApp;
      RelativeLayout layAboutApp = ViewBindings.findChildViewById(rootView, id);
      if (layAboutApp == null) {
        break missingId;
      }

      id = R.id.settingsAppInfo;
      MaterialTextView settingsAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (settingsAppInfo == null) {
        break missingId;
      }

      id = R.id.tvShareApp;
      MaterialTextView tvShareApp = ViewBindings.findChildViewById(rootView, id);
      if (tvShareApp == null) {
        break missingId;
      }

      id = R.id.tvPrivacyPolicy;
      MaterialTextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      MaterialTextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      // Last lookup; a missing tvLogout is reported only after all 58 earlier views were found.
      id = R.id.tvLogout;
      MaterialTextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      // The NestedScrollView cast runs only after all 59 lookups pass, so a wrong root type throws
      // ClassCastException rather than the missing-view message. The arguments follow the
      // constructor's order exactly.
      return new ActivitySettingsBinding((NestedScrollView) rootView, ivActivityBack, tvActivityTitle, login, domainName, userId, themeToggleGroup, layThemeColor1, ivThemeColor1Selected, layThemeColor2, ivThemeColor2Selected, layThemeColor3, ivThemeColor3Selected, layThemeColor4, ivThemeColor4Selected, layThemeColor5, ivThemeColor5Selected, layThemeColor6, ivThemeColor6Selected, layThemeColor7, ivThemeColor7Selected, layThemeColor8, ivThemeColor8Selected, layThemeColor9, ivThemeColor9Selected, tvCustomize, requestCardview, makeRequestAsLandingPageSwitch, makeRequestAsLandingPageSwitchCaption, enabledAdvancedAddRequestFormSwitch, enabledAdvancedAddRequestFormDescription, tvPushNotificationHeader, pushNotificationCardView, pushNotificationSwitch, tvNotificationSettings, tvCalendarSyncHeader, calendarSyncCardView, syncEventsCalendar, laySyncEventsFrequencyField, tvCalendarSyncFrequency, laySyncEventsSelectReminderTimeField, tvCalendarSyncReminderTime, laySyncingEventsAnimation, ivSyncingEvents, tvSyncStatus, layLastSyncTimeAndNoOfEventsAdded, tvLastSyncTime, tvNoOfEventsAdded, tvSyncEventsFrequencyNextSyncTime, btnSyncEvents, tvRemoveAllEvents, tvCalendarSyncSettings, allowPiiTracking, allowCrashesTracking, layAboutApp, settingsAppInfo, tvShareApp, tvPrivacyPolicy, tvFeedback, tvLogout);
    }
    // getResourceName turns the saved id into a name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
