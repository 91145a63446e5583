/*
 * Shows a logout confirmation dialog with a message supplied by the caller, and newInstance's
 * arguments provide both that message and the force flag. Tapping the negative button asks
 * LoginViewModel to log out. The dialog observes logoutAppNetworkState and addPortalNetworkState:
 * it shows a progress animation while RUNNING and brings the buttons back on FAILED. On completion
 * it clears shortcuts and cached requests, tracks an analytics event, dismisses itself, resets the
 * stored session and relaunches LoginActivity in a fresh task. A forced logout hides the cancel
 * button throughout, so the user cannot back out.
 */
package com.calvodex.sdp.ondemand.utils

import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.databinding.LayoutLogoutDialogBinding
import com.calvodex.sdp.ondemand.login.activity.LoginActivity
import com.calvodex.sdp.ondemand.login.viewmodel.LoginViewModel
import com.calvodex.sdp.ondemand.msp.CustomerSeeder

class LogoutDialogFragment : BaseDialogFragment() {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is non-null only while the view
     * exists, which every !! access relies on.
     */
    private var binding: LayoutLogoutDialogBinding? = null
    /**
     * ViewModelProvider(this) scopes the view model to this dialog fragment, so its LiveData lives
     * with the dialog and not with the host activity.
     */
    private val loginViewModel by lazy {
        ViewModelProvider(this)[LoginViewModel::class.java]
    }

    /**
     * Both values are read lazily from the bundle set by newInstance; without arguments the
     * message is empty and forceLogout is false.
     */
    private val message: String by lazy { arguments?.getString("logout_message") ?: "" }
    private val forceLogout: Boolean by lazy { arguments?.getBoolean("is_force_logout") ?: false }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomSheetDialog)
        // Back presses and outside taps cannot close the dialog, so it closes only through the
        // cancel button or a finished logout.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_logout_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = LayoutLogoutDialogBinding.bind(view)

        binding!!.textViewPortalName.text = message
        // Cancel is offered only for a voluntary logout; a forced logout hides it.
        binding!!.buttonCancel.visibility = if (isForceLogout().not()) View.VISIBLE else View.GONE

        binding!!.negativeButton.setOnClickListener {
            loginViewModel.setLogoutAppNetworkState(forceLogout = false)
        }

        // Later code shows the button only under the same condition, and forceLogout never changes
        // after creation, so a visible cancel button always has this listener.
        if (binding!!.buttonCancel.visibility == View.VISIBLE) {
            binding!!.buttonCancel.setOnClickListener {
                dismiss()
            }
        }

        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed,
        // which matches the lifetime of binding.
        loginViewModel.logoutAppNetworkState.observe(viewLifecycleOwner, ::handleLogoutAppNetworkState)

        loginViewModel.addPortalNetworkState.observe(viewLifecycleOwner) { networkState ->
            when (networkState.status) {
                // Hiding both buttons stops a second request or a cancel while the call is in
                // flight.
                Status.RUNNING -> {
                    binding!!.buttonCancel.visibility = View.GONE
                    binding!!.negativeButton.visibility = View.GONE
                    binding!!.animationView.visibility = View.VISIBLE
                }

                Status.FAILED -> {
                    binding!!.buttonCancel.visibility =
                        if (isForceLogout().not()) View.VISIBLE else View.GONE
                    binding!!.animationView.visibility = View.GONE
                    binding!!.negativeButton.visibility = View.VISIBLE
                }

                else -> {
                    // Any status other than RUNNING or FAILED counts as completion: the event is
                    // tracked first, then the dialog is dismissed and the session reset.
                    val event = HashMap<String, Any>()
                    event["is_force_logout"] = isForceLogout()
                    trackEvent(ZAEvents.Login.Logout, event)
                    dismiss()
                    logoutAndRedirect()
                }
            }
        }
    }

    private fun isForceLogout(): Boolean {
        return forceLogout
    }

    /**
     * Resets the portal, notification and customer state held in preferences and AppDelegate, so
     * LoginActivity starts with no portal selected ("-1" ids, empty names).
     */
    private fun logoutAndRedirect() {
        val prefRepo = AppDelegate.getInstance().preferenceManager
        prefRepo.prefCurrentPortalId = "-1"
        prefRepo.prefCurrentPortalDisplayName = ""
        prefRepo.prefCurrentPortalName = ""
        prefRepo.prefCurrentPortalImageUrl = ""
        prefRepo.prefDefaultPortalId = "-1"
        prefRepo.prefDefaultPortalDisplayName = ""
        prefRepo.prefDefaultPortalName = ""
        prefRepo.prefDefaultPortalImageUrl = ""
        prefRepo.prefNotificationCount = 0
        prefRepo.prefNotificationInstanceId = ""
        AppDelegate.getInstance().pushNotificationsRegistered = false
        prefRepo.prefUseSafeClient = true
        AppDelegate.getInstance().setCustomer(CustomerSeeder.defaultCustomer)
        val intent = Intent(requireContext(), LoginActivity::class.java)
        // NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so Back
        // cannot return to signed-in screens.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        // The safe call does nothing if the fragment no longer has an activity.
        activity?.finish()
    }

    /**
     * Drives the dialog through the logout request's states; only SUCCESS also clears shortcuts
     * and the database and tracks the event before redirecting.
     */
    private fun handleLogoutAppNetworkState(networkState: NetworkState) {
        when (networkState.status) {
            Status.RUNNING -> {
                binding!!.buttonCancel.visibility = View.GONE
                binding!!.negativeButton.visibility = View.GONE
                binding!!.animationView.visibility = View.VISIBLE
            }

            Status.SUCCESS -> {
                // Clear the launcher shortcuts and locally cached data of the signed-out session
                val shortcutManager = requireActivity().getSystemService(ShortcutManager::class.java)!!
                shortcutManager.removeAllDynamicShortcuts()
                DynamicShortcuts.shortcuts.clear()
                DatabaseManager.getInstance(requireContext())!!.requestsDao().deleteRequests()
                binding!!.buttonCancel.visibility = if (isForceLogout().not()) View.VISIBLE else View.GONE
                binding!!.animationView.visibility = View.GONE
                binding!!.negativeButton.visibility = View.VISIBLE
                dismiss()
                val event = HashMap<String, Any>()
                event["is_force_logout"] = isForceLogout()
                trackEvent(ZAEvents.Login.Logout, event)
                logoutAndRedirect()
            }

            Status.FAILED -> {
                binding!!.buttonCancel.visibility = if (isForceLogout().not()) View.VISIBLE else View.GONE
                binding!!.animationView.visibility = View.GONE
                binding!!.negativeButton.visibility = View.VISIBLE
            }

            else -> {
                // Other statuses log out locally right away, without the shortcut and database
                // cleanup or the analytics event.
                dismiss()
                logoutAndRedirect()
                binding!!.buttonCancel.visibility = if (isForceLogout().not()) View.VISIBLE else View.GONE
                binding!!.animationView.visibility = View.GONE
                binding!!.negativeButton.visibility = View.VISIBLE
            }
        }
    }

    companion object {

        /**
         * The only place that writes the argument keys read by message and forceLogout; building
         * the fragment directly leaves an empty message and a non-forced logout.
         */
        fun newInstance(message: String, forceLogout: Boolean): LogoutDialogFragment {
            val fragment = LogoutDialogFragment()
            val args = Bundle()
            args.putString("logout_message", message)
            args.putBoolean("is_force_logout", forceLogout)
            fragment.arguments = args
            return fragment
        }
    }
}
