/*
 * Drives sign-in for the app: on start it either shows a splash and registers notifications when
 * the OAuth SDK reports a signed-in user, or shows a server form prefilled from deep-link extras
 * or stored settings. Saving the form runs SamlTask, which splits host and port, asks the server
 * for its account settings, stores them and opens the account chooser. A fetched token starts
 * GetPortalsTask, and with a default portal that leads on to LoginTask, which checks permissions
 * and custom views before opening the main screen. The shared fields server, port, protocol and
 * isHttp are filled on the UI thread before the background tasks read them.
 */
package com.calvodex.sdp.ondemand.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.AppDelegate;
import com.calvodex.sdp.ondemand.util.Permissions;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.view.RobotoEditText;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONObject;

public class Login extends AppCompatActivity {

	WebView loginWebView;

	private String server;
	private String port;
	private String protocol;
	private View configurationView;
	private ImageView useHttpsView;
	private ImageView configToLoginView;
	private View authTokenView;
	private View logoLayoutView;
	private RobotoEditText serverView;
	private View settingsSave;
	private View settingProgress;
	private View snackAnchor;
	private View noNetworkView;
	private Animation logo;
	private ImageView loginToConfigView;

	private View saveView;
	private View clearSearchView;
	View progressBarLoading;

	private View tabletLayout;
	private View tabSmallLayout;

	SDPUtil sdpUtil = SDPUtil.INSTANCE;
	Permissions permissions = Permissions.INSTANCE;
	AppDelegate appDelegate = AppDelegate.appDelegate;
	boolean isFromSamlLoginPage = false;

	/**
	 * Lets the Done key or a hardware Enter on the server field submit the form like the save
	 * button; returning false for any other action leaves it to the default handling.
	 */
	TextView.OnEditorActionListener settingsEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (	actionId == EditorInfo.IME_ACTION_DONE ||
					(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ) {
				processSave();
			} else {
				return false;
			}
			return true;
		}
	};

	/**
	 * Mirrors the HTTPS checkbox inverted: true means plain http, and setServerDetails turns it
	 * into the protocol and default port.
	 */
	private boolean isHttp = false;
	private boolean deepLinking = false;
	private NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
	/**
	 * Guards onDestroy so the receiver is unregistered only when this flag is set.
	 */
	private boolean receiverRegistered;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		sdpUtil.setStatusBarColor(this,Color.BLACK);
		super.onCreate(savedInstanceState);
		// A launcher start while this is not the task root finishes at once, so tapping the home
		// icon returns to the running task instead of stacking a second login screen.
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			final String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null
					&& intentAction.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		// The "logout" extra shows the unauthorized-error dialog, rebuilds the screen, then
		// resubmits the stored server details through processSave; initScreen must run first
		// because processSave uses the views it looks up.
		if (getIntent().getBooleanExtra("logout", false)) {
			AlertDialog.Builder alertDialog = sdpUtil.getAlertDialog(getString(R.string.sdp_common_error), getString(R.string.sdp_unauthorized_error_message), this);
			alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
			alertDialog.show();
			initScreen(savedInstanceState);
			loadServerDetails();
			processSave();
		} else {
			isFromSamlLoginPage = getIntent().getBooleanExtra("fromSaml", false);
			initScreen(savedInstanceState);
			loadServerDetails();
		}
	}

	private void loadServerDetails() {
		// Deep-link extras win over stored settings; openConfiguration later calls equals on
		// protocol and port, so both sources must supply non-null values.
		deepLinking = getIntent().getBooleanExtra("DEEPLINK", false);
		if (deepLinking) {
			server = getIntent().getStringExtra("server");
			port = getIntent().getStringExtra("port");
			protocol = getIntent().getStringExtra("scheme");
		} else {
			server = sdpUtil.getServer();
			port = sdpUtil.getServerPort();
			protocol = sdpUtil.getServerProtocol();
		}
	}

	private void registerNotification() throws ResponseFailureException {
		// Only non-requester logins register for push, and the badge count is set only once a
		// default portal name exists.
		if (!permissions.isRequesterLogin()) {
			sdpUtil.registerNotification();
			if (AppDelegate.appDelegate.getDefaultPortalName() != null) {
				sdpUtil.setNotificationCount(sdpUtil.getGCMBadge());
			}
		}
	}

	private void initScreen(Bundle savedInstanceState) {
		// Fetched in both branches; its result only updates the Zia chat and voice flags.
		new GetGeneralSettings().execute();
		// A signed-in user skips the form: the splash layout is shown and RegisterNotificationTask
		// opens the main screen, so none of the form views below are looked up in this branch.
		if (IAMOAuth2SDK.getInstance(appDelegate).isUserSignedIn()) {
			setContentView(R.layout.splash_screen);
			new RegisterNotificationTask().execute();
		} else {
			sdpUtil.setFetchRequests(true);
			setContentView(R.layout.layout_login);
			useHttpsView = (ImageView) findViewById(R.id.use_https);
			configurationView = findViewById(R.id.configuration_box);
			settingProgress = findViewById(R.id.processing);
			settingsSave = findViewById(R.id.save);
			noNetworkView = findViewById(R.id.empty_view);
			sdpUtil.setEmptyView(R.string.sdp_no_network_available_message, R.drawable.ic_no_network, noNetworkView);

			logoLayoutView = findViewById(R.id.logo_layout);
			// The logo layout's parent serves as the anchor for the no-network message in
			// processSave.
			snackAnchor = (View) logoLayoutView.getParent();
			configToLoginView = (ImageView) findViewById(R.id.config_to_login);
			loginToConfigView = (ImageView) findViewById(R.id.login_to_config);
			saveView = findViewById(R.id.save);
			serverView = (RobotoEditText) findViewById(R.id.url);
			clearSearchView = findViewById(R.id.clear_search);
			progressBarLoading = (LinearLayout) findViewById(R.id.loading_progress);

			serverView.setOnEditorActionListener(settingsEditorActionListener);
			// Keeps the clear button visible only while the field holds text.
			serverView.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.length() > 0) {
						clearSearchView.setVisibility(View.VISIBLE);
					} else {
						clearSearchView.setVisibility(View.GONE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			tabletLayout = findViewById(R.id.tablet_layout);
			tabSmallLayout = findViewById(R.id.tab_small_layout);

			authTokenView = findViewById(R.id.authtoken_message_box);
			// Dismissing the auth-token message box brings back the config-to-login icon.
			findViewById(R.id.authtoken_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					configToLoginView.setVisibility(View.VISIBLE);
					authTokenView.setVisibility(View.GONE);
				}
			});

			// Fills the form from the loaded settings; the null argument is fine because
			// openConfiguration never reads its view.
			openConfiguration(null);
			configurationView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Empties the field and hides the passed view directly; the text watcher would also hide the
	 * clear button on the change to empty.
	 */
	public void clearServerText(View view) {
		serverView.setText("");
		view.setVisibility(View.GONE);
	}

	/**
	 * Callers pass the configuration box, the config-to-login icon and the login-to-config icon,
	 * so the form and its icon appear while the other icon hides.
	 */
	private void toggleView(final View showView, final View showAnotherView, final View goneView) {
		goneView.setVisibility(View.GONE);
		showAnotherView.setVisibility(View.VISIBLE);
		showView.setVisibility(View.VISIBLE);
	}

	public void startRequestActivity() {
		startActivity(new Intent(this, NavigationDrawerActivity.class));
	}

	public void startPortalsActivity() {
		startActivity(new Intent(this, PortalsActivity.class));
	}

	// Button actions

	public void openConfiguration(View view) {
		loadServerDetails();
		// Any protocol other than "http" is treated as HTTPS and ticks the checkbox.
		if (protocol.equals("http")) {
			isHttp = true;
			useHttpsView.clearColorFilter();
			useHttpsView.setImageResource(R.drawable.ic_checkbox_gray);
		} else {
			isHttp = false;
			useHttpsView.setColorFilter(getResources().getColor(R.color.blue_theme_accent), PorterDuff.Mode.SRC_IN);
			useHttpsView.setImageResource(R.drawable.ic_ra_select_tick);
		}
		// Default ports are left off the field: server "host" with port 8080 shows "host:8080",
		// while port 443 shows just "host"; setServerDetails splits the suffix back out.
		if (port.equals("80") || port.equals("443")) {
			serverView.setText(server);
		} else {
			serverView.setText(server + ":" + port);
		}
		toggleView(configurationView, configToLoginView, loginToConfigView);
	}

	public void toggleProtocol(View view) {
		if (isHttp) {
			toggleHttps();
		} else {
			toggleHttp();
		}
	}

	@SuppressLint("ResourceAsColor")
	private void toggleHttp() {
		isHttp = true;
		useHttpsView.clearColorFilter();
		useHttpsView.setImageResource(R.drawable.ic_checkbox_gray);
		// The port set here is overwritten by setServerDetails, which recomputes it from isHttp
		// and the field text before any request.
		port = "80";
	}

	@SuppressLint("ResourceAsColor")
	private void toggleHttps() {
		isHttp = false;
		useHttpsView.setColorFilter(getResources().getColor(R.color.blue_theme_accent), PorterDuff.Mode.SRC_IN);
		useHttpsView.setImageResource(R.drawable.ic_ra_select_tick);
		port = "443";
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void saveClicked(View v) {
		processSave();
	}

	/**
	 * Whitespace-only input shakes the form and keeps save and the toggle icon unclickable until
	 * the animation ends, so taps cannot stack; otherwise the network is checked before SamlTask
	 * starts. The spinner shown first is hidden on each early exit.
	 */
	private void processSave() {
		progressBarLoading.setVisibility(View.VISIBLE);
		if (serverView.getText().toString().trim().equals("")) {
			progressBarLoading.setVisibility(View.GONE);
			shakeAnimation(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					saveView.setClickable(false);
					configToLoginView.setClickable(false);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					saveView.setClickable(true);
					configToLoginView.setClickable(true);
				}
			}, configurationView);
		} else {
			if (!sdpUtil.checkNetworkConnection()) {
				sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, snackAnchor);
				progressBarLoading.setVisibility(View.GONE);
			} else {
				new SamlTask().execute();
			}
		}
	}

	/**
	 * Runs on the UI thread from SamlTask.onPreExecute, so the fields are set before
	 * doInBackground reads them.
	 */
	void setServerDetails() {
		settingsSave.setVisibility(View.INVISIBLE);
		settingProgress.setVisibility(View.VISIBLE);
		if (isHttp) {
			protocol = "http";
			port = "80";
		} else {
			protocol = "https";
			port = "443";
		}
		server = serverView.getText().toString().trim();
		// "host:8443" gives server "host" and port "8443"; with several colons the first piece is
		// the host and the last the port, so "a:b:9000" gives "a" and "9000". Text without a colon
		// keeps 80 or 443 from isHttp.
		String[] splitUrl = server.split(":");
		if (splitUrl != null && splitUrl.length >= 2) {
			server = splitUrl[0];
			port = splitUrl[splitUrl.length - 1];
		}
		serverView.hideKeyboard();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Acts only when both the small-tablet layout and the web view exist, scrolling 500 pixels
		// down on landscape and back up on portrait.
		if (tabSmallLayout != null && loginWebView != null) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				loginWebView.scrollBy(0, 500);
			} else {
				loginWebView.scrollBy(0, -500);
			}
		}
	}

	private void processResult(String result) {
		try {
			// "success" in any letter case opens the main screen; any other text is shown as the
			// login-failure message, and a null result throws inside the try and is only logged.
			if (result.equalsIgnoreCase("success")) {
				startRequestActivity();
			} else {
				sdpUtil.showErrorDialog(getString(R.string.sdp_login_failed), result, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each step runs only when the one before returned "success", so the first non-success message
	 * is returned unchanged; exceptions from any step reach the caller.
	 */
	private String getFinalStatus() throws ResponseFailureException {
		String statusMsg = sdpUtil.getPermissionStatus();
		if (statusMsg.equalsIgnoreCase("success")) {
			statusMsg = sdpUtil.fetchCustomViews(false, null);
		}
		if (statusMsg.equalsIgnoreCase("success")) {
			registerNotification();
		}
		return statusMsg;
	}

	private void shakeAnimation(AnimationListener animationListener, View view) {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.anim_shake);
		shake.setAnimationListener(animationListener);
		view.startAnimation(shake);
	}

	@Override
	protected void onDestroy() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, hence
		// the flag check.
		if (receiverRegistered) {
			unregisterReceiver(networkChangeReceiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	}

	/**
	 * The configured server host is passed as the login domain. On success the spinner hides and
	 * portals are fetched; on failure the form returns and the SDK's error description is toasted.
	 */
	public void fetchOauthToken() {
		HashMap<String, String> authProps = new HashMap<>();
		authProps.put("login_domain", server);
		authProps.put("portal_name", "SDPOnDemand");
		authProps.put("hide_signup", "true");
		IAMOAuth2SDK.getInstance(appDelegate.getApplicationContext()).presentAccountChooser(Login.this, new IAMTokenCallback() {
			@Override
			public void onTokenFetchComplete(IAMToken iamToken) {
				progressBarLoading.setVisibility(View.GONE);
				new GetPortalsTask().execute();
			}

			@Override
			public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {
				toggleView(configurationView, configToLoginView, loginToConfigView);
				sdpUtil.displayToastMessage(getApplicationContext(), iamErrorCodes.getDescription());
				progressBarLoading.setVisibility(View.GONE);
			}

			@Override
			public void onTokenFetchInitiated() {

			}
		}, authProps);
	}

	private void processLoginWithOauth() {
		fetchOauthToken();
	}

	/**
	 * A failed request is logged and yields null, which onPostExecute ignores; the Zia flags
	 * change only when result.status is "success" and details exist, and a missing key reads as
	 * false.
	 */
	public class GetGeneralSettings extends AsyncTask<Void, JSONObject, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... voids) {
			JSONObject GETGeneralSettingsResponse = null;
			try {
				GETGeneralSettingsResponse = sdpUtil.getGeneralSettings();
			} catch (ResponseFailureException e) {
				e.printStackTrace();
			}
			return GETGeneralSettingsResponse;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result != null) {
				JSONObject resultResponseObj = result.optJSONObject("result");
				if (resultResponseObj != null && resultResponseObj.optString("status").equalsIgnoreCase("success")) {
					JSONObject detailsResponseObj = result.optJSONObject("details");
					if (detailsResponseObj != null) {
						Permissions.INSTANCE.setZiaChatEnabled(detailsResponseObj.optBoolean("ISZIACHATENABLED_MOBILE_CHAT"));
						Permissions.INSTANCE.setZiaVoiceEnabled(detailsResponseObj.optBoolean("ISZIACHATENABLED_MOBILE_VOICE"));
					}
				}
			}
		}
	}

	/**
	 * When connectivity returns and a login web view exists, hides the no-network view and shows
	 * the web view again.
	 */
	public class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (loginWebView != null && sdpUtil.checkNetworkConnection()) {
				sdpUtil.setEmptyView(R.string.sdp_no_network_available_message, R.drawable.ic_no_network, noNetworkView);
				noNetworkView.setVisibility(View.GONE);
				loginWebView.setVisibility(View.VISIBLE);
				loginWebView.clearView();
			}
		}
	}

	/**
	 * Registration failures are only logged; the main screen opens either way.
	 */
	private class RegisterNotificationTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				registerNotification();
			} catch (ResponseFailureException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			startRequestActivity();
		}
	}

	private class GetPortalsTask extends AsyncTask<Void, Void, ArrayList<Properties>> {
		private String responseFailure;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBarLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<Properties> doInBackground(Void... aVoid) {
			ArrayList<Properties> portalList = null;
			try {
				portalList = sdpUtil.getAllPortals();
			} catch (ResponseFailureException e) {
				// Status 302 maps to the no-account message; any other failure keeps the exception
				// message.
				if (e.getStatusCode() == 302) {
					responseFailure = getString(R.string.sdp_no_account);
				} else {
					responseFailure = e.getMessage();
				}
			}
			return portalList;
		}

		@Override
		protected void onPostExecute(ArrayList<Properties> portalList) {
			super.onPostExecute(portalList);
			progressBarLoading.setVisibility(View.GONE);
			// The list is used only when non-null and no failure was recorded; with a default
			// portal the portal is marked clicked and LoginTask continues, otherwise the portal
			// picker opens. A null list with no exception still reaches the error dialog.
			if (portalList != null && responseFailure == null) {
				if (portalList != null) {
					if (AppDelegate.appDelegate.getDefaultPortalName() != null) {
						AppDelegate.appDelegate.setIsPortalClicked(true);
						new LoginTask().execute();
					}else{
						startPortalsActivity();
					}
				}
			} else {
				sdpUtil.showErrorDialog(getString(R.string.sdp_common_error), responseFailure, Login.this);
			}
		}
	}

	private class LoginTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBarLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... aVoid) {
			String finalStatus = null;
			try {
				finalStatus = getFinalStatus();
			} catch (ResponseFailureException e) {
				if (e.getStatusCode() == 302) {
					finalStatus = getString(R.string.sdp_no_account);
				} else {
					finalStatus = e.getMessage();
				}
			}
			// Any non-success status signs the OAuth token out, so the next attempt starts fresh
			// at the account chooser; success stores the current user.
			if (!finalStatus.equalsIgnoreCase("success")) {
				sdpUtil.logoutOauthToken(Login.this);
			} else {
				sdpUtil.setUserData(IAMOAuth2SDK.getInstance(appDelegate).getCurrentUser());
			}
			return finalStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			progressBarLoading.setVisibility(View.GONE);
			super.onPostExecute(result);
			processResult(result);
		}
	}

	private class SamlTask extends AsyncTask<Void, Void, JSONObject> {
		private String responseFailure;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setServerDetails();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Cleared on each run so a message from an earlier attempt cannot leak into this one.
			responseFailure = null;
			JSONObject response = null;
			try {
				response = sdpUtil.getSamlProps(protocol, server, port);
			} catch (ResponseFailureException e) {
				responseFailure = e.getMessage();
			}
			return response;
		}

		@Override
		protected void onPostExecute(JSONObject response) {
			super.onPostExecute(response);
			progressBarLoading.setVisibility(View.GONE);
			settingProgress.setVisibility(View.INVISIBLE);
			settingsSave.setVisibility(View.VISIBLE);
			if (response == null) {
				if (responseFailure != null) {
					// A failure mentioning "SSL" shows a dialog naming the server; OK switches the
					// checkbox to http, so the next save tries plain http on port 80.
					if (responseFailure.contains("SSL")) {
						AlertDialog.Builder alertDialogBuilder = sdpUtil.getAlertDialog(R.string.sdp_ssl_error_title, String.format(getString(R.string.sdp_ssl_error), server), Login.this);
						alertDialogBuilder.setPositiveButton(R.string.sdp_common_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								toggleHttp();
							}
						});
						sdpUtil.showDialog(alertDialogBuilder, Login.this);
					} else {
						sdpUtil.showErrorDialog(responseFailure, Login.this);
					}
				} else {
					sdpUtil.showErrorDialog(getString(R.string.sdp_server_connect_error_message), Login.this);
				}
			} else {
				try {
					// Persists the server triple and the account settings from the response, where
					// missing keys become false or empty through the opt calls, then switches the
					// UI to its login state and opens the account chooser.
					sdpUtil.setServer(server, protocol, port);
					boolean saml = response.optBoolean("saml");
					String accountsUrl = response.optString("accounts_server");
					String serviceName = response.optString("service_name");
					String authTokenUrl = response.optString("authtoken_url");
					sdpUtil.setAccountServer(accountsUrl, serviceName, saml, authTokenUrl);
					sdpUtil.setIsGAppsLogin(false);
					configurationView.setVisibility(View.GONE);
					configToLoginView.setVisibility(View.GONE);
					loginToConfigView.setVisibility(View.VISIBLE);
					processLoginWithOauth();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
