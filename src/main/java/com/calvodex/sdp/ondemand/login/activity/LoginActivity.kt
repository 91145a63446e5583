/*
 * Collects the server URL for sign-in and reacts to the login view model. onCreate first stores
 * any non-empty URL from managed configuration and fills the field. It then wires the button to
 * submitDomain and subscribes to the view model's live data, so the rest of the flow runs through
 * these observers. The SAML check state locks or frees the form, events request notification
 * permission, warn about the safe client or navigate, and the notification registration state
 * shows an overlay before moving on. navigateToPortal opens PortalsActivity and finishes this
 * screen; the navigate event, a refused permission and finished notification registration all lead
 * there.
 */
package com.calvodex.sdp.ondemand.login.activity

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.Context
import android.content.Intent
import android.content.RestrictionsManager
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.text.bold
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.dashboard.mypendingtasks.SwitchCallback
import com.calvodex.sdp.ondemand.databinding.ActivityLoginBinding
import com.calvodex.sdp.ondemand.login.viewmodel.LoginViewModel
import com.calvodex.sdp.ondemand.portals.activity.PortalsActivity
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.iam.PresentAccountChooserCallback
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.apptics.core.di.AppticsCoreGraph
import app.login.EditorActionHandler

class LoginActivity : BaseActivity() {

    /**
     * Set in onCreate before any listener or observer is attached; LoginActivityDialogListener
     * reads it directly, so touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityLoginBinding

    /**
     * Created lazily on first access and scoped to this activity, so the same instance and its
     * live data survive a configuration change.
     */
    val viewModel: LoginViewModel by viewModels()

    /**
     * The view model under the name the sign-in and permission callbacks use.
     */
    val loginViewModel: LoginViewModel
        get() = viewModel

    companion object {
        const val PLACEHOLDER_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //  Fetch Server URL from MDM application configuration
        val restriction = getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager
        // With no managed configuration this bundle has no keys, so the stored domain is left
        // alone.
        val bundle = restriction.applicationRestrictions
        if (bundle.containsKey("ServerURLString")) {
            val serverUrl = bundle.getString("ServerURLString")
            // A null or empty value is skipped, so a blank managed setting does not replace a URL
            // already saved.
            if (!serverUrl.isNullOrEmpty()) {
                AppDelegate.getInstance().preferenceManager.setPrefDomainUrl(serverUrl)
            }
        }

        // The non-null assertion throws if the input layout has no EditText child.
        binding.inputLayout.editText!!.setText(AppDelegate.getInstance().domainUrl)

        // trim drops spaces and newlines around the typed URL, so a trailing space from the
        // keyboard never reaches submitDomain; the dialog listener's retry trims the same way.
        binding.loginButton.setOnClickListener { viewModel.submitDomain(binding.inputEditText.text.toString().trim()) }

        binding.inputEditText.setOnEditorActionListener(EditorActionHandler(this, 1))

        // Observers bound to this activity only run while it is at least started and are removed
        // on destroy, so none of them outlives the binding.
        viewModel.samlState.observe(this, ::handleSamlApiState)

        viewModel.notificationPermissionEvent.observe(this) { permissionLauncher.launch(POST_NOTIFICATIONS) }

        viewModel.navigateEvent.observe(this) { navigateToPortal() }

        viewModel.safeClientEvent.observe(this) { showSafeClientWarning() }

        viewModel.registerNotificationsState.observe(this, ::handleRegisterNotificationsNetworkState)

        // Once the server info is stored and the accounts client is built, sign-in starts.
        viewModel.isPreBuilt.observe(this) { LoginActivityAction(this, 0).invoke(it) }

        viewModel.errorMessage.observe(this) { LoginActivityAction(this, 1).invoke(it) }

        // An SSL failure without the safe client asks whether to go on with the entered server.
        viewModel.sslError.observe(this) { LoginActivityAction(this, 2).invoke(it) }
    }

    /**
     * Presents the accounts sign-in for the server just checked; the callback finishes the login
     * with the token it receives.
     */
    fun fetchOauthToken() {
        // No extra parameters are passed to the chooser; its result goes through
        // PresentAccountChooserCallback to a FetchOauthTokenTask that holds this activity.
        IAMOAuth2SDK.getInstance(this).presentAccountChooser(this, PresentAccountChooserCallback(FetchOauthTokenTask(this)), HashMap<String, String>())
    }

    /**
     * Shows a message about the entered server URL for the given toast length, and gives the form
     * back so the URL can be corrected.
     */
    fun handleInput(message: String, length: Int) {
        // Gives the same visible state as a finished SAML check: the spinner is hidden and the
        // button and field are usable again before the message shows.
        binding.loadingAnimation.visibility = View.GONE
        binding.loginButton.visibility = View.VISIBLE
        binding.inputLayout.isFocusable = true
        binding.inputLayout.isEnabled = true
        showToast(message, length)
    }

    /**
     * Login goes on without push notifications when their permission is refused.
     */
    fun continueWithoutPermission() {
        navigateToPortal()
    }

    /**
     * SUCCESS and every other non-running status give the same layout. Only RUNNING hides the
     * button and disables the field, which keeps the form from submitting again while a check is
     * in flight.
     */
    private fun handleSamlApiState(samlApiState: NetworkState) {
        if (samlApiState.status == Status.SUCCESS) {
            binding.loadingAnimation.visibility = View.GONE
            binding.loginButton.visibility = View.VISIBLE

            binding.inputLayout.isFocusable = true
            binding.inputLayout.isEnabled = true
        } else if (samlApiState.status == Status.RUNNING) {
            binding.loginButton.visibility = View.GONE
            binding.loadingAnimation.visibility = View.VISIBLE

            binding.inputLayout.isFocusable = false
            binding.inputLayout.isEnabled = false
        } else {
            binding.loadingAnimation.visibility = View.GONE
            binding.loginButton.visibility = View.VISIBLE

            binding.inputLayout.isFocusable = true
            binding.inputLayout.isEnabled = true
        }
    }

    /**
     * Any status other than RUNNING, failure included, re-enables the form and navigates on, so a
     * failed push registration does not stop the login.
     */
    private fun handleRegisterNotificationsNetworkState(networkState: NetworkState) {
        if (networkState.status == Status.RUNNING) {
            binding.inputLayout.isEnabled = false
            binding.inputLayout.isFocusable = false
            binding.loginButton.isEnabled = false
            // The overlay and its message stay up until a non-running state arrives.
            binding.loadingLayout.rootView.visibility = View.VISIBLE
            binding.loadingLayout.messageText.visibility = View.VISIBLE
            binding.loadingLayout.messageText.setText(R.string.enabling_push_notifications)
        } else {
            binding.inputLayout.isEnabled = true
            binding.inputLayout.isFocusable = true
            binding.loadingLayout.rootView.visibility = View.GONE
            binding.loginButton.isEnabled = true
            // Switch Apptics to usage and crash tracking without PII
            AppticsCoreGraph.appticsDeviceTrackingState.setDeviceTrackingStatus(4)
            navigateToPortal()
        }
    }

    /**
     * Resets the current portal to "-1" values before PortalsActivity opens. When login was
     * started from a push notification or a deep link, all extras of the incoming intent are
     * copied on. The check is first-match, so with both flags set the extras are still copied
     * once. Otherwise only login_to_portal_if_client_portal is set. finish takes this screen off
     * the back stack, so Back from the portals screen does not return to login.
     */
    fun navigateToPortal() {
        AppDelegate.getInstance().setCurrentPortal("-1", "-1", "-1", "")
        val i = Intent(this@LoginActivity, PortalsActivity::class.java)
        if (intent.getBooleanExtra("is_from_push_notification", false))
            i.putExtras(intent)
        else if (intent.getBooleanExtra("is_from_deeplinking", false))
            i.putExtras(intent)
        else
            i.putExtra("login_to_portal_if_client_portal", true)
        startActivity(i)
        finish()
    }

    /**
     * Bolds the failure line and follows it with a blank line and the connection note. The
     * positive button uses listener action 2, which turns off the safe client and resubmits the
     * field's URL.
     */
    private fun showSafeClientWarning() {
        val message = SpannableStringBuilder()
            .bold { append(getString(R.string.secure_login_failed)) }
            .append("\n\n ${getString(R.string.login_weak_connection_info)}")

        val listener = LoginActivityDialogListener(this, 2)

        createAlertDialog(title = getString(R.string.login_error_title),
            message = message.toString(), positiveButtonClickListener = listener)
    }

    /**
     * registerForActivityResult has to run before the activity reaches STARTED; as a property
     * initializer it runs at construction. Whether the permission was granted goes to
     * SwitchCallback with index 7.
     */
    val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), SwitchCallback(this, 7) as androidx.activity.result.ActivityResultCallback<Boolean>)

    /**
     * The permission launcher under the name the sign-in callback uses.
     */
    val notificationPermissionLauncher
        get() = permissionLauncher
}
