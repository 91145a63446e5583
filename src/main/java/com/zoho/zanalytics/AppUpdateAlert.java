/*
 * Fetches app update information from a server on a background thread and hands the result to the
 * main thread through a Handler. The handler either passes the result to a VersionInfoCallBack or
 * decides whether to show an update dialog. GetAlertInfoThread posts either an AppUpdateAlertData
 * or the caught exception, and posts nothing when the server reports no update. The dialog path
 * shares state with the trigger methods through preferences: the stored app version name, an
 * ignore flag and the last "remind later" date. The impression and each button press send a stats
 * request on a separate SendUpdateAlertStatsThread.
 */
package com.zoho.zanalytics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.zoho.zanalytics.databinding.VersionAlertBinding;

import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * <p>
 * This class has methods and interface for checking latest version of the app from the
 * app version database and inside the method it invokes another method for showing alert
 * dialog if update available.
 * </p>
 *
 */
public class AppUpdateAlert {
    /**
     * <p>
     * This method is used to check the available version in the version database. The result
     * is delivered to the given callback; no dialog is shown.
     * </p>
     *
     * @param versionInfoCallBack - A callback interface will be invoked when version information is retrieved
     */
    public static void checkForUpdates (final VersionInfoCallBack versionInfoCallBack) {
        // The handler is bound to the main looper, so the callback runs on the UI thread even
        // though the request runs on GetAlertInfoThread.
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage (Message msg) {
                // Only these two kinds of message object arrive. When the server reports no
                // update, no message is posted and neither callback method runs.
                if (msg.obj instanceof AppUpdateAlertData)
                    versionInfoCallBack.newUpdateFound((AppUpdateAlertData) msg.obj);
                else if (msg.obj instanceof Exception)
                    versionInfoCallBack.noUpdateFound();
            }
        };
        GetAlertInfoThread getAlertInfoThread = new GetAlertInfoThread(mHandler);
        getAlertInfoThread.start();
    }

    /**
     * <p>
     * This method is used to check the available version in the version database.
     * If a new version available it will shows an alert dialog with update, remind me later and ignore options.
     * </p>
     *
     * @param alertInfoCallBack - A callback interface will be invoked when alert event occured
     */
    public static void checkAndShowVersionAlert (AlertInfoCallBack alertInfoCallBack) {
        checkAndShowVersionAlert(null, alertInfoCallBack);
    }

    /**
     * <p>
     * This method is used to check the available version in the version database. If a new
     * version available it will shows an alert dialog with update, remind me later and ignore
     * options.
     * </p>
     *
     * @param versionAlertUI - An object of AppUpdateAlertUI class for customizing the alert dialog
     * @param alertInfoCallBack - A callback interface will be invoked when alert event occured
     */
    public static void checkAndShowVersionAlert (AppUpdateAlertUI versionAlertUI, AlertInfoCallBack alertInfoCallBack) {
        // This is the same main-looper handler as above, so all preference checks, dialog creation
        // and button wiring happen on the UI thread.
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage (Message msg) {
                if (msg.obj instanceof AppUpdateAlertData) {
                    final AppUpdateAlertData data = (AppUpdateAlertData) msg.obj;
                    // When the stored version name differs from the running app's, the ignore flag
                    // and reminder date are reset so a new app version gets a fresh chance to see
                    // the dialog. This branch then goes straight on to show it, skipping the
                    // reminder check.
                    if (!PrefWrapper.getStringPrefrences(Singleton.engine.getContext(), "appupdate_version", "JProxyHandsetId").equalsIgnoreCase(Utils.getAppVersionName())) {
                        PrefWrapper.setStringPrefrences(Singleton.engine.getContext(), "appupdate_version", Utils.getAppVersionName(), "JProxyHandsetId");
                        PrefWrapper.setData(false, "is_appupdate_cancelled");
                        PrefWrapper.setStringPrefrences(Singleton.engine.getContext(), "appupdate_popup_last_show_date", "", "JProxyHandsetId");
                    } else if (PrefWrapper.getBooleanPrefrences(Singleton.engine.getContext(), "is_appupdate_cancelled", "JProxyHandsetId")) {
                        // A user who chose Ignore is not shown the dialog again until the app's
                        // version name changes and the branch above clears the flag.
                        if (alertInfoCallBack != null)
                            alertInfoCallBack.status(AppUpdateAlertEvents.CRITERIA_FOR_IMPRESSION_FAILED_EVENT, data);
                        return;
                    } else {
                        // This holds the dd/MM/yyyy date written by sendLaterTrigger. It is an
                        // empty string after an update, after an ignore or after a version change.
                        String appUpdatePopupLastShownString = PrefWrapper.getStringPrefrences(Singleton.engine.getContext(), "appupdate_popup_last_show_date", "JProxyHandsetId");

                        try {
                            // An empty date means no reminder is pending, so the dialog goes
                            // ahead.
                            if (!appUpdatePopupLastShownString.isEmpty()) {
                                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                                // Formatting and then parsing today's date drops the time of day,
                                // so both dates fall at midnight and the difference below is a
                                // whole number of days.
                                Date currentDate = dateFormat.parse(dateFormat.format(new Date()));
                                Date appUpdatePopupLastShownDate = dateFormat.parse(appUpdatePopupLastShownString);

                                // Milliseconds are divided by 86,400,000 to get days. For example,
                                // a stored date three days before today gives diff 3; with
                                // reminder "5", 3 < 5 suppresses the dialog, and from day 5 on it
                                // is shown again.
                                int diff = (int) ((currentDate.getTime() - appUpdatePopupLastShownDate.getTime()) / (1000 * 60 * 60 * 24));

                                // reminder comes from optString, so a missing value is an empty
                                // string. parseInt then throws, and the catch below lets the
                                // dialog show.
                                int remindAfter = Integer.parseInt(data.reminder);
                                if (diff < remindAfter) {
                                    if (alertInfoCallBack != null)
                                        alertInfoCallBack.status(AppUpdateAlertEvents.CRITERIA_FOR_IMPRESSION_FAILED_EVENT, data);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure is only printed, and the code goes on to show the
                            // dialog rather than suppress it.
                            e.printStackTrace();
                        }
                    }

                    // Option "3" reports CUSTOM_UPDATE so the app can present its own UI. It is
                    // reached only after the ignore and reminder checks pass, and no impression
                    // stat is sent for it.
                    if (data.option.equalsIgnoreCase("3")) {
                        if (alertInfoCallBack != null)
                            alertInfoCallBack.status(AppUpdateAlertEvents.CUSTOM_UPDATE, data);
                        return;
                    } else {
                        // A null UI object means the default colours and cancelable behaviour of
                        // AppUpdateAlertUI are used.
                        AppUpdateAlertUI alertUI = versionAlertUI;
                        if (alertUI == null)
                            alertUI = new AppUpdateAlertUI();

                        final AlertDialog dialog;
                        final VersionAlertBinding binding = VersionAlertBinding.inflate(LayoutInflater.from(Singleton.engine.getContext()));
                        // The default title and description are URL-decoded, so for example "%20"
                        // or "+" becomes a space. The localized texts set below are used exactly
                        // as received.
                        binding.versionAlertTitle.setText(URLDecoder.decode(data.featureTitle));
                        binding.versionAlertDesc.setText(URLDecoder.decode(data.feature));
                        binding.versionName.setText(data.currentVersion);

                        // The key looked up is the full locale string, such as "en_US", so the
                        // server's language codes must match it exactly. A code of "en" would not
                        // match "en_US", and the default texts would be used instead.
                        String resourceLang = Locale.getDefault().toString();
                        if (!data.languages.containsKey(resourceLang)) {
                            binding.update.setText(data.updateNowText);
                            binding.remindLater.setText(data.remindLaterText);
                            binding.ignore.setText(data.neverAgainText);
                        } else {
                            HashMap<String, String> hashMap = data.languages.get(resourceLang);
                            binding.update.setText(hashMap.get("updateNowText"));
                            binding.remindLater.setText(hashMap.get("remindLaterText"));
                            binding.ignore.setText(hashMap.get("neverAgainText"));
                            binding.versionAlertTitle.setText(hashMap.get("featureTitle"));
                            binding.versionAlertDesc.setText(hashMap.get("feature"));
                        }
                        ((GradientDrawable) binding.update.getBackground()).setColor(alertUI.getThemeColor());
                        // Option "2" removes the Ignore button, leaving the user only update or
                        // postpone.
                        if (data.option.equalsIgnoreCase("2"))
                            binding.ignore.setVisibility(View.GONE);
                        // This gives the layout's data binding the UI object, so it can read
                        // colours and the icon from it.
                        binding.setUi(alertUI);
                        // The builder takes the engine's current activity because a dialog needs
                        // an activity window. The inflater above only needs a context.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Singleton.engine.getActivity());
                        builder.setView(binding.getRoot());
                        dialog = builder.create();

                        dialog.setCancelable(alertUI.isCancelable());
                        dialog.show();
                        // The impression stat and IMPRESSION_EVENT are sent only after the dialog
                        // has actually been shown.
                        AppUpdateAlert.sendImpressionTrigger(data.updateId);
                        if (alertInfoCallBack != null) {
                            alertInfoCallBack.status(AppUpdateAlertEvents.IMPRESSION_EVENT, data);
                        }
                        // Each button dismisses the dialog and records its choice through a
                        // trigger method that updates preferences and sends a stat. It then
                        // reports the event to the callback.
                        binding.ignore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dialog.isShowing())
                                    dialog.dismiss();
                                AppUpdateAlert.sendIgnoreTrigger(data.updateId);
                                if (alertInfoCallBack != null)
                                    alertInfoCallBack.status(AppUpdateAlertEvents.IGNORE_EVENT, data);
                            }
                        });

                        // Remind later stores today's date. On later calls, the reminder check
                        // above compares that date against data.reminder.
                        binding.remindLater.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dialog.isShowing())
                                    dialog.dismiss();
                                AppUpdateAlert.sendLaterTrigger(data.updateId);
                                if (alertInfoCallBack != null)
                                    alertInfoCallBack.status(AppUpdateAlertEvents.REMIND_ME_LATER_EVENT, data);
                            }
                        });

                        binding.update.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dialog.isShowing())
                                    dialog.dismiss();
                                AppUpdateAlert.sendUpdateTrigger(data.updateId);
                                // customStoreUrl comes from optString, so an absent "storeurl" is
                                // an empty string and the Play Store path is taken.
                                if (data.customStoreUrl != null && !data.customStoreUrl.isEmpty()) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(data.customStoreUrl));
                                    Singleton.engine.getContext().startActivity(intent);
                                } else
                                    AppUpdateAlert.openPlayStore(Singleton.engine.getContext());
                                if (alertInfoCallBack != null) {
                                    alertInfoCallBack.status(AppUpdateAlertEvents.UPDATE_EVENT, data);
                                }
                            }
                        });
                    }
                } else if (msg.obj instanceof Exception) {
                    // A failed request, including a JSON error, reports IMPRESSION_FAILED_EVENT
                    // with null data, since no AppUpdateAlertData was built.
                    if (alertInfoCallBack != null)
                        alertInfoCallBack.status(AppUpdateAlertEvents.IMPRESSION_FAILED_EVENT, null);
                    return;
                }
            }
        };
        GetAlertInfoThread getAlertInfoThread = new GetAlertInfoThread(mHandler);
        getAlertInfoThread.start();
    }

    /**
     * <p>
     * This interface having a method will invoked when alert event occurred
     * </p>
     */
    public interface AlertInfoCallBack {
        /**
         * Callback method which will give AppUpdateEvents enum and AppUpdateAlertData object
         *
         * @param event - An AppUpdateEvents enum
         * @param data - An AppUpdateAlertData object contains information which retrieved from the version database
         */
        public void status(AppUpdateAlertEvents event, AppUpdateAlertData data);
    }

    /**
     * <p>
     * This interface having a method will invoked when version information is retrieved
     * </p>
     */
    public interface VersionInfoCallBack {
        /**
         * <p>
         * Callback method will be invoked when a new version available
         * </p>
         *
         * @param versionData - An AppUpdateAlertData object contains information which retrieved from the version database
         */
        public void newUpdateFound(AppUpdateAlertData versionData);

        /**
         * <p>
         * Callback method will be invoked when the version check fails
         * </p>
         */
        public void noUpdateFound();
    }

    /**
     * Runs the update-check request off the main thread and reports the outcome as a Message to
     * the handler it was given.
     */
    static class GetAlertInfoThread extends Thread {
        /**
         * This is the handler on the caller's side that receives the data or the exception.
         */
        Handler comms;

        GetAlertInfoThread(Handler handler) {
            this.comms = handler;
        }

        @Override
        public void run() {
            try {
                String requestUrl = ApiBuilder.isAppUpdateAvailable(Utils.getAppVersionName());
                JSONObject jsonObject;
                HashMap<String, String> header = new HashMap<>();
                // Both request threads send the API token and device id as headers, with the
                // device info JSON as the POST body.
                header.put("zak", Singleton.engine.getApiToken());
                header.put("uuid", Utils.getDeviceUdId());
                JSONRequest jsonRequest = new JSONRequest(BasicInfo.getDInfoJson().toString());
                String response = Singleton.engine.networkStack.performRequestWithHeader(requestUrl, "POST", jsonRequest, header, Singleton.engine.overridedUserAgent);
                Log.d("response", response);
                jsonObject = new JSONObject(response);
                // The "result" field holds JSON encoded as a string, so it is read with getString
                // and then parsed a second time.
                JSONObject resultJson = new JSONObject(jsonObject.getString("result"));
                boolean isUpdateAvailable = resultJson.getBoolean("hasupdate");
                if (isUpdateAvailable) {
                    AppUpdateAlertData data = new AppUpdateAlertData();
                    // updateid, CurrentVersion, updatedetails and option are read with required
                    // getters, so if any is missing the handler receives the exception instead of
                    // data. The other fields use optString and become empty strings when absent.
                    data.updateId = resultJson.getString("updateid");
                    data.currentVersion = resultJson.getString("CurrentVersion");
                    JSONObject updateDetails = resultJson.getJSONObject("updatedetails");
                    data.metaData = updateDetails.optString("metadata");
                    data.reminder = updateDetails.optString("reminder");
                    data.option = updateDetails.getString("option");
                    data.customStoreUrl = updateDetails.optString("storeurl");
                    JSONObject languageInfo = resultJson.optJSONObject("supportedlanguages");

                    // Response without language data
                    if (languageInfo == null) {
                        // Without a supportedlanguages object, the feature texts come from
                        // updatedetails and the button labels are fixed English strings.
                        data.feature = updateDetails.optString("feature");
                        data.featureTitle = updateDetails.optString("featuretitle");
                        data.remindLaterText = "Remind me later";
                        data.updateNowText = "Update now";
                        data.neverAgainText = "Ignore";
                    }
                    // Response with per-language texts
                    else {
                        Iterator<String> keys = languageInfo.keys();
                        while (keys.hasNext()) {
                            String languageCode = keys.next();
                            // The "default" entry, matched in any letter case, fills the fallback
                            // texts used when the device locale has no entry. Every other key
                            // becomes a map whose key names match those the dialog reads.
                            if (languageCode.equalsIgnoreCase("default")) {
                                JSONObject jobj = languageInfo.getJSONObject(languageCode);
                                data.featureTitle = jobj.getString("title");
                                data.feature = jobj.getString("description");
                                data.remindLaterText = jobj.getString("remindmelater");
                                data.updateNowText = jobj.getString("updatenow");
                                data.neverAgainText = jobj.getString("ignore");
                            } else {
                                JSONObject jobj = languageInfo.getJSONObject(languageCode);
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("featureTitle", jobj.getString("title"));
                                hashMap.put("feature", jobj.getString("description"));
                                hashMap.put("remindLaterText", jobj.getString("remindmelater"));
                                hashMap.put("updateNowText", jobj.getString("updatenow"));
                                hashMap.put("neverAgainText", jobj.getString("ignore"));
                                data.languages.put(languageCode, hashMap);
                            }
                        }
                    }
                    // A message is posted only when hasupdate is true.
                    Message msg = new Message();
                    msg.obj = data;
                    comms.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The exception itself is posted, so the handler can tell failure from success by
                // the object's type.
                Message msg = new Message();
                msg.obj = e;
                comms.sendMessage(msg);
            }
        }
    }

    /**
     * Sends one stats request for an update id and an action: "impression", "download", "later" or
     * "ignore". Failures are only logged, and nothing is reported back to the caller.
     */
    static class SendUpdateAlertStatsThread extends Thread {
        String updateId;
        String action;

        SendUpdateAlertStatsThread(String updateId, String action) {
            this.updateId = updateId;
            this.action = action;
        }

        @Override
        public void run() {
            try {
                String requestUrl = ApiBuilder.updateStats(action, updateId);
                HashMap<String, String> header = new HashMap<>();
                header.put("zak", Singleton.engine.getApiToken());
                header.put("uuid", Utils.getDeviceUdId());
                JSONRequest jsonObject = new JSONRequest(BasicInfo.getDInfoJson().toString());
                Singleton.engine.networkStack.performRequestWithHeader(requestUrl, "POST", jsonObject, header, Singleton.engine.overridedUserAgent);
            } catch (Exception e) {
                Utils.printError(e.getMessage());
            }
        }
    }

    /**
     * Clears the reminder date so that an earlier "remind later" does not hold back a later check.
     * The preference is written even when analytics is disabled; the stat is sent only when it is
     * enabled.
     */
    public static void sendUpdateTrigger(String updateId) {
        PrefWrapper.setStringPrefrences(Singleton.engine.getContext(), "appupdate_popup_last_show_date", "", "JProxyHandsetId");
        if (Singleton.engine != null && ZAnalytics.isEnabled()) {
            SendUpdateAlertStatsThread singleUploadThread = new SendUpdateAlertStatsThread(updateId, "download");
            singleUploadThread.start();
        }
    }

    public static void sendLaterTrigger(String updateId) {
        // This must use the same dd/MM/yyyy pattern and US locale that checkAndShowVersionAlert
        // parses. Otherwise the reminder check fails to parse and the dialog is shown.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        String date = dateFormat.format(new Date());
        PrefWrapper.setStringPrefrences(Singleton.engine.getContext(), "appupdate_popup_last_show_date", date, "JProxyHandsetId");

        if (Singleton.engine != null && ZAnalytics.isEnabled()) {
            SendUpdateAlertStatsThread singleUploadThread = new SendUpdateAlertStatsThread(updateId, "later");
            singleUploadThread.start();
        }
    }

    public static void sendIgnoreTrigger(String updateId) {
        PrefWrapper.setStringPrefrences(Singleton.engine.getContext(), "appupdate_popup_last_show_date", "", "JProxyHandsetId");
        // Sets the flag that blocks the dialog until the app's version name changes.
        PrefWrapper.setData(true, "is_appupdate_cancelled");
        if (Singleton.engine != null && ZAnalytics.isEnabled()) {
            SendUpdateAlertStatsThread singleUploadThread = new SendUpdateAlertStatsThread(updateId, "ignore");
            singleUploadThread.start();
        }
    }

    /**
     * Only sends a stat; preferences are left untouched.
     */
    public static void sendImpressionTrigger(String updateId) {
        if (Singleton.engine != null && ZAnalytics.isEnabled()) {
            SendUpdateAlertStatsThread singleUploadThread = new SendUpdateAlertStatsThread(updateId, "impression");
            singleUploadThread.start();
        }
    }

    /**
     * Opens this app's store page, preferring the Play Store app and falling back to the web page.
     */
    static void openPlayStore(Context context) {
        boolean launched = false;
        String currentPackageName = context.getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + currentPackageName));
            final PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            for (ResolveInfo resInfo : list) {
                if (resInfo.activityInfo.applicationInfo.packageName
                        .equals("com.android.vending")) {
                    ActivityInfo activity = resInfo.activityInfo;
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    // NEW_TASK allows starting from a non-activity context. The other two flags
                    // reuse an existing store task and clear activities above the target.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setComponent(name);
                    context.startActivity(intent);
                    launched = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs whether the list had no match or an exception occurred, and
            // in either case opens the https link with whatever handles it.
            if (!launched) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + currentPackageName));
                context.startActivity(intent);
            }
        }
    }
}
