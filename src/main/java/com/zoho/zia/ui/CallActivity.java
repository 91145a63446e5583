/*
 * Runs a voice call screen: speech recognised from the microphone is sent as a chat message to a
 * server session, and each reply is read aloud by text-to-speech and added to a chat list.
 * onCreate checks the init callback and the network and starts the session with fetchSession. Once
 * record-audio permission is granted, setupCall wires the recogniser, the speech engine, the ring
 * tone and the buttons. The int field state is read and written by the receivers, the button
 * handlers and the speech callbacks. The loop runs on completions: each finished utterance calls
 * resumeAfterSpeech, which restarts recognition, and each recognition result calls sendMessage,
 * which leads through sendToServer back to speakText.
 */
package com.zoho.zia.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowInsetsCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.zia.R;
import com.zoho.zia.Zia;
import com.zoho.zia.constants.ZiaSdkConstants;
import com.zoho.zia.dao.ZiaDataProvider;
import com.zoho.zia.graphics.UserMentionSpan;
import com.zoho.zia.handlers.ImagePreviewHandler;
import com.zoho.zia.handlers.OnHelpItemClickListener;
import com.zoho.zia.handlers.PreviewAnimationHandler;
import com.zoho.zia.model.CurrentSessionMessage;
import com.zoho.zia.model.ZiaOnBoardingSentence;
import com.zoho.zia.model.ZiaUser;
import com.zoho.zia.networking.GetSessionTask;
import com.zoho.zia.networking.SendMessageTask;
import com.zoho.zia.networking.ZiaResponse;
import com.zoho.zia.networking.ZiaTask;
import com.zoho.zia.networking.utils.HttpDataWrapper;
import com.zoho.zia.receiver.HeadphonesPlugReceiver;
import com.zoho.zia.suggestion.ZiaChatSuggestionsFragment;
import com.zoho.zia.suggestion.ZiaChatSuggestionsListener;
import com.zoho.zia.theme.Input;
import com.zoho.zia.ui.adapter.CallInvocationsAdapter;
import com.zoho.zia.ui.adapter.ChatMessageAdapter;
import com.zoho.zia.ui.listener.OnMessageItemClickListener;
import com.zoho.zia.ui.views.CallEditText;
import com.zoho.zia.ui.views.ChatEditText;
import com.zoho.zia.utils.ChatMessageAdapterUtil;
import com.zoho.zia.utils.CommonUtil;
import com.zoho.zia.utils.MarkDownUtil;
import com.zoho.zia.utils.PermissionUtil;
import com.zoho.zia.utils.ZiaLog;
import com.zoho.zia.utils.ZiaPreferenceUtil;
import com.zoho.zia.utils.ZiaTheme;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Implements the recogniser, help-item, permission-dialog, text-watcher and mention-suggestion
 * callbacks itself. The activity is therefore passed as the listener to the recogniser, the input
 * field, the suggestions fragment and the permission dialog.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@RequiresApi
public final class CallActivity extends AppCompatActivity implements RecognitionListener, OnHelpItemClickListener, PermissionUtil.DialogOnClickListener, TextWatcher, ZiaChatSuggestionsListener {
    /**
     * Set to this activity in onCreate and used wherever an inner class needs a Context or the
     * main looper; it stays null when onCreate returns early.
     */
    public CallActivity activity;
    public AudioManager audioManager;
    public BottomSheetBehavior bottomSheet;
    public FloatingActionButton endCallButton;
    public RecyclerView invocationsRecycler;
    public RelativeLayout invocationsPanel;
    public ProgressBar progressBar;
    public IntentFilter headsetFilter;
    public Intent recognizerIntent;
    public ImageView micIcon;
    /**
     * Created in setupCall; its utterance listener turns the end of every spoken line into a
     * resumeAfterSpeech call, and that call is what restarts listening.
     */
    public TextToSpeech textToSpeech;
    /**
     * True between holdCall and the next resumeListening or hideInput(false); holdCall returns at
     * once while it is set, so repeated holds add only one held placeholder.
     */
    public boolean onHold = false;
    public SpeechRecognizer speechRecognizer;
    public LinearLayout micButton;
    public LinearLayout speakerButton;
    /**
     * Dim-screen lock created lazily by switchToEarpiece and released by switchToSpeaker and
     * onDestroy.
     */
    public PowerManager.WakeLock wakeLock;
    public PowerManager powerManager;
    /**
     * Message text of the latest server reply, overwritten by sendToServer's success callback and
     * then replaced with its markdown-formatted form before it is spoken.
     */
    public String replyText;
    public CallEditText inputEditText;
    public ImageView speakerIcon;
    public MediaPlayer mediaPlayer;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public ConstraintLayout inputContainer;
    public ConstraintLayout suggestionsContainer;
    /**
     * Call phase shared by all handlers. It is 0 when listening resumes or a send starts, 1 when a
     * reply card awaits a tap, 2 after holdCall, MUTE_CALL or onPause, and 3 after endCall, a
     * spoken goodbye or exhausted session retries. The speech callbacks read it to decide whether
     * to listen, speak or end.
     */
    public int state;
    /**
     * Read from the launching intent's "skillname" extra and sent with every message, while
     * fetchSession uses Zia.skillName for the session request.
     */
    public String skillName;
    public LinearLayout helpButton;
    public LinearLayout chatContainer;
    public CallInvocationsAdapter invocationsAdapter;
    public ChatMessageAdapter chatAdapter;
    public ImagePreviewHandler imagePreviewHandler;
    public RecyclerView chatRecycler;
    /**
     * Registered for the system headset-plug broadcast in onResume and unregistered in onPause.
     */
    public final HeadphonesPlugReceiver headphonesReceiver = new HeadphonesPlugReceiver();
    /**
     * Handles the local broadcasts listed in headsetFilter; it is registered only while the
     * activity is resumed.
     */
    public final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            CallActivity activity = CallActivity.this;
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "END_CALL":
                        endCall();
                        break;
                    // Only a held call is resumed here. Unlike resumeListening, this leaves
                    // onHold, the mic icon and the chat placeholder as they were.
                    case "UN_HOLD_CALL":
                        if (state == 2) {
                            speechRecognizer.startListening(recognizerIntent);
                            state = 0;
                        }
                        break;
                    // Mutes by stopping both the recogniser and the speech and marking the call
                    // held, without holdCall's placeholder or icon change. State 2 then makes
                    // speakText and onError do nothing until the call is resumed.
                    case "MUTE_CALL":
                        speechRecognizer.stopListening();
                        textToSpeech.stop();
                        state = 2;
                        break;
                    // Headphone changes route the audio: earpiece with a wake lock when headphones
                    // are plugged in, loudspeaker when they are unplugged.
                    case "HEADPHONES_PLUGGED_IN":
                        switchToEarpiece(activity);
                        break;
                    case "HEADPHONES_PLUGGED_OUT":
                        switchToSpeaker();
                        break;
                }
            }
        }
    };
    public ZiaChatSuggestionsFragment suggestionsFragment;
    /**
     * Receives local "zia_operations" broadcasts whose "action" extra selects what to do; an
     * intent without that extra is ignored.
     */
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            CallActivity activity = CallActivity.this;
            String action = intent.getStringExtra("action");
            if (action == null) return;
            switch (action) {
                case "action_input":
                    // key_input defaults to true, so an intent without it re-enables voice input;
                    // only an explicit false holds the call and hides the mic.
                    if (intent.getBooleanExtra("key_input", true)) {
                        activity.resumeListening();
                        activity.micButton.setVisibility(View.VISIBLE);
                        break;
                    }
                    activity.holdCall();
                    // The trailing listening or held placeholder, such as the one holdCall adds,
                    // is removed, so no status line stays while voice input is off.
                    // notifyItemRemoved gets the old last index, which equals the new size.
                    if (activity.chatAdapter != null && activity.chatAdapter.messages != null && !activity.chatAdapter.messages.isEmpty()) {
                        CurrentSessionMessage message = (CurrentSessionMessage) activity.chatAdapter.messages.get(activity.chatAdapter.messages.size() - 1);
                        if (message.title.equals("action_listening") || message.title.equals("action_held")) {
                            activity.chatAdapter.messages.remove(activity.chatAdapter.messages.size() - 1);
                            activity.chatAdapter.notifyItemRemoved(activity.chatAdapter.messages.size());
                        }
                    }
                    activity.micButton.setVisibility(View.INVISIBLE);
                    break;
                case "action_help":
                    // key_help also defaults to true, so only an explicit false hides the help
                    // button.
                    if (intent.getBooleanExtra("key_help", true)) {
                        activity.helpButton.setVisibility(View.VISIBLE);
                    } else {
                        activity.helpButton.setVisibility(View.INVISIBLE);
                    }
                    break;
                case "action_send_message":
                    // The option id may be null, and sendToServer then sends the message text
                    // itself.
                    String string = intent.getStringExtra("message");
                    String optionId = intent.getStringExtra("option_id");
                    if (string != null) {
                        activity.sendMessage(string, optionId);
                    }
                    break;
            }
        }
    };
    /**
     * Filled in onCreate with the invocation panel's on-screen x and y.
     */
    public final int[] screenLocation = new int[2];
    /**
     * Set when a help sentence is sent by tap. While it is true, onError does not answer a speech
     * timeout or a quick no-match; resumeAfterSpeech clears it before showing the listening
     * placeholder.
     */
    public boolean sendingFromUser = false;
    /**
     * True after a prompt that came without cards; the help button then opens typed input instead
     * of the invocation sheet.
     */
    public boolean repromptMode = false;
    /**
     * True while the typed-input panel replaces the call controls; the back key and onPause leave
     * it through hideInput.
     */
    public boolean keyboardMode = false;
    /**
     * 1 after switchToSpeaker and 0 after switchToEarpiece; the speaker button's click handler
     * toggles on it.
     */
    public int speakerState;
    public String permissionDeniedMessage = "";
    /**
     * Guards the welcome line so it is spoken only on the first completion of the ring.
     */
    public boolean welcomeSpoken = false;
    /**
     * Time when listening last started. onError compares it with the current time to choose
     * between restarting silently and speaking a not-understood reply.
     */
    public long lastSpeechTime;
    public String welcomeText;
    /**
     * Set while the record-audio permission is being requested, so onResume does not resume
     * listening; it is cleared when the ring tone finishes.
     */
    public boolean awaitingPermission = false;
    public TextView statusText;
    /**
     * When false, the next resumeAfterSpeech skips starting the recogniser once and sets the flag
     * back to true.
     */
    public boolean autoListen = true;
    /**
     * One-shot flag for afterTextChanged. Code that rewrites the input sets it false; the text
     * change this causes returns early and sets it back to true, so a programmatic edit is not
     * taken for a user edit of a mention.
     */
    public boolean skipMentionCheck = true;
    /**
     * Counts consecutive failed session requests; fetchSession gives up when it reaches 3, and a
     * session id that parses resets it to 0.
     */
    public int retryCount;

    /**
     * Routes audio away from the loudspeaker and holds a dim-screen wake lock for at most 10
     * minutes. It does nothing until setupCall has obtained the AudioManager, and it takes the
     * activity as a parameter so the call receiver can pass the outer instance.
     */
    public static void switchToEarpiece(CallActivity activity) {
        if (activity.audioManager != null) {
            activity.audioManager.setSpeakerphoneOn(false);
            // The lock is created once and reused; the isHeld check avoids a second acquire while
            // the first one is still active.
            if (activity.wakeLock == null) {
                activity.wakeLock = activity.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "zia:in_call");
            }
            if (!activity.wakeLock.isHeld()) {
                activity.wakeLock.acquire(10 * 60 * 1000L  /*10 minutes*/);
            }
            activity.speakerIcon.setImageDrawable(activity.getDrawable(R.drawable.ziasdk_earpiece_icon));
            activity.speakerState = 0;
        }
    }

    /**
     * Speaks a reply after reducing markdown links to their labels and scrolls the chat to the
     * last item on the UI thread; a null reply speaks the generic no-reply string instead. Adding
     * the chat item is left to the caller.
     */
    public static void showReply(CallActivity activity, String replyText) {
        if (replyText == null) {
            activity.speakText(activity.getString(R.string.ziasdk_reply_none_voice));
        } else {
            String string = replyText;
            // Markdown links are spoken as their label only
            Pattern compile = Pattern.compile("\\[(.*?)]\\((.*?)\\)");
            Matcher matcher = compile.matcher(string);
            // All link matches are collected first and replaced afterwards, so the replacements do
            // not disturb the matcher running over the original string.
            ArrayList<String> matches = new ArrayList<>();
            boolean result = matcher.find();
            while (result) {
                matches.add(matcher.group());
                result = matcher.find();
            }
            for (String match : matches) {
                Matcher matcher2 = Patterns.WEB_URL.matcher(match);
                // Only links whose target contains a web URL are shortened. The label runs from
                // index 1 to two characters before the URL: for a match "[ab](X)" with the URL X
                // at index 5, substring(1, 3) gives "ab". Every occurrence of the match in the
                // reply is replaced.
                if (matcher2.find()) {
                    int indexOf = match.indexOf(matcher2.group());
                    string = string.replace(match, match.substring(1, indexOf - 2));
                }
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    activity.chatRecycler.scrollToPosition(activity.chatAdapter.getItemCount() - 1);
                }
            });
            activity.speakText(string);
        }
    }

    /**
     * Shows the invocation panel as the theme's visibility setting asks and fills it with
     * sentences fetched from the data provider. A missing setting counts as GONE, INVISIBLE keeps
     * the panel's space but skips the fetch, and any other value fetches.
     */
    public static void loadInvocations(CallActivity activity) {
        if (ZiaTheme.getInstance().getVisibility(ZiaTheme.visibility.ZIA_CHAT_INVOCATIONS_SENTENCES) == null || ZiaTheme.getInstance().getVisibility(ZiaTheme.visibility.ZIA_CHAT_INVOCATIONS_SENTENCES) == View.GONE) {
            activity.invocationsPanel.setVisibility(View.GONE);
            return;
        }
        if (ZiaTheme.getInstance().getVisibility(ZiaTheme.visibility.ZIA_CHAT_INVOCATIONS_SENTENCES) == View.INVISIBLE) {
            activity.invocationsPanel.setVisibility(View.INVISIBLE);
            return;
        }
        // Switches the panel to its loading look, with the status text hidden and the spinner
        // shown, before the fetch starts.
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                activity.statusText.setVisibility(View.GONE);
                activity.progressBar.setVisibility(View.VISIBLE);
            }
        });
        activity.invocationsPanel.setVisibility(View.VISIBLE);
        ZiaDataProvider.instance.fetchInvocationSentences(new Zia.ResultHandler<ArrayList<ZiaOnBoardingSentence>>() {
            @Override
            public final void onResult(ArrayList<ZiaOnBoardingSentence> ziaOnBoardingSentences) {
                // Only the sentence text of each fetched item is passed on to the adapter.
                ArrayList<String> arrayList2 = new ArrayList<>();
                for (ZiaOnBoardingSentence ziaOnBoardingSentence : ziaOnBoardingSentences) {
                    arrayList2.add(ziaOnBoardingSentence.sentence);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // A non-empty list installs a new adapter, collapses the sheet and enables
                        // the help button that onCreate disabled. An empty list shows the status
                        // text instead and leaves help disabled.
                        if (arrayList2.size() > 0) {
                            CallInvocationsAdapter adapter = new CallInvocationsAdapter();
                            adapter.items = arrayList2;
                            activity.invocationsAdapter = adapter;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    activity.statusText.setVisibility(View.GONE);
                                    activity.progressBar.setVisibility(View.GONE);
                                    activity.bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                }
                            });
                            if (activity.invocationsAdapter != null) {
                                activity.invocationsRecycler.setAdapter(activity.invocationsAdapter);
                                activity.invocationsAdapter.callActivity = activity;
                            }
                            activity.helpButton.setEnabled(true);
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    activity.statusText.setVisibility(View.VISIBLE);
                                    activity.progressBar.setVisibility(View.GONE);
                                    activity.bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Permission-dialog callback: it shows permissionDeniedMessage, which onCreate sets before the
     * dialog can appear, and closes the call.
     */
    @Override
    public final void onClick() {
        Toast.makeText(CallActivity.this.activity, CallActivity.this.permissionDeniedMessage, Toast.LENGTH_LONG).show();
        CallActivity.this.finish();
    }

    /**
     * Replaces everything from the last "@" to the end with the chosen user's email, carrying a
     * UserMentionSpan in the theme's mention colour. It does nothing when the text has no "@". The
     * user's id goes into excludedIds.
     */
    @Override
    public final void onSuggestionSelected(ZiaUser suggestion) {
        // Cleared before the setText below, so the afterTextChanged it triggers returns early
        // instead of checking the new mention span.
        skipMentionCheck = false;
        Editable text = inputEditText.getText();
        int indexOf = text.toString().lastIndexOf("@");
        if (indexOf == -1) return;
        // The chosen user is left out of later suggestions; the id is removed again when the
        // mention is edited away, and the whole set is cleared after a send.
        suggestionsFragment.excludedIds.add(suggestion.userId);
        if (text instanceof SpannableStringBuilder) {
            SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) text;
            skipMentionCheck = false;
            int length = spannableStringBuilder.length();
            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(suggestion.email);
            spannableStringBuilder2.setSpan(new UserMentionSpan(Zia.voiceTheme.chat.mentionColor, suggestion), 0, suggestion.email.length(), 0);
            // Replaces from the "@" to the end: with the text "hi @an" (length 6) and "@" at index
            // 3, characters 3 to 6 become the email, so the typed query and the "@" itself both
            // go.
            spannableStringBuilder.replace(indexOf, length, spannableStringBuilder2);
            skipMentionCheck = false;
            inputEditText.setText(spannableStringBuilder);
            // Moves the cursor to the end, after the inserted mention.
            inputEditText.setSelection(spannableStringBuilder.length());
        } else {
            // For any other Editable type, the text before the "@" is copied as plain text, so
            // spans in it are not carried over.
            SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder(text.toString().substring(0, indexOf));
            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(suggestion.email);
            spannableStringBuilder2.setSpan(new UserMentionSpan(Zia.voiceTheme.chat.mentionColor, suggestion), 0, suggestion.email.length(), 0);
            spannableStringBuilder3.append(spannableStringBuilder2);
            skipMentionCheck = false;
            inputEditText.setText(spannableStringBuilder3);
        }
    }

    /**
     * Sends one message to the current session. On success it parses transcript.reply, may rewrite
     * its status, speaks it, adds it and any follow-up prompt to the chat, and sets the button
     * states. appInfo is app info, used when a session_prompt resends.
     */
    public final void sendToServer(final String message, final String optionId, JSONObject appInfo) {
        // When an option id is present it is sent instead of the visible text, so a tapped option
        // reaches the server by id while the chat shows its label. invocationQuery is the session
        // id that fetchSession stores.
        SendMessageTask sendMessageTask = new SendMessageTask(ZiaSdkConstants.invocationQuery, skillName, optionId != null ? optionId : message, appInfo);
        // Card types in this list count as supported in a param_prompt; a card of any other type
        // turns the prompt into a completion.
        final ArrayList<String> templateTypes = new ArrayList<>();
        templateTypes.add("note");
        templateTypes.add("title");
        templateTypes.add("ARRAY_CHECKBOX");
        templateTypes.add("ARRAY_RADIO");
        sendMessageTask.listener = new ZiaTask.Listener() {
            @Override
            public final void onSuccess(ZiaResponse ziaResponse) {
                // The body must contain transcript.reply; requireNonNull and the casts throw if
                // the parsed JSON has another shape.
                Hashtable responseBody = (Hashtable) HttpDataWrapper.parseJson(CommonUtil.toSafeString((String) ziaResponse.data));
                Objects.requireNonNull(responseBody);
                Hashtable transcript = (Hashtable) responseBody.get("transcript");
                CommonUtil.toSafeString(transcript.get("id"));
                CommonUtil.toLong(transcript.get("time"));
                Hashtable reply = (Hashtable) transcript.get("reply");
                final String replyId = CommonUtil.toSafeString(reply.get("id"));
                replyText = CommonUtil.toSafeString(reply.get("message"));
                final ArrayList cards = (ArrayList) reply.get("card");
                final ArrayList suggestions = (ArrayList) reply.get("suggestions");
                final Hashtable data = (Hashtable) reply.get("data");
                CommonUtil.toSafeString(reply.get("mode"));
                CommonUtil.toSafeString(reply.get("content_type"));
                CommonUtil.toSafeString(reply.get("sender"));
                Hashtable user = (Hashtable) reply.get("user");
                Long.parseLong(CommonUtil.toSafeString(reply.get("time")));
                // A final array, so the Runnable posted below can set the flags that it later
                // reads.
                final boolean[] replyFlags = {false, false, false};
                // A follow-up prompt, when present, is added to the chat and spoken after the
                // reply.
                final Hashtable followupPrompt = (Hashtable) transcript.get("followup_prompt");
                String status = CommonUtil.toSafeString(reply.get("status"));
                // A prompt carrying an unsupported card type is treated as completed
                if ("param_prompt".equals(status) && cards != null && !cards.isEmpty()) {
                    Iterator it = cards.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            // Only note, title, ARRAY_CHECKBOX and ARRAY_RADIO cards count as
                            // supported, and the first other type stops the scan. The status is
                            // also written back into reply because currentStatus below is
                            // read again from there, not from status.
                            if (!templateTypes.contains((String) ((Hashtable) it.next()).get("type"))) {
                                status = "action_completion";
                                reply.put("status", "action_completion");
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
                // A session_prompt reply shows nothing. App info is fetched and a message with
                // null text and null option id is sent with it, and only the reply to that second
                // request is displayed.
                if ("session_prompt".equals(status)) {
                    CommonUtil.getZiaAppInfo(true, new Zia.ResultHandler<JSONObject>() {
                        @Override
                        public final void onResult(JSONObject jSONObject) {
                            sendToServer(null, null, jSONObject);
                        }
                    });
                    return;
                }
                final String currentStatus = CommonUtil.toSafeString(reply.get("status"));
                // All view updates run in a Runnable posted to the main looper, because views may
                // only be touched on that thread; the delay of 0 only queues it.
                new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        String sendText = replyText;
                        // The spoken text is the formatted reply, while sendText keeps the raw
                        // text for the chat item unless a card's content replaces it below.
                        replyText = MarkDownUtil.formatMarkdownSafe(sendText).toString();
                        if (data != null && data.containsKey("function") && data.containsKey("data")) {
                            String functionName = (String) data.get("function");
                            HttpDataWrapper.toJsonString(data.get("data"));
                        }
                        // INPUT_CARD stays only for resolutions and for prompts with cards; the
                        // other branches switch the type to TEXT or CARD.
                        CurrentSessionMessage.MsgType type = CurrentSessionMessage.MsgType.INPUT_CARD;
                        // action_resolution reads the first card, so cards must be non-null and
                        // non-empty for this status. The card content becomes the chat text, and
                        // state 1 stops resumeAfterSpeech and resumeListening from starting the
                        // recogniser until the card is answered.
                        if ("action_resolution".equalsIgnoreCase(currentStatus)) {
                            sendText = CommonUtil.toSafeString(((Hashtable) cards.get(0)).get("content"));
                            state = 1;
                            if (!replyText.trim().isEmpty()) {
                                showReply(CallActivity.this, replyText);
                            } else {
                                // A reply with blank text still gets a spoken hint to look at the
                                // card.
                                showReply(CallActivity.this, "Please check your screen");
                            }
                            replyFlags[0] = true;
                        } else if ("param_prompt".equalsIgnoreCase(currentStatus) || "param_reprompt".equalsIgnoreCase(currentStatus)) {
                            if (cards != null) {
                                state = 1;
                                sendText = CommonUtil.toSafeString(((Hashtable) cards.get(0)).get("content"));
                                if (!replyText.trim().isEmpty()) {
                                    showReply(CallActivity.this, replyText);
                                } else {
                                    showReply(CallActivity.this, "Please check your screen");
                                }
                                replyFlags[0] = true;
                            } else {
                                // Without cards the options are spoken as part of the reply:
                                // "Which one?" with the suggestions [A, B] becomes "Which one? ,A
                                // ,B".
                                if (suggestions != null) {
                                    StringBuilder sb = new StringBuilder(replyText);
                                    int size = suggestions.size();
                                    for (int i = 0; i < size; i++) {
                                        sb.append(" ,");
                                        sb.append(suggestions.get(i));
                                    }
                                    showReply(CallActivity.this, sb.toString());
                                    replyFlags[1] = true;
                                } else {
                                    showReply(CallActivity.this, replyText);
                                    replyFlags[1] = true;
                                }
                                type = CurrentSessionMessage.MsgType.TEXT;
                            }
                        } else if ("action_completion".equalsIgnoreCase(currentStatus)) {
                            // A completion with cards becomes a CARD item with empty text, and the
                            // card carries the content.
                            if (cards != null && cards.size() > 0) {
                                type = CurrentSessionMessage.MsgType.CARD;
                                if (!replyText.trim().isEmpty()) {
                                    showReply(CallActivity.this, replyText);
                                } else {
                                    showReply(CallActivity.this, "Please check your screen");
                                }
                                sendText = "";
                            } else {
                                showReply(CallActivity.this, replyText);
                                type = CurrentSessionMessage.MsgType.TEXT;
                            }
                            replyFlags[2] = true;
                        } else {
                            showReply(CallActivity.this, replyText);
                            type = CurrentSessionMessage.MsgType.TEXT;
                        }
                        // When the theme's no-action flag is set to true, an unmatched request
                        // opens the invocation sheet and lists the known sentences.
                        if ("no_action_found".equalsIgnoreCase(currentStatus)) {
                            if ((Boolean) ZiaTheme.getInstance().paramsActions.get(ZiaTheme.paramsAction.ZIA_CALL_NO_ACTION_INVOCATIONS) != null && (Boolean) ZiaTheme.getInstance().paramsActions.get(ZiaTheme.paramsAction.ZIA_CALL_NO_ACTION_INVOCATIONS)) {
                                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        }
                        // The chat item keeps the status as its title; resumeAfterSpeech and the
                        // placeholder code read that title later.
                        CurrentSessionMessage ziaMessage = new CurrentSessionMessage(type, replyId, sendText, CurrentSessionMessage.Sender.ZIA, cards, currentStatus, data);
                        chatAdapter.addMessage(ziaMessage);
                        chatRecycler.scrollToPosition(chatRecycler.getAdapter().getItemCount() - 1);
                        // The follow-up is queued after the reply. Setting autoListen to false
                        // makes the reply's utterance end skip listening, so the recogniser starts
                        // only after the follow-up is spoken: the first onDone resets the flag and
                        // the second one starts listening.
                        if (followupPrompt != null) {
                            String followupId = CommonUtil.toSafeString(followupPrompt.get("id"));
                            String followupMessage = CommonUtil.toSafeString(followupPrompt.get("message"));
                            Long.parseLong(CommonUtil.toSafeString(followupPrompt.get("time")));
                            CurrentSessionMessage ziaMessage2 = new CurrentSessionMessage(CurrentSessionMessage.MsgType.TEXT, followupId, followupMessage, CurrentSessionMessage.Sender.ZIA, null, "param_prompt", null);
                            chatAdapter.addMessage(ziaMessage2);
                            chatRecycler.scrollToPosition(chatRecycler.getAdapter().getItemCount() - 1);
                            autoListen = false;
                            showReply(CallActivity.this, followupMessage);
                        }
                        // replyFlags[0] means a card awaits input, so neither mic nor help is offered.
                        // replyFlags[1] means a prompt came without a card, so help is hidden. replyFlags[2]
                        // means an action completed, so help shows again. Only the first flag that
                        // is set applies.
                        if (replyFlags[0]) {
                            micButton.setVisibility(View.INVISIBLE);
                            helpButton.setVisibility(View.INVISIBLE);
                        } else if (replyFlags[1]) {
                            helpButton.setVisibility(View.INVISIBLE);
                        } else if (replyFlags[2]) {
                            helpButton.setVisibility(View.VISIBLE);
                        }
                        // A prompt without cards switches help to typed input and marks the
                        // keyboard icon as selected; any other reply turns that mode off.
                        if (("param_reprompt".equalsIgnoreCase(currentStatus) || "param_prompt".equalsIgnoreCase(currentStatus)) && cards == null) {
                            helpButton.setVisibility(View.VISIBLE);
                            repromptMode = true;
                            ((ImageView) findViewById(R.id.ziasdk_input_switch_btn)).setImageResource(R.drawable.ziasdk_keyboard_icon_selected);
                        } else {
                            repromptMode = false;
                            ((ImageView) findViewById(R.id.ziasdk_input_switch_btn)).setImageResource(R.drawable.ziasdk_keyboard_icon);
                        }
                    }
                }, 0L);
            }

            @Override
            public final void onFailure(ZiaResponse ziaResponse) {
                try {
                    // An INVALID_DATA error clears the session id and the token, then starts a new
                    // session, which resends the same message and option id.
                    if ("INVALID_DATA".equalsIgnoreCase(CommonUtil.toSafeString(((Hashtable) HttpDataWrapper.parseJson((String) ziaResponse.data)).get("code")))) {
                        ZiaSdkConstants.invocationQuery = null;
                        ZiaSdkConstants.sdkToken = null;
                        fetchSession(message, optionId);
                        return;
                    }
                } catch (Exception e) {
                    // A parse failure is logged and ends in the spoken no-reply message, like any
                    // other failure.
                    ZiaLog.logError(CallActivity.class.getSimpleName(), e.getMessage());
                }
                runOnUiThread(() -> showReply(CallActivity.this, null));
            }

            @Override
            public final void onStart() {
                // Each send puts the call back in state 0 when its task starts, leaving a held or
                // card state.
                state = 0;
            }
        };
        ZiaTask.executor.submit(sendMessageTask);
    }

    /**
     * Keeps at most one status line at the end of the chat: a trailing listening or held item is
     * removed before a fresh listening item is appended, and the list scrolls to it. The index
     * passed to notifyItemRemoved equals the size after removal.
     */
    public final void showListeningPlaceholder() {
        CurrentSessionMessage ziaMessage = new CurrentSessionMessage(CurrentSessionMessage.MsgType.TEXT, null, getResources().getString(R.string.ziasdk_chat_call_listening), CurrentSessionMessage.Sender.USER, null, "action_listening", null);
        if (!chatAdapter.messages.isEmpty()) {
            CurrentSessionMessage message5 = (CurrentSessionMessage) chatAdapter.messages.get(chatAdapter.messages.size() - 1);
            if (message5.title != null && (message5.title.equals("action_listening") || message5.title.equals("action_held"))) {
                chatAdapter.messages.remove(chatAdapter.messages.size() - 1);
                chatAdapter.notifyItemRemoved(chatAdapter.messages.size());
            }
        }
        chatAdapter.messages.add(ziaMessage);
        chatAdapter.notifyItemInserted(chatAdapter.messages.size() - 1);
        int pos;
        pos = (chatAdapter.getItemCount() > 0) ? chatAdapter.getItemCount() - 1 : 0;
        chatRecycler.scrollToPosition(pos);
    }

    /**
     * Leaves typed input. It hides the input panel and the soft keyboard, brings back the call
     * controls and the invocation panel, restores the chat's bottom margin and unfreezes the list.
     * With b true, listening restarts through resumeListening; with false, only the listening look
     * comes back and the recogniser is not started, which the send and onPause paths use.
     */
    public final void hideInput(boolean b) {
        keyboardMode = false;
        View view = getCurrentFocus();
        inputContainer.setVisibility(View.GONE);
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        findViewById(R.id.ziasdk_call_controls_container).setVisibility(View.VISIBLE);
        invocationsPanel.setVisibility(View.VISIBLE);
        CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) chatContainer.getLayoutParams();
        marginLayoutParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.ziasdk_chat_container_margin_bottom));
        chatRecycler.setLayoutFrozen(false);
        if (b) {
            resumeListening();
        } else {
            showListeningPlaceholder();
            state = 0;
            micIcon.setImageDrawable(getDrawable(R.drawable.ziasdk_call_mic_icon_listening));
            onHold = false;
        }
    }

    /**
     * Suggestion-height callback, which afterTextChanged also calls with 0. The sheet is collapsed
     * first. A non-zero height is ignored unless the input contains "@"; zero hides the container
     * at once, and any other height is animated over 500 ms.
     */
    @Override
    public final void onHeightChanged(int height) {
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        if (height != 0 && !inputEditText.getText().toString().contains("@")) {
            return;
        }
        if (height == 0) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) suggestionsContainer.getLayoutParams();
            layoutParams.height = height;
            suggestionsContainer.setLayoutParams(layoutParams);
            suggestionsContainer.setVisibility(View.GONE);
        } else {
            // The animation starts from the height last set, so a new height grows or shrinks from
            // wherever the previous animation stopped.
            final int start = ((ConstraintLayout.LayoutParams) suggestionsContainer.getLayoutParams()).height;
            ValueAnimator valueAnimator = ValueAnimator.ofInt(start, height);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator valueAnimator2) {
                    int intValue = (Integer) valueAnimator2.getAnimatedValue();
                    ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) suggestionsContainer.getLayoutParams();
                    layoutParams2.height = intValue;
                    suggestionsContainer.setLayoutParams(layoutParams2);
                    suggestionsContainer.setVisibility(View.VISIBLE);
                }
            });
            valueAnimator.setDuration(500L);
            valueAnimator.start();
        }
    }

    /**
     * Runs after each spoken line, or in its place when speech is off, and picks the next step
     * from state. 3 ends the call; 0 shows the listening placeholder when needed and restarts
     * recognition; 1 and 2 do nothing, so a pending card or a hold keeps the recogniser stopped.
     */
    public final void resumeAfterSpeech() {
        if (state == 3) {
            endCall();
        } else if (state == 0) {
            if (chatAdapter != null) {
                // Reads the last message, so the list must not be empty; setupCall seeds it with a
                // welcome or a listening item.
                CurrentSessionMessage currentSessionMessage = (CurrentSessionMessage) chatAdapter.messages.get(chatAdapter.messages.size() - 1);
                boolean hasMessages = false;
                switch (currentSessionMessage.title) {
                    case "action_resolution":
                    case "param_reprompt":
                    case "param_prompt":
                        hasMessages = true;
                        break;
                    default:
                        break;
                }
                // The placeholder is skipped when the last item is a card still waiting for input,
                // meaning a resolution or prompt that has cards, or when the last item already is
                // the listening placeholder. A param_prompt with cards therefore stays last, while
                // a plain completion gets the placeholder.
                if ((currentSessionMessage.cards == null || !hasMessages) && !currentSessionMessage.title.equals("action_listening")) {
                    if (sendingFromUser) {
                        sendingFromUser = false;
                    }
                    showListeningPlaceholder();
                }
            }
            // autoListen false skips this one restart and is reset, so the next utterance end
            // listens again.
            if (autoListen) {
                new Handler(activity.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        long currentTimeMillis = System.currentTimeMillis();
                        // Marks the start of this listening round for onError's 10-second check.
                        lastSpeechTime = currentTimeMillis;
                        speechRecognizer.startListening(recognizerIntent);
                    }
                });
            } else {
                autoListen = true;
            }
        }
    }

    /**
     * Ends the call. State 3 makes speakText silent and makes any later resumeAfterSpeech call
     * endCall; the current audio and recognition stop, a beep is prepared on a new player and the
     * refresh_list action is broadcast. finish is called at once here, and again when the beep
     * completes.
     */
    public final void endCall() {
        state = 3;
        // The ring player, if any, is stopped and released before the field is reused for the
        // beep.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
        }
        Context context = Zia.context;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/raw/ziasdk_beep"));
        } catch (IOException e) {
            ZiaLog.logError(CallActivity.class.getSimpleName(), e.getMessage());
        }
        // prepareAsync returns at once; the beep starts in the prepared callback, and its player
        // is released on completion.
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(player -> {
            player.start();
        });
        mediaPlayer.setOnCompletionListener(player -> {
            player.release();
            finish();
        });
        ChatMessageAdapterUtil.broadcastAction("refresh_list");
        finish();
    }

    /**
     * Starts a new "call" session with this app's key and package, then either resends (message, optionId)
     * or loads invocations. An empty or missing app-info object is sent as null.
     */
    public final void fetchSession(final String message, final String optionId) {
        // After three consecutive failures, the error is spoken and state 3 lets the end of that
        // speech close the call through onDone and resumeAfterSpeech. Trace: failures raise
        // retryCount to 1, 2 and 3, and the fourth call stops here.
        if (retryCount == 3) {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    showReply(CallActivity.this, getString(R.string.ziasdk_reply_none_info_retry_error));
                    state = 3;
                }
            });
            return;
        }
        CommonUtil.getZiaAppInfo(false, new Zia.ResultHandler<JSONObject>() {
            @Override
            public final void onResult(JSONObject jSONObject) {
                GetSessionTask getSessionTask;
                if (jSONObject == null || jSONObject.length() <= 0) {
                    getSessionTask = new GetSessionTask(Zia.skillName, "call", Zia.context.getPackageName(), null);
                } else {
                    getSessionTask = new GetSessionTask(Zia.skillName, "call", Zia.context.getPackageName(), jSONObject);
                }
                getSessionTask.listener = new ZiaTask.Listener() {
                    @Override
                    public final void onSuccess(ZiaResponse ziaResponse) {
                        try {
                            // The new session id goes into ZiaSdkConstants.invocationQuery, which
                            // sendMessage checks and sendToServer sends.
                            ZiaSdkConstants.invocationQuery = CommonUtil.toSafeString(((Hashtable) ((Hashtable) HttpDataWrapper.parseJson(CommonUtil.toSafeString((String) ziaResponse.data))).get("sessions")).get("id"));
                            // Without a text this only loads the invocation sentences, and no
                            // message is resent.
                            if (message == null) {
                                loadInvocations(CallActivity.this);
                            } else {
                                sendToServer(message, optionId, null);
                            }
                            // Reset only after a session id has been read; a parse failure counts
                            // as a failed attempt.
                            retryCount = 0;
                        } catch (Exception e) {
                            ZiaLog.logError(CallActivity.class.getSimpleName(), e.getMessage());
                            retryCount++;
                            fetchSession(message, optionId);
                        }
                    }

                    @Override
                    public final void onFailure(ZiaResponse ziaResponse) {
                        // The retry starts immediately, with no delay between attempts.
                        retryCount++;
                        fetchSession(message, optionId);
                    }
                };
                ZiaTask.executor.submit(getSessionTask);
            }
        });
    }

    /**
     * Routes audio to the loudspeaker, releases the earpiece wake lock if it is held, updates the
     * icon and sets speakerState to 1. The icon view is looked up again if it is still null, and
     * nothing happens without the AudioManager.
     */
    public final void switchToSpeaker() {
        AudioManager audioManager2 = audioManager;
        if (audioManager2 != null) {
            if (!audioManager2.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
            PowerManager.WakeLock wakeLock2 = wakeLock;
            if (wakeLock2 != null && wakeLock2.isHeld()) {
                wakeLock.release();
            }
            if (speakerIcon == null) {
                speakerIcon = findViewById(R.id.ziasdk_call_speaker_icon);
            }
            speakerIcon.setImageDrawable(getDrawable(R.drawable.ziasdk_speaker_icon_enabled));
            speakerState = 1;
        }
    }

    /**
     * Finishes starting the call once record-audio permission is granted, from onCreate,
     * onRequestPermissionsResult or onActivityResult. It wires the help, end, speaker and mic
     * buttons, applies the theme colours and picks a welcome line. It then builds the recogniser
     * and its intent, starts text-to-speech, whose ring and welcome open the conversation, and
     * seeds the chat list.
     */
    public final void setupCall() {
        this.helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // In reprompt mode, help opens typed input: a listening call is held, the controls
                // and the sheet are hidden, the chat margin is removed and the keyboard is forced
                // open. The chat scrolls to its end after 500 ms.
                if (repromptMode) {
                    keyboardMode = true;
                    if (state == 0) {
                        holdCall();
                    }
                    findViewById(R.id.ziasdk_call_controls_container).setVisibility(View.GONE);
                    invocationsPanel.setVisibility(View.GONE);
                    CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) chatContainer.getLayoutParams();
                    marginLayoutParams.setMargins(0, 0, 0, 0);
                    inputContainer.setVisibility(View.VISIBLE);
                    inputEditText.requestFocus();
                    inputEditText.setText("");
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            chatRecycler.scrollToPosition(chatAdapter.getItemCount() - 1);
                        }
                    }, 500L);
                } else {
                    // Otherwise help toggles the invocation sheet, and expanding it reloads the
                    // adapter from the sentences the data provider holds. The adapter exists here
                    // because help stays disabled until loadInvocations has set it; other sheet
                    // states, such as dragging or settling, are ignored.
                    int sheetState = bottomSheet.getState();
                    if (sheetState == BottomSheetBehavior.STATE_COLLAPSED) {
                        ArrayList<String> invokList = new ArrayList<>();
                        for (ZiaOnBoardingSentence ziaOnBoardingSentence : (ArrayList<ZiaOnBoardingSentence>) ZiaDataProvider.instance.sentences) {
                            invokList.add(ziaOnBoardingSentence.sentence);
                        }
                        CallInvocationsAdapter adapter = invocationsAdapter;
                        adapter.items = invokList;
                        adapter.notifyDataSetChanged();
                        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    } else if (sheetState == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }
            }
        });
        // The speaker toggle is hidden, so routing changes only through switchToSpeaker below and
        // through the headphone broadcasts.
        speakerButton.setVisibility(View.GONE);
        endCallButton.setImageDrawable(getResources().getDrawable(R.drawable.ziasdk_call_hang_up_button_icon));
        helpButton.setVisibility(View.VISIBLE);
        this.micIcon = findViewById(R.id.ziasdk_call_mic_icon);
        micButton = findViewById(R.id.ziasdk_call_mic_button);
        micButton.setVisibility(View.VISIBLE);
        // MODE_IN_CALL puts the audio system into call mode; onDestroy sets MODE_NORMAL back.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AudioManager audioManager2 = audioManager;
        if (audioManager2 != null) {
            audioManager2.setMode(AudioManager.MODE_IN_CALL);
        }
        // Each theme colour is applied only when the theme defines it; otherwise the layout's own
        // colours stay.
        ZiaTheme myProperties = ZiaTheme.getInstance();
        int colorVal;
        if (myProperties.getColor(ZiaTheme.color.ZIA_CALL_WINDOW_BACKGROUND) != null) {
            colorVal = myProperties.getColor(ZiaTheme.color.ZIA_CALL_WINDOW_BACKGROUND);
            chatContainer.setBackgroundColor(colorVal);
            findViewById(R.id.ziasdk_call_invocations_panel).setBackgroundColor(colorVal);
            findViewById(R.id.ziasdk_call_controls_container).setBackgroundColor(colorVal);
            this.helpButton.setBackgroundColor(colorVal);
        }
        if (myProperties.getColor(ZiaTheme.color.ZIA_CALL_STATUS_BAR_COLOR) != null) {
            colorVal = myProperties.getColor(ZiaTheme.color.ZIA_CALL_STATUS_BAR_COLOR);
            this.getWindow().setStatusBarColor(colorVal);
        }
        if (myProperties.getColor(ZiaTheme.color.ZIA_CALL_ICON_TINT_COLOR) != null) {
            ((ImageView) findViewById(R.id.ziasdk_input_switch_btn)).setColorFilter(myProperties.getColor(ZiaTheme.color.ZIA_CALL_ICON_TINT_COLOR).intValue());
            this.micIcon.setColorFilter(myProperties.getColor(ZiaTheme.color.ZIA_CALL_ICON_TINT_COLOR).intValue());
        }
        if (myProperties.getColor(ZiaTheme.color.ZIA_CALL_ZIA_TEXT_COLOR) != null) {
            int j = myProperties.getColor(ZiaTheme.color.ZIA_CALL_ZIA_TEXT_COLOR);
            ((TextView) findViewById(R.id.ziasdk_call_zia_text)).setTextColor(j);
        }
        if (myProperties.getColor(ZiaTheme.color.ZIA_CALL_WINDOW_NAVIGATION_BAR) != null) {
            colorVal = myProperties.getColor(ZiaTheme.color.ZIA_CALL_WINDOW_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(colorVal);
        }

        if (myProperties.getColor(ZiaTheme.color.ZIA_CALL_PARENT_BACKGROUND) != null) {
            colorVal = myProperties.getColor(ZiaTheme.color.ZIA_CALL_PARENT_BACKGROUND);
            findViewById(R.id.ziasdk_call_container).setBackgroundColor(colorVal);
        }

        // The preview handler recolours the status bar: black while its controls are hidden, the
        // given colour on request, and the default blue when the preview closes.
        View view = findViewById(R.id.ziasdk_image_preview_container);
        imagePreviewHandler = new ImagePreviewHandler(this, view, new PreviewAnimationHandler() {
            @Override
            public final void onPreviewClosed() {
                getWindow().setStatusBarColor(getResources().getColor(R.color.ziasdk_blue_700));
                getDelegate().invalidateOptionsMenu();
            }

            @Override
            public final void onControlsHidden() {
                getWindow().setStatusBarColor(Color.parseColor("#000000"));
            }

            @Override
            public final void setBackgroundColor(int i) {
                getWindow().setStatusBarColor(i);
            }
        });
        // The power manager must exist before switchToEarpiece can create the wake lock.
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        retryCount = 0;
        state = 0;
        boolean containsUserData;
        // The welcome line is a random entry of clientcontract.welcome_sentences in the stored
        // user data. Without that data, welcomeText stays null and the chat starts with the
        // listening placeholder.
        SharedPreferences preferences = ZiaPreferenceUtil.getPreferences();
        containsUserData = preferences != null && preferences.contains("ziasdk_current_user_data");
        if (containsUserData) {
            SharedPreferences preferences2 = ZiaPreferenceUtil.getPreferences();
            Hashtable hashtable = (Hashtable) ((Hashtable) HttpDataWrapper.parseJson(preferences2 != null ? preferences2.getString("ziasdk_current_user_data", null) : null)).get("clientcontract");
            if (hashtable != null && hashtable.containsKey("welcome_sentences")) {
                ArrayList welcomeSentences = (ArrayList) hashtable.get("welcome_sentences");
                if (welcomeSentences != null && welcomeSentences.size() > 0) {
                    String text = (String) welcomeSentences.get(new Random().nextInt(welcomeSentences.size()));
                    if (text != null && text.length() > 0) {
                        // A sentence with a {0} slot is replaced as a whole by a fixed greeting
                        // that uses the user name from the init callback; without a callback the
                        // slot stays in the text.
                        if (text.contains("{0}")) {
                            if (Zia.initCallback != null) {
                                Zia.initCallback.getUserName();
                                text = "Hi " + Zia.initCallback.getUserName() + ", how may I help you?";
                            }
                            welcomeText = text;
                        } else {
                            welcomeText = text;
                        }
                    }
                }
            }
        }
        // Calls start on the loudspeaker.
        switchToSpeaker();
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizer.setRecognitionListener(this);
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Recognise English, preferring the variant of the device's country
        Locale systemLocale = Locale.getDefault();
        Locale speechLocale = Locale.US;
        String englishLanguage = Locale.US.getDisplayLanguage();
        if (!englishLanguage.equals(systemLocale.getDisplayLanguage())) {
            for (Locale locale : Locale.getAvailableLocales()) {
                if (englishLanguage.equals(locale.getDisplayLanguage())) {
                    if (systemLocale.getDisplayCountry().equals(locale.getDisplayCountry())) {
                        speechLocale = locale;
                        break;
                    }
                }
            }
        } else {
            speechLocale = systemLocale;
        }
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, speechLocale.toLanguageTag());
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, speechLocale.toLanguageTag());
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Up to three alternatives are requested; onResults sends the first one and logs them all.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false);
        recognizerIntent.putExtra("android.speech.extra.DICTATION_MODE", true);
        // The minimum input length and both silence limits are each set to 7000 ms.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, Long.valueOf(7000L));
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, Long.valueOf(7000L));
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, Long.valueOf(7000L));
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public final void onInit(int status) {
                // If initialisation fails, no ring plays and the
                // welcome is never spoken. The ring uses STREAM_VOICE_CALL, and its end triggers
                // the one welcome line.
                if (status == TextToSpeech.SUCCESS) {
                    // The voice is UK English at normal rate and pitch, whichever recogniser
                    // locale was chosen above.
                    textToSpeech.setLanguage(Locale.UK);
                    textToSpeech.setSpeechRate(1.0f);
                    textToSpeech.setPitch(1.0f);
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    try {
                        mediaPlayer.setDataSource(CallActivity.this, Uri.parse("android.resource://" + getPackageName() + "/raw/ziasdk_ring"));
                    } catch (IOException e) {
                        ZiaLog.logError(CallActivity.class.getSimpleName(), e.getMessage());
                    }
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public final void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public final void onCompletion(MediaPlayer mediaPlayer) {
                            if (state == 3) {
                                endCall();
                            } else {
                                // The end of the ring clears awaitingPermission, so later onResume
                                // calls may resume a held call.
                                awaitingPermission = false;
                                if (!welcomeSpoken) {
                                    welcomeSpoken = true;
                                    speakText(welcomeText);
                                }
                            }
                        }
                    });
                }
            }
        });
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public final void onDone(String str) {
                // Each finished utterance gives up audio focus and hands over to resumeAfterSpeech
                // on the main thread.
                AudioManager audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
                Objects.requireNonNull(audioManager);
                audioManager.abandonAudioFocus(null);
                new Handler(activity.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        resumeAfterSpeech();
                    }
                });
            }

            @Override
            public final void onError(String str) {
            }

            @Override
            public final void onStart(String str) {
                // Recognition is stopped whenever an utterance begins, so the recogniser is not
                // listening while speech plays.
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        speechRecognizer.stopListening();
                    }
                });
            }
        });
        ArrayList<CurrentSessionMessage> messages = new ArrayList<>();
        // onCreate returns before setupCall can run when the callback is null, so the adapter is
        // created on the normal path.
        if (Zia.initCallback != null) {
            chatAdapter = new ChatMessageAdapter();
        }
        chatRecycler.setAdapter(chatAdapter);
        chatAdapter.mode = 102;
        // The seeded item keeps the list non-empty, which resumeAfterSpeech relies on: a welcome
        // line is shown as a completed reply from Sender.ZIA, and otherwise the listening
        // placeholder is shown.
        if (welcomeText != null && welcomeText.length() > 0) {
            messages.add(new CurrentSessionMessage(CurrentSessionMessage.MsgType.TEXT, null, welcomeText, CurrentSessionMessage.Sender.ZIA, null, "action_completion", null));
        } else {
            messages.add(new CurrentSessionMessage(CurrentSessionMessage.MsgType.TEXT, null, getResources().getString(R.string.ziasdk_chat_call_listening), CurrentSessionMessage.Sender.USER, null, "action_listening", null));
        }
        chatAdapter.messages = messages;
        chatAdapter.itemClickListener = new AdapterClickEventsListener();
        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                endCall();
            }
        });
        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (speakerState == 0) {
                    switchToSpeaker();
                } else {
                    switchToEarpiece(CallActivity.this);
                }
            }
        });
        // The mic button toggles: a held call resumes, and a call in any other state is held.
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (state == 2) {
                    resumeListening();
                    return;
                }
                holdCall();
            }
        });
    }

    /**
     * Puts the call on hold: speech and recognition stop, the mic icon shows held, a held
     * placeholder replaces any trailing status item, and state becomes 2. A second call while on
     * hold does nothing, and before setupCall has set the mic icon only the state and flag change.
     */
    public final void holdCall() {
        if (this.onHold) {
            return;
        }
        if (this.textToSpeech != null) {
            this.textToSpeech.stop();
        }
        if (this.speechRecognizer != null) {
            this.speechRecognizer.stopListening();
        }
        ImageView imageView = this.micIcon;
        if (imageView != null) {
            imageView.setImageDrawable(getDrawable(R.drawable.ziasdk_call_mic_icon_held));
            CurrentSessionMessage currentSessionMessage = new CurrentSessionMessage(CurrentSessionMessage.MsgType.TEXT, null, getResources().getString(R.string.ziasdk_chat_call_on_hold), CurrentSessionMessage.Sender.USER, null, "action_held", null);
            if (!this.chatAdapter.messages.isEmpty()) {
                CurrentSessionMessage currentSessionMessage2 = (CurrentSessionMessage) this.chatAdapter.messages.get(this.chatAdapter.messages.size() - 1);
                if (currentSessionMessage2.title != null && (currentSessionMessage2.title.equals("action_listening") || currentSessionMessage2.title.equals("action_held"))) {
                    this.chatAdapter.messages.remove(this.chatAdapter.messages.size() - 1);
                    this.chatAdapter.notifyItemRemoved(this.chatAdapter.messages.size());
                }
            }
            this.chatAdapter.messages.add(currentSessionMessage);
            this.chatAdapter.notifyItemInserted(this.chatAdapter.messages.size() - 1);
            this.chatRecycler.scrollToPosition(this.chatAdapter.getItemCount() > 0 ? this.chatAdapter.getItemCount() - 1 : 0);
        }
        this.state = 2;
        this.onHold = true;
    }

    /**
     * Leaves hold. Recognition restarts unless a card awaits input in state 1; state then becomes
     * 0 in every case, including from 1, and the listening placeholder is shown.
     */
    public final void resumeListening() {
        if (this.state != 1) {
            this.speechRecognizer.startListening(this.recognizerIntent);
        }
        this.micIcon.setImageDrawable(getDrawable(R.drawable.ziasdk_call_mic_icon_listening));
        this.state = 0;
        this.onHold = false;
        showListeningPlaceholder();
    }

    /**
     * Shows the user's text at once, then sends it, starting a session first when none exists.
     * optionId is an option id and may be null.
     */
    public final void sendMessage(String message, String optionId) {
        // The title action_start is not one of the placeholder titles, so later placeholders are
        // appended after this item instead of replacing it.
        CurrentSessionMessage currentSessionMessage = new CurrentSessionMessage(CurrentSessionMessage.MsgType.TEXT, null, message, CurrentSessionMessage.Sender.USER, null, "action_start", null);
        this.chatAdapter.addMessage(currentSessionMessage);
        if (ZiaSdkConstants.invocationQuery == null) {
            fetchSession(message, optionId);
        } else {
            this.sendToServer(message, optionId, null);
        }
    }

    /**
     * Queues a line after anything still being spoken. When CommonUtil.isSpeechEnabled is false,
     * the next step runs at once through resumeAfterSpeech. While the call is held or ending
     * nothing is spoken, so no utterance end follows and listening is not resumed from here.
     */
    public final void speakText(String text) {
        speechRecognizer.stopListening();
        if (!CommonUtil.isSpeechEnabled(this)) {
            resumeAfterSpeech();
            return;
        }
        if (state != 3 && state != 2) {
            // Undoes the music-stream mute that onError applies before a silent restart, so the
            // line is heard.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
            Bundle bundle = new Bundle();
            bundle.putInt("streamType", AudioManager.STREAM_MUSIC);
            bundle.putInt("volume", 1);
            // Every line uses the utterance id "ID", and the progress listener treats each onDone
            // the same way.
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, bundle, "ID");
        }
    }

    /**
     * Drives mention suggestions and keeps mention spans consistent after user edits. The
     * suggestion list may grow to the visible window height minus 100 dp, and empty text hides it.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        this.suggestionsFragment.maxHeight = rect.height() - CommonUtil.dpToPx(100);
        String obj = editable.toString();
        obj.trim();
        if (obj.isEmpty()) {
            onHeightChanged(0);
        }
        // A null fragment skips the whole block, and when handleInput returns true the edit is
        // left to the fragment. Otherwise a pending skipMentionCheck consumes this call, so only a
        // real user edit reaches the span check below.
        if (!(this.suggestionsFragment == null || this.suggestionsFragment.handleInput(obj))) {
            if (!this.skipMentionCheck) {
                this.skipMentionCheck = true;
                return;
            }
            String obj2 = editable.toString();
            // Text ending in a newline is not checked; empty text is skipped too, because -1 then
            // equals the length minus 1.
            if (obj2.lastIndexOf("\n") != obj2.length() - 1) {
                if (!(editable instanceof SpannableStringBuilder)) {
                    return;
                }

                // Only the last mention span is examined.
                int lastIndexOf = obj2.lastIndexOf(" ");
                UserMentionSpan[] spans = editable.getSpans(0, editable.length(), UserMentionSpan.class);
                if (spans == null || spans.length == 0) {
                    return;
                }
                SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) editable;
                UserMentionSpan user = spans[spans.length - 1];
                int spanStart = spannableStringBuilder.getSpanStart(user);
                int spanEnd = spannableStringBuilder.getSpanEnd(user);
                // An edited mention at the end falls back to plain "@" text
                if (spanEnd >= spannableStringBuilder.length() && lastIndexOf <= spanEnd - 1 && spanEnd - spanStart != user.userName.length()) {
                    // Clearing the flag makes the afterTextChanged caused by replace return early.
                    // The span's text minus its last character gets an "@" in front: "abcde"
                    // shortened to "abcd" becomes "@abc".
                    this.skipMentionCheck = false;
                    this.suggestionsFragment.excludedIds.remove(user.userId);
                    spannableStringBuilder.removeSpan(user);
                    spannableStringBuilder.replace(spanStart, spanEnd, "@" + spannableStringBuilder.subSequence(spanStart, spannableStringBuilder.length() - 1));
                }
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    /**
     * Sends a tapped invocation sentence as if it were spoken: speech stops, a held call resumes
     * and the sheet collapses. In state 0 the sentence is sent with sendingFromUser set; in state
     * 1, while a card waits, the tap only collapses the sheet.
     */
    @Override
    public final void onHelpItemClick(String str) {
        if (this.textToSpeech != null) {
            this.textToSpeech.stop();
        }
        if (this.state == 2) {
            resumeListening();
        }
        if (this.bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            this.bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        if (this.state == 0) {
            this.sendingFromUser = true;
            this.speechRecognizer.stopListening();
            sendMessage(str, null);
        }
    }

    /**
     * For request code 200, the same code onCreate uses for the record-audio request, the
     * permission is checked again on return: granted starts the call, anything else closes it with
     * a toast.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (ContextCompat.checkSelfPermission(Zia.context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                setupCall();
            } else {
                Toast.makeText(activity, getString(R.string.ziasdk_access_denial_audio), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Back first closes typed input and resumes listening, then an open image preview, and only
     * otherwise ends the call.
     */
    @Override
    public final void onBackPressed() {
        if (this.keyboardMode) {
            hideInput(true);
        } else if (this.imagePreviewHandler != null && this.imagePreviewHandler.container.getVisibility() == View.VISIBLE) {
            this.imagePreviewHandler.hide();
            getDelegate().invalidateOptionsMenu();

        } else {
            endCall();
        }
    }

    @Override
    public final void onBeginningOfSpeech() {
        ZiaLog.logInfo(CallActivity.class.getSimpleName(), "Started speaking...");
    }

    @Override
    public final void onBufferReceived(byte[] bArr) {
    }

    /**
     * Without an init callback, the activity closes at once with result code 5 and a cleared init
     * code. Without a network connection, only the no-internet dialog is shown and no view or call
     * is set up.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (Zia.initCallback == null) {
            Zia.initCode = null;
            setResult(5);
            finish();
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            // currentMode 2 marks the call screen as active; onDestroy sets it back to 0.
            Zia.currentMode = 2;
            setContentView(R.layout.ziasdk_layout_activity_call);
            final View callControls = findViewById(R.id.ziasdk_call_controls_container);
            final View chatInput = findViewById(R.id.ziasdk_chat_input_container);
            // The call controls keep clear of the navigation bar and the typed input of the
            // keyboard.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ziasdk_call_chat_container), (view, insets) -> {
                // The controls get the navigation-bar inset as bottom padding, and the input gets
                // the larger of the keyboard and navigation-bar insets: a keyboard of 800 px and a
                // bar of 48 px give 800 px.
                int navigationBottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                int imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                callControls.setPadding(callControls.getPaddingLeft(), callControls.getPaddingTop(), callControls.getPaddingRight(), navigationBottom);
                chatInput.setPadding(chatInput.getPaddingLeft(), chatInput.getPaddingTop(), chatInput.getPaddingRight(), Math.max(imeBottom, navigationBottom));
                return insets;
            });
            this.activity = CallActivity.this;
            this.endCallButton = findViewById(R.id.ziasdk_call_hang_up_button);
            this.helpButton = findViewById(R.id.ziasdk_call_help_button);
            speakerButton = findViewById(R.id.ziasdk_call_speaker_button);
            speakerIcon = findViewById(R.id.ziasdk_call_speaker_icon);
            // Help stays disabled until loadInvocations has loaded a non-empty list.
            this.helpButton.setEnabled(false);
            // The session starts before permission is known; with no message, it only loads the
            // invocation sentences.
            fetchSession(null, null);
            getWindow().setStatusBarColor(getResources().getColor(R.color.ziasdk_blue_700));
            this.invocationsRecycler = findViewById(R.id.ziasdk_call_invocations_recycler);
            this.invocationsPanel = findViewById(R.id.ziasdk_call_invocations_panel);
            this.statusText = findViewById(R.id.ziasdk_call_invocations_status_bar_text);
            this.progressBar = findViewById(R.id.ziasdk_call_invocations_loading_progressBar);
            this.chatContainer = findViewById(R.id.ziasdk_call_chat_container);
            this.skillName = getIntent().getStringExtra("skillname");
            this.chatRecycler = findViewById(R.id.ziasdk_call_chat_recycler);
            this.inputContainer = findViewById(R.id.ziasdk_chat_input_container);
            this.suggestionsContainer = findViewById(R.id.ziasdk_chat_input_suggestion_container);
            inputEditText = findViewById(R.id.ziasdk_call_chat_input);
            inputEditText.addTextChangedListener(this);
            // Dismissing the keyboard leaves typed input and resumes listening.
            inputEditText.setKeyBoardDismissListener(new ChatEditText.KeyBoardDismissListener() {
                @Override
                public final void onKeyboardDismiss() {
                    hideInput(true);
                }
            });
            inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    boolean handled = true;
                    // Other actions than send return false and get default
                    // handling. Sending needs a connection at that moment and non-blank text.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        ConnectivityManager connectivityManager2 = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo2 = connectivityManager2 != null ? connectivityManager2.getActiveNetworkInfo() : null;
                        boolean connected = activeNetworkInfo2 != null && activeNetworkInfo2.isConnected();
                        if (!connected) {
                            CommonUtil.createNoInternetDialog(activity).show();
                        } else {
                            Editable text = inputEditText.getText();
                            String sb;
                            if (text instanceof SpannableStringBuilder) {
                                SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) text;
                                UserMentionSpan[] spans = spannableStringBuilder.getSpans(1, spannableStringBuilder.length(), UserMentionSpan.class);
                                if (spans != null && spans.length > 0) {
                                    // Mentions are sent as @[name:id]
                                    StringBuilder sb2 = new StringBuilder(spannableStringBuilder.toString());
                                    int i = 0;
                                    for (UserMentionSpan spans2 : spans) {
                                        int spanStart = spannableStringBuilder.getSpanStart(spans2) + i;
                                        int spanEnd = spannableStringBuilder.getSpanEnd(spans2) + i;
                                        sb2.replace(spanStart, spanEnd, "@[" + spans2.userName + ":" + spans2.userId + "]");
                                        // Each replacement lengthens the text, so later span
                                        // positions are shifted by the running total i. With a
                                        // 5-character name and the id "42", "@[abcde:42]" has 11
                                        // characters, 6 more than the span, which is the id length
                                        // plus 4; this holds when the span's text is as long as
                                        // userName.
                                        i += spans2.userId.length() + 4;
                                    }
                                    sb = sb2.toString().trim();
                                } else {
                                    sb = text.toString().trim();
                                }
                            } else {
                                sb = text.toString().trim();
                            }
                            // Blank text is ignored. Otherwise the input closes without starting
                            // the recogniser, the excluded mention ids are cleared and the text is
                            // sent, and the reply's speech restarts listening later.
                            if (!sb.isEmpty()) {
                                hideInput(false);
                                speechRecognizer.stopListening();
                                micButton.setVisibility(View.VISIBLE);
                                suggestionsFragment.excludedIds.clear();
                                sendMessage(sb, null);
                            }
                        }
                    } else {
                        handled = false;
                    }
                    return handled;
                }
            });

            // The input field's colours, typeface and size come from the voice theme.
            Input input = Zia.voiceTheme.input;
            inputEditText.setTextColor(input.textColor);
            inputEditText.setTypeface(input.typeface);
            inputEditText.setTextSize(input.textSize);
            inputEditText.setHintTextColor(input.hintColor);
            findViewById(R.id.ziasdk_input_container).setBackgroundColor(input.backgroundColor);
            // The suggestions fragment lives in the suggestion container and reports back to this
            // activity through its listener field.
            ZiaChatSuggestionsFragment ziaChatSuggestionsFragment = new ZiaChatSuggestionsFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.ziasdk_chat_input_suggestion_container, ziaChatSuggestionsFragment, null);
            transaction.commit();
            suggestionsFragment = ziaChatSuggestionsFragment;
            suggestionsFragment.listener = this;
            invocationsPanel.getLocationOnScreen(this.screenLocation);
            slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.ziasdk_bottom_up);
            slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.ziasdk_bottom_down);
            // Actions handled by the local callReceiver; onResume registers the receiver with this
            // filter.
            this.headsetFilter = new IntentFilter();
            this.headsetFilter.addAction("MUTE_CALL");
            this.headsetFilter.addAction("UN_HOLD_CALL");
            this.headsetFilter.addAction("END_CALL");
            this.headsetFilter.addAction("HEADPHONES_PLUGGED_IN");
            this.headsetFilter.addAction("HEADPHONES_PLUGGED_OUT");
            this.bottomSheet = BottomSheetBehavior.from(invocationsPanel);
            // The chat fades as the sheet rises: alpha is 1 minus the slide offset, so half open
            // gives 0.5 and fully open gives 0.
            BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public final void onSlide(View view, float f) {
                    chatRecycler.setAlpha(((float) 1) - f);
                }

                @Override
                public final void onStateChanged(View view, int i) {

                }
            };
            this.bottomSheet.setBottomSheetCallback(sheetCallback);
            // With permission already granted the call starts now; otherwise awaitingPermission
            // keeps onResume from resuming listening.
            if (ContextCompat.checkSelfPermission(Zia.context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                setupCall();
            } else {
                this.awaitingPermission = true;
                SharedPreferences preferences = ZiaPreferenceUtil.getPreferences();
                // The system request is shown on the first run or when a rationale is due.
                // Otherwise, as after a permanent denial, a custom dialog appears, and its click
                // handler is onClick.
                boolean firstRun = preferences == null || preferences.getBoolean("ziasdk_first_run", true);
                boolean shouldShowRational = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
                if (firstRun) {
                    ZiaPreferenceUtil.setBoolean("ziasdk_first_run", false);
                }
                this.permissionDeniedMessage = getString(R.string.ziasdk_access_denial_audio);
                if (shouldShowRational || firstRun) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 200);
                } else {
                    PermissionUtil.showPermissionDialog(this, getString(R.string.ziasdk_req_denial_audio));
                }
            }
        } else {
            CommonUtil.createNoInternetDialog(this).show();
        }
    }

    /**
     * Releases what the call acquired: the view cache, the session, the speech engine, the
     * recogniser, the wake lock and the audio mode. It also unmutes music in case onError left it
     * muted. The provider's sentence list is emptied and currentMode is reset to 0.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (chatAdapter != null) {
            chatAdapter.clearViewCache();
        }
        CommonUtil.endSession();
        if (this.textToSpeech != null) {
            this.textToSpeech.stop();
            this.textToSpeech.shutdown();
        }
        if (this.speechRecognizer != null && SpeechRecognizer.isRecognitionAvailable(getApplicationContext())) {
            this.speechRecognizer.destroy();
        }
        if (this.wakeLock != null && this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }
        if (this.audioManager != null) {
            this.audioManager.setSpeakerphoneOn(false);
            this.audioManager.setMode(AudioManager.MODE_NORMAL);
            this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        }
        ZiaDataProvider.instance.sentences = new ArrayList<>();
        Zia.currentMode = 0;
    }

    @Override
    public final void onEndOfSpeech() {

    }

    /**
     * Handles recogniser errors, with secondsAfterLastSpeech counting whole seconds since
     * listening began; a held call ignores every error. A no-match speaks the not-understood line
     * after 10 or more seconds, and before that restarts silently unless sendingFromUser is set. A
     * speech timeout speaks that line unless sendingFromUser is set. 9999 ms gives 9 and a
     * restart.
     */
    @Override
    public final void onError(int i) {
        int secondsAfterLastSpeech = (int) ((System.currentTimeMillis() - lastSpeechTime) / 1000);
        if (state == 2) {
            return;
        }
        if (i != SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
            if (i == SpeechRecognizer.ERROR_NO_MATCH) {
                if (secondsAfterLastSpeech >= 10) {
                    speakText(getString(R.string.ziasdk_reply_not_understood));
                } else if (!sendingFromUser) {
                    // The music stream stays muted until speakText or onDestroy unmutes it.
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                    speechRecognizer.startListening(recognizerIntent);
                }
            }
        } else if (!sendingFromUser) {
            speakText(getString(R.string.ziasdk_reply_not_understood));
        }
        if (i != SpeechRecognizer.ERROR_CLIENT) {
            ZiaLog.logError(CallActivity.class.getSimpleName(), "Speech recognizer error occurred " + i);
        }
    }

    @Override
    public final void onEvent(int i, Bundle bundle) {
    }

    @Override
    public final void onPartialResults(Bundle bundle) {
    }

    /**
     * Leaving the screen holds the call: typed input closes, the keep-screen-on flag clears, the
     * call is held and the receivers from onResume are removed. State is set to 2 even when
     * holdCall returned early because onHold was already set.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (this.keyboardMode) {
            hideInput(false);
        }
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        holdCall();
        state = 2;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.callReceiver);
        unregisterReceiver(this.headphonesReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.actionReceiver);
    }

    @Override
    public final void onReadyForSpeech(Bundle bundle) {
    }

    /**
     * Only request 200, the record-audio request, is handled: a granted first result starts the
     * call, and anything else closes it with a toast.
     */
    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        if (i == 200) {
            if (strArr.length >= 1 && strArr[0].equalsIgnoreCase(Manifest.permission.RECORD_AUDIO) && iArr[0] == PackageManager.PERMISSION_GRANTED) {
                setupCall();
            } else {
                Toast.makeText(activity, getString(R.string.ziasdk_access_denial_audio), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Handles a final recognition result only in state 0, and uses the first candidate. A
     * whole-phrase goodbye such as "bye" or "good bye", compared without case, ends the call; any
     * other text collapses the sheet and is sent as the user's message.
     */
    @Override
    public final void onResults(Bundle bundle) {
        // Recognition is stopped before the text is handled; the reply's speech restarts it later.
        speechRecognizer.stopListening();
        ArrayList<String> stringArrayList = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (state == 0 && stringArrayList != null) {
            String spokenText = stringArrayList.get(0);

            if (this.bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                this.bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            if (spokenText.equalsIgnoreCase("bye") || spokenText.equalsIgnoreCase("bye bye") || spokenText.equalsIgnoreCase("good bye") || spokenText.equalsIgnoreCase("okay bye") || spokenText.equalsIgnoreCase("goodbye")) {
                state = 3;
                endCall();
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (String candidate : stringArrayList) {
                sb.append(candidate);
                sb.append("\n");
            }
            ZiaLog.logDebug(CallActivity.class.getSimpleName(), "Processing output for the text \"" + sb + "\"");
            sendMessage(spokenText, null);
        }
    }

    /**
     * Re-registers the call, headset and action receivers, keeps the screen on and clears
     * FLAG_SECURE. A held call resumes listening unless the permission request is still open.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (Zia.initCallback == null) {
            Zia.initCode = null;
            finish();
        }
        if (this.onHold && !this.awaitingPermission) {
            resumeListening();
        }
        // Resets the timer that onError uses, so time spent paused does not count toward its 10
        // seconds.
        this.lastSpeechTime = System.currentTimeMillis();
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (this.headsetFilter != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(this.callReceiver, this.headsetFilter);
        }
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        registerReceiver(this.headphonesReceiver, filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.actionReceiver, new IntentFilter("zia_operations"));
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public final void onRmsChanged(float f) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final class CallSpeakerStates {
    }

    public final class CallWindowStates {
    }

    /**
     * Handles taps in the chat list. Each selection handler stops speech, sends the choice, turns
     * the card item back into plain text from its first card's content, and shows the mic and help
     * buttons again.
     */
    public final class AdapterClickEventsListener implements OnMessageItemClickListener {
        public AdapterClickEventsListener() {

        }

        @Override
        public final void onPositionSelected(int i) {
            textToSpeech.stop();
            // Selecting a position sends the word "stop", not any value from the card.
            sendMessage("stop", null);
            // The item at i must carry at least one card.
            CurrentSessionMessage ziaMessage = (CurrentSessionMessage) chatAdapter.messages.get(i);
            Hashtable card = (Hashtable) ziaMessage.cards.get(0);
            SpannableString mText = new SpannableString(CommonUtil.toSafeString(card.get("content")));
            ziaMessage.text = MarkDownUtil.formatMarkdownSafe(new SpannableStringBuilder(mText).toString()).toString();
            ziaMessage.type = CurrentSessionMessage.MsgType.TEXT;
            chatAdapter.notifyItemChanged(i);
            micButton.setVisibility(View.VISIBLE);
            helpButton.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onOptionClick(View view, Hashtable item, int actPos) {
            if (item.isEmpty()) {
                Toast.makeText(view.getContext(), getString(R.string.ziasdk_something_went_wrong), Toast.LENGTH_LONG).show();
            } else {
                textToSpeech.stop();
                ArrayList idList = null;
                if (item.containsKey("id")) {
                    idList = (ArrayList) item.get("id");
                }
                ArrayList labelList = (ArrayList) item.get("label");
                StringBuilder label = null;
                StringBuilder id = null;
                // Labels and ids are index-aligned and joined with commas: labels [Red, Blue] with
                // ids [r1, b2] send "Red,Blue" as text and "r1,b2" as option id. The chat shows
                // the labels while sendToServer sends the ids.
                for (int i = 0; i < labelList.size(); i++) {
                    if (label == null) {
                        label = new StringBuilder((String) labelList.get(i));
                        if (idList != null) {
                            id = new StringBuilder((String) idList.get(i));
                        }
                    } else {
                        label.append(",");
                        label.append((String) labelList.get(i));
                        if (idList != null) {
                            id.append(",");
                            id.append((String) idList.get(i));
                        }
                    }
                }
                if (idList != null) {
                    if (label != null) {
                        sendMessage(label.toString(), id.toString());
                    }
                } else if (label != null) {
                    sendMessage(label.toString(), null);
                }
                CurrentSessionMessage ziaMessage = (CurrentSessionMessage) chatAdapter.messages.get(actPos);
                Hashtable card = (Hashtable) ziaMessage.cards.get(0);
                SpannableString mText = new SpannableString(CommonUtil.toSafeString(card.get("content")));
                ziaMessage.text = MarkDownUtil.formatMarkdownSafe(new SpannableStringBuilder(mText).toString()).toString();
                ziaMessage.type = CurrentSessionMessage.MsgType.TEXT;
                chatAdapter.notifyItemChanged(actPos);
                micButton.setVisibility(View.VISIBLE);
                helpButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onAttachmentOpened(File file, Rect rect) {
            // Both rectangles are shifted into chatContainer's coordinates, using the offset of
            // its visible area on screen, before the preview opens from the tapped attachment.
            Rect rect2 = new Rect();
            Point point = new Point();
            chatContainer.getGlobalVisibleRect(rect2, point);
            rect.offset(-point.x, -point.y);
            rect2.offset(-point.x, -point.y);
            imagePreviewHandler.openPreview(file, rect, rect2);
        }

        /**
         * A long press sends a single option: its label as text and its id, when present, as
         * option id.
         */
        @Override
        public final void onItemLongClick(View view, Hashtable item, int actPos) {
            if (item.isEmpty()) {
                Toast.makeText(view.getContext(), getString(R.string.ziasdk_something_went_wrong), Toast.LENGTH_LONG).show();
            } else {
                textToSpeech.stop();
                if (item.containsKey("id")) {
                    sendMessage(CommonUtil.toSafeString(item.get("label")), CommonUtil.toSafeString(item.get("id")));
                } else {
                    sendMessage(CommonUtil.toSafeString(item.get("label")), null);
                }
                CurrentSessionMessage ziaMessage = (CurrentSessionMessage) chatAdapter.messages.get(actPos);
                Hashtable card = (Hashtable) ziaMessage.cards.get(0);
                SpannableString mText = new SpannableString(CommonUtil.toSafeString(card.get("content")));
                ziaMessage.text = MarkDownUtil.formatMarkdownSafe(new SpannableStringBuilder(mText).toString()).toString();
                ziaMessage.type = CurrentSessionMessage.MsgType.TEXT;
                chatAdapter.notifyItemChanged(actPos);
                micButton.setVisibility(View.VISIBLE);
                helpButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
