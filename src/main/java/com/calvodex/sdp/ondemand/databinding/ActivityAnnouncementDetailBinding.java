/*
 * Binds activity_announcement_detail to final fields for eighteen required children: a back
 * button, a Lottie animation, a nested loading binding, a scroll container, nine TextView fields,
 * four LinearLayout containers and a WebView. The constructor is private, so instances come only
 * from bind, reached directly or through either inflate overload. bind looks the children up in
 * declaration order and throws a NullPointerException naming the first id it cannot find. The
 * object keeps only references, so the screen code fills in text and visibility through these
 * fields after the content has loaded.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.calvodex.sdp.ondemand.R;

/**
 * The announcement detail screen: back button, loading animation, error layout and the content area
 * whose details (title, time, priority, type, access level, creator, services, user groups,
 * attachments entry and description) are shown once the announcement has loaded.
 */
public final class ActivityAnnouncementDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  /**
   * A LottieAnimationView from the Lottie library, bound like any other view. Starting and
   * stopping playback is left to the code that uses this binding.
   */
  @NonNull
  public final LottieAnimationView loadingAnimation;

  /**
   * Holds a LayoutLoadingBinding built from the child with id errorLayout, so its inner views are
   * reached through that binding type.
   */
  @NonNull
  public final LayoutLoadingBinding errorLayout;

  @NonNull
  public final NestedScrollView contentLayout;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView priorityText;

  @NonNull
  public final TextView typeText;

  @NonNull
  public final TextView accessLevelText;

  @NonNull
  public final TextView createdByText;

  @NonNull
  public final LinearLayout layServicesInvolved;

  @NonNull
  public final TextView servicesInvolvedText;

  @NonNull
  public final LinearLayout layUserGroups;

  @NonNull
  public final TextView userGroupsText;

  /**
   * Bound as a LinearLayout, so any click listener for it is set on the layout itself.
   */
  @NonNull
  public final LinearLayout actionButton;

  @NonNull
  public final TextView attachmentsCountText;

  /**
   * The same WebView instance as in the inflated tree, so content loaded into it shows in place
   * inside contentLayout's tree.
   */
  @NonNull
  public final WebView descriptionWebView;

  /**
   * Private; bind is its only caller and passes nine TextView arguments that the compiler cannot
   * tell apart, so their order alone decides which field gets which view.
   */
  private ActivityAnnouncementDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backButton, @NonNull LottieAnimationView loadingAnimation, @NonNull LayoutLoadingBinding errorLayout, @NonNull NestedScrollView contentLayout, @NonNull LinearLayout detailsLayout, @NonNull TextView titleText, @NonNull TextView timeText, @NonNull TextView priorityText, @NonNull TextView typeText, @NonNull TextView accessLevelText, @NonNull TextView createdByText, @NonNull LinearLayout layServicesInvolved, @NonNull TextView servicesInvolvedText, @NonNull LinearLayout layUserGroups, @NonNull TextView userGroupsText, @NonNull LinearLayout actionButton, @NonNull TextView attachmentsCountText, @NonNull WebView descriptionWebView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.loadingAnimation = loadingAnimation;
    this.errorLayout = errorLayout;
    this.contentLayout = contentLayout;
    this.detailsLayout = detailsLayout;
    this.titleText = titleText;
    this.timeText = timeText;
    this.priorityText = priorityText;
    this.typeText = typeText;
    this.accessLevelText = accessLevelText;
    this.createdByText = createdByText;
    this.layServicesInvolved = layServicesInvolved;
    this.servicesInvolvedText = servicesInvolvedText;
    this.layUserGroups = layUserGroups;
    this.userGroupsText = userGroupsText;
    this.actionButton = actionButton;
    this.attachmentsCountText = attachmentsCountText;
    this.descriptionWebView = descriptionWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnnouncementDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent from which to build layout params, so the
    // root's layout_ attributes are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnnouncementDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_announcement_detail, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnnouncementDetailBinding bind(@NonNull View rootView) {
    // A missing required child leaves its id in id and breaks out of the block.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.loadingAnimation;
      // The assignment casts to LottieAnimationView, so a view with this id of another class
      // throws ClassCastException instead of the missing-id exception.
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      View errorLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (errorLayoutView == null) {
        break missingId;
      }
      // Built right after its child is found; it is dropped if any of the fifteen later lookups
      // fails.
      LayoutLoadingBinding errorLayout = LayoutLoadingBinding.bind(errorLayoutView);

      id = R.id.contentLayout;
      NestedScrollView contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.detailsLayout;
      LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.priorityText;
      TextView priorityText = ViewBindings.findChildViewById(rootView, id);
      if (priorityText == null) {
        break missingId;
      }

      id = R.id.typeText;
      TextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      id = R.id.accessLevelText;
      TextView accessLevelText = ViewBindings.findChildViewById(rootView, id);
      if (accessLevelText == null) {
        break missingId;
      }

      id = R.id.createdByText;
      TextView createdByText = ViewBindings.findChildViewById(rootView, id);
      if (createdByText == null) {
        break missingId;
      }

      id = R.id.layServicesInvolved;
      // Container and text view for this section are separate lookups, so both ids must exist in
      // the layout for bind to succeed.
      LinearLayout layServicesInvolved = ViewBindings.findChildViewById(rootView, id);
      if (layServicesInvolved == null) {
        break missingId;
      }

      id = R.id.servicesInvolvedText;
      TextView servicesInvolvedText = ViewBindings.findChildViewById(rootView, id);
      if (servicesInvolvedText == null) {
        break missingId;
      }

      id = R.id.layUserGroups;
      LinearLayout layUserGroups = ViewBindings.findChildViewById(rootView, id);
      if (layUserGroups == null) {
        break missingId;
      }

      id = R.id.userGroupsText;
      TextView userGroupsText = ViewBindings.findChildViewById(rootView, id);
      if (userGroupsText == null) {
        break missingId;
      }

      id = R.id.actionButton;
      LinearLayout actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.attachmentsCountText;
      TextView attachmentsCountText = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsCountText == null) {
        break missingId;
      }

      id = R.id.descriptionWebView;
      WebView descriptionWebView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionWebView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top element is not a LinearLayout, even after
      // all eighteen children were found.
      return new ActivityAnnouncementDetailBinding((LinearLayout) rootView, backButton, loadingAnimation, errorLayout, contentLayout, detailsLayout, titleText, timeText, priorityText, typeText, accessLevelText, createdByText, layServicesInvolved, servicesInvolvedText, layUserGroups, userGroupsText, actionButton, attachmentsCountText, descriptionWebView);
    }
    // For example, if only descriptionWebView is missing, all seventeen earlier lookups have
    // succeeded and the message ends with :id/descriptionWebView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
