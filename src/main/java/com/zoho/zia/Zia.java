/*
 * Keeps the SDK's global state in static fields and holds the calls that start it. initialize
 * clears the stored preferences and session constants, records the context, skill, portal and
 * handler, installs ZiaNetworkingHandlerImpl and starts the client-contract fetch; it also resets
 * initCode to null. startChat and startVoice need initCode to equal OK and throw otherwise. On
 * success they record the mode and launch the chat or call activity with request code 1. The
 * static block builds the default voice theme once, when the class loads.
 */
package com.zoho.zia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.zia.handlers.ZiaHandler;
import com.zoho.zia.constants.ZiaSdkConstants;
import com.zoho.zia.exception.ZiaAudioFocusNotAvailableException;
import com.zoho.zia.exception.ZiaInitializationFailedException;
import com.zoho.zia.exception.ZiaSDKNotInitializedException;
import com.zoho.zia.networking.ZiaExecutor;
import com.zoho.zia.networking.ZiaResponse;
import com.zoho.zia.theme.Input;
import com.zoho.zia.theme.Suggestions;
import com.zoho.zia.theme.ZiaVoiceTheme;
import com.zoho.zia.ui.CallActivity;
import com.zoho.zia.ui.ChatActivity;
import com.zoho.zia.utils.CommonUtil;
import com.zoho.zia.utils.ZiaLog;
import com.zoho.zia.utils.ZiaPreferenceUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Zia {
    public static Context context;
    public static ZiaResponse.Code initCode;
    public static ZiaHandler initCallback;
    public static String skillName;
    public static String portalName;
    public static BotTypes botType;
    // 1 while chat is running, 2 while voice is running
    public static int currentMode;

    public static boolean initialized = false;

    public static final boolean voiceEnabled = true;
    /**
     * The reference is final and built in the static block, but the theme objects it holds have
     * public fields that can still be changed.
     */
    public static final ZiaVoiceTheme voiceTheme;

    static {
        // Suggestions and input use the same background colour, #3a6d8a, so both panels match.
        ZiaVoiceTheme ziaVoiceTheme = new ZiaVoiceTheme();
        Suggestions suggestions = new Suggestions();
        suggestions.backgroundColor = Color.parseColor("#3a6d8a");
        suggestions.textColor = Color.WHITE;
        suggestions.textSize = 16f;
        suggestions.typeface = Typeface.DEFAULT_BOLD;
        suggestions.hintColor = Color.LTGRAY;
        suggestions.titleTextSize = 14f;
        suggestions.titleTypeface = Typeface.DEFAULT;
        suggestions.titleTextColor = Color.parseColor("#2589db");
        ziaVoiceTheme.suggestions = suggestions;

        Input input = new Input();
        input.backgroundColor = Color.parseColor("#3a6d8a");
        input.textColor = Color.WHITE;
        input.hintColor = Color.parseColor("#c8c8c8");
        input.textSize = 17f;
        input.typeface = Typeface.DEFAULT;
        ziaVoiceTheme.input = input;

        voiceTheme = ziaVoiceTheme;
    }

    /**
     * SOURCE retention drops these annotations at compile time, so they only mark intent in source
     * and cannot be checked at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CurrentMode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CustomViewType {
    }

    /**
     * Calling this again starts over, because each call wipes the previous session's preferences,
     * token, locale and query before storing the new values.
     */
    public static void initialize(Context context, String skillName, String portalName, ZiaHandler initCallback) {
        // The bot type is always SKILL here; the arguments cannot select BOT.
        BotTypes botType = BotTypes.SKILL;
        Zia.context = context;
        // getPreferences may return null, as the check shows; in that case there is nothing to
        // clear.
        SharedPreferences preferences = ZiaPreferenceUtil.getPreferences();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.apply();
        }
        ZiaSdkConstants.invocationQuery = null;
        ZiaSdkConstants.sdkToken = null;
        ZiaSdkConstants.sdkLocale = null;
        // While initCode is null, startChat and startVoice throw ZiaSDKNotInitializedException.
        initCode = null;
        Zia.initCallback = initCallback;
        Zia.skillName = skillName;
        Zia.portalName = portalName;
        Zia.botType = botType;
        ZiaLog.logDebug("Zia", "Zia initializing for bot " + skillName + " and portal " + portalName);

        // Installed after the fields above are set, because the handler reads Zia.context,
        // portalName and initCallback when asked for values.
        ZiaExecutor.handler = new ZiaNetworkingHandlerImpl();
        CommonUtil.fetchClientContract(Zia.skillName);
        LocalBroadcastManager.getInstance(Zia.context);
    }


    /**
     * Checks run in order: with no result yet it throws not-initialized, and any code other than
     * OK throws initialization-failed carrying that code.
     */
    public static void startChat(AppCompatActivity activity) throws ZiaInitializationFailedException, ZiaSDKNotInitializedException {
        if (initCode == null) {
            throw new ZiaSDKNotInitializedException();
        } else if (initCode != ZiaResponse.Code.OK) {
            throw new ZiaInitializationFailedException(initCode);
        }
        ZiaLog.logInfo("Zia", "Starting zia chat");
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("skillname", skillName);
        // The mode is recorded before the launch, so InternalAccess.getCurrentMode reports chat
        // once the activity starts.
        currentMode = 1;
        // Chat and voice both use request code 1, so the caller's result handler cannot tell them
        // apart by that code alone.
        activity.startActivityForResult(intent, 1);
    }



    public static void startVoice(AppCompatActivity activity) throws ZiaAudioFocusNotAvailableException, ZiaInitializationFailedException, ZiaSDKNotInitializedException {
        if (initCode == null) {
            throw new ZiaSDKNotInitializedException();
        } else if (initCode != ZiaResponse.Code.OK) {
            throw new ZiaInitializationFailedException(initCode);
        } else if (!CommonUtil.requestAudioFocus(context)) {
            throw new ZiaAudioFocusNotAvailableException("Couldn't gain audio focus to the app. Due to a call or something.");
        }
        ZiaLog.logInfo("Zia", "Starting zia voice");
        Intent intent = new Intent(activity, CallActivity.class);
        intent.putExtra("skillname", skillName);
        currentMode = 2;
        activity.startActivityForResult(intent, 1);
    }

    public interface VcardImageLoadingHandler {
    }

    public interface OnItemClickListener {
    }


    public static class IntentUtil {
    }

    /**
     * Generic callback that delivers a single result of type T.
     */
    public interface ResultHandler<T> {
        void onResult(T data);
    }

    public enum BotTypes {
        SKILL, BOT
    }

    public interface CompletionHandler {
    }


    public interface OnBoardingSentenceHandler {
    }

    public interface CustomDataHandler {
    }

    public interface OnRequestPermissionResultCallback {
    }
}
