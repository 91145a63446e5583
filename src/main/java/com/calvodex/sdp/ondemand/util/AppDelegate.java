/*
 * Sets up the application process and holds its settings. In onCreate it hides the overflow menu
 * on devices with a hardware menu key, publishes itself through the static appDelegate,
 * initializes the OAuth sign-in SDK and the Zia SDK, loads all saved settings, then configures the
 * shared ImageLoader. Most state lives in package-private fields that mirror keys in an encrypted
 * SharedPreferences file: each setter updates its field and writes the same key, and
 * loadPreference reads them back on the next start. prefs and readWriteSecurePreferences are
 * assigned only in loadPreference, so any getter or setter that uses them fails if called before
 * it.
 */
package com.calvodex.sdp.ondemand.util;

import android.app.Application;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.ViewConfiguration;

import com.calvodex.sdp.ondemand.R;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zoho.accounts.zohoaccounts.IAMConfig;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.utils.encryption.ReadWriteSecurePreferences;
import com.zoho.zia_sdk.Zia;
import com.zoho.zia_sdk.handlers.ZiaHandler;
import com.zoho.zia_sdk.networking.ZiaResponse;
import com.zoho.zia_sdk.networking.authentication.Credential;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * Other classes reach one shared instance through the static appDelegate field rather than by
 * casting a Context.
 */
public class AppDelegate extends Application {

    /**
     * Every field here except notificationCount stays null until loadPreference fills it.
     * notificationCount starts at "0" so that setNotificationCount can parse an old value even
     * before anything is loaded.
     */
    String server, serverProtocol, authToken, serverPort, currentFilter, currentFilterId, permissions, selectionString,
            tasksFilterSelectionString, insId, serviceName, regId, currentPortalName,currentPortalDisplayName,
            notificationCount = "0", defaultPortalName, defaultPortalDisplayName, currentPortalId,
            notificationMessage, notificationPortalId, loginEmailId, accountServer, samlUrl, accountServerUrl,cId;

    boolean isLollipopPermissionShown, fcmRegistered;

    /**
     * Name of the private SharedPreferences file. Both loadPreference and loadAuthType open it, so
     * they read the same store.
     */
    public static final String PREF_FILE = "sdpondemand_preference";
    boolean notesHintShown, drawerHintShown, themeHintShown, worklogHintShown, backOnline;

    /**
     * Read from the "roleCode" key in loadPreference. No method in this class writes that key.
     */
    String roleCode = null;

    /**
     * initIAM declares a local variable with the same name, taken from R.string.redir_url, which
     * hides this field inside that method.
     */
    String redirectUrl = "exampleapp://";

    int serviceId = 10010101;

    int randomServiceId = 100;

    /**
     * Assigned in onCreate before the SDKs are initialized, because the Zia handler callbacks and
     * initIAM read the instance through this field.
     */
    public static AppDelegate appDelegate;

    String scope;



    /**
     * Handle to PREF_FILE. Every secure read, write and remove passes it to
     * readWriteSecurePreferences.
     */
    SharedPreferences prefs;

    /**
     * Built in loadPreference as app name, version, Android release and device details. For
     * example it gives "App/2.1 (Android 9; Maker/ModelX/28/2.1)".
     */
    String headerInfo;

    /**
     * Each flag is loaded from a key of similar name, but phone is stored under "isPhone" and
     * newUser and phone default to true when their keys are missing.
     */
    boolean isDefaultPortalChanged, isPortalClicked, newUser, isGAppsLogin, showTapToLoadMore, phone, isSaml;

    /**
     * Shared instance taken from ReadWriteSecurePreferences.INSTANCE. It encrypts values on the
     * way into prefs and decrypts them on the way out.
     */
    ReadWriteSecurePreferences readWriteSecurePreferences;

    NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched first, so it is set even if a later step in onCreate throws.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Remove three dots from top right, if device has hardware menu
        try {
            // Forces the AsyncTask class to load at this point, on the thread running onCreate. If
            // it is missing, the error is only printed and startup goes on.
            Class.forName("android.os.AsyncTask");

            ViewConfiguration config = ViewConfiguration.get(this);
            // getDeclaredField throws NoSuchFieldException when the private field does not exist,
            // rather than returning null. The generic catch below handles that case.
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                // Forcing the cached flag to false makes this ViewConfiguration report no
                // permanent menu key to every later caller in the process.
                menuKeyField.setBoolean(config, false);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Must run before IAMOAuth2SDK and Zia.init, whose callbacks use AppDelegate.appDelegate.
        appDelegate = this;
        // Both system properties are set before Zia.init, so they are already in place when that
        // call runs.
        System.setProperty("ziasdk_domainprefix","zia");
        System.setProperty("ziasdk_basedomain","zoho.com");
        // Seven fixed service scopes plus whatever Zia.getOauthScopes returns, joined with commas.
        // initIAM builds the same default string and changes the prefix only for account servers
        // that contain "csez".
        String scopes = "SDPOnDemand.requests.ALL,SDPOnDemand.assets.ALL,SDPOnDemand.setup.ALL,SDPOnDemand.changes.ALL,"
                + "SDPOnDemand.users.ALL,SDPOnDemand.solutions.ALL,SDPOnDemand.general.ALL," + Zia.getOauthScopes();
        // First setup with scopes only. initIAM calls init again later with the client id, account
        // server and redirect URL.
        IAMOAuth2SDK.getInstance(this).init(scopes);
        // Sets the flag on the shared builder. initIAM sets it again for every branch except the
        // "csez" one.
        IAMConfig.Builder.getBuilder().skipSendingScopes(true);
        Zia.init(this, "servicedeskpluscloud", new ZiaHandler() {
            @Override
            public Credential.Type getCredentialType() {
                // Reports OAUTH2 only while the OAuth SDK has a signed-in user, and NONE
                // otherwise.
                if (IAMOAuth2SDK.getInstance(AppDelegate.appDelegate).isUserSignedIn()) {
                    return Credential.Type.OAUTH2;
                }
                return Credential.Type.NONE;
            }

            @Override
            public boolean isUserSignedIn() {
                return false;
            }

            @Override
            public String getOAUTHToken() {
                // Returns "Zoho-oauthtoken " followed by the token only when a user is signed in
                // and the token status is IAMErrorCodes.OK. In every other case it returns null.
                if (IAMOAuth2SDK.getInstance(AppDelegate.appDelegate).isUserSignedIn()) {
                    IAMToken iamToken = IAMOAuth2SDK.getInstance(AppDelegate.appDelegate).getToken();
                    if (iamToken.getStatus() == IAMErrorCodes.OK) {
                        return "Zoho-oauthtoken "+ iamToken.getToken();
                    }
                }
                return null;
            }

            @Override
            public RecyclerView.Adapter getCustomUIAdapter() {
                return null;
            }

            @Override
            public void onCallStartedFromChat() {

            }

            @Override
            public void onCallEnded() {

            }

            @Override
            public void onChatEnded() {

            }

            @Override
            public void handleResponse(String url, Hashtable data) {

            }

            @Override
            public void didZiaInitialized(ZiaResponse.status status) {

            }
        });
        // Runs after the SDK setup. Until it returns, prefs and readWriteSecurePreferences are
        // null.
        loadPreference();
        setImageCachingProperties();
    }

    /**
     * Picks the client id and scope list by testing the account server for substrings, then calls
     * init on the OAuth SDK again. "local" is tested first, so a server containing both "local"
     * and "csez" takes the first branch. accountServer must be non-null here, because contains
     * would throw on null. loadDefServerDetails gives it a resource default when no value is
     * stored.
     */
    public void initIAM() {
        String scopes = "SDPOnDemand.requests.ALL,SDPOnDemand.assets.ALL,SDPOnDemand.setup.ALL,SDPOnDemand.changes.ALL,"
                + "SDPOnDemand.users.ALL,SDPOnDemand.solutions.ALL,SDPOnDemand.general.ALL,"
                + Zia.getOauthScopes();
        String iamServiceName = AppDelegate.appDelegate.getServiceName();
        String redirectUrl = getString(R.string.redir_url);

        /**
         * consumer information
         */
        String cid = "";
        String serverURL = AppDelegate.appDelegate.getAccountServer();
        if (serverURL.contains("local")) {
            cid = "YOUR_LOCAL_CLIENT_ID";
            IAMConfig.Builder.getBuilder().skipSendingScopes(true);
        } else if (serverURL.contains("csez")) {
            // For "csez" servers the scope prefix is the stored service name. For example,
            // serviceName "Svc" gives "Svc.requests.ALL,Svc.assets.ALL,…" followed by the Zia
            // scopes.
            scopes = iamServiceName + ".requests.ALL," + iamServiceName + ".assets.ALL," + iamServiceName + ".setup.ALL,"
                    + iamServiceName + ".changes.ALL," + iamServiceName + ".users.ALL," + iamServiceName + ".solutions.ALL,"
                    + iamServiceName + ".general.ALL," + Zia.getOauthScopes();
            cid = "YOUR_STAGING_CLIENT_ID";
        } else {
            cid = "YOUR_CLIENT_ID";
            IAMConfig.Builder.getBuilder().skipSendingScopes(true);
        }

        IAMOAuth2SDK.getInstance(AppDelegate.appDelegate).init(cid, serverURL, redirectUrl, scopes, false);
        // The three values are written only when all three stored fields are already non-null. The
        // account server field is saved under the "accountServerUrl" key. Right after
        // clearPreferences, which nulls all three, nothing is written.
        if (getAccountServerUrl() != null && getScopes() != null && getCId() != null) {
            setCID(cid);
            setAccountServerUrl(this.accountServer);
            setScopes(scopes);
        }
    }

    /**
     * The whole body runs in one try block. An exception partway through prints a stack trace and
     * leaves every later field at its initial value, for example appTheme 0 and notificationCount
     * "0".
     */
    private void loadPreference() {
        try {
            // Get a reference to the singleton instance of ReadWriteSecurePreferences
            readWriteSecurePreferences = ReadWriteSecurePreferences.INSTANCE;

            // Open the encrypted preferences
            readWriteSecurePreferences.openEncryption("Encryption_pw");

            // Opened after openEncryption, so every getString and getBoolean that follows reads
            // through the opened encryption.
            prefs = getSharedPreferences(PREF_FILE, MODE_PRIVATE);

            authToken = readWriteSecurePreferences.getString(prefs, "authToken", null);
            currentFilter = readWriteSecurePreferences.getString(prefs, "currentFilter", null);
            currentFilterId = readWriteSecurePreferences.getString(prefs, "currentFilterId", null);
            permissions = readWriteSecurePreferences.getString(prefs, "permissions", null);
            // Defaults to an empty string rather than null, unlike most string keys here.
            loginEmailId = readWriteSecurePreferences.getString(prefs, "loginEmailId", "");
            roleCode = readWriteSecurePreferences.getString(prefs, "roleCode", null);
            selectionString = readWriteSecurePreferences.getString(prefs, "selectionString", null);
            tasksFilterSelectionString = readWriteSecurePreferences.getString(prefs, "tasksFilterSelectionString", null);
            regId = readWriteSecurePreferences.getString(prefs, "regId", null);
            insId = readWriteSecurePreferences.getString(prefs, "insId", null);
            fcmRegistered = readWriteSecurePreferences.getBoolean(prefs, "fcmRegistered", false);
            isLollipopPermissionShown = readWriteSecurePreferences.getBoolean(prefs, "isLollipopPermissionShown", false);
            drawerHintShown = readWriteSecurePreferences.getBoolean(prefs, "drawerHintShown", false);
            themeHintShown = readWriteSecurePreferences.getBoolean(prefs, "themeHintShown", false);
            notesHintShown = readWriteSecurePreferences.getBoolean(prefs, "notesHintShown", false);
            worklogHintShown = readWriteSecurePreferences.getBoolean(prefs, "worklogHintShown", false);
            newUser = readWriteSecurePreferences.getBoolean(prefs, "newUser", true);
            phone = readWriteSecurePreferences.getBoolean(prefs, "isPhone", true);
            showTapToLoadMore = readWriteSecurePreferences.getBoolean(prefs, "showTapToLoadMore", false);
            // When no theme has been saved, falls back to the R.style.AppTheme resource id.
            appTheme = readWriteSecurePreferences.getInt(prefs, "appThemeColor", R.style.AppTheme);
            // Needs prefs and readWriteSecurePreferences, so it can only run after both are set
            // above.
            loadDefServerDetails();

            isGAppsLogin = readWriteSecurePreferences.getBoolean(prefs, "isGAppsLogin", false);

            // Joins manufacturer, model, SDK level and version name with slashes. headerInfo then
            // puts this inside parentheses after the Android release string.
            String mDeviceInfo = Build.MANUFACTURER + "/" + Build.MODEL + "/"
                    + Build.VERSION.SDK_INT + "/" + getVersionName();
            headerInfo = getString(R.string.app_name) + "/" + getVersionName()
                    + " (Android " + Build.VERSION.RELEASE + "; " + mDeviceInfo
                    + ")";
            // Writes false on every start, so any stored true for this key is overwritten at each
            // launch.
            enableMultipleNotifications(false);
            notificationCount = readWriteSecurePreferences.getString(prefs, "notificationCount", "0");
            defaultPortalName = readWriteSecurePreferences.getString(prefs, "defaultPortalName", null);
            defaultPortalDisplayName = readWriteSecurePreferences.getString(prefs, "defaultPortalDisplayName", null);
            currentPortalName = readWriteSecurePreferences.getString(prefs, "currentPortalName", null);
            currentPortalDisplayName = readWriteSecurePreferences.getString(prefs, "currentPortalDisplayName", null);
            isDefaultPortalChanged = readWriteSecurePreferences.getBoolean(prefs, "isDefaultPortalChanged", false);
            isPortalClicked = readWriteSecurePreferences.getBoolean(prefs, "isPortalClicked", false);
            currentPortalId = readWriteSecurePreferences.getString(prefs, "currentPortalId", null);
            notificationPortalId = readWriteSecurePreferences.getString(prefs, "notificationPortalId", null);
            notificationMessage = readWriteSecurePreferences.getString(prefs, "notificationMessage", null);
            scope = readWriteSecurePreferences.getString(prefs, "scope", null);
            cId = readWriteSecurePreferences.getString(prefs, "clientID", null);
            accountServerUrl = readWriteSecurePreferences.getString(prefs, "accountServerUrl", null);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the server details, falling back to the defaults from app resources
     */
    private void loadDefServerDetails() {
        // Each resource default is used only when its key is missing from storage. A value saved
        // earlier by setServerDetails or setAccServerDetails takes priority.
        String defaultProtocol, defaultServer, defaultPort, defaultAccServer, defaultSerName;

        defaultProtocol = getString(R.string.url_default_protocol);
        defaultServer = getString(R.string.url_default_server);
        defaultPort = getString(R.string.url_default_port);
        defaultAccServer = getString(R.string.url_default_acc_server);
        defaultSerName = getString(R.string.url_default_service_name);
        serverProtocol = readWriteSecurePreferences.getString(prefs, "serverProtocol", defaultProtocol);
        server = readWriteSecurePreferences.getString(prefs, "server", defaultServer);
        serverPort = readWriteSecurePreferences.getString(prefs, "serverPort", defaultPort);
        accountServer = readWriteSecurePreferences.getString(prefs, "accountServer", defaultAccServer);
        serviceName = readWriteSecurePreferences.getString(prefs, "serviceName", defaultSerName);
        // The SAML flag and URL have no resource defaults: false and null are used when they are
        // unset.
        isSaml = readWriteSecurePreferences.getBoolean(prefs, "isSaml", false);
        samlUrl = readWriteSecurePreferences.getString(prefs, "samlUrl", null);
    }

    /**
     * Load authentication type(native or gapps)
     */
    public void loadAuthType() {
        // Reopens the same PREF_FILE into a local variable and refreshes only isGAppsLogin, for
        // example after another component wrote that key directly.
        SharedPreferences prefs = getSharedPreferences(PREF_FILE, MODE_PRIVATE);
        isGAppsLogin = readWriteSecurePreferences.getBoolean(prefs, "isGAppsLogin", false);
    }

    // apptheme
    int appTheme = 0;

    /**
     * 0 until loadPreference runs. After that it is the stored id or R.style.AppTheme.
     */
    public int getAppTheme() {
        return appTheme;
    }

    /**
     * Applies the theme to the application context right away and stores the resource id under
     * "appThemeColor".
     */
    public void setAppTheme(int appTheme) {
        this.appTheme = appTheme;
        setTheme(appTheme);
        readWriteSecurePreferences.putInt(prefs, "appThemeColor", appTheme);
    }

    public String getCurrentAppVersion() {
        // Not cached in a field. Each call reads storage and returns null if no version was ever
        // saved.
        return readWriteSecurePreferences.getString(prefs, "currentAppVersion", null);
    }

    public void setCurrentAppVersion(String currentAppVersion) {
        readWriteSecurePreferences.putString(prefs, "currentAppVersion", currentAppVersion);
    }

    public void setIsGAppsLogin(boolean isGAppsLogin) {
        // Stored under the same key that loadAuthType and loadPreference read. clearPreferences
        // resets it to false.
        this.isGAppsLogin = isGAppsLogin;
        readWriteSecurePreferences.putBoolean(prefs, "isGAppsLogin", isGAppsLogin);
    }

    public void setAccServer(String accServer) {
        // Changes only the account server. initIAM reads it to choose the client id and scope
        // branch.
        this.accountServer = accServer;
        readWriteSecurePreferences.putString(prefs, "accountServer", accServer);
    }

    public String getAccountServer() {
        return accountServer;
    }

    /**
     * domain details
     */
    public String getScopes() {
        // Null until loaded or set. clearPreferences nulls it and removes the "scope" key.
        return scope;
    }

    public void setScopes(String scope) {
        this.scope = scope;
        readWriteSecurePreferences.putString(prefs, "scope", this.scope);
    }

    public String getAccountServerUrl() {
        return accountServerUrl;
    }

    /**
     * Sets the account server URL
     */
    public void setAccountServerUrl(String accountServerUrl) {
        // The key "accountServerUrl" is separate from "accountServer", and each is read back into
        // its own field.
        this.accountServerUrl = accountServerUrl;
        readWriteSecurePreferences.putString(prefs, "accountServerUrl", this.accountServerUrl);
    }

    public void setCID(String cId) {
        // Saved under the "clientID" key, which loadPreference and clearPreferences also use.
        this.cId = cId;
        readWriteSecurePreferences.putString(prefs, "clientID", this.cId);
    }

    public String getCId() {
        return cId;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Sets the Account Server, Service name and IsSaml of the user
     *
     * @param accServer    The account server of the user
     * @param sName        The servicename of the user
     * @param isSaml       Whether the domain has SAML domain or not
     * @param samlUrl      The SAML URL of the domain
     */
    public void setAccServerDetails(String accServer, String sName, boolean isSaml, String samlUrl) {
        // Updates four fields and four keys. clearPreferences keeps them, so the account server
        // chosen for a domain survives a logout.
        this.accountServer = accServer;
        this.serviceName = sName;
        this.isSaml = isSaml;
        this.samlUrl = samlUrl;
        readWriteSecurePreferences.putBoolean(prefs, "isSaml", isSaml);
        readWriteSecurePreferences.putString(prefs, "accountServer", accServer);
        readWriteSecurePreferences.putString(prefs, "serviceName", sName);
        readWriteSecurePreferences.putString(prefs, "samlUrl", samlUrl);
    }

    /**
     * Show tap to load more
     */
    public void setShowTapToLoadMore(boolean status) {
        // loadPreference defaults this to false when the key is missing, which is also the state
        // after clearPreferences removes it.
        this.showTapToLoadMore = status;
        readWriteSecurePreferences.putBoolean(prefs, "showTapToLoadMore", showTapToLoadMore);
    }

    /**
     * set device type
     */
    public void setIsPhone(boolean isPhone) {
        // Field phone maps to the key "isPhone". Its default is true.
        this.phone = isPhone;
        readWriteSecurePreferences.putBoolean(prefs, "isPhone", isPhone);
    }

    public void setIsSamlLogin(boolean isSaml, String samlUrl) {
        // Same two keys as setAccServerDetails, without touching the account server or service
        // name.
        this.isSaml = isSaml;
        this.samlUrl = samlUrl;
        readWriteSecurePreferences.putBoolean(prefs, "isSaml", isSaml);
        readWriteSecurePreferences.putString(prefs, "samlUrl", samlUrl);
    }

    public boolean getIsSamlLogin() {
        return isSaml;
    }

    /**
     * sName is the host name joined into getServerUrl. It is not the service name used by initIAM.
     */
    public void setServerDetails(String sName, String protocol, String port) {
        server = sName;
        serverProtocol = protocol;
        serverPort = port;
        readWriteSecurePreferences.putString(prefs, "server", server);
        readWriteSecurePreferences.putString(prefs, "serverProtocol", serverProtocol);
        readWriteSecurePreferences.putString(prefs, "serverPort", serverPort);
    }

    public void setLoginEmailId(String loginEmailId) {
        this.loginEmailId = loginEmailId;
        readWriteSecurePreferences.putString(prefs, "loginEmailId", loginEmailId);
    }

    public void setPermissionDetails(String permissions) {
        this.permissions = permissions;
        readWriteSecurePreferences.putString(prefs, "permissions", permissions);
    }

    public String getServerUrl() {
        return serverProtocol + "://" + server + ":" + serverPort;
    }

    public void setAuthoken(String authtoken) {
        // Also records the save time in milliseconds under "saveTime". clearPreferences removes
        // both keys together.
        this.authToken = authtoken;
        readWriteSecurePreferences.putString(prefs, "authToken", authtoken);
        readWriteSecurePreferences.putLong(prefs, "saveTime", System.currentTimeMillis());
    }

    public void setSearchfilters(String selectionString) {
        this.selectionString = selectionString;
        readWriteSecurePreferences.putString(prefs, "selectionString", selectionString);
    }

    /**
     * Ends the session. It nulls the session fields and removes their keys. It keeps server and
     * SAML details, hint flags, the theme, regId, insId, the FCM flags, loginEmailId, roleCode,
     * the device type and the notification toggles.
     */
    public void clearPreferences() {
        authToken = null;
        currentFilter = null;
        currentFilterId = null;
        permissions = null;
        selectionString = null;
        tasksFilterSelectionString = null;
        notificationCount = "0";
        defaultPortalName = null;
        defaultPortalDisplayName = null;
        currentPortalName = null;
        currentPortalDisplayName = null;
        notificationPortalId = null;
        currentPortalId = null;
        scope = null;
        accountServerUrl = null;
        cId = null;
        notificationMessage = null;
        isDefaultPortalChanged = false;
        isPortalClicked = false;
        isGAppsLogin = false;
        readWriteSecurePreferences.remove(prefs, "authToken");
        readWriteSecurePreferences.remove(prefs, "saveTime");
        readWriteSecurePreferences.remove(prefs, "permissions");
        readWriteSecurePreferences.remove(prefs, "currentFilter");
        readWriteSecurePreferences.remove(prefs, "currentFilterId");
        // showTapToLoadMore and newUser are removed from storage but keep their in-memory values
        // until the next load, when they get their defaults (false, true).
        readWriteSecurePreferences.remove(prefs, "isGAppsLogin");
        readWriteSecurePreferences.remove(prefs, "selectionString");
        readWriteSecurePreferences.remove(prefs, "tasksFilterSelectionString");
        readWriteSecurePreferences.remove(prefs, "notificationCount");
        readWriteSecurePreferences.remove(prefs, "showTapToLoadMore");
        readWriteSecurePreferences.remove(prefs, "newUser");

        readWriteSecurePreferences.remove(prefs, "defaultPortalName");
        readWriteSecurePreferences.remove(prefs, "defaultPortalDisplayName");
        readWriteSecurePreferences.remove(prefs, "currentPortalName");
        readWriteSecurePreferences.remove(prefs, "currentPortalDisplayName");
        readWriteSecurePreferences.remove(prefs, "isDefaultPortalChanged");
        readWriteSecurePreferences.remove(prefs, "isPortalClicked");
        readWriteSecurePreferences.remove(prefs, "currentPortalId");
        // notificationMessage is removed from storage below and nulled in memory above.
        readWriteSecurePreferences.remove(prefs, "notificationPortalId");
        // The portal list has no field, so removing the key is its whole reset.
        // getPortalsListFromPreference then returns null.
        readWriteSecurePreferences.remove(prefs, "portalsList");
        readWriteSecurePreferences.remove(prefs, "notificationMessage");
        readWriteSecurePreferences.remove(prefs, "accountServerUrl");
        readWriteSecurePreferences.remove(prefs, "clientID");
        readWriteSecurePreferences.remove(prefs, "scope");
    }

    private long lastNotifyTime = 0;


    public void saveFilter(String taskFilter, String filterId) {
        // Both filter fields change together. clearCurrentFilter and clearPreferences also remove
        // both keys as a pair.
        currentFilter = taskFilter;
        currentFilterId = filterId;
        readWriteSecurePreferences.putString(prefs, "currentFilter", taskFilter);
        readWriteSecurePreferences.putString(prefs, "currentFilterId", filterId);
    }

    public void setDrawerHintStatus(boolean status) {
        this.drawerHintShown = status;
        readWriteSecurePreferences.putBoolean(prefs, "drawerHintShown", status);
    }

    public void setThemeHintStatus(boolean status) {
        this.themeHintShown = status;
        readWriteSecurePreferences.putBoolean(prefs, "themeHintShown", status);
    }

    public void setNotesHintStatus(boolean status) {
        this.notesHintShown = status;
        readWriteSecurePreferences.putBoolean(prefs, "notesHintShown", status);
    }

    public void setIsNewUser(boolean isNewUser) {
        // Defaults to true when the key is missing. clearPreferences removes the key, so the next
        // load treats the user as new.
        this.newUser = isNewUser;
        readWriteSecurePreferences.putBoolean(prefs, "newUser", isNewUser);
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setWorklogHintStatus(boolean status) {
        this.worklogHintShown = status;
        readWriteSecurePreferences.putBoolean(prefs, "worklogHintShown", status);
    }

    /**
     * Returns the versionName of this package. If the package lookup fails it falls back to "1.0".
     * Used both in headerInfo and in the device info string.
     */
    public String getVersionName() {
        String version;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "1.0";
            e.printStackTrace();
        }
        return version;
    }

    public String getNotificationCount() {
        return notificationCount;
    }

    /**
     * backOnline becomes true only when the new count is at least two above the old one. For
     * example, "3" to "5" gives true and "3" to "4" gives false. If either value is not an
     * integer, the stack trace is printed and backOnline keeps its previous value, but the new
     * string is still stored.
     */
    public void setNotificationCount(String count) {
        try {
            int newCount = Integer.parseInt(count);
            int oldCount = Integer.parseInt(notificationCount);
            if (newCount > oldCount && (newCount - oldCount) > 1)
                backOnline = true;
            else
                backOnline = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        notificationCount = count;
        readWriteSecurePreferences.putString(prefs, "notificationCount", notificationCount);
    }

    /**
     * Reflects only the last setNotificationCount call. It is not saved, so it is false after a
     * restart.
     */
    public boolean backOnline() {
        return backOnline;
    }


    public boolean isDrawerHintShown() {
        return drawerHintShown;
    }

    public boolean isThemeHintShown() {
        return themeHintShown;
    }

    public boolean isNotesHintShown() {
        return notesHintShown;
    }

    public boolean isWorklogHintShown() {
        return worklogHintShown;
    }

    /**
     * This flag is persisted and read back in loadPreference.
     */
    public void setIsLollipopPermissionShown(boolean isLollipopPermissionShown) {
        // Saved under the same key name, which loadPreference reads back with a default of false.
        this.isLollipopPermissionShown = isLollipopPermissionShown;
        readWriteSecurePreferences.putBoolean(prefs, "isLollipopPermissionShown", isLollipopPermissionShown);
    }

    public boolean isLollipopPermissionShown() {
        return isLollipopPermissionShown;
    }

    public String getInsId() {
        return insId;
    }

    public void setInsId(String insId) {
        this.insId = insId;
        // regId and insId are kept through clearPreferences, so they outlive a logout.
        readWriteSecurePreferences.putString(prefs, "insId", this.insId);
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
        readWriteSecurePreferences.putString(prefs, "regId", this.regId);
    }

    public boolean isFCMRegistered() {
        return fcmRegistered;
    }

    public void setFCMRegistered(boolean fcmRegistered) {
        this.fcmRegistered = fcmRegistered;
        // Defaults to false on load. clearPreferences does not touch it.
        readWriteSecurePreferences.putBoolean(prefs, "fcmRegistered", fcmRegistered);
    }

    /**
     * Configures the process-wide ImageLoader once. Images are cached on disk and decoded as
     * RGB_565, two bytes per pixel, with integer sample scaling. Views are reset before each load,
     * so they do not show a stale image while the new one loads.
     */
    private void setImageCachingProperties() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).build();

// Initialize ImageLoader with configuration.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .threadPoolSize(4)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(
                        new LruMemoryCache(1024 * 1024 * 2))
                .memoryCacheSize(1024 * 1024 * 2)
                .memoryCacheSizePercentage(13)
                .denyCacheImageMultipleSizesInMemory()
                .build();

        // Must run before any ImageLoader.displayImage call elsewhere, since it supplies the
        // configuration and the default display options.
        ImageLoader.getInstance().init(config);
    }

    public void setIsDefaultPortalChanged(boolean isDefaultPortalChanged) {
        this.isDefaultPortalChanged = isDefaultPortalChanged;
        // Saved under the same key that loadPreference reads. clearPreferences resets it to false
        // and removes the key.
        readWriteSecurePreferences.putBoolean(prefs, "isDefaultPortalChanged", isDefaultPortalChanged);
    }

    public String getDefaultPortalName() {
        return defaultPortalName;
    }

    public void setDefaultPortalName(String defaultPortalName) {
        this.defaultPortalName = defaultPortalName;
        // The default-portal and current-portal names and display names are four separate keys.
        // clearPreferences clears all four.
        readWriteSecurePreferences.putString(prefs, "defaultPortalName", this.defaultPortalName);
    }

    public String getDefaultPortalDisplayName() {
        return defaultPortalDisplayName;
    }

    public void setDefaultPortalDisplayName(String defaultPortalDisplayName) {
        this.defaultPortalDisplayName = defaultPortalDisplayName;
        readWriteSecurePreferences.putString(prefs, "defaultPortalDisplayName", this.defaultPortalDisplayName);
    }

    public String getCurrentPortalName() {
        return currentPortalName;
    }

    public void setCurrentPortalName(String currentPortalName) {
        this.currentPortalName = currentPortalName;
        readWriteSecurePreferences.putString(prefs, "currentPortalName", this.currentPortalName);
    }

    public String getCurrentPortalDisplayName() {
        return currentPortalDisplayName;
    }

    public void setCurrentPortalDisplayName(String currentPortalDisplayName) {
        this.currentPortalDisplayName = currentPortalDisplayName;
        readWriteSecurePreferences.putString(prefs, "currentPortalDisplayName", this.currentPortalDisplayName);
    }

    public boolean isDefaultPortalChanged() {
        return isDefaultPortalChanged;
    }

    public void setIsPortalClicked(boolean isPortalClicked) {
        this.isPortalClicked = isPortalClicked;
        readWriteSecurePreferences.putBoolean(prefs, "isPortalClicked", this.isPortalClicked);
    }

    public boolean isPortalClicked() {
        return isPortalClicked;
    }

    public String getCurrentPortalId() {
        return currentPortalId;
    }

    public void setCurrentPortalId(String portalId) {
        this.currentPortalId = portalId;
        // Like the portal names, this is nulled and its key removed in clearPreferences.
        readWriteSecurePreferences.putString(prefs, "currentPortalId", this.currentPortalId);
    }

    public String getNotificationPortalId() {
        return notificationPortalId;
    }

    public void setNotificationPortalId(String notificationPortalId) {
        this.notificationPortalId = notificationPortalId;
        // The notification portal id and message are removed in clearPreferences, but the count is
        // reset to "0" rather than to null.
        readWriteSecurePreferences.putString(prefs, "notificationPortalId", this.notificationPortalId);
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
        readWriteSecurePreferences.putString(prefs, "notificationMessage", notificationMessage);
    }

    public void clearCurrentFilter() {
        // Clears only the filter pair. The search selection strings are left unchanged.
        currentFilter = null;
        currentFilterId = null;
        readWriteSecurePreferences.remove(prefs, "currentFilter");
        readWriteSecurePreferences.remove(prefs, "currentFilterId");
    }

    public void setPortalsListInPreference(ArrayList<String> portalsList) {
        // Copying into a HashSet drops duplicate names and does not keep the list order.
        Set<String> set = new HashSet<>();
        set.addAll(portalsList);
        readWriteSecurePreferences.putStringSet(prefs, "portalsList", set);
    }

    public Set<String> getPortalsListFromPreference() {
        // Returns null when no list has been saved or after clearPreferences.
        return readWriteSecurePreferences.getStringSet(prefs, "portalsList", null);
    }

    public String getLoginEmailId() {
        return loginEmailId;
    }

    public void setTasksSearchFilters(String searchFilters) {
        tasksFilterSelectionString = searchFilters;
        // A separate key from "selectionString" used by setSearchfilters, so task and request
        // searches keep their own selections.
        readWriteSecurePreferences.putString(prefs, "tasksFilterSelectionString", this.tasksFilterSelectionString);
    }

    public void enableMultipleNotifications(boolean enable) {
        // These notification toggles have no backing fields. Each one is written straight to
        // storage, and its getter reads storage on every call.
        readWriteSecurePreferences.putBoolean(prefs, "multiple_notifications_enabled", enable);
    }

    public void enableNotifications(boolean enable) {
        readWriteSecurePreferences.putBoolean(prefs, "notification_enabled", enable);
    }

    public void enableNotificationSound(boolean enable) {
        readWriteSecurePreferences.putBoolean(prefs, "notification_sound", enable);
    }

    public void enableNotificationVibration(boolean enable) {
        readWriteSecurePreferences.putBoolean(prefs, "notification_vibration", enable);
    }


    public boolean getNotificationStatus() {
        // Defaults to false when the key is missing, as the sound and vibration toggles also do.
        return readWriteSecurePreferences.getBoolean(prefs, "notification_enabled", false);
    }

    public boolean getNotificationSoundStatus() {
        return readWriteSecurePreferences.getBoolean(prefs, "notification_sound", false);
    }

    public boolean getNotificationVibrationStatus() {
        return readWriteSecurePreferences.getBoolean(prefs, "notification_vibration", false);
    }
    public boolean isFcmTokenChanged() {
        // Defaults to false. No method in this class clears it except setFcmTokenChanged.
        return readWriteSecurePreferences.getBoolean(prefs, "fcmTokenChanged", false);
    }
    public void setFcmTokenChanged(boolean status) {
        readWriteSecurePreferences.putBoolean(prefs, "fcmTokenChanged", status);
    }
}
