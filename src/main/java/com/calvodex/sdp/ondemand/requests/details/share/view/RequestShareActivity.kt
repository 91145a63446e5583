/*
 * Hosts the request sharing screen. It reads the module identifiers from the launching intent into
 * RequestShareViewModel, asks that view model to load the share, and swaps fragments inside one
 * container. The fab and the left button act on whichever fragment is current: inside
 * RequestShareFragment they submit or remove the share according to the view model's FabAction,
 * and elsewhere the fab opens the share form. LiveData observers keep the button icons in step
 * with FabAction and choose between the loading, content and empty-message views from
 * networkState. A CANCEL_ACTION event cancels pending work.
 */
package com.calvodex.sdp.ondemand.requests.details.share.view

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.fragment.app.commit
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.ActivityRequestShareBinding
import com.calvodex.sdp.ondemand.requests.details.share.viewmodel.RequestShareViewModel
import com.calvodex.sdp.ondemand.requests.details.share.viewmodel.RequestShareViewModel.Companion.FabAction
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseFragment

class RequestShareActivity : BaseActivity() {

    /**
     * Scoped to the activity, so it outlives configuration changes; the networkState check at the
     * end of onCreate relies on this to avoid reloading after a rotation.
     */
    val viewModel by viewModels<RequestShareViewModel>()

    /**
     * Assigned in onCreate before any listener or observer can read it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityRequestShareBinding

    /**
     * With saveFragment true the replacement goes on the back stack under the tag, so the back
     * stack listeners registered in onCreate fire when it is added and when it is popped. With
     * false, the previous fragment is dropped without a back stack entry.
     */
    fun replaceFragment(fragment: BaseFragment, tag: String, saveFragment: Boolean) {
        supportFragmentManager.commit {
            replace(R.id.fragmentContainer, fragment, tag)
            if (saveFragment) addToBackStack(tag)
        }
    }

    /**
     * The first icon goes to the left button and the second to the fab.
     */
    fun setButtonIcons(leftButtonIcon: Int, rightButtonIcon: Int) {
        binding.leftButton.setImageResource(leftButtonIcon)
        binding.fab.setImageResource(rightButtonIcon)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate and enabled from the start. It never hands the press on
        // to default handling, so a back press never pops the fragment back stack: outside the
        // share form it finishes the activity, and inside the form it only asks for confirmation.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val currentFragment =
                    supportFragmentManager.findFragmentById(R.id.fragmentContainer)
                if (currentFragment is RequestShareFragment) {
                    with(viewModel) {
                        // REMOVE_SHARE mode and every other mode ask with their own texts; in
                        // both, confirming closes the whole activity and drops the unsaved edits.
                        if (getFabAction().value == FabAction.REMOVE_SHARE) {
                            // Positive finishes the activity, negative only closes the dialog and
                            // keeps the form as it is.
                            MaterialAlertDialogBuilder(
                                currentFragment.requireContext(),
                                R.style.MaterialAlertDialog_rounded
                            ).setTitle(R.string.discard_confirmation)
                                .setMessage(currentFragment.getString(R.string.unsaved_change_discard_message))
                                .setPositiveButton(
                                    currentFragment.getString(R.string.confirm)
                                ) { _, _ -> finish() }
                                .setNegativeButton(
                                    currentFragment.getString(R.string.cancel)
                                ) { dialog, _ -> dialog.dismiss() }
                                .show()
                        } else {
                            MaterialAlertDialogBuilder(
                                this@RequestShareActivity,
                                R.style.MaterialAlertDialog_rounded
                            )
                                .setTitle(getString(R.string.discard_confirmation))
                                .setMessage(getString(R.string.discard_share_changes_message))
                                .setPositiveButton(
                                    getString(R.string.discard_confirm)
                                ) { _, _ -> finish() }
                                .setNegativeButton(
                                    getString(R.string.discard_cancel)
                                ) { dialog, _ -> dialog.dismiss() }
                                .show()
                        }
                    }
                } else finish()
            }

        })
        super.onCreate(savedInstanceState)
        binding = ActivityRequestShareBinding.inflate(layoutInflater)
        setContentView(binding.root)
        with(viewModel) {
            // All three string extras are required; a launch without any one of them crashes here
            // with IllegalArgumentException. The service request flag defaults to false when
            // absent.
            moduleType =
                intent.getStringExtra("module_type") ?: throw IllegalArgumentException(
                    "Module Type cannot be null"
                )
            moduleItemId =
                intent.getStringExtra("module_item_id") ?: throw IllegalArgumentException(
                    "Module Item Id cannot be null"
                )
            moduleDisplayId =
                intent.getStringExtra("module_display_id") ?: throw IllegalArgumentException(
                    "Module Display Id cannot be null"
                )
            isServiceRequest = intent.getBooleanExtra("is_service_request", false)
        }
        // The title is only set for the "request" module type. The display id fills the format
        // string. The start drawable depends on the flag, for example the request details icon
        // when isServiceRequest is true; the three zeros leave the other sides without a drawable.
        if (viewModel.moduleType == "request") {
            val titleText = String.format(
                getString(R.string.request_share_page_title_string),
                viewModel.moduleDisplayId
            )
            binding.title.text = titleText
            binding.title.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (viewModel.isServiceRequest) R.drawable.ic_service_request_in_request_details else R.drawable.ic_service_request_in_first_page,
                0,
                0,
                0
            )
        }
        binding.fab.setOnClickListener {
            val currentFragment =
                supportFragmentManager.findFragmentById(R.id.fragmentContainer)
            if (currentFragment is RequestShareFragment) {
                // Hiding the fab blocks repeated taps. Only handleRequestShareNetworkState shows
                // it again, and only for a status other than RUNNING.
                binding.fab.hide()
                if (viewModel.getFabAction()
                        .getValue() == FabAction.REMOVE_SHARE
                ) {
                    currentFragment.editViewModel.removeRequestShare()
                } else {
                    currentFragment.submitShare()
                }
            } else {
                // On the share's summary the fab (an edit icon) opens the share form above it.
                replaceFragment(RequestShareFragment(), "Request Share Fragment", true)
            }
        }
        // Only acts inside the share form. In REMOVE_SHARE mode the observer below hides this
        // button, so it removes a share only while FabAction is SHARE_REQUEST.
        binding.leftButton.setOnClickListener {
            val currentFragment =
                supportFragmentManager.findFragmentById(R.id.fragmentContainer)
            if (currentFragment is RequestShareFragment) {
                currentFragment.editViewModel.removeRequestShare()
            }
        }
        supportFragmentManager.addOnBackStackChangedListener(RequestShareBackStackListener(this))
        // When the back stack returns to the contact search, a non-blank query keeps the search
        // result selection and tells the fragment not to refresh its values. A blank query resets
        // them instead. In both cases the search field is then hidden.
        supportFragmentManager.addOnBackStackChangedListener {
            val currentFragment =
                supportFragmentManager.findFragmentById(R.id.fragmentContainer)
            when (currentFragment) {
                is SearchContactFragment -> {
                    with(viewModel) {
                        if (!currentFragment.binding.searchView.query.isNullOrBlank()) {
                            setSearchSelectList()
                            sendEvent(RequestShareViewModel.ContactFragmentAction.DO_NOT_UPDATE_VALUE)
                        } else {
                            sendEvent(RequestShareViewModel.ContactFragmentAction.RESET_VALUE)
                        }
                        sendEvent(RequestShareViewModel.ContactFragmentAction.HIDE_SEARCH)
                    }
                }
            }
        }
        with(viewModel) {
            // SHARE_REQUEST shows the edit and share icons and shows the left button. REMOVE_SHARE
            // puts the cancel icon on both buttons and hides the left one. Any other value leaves
            // the buttons as they are.
            getFabAction().observe(this@RequestShareActivity) {
                when (it) {
                    FabAction.SHARE_REQUEST -> {
                        setButtonIcons(
                            R.drawable.ic_edit,
                            R.drawable.ic_fab_share
                        )
                        binding.leftButton.visibility = View.VISIBLE
                    }
                    FabAction.REMOVE_SHARE -> {
                        setButtonIcons(
                            R.drawable.ic_cancel,
                            R.drawable.ic_cancel
                        )
                        binding.leftButton.visibility = View.GONE
                    }
                    else -> {}
                }
            }
            actionEvent.observe(this@RequestShareActivity) {
                when (it) {
                    RequestShareViewModel.Action.CANCEL_ACTION -> {
                        // The check keeps a repeated CANCEL_ACTION from cancelling twice. Once the
                        // token source is cancelled it stays cancelled, so later events do
                        // nothing. Clearing the disposables drops the current subscriptions, and
                        // the container can still take new ones.
                        if (!viewModel.cancelTokenSource.token.isCancellationRequested) {
                            viewModel.cancelTokenSource.cancel()
                            viewModel.disposables.clear()
                        }
                    }
                    else -> {}
                }
            }
            networkState.observe(
                this@RequestShareActivity,
                ::handleRequestShareNetworkState
            )
            // A loaded share (false) opens its summary, a request without one (true) the share form.
            finished.observe(this@RequestShareActivity) {
                RequestShareFunction(this@RequestShareActivity, 1).invoke(it)
            }
            // The share is loaded only when no network state has been posted yet. On a recreated
            // activity the retained view model already holds a state, and the observer above
            // replays it instead.
            if (viewModel.networkState.value == null)
                viewModel.getShareRequestId(viewModel.getRequestId())
        }
    }



    /**
     * RUNNING shows only the loading view. SUCCESS shows the fragment container and the fab.
     * FAILED, NO_NETWORK and LOGOUT hide the content and fill the empty message with the state's
     * text and image; LOGOUT also opens the logout dialog. The fab is shown in every branch except
     * RUNNING. A null state or status matches no branch and leaves the views unchanged.
     */
    private fun handleRequestShareNetworkState(networkState: NetworkState?) {
        when (networkState?.status) {
            Status.RUNNING -> {
                binding.fab.hide()
                binding.fragmentContainer.visibility = View.GONE
                binding.loading.root.visibility = View.VISIBLE
                binding.emptyMessage.root.visibility = View.GONE
            }
            Status.SUCCESS -> {
                binding.loading.root.visibility = View.GONE
                binding.fab.show()
                binding.fragmentContainer.visibility = View.VISIBLE
                binding.emptyMessage.root.visibility = View.GONE
            }

            Status.FAILED -> {
                binding.loading.root.visibility = View.GONE
                binding.fab.show()
                binding.fragmentContainer.visibility = View.GONE
                binding.emptyMessage.root.visibility = View.VISIBLE
                binding.emptyMessage.message.text = networkState.message
                binding.emptyMessage.icon.setImageResource(networkState.imageRes)
            }
            Status.NO_NETWORK -> {
                binding.loading.root.visibility = View.GONE
                binding.fab.show()
                binding.fragmentContainer.visibility = View.GONE
                binding.emptyMessage.root.visibility = View.VISIBLE
                binding.emptyMessage.message.text = networkState.message
                binding.emptyMessage.icon.setImageResource(networkState.imageRes)
            }
            Status.LOGOUT ->{
                binding.loading.root.visibility = View.GONE
                binding.fab.show()
                binding.fragmentContainer.visibility = View.GONE
                binding.emptyMessage.root.visibility = View.VISIBLE
                binding.emptyMessage.message.text = networkState.message
                binding.emptyMessage.icon.setImageResource(networkState.imageRes)
                showLogoutDialog(networkState.message,true)
            }
            else -> {}
        }

    }


    companion object {
        const val DEFAULT_VALUE = 0
    }
}
