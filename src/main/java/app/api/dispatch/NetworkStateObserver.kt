/*
 * Turns each value passed to onChanged into visibility changes on one screen: the value is cast to
 * NetworkState, and kind picks which concrete screen target is cast to. For the three dashboard
 * fragments, RUNNING shows the loading view, SUCCESS shows the content, and FAILED or NO_NETWORK
 * shows the error view with the state's message and icon. For the announcement activity, SUCCESS
 * also fills every detail field from the activity's view model and loads the description into a
 * WebView. kind and target are vals set at construction, so one instance serves one screen for its
 * whole life.
 */
package app.api.dispatch

import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import androidx.lifecycle.Observer
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailActivity
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailClickListener
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailViewModel
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.dashboard.mypending.MyPendingDashboardFragment
import com.calvodex.sdp.ondemand.dashboard.slaviolated.SlaViolatedRequestFragment
import com.calvodex.sdp.ondemand.dashboard.task.TaskSummaryFragment
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.SDPWebViewClient
import app.ui.longclick.CopyOnLongClickListener

// Observes NetworkState updates and switches the target screen between its
// loading, content and error views.
class NetworkStateObserver : Observer<Any?> {
    // Selects the target screen: 0 SLA violated requests, 1 task summary,
    // 2 announcement detail, anything else my pending dashboard.
    val kind: Int
    // The fragment or activity whose views are updated.
    val target: Any

    /**
     * Both values are stored as given, with no check that they agree. A target whose class does
     * not match kind is only caught in onChanged, where the cast in the selected branch throws
     * ClassCastException.
     */
    constructor(target: Any, kind: Int) {
        this.target = target
        this.kind = kind
    }

    /**
     * rawstate may be null or a NetworkState; any other non-null type makes the cast in the chosen
     * branch throw. Only the branch that matches kind runs, so one call touches exactly one
     * screen.
     */
    override fun onChanged(rawstate: Any?) {
        // kind is matched against 0, 1 and 2. Every other value, including negatives, falls to the
        // MyPendingDashboardFragment branch. For example, kind 7 casts target to
        // MyPendingDashboardFragment.
        when (kind) {
            // SlaViolatedRequestFragment
            0 -> {
                // A cast to the nullable type lets null through. The safe call below then yields a
                // null status, which reaches the empty else branch instead of throwing.
                val networkState = rawstate as NetworkState?
                val container = target as SlaViolatedRequestFragment
                // Each handled status sets all three views, so exactly one of loading, container
                // and error is visible. Leaving one unset would let a view from the previous state
                // stay on screen.
                when (networkState?.status) {
                    Status.RUNNING -> {
                        // binding is nullable and forced with !!. Values must therefore arrive
                        // only while the fragment's binding is set; a value delivered while it is
                        // null throws NullPointerException.
                        container.binding!!.loading.rootView.setVisibility(View.VISIBLE)
                        container.binding!!.container.setVisibility(View.GONE)
                        container.binding!!.errorMessage.rootView.setVisibility(View.GONE)
                    }

                    // SUCCESS changes visibility only. Nothing is read from networkState here, so
                    // the message and icon it carries are ignored.
                    Status.SUCCESS -> {
                        container.binding!!.loading.rootView.setVisibility(View.GONE)
                        container.binding!!.container.setVisibility(View.VISIBLE)
                        container.binding!!.errorMessage.rootView.setVisibility(View.GONE)
                    }

                    // networkState cannot be null on this path: a null state gives a null status,
                    // which matches no named branch. The !! on the message therefore never fails
                    // here.
                    Status.FAILED -> {
                        container.binding!!.loading.rootView.setVisibility(View.GONE)
                        container.binding!!.container.setVisibility(View.GONE)
                        container.binding!!.errorMessage.rootView.setVisibility(View.VISIBLE)
                        // After networkState!! the local val is smart-cast to non-null, which is
                        // why the next call reads imageRes without a safe call. That value is
                        // passed to setImageResource, so it must be a valid drawable resource id.
                        container.binding!!.errorMessage.errorText.setText(networkState!!.message)
                        container.binding!!.errorMessage.errorIcon.setImageResource(
                            networkState.imageRes
                        )
                    }

                    // NO_NETWORK updates the same views as FAILED. The two cases look different on
                    // screen only through the message and icon each state carries.
                    Status.NO_NETWORK -> {
                        container.binding!!.loading.rootView.setVisibility(View.GONE)
                        container.binding!!.container.setVisibility(View.GONE)
                        container.binding!!.errorMessage.rootView.setVisibility(View.VISIBLE)
                        container.binding!!.errorMessage.errorText.setText(networkState!!.message)
                        container.binding!!.errorMessage.errorIcon.setImageResource(
                            networkState.imageRes
                        )
                    }

                    Status.FAILED -> {
                        container.binding!!.loading.rootView.setVisibility(View.GONE)
                        container.binding!!.container.setVisibility(View.GONE)
                        container.binding!!.errorMessage.rootView.setVisibility(View.VISIBLE)
                        container.binding!!.errorMessage.errorText.setText(networkState!!.message)
                        container.binding!!.errorMessage.errorIcon.setImageResource(
                            networkState.imageRes
                        )
                    }

                    Status.RUNNING -> {
                        container.binding!!.loading.rootView.setVisibility(View.VISIBLE)
                        container.binding!!.container.setVisibility(View.GONE)
                        container.binding!!.errorMessage.rootView.setVisibility(View.GONE)
                    }

                    // A null state, a null status, or a status this screen does not show is ignored on purpose so the screen keeps
                    // whatever it last showed. This branch also keeps the when exhaustive over the
                    // nullable Status.
                    else -> {}
                }
                return
            }

            // TaskSummaryFragment
            1 -> {
                // Same cast rule as kind 0: null passes through and ends in the empty else branch.
                val networkState = rawstate as NetworkState?
                val container = target as TaskSummaryFragment
                // Same three-view pattern as kind 0, but this fragment's binding names the views
                // loadingLayout and rootLayout instead of loading and container.
                when (networkState?.status) {
                    Status.RUNNING -> {
                        // binding is forced with !! here too, so this fragment must have its
                        // binding set whenever a value arrives.
                        container.binding!!.loadingLayout.rootView.setVisibility(View.VISIBLE)
                        container.binding!!.rootLayout.setVisibility(View.GONE)
                        container.binding!!.errorMessage.rootView.setVisibility(View.GONE)
                    }

                    Status.SUCCESS -> {
                        container.binding!!.loadingLayout.rootView.setVisibility(View.GONE)
                        container.binding!!.rootLayout.setVisibility(View.VISIBLE)
                        container.binding!!.errorMessage.rootView.setVisibility(View.GONE)
                    }

                    // Both error statuses put the state's message and icon into the error view, as
                    // in kind 0.
                    Status.FAILED -> {
                        container.binding!!.loadingLayout.rootView.setVisibility(View.GONE)
                        container.binding!!.rootLayout.setVisibility(View.GONE)
                        container.binding!!.errorMessage.rootView.setVisibility(View.VISIBLE)
                        container.binding!!.errorMessage.errorText.setText(networkState!!.message)
                        container.binding!!.errorMessage.errorIcon.setImageResource(
                            networkState.imageRes
                        )
                    }

                    Status.NO_NETWORK -> {
                        container.binding!!.loadingLayout.rootView.setVisibility(View.GONE)
                        container.binding!!.rootLayout.setVisibility(View.GONE)
                        container.binding!!.errorMessage.rootView.setVisibility(View.VISIBLE)
                        container.binding!!.errorMessage.errorText.setText(networkState!!.message)
                        container.binding!!.errorMessage.errorIcon.setImageResource(
                            networkState.imageRes
                        )
                    }

                    Status.FAILED -> {
                        container.binding!!.loadingLayout.rootView.setVisibility(View.GONE)
                        container.binding!!.rootLayout.setVisibility(View.GONE)
                        container.binding!!.errorMessage.rootView.setVisibility(View.VISIBLE)
                        container.binding!!.errorMessage.errorText.setText(networkState!!.message)
                        container.binding!!.errorMessage.errorIcon.setImageResource(
                            networkState.imageRes
                        )
                    }

                    Status.RUNNING -> {
                        container.binding!!.loadingLayout.rootView.setVisibility(View.VISIBLE)
                        container.binding!!.rootLayout.setVisibility(View.GONE)
                        container.binding!!.errorMessage.rootView.setVisibility(View.GONE)
                    }

                    else -> {}
                }
                return
            }

            // AnnouncementDetailActivity
            2 -> {
                // serviceNames is declared without a value at branch scope. Kotlin lets it be
                // assigned exactly once before use, and only the SUCCESS path assigns and reads
                // it.
                val networkState = rawstate as NetworkState?
                val serviceNames: String
                // Unlike the fragments, the activity's binding is read without !!, so its property
                // is typed non-null and needs no lifecycle guard here.
                val container = target as AnnouncementDetailActivity
                when (networkState?.status) {
                    // This screen has four views per state rather than three. Loading hides both
                    // contentLayout and detailsLayout and shows loadingAnimation.
                    Status.RUNNING -> {
                        container.activityAnnouncementDetailBinding.contentLayout.setVisibility(View.GONE)
                        container.activityAnnouncementDetailBinding.detailsLayout.setVisibility(View.GONE)
                        container.activityAnnouncementDetailBinding.errorLayout.rootView.setVisibility(View.GONE)
                        container.activityAnnouncementDetailBinding.loadingAnimation.setVisibility(View.VISIBLE)
                    }

                    // Both failure statuses share one branch. Only messageText is written; no icon
                    // is set, unlike on the fragment screens.
                    Status.NO_NETWORK, Status.FAILED -> {
                        container.activityAnnouncementDetailBinding.contentLayout.setVisibility(View.GONE)
                        container.activityAnnouncementDetailBinding.detailsLayout.setVisibility(View.GONE)
                        container.activityAnnouncementDetailBinding.errorLayout.rootView.setVisibility(View.VISIBLE)
                        container.activityAnnouncementDetailBinding.errorLayout.messageText.setText(networkState!!.message)
                        container.activityAnnouncementDetailBinding.loadingAnimation.setVisibility(View.GONE)
                    }

                    Status.RUNNING -> {
                        container.activityAnnouncementDetailBinding.contentLayout.setVisibility(View.GONE)
                        container.activityAnnouncementDetailBinding.detailsLayout.setVisibility(View.GONE)
                        container.activityAnnouncementDetailBinding.errorLayout.rootView.setVisibility(View.VISIBLE)
                        container.activityAnnouncementDetailBinding.loadingAnimation.setVisibility(View.GONE)
                    }

                    // SUCCESS shows the content, then fills it from
                    // container.viewModel.announcement rather than from networkState. The view
                    // model must therefore hold the loaded announcement before SUCCESS is
                    // delivered.
                    Status.SUCCESS -> {
                        container.activityAnnouncementDetailBinding.contentLayout.setVisibility(View.VISIBLE)
                        container.activityAnnouncementDetailBinding.detailsLayout.setVisibility(View.VISIBLE)
                        container.activityAnnouncementDetailBinding.errorLayout.rootView.setVisibility(View.GONE)
                        container.activityAnnouncementDetailBinding.loadingAnimation.setVisibility(View.GONE)
                        val announcementDetails = container.viewModel.announcement
                        container.activityAnnouncementDetailBinding.titleText.setText(announcementDetails.title)
                        val attachments = announcementDetails.attachments
                        // When attachments is null, the count text is left as it was, not cleared.
                        // A list of three items shows the result of SDPUtil.formatBadgeCount(3).
                        if (attachments != null) {
                            container.activityAnnouncementDetailBinding.attachmentsCountText
                                .setText(SDPUtil.formatBadgeCount(attachments.size))
                        }
                        val announcementPriority = announcementDetails.priority
                        // A null priority shows the not_available string, so text from an earlier
                        // announcement is not left behind.
                        if (announcementPriority != null) {
                            container.activityAnnouncementDetailBinding.priorityText.setText(announcementPriority.name)
                        } else {
                            container.activityAnnouncementDetailBinding.priorityText
                                .setText(container.getString(R.string.not_available))
                        }
                        val fromDate = announcementDetails.fromDate
                        // fromDate.value is converted to Long and passed as epoch milliseconds,
                        // compared against the current time with one-second granularity. Under an
                        // English locale, a fromDate 30 seconds before now renders as "30 seconds
                        // ago".
                        val formattedTime = DateUtils.getRelativeTimeSpanString(
                            fromDate.value.toLong(),
                            System.currentTimeMillis(),
                            DateUtils.SECOND_IN_MILLIS
                        )
                        container.activityAnnouncementDetailBinding.timeText.setText(formattedTime)
                        val announcementType = announcementDetails.announcementType
                        // A null announcement type falls back to not_available, the same way
                        // priority does.
                        if (announcementType != null) {
                            container.activityAnnouncementDetailBinding.typeText.setText(announcementType.name)
                        } else {
                            container.activityAnnouncementDetailBinding.typeText
                                .setText(container.getString(R.string.not_available))
                        }
                        // accessLevel is compared as an exact, case-sensitive string. Null, or any
                        // other spelling such as "private", shows the not_specified string.
                        container.activityAnnouncementDetailBinding.accessLevelText.setText(
                            when (announcementDetails.accessLevel) {
                                "PRIVATE" -> container.getString(R.string.dialog_peek_announcement_private)
                                "PUBLIC" -> container.getString(R.string.dialog_peek_announcement_public)
                                "SHARED" -> container.getString(R.string.dialog_peek_announcement_shared)
                                else -> container.getString(R.string.not_specified)
                            })
                        // A new AnnouncementDetailClickListener is attached on every SUCCESS. It
                        // replaces any earlier one, because a View holds a single click listener.
                        container.activityAnnouncementDetailBinding.actionButton.setOnClickListener(
                            AnnouncementDetailClickListener(container, 1)
                        )
                        // Null and empty both map to not_available. Otherwise names are joined
                        // with a bare comma and no space: services named A and B give "A,B".
                        if (announcementDetails.services == null || announcementDetails.services.isEmpty()) {
                            serviceNames = container.getString(R.string.not_available)
                        } else {
                            serviceNames =
                                TextUtils.join(
                                    ",", (announcementDetails.services).map { it.name }
                                )
                        }
                        val userGroupNames: String
                        // User groups follow the same null-or-empty rule and comma joining as
                        // services.
                        if (announcementDetails.userGroups == null || announcementDetails.userGroups.isEmpty()) {
                            userGroupNames = container.getString(R.string.not_available)
                        } else {
                            userGroupNames =
                                TextUtils.join(
                                    ",", (announcementDetails.userGroups).map { it.name }
                                )
                        }
                        // The section is hidden when the text equals the same localized
                        // not_available string assigned above, or is blank. An empty service list
                        // therefore hides the section rather than showing the placeholder.
                        container.activityAnnouncementDetailBinding.layServicesInvolved.setVisibility(
                            if (serviceNames == container.getString(R.string.not_available) || serviceNames.isBlank()) View.GONE else View.VISIBLE
                        )
                        // Visibility of the user group row is decided by the same rule as the
                        // services row.
                        container.activityAnnouncementDetailBinding.layUserGroups.setVisibility(
                            if (userGroupNames == container.getString(R.string.not_available) || userGroupNames.isBlank()) View.GONE else View.VISIBLE
                        )
                        container.activityAnnouncementDetailBinding.servicesInvolvedText.setText(serviceNames)
                        container.activityAnnouncementDetailBinding.userGroupsText.setText(userGroupNames)
                        // createdBy is dereferenced without a null check, so its type is non-null.
                        container.activityAnnouncementDetailBinding.createdByText.setText(announcementDetails.createdBy.name)
                        // The client is installed before loadDataWithBaseURL, so it is in place
                        // for that load.
                        container.activityAnnouncementDetailBinding.descriptionWebView.setWebViewClient(SDPWebViewClient())
                        SDPUtil.configureWebView(container.activityAnnouncementDetailBinding.descriptionWebView)
                        // The template resource is formatted with two arguments, the app's domain
                        // URL and the raw description, to produce the HTML the WebView loads.
                        val descriptionHtml = container.getString(
                            R.string.announcement_desc_template,
                            AppDelegate.getInstance().domainUrl,
                            announcementDetails.description
                        )
                        SDPUtil.configureWebView(container.activityAnnouncementDetailBinding.descriptionWebView)
                        // Long-pressing the description hands the activity and the loaded
                        // announcement to CopyOnLongClickListener.
                        container.activityAnnouncementDetailBinding.descriptionWebView
                            .setOnLongClickListener(
                                CopyOnLongClickListener(
                                    1,
                                    container,
                                    announcementDetails
                                )
                            )
                        // The base URL and history URL are null, so the page gets the WebView's
                        // default blank base. The domain URL reaches the page only through the
                        // template text. The content is loaded as text/html in UTF-8.
                        container.activityAnnouncementDetailBinding.descriptionWebView.loadDataWithBaseURL(
                            null,
                            descriptionHtml,
                            "text/html",
                            "UTF-8",
                            null
                        )
                    }

                    else -> {}
                }
                return
            }

            // MyPendingDashboardFragment
            else -> {
                // Default branch: any kind other than 0, 1 or 2 lands here. A target that is not a
                // MyPendingDashboardFragment fails at this cast.
                val networkState = rawstate as NetworkState?
                val container = target as MyPendingDashboardFragment
                // Same three-view pattern as the other fragments, with views named loading and
                // rootLayout.
                when (networkState?.status) {
                    Status.RUNNING -> {
                        // binding is forced with !!, so values must arrive only while this
                        // fragment's binding is set.
                        container.binding!!.loading.rootView.setVisibility(View.VISIBLE)
                        container.binding!!.rootLayout.setVisibility(View.GONE)
                        container.binding!!.errorMessage.rootView.setVisibility(View.GONE)
                    }

                    Status.SUCCESS -> {
                        container.binding!!.loading.rootView.setVisibility(View.GONE)
                        container.binding!!.rootLayout.setVisibility(View.VISIBLE)
                        container.binding!!.errorMessage.rootView.setVisibility(View.GONE)
                    }

                    // FAILED and NO_NETWORK both fill the error view from the state's message and
                    // imageRes; the !! on the message is safe for the reason given for kind 0.
                    Status.FAILED -> {
                        container.binding!!.loading.rootView.setVisibility(View.GONE)
                        container.binding!!.rootLayout.setVisibility(View.GONE)
                        container.binding!!.errorMessage.rootView.setVisibility(View.VISIBLE)
                        container.binding!!.errorMessage.errorText.setText(networkState!!.message)
                        container.binding!!.errorMessage.errorIcon.setImageResource(
                            networkState.imageRes
                        )
                    }

                    Status.NO_NETWORK -> {
                        container.binding!!.loading.rootView.setVisibility(View.GONE)
                        container.binding!!.rootLayout.setVisibility(View.GONE)
                        container.binding!!.errorMessage.rootView.setVisibility(View.VISIBLE)
                        container.binding!!.errorMessage.errorText.setText(networkState!!.message)
                        container.binding!!.errorMessage.errorIcon.setImageResource(
                            networkState.imageRes
                        )
                    }

                    Status.FAILED -> {
                        container.binding!!.loading.rootView.setVisibility(View.GONE)
                        container.binding!!.rootLayout.setVisibility(View.GONE)
                        container.binding!!.errorMessage.rootView.setVisibility(View.VISIBLE)
                        container.binding!!.errorMessage.errorText.setText(networkState!!.message)
                        container.binding!!.errorMessage.errorIcon.setImageResource(
                            networkState.imageRes
                        )
                    }

                    Status.RUNNING -> {
                        container.binding!!.loading.rootView.setVisibility(View.VISIBLE)
                        container.binding!!.rootLayout.setVisibility(View.GONE)
                        container.binding!!.errorMessage.rootView.setVisibility(View.GONE)
                    }

                    else -> {}
                }
                return
            }
        }
    }
}
