/*
 * Static helpers used inside the SDK for ending a session, converting values, parsing URL
 * extensions, small UI tasks and audio focus, plus the client-contract request that completes
 * initialisation. Session and init state live in static fields on ZiaSdkConstants and Zia:
 * endSession reads and clears the invocation query and token, and fetchClientContract writes
 * Zia.initCode and reports it to Zia.initCallback through notifyInitCallback. Network calls go to
 * ZiaTask.executor, so both methods return before the request finishes.
 */
package com.zoho.zia.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.RestrictTo;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zoho.zia.handlers.ZiaHandler;
import com.zoho.zia.InternalAccess;
import com.zoho.zia.Zia;
import com.zoho.zia.constants.ZiaSdkConstants;
import com.zoho.zia.networking.EndSessionTask;
import com.zoho.zia.networking.GetClientContractTask;
import com.zoho.zia.networking.ZiaResponse;
import com.zoho.zia.networking.ZiaTask;
import com.zoho.zia.networking.authentication.Credential;
import com.zoho.zia.provider.ZiaSdkContract;

import java.net.URL;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class CommonUtil {

    /**
     * Does nothing when no invocation query is stored. Otherwise it submits an EndSessionTask for
     * that query with no listener, then clears the query and SDK token at once, before that task
     * runs, so a second call right after is a no-op.
     */
    public static void endSession() {
        if (ZiaSdkConstants.invocationQuery != null) {
            String invocationQuery = ZiaSdkConstants.invocationQuery;
            EndSessionTask task = new EndSessionTask();
            task.sessionId = invocationQuery;
            task.listener = null;
            ZiaTask.executor.submit(task);
            ZiaSdkConstants.invocationQuery = null;
            ZiaSdkConstants.sdkToken = null;
        }
    }

    /**
     * Scales by the system display density and truncates toward zero: 10 dp at density 2.75 gives
     * 27.5, returned as 27. Resources.getSystem() means no Context is needed.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean toBoolean(Object value) {
        boolean booleanValue = false;
        try {
            // String concatenation turns null into "null", so only a value whose text is "true" in
            // any letter case yields true. "TRUE" gives true, while 1 or "yes" give false.
            booleanValue = Boolean.parseBoolean(value + "");
        } catch (Exception e) {
        }
        return booleanValue;
    }

    /**
     * Hands the handler either the JSON that the host's init callback builds, or null when no init
     * callback is set. Any throwable, checked or not, escapes unchanged through sneakyThrow.
     */
    public static void getZiaAppInfo(Boolean flag, Zia.ResultHandler handler) {
        try {
            int defaultValue = InternalAccess.DEFAULT_VALUE;
            ZiaHandler initCallback = Zia.initCallback;
            if (initCallback != null) {
                // The app details (app name and id, portal, requester flag, solution-assist flags)
                // are host-app data, so the host's handler builds them.
                JSONObject appInfo = initCallback.getAppInfo();
                handler.onResult(appInfo);
            } else {
                handler.onResult(null);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static String getUrlExtension(String url) {
        String extension = null;
        String suffix;
        try {
            URL parsedUrl = new URL(url);
            String path = parsedUrl.getPath();
            if (path.lastIndexOf(".") > path.lastIndexOf("/")) {
                suffix = path.substring(path.lastIndexOf("."));
            } else {
                return extension;
            }
        } catch (Exception e) {
            {
                ZiaLog.logError(("CommonUtil"), e.getMessage());
                return extension;
            }
        }
        try {
            if (suffix.length() > 1) {
                extension = suffix;
            }
        } catch (Exception e) {
            extension = suffix;
            ZiaLog.logError(("CommonUtil"), e.getMessage());
        }
        return extension;
    }

    public static long toLong(Object value) {
        try {
            // Only plain decimal integers parse: "42" gives 42. Null (seen as "null"), "12.5" or
            // an out-of-range number all fall to 0.
            return Long.parseLong(value + "");
        } catch (Exception e) {
            return 0;
        }
    }

    public static ZiaSdkContract.MSG_TYPE getMessageType(String type) {
        // Matching is case-insensitive: "Info" gives INFO_MESSAGE and "FILE" gives ATT_OTHER. Null
        // or any other value stays TEXT_MESSAGE.
        ZiaSdkContract.MSG_TYPE msg_type = ZiaSdkContract.MSG_TYPE.TEXT_MESSAGE;
        if ("info".equalsIgnoreCase(type)) {
            msg_type = ZiaSdkContract.MSG_TYPE.INFO_MESSAGE;
        } else if ("file".equalsIgnoreCase(type)) {
            msg_type = ZiaSdkContract.MSG_TYPE.ATT_OTHER;
        }
        return msg_type;
    }

    /**
     * Builds a dialog without showing it. Back presses and outside taps cannot cancel it, and its
     * only button finishes the given activity. Theme id 0 makes the builder use the activity's
     * alert dialog theme.
     */
    public static AlertDialog createNoInternetDialog(final AppCompatActivity context) {
        ZiaTheme.getInstance();
        new AlertDialog.Builder(context);
        AlertDialog.Builder ziaDialog = new AlertDialog.Builder(context, 0);
        ZiaTheme.getInstance();
        ziaDialog.setTitle("You're not connected to the internet.");
        ziaDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialogInterface, final int anInt) {
                context.finish();
            }

        });
        ziaDialog.setCancelable(false);
        return ziaDialog.create();
    }

    public static int getPrimaryColor() {
        return Color.parseColor("#4a90e2");
    }

    /**
     * Yields "" for null and for any object whose text is "null", such as JSONObject.NULL;
     * anything else becomes its toString text.
     */
    public static String toSafeString(Object value) {
        return value == null || value.toString().equals("null") ? "" : "" + value;
    }

    /**
     * Takes the input method service from Zia.context, not from the view's context. A null view is
     * ignored, and errors such as an unset Zia.context are logged instead of thrown.
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            try {
                int defaultValue = InternalAccess.DEFAULT_VALUE;
                InputMethodManager inputMethodManager = (InputMethodManager) Zia.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                ZiaLog.logError(("CommonUtil"), e.getMessage());
            }
        }
    }

    public static void fetchClientContract(String skill) {
        int defaultValue = InternalAccess.DEFAULT_VALUE;
        ZiaHandler initCallback = Zia.initCallback;
        // With no credentials, the stored user data is removed before the request. Until onSuccess
        // writes new data, nothing stored for an earlier session can be read under that key.
        if (initCallback != null && initCallback.getCredentialType() == Credential.Type.NONE) {
            SharedPreferences preferences = ZiaPreferenceUtil.getPreferences();
            if (preferences != null) {
                preferences.edit().remove("ziasdk_current_user_data").apply();
            }
        }
        GetClientContractTask task = new GetClientContractTask();
        task.skill = skill;
        task.listener = new ZiaTask.Listener() {
            @Override
            public void onSuccess(ZiaResponse response) {
                String userData = (String) response.data;
                SharedPreferences preferences = ZiaPreferenceUtil.getPreferences();
                if (preferences != null) {
                    preferences.edit().putString("ziasdk_current_user_data", userData).apply();
                }
                ZiaResponse.Code initCode = response.code;
                int defaultValue = InternalAccess.DEFAULT_VALUE;
                Zia.initCode = initCode;
                // Each outcome records the init code on Zia and then notifies the init callback,
                // when one is set, with it.
                notifyInitCallback(initCode);
            }

            @Override
            public void onBadRequest(ZiaResponse response) {
                ZiaResponse.Code initCode = response.code;
                int defaultValue = InternalAccess.DEFAULT_VALUE;
                Zia.initCode = initCode;
                notifyInitCallback(initCode);
            }

            @Override
            public void onFailure(ZiaResponse response) {
                ZiaResponse.Code initCode = response.code;
                int defaultValue = InternalAccess.DEFAULT_VALUE;
                Zia.initCode = initCode;
                notifyInitCallback(initCode);
            }
        };
        ZiaTask.executor.submit(task);
    }

    /**
     * Passes the init result to the init callback, when one is set.
     */
    private static void notifyInitCallback(ZiaResponse.Code initCode) {
        ZiaHandler callback = Zia.initCallback;
        if (callback != null) {
            callback.onInitResult(initCode);
        }
    }

    /**
     * Replies can be spoken only when the device has a text-to-speech engine installed.
     */
    public static boolean isSpeechEnabled(Context context) {
        return !context.getPackageManager()
                .queryIntentServices(new android.content.Intent(android.speech.tts.TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0)
                .isEmpty();
    }

    /**
     * Requests full, non-transient focus for assistant speech. Returns true only when the result
     * is neither failed nor delayed, and false when no audio service is available.
     * AudioFocusRequest needs API level 26 or later.
     */
    public static boolean requestAudioFocus(Context appContext) {
        AudioManager mAudioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager == null) {
            return false;
        }
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        AudioFocusRequest focusRequest =
                new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(audioAttributes)
                        .build();
        int result = mAudioManager.requestAudioFocus(focusRequest);
        return (AudioManager.AUDIOFOCUS_REQUEST_FAILED != result && AudioManager.AUDIOFOCUS_REQUEST_DELAYED != result);
    }

    // Rethrows any throwable without wrapping it or declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At a call site such as throw sneakyThrow(t), T is inferred as RuntimeException, so the
        // compiler treats the throw as unchecked. The cast is erased at runtime, so the original
        // throwable propagates as is.
        throw (T) thrown;
    }
}
