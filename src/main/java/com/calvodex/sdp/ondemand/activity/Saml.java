/*
 * Runs a single-sign-on login inside a WebView. It posts to the URL passed in the "saml_url"
 * extra, and after each page finishes, JavaScript hands the page body back to parseToken through
 * the "SCRIPT_INTERFACE" bridge. parseToken then does one of three things: reads an AUTHTOKEN from
 * the page text, shows the failure CAUSE, or triggers token generation and later checks the result
 * through processAuthLimit and setSamlAuth. Once a token is stored in SDPUtil, GetPortalsTask
 * fetches the portals and either opens the portal list or runs LoginTask for the default portal.
 * Cookies are cleared on create and after each parsed page, and a connectivity receiver,
 * registered only while offline, reloads the start URL when the network returns.
 */
package com.calvodex.sdp.ondemand.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.AppDelegate;
import com.calvodex.sdp.ondemand.util.Permissions;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.view.CustomDialogFragment;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.Properties;

public class Saml extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private String webViewUrl;
    /**
     * Handler from the latest HTTP auth challenge. doSamlLogin answers it with the typed
     * credentials, so it has to be set by onReceivedHttpAuthRequest before the dialog's OK can do
     * anything.
     */
    private HttpAuthHandler tempHandler;
    private CustomDialogFragment userInputWindow;
    private EditText userNameView;
    private EditText passwordView;
    private View noNetworkView;
    private NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
    /**
     * Tracks whether networkChangeReceiver is currently registered, so repeated register and
     * deregister calls do nothing. Unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private boolean receiverRegistered;
    private View popupLayout;

    SDPUtil sdpUtil = SDPUtil.INSTANCE;
    Permissions permissions = Permissions.INSTANCE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it is in place when the window and
        // its views are built.
        sdpUtil.setTheme(Saml.this);
        super.onCreate(savedInstanceState);
        // Cookies are wiped before the first load, so the sign-in page starts without any earlier
        // session.
        removeCookie();
        initScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cookie syncing is paused while the activity is in the background and resumed in
        // onResume.
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onDestroy() {
        // Drops the connectivity receiver if one was registered while offline, so it does not
        // outlive the activity.
        deRegisterReceiver();
        super.onDestroy();
    }

    public void initScreen() {
        setContentView(R.layout.layout_saml);
        sdpUtil.setFetchRequests(true);
        sdpUtil.getActionBar(this, getString(R.string.sdp_saml_login_title));
        webView = (WebView) findViewById(R.id.saml_webview);
        noNetworkView = findViewById(R.id.empty_view);

        sdpUtil.setEmptyView(R.string.sdp_no_network_available_message, R.drawable.ic_no_network, noNetworkView);

        progressBar = (ProgressBar) findViewById(R.id.web_view_loading);
        // The start URL. It is posted here, compared against in onPageStarted, and reloaded by
        // refresh, the receiver and every retry path.
        webViewUrl = getIntent().getStringExtra("saml_url");
        loadWebView(webViewUrl);
        // The name must match the window.SCRIPT_INTERFACE calls built in the javascript: URLs
        // below; each @JavascriptInterface method is reachable under it.
        webView.addJavascriptInterface(this, "SCRIPT_INTERFACE");
    }

    /**
     * Layout click handler that opens Login with "fromSaml" set, so the server settings can be
     * changed from this screen.
     */
    public void openConfiguration(View view) {
        Intent intent = new Intent(this, Login.class);
        intent.putExtra("fromSaml", true);
        startActivity(intent);
    }

    /**
     * Enables JavaScript, posts to the URL with no body and installs a fresh client. It is called
     * again on each retry (token limit hit, empty token), and each call replaces the client and
     * its loadingUrl.
     */
    private void loadWebView(String webViewUrl) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.postUrl(webViewUrl, null);
        webView.setWebViewClient(new WebViewClient() {
            // URL of the page that most recently started loading; its host is shown in the SSL
            // confirmation.
            String loadingUrl;

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadingUrl = url;
                // When offline, it listens for connectivity and hides the spinner. Only when the
                // start URL itself fails is the WebView swapped for the no-network view; other
                // pages just stop here without a spinner.
                if (!sdpUtil.checkNetwork(webView)) {
                    registerReceiver();
                    hideProgressBar();
                    if (url.equals(Saml.this.webViewUrl)) {
                        view.setVisibility(View.GONE);
                        noNetworkView.setVisibility(View.VISIBLE);
                    }

                    return;
                } else {
                    deRegisterReceiver();
                }
                super.onPageStarted(webView, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                // For the token-creation page the WebView is hidden and the spinner kept, so the
                // raw response is never shown; parseToken reads it once the page finishes.
                if (url.equalsIgnoreCase("https://accounts.zoho.com/apiauthtoken/create?SCOPE=SDPOnDemand/sdpodapi")) {
                    hideWebView();
                    showProgressBar();
                }
            }


            // Every finished page passes its body HTML to parseToken, including the error page and
            // about:blank. Which branch runs depends only on the text found there.
            public void onPageFinished(WebView view, final String url) {
                hideProgressBar();
                CookieSyncManager.getInstance().sync();
                CookieManager manager = CookieManager.getInstance();
                String cookie = manager.getCookie(url);

                view.loadUrl("javascript:window.SCRIPT_INTERFACE.parseToken(document.body.innerHTML);");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                try {
                    hideProgressBar();
                    sdpUtil.askSSLSkipConfirmation(handler, Saml.this, new URI(loadingUrl).getHost(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startLoginActivity();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.cancel();
                }
            }

            // Replaces the failed page with a formatted error page containing the failing URL;
            // that page then also reaches parseToken through onPageFinished.
            public void onReceivedError(WebView webView, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                hideProgressBar();
                webView.loadData(String.format(getString(R.string.web_view_error_html), failingUrl), "text/html", "UTF-8");
            }

            // A dialog is not shown on an activity that is finishing. Otherwise the handler is
            // kept so the credentials typed into the popup can be sent back.
            public void onReceivedHttpAuthRequest(WebView view,
                                                  HttpAuthHandler handler, String host, String realm) {
                if (isFinishing()) {
                    return;
                }
                hideProgressBar();
                createPopupView();
                tempHandler = handler;
            }
        });
    }

    @SuppressLint("NewApi")
    private void evaluateJavaScript(String script, WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    /**
     * Called by the WebView's bridge thread, not the UI thread, so view work is posted with
     * runOnUiThread or webView.post. Branches are tested in order: an AUTHTOKEN line wins over a
     * failure result. For example, a body of "AUTHTOKEN=abc" stores AUTHTOKEN -> "abc" and starts
     * fetching portals. Any exception is printed and the page is left as is.
     */
    @JavascriptInterface
    public void parseToken(final String token) {
        try {
            if (token.contains("AUTHTOKEN=")) {
                Properties properties = parseCookie(token);
                sdpUtil.setAuthToken(properties);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new GetPortalsTask().execute();
                    }
                });
            } else if (token.contains("RESULT=FALSE") && token.contains("CAUSE")) {

                // The CAUSE value comes from the same key=value parsing. If parseCookie returned
                // null, this lookup throws and falls to the outer catch.
                AlertDialog.Builder alertDialog = sdpUtil.getAlertDialog(R.string.sdp_common_error, parseCookie(token).getProperty("CAUSE"), Saml.this);
                alertDialog.setPositiveButton(R.string.sdp_common_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    startLoginActivity();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });

                sdpUtil.showDialog(alertDialog, Saml.this);
            } else if (token.contains("Generate Authtoken")) {
                // Calls the page's own generateAuthToken() and hides the page while it works.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:generateAuthToken();");
                        hideWebView();
                        showProgressBar();
                    }
                });

                // After 5000 ms the resulting page body is checked for the token limit. The delay
                // is a fixed wait, not a signal from the page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:window.SCRIPT_INTERFACE.processAuthLimit(document.body.innerHTML);");
                            }
                        });
                    }
                },5000);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void processAuthLimit(String webViewLoad) {
        if(webViewLoad.contains("Authtoken limit for your account exceeded")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Saml.this);
                    builder.setMessage("Authtoken limit for your account exceeded").setPositiveButton(getString(R.string.sdp_common_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            removeCookie();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadWebView(webViewUrl);
                                }
                            });
                        }
                    }).show();
                }
            });

        }else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:window.SCRIPT_INTERFACE.setSamlAuth(document.getElementsByClassName('tokenval')[0].innerHTML);");
                }
            });
        }
    }

    @JavascriptInterface
    public void setSamlAuth(String authToken) {
        if (authToken==null || authToken.equals("")) {
            removeCookie();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadWebView(webViewUrl);
                }
            });
        }else {
            Properties properties = new Properties();
            properties.setProperty("AUTHTOKEN", authToken);
            sdpUtil.setAuthToken(properties);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new GetPortalsTask().execute();
                }
            });
        }
    }

    /**
     * Reads the text as java.util.Properties, one key=value pair per line:
     * "AUTHTOKEN=abc\nRESULT=TRUE" gives two keys. As a side effect, cookies and the WebView cache
     * are cleared whenever parsing succeeds. Returns null if anything throws.
     */
    private Properties parseCookie(String cookie) {
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(cookie.getBytes("UTF-8"));
            Properties properties = new Properties();
            properties.load(stream);
            removeCookie();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.clearCache(true);
                }
            });
            return properties;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posted to the UI thread because it is also called from bridge callbacks.
     */
    private void hideWebView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.GONE);
            }
        });
    }

    private void removeCookie() {
        // createInstance must come before getInstance on older platforms, where getInstance throws
        // if no instance exists yet.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieSyncManager.getInstance().sync();
        CookieManager.getInstance().removeAllCookie();
    }

    public void startRequestActivity() {
        Intent intent = new Intent(this, NavigationDrawerActivity.class);
        startActivity(intent);
    }

    /**
     * When this activity is the task root, no Login screen sits beneath it, so a new one is
     * started. Otherwise finishing alone returns to the Login screen below.
     */
    private void startLoginActivity() {
        if (isTaskRoot()) {
            Intent intent = new Intent(this, Login.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();

    }

    /**
     * Builds the username and password dialog: OK answers the stored auth handler through
     * doSamlLogin, and cancel returns to login. Touches outside the dialog do not close it, so the
     * challenge is always answered one way or the other.
     */
    private void createPopupView() {
        try {
            popupLayout = LayoutInflater.from(this).inflate(R.layout.layout_user_input, null);

            userNameView = (EditText) popupLayout.findViewById(R.id.saml_username);
            passwordView = (EditText) popupLayout.findViewById(R.id.saml_password);
            passwordView.setOnEditorActionListener(editorActionListener);

            userInputWindow = sdpUtil.getDialogFragment(getString(R.string.sdp_saml_login_title), null, this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doSamlLogin();
                }
            }, popupLayout, true, true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startLoginActivity();
                }
            }, true);

            userInputWindow.setCancelOnTouchOutside(false);
            userInputWindow.show(getSupportFragmentManager(), "dialog");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pressing Done or Enter in the password field submits like OK; returning true consumes the
     * event.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
            if (id == EditorInfo.IME_ACTION_DONE ||
                    (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                doSamlLogin();
                return true;
            }
            return false;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the up arrow and the settings icon leave to the login screen.
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.action_icon:
                startLoginActivity();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The generic single-icon menu is reused here as a server settings button.
        getMenuInflater().inflate(R.menu.menu_action_single_icon, menu);
        MenuItem item = menu.findItem(R.id.action_icon);
        item.setIcon(R.drawable.ic_drawer_sel_settings);
        item.setTitle(R.string.sdp_server_settings_title);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Uses the views and handler from the latest createPopupView and onReceivedHttpAuthRequest;
     * the dialog is dismissed before the credentials are sent.
     */
    public void doSamlLogin() {
        dismissWindow();
        tempHandler.proceed(userNameView.getText().toString(), passwordView.getText().toString());
    }

    private void dismissWindow() {
        if (userInputWindow != null) {
            userInputWindow.dismiss();
        }
    }

    /**
     * Retry button: reloads the start URL only when connected and the WebView exists; otherwise it
     * shows a no-connectivity message.
     */
    public void refresh(View view) {
        if (sdpUtil.checkNetworkConnection() && webView != null) {
            webView.loadUrl(webViewUrl);
            webView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.GONE);
        } else {
            sdpUtil.displayMessage(getString(R.string.sdp_no_network_connectivity_message), webView);
        }
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void deRegisterReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(networkChangeReceiver);
            receiverRegistered = false;
        }
    }

    private void registerReceiver() {
        if (!receiverRegistered) {
            registerReceiver(networkChangeReceiver, new IntentFilter(
                    "android.net.conn.CONNECTIVITY_CHANGE"));
            receiverRegistered = true;
        }
    }

    public void startPortalsActivity() {
        startActivity(new Intent(Saml.this, PortalsActivity.class));
    }

    /**
     * Runs with the token already stored. A spinner is shown and the page hidden while the portals
     * are fetched in the background.
     */
    private class GetPortalsTask extends AsyncTask<Void, Void, ArrayList<Properties>> {

        String responseFailure;
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(Saml.this, "", getString(R.string.sdp_wait_message));
            dialog.show();
            hideWebView();
        }

        @Override
        protected ArrayList<Properties> doInBackground(Void... params) {
            try {
                return (sdpUtil.getAllPortals());
            } catch (ResponseFailureException e) {
                // A 302 redirect is reported as having no account; any other failure uses the
                // exception's message.
                if (e.getStatusCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                    responseFailure = getString(R.string.sdp_no_account);
                } else {
                    responseFailure = e.getMessage();
                }
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Properties> portals) {
            super.onPostExecute(portals);
            dialog.dismiss();
            // On failure the error is shown and the sign-in page is reloaded. On success the SAML
            // login and its start URL are recorded, then LoginTask runs when a default portal is
            // set, or the portal list opens.
            if (portals == null || responseFailure != null) {
                sdpUtil.showErrorDialog(getString(R.string.sdp_common_error), responseFailure, Saml.this);
                webView.loadUrl(webViewUrl);
            } else {
                if (portals != null) {
                    sdpUtil.setIsSamlLogin(true, webViewUrl);
                    if (AppDelegate.appDelegate.getDefaultPortalName() != null) {
                        AppDelegate.appDelegate.setIsPortalClicked(true);
                        new LoginTask().execute();
                    } else {
                        startPortalsActivity();
                    }
                }
            }
        }
    }

    /**
     * On any connectivity broadcast while connected, it shows the WebView again and loads
     * about:blank, then the start URL, so the earlier page is replaced.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            if (webView != null && sdpUtil.checkNetworkConnection()) {
                noNetworkView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl("about:blank");
                webView.loadUrl(webViewUrl);
            }
        }
    }

    /**
     * Chains the login checks. If the permission status is "success", custom views are fetched; if
     * that is also "success" and the user is not a requester, notifications are registered (when
     * enabled) and the badge count is set. Any other status logs out the OAuth token. A
     * ResponseFailureException clears the stored token and returns its message as the status.
     */
    private class LoginTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                String status = sdpUtil.getPermissionStatus();
                if (status.equalsIgnoreCase("success")) {
                    status = sdpUtil.fetchCustomViews(false, null);
                }
                if (status.equalsIgnoreCase("success")) {
                    if (!permissions.isRequesterLogin()) {
                        if(AppDelegate.appDelegate.getNotificationStatus()){
                            sdpUtil.registerNotification();
                        }
                        sdpUtil.setNotificationCount(sdpUtil.getGCMBadge());
                    }
                }  else {
                    sdpUtil.logoutOauthToken(Saml.this);
                }
                return status;
            } catch (ResponseFailureException e) {
                sdpUtil.setAuthToken(null);
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            // Success opens the main screen. On failure the empty view replaces the WebView; its
            // text is changed to the login-failed message only while connected, otherwise the
            // no-network message stays.
            if (status.equalsIgnoreCase("success")) {
                startRequestActivity();
            } else {
                sdpUtil.showErrorDialog(getString(R.string.sdp_login_failed), status, Saml.this);
                webView.setVisibility(View.GONE);
                if (sdpUtil.checkNetworkConnection()) {
                    sdpUtil.setEmptyView(R.string.sdp_login_failed, R.drawable.ic_error_view, noNetworkView);
                }
                noNetworkView.setVisibility(View.VISIBLE);

            }
        }
    }
}
