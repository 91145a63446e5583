/*
 * Decides where the app goes at launch. It first blocks rooted devices, then may force a
 * high-priority in-app update, then sends a logged-in user to the dashboard or portal picker and
 * everyone else to login. Control runs from onCreate through the root and update checks into
 * checkPortalAndProceed, which either routes after a short delay or waits on PermissionsViewModel
 * LiveData before calling launchNextActivity. Update flows come back through onActivityResult with
 * request code 6550. A network callback, registered while offline and unregistered in onDestroy,
 * refetches permissions once connectivity returns.
 */
package com.calvodex.sdp.ondemand.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.viewModels
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.databinding.ActivitySplashBinding
import com.calvodex.sdp.ondemand.login.activity.LoginActivity
import com.calvodex.sdp.ondemand.portals.activity.PortalsActivity
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.DynamicShortcuts
import com.calvodex.sdp.ondemand.utils.PermissionsViewModel
import com.calvodex.sdp.ondemand.utils.RootCheck
import com.calvodex.sdp.ondemand.utils.SDPUtil

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity() {

    lateinit var binding: ActivitySplashBinding
    private var isNetworkCallbackRegistered = false
    /**
     * Computed once on first access and cached for the activity's life, whereas isSessionActive
     * re-reads the token on every call; a blank token or "-1" both mean logged out.
     */
    private val isLoggedIn by lazy {
        val accessToken = AppDelegate.getInstance().accessToken
        accessToken.isNotBlank() && accessToken != "-1"
    }

    /**
     * Created on first use; shared by the update checks in onCreate, onResume and
     * onActivityResult.
     */
    val appUpdateManager: AppUpdateManager? by lazy {
        AppUpdateManagerFactory.create(this)
    }

    /**
     * The ViewModel outlives configuration changes, so networkState may already hold a result when
     * the activity is recreated.
     */
    internal val permissionsViewModel by viewModels<PermissionsViewModel>()

    /**
     * Becomes true on the first retry tap and decides whether the error state also shows the
     * logout button; it is restored from saved state in onCreate.
     */
    private var userClickedRetry = false

    /**
     * Refetches permissions when a network appears, but only while a session is active and the
     * last fetch has not already succeeded, so a loaded result is not fetched again.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            if (isSessionActive() && permissionsViewModel.networkState.value?.status != Status.SUCCESS
            ) {
                permissionsViewModel.fetchPermissions(AppDelegate.getInstance().accessToken)
            }
        }

    }

    companion object {
        /**
         * Kept in the companion so it can be called without an instance; unlike isLoggedIn it
         * reads the current token each time.
         */
        fun isSessionActive(): Boolean {
            return AppDelegate.getInstance().accessToken.isNotBlank() && AppDelegate.getInstance().accessToken != "-1"
        }
    }

    /**
     * Only a logged-in user with a default portal who did not arrive from a push notification
     * waits for the permissions fetch; every other case clears or keeps the portal and routes
     * after 500 ms.
     */
    private fun checkPortalAndProceed() {
        val hasDefaultPortal = (AppDelegate.getInstance().preferenceManager.prefDefaultPortalId != "-1"
                && AppDelegate.getInstance().preferenceManager.prefDefaultPortalId.isNotBlank())
        val isPushNotificationIntent = intent.getBooleanExtra("is_from_push_notification", false)
        if (isLoggedIn) {
            if (hasDefaultPortal && !isPushNotificationIntent) {
                AppDelegate.getInstance().setCurrentPortal(
                    AppDelegate.getInstance().preferenceManager.prefDefaultPortalId,
                    AppDelegate.getInstance().preferenceManager.prefDefaultPortalDisplayName,
                    AppDelegate.getInstance().preferenceManager.prefDefaultPortalName,
                    AppDelegate.getInstance().preferenceManager.prefDefaultPortalImageUrl
                )
                if (isSessionActive()) {
                    binding.lottieView.speed = 1.2F
                    // Fetches only when no state exists yet, so a recreated activity reuses the
                    // ViewModel's earlier result instead of starting a second request.
                    if (permissionsViewModel.networkState.value == null) permissionsViewModel.fetchPermissions(
                        AppDelegate.getInstance().accessToken
                    )
                    // Navigation for this path happens only from here (on SUCCESS) or from the
                    // networkUnavailable event below.
                    permissionsViewModel.networkState.observe(this) { networkState ->
                        handlePermissionsNetworkState(networkState)
                    }
                    // When the ViewModel reports no network, routing goes ahead without
                    // permissions rather than waiting.
                    permissionsViewModel.networkUnavailable.observe(this) {
                        launchNextActivity()
                    }
                    // Retry while online restores the loading animation after 500 ms and
                    // refetches; retry while offline registers the network callback so the fetch
                    // happens when connectivity returns.
                    binding.secondButton.setOnClickListener {
                        userClickedRetry = true
                        if (permissionsViewModel.isNetworkAvailable()) {
                            Handler(Looper.getMainLooper()).postDelayed({
                                binding.lottieView.visibility = View.VISIBLE
                                binding.textView.visibility = View.GONE
                                binding.secondButton.visibility = View.GONE
                                permissionsViewModel.fetchPermissions(AppDelegate.getInstance().accessToken)
                            }, 500 )
                        }else{
                            observeNetworkAvailable()
                        }
                    }
                    binding.logoutButton.setOnClickListener {
                        logoutAfterStrictModeDismissal()
                    }
                    // Returning here skips the delayed launch below, leaving routing to the
                    // observers.
                    return
                }
            } else {
                // Logged in but without a usable default portal, or opened from a push: the
                // current portal is reset to "-1" values so the portal picker chooses one.
                AppDelegate.getInstance().setCurrentPortal("-1","-1","-1","")
            }
        }
        // Reached when not logged in, after a portal reset, or when the session check above fails.
        val goTo = Handler()
        goTo.postDelayed({ launchNextActivity() }, 500)
    }

    /**
     * The flag stops the same callback object from being registered twice, which
     * ConnectivityManager rejects; it stays registered until onDestroy.
     */
    private fun observeNetworkAvailable() {
        if (isNetworkCallbackRegistered) return
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
        isNetworkCallbackRegistered = true
    }

    /**
     * Routing: logged in with a valid default portal and not from a push goes to
     * DashboardActivity; logged in otherwise goes to PortalsActivity; not logged in goes to
     * LoginActivity. For example, a logged-in push launch always opens PortalsActivity.
     */
    private fun launchNextActivity() {
        val isFromPushNotification =
            intent.getBooleanExtra("is_from_push_notification", false)
        val intent: Intent =
            if (isLoggedIn) {
                val isValidPortalId =
                    AppDelegate.getInstance().preferenceManager.prefDefaultPortalId != "-1" && AppDelegate.getInstance()
                        .preferenceManager.prefDefaultPortalId.isNotBlank()
                if (isValidPortalId && !isFromPushNotification) {
                    Intent(
                        this,
                        DashboardActivity::class.java
                    )
                } else {
                    Intent(
                        this,
                        PortalsActivity::class.java
                    )
                }
            } else {
                Intent(
                    this,
                    LoginActivity::class.java
                )
            }

        // A push launch forwards every original extra so the target can act on the notification; a
        // normal launch to the portal picker instead gets the client-portal login flag.
        if (isFromPushNotification) {
            intent.putExtras(this.intent)
        } else {
            if (intent.component?.className == PortalsActivity::class.java.name){
                intent.putExtra("login_to_portal_if_client_portal", true)
            }
        }

        startActivity(intent)
        // Finishing removes the splash from the back stack so Back does not return to it.
        finish()
    }

    /**
     * Maps each fetch state to the splash UI. A null status is ignored; RUNNING shows a looping
     * animation.
     */
    private fun handlePermissionsNetworkState(networkState: NetworkState?) {
        when (networkState?.status) {
            null -> {}
            Status.RUNNING -> {
                binding.textView.isVisible = false
                binding.secondButton.isVisible = false
                binding.logoutButton.isVisible = false
                binding.lottieView.visibility = View.VISIBLE
                binding.lottieView.playAnimation()
                binding.lottieView.repeatCount = LottieDrawable.INFINITE
            }
            Status.SUCCESS -> {
                // Shortcuts are refreshed before leaving so they match the newly loaded
                // permissions.
                DynamicShortcuts.refreshShortcuts(this)
                binding.lottieView.visibility = View.GONE
                binding.textView.isVisible = false
                binding.secondButton.isVisible = false
                binding.logoutButton.isVisible = false
                launchNextActivity()
            }
            Status.LOGOUT -> {
                binding.lottieView.visibility = View.GONE
                binding.lottieView.cancelAnimation()
                binding.textView.isVisible = true
                binding.secondButton.isVisible = false
                binding.textView.text = networkState.message
                // Shows the server message and passes it to handleLogout; neither retry nor logout
                // button is offered.
                handleLogout(networkState.message, true)
                binding.logoutButton.isVisible = false
            }
            else -> {
                binding.lottieView.cancelAnimation()
                binding.lottieView.visibility = View.GONE
                binding.textView.isVisible = true
                binding.secondButton.isVisible = true
                binding.textView.text = networkState?.message
                // Any other status is treated as a recoverable error with a retry button; logout
                // appears only after at least one retry.
                binding.logoutButton.isVisible = userClickedRetry
            }
        }
    }

    /**
     * 6550 is the request code used by every startUpdateFlowForResult call here; other request
     * codes and result codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6550) {
            when (resultCode) {
                RESULT_OK -> {
                    checkPortalAndProceed()
                }
                // 1: the in-app update failed
                RESULT_CANCELED,
                1 -> {
                    val manager = appUpdateManager
                    if (manager != null) {
                        val infoTask = manager.appUpdateInfo
                        infoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                            if (appUpdateInfo.updatePriority() >= 5) {
                                manager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 6550)
                            } else {
                                checkPortalAndProceed()
                            }
                        }
                        infoTask.addOnFailureListener { checkPortalAndProceed() }
                    } else {
                        checkPortalAndProceed()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen is called before super.onCreate, as the splash screen library
        // requires.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        splashScreen.setOnExitAnimationListener(SplashScreen.OnExitAnimationListener { it.remove() })
        // A condition of false lets the system splash dismiss at once, and the exit listener
        // removes it without animation.
        splashScreen.setKeepOnScreenCondition(SplashScreen.KeepOnScreenCondition { false })
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Registering early while offline lets the permissions fetch start by itself once a
        // network appears.
        if (!permissionsViewModel.isNetworkAvailable()) observeNetworkAvailable()

        userClickedRetry = savedInstanceState?.getBoolean("user_clicked_retry", false) ?: false
        // On a rooted device a dialog that cannot be cancelled is shown and both buttons close
        // every activity in the task, so no routing happens.
        if (RootCheck(this).isRooted()) {
            MaterialAlertDialogBuilder(
                this,
                R.style.ThemeOverlay_SDPOnDemand_RootDetected
            )
                .setCancelable(false)
                .setTitle(getString(R.string.root_detected_title))
                .setMessage(getString(R.string.root_detected_message))
                .setPositiveButton(
                    getString(R.string.okay_text)
                ) { _, _ -> finishAffinity() }
                .setNegativeButton(R.string.ContactUs_Email) { _, _ -> finishAffinity() }
                .show()

        } else if (SDPUtil.canCheckForAppUpdate(this)) {
            // The same priority threshold as onActivityResult: for example, priority 5 starts an
            // immediate update whose outcome arrives in onActivityResult, while priority 4 or a
            // failed lookup proceeds straight to routing.
            val proceedWithoutUpdate = { checkPortalAndProceed() }
            val appUpdateInfoTask = appUpdateManager?.appUpdateInfo
            appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                // Only high priority updates are forced as immediate updates
                if (appUpdateInfo.updatePriority() >= 5) {
                    appUpdateManager?.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 6550)
                } else {
                    proceedWithoutUpdate()
                }
            }
            appUpdateInfoTask?.addOnFailureListener { proceedWithoutUpdate() }
        } else {
            checkPortalAndProceed()
        }
    }

    /**
     * Unregistered only when registration actually happened; otherwise there is nothing to remove.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isNetworkCallbackRegistered) {
            val connectivityManager =
                getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.unregisterNetworkCallback(networkCallback)
        }
    }

    /**
     * On return to the foreground, an immediate update already under way with priority 5 or more
     * is reopened so it runs to completion; the same root and eligibility checks as onCreate
     * apply.
     */
    override fun onResume() {
        super.onResume()
        if (RootCheck(this).isRooted() || !SDPUtil.canCheckForAppUpdate(this)) return
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener { info: AppUpdateInfo ->
            if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS && info.updatePriority() >= 5) {
                appUpdateManager?.startUpdateFlowForResult(
                    info,
                    AppUpdateType.IMMEDIATE,
                    this,
                    6550
                )
            }
        }
    }

    /**
     * Keeps the retry flag across recreation so the logout button stays visible after a retry.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("user_clicked_retry", userClickedRetry)
    }

}
