/*
 * Shows one solution's details and lets the user like, dislike, comment on, open attachments of,
 * or mark the solution as a request's resolution. onCreate reads the ids from the launching
 * intent, wires the click listeners and observes the view model's LiveData. It starts a fetch only
 * when no network state exists yet. Network state switches the screen between loading, content and
 * error views, and the solution model fills the cards. The comment screen is launched through one
 * result launcher, and a RESULT_OK from it fetches the details again, so the counts shown are
 * refreshed.
 */
package com.calvodex.sdp.ondemand.solution.view

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.TooltipCompat
import androidx.core.view.isVisible
import com.google.android.material.chip.Chip
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.ActivitySolutionDetailsBinding
import com.calvodex.sdp.ondemand.solution.model.SolutionResponse
import com.calvodex.sdp.ondemand.solution.viewmodel.SolutionViewModel
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.SDPWebViewClient
import com.calvodex.sdp.ondemand.utils.orDefault

class SolutionDetailsActivity : BaseActivity() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    lateinit var binding: ActivitySolutionDetailsBinding
    val viewModel by viewModels<SolutionViewModel>()
    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * activity is started, as the result API requires. The callback reads solutionId, which
     * onCreate has already set by the time any result can arrive.
     */
    val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                viewModel.getSolutionDetails(solutionId = solutionId)
            }
        }

    /**
     * Set once in onCreate from the required "solution_id" extra, and read later by the launcher
     * callback, the menu and the users sheet.
     */
    lateinit var solutionId: String
    /**
     * Null when the screen was not opened with a request id; it decides both the attachment
     * badge's visibility and whether the resolution button can appear.
     */
    var requestId: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySolutionDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Fails fast with an IllegalArgumentException carrying this message when the extra is
        // missing; the local value shadows the field until it is copied at the next step.
        val solutionId = requireNotNull(intent.getStringExtra("solution_id")) {
            "Solution Id cannot be null."
        }

        this.solutionId = solutionId
        val subject = intent.getStringExtra("solution_args_request_subject")
        val requestId = intent.getStringExtra("solution_args_request_id")
        this.requestId = requestId

        val linkedToRequestFlag = requestId == null

        // The attachment badge is only shown and clickable when the solution is not opened from a request
        binding.attachmentBadge.root.apply {
            isVisible = linkedToRequestFlag
            if (linkedToRequestFlag) {
                // Opens the solution's attachments (SolutionDetailsActionClickListener type 0).
                setOnClickListener(SolutionDetailsActionClickListener(this@SolutionDetailsActivity, 0))
            }
        }

        with(binding.likeCountText) {
            // Likes, or removes the user's like (SolutionDetailsActionClickListener type 1).
            setOnClickListener(SolutionDetailsActionClickListener(this@SolutionDetailsActivity, 1))
            // Returning true consumes the long press, so the short-click listener does not also
            // fire; tab position 0 is passed here and 1 from the dislike count.
            setOnLongClickListener {
                showLikedDislikedUsers(0)
                true
            }
        }

        with(binding.dislikeCountText) {
            setOnClickListener(SolutionDetailsActionClickListener(this@SolutionDetailsActivity, 2))
            setOnLongClickListener {
                showLikedDislikedUsers(1)
                true
            }
        }

        binding.commentButton.setOnClickListener {
            // The add-comments flag falls back to false while the view model has no permissions,
            // and a RESULT_OK from this screen triggers a details reload through the launcher.
            activityResultLauncher.launch(
                Intent(this, SolutionCommentActivity::class.java)
                    .putExtra("solution_id", this.solutionId)
                    .putExtra("can_add_solution_comments", viewModel.permissions?.canAddComments ?: false)
            )
        }

        with(viewModel) {
            solutionDetailsState.observe(this@SolutionDetailsActivity) {
                handleSolutionNetworkState(it)
            }

            solutionDetails.observe(this@SolutionDetailsActivity) {
                showSolutionDetails(it)
            }

            messageEvent.observe(this@SolutionDetailsActivity) { message ->
                message?.report(this@SolutionDetailsActivity)
            }

            // Selection is recomputed whenever the liked and disliked user lists finish loading,
            // because the two check methods read those lists directly.
            usersLoaded.observe(this@SolutionDetailsActivity) {
                binding.likeCountText.isSelected = isLikedByCurrentUser()
                binding.dislikeCountText.isSelected = isDislikedByCurrentUser()
            }
        }

        // Called here and again on each SUCCESS, since the menu's visibility depends on
        // permissions the view model may only hold after a load.
        setUpMenu()

        // View-model state survives configuration changes, so a recreated activity reuses the
        // loaded data instead of fetching again.
        if (viewModel.solutionDetailsState.value == null) {
            viewModel.getSolutionDetails(solutionId = solutionId)
        }
    }

    private fun handleSolutionNetworkState(state: NetworkState?) {
        with(binding) {
            // Always true; it is only forwarded to handleLogout in the LOGOUT case.
            val isEnabled = true
            when (state?.status) {
                Status.RUNNING -> {
                    loadingLayout.root.isVisible = true
                    emptyMessage.root.isVisible = false
                    secondCard.isVisible = false
                    firstCard.isVisible = false
                }

                Status.SUCCESS -> {
                    with(loadingLayout.root) {
                        isVisible = false
                    }
                    with(emptyMessage) {
                        root.isVisible = false
                    }
                    secondCard.isVisible = true
                    firstCard.isVisible = true
                    // False whenever requestId is null; otherwise the modifyResolution permission,
                    // or false when no permissions are loaded.
                    val hasEditResolutionPermission =
                        requestId?.let {
                            PermissionHandler.getPermissions()?.userPermissions?.modifyResolution
                                ?: false
                        }
                            ?: false

                    with(markAsResolutionFab) {
                        isVisible = hasEditResolutionPermission
                    }

                    // Re-inflating the menu here applies permissions that arrived with this load.
                    setUpMenu()
                    if (hasEditResolutionPermission) {

                        TooltipCompat.setTooltipText(
                            binding.markAsResolutionFab,
                            getString(R.string.solution_resolution_fab_tooltip)
                        )
                        with(markAsResolutionFab) {
                            // Each SUCCESS sets a new listener, replacing the earlier one rather
                            // than stacking listeners.
                            setOnClickListener {
                                // The request id is read again on click rather than captured, so
                                // the click does nothing if it is null.
                                // The solution goes back to the request as resolution HTML
                                // (SolutionDetailsActionClickListener, marking branch).
                                requestId?.let {
                                    SolutionDetailsActionClickListener(this@SolutionDetailsActivity, 4).onClick(this)
                                }
                            }
                        }
                    }
                }

                // A null state or null status leaves every view as it was.
                null -> {}

                else -> {
                    with(loadingLayout.root) {
                        isVisible = false
                    }
                    with(emptyMessage) {
                        root.isVisible = true
                    }
                    secondCard.isVisible = false
                    firstCard.isVisible = false

                    // Here state is non-null, since its status matched neither null nor the
                    // branches above; every non-running, non-success status shows its own message
                    // and icon.
                    emptyMessage.message.text = state.message
                    emptyMessage.icon.setImageResource(state.imageRes)
                    if (state.status == Status.LOGOUT) {
                        handleLogout(state.message, isEnabled)
                    }
                }
            }
        }

    }

    private fun showSolutionDetails(solution: SolutionResponse.Solution?) {
        with(binding) {
            // The display id is read from the view model's current value rather than from the
            // solution argument passed by the same observer.
            val displayId = viewModel.solutionDetails.value?.displayId?.displayValue
            val displayIdString = "$displayId"
            displayIdText.text = getString(R.string.solution_display_id, displayIdString)
            titleText.text = solution!!.title
            topicText.text = solution.topic.name
            approvalStatusText.text = solution.approvalStatus.name
            createdByText.text = solution.createdBy.name
            val isPublic = solution.isPublic
            visibilityText.apply {
                if (isPublic) {
                    text = getString(R.string.solution_visibility_public)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.ic_solution_visibility_public,
                        0,
                        0,
                        0
                    )
                } else {
                    text = getString(R.string.solution_visibility_private)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.ic_solution_visibility_private,
                        0,
                        0,
                        0
                    )
                }
            }

            // Null keywords become an empty string, whose split yields a single blank entry, so
            // the tag views are hidden. For " a, b ,c " the trim and split give "a", " b ", "c",
            // and each is trimmed to "a", "b", "c".
            val tags = solution.keywords.orEmpty().trim().split(",").map { it.trim() }
            // Only the first entry is checked for blankness, which covers the single-blank result
            // of empty keywords.
            if (tags.isNotEmpty() && !tags[0].isBlank()) {
                tagsLabel.isVisible = true
                tagGroup.isVisible = true
                // Chips from an earlier load are cleared before the current tags are added.
                tagGroup.removeAllViews()
                tags.forEach {
                    val chip = Chip(this@SolutionDetailsActivity)
                    chip.text = it
                    tagGroup.addView(chip)
                }
            } else {
                tagsLabel.isVisible = false
                tagGroup.isVisible = false
            }
            createdTimeText.text = solution.createdTime.displayValue
            attachmentBadge.badgeText.text =
                SDPUtil.formatBadgeCount(solution.attachments.size)
            hitsText.text = "${solution.noOfHits}"
            likeCountText.text = solution.likes.orDefault("0")
            dislikeCountText.text = solution.dislikes.orDefault("0")
            // A missing count counts as 0, so a private count of 3 with no public count shows "3",
            // and 3 plus 4 shows "7".
            commentCountText.text = "${
                (solution.privateCommentCount?.toInt() ?: 0).plus(solution.publicCommentCount?.toInt() ?: 0)}"

            // Both buttons stay disabled until the view model has permissions that grant the
            // action.
            likeCountText.isEnabled = viewModel.permissions?.canLikeSolution ?: false

            dislikeCountText.isEnabled = viewModel.permissions?.canDislIkeSolution ?: false

            SDPUtil.configureWebView(descriptionWebView)
            descriptionWebView.webViewClient = SDPWebViewClient()
            // The resource template is filled by String.format with the domain URL and then the
            // solution's description HTML, in that order.
            val htmlString =
                String.format(getString(R.string.html_content_script), AppDelegate.getInstance().domainUrl, solution.description)
            // The page is loaded with no base URL, so the WebView uses its default blank origin
            // for it.
            descriptionWebView.loadDataWithBaseURL(
                null,
                htmlString,
                "text/html",
                "UTF-8",
                null
            )
        }

    }

    fun setUpMenu() {
        with(binding) {
            // replaceMenu inflates a fresh menu on every call, so the item's visibility and click
            // listener must be set again each time.
            bottomBar.replaceMenu(R.menu.menu_bottom_sheet_solution_details)
            val activityMenuItem = bottomBar.menu.findItem(R.id.solutionActivityMenuItem)
            val canViewActivity = viewModel.permissions?.canViewComments ?: false
            activityMenuItem.isVisible = canViewActivity
            if (canViewActivity) {
                activityMenuItem.setOnMenuItemClickListener {
                    // Uses the same extras and launcher as the comment button, so a successful
                    // return reloads the details.
                    activityResultLauncher.launch(
                        Intent(this@SolutionDetailsActivity, SolutionCommentActivity::class.java)
                            .putExtra("solution_id", solutionId)
                            .putExtra("can_add_solution_comments", viewModel.permissions?.canAddComments ?: false)
                    )
                    true
                }
            }
        }
    }

    fun showLikedDislikedUsers(selectedTabPosition: Int) {
        // The sheet is shown without a fragment tag, opened on the tab passed by the caller.
        SolutionLikedDisLikedUsersListFragment.newInstance(solutionId, selectedTabPosition)
            .show(supportFragmentManager, null)
    }

    fun isLikedByCurrentUser(): Boolean {
        val currentUser = PermissionHandler.getTechnicianOrRequesterInfo()
        // The current user's technicianid is turned into a string and compared with each liked
        // user's id; the result reflects only whatever list the view model holds at the call.
        val currentUserId = "${currentUser?.technicianid}"
        return viewModel.likedUsers.any { it.id == currentUserId }
    }

    fun isDislikedByCurrentUser(): Boolean {
        val currentUser = PermissionHandler.getTechnicianOrRequesterInfo()
        // Same string comparison as the like check, run against the disliked users list.
        val currentUserId = "${currentUser?.technicianid}"
        return viewModel.dislikedUsers.any { it.id == currentUserId }

    }
}
