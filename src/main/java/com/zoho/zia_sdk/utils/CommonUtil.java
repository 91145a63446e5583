/*
 * Static helpers for unit conversion, lenient parsing of untyped values, message-type mapping,
 * keyboard and network checks, and calls into the handler and context held by InternalAccess.
 * Session state lives in ZiaSdkConstants. The client-contract response is kept in preferences
 * under "ziasdk_current_user_data": prepareZia writes it and getCurrentUserZuid reads it. Message
 * sync reads the newest stored TIME from the local messages table and passes it to the server
 * task. Each clear method wipes one store (database rows, static constants, preferences or cached
 * files), and each can be called on its own.
 */
package com.zoho.zia_sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zoho.zia_sdk.InternalAccess;
import com.zoho.zia_sdk.constants.ZiaSdkConstants;
import com.zoho.zia_sdk.handlers.GetMessagesHandler;
import com.zoho.zia_sdk.handlers.ZiaHandler;
import com.zoho.zia_sdk.networking.EndSessionTask;
import com.zoho.zia_sdk.networking.GetClientContractTask;
import com.zoho.zia_sdk.networking.GetMessagesTask;
import com.zoho.zia_sdk.networking.ZiaExecutor;
import com.zoho.zia_sdk.networking.ZiaResponse;
import com.zoho.zia_sdk.networking.ZiaTask;
import com.zoho.zia_sdk.networking.authentication.Credential;
import com.zoho.zia_sdk.networking.utils.HttpDataWraper;
import com.zoho.zia_sdk.provider.CursorUtility;
import com.zoho.zia_sdk.provider.ZiaSdkContract;
import com.zoho.zia_sdk.provider.ZiaSdkContract.MSG_TYPE;

import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

public class CommonUtil {

    /**
     * Any exception from setTypeface, including one from a null textView, is printed and
     * swallowed, so callers get no sign of failure.
     */
    public static void setFont(TextView textView,Typeface font){
        try {
            textView.setTypeface(font);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Multiplies by the system display density and truncates toward zero; at density 1.5, 3 dp
     * gives 4.5 and returns 4. System resources are used, so no context is needed.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Inverse of dpToPx with the same truncation: 100 px at density 3 gives 33.33 and returns 33,
     * and converting that back gives 99, not 100.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The argument is in sp; applyDimension applies the font scale as well as density, so the
     * result follows the user's text-size setting.
     */
    public static int spToPx(float px) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,px, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Unlike the callbacks below, this does not check for a missing handler, so a handler must be
     * registered before responses arrive.
     */
    public static void handleResponse(String response, Hashtable info) {
        getZiaHandler().handleResponse(response, info);
    }

    /**
     * Each callback method fetches the handler again and does nothing when none is registered.
     */
    public static void callEndedCallBack() {
        if (getZiaHandler() != null) {
            getZiaHandler().onCallEnded();
        }
    }

    public static void chatEndedCallBack() {
        if (getZiaHandler() != null) {
            getZiaHandler().onChatEnded();
        }
    }

    public static void callStartedFromChatCallBack() {
        if (getZiaHandler() != null) {
            getZiaHandler().onCallStartedFromChat();
        }
    }

    /**
     * The 0 fallback is fully transparent black and is reached only if parseColor throws.
     */
    public static int getPrimaryColor() {
        try {
            return Color.parseColor("#4a90e2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getPrimaryDarkColor() {
        try {
            return Color.parseColor("#4785cf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static Context getContext() {
        return InternalAccess.getContext();
    }

    public static ZiaHandler getZiaHandler() {
        return InternalAccess.getZiaHandler();
    }

    /**
     * Reads from the handler without a null check, so a handler must be registered.
     */
    public static JSONObject getCustomClientData(){
        return InternalAccess.getZiaHandler().customClientData();
    }

    public static String getSkillName() {
        return InternalAccess.getSkillName();
    }

    /**
     * Does not store the name; it only fetches the client contract again for it through
     * prepareZia.
     */
    public static void updateSkillName(String skillName) {
        prepareZia(skillName);
    }

    /**
     * "&amp;" is replaced after the other entities, so "&amp;lt;" becomes "&lt;" and is not
     * unescaped twice.
     */
    public static String unescapeHtml(String str)
    {
        if(str == null){
            return null;
        }
        return str.replaceAll("&lt;","<")
                .replaceAll("&gt;",">")
                .replaceAll("&quot;","\"")
                .replaceAll("&apos;","'")
                .replaceAll("&#39;","'")
                .replaceAll("&amp;","&");
    }
    /**
     * Null becomes an empty string; anything else is converted with toString through string
     * concatenation.
     */
    public static String getString(Object object) {
        String data = "";
        if (object != null) {
            data = object + "";
        }
        return data;
    }
    /**
     * Concatenation turns null into "null", which fails to parse. Null, blanks, decimals such as
     * "2.5" and out-of-range values therefore all give 0; the boxed result is never null.
     */
    public static Integer getInteger(Object object) {
        int data = 0;
        try {
            data = Integer.parseInt(object + "");
        } catch (Exception E) {
        }
        return data;
    }
    /**
     * Same lenient rule as getInteger: any input that does not parse, null included, gives 0.
     */
    public static long getLong(Object object) {
        long data = 0;
        try {
            data = Long.parseLong(object + "");
        } catch (Exception E) {
        }
        return data;
    }
    /**
     * parseBoolean ignores case and never throws: "TRUE" gives true, while "yes", "1" or null give
     * false.
     */
    public static boolean getBoolean(Object object) {
        boolean data = false;
        try {
            data = Boolean.parseBoolean(object + "");
        } catch (Exception E) {
        }
        return data;
    }

    public static MSG_TYPE getMsgType(HashMap hashMap)
    {
        MSG_TYPE msgType=MSG_TYPE.TEXT_MESSAGE;
        // The value under MSG_CONTENT_TYPE must be a String or absent; an absent value maps to
        // TEXT_MESSAGE.
        msgType=getMsgType((String) hashMap.get("MSG_CONTENT_TYPE"));
        return msgType;
    }

    /**
     * Matching ignores case: "Info" gives INFO_MESSAGE and "FILE" gives ATT_OTHER, while null or
     * any other value falls back to TEXT_MESSAGE.
     */
    public static MSG_TYPE getMsgType(String type)
    {
        MSG_TYPE msgType=MSG_TYPE.TEXT_MESSAGE;
        if("info".equalsIgnoreCase(type)){
            msgType=MSG_TYPE.INFO_MESSAGE;
        }else if("file".equalsIgnoreCase(type)){
            msgType=MSG_TYPE.ATT_OTHER;
        }
        return msgType;
    }

    public static void hideKeyBoard(View v) {
        if(v != null) {
            try {
                // Uses the SDK context rather than the view's; the view only supplies the window
                // token. Failures are printed and ignored.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } catch (Exception E) {
                E.printStackTrace();
            }
        }
    }
    public static void showKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            // toggleSoftInput toggles, so calling this while the keyboard is already shown can
            // hide it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception E) {
            E.printStackTrace();
        }
    }


    public static void getMessagesFromServer() {
        getMessagesFromServer(false,null);
    }


    /**
     * The newest locally stored message time is passed as minTime, or -1 when the table is empty.
     * Both flags go to GetMessagesHandler, which handles the task's result.
     */
    public static void getMessagesFromServer(boolean isExecuteFromProvider, String skill) {
        long minTime = getLastMessageTime();

        GetMessagesTask task = new GetMessagesTask(minTime, -1L, -1);
        ZiaExecutor.execute(task, new GetMessagesHandler(isExecuteFromProvider, skill));
    }


    /**
     * Reads the TIME column of the single newest row. The cursor is closed before returning,
     * whether or not a row was found.
     */
    private static long getLastMessageTime() {
        long lastMessageTime = -1;
        Cursor cursor = CursorUtility.INSTANCE.executeRawQuery("SELECT TIME FROM messages ORDER BY TIME DESC LIMIT 1");
        if(cursor.moveToNext()){
            lastMessageTime = cursor.getLong(cursor.getColumnIndex("TIME"));
        }
        cursor.close();
        return lastMessageTime;
    }

    public static void clearDB() {
        try {
            // No selection is passed, so the whole messages table behind the content URI is
            // targeted; errors are printed and ignored.
            CursorUtility.INSTANCE.delete(com.zoho.zia_sdk.utils.CommonUtil.getContext().getContentResolver(), ZiaSdkContract.Messages.CONTENT_URI, null, null);
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    public static void clearStaticAssignments() {
        ZiaSdkConstants.clear();
    }

    public static void clearPreferences() {
        SharedPreferences.Editor editor = ZiaPreferenceUtil.getPreferences().edit();
        editor.clear();
        // commit writes synchronously, so the preferences are already empty when this returns.
        editor.commit();
    }

    public static void clearFileCache(){
        // This also drops the FileUtil instance, so the next getInstance builds the folders again.
        FileUtil.getInstance().clearCacheDirectory();
    }

    /**
     * Any exception during the lookup gives false instead of propagating.
     */
    public static boolean isNetworkAvailable() {
        boolean outcome = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) com.zoho.zia_sdk.utils.CommonUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                outcome = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outcome;
    }

    /**
     * A session counts as active only while ZiaSdkConstants.session is non-null.
     */
    public static boolean isSessionActive() {
        return ZiaSdkConstants.session != null;
    }

    public static void deleteSession() {
        if (isSessionActive()) {
            // The session is handed to the end task before the fields are cleared. Clearing does
            // not wait for the task, so isSessionActive is already false when this call returns.
            ZiaExecutor.execute(new EndSessionTask(ZiaSdkConstants.session), null);
            deleteSessionVariables();
        }
    }

    /**
     * Clears local session state only, without contacting the server; deleteSession calls this
     * after queueing the end task.
     */
    public static void deleteSessionVariables(){
        ZiaSdkConstants.session = null;
        ZiaSdkConstants.newConversationMsgId = null;
    }


    private static void prepareZia(String skillName) {
        // For credential type NONE, the stored contract is removed first, so getCurrentUserZuid
        // returns null until the new response is saved.
        if (getZiaHandler().getCredentialType() == Credential.Type.NONE) {
            SharedPreferences.Editor editor = ZiaPreferenceUtil.getPreferences().edit();
            editor.remove("ziasdk_current_user_data");
            editor.commit();
        }
        ZiaExecutor.execute(new GetClientContractTask(skillName), new ZiaTask.Listener() {
            @Override
            protected void completed(ZiaResponse response) {
                super.completed(response);
                // The response is stored as the raw string, and getCurrentUserZuid parses it again
                // on each call.
                String responseData = (String) response.getData();
                SharedPreferences.Editor editor = ZiaPreferenceUtil.getPreferences().edit();
                editor.putString("ziasdk_current_user_data", responseData);
                editor.commit();
            }

            @Override
            protected void failed(ZiaResponse response) {
                // A failed response leaves the stored contract unchanged and reports nothing to
                // the handler.
                super.failed(response);

            }

            @Override
            protected void error(ZiaResponse response) {
                super.error(response);
                // Only the error path reports initialization, with UNAUTHENTICATED; success sends
                // no didZiaInitialized call from here.
                CommonUtil.getZiaHandler().didZiaInitialized(ZiaResponse.status.UNAUTHENTICATED);
            }
        });
    }

    /**
     * The context must be the Application instance, because it is cast to Application. Each call
     * registers another listener, so calling this twice fetches the contract twice per launch.
     */
    public static void listenActivityCallbacks(String skillName) {
        ((Application) getContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Refresh the client contract whenever the launcher activity is created
                if (Intent.ACTION_MAIN.equals(activity.getIntent().getAction())) {
                    prepareZia(skillName);
                }
            }

            // The remaining lifecycle callbacks do nothing.
            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {


            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Walks clientcontract, then current_user, then zuid in the stored data. A missing preference
     * or any missing level returns null. Nested values must be Hashtables and zuid a String, or
     * the casts throw.
     */
    public static String getCurrentUserZuid() {
        String zuid = null;
        String responseData = ZiaPreferenceUtil.getString("ziasdk_current_user_data");
        if (responseData != null) {
            Hashtable data = (Hashtable) HttpDataWraper.getObject(responseData);
            if (data != null && data.containsKey("clientcontract")) {
                Hashtable clientContract = (Hashtable) data.get("clientcontract");
                if (clientContract.containsKey("current_user")) {
                    Hashtable currentUser = (Hashtable) clientContract.get("current_user");
                    if(currentUser.containsKey("zuid")){
                       return (String)currentUser.get("zuid");
                    }
                }
            }
        }
        return zuid;
    }

    public static String getFileExtensionFromURL(String url) {
        try {
            String path = new URL(url).getPath();
            String extension = path.lastIndexOf(".") > path.lastIndexOf("/") ? path.substring(path.lastIndexOf(".")) : null;
            return (extension == null || extension.length() <= 1) ? null : extension;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
