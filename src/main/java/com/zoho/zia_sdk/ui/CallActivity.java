/*
 * Runs a voice-call screen: once microphone permission is granted, it plays a ring tone, speaks a
 * greeting through TextToSpeech, then loops listening with SpeechRecognizer, sending each
 * recognised phrase to the server and speaking the reply. ZIA_STATE gates that loop. After each
 * utterance, STATE_ACTIVE restarts listening or runs a pending trigger, STATE_MUTE and
 * STATE_WAITING_FOR_USER_RESPONSE leave the loop paused, and STATE_SHUTDOWN ends the call.
 * Messages pass through sendToZia, which stores the user text locally and then fetches a session
 * via getSession (three attempts at most) or posts straight through actualSendToZia, whose reply
 * handler picks a card or text message, speaks it through proceed and stores it. A bottom sheet of
 * example sentences loads alongside, and card choices made in the message list feed back into
 * sendToZia. disconnectCall stops the audio, plays a beep and finishes; onDestroy releases the
 * recognizer, speech engine, wake lock and audio routing.
 */
package com.zoho.zia_sdk.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.zia_sdk.R;
import com.zoho.zia_sdk.constants.ZiaSdkConstants;
import com.zoho.zia_sdk.handlers.ClientActionsHandler;
import com.zoho.zia_sdk.handlers.ImagePreviewHandler;
import com.zoho.zia_sdk.handlers.PreviewAnimationHandler;
import com.zoho.zia_sdk.model.CurrentSessionMessage;
import com.zoho.zia_sdk.networking.GetClientContractTask;
import com.zoho.zia_sdk.networking.GetInvocationsTask;
import com.zoho.zia_sdk.networking.GetSessionTask;
import com.zoho.zia_sdk.networking.SendMessageTask;
import com.zoho.zia_sdk.networking.ZiaExecutor;
import com.zoho.zia_sdk.networking.ZiaResponse;
import com.zoho.zia_sdk.networking.ZiaTask;
import com.zoho.zia_sdk.networking.authentication.Credential;
import com.zoho.zia_sdk.networking.utils.HttpDataWraper;
import com.zoho.zia_sdk.provider.CursorUtility;
import com.zoho.zia_sdk.provider.ZiaSdkContract;
import com.zoho.zia_sdk.ui.adapter.CallInvocationsAdapter;
import com.zoho.zia_sdk.ui.adapter.ChatMessageAdapter;
import com.zoho.zia_sdk.ui.listener.OnMessageItemClickListener;
import com.zoho.zia_sdk.utils.ChatMessageAdapterUtil;
import com.zoho.zia_sdk.utils.CommonUtil;
import com.zoho.zia_sdk.utils.PermissionUtil;
import com.zoho.zia_sdk.utils.ZiaPreferenceUtil;
import com.zoho.zia_sdk.utils.ZiaSdkLog;
import com.zoho.zia_sdk.utils.ZiaTheme;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONObject;

/**
 * This class handles all the functionalities for Call Feature.
 */
@TargetApi(21)
public class CallActivity extends AppCompatActivity implements RecognitionListener {

    /**
     * Spoken once, when the ring tone's completion listener fires while the state is not
     * STATE_SHUTDOWN; the onDone of that utterance starts the first listen.
     */
    private static final String initialSpeakText = "Thanks for calling Zia. how can i help you today";
    //Default speaker Availability
    private int ZIA_SPEAKER_STATE;
    //For checking call(recording) state
    private int ZIA_STATE;
    /**
     * Counts consecutive failed session fetches. getSession gives up when it reaches 3; it is
     * reset to 0 in initializeEverything and after each successful fetch.
     */
    private int getSessionRetryCount;
    /**
     * Created in initializeEverything. Its utterance listener's onDone is what drives the
     * listen-speak loop, so every reply must go through speak to keep the call moving.
     */
    private TextToSpeech textToSpeech;
    /**
     * Delivers its callbacks to this activity's RecognitionListener methods; destroyed in
     * onDestroy.
     */
    private SpeechRecognizer speechRecognizer;
    /**
     * Built once in initializeEverything and reused for every startListening call.
     */
    private Intent recognizerIntent;
    private AudioManager audioManager;
    private Chronometer chronometer;
    /**
     * First holds the ring-tone player. disconnectCall releases it and replaces it with a beep
     * player whose completion finishes the activity; onDestroy releases whichever one is current.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Either the host-supplied custom adapter or a new ChatMessageAdapter; it holds only this
     * call's in-memory messages, and card callbacks read items back from it by position.
     */
    private ChatMessageAdapter chatMessageAdapter;
    private FloatingActionButton call_disconnect_button;
    private PowerManager powerManager;
    /**
     * Proximity screen-off lock, created lazily by activateSensor and held only while audio is on
     * the earpiece.
     */
    private PowerManager.WakeLock wakeLock;
    private LinearLayout loudspeaker_parent;
    private LinearLayout mute_parent;
    private ImageView loudspeaker_imageview;
    private ImageView mute_imageview;
    /**
     * Its alpha follows the bottom sheet's slide, so it fades out as the sheet of example
     * sentences expands.
     */
    private RecyclerView reply_recyclerview;
    /**
     * Read from the "skillname" intent extra; used to fetch invocation sentences and in every
     * SendMessageTask.
     */
    private String skillName;
    private ImageView skill_image_view;

    private LinearLayout top_view;
    public Float top;
    boolean isLoudSpeaker, isMute;
    IntentFilter filter = new IntentFilter();
    public int fl = 0;
    /**
     * Set from the reply's "trigger" on action_completion (possibly to null) and consumed by
     * handleTrigger once the following utterance finishes; the call and event branches clear it
     * after acting.
     */
    private Hashtable pending_trigger;
    private Context context;
    /**
     * Full-screen image overlay; onBackPressed closes it before it ends the call.
     */
    private ImagePreviewHandler imagePreviewHandler;
    private View image_preview_parent;
    public LinearLayout callBackGround;
    public RecyclerView callInvocationsRecyclerview;
    public RelativeLayout callInvocBottomSheet;
    public ProgressBar callInvocationsProgressBar;

    private TextView callInvocEmpty;
    private CallInvocationsAdapter callInvocationsAdapter;
    /**
     * Set true after any parsed response, including an empty list, and false when the request
     * fails.
     */
    public boolean isInvocationsLoaded = false;
    public BottomSheetBehavior callInvocBottomSheetBehavior;
    public LinearLayout callInvocationLayout;

    // Validate whether SDK has been Shutdown
    boolean isShutDown = false;
    /**
     * Values stored in ZIA_SPEAKER_STATE; initializeEverything starts in STATE_LOUDSPEAKER to
     * match turning the speakerphone on.
     */
    private class CallSpeakerStates {
        static final int STATE_EARPIECE = 0;
        static final int STATE_LOUDSPEAKER = 1;

    }
    /**
     * Values stored in ZIA_STATE. Only one can hold at a time, so muting while waiting for a card
     * answer replaces STATE_WAITING_FOR_USER_RESPONSE.
     */
    private class CallWindowStates {
        static final int STATE_ACTIVE = 0;
        static final int STATE_WAITING_FOR_USER_RESPONSE = 1;
        static final int STATE_MUTE = 2;
        static final int STATE_SHUTDOWN = 3;
    }
    /**
     * Stamped just before startListening on the loop paths; onError turns the gap to the error
     * time into whole seconds to choose how to handle a no-match.
     */
    long listenStartTime;
    long listenEndTime;
    boolean isWaitingForUserResponse = false;
    int[] locationOnScreent = new int[2];
    public boolean isInvocationClosed = false;
    public boolean isCallInvocationsRecyclerViewMoving = false;
    /**
     * Both loaded in onCreate from the call-screen animation resources.
     */
    Animation invocationsComeDownAnimation,invocationsCameUpAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ziasdk_activity_call);

        // Call-screen status bar colour; the image preview's onClose restores this same colour.
        getWindow().setStatusBarColor(getResources().getColor(R.color.ziasdk_primaryDark_call_status));

        context = this;
        // Actions handled by the local broadcast receiver, which is registered in onResume and
        // removed in onPause, so these broadcasts act only while the screen is in front.
        filter.addAction("MUTE_ACTION");
        filter.addAction("UNMUTE_ACTION");
        filter.addAction("END_CALL");
        callInvocationsRecyclerview = (RecyclerView) findViewById(R.id.callInvocationsRecyclerview);
        callInvocBottomSheet = (RelativeLayout) findViewById(R.id.bottom_sheet);
        callInvocEmpty = (TextView) findViewById(R.id.invocationEmpty);
        callInvocationsProgressBar = (ProgressBar) findViewById(R.id.callInvocLoader);
        top_view = (LinearLayout) findViewById(R.id.top_view);
        callBackGround = (LinearLayout) findViewById(R.id.call_back_ground);
        // Must be read before getInvocationSentences below, which sends it with the request.
        skillName = getIntent().getStringExtra("skillname");
        reply_recyclerview = (RecyclerView) findViewById(R.id.reply_recyclerview);

        // Sizes the sheet to fill the screen under top_view: height equals screen height minus
        // status bar minus top_view height. With a 1920 px screen, 72 px status bar and 300 px
        // top_view the sheet gets 1548 px. The listener stays registered, so the height is
        // recomputed on every layout pass.
        final ViewTreeObserver observer = top_view.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The platform's status bar dimen is looked up by name; when it is not found
                    // the height stays 0 and the sheet covers that strip too.
                    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                    int statusBarHeight = 0;
                    if (resourceId > 0) {
                        statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                    }
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int height=  displayMetrics.heightPixels - statusBarHeight;
                    // The dp round trip converts top_view's pixel height and back, so the
                    // subtraction stays in pixels.
                    callInvocBottomSheet.getLayoutParams().height = height - CommonUtil.dpToPx(CommonUtil.pxToDp(top_view.getHeight()));
                }
            });
        }

        callInvocBottomSheet.getLocationOnScreen(locationOnScreent);

        invocationsComeDownAnimation = AnimationUtils.loadAnimation(this, R.anim.ziasdk_call_invocations_come_down_animation);
        invocationsCameUpAnimation = AnimationUtils.loadAnimation(this, R.anim.ziasdk_call_invocations_come_up_animation);


        // Starts the microphone permission flow; call audio, the recognizer and the click
        // listeners are set up only once that permission is held.
        onGDPRReceived();
        // Theme visibility chooses the sheet mode: null or GONE hides it, INVISIBLE keeps its
        // space without loading anything, and any other value shows the loader and fetches
        // sentences.
        if (ZiaTheme.getInstance().get(ZiaTheme.visibility.ZIA_CHAT_INVOCATIONS_SENTENCES) != null &&
                ZiaTheme.getInstance().get(ZiaTheme.visibility.ZIA_CHAT_INVOCATIONS_SENTENCES) != View.GONE) {
            if (ZiaTheme.getInstance().get(ZiaTheme.visibility.ZIA_CHAT_INVOCATIONS_SENTENCES) == View.INVISIBLE) {
                callInvocBottomSheet.setVisibility(View.INVISIBLE);
            } else {
                // State 101 touches only views, so it can run here before
                // callInvocBottomSheetBehavior is assigned below; states 102 and 103 use the
                // behavior and arrive later from the network callback.
                setInvocationState(101);
                callInvocBottomSheet.setVisibility(View.VISIBLE);
                getInvocationSentences();
            }
        } else {
            callInvocBottomSheet.setVisibility(View.GONE);
        }


        // BottomSheetBehavior.from requires the sheet's parent to be a CoordinatorLayout, as the
        // layout provides.
        callInvocBottomSheetBehavior = BottomSheetBehavior.from(callInvocBottomSheet);
        callInvocBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Offset 0 is collapsed and 1 is expanded, so the reply list is fully opaque when
                // the sheet is collapsed and fully transparent when it is expanded; an offset of
                // 0.25 gives alpha 0.75.
                reply_recyclerview.setAlpha(1.f - slideOffset);
            }

        });
        // A tap only expands a collapsed sheet; taps on an expanded sheet do nothing here.
        callInvocBottomSheet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(callInvocBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    callInvocBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }
    /**
     * Fetches example sentences for skillName. The response string is parsed into a Hashtable and
     * its "sentences" list is read. A non-empty list gets an adapter and state 103, which expands
     * the sheet. A null or empty list, a parse exception or a failed request all lead to state
     * 102, which shows the empty text and collapses the sheet.
     */
    public void getInvocationSentences() {

        ZiaExecutor.execute(new GetInvocationsTask(skillName), new ZiaTask.Listener() {
            @Override
            protected void completed(ZiaResponse response) {
                try {
                    Hashtable data = (Hashtable) HttpDataWraper.getObject((String) response.getData());
                    final ArrayList sentencesList = (ArrayList) data.get("sentences");

                    // Adapter and sheet changes are posted to the UI thread from the executor
                    // callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sentencesList != null && sentencesList.size() > 0) {
                                callInvocationsAdapter = new CallInvocationsAdapter(sentencesList);
                                setInvocationState(103);
                                if (callInvocationsAdapter != null) {
                                    callInvocationsRecyclerview.setAdapter(callInvocationsAdapter);
                                }
                            } else {
                                setInvocationState(102);
                            }
                            isInvocationsLoaded = true;
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // setInvocationState posts its own work to the UI thread, so it can be called
                    // from this catch block.
                    setInvocationState(102);
                }
            }

            @Override
            protected void failed(ZiaResponse response) {
                try {
                    isInvocationsLoaded = false;
                    setInvocationState(102);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
    // 101: loading, 102: empty, 103: invocations loaded
    private void setInvocationState(final int state) {
        // 101 shows the loader; 102 shows the empty text and collapses the sheet; 103 hides both
        // and expands it. Any other value changes nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case 101:
                        callInvocEmpty.setVisibility(View.GONE);
                        callInvocationsProgressBar.setVisibility(View.VISIBLE);
                        break;
                    case 102:
                        callInvocEmpty.setVisibility(View.VISIBLE);
                        callInvocationsProgressBar.setVisibility(View.GONE);
                        callInvocBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        break;
                    case 103:
                        callInvocEmpty.setVisibility(View.GONE);
                        callInvocationsProgressBar.setVisibility(View.GONE);
                        callInvocBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        break;
                }
            }
        });
    }

    /**
     * With the microphone already allowed, setup runs at once. Otherwise the permission is
     * requested directly when a rationale is due, or a dialog with the microphone description is
     * shown. Request code 200 is handled in both onRequestPermissionsResult and onActivityResult,
     * which call onPermissionReceived on success or finish the activity on refusal.
     */
    private void onGDPRReceived() {
        if (!PermissionUtil.isMicAllowed()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                PermissionUtil.requestPermission((Activity) context, Manifest.permission.RECORD_AUDIO, 200);
            } else {
                PermissionUtil.showPermissionDialog(this, 200,
                        getString(R.string.zia_sdk_permission_mic_desc));
            }
        } else {
            onPermissionReceived();
        }
    }

    /**
     * initializeEverything must run first, because the click listeners use the views, audio
     * manager, recognizer and speech engine it creates.
     */
    private void onPermissionReceived() {
        initializeEverything();
        assignClickListeners();
    }

    /**
     * powerManager is assigned in initializeEverything, so this must run after it. The lock is
     * held with no timeout until deactivateSensor, and the isHeld check keeps at most one
     * acquisition.
     */
    public void activateSensor() {
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "incall");
        }
        if (!wakeLock.isHeld())
            wakeLock.acquire();
    }

    /**
     * Does nothing when no lock exists or it is not held, which lets initializeEverything call it
     * before any lock has been created.
     */
    public void deactivateSensor() {
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
    }


    /**
     * No transition rules are enforced: any caller can move from any state to any other.
     */
    private void setZiaState(int state) {
        ZIA_STATE = state;
    }

    private int getZiaState() {
        return ZIA_STATE;
    }

    private void setSpeakerState(int state) {
        ZIA_SPEAKER_STATE = state;
    }

    private int getSpeakerState() {
        return ZIA_SPEAKER_STATE;
    }

    /**
     * Finds the call views, routes audio as an in-call stream on the speakerphone, raises quiet
     * volumes to half and configures the recognizer. It then starts the call timer and creates the
     * speech engine, whose init callback starts the ring tone. Last it builds the message adapter
     * and the image preview.
     */
    private void initializeEverything() {
        //Setup initial Views
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        call_disconnect_button = (FloatingActionButton) findViewById(R.id.call_disconnect_button);
        loudspeaker_parent = (LinearLayout) findViewById(R.id.loudspeaker_parent);
        mute_parent = (LinearLayout) findViewById(R.id.mute_parent);
        loudspeaker_imageview = (ImageView) findViewById(R.id.loudspeaker_imageview);
        mute_imageview = (ImageView) findViewById(R.id.mute_imageview);
        image_preview_parent = findViewById(R.id.image_preview_parent);
        // Each call starts with a fresh session retry budget.
        getSessionRetryCount = 0;

        setSpeakerState(CallSpeakerStates.STATE_LOUDSPEAKER);
        setZiaState(CallWindowStates.STATE_ACTIVE);
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // MODE_IN_CALL with the speakerphone on matches the initial STATE_LOUDSPEAKER and the icon
        // set just below.
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(true);
        deactivateSensor();
        loudspeaker_imageview.setImageDrawable(getDrawable(R.drawable.ziasdk_ic_cancel_loud_speaker_white));

        //Get Volume Max and Min values
        int call_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int call_max_volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer half of the music maximum. With a maximum of 15, call_max is 7: a current volume
        // of 4 is raised to 7, while 10 stays as it is.
        int call_max = (call_max_volume / 2);
        if (call_volume < call_max) {
            call_volume = call_max;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, call_volume, 0);
        }
        int max = call_max;
        int voiceCallCurrent = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        int voiceCallMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        // The voice-call volume is compared against half of its own maximum but set to max, the
        // music-stream half. With a voice maximum of 5 and a music maximum of 15, a voice volume
        // of 1 is below 2 and is set to 7.
        if (voiceCallCurrent < (voiceCallMax / 2)) {
            voiceCallCurrent = (max);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, voiceCallCurrent, 0);
        }

        //Init SpeechRecognizer
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        // This activity receives the recognizer callbacks: results go to onResults and failures to
        // onError.
        speechRecognizer.setRecognitionListener(this);
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // English preference, free-form model, up to 3 candidates, no partial results, and 7000 ms
        // for the minimum input and both silence lengths.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
                "en");
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getPackageName());
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_DICTATION_MODE, true);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, (long) 7000);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, (long) 7000);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, (long) 7000);

        // The timer's base is now, so it shows elapsed call time starting from zero.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // Init is asynchronous. Any status other than ERROR sets UK English, and only SUCCESS sets
        // up the ring tone, so without it no ring, greeting or listening begins.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR)
                    textToSpeech.setLanguage(Locale.UK);

                if (status == TextToSpeech.SUCCESS) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    try {
                        // Plays the raw ring resource from this app's package; a failure to set
                        // the source is only logged, and prepareAsync still runs.
                        mediaPlayer.setDataSource(CallActivity.this, Uri.parse("android.resource://" + getPackageName() + "/raw/ziasdk_ring"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Without stored client-contract data the ring loops while the
                            // contract is fetched; when the data already exists the ring plays
                            // once and the greeting follows.
                            if (!ZiaPreferenceUtil.containsKey("ziasdk_current_user_data")) {
                                mp.setLooping(true);
                                ZiaExecutor.execute(new GetClientContractTask(CommonUtil.getSkillName()), new ZiaTask.Listener() {
                                    @Override
                                    protected void completed(ZiaResponse response) {
                                        super.completed(response);
                                        String clientContractResponse = (String) response.getData();
                                        SharedPreferences sharedPreferences = ZiaPreferenceUtil.getPreferences();
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("ziasdk_current_user_data", clientContractResponse);
                                        editor.commit();
                                        // Turning looping off lets the current pass of the ring
                                        // finish, which fires the completion listener and the
                                        // greeting.
                                        mediaPlayer.setLooping(false);
                                    }

                                    @Override
                                    protected void failed(ZiaResponse response) {
                                        super.failed(response);
                                        // Order matters: proceed runs before STATE_SHUTDOWN is
                                        // set, because speak stays silent in that state. The
                                        // onDone of the unavailable message then sees SHUTDOWN and
                                        // ends the call.
                                        mediaPlayer.stop();
                                        proceed(getString(R.string.zia_sdk_voice_unavailable));
                                        setZiaState(CallWindowStates.STATE_SHUTDOWN);
                                    }
                                });
                            }
                            mp.start();
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // A ring that ends in STATE_SHUTDOWN hangs up; otherwise the greeting
                            // starts the conversation.
                            if (getZiaState() == CallWindowStates.STATE_SHUTDOWN) {
                                disconnectCall();
                            } else {
                                speak(initialSpeakText);
                            }
                        }
                    });

                }
            }
        });
        // Each finished utterance decides what happens next. speak always passes an utterance ID,
        // which these callbacks need in order to fire.
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String s) {

            }


            @Override
            public void onDone(String s) {

                // Posted to the main looper because SpeechRecognizer must be driven from the main
                // thread.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // SHUTDOWN hangs up and ACTIVE runs a pending trigger or listens again.
                        // MUTE and WAITING do nothing, so the loop pauses until unmute or a card
                        // submission sets the state back to active.
                        if (getZiaState() == CallWindowStates.STATE_SHUTDOWN) {
                            disconnectCall();
                        } else if (getZiaState() == CallWindowStates.STATE_ACTIVE) {
                            if (pending_trigger != null) {
                                handleTrigger();
                            } else {

                                new Handler(context.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Stamped right before listening so onError can measure
                                        // how long this attempt lasted.
                                        listenStartTime=System.currentTimeMillis();
                                        speechRecognizer.startListening(recognizerIntent);
                                    }
                                });
                            }
                        }
                    }
                });
            }


            // Nothing restarts listening on a failed utterance.
            @Override
            public void onError(String s) {

            }
        });

        // The call screen always starts with an empty list, even when a custom adapter is reused.
        ArrayList<CurrentSessionMessage> messageList = new ArrayList<>();
        if(CommonUtil.getZiaHandler().getCustomUIAdapter() != null) {
            // The host's custom adapter must be a ChatMessageAdapter or a subclass, or this cast
            // throws.
            chatMessageAdapter = (ChatMessageAdapter) CommonUtil.getZiaHandler().getCustomUIAdapter();
        }else {
            chatMessageAdapter = new ChatMessageAdapter();
        }
        reply_recyclerview.setAdapter(chatMessageAdapter);
        chatMessageAdapter.setCallData(messageList);
        chatMessageAdapter.setClickListener(new AdapterClickEventsListener());

        // A visible preview sets the status bar to the colour it supplies, a hidden one turns it
        // black, and closing it restores the call colour.
        imagePreviewHandler = new ImagePreviewHandler(this, image_preview_parent, new PreviewAnimationHandler() {
            @Override
            public void onActionVisible(int color) {
                getWindow().setStatusBarColor(color);
            }

            @Override
            public void onActionHide() {
                getWindow().setStatusBarColor(Color.parseColor("#000000"));
            }

            @Override
            public void onOpen() {
            }

            @Override
            public void onClose() {
                getWindow().setStatusBarColor(getResources().getColor(R.color.ziasdk_primaryDark_call_status));
                supportInvalidateOptionsMenu();
            }
        });
    }

    private void assignClickListeners() {

        call_disconnect_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectCall();
            }
        });

        // Switching to the earpiece turns the speakerphone off and takes the proximity lock so the
        // screen blanks at the ear. The icon shows the mode a tap will switch to. A second tap
        // reverses all three changes.
        loudspeaker_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSpeakerState() == CallSpeakerStates.STATE_LOUDSPEAKER) {
                    audioManager.setSpeakerphoneOn(false);
                    activateSensor();
                    loudspeaker_imageview.setImageDrawable(getDrawable(R.drawable.ziasdk_ic_loud_speaker_white));
                    setSpeakerState(CallSpeakerStates.STATE_EARPIECE);
                } else {
                    audioManager.setSpeakerphoneOn(true);
                    deactivateSensor();
                    loudspeaker_imageview.setImageDrawable(getDrawable(R.drawable.ziasdk_ic_cancel_loud_speaker_white));
                    setSpeakerState(CallSpeakerStates.STATE_LOUDSPEAKER);
                }
            }
        });

        // Muting stops both the recognizer and any speech in progress. Unmuting restarts listening
        // at once without restamping listenStartTime and sets the state back to active.
        mute_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getZiaState() == CallWindowStates.STATE_MUTE) {
                    if (getZiaState() != CallWindowStates.STATE_WAITING_FOR_USER_RESPONSE) {
                        speechRecognizer.startListening(recognizerIntent);
                    }
                    mute_imageview.setImageDrawable(getDrawable(R.drawable.ziasdk_ic_mic_on));
                    setZiaState(CallWindowStates.STATE_ACTIVE);
                } else {
                    speechRecognizer.stopListening();
                    textToSpeech.stop();
                    mute_imageview.setImageDrawable(getDrawable(R.drawable.ziasdk_ic_mic_off));
                    setZiaState(CallWindowStates.STATE_MUTE);
                }
            }
        });

    }

    /**
     * Silent in SHUTDOWN and MUTE. STATE_MUSIC is unmuted first because onError's short no-match
     * path mutes it. Speech plays on the voice-call stream at full volume (1 on the 0–1 scale).
     */
    private void speak(String text) {
        if (getZiaState() != CallWindowStates.STATE_SHUTDOWN && getZiaState() != CallWindowStates.STATE_MUTE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
            } else {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Bundle params = new Bundle();
                params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_VOICE_CALL);
                params.putInt(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1);
                // With QUEUE_ADD, two proceed calls in a row both play, and each fires onDone; the
                // older API below uses QUEUE_FLUSH, where a new utterance replaces queued ones.
                textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, params, "ID");
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_VOICE_CALL));
                params.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(1));
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "ID");
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params);
            }
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
        // Only logs; the recognizer keeps listening until it delivers results or an error.
        ZiaSdkLog.e("Speaking . . . ");
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    /**
     * Converts the time since listenStartTime into whole seconds, then handles the error unless
     * the call is muted. Errors that speak a prompt or call proceed restart listening through that
     * utterance's onDone. Client, permission and other errors speak nothing, so listening does not
     * resume from here.
     */
    @Override
    public void onError(int error) {
        listenEndTime = System.currentTimeMillis();
        int s = (int) ((listenEndTime - listenStartTime) / 1000);
        if(getZiaState() == CallWindowStates.STATE_MUTE){
            return;
        }
        String errorMessage;
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                errorMessage = "Audio recording error";
                speak(getString(R.string.zia_sdk_voice_error_comeagain));
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                errorMessage = "Client side error";
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                errorMessage = "Insufficient permissions";
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                errorMessage = "Network error";
                proceed(null);
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                errorMessage = "Network timeout";
                proceed(null);
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                errorMessage = "No match";
               // A no-match is repeated silently while the listening window is short. Because the
               // silent restart does not restamp listenStartTime, the seconds build up: a start at
               // 0 s, a no-match at 3 s and a restart, then a no-match at 6 s gives s = 6, so the
               // come-again prompt is spoken.
               if(s >= 5 ) {
                  speak(getString(R.string.zia_sdk_voice_error_comeagain));

               }else
               {
                   // The silent path mutes STREAM_MUSIC and restarts listening directly; the next
                   // call to speak unmutes it.
                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                   {
                       audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                   } else {
                       audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                   }
                   speechRecognizer.startListening(recognizerIntent);
               }
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                errorMessage = "RecognitionService busy";
                speak(getString(R.string.zia_sdk_voice_error_comeagain));
                break;
            case SpeechRecognizer.ERROR_SERVER:
                errorMessage = "error from server";
                proceed(null);
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                errorMessage = "No speech input";
                speak(getString(R.string.zia_sdk_voice_error_comeagain));
                break;
            default:
                errorMessage = "Didn't understand, please try again.";
                break;
        }
        // ERROR_CLIENT is the only code not logged.
        if (error != SpeechRecognizer.ERROR_CLIENT)
            ZiaSdkLog.e("ERROR: " + errorMessage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so the receiver is registered only while the activity is in the
        // foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(listener, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listener);
    }

    /**
     * Results that arrive while muted or waiting for a card answer are dropped.
     */
    @Override
    public void onResults(Bundle results) {
        speechRecognizer.stopListening();
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (getZiaState() == CallWindowStates.STATE_ACTIVE) {
            processSpeechResults(matches);
        }
    }

    /**
     * The top match is the text that is used. Any expanded sheet is collapsed so the reply list
     * shows again. One of four exact goodbye phrases, in any letter case, ends the call without
     * contacting the server.
     */
    private void processSpeechResults(ArrayList<String> matches) {
        StringBuilder speech_debug = new StringBuilder();
        String str = matches.get(0);

        if(callInvocBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
            callInvocBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        if (str.equalsIgnoreCase("bye") || str.equalsIgnoreCase("bye bye") || str.equalsIgnoreCase("good bye") || str.equalsIgnoreCase("ok bye")) {
            setZiaState(CallWindowStates.STATE_SHUTDOWN);
            disconnectCall();
        } else {
            String debug = "";
            String prefix = "";
            // Builds a log string of every candidate and an '&'-joined query of URL-encoded
            // candidates; the matches "hi there" and "hi" give action=hi+there&action=hi.
            for (String msg : matches) {
                debug += msg + "\n";
                speech_debug.append(prefix);
                prefix = "&";
                try {
                    speech_debug.append("action=" + URLEncoder.encode(msg, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            ZiaSdkLog.e("You said: " + debug);
            // Only the first candidate is sent; with no option id, the text itself is the payload.
            sendToZia(str, null);

        }
    }

    /**
     * Shows the user bubble and inserts a local row with a temporary id of three underscores plus
     * the current millis, marked SENDING. The returned msg_id is later used to mark that row SENT
     * or delete it. Without a session, getSession runs first and sends when it succeeds.
     */
    private void sendToZia(String str, String option_id) {
        CurrentSessionMessage msgItem = new CurrentSessionMessage(CurrentSessionMessage.MsgType.TEXT, null, str, CurrentSessionMessage.Sender.USER, null, null);
        chatMessageAdapter.addItem(msgItem);
        String random = "___" + String.valueOf(System.currentTimeMillis());
        String msg_id = CursorUtility.INSTANCE.insertorUpdateMessages(random, str, null, null, "user", null, null, "call",
                "text", System.currentTimeMillis(), ZiaSdkContract.MSG_STATUS.SENDING);

        if (ZiaSdkConstants.session == null) {
            getSession(str, option_id, msg_id);
        } else {
            actualSendToZia(str, option_id, msg_id);
        }

    }

    /**
     * The option id, when given, is sent in place of the text, so a card choice shows its label
     * but the server receives its id.
     */
    private void actualSendToZia(final String str, final String option_id, final String msg_id) {
        String dataToSend;
        dataToSend = option_id != null ? option_id : str;
        SendMessageTask sendDataTask = new SendMessageTask(ZiaSdkConstants.session, skillName, dataToSend);
        ZiaExecutor.execute(sendDataTask, new ZiaTask.Listener() {
            @Override
            public void initiated() {
                // 0 is STATE_ACTIVE, so sending clears a waiting or muted state and the loop
                // resumes after the reply is spoken.
                setZiaState(0);
            }

            @Override
            public void completed(ZiaResponse response) {
                // Reads transcript.id and transcript.time for the user row, and the reply's id,
                // message, card, suggestions, data, mode, content type, sender, user, time, status
                // and trigger.
                final String responseData = (String) response.getData();
                Hashtable data = (Hashtable) HttpDataWraper.getObject(CommonUtil.getString(responseData));
                Hashtable transcript = (Hashtable) data.get("transcript");
                final String server_msg_id = CommonUtil.getString(transcript.get("id"));
                final Long server_msg_time = CommonUtil.getLong(transcript.get("time"));

                Hashtable reply = (Hashtable) transcript.get("reply");
                final String reply_id = CommonUtil.getString(reply.get("id"));
                final String replyMessage = CommonUtil.getString(reply.get("message"));
                final ArrayList card = (ArrayList) reply.get("card");
                final ArrayList suggetsions = (ArrayList) reply.get("suggestions");
                final Hashtable custom_handling_data = (Hashtable) reply.get("data");
                final String mode = CommonUtil.getString(reply.get("mode"));
                final String content_type = CommonUtil.getString(reply.get("content_type"));
                final String sender = CommonUtil.getString(reply.get("sender"));
                final Hashtable user = (Hashtable) reply.get("user");
                final long time = Long.parseLong(CommonUtil.getString(reply.get("time")));
                final String reply_status = CommonUtil.getString(reply.get("status"));
                final Hashtable trigger = (Hashtable) reply.get("trigger");
                // Database and adapter work is posted to the main looper with no delay.
                Runnable updateDb = new Runnable() {
                    @Override
                    public void run() {
                        // Updates the row keyed by the temporary msg_id with the server id and
                        // time, marked SENT.
                        CursorUtility.INSTANCE.insertorUpdateMessages(server_msg_id, null, null, null, null, null, null, null, null, server_msg_time, ZiaSdkContract.MSG_STATUS.SENT, msg_id);
                        CurrentSessionMessage.MsgType msgType = null;
                        String message = replyMessage;
                        ZiaSdkLog.e("Call SendDataTaskResponse: " + responseData);
                        String cardStr = "";
                        // An action-resolution reply is shown as an input card built from
                        // card[0].content. WAITING is set before proceed: speak still plays in
                        // that state, but its onDone will not restart listening, so the user
                        // answers on screen. A blank reply message is replaced by "Please check
                        // your screen".
                        if ("action_resolution".equalsIgnoreCase(reply_status)) {
                            msgType = CurrentSessionMessage.MsgType.INPUT_CARD;
                            message = CommonUtil.getString(((Hashtable) card.get(0)).get("content"));

                            setZiaState(CallWindowStates.STATE_WAITING_FOR_USER_RESPONSE);
                            if (!replyMessage.trim().isEmpty()) {
                                proceed(replyMessage);
                            } else {
                                proceed("Please check your screen");
                            }

                        } else if ("param_prompt".equalsIgnoreCase(reply_status)) {
                            // A parameter prompt with a card behaves like action resolution and
                            // waits for an on-screen answer.
                            if (card != null) {
                                setZiaState(CallWindowStates.STATE_WAITING_FOR_USER_RESPONSE);
                                Hashtable cardMsg = (Hashtable) card.get(0);
                                msgType = CurrentSessionMessage.MsgType.INPUT_CARD;
                                message = CommonUtil.getString(cardMsg.get("content"));
                                if (!replyMessage.trim().isEmpty()) {
                                    proceed(replyMessage);

                                } else {
                                    proceed("Please check your screen");
                                }

                            } else if (suggetsions != null) {
                                // Suggestions are spoken after the reply, each preceded by " ,":
                                // "Which city?" with Paris and Rome becomes "Which city? ,Paris
                                // ,Rome", and listening then resumes.
                                msgType = CurrentSessionMessage.MsgType.TEXT;
                                StringBuilder tts = new StringBuilder(replyMessage);
                                for (int i = 0; i < suggetsions.size(); i++) {
                                     tts.append(" ," + suggetsions.get(i));
                                }
                                proceed(tts.toString());
                            } else {
                                msgType = CurrentSessionMessage.MsgType.TEXT;
                                proceed(replyMessage);

                            }
                        } else if ("action_completion".equalsIgnoreCase(reply_status)) {
                            // A completed action with cards is stored with an empty message so the
                            // card is what shows, while the reply or the screen prompt is spoken.
                            if (card != null && card.size() > 0) {
                                msgType = CurrentSessionMessage.MsgType.CARD;
                                if (!replyMessage.trim().isEmpty()) {
                                    proceed(replyMessage);
                                } else {
                                    proceed("Please check your screen");
                                }
                                message = "";
                            } else {
                                msgType = CurrentSessionMessage.MsgType.TEXT;
                                proceed(replyMessage);
                            }

                            // Stored even when null; onDone runs handleTrigger only when this is
                            // non-null, after the reply has been spoken.
                            pending_trigger = trigger;

                        } else {
                            // Every other status, including no_action_found, is spoken and shown
                            // as plain text.
                            msgType = CurrentSessionMessage.MsgType.TEXT;
                            proceed(replyMessage);
                        }

                        //CallInvocations Auto pop
                        if ("no_action_found".equalsIgnoreCase(reply_status)
                                && ZiaTheme.getInstance().get(ZiaTheme.paramsAction.ZIA_CALL_NO_ACTION_INVOCATIONS) != null
                                && (boolean) ZiaTheme.getInstance().get(ZiaTheme.paramsAction.ZIA_CALL_NO_ACTION_INVOCATIONS)) {
                            // Reached only when the status is no_action_found and the theme flag
                            // is true; the expanded sheet then shows example sentences.
                            callInvocBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }

                        // Custom data is passed to CommonUtil.handleResponse only when it has both
                        // a "function" and a "data" key.
                        if (custom_handling_data != null && custom_handling_data.containsKey("function") && custom_handling_data.containsKey("data")) {
                            CommonUtil.handleResponse((String) custom_handling_data.get("function"), (Hashtable) custom_handling_data.get("data"));
                        }

                        // Resolution and prompt replies are stored with a null card string; every
                        // other reply stores the serialized card.
                        if ("action_resolution".equalsIgnoreCase(reply_status) || "param_prompt".equalsIgnoreCase(reply_status)) {
                            cardStr = null;
                            CursorUtility.INSTANCE.insertorUpdateMessages(reply_id, message, cardStr, CommonUtil.getString(custom_handling_data), sender, CommonUtil.getString(user), reply_status, mode, content_type, time, ZiaSdkContract.MSG_STATUS.SENT);
                        } else {
                            CursorUtility.INSTANCE.insertorUpdateMessages(reply_id, message, HttpDataWraper.getString(card), HttpDataWraper.getString(custom_handling_data), sender, CommonUtil.getString(user), reply_status, mode, content_type, time, ZiaSdkContract.MSG_STATUS.SENT);

                        }
                        CurrentSessionMessage msgItem = new CurrentSessionMessage(msgType, reply_id, message, CurrentSessionMessage.Sender.ZIA, card, custom_handling_data);
                        chatMessageAdapter.addItem(msgItem);
                        // Scrolls to the newest item, the reply just added.
                        reply_recyclerview.smoothScrollToPosition(reply_recyclerview.getAdapter().getItemCount() - 1);

                    }
                };
                new Handler(CallActivity.this.context.getMainLooper()).postDelayed(updateDb, 0);
            }

            // An INVALID_DATA code clears the session and fetches a new one, then resends with the
            // same msg_id so the local row is kept. Any other failure, or an unreadable error
            // body, deletes the local row and speaks the general network error, whose onDone
            // restarts listening.
            @Override
            public void failed(ZiaResponse response) {
                try {
                    String responseData = (String) response.getData();
                    Hashtable data = (Hashtable) HttpDataWraper.getObject(responseData);

                    String errCode = CommonUtil.getString(data.get("code"));

                    if ("INVALID_DATA".equalsIgnoreCase(errCode)) {
                        CommonUtil.deleteSessionVariables();

                        getSession(str, option_id, msg_id);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                CursorUtility.INSTANCE.delete(CommonUtil.getContext().getContentResolver(),
                        ZiaSdkContract.Messages.CONTENT_URI, "MSGID =? ", new String[]{msg_id});
                proceed(null);
            }
        });
    }

    /**
     * Tries up to three session fetches in all, each failure calling this method again from the
     * callback. On the fourth entry it marks the row FAILED, speaks the unavailable message, then
     * sets SHUTDOWN; the spoken message's onDone ends the call.
     */
    private void getSession(final String str, final String option_id, final String msg_id) {
        if (getSessionRetryCount == 3) {
            CursorUtility.INSTANCE.insertorUpdateMessages(msg_id, null, null, null, null, null, null, null, null, 0, ZiaSdkContract.MSG_STATUS.FAILED);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    proceed(getString(R.string.zia_sdk_voice_unavailable));
                    setZiaState(CallWindowStates.STATE_SHUTDOWN);
                }
            });
        } else {
            // Custom client data is included only when it is non-null and has at least one key.
            JSONObject customData = CommonUtil.getCustomClientData();
            GetSessionTask getSessionTask;
            if(customData != null && customData.length() > 0) {
                getSessionTask = new GetSessionTask("chat", "mobile", "android", customData);
            }else {
                getSessionTask = new GetSessionTask("chat", "mobile", "android");
            }
            ZiaExecutor.execute(getSessionTask, new ZiaTask.Listener() {
                @Override
                protected void completed(ZiaResponse response) {
                    try {
                        String responseData = CommonUtil.getString((String) response.getData());
                        Hashtable data = (Hashtable) HttpDataWraper.getObject(responseData);
                        Hashtable sessions = (Hashtable) data.get("sessions");
                        // The session id is kept in a static field, so later sendToZia calls skip
                        // this fetch until it is cleared.
                        ZiaSdkConstants.session = CommonUtil.getString(sessions.get("id"));
                        actualSendToZia(str, option_id, msg_id);
                        // Any exception in this block, including one thrown while starting
                        // actualSendToZia, counts as a failed attempt.
                        getSessionRetryCount = 0;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        getSessionRetryCount += 1;
                        getSession(str, option_id, msg_id);

                    }
                }

                @Override
                protected void failed(ZiaResponse response) {
                    getSessionRetryCount += 1;
                    getSession(str, option_id, msg_id);

                }
            });
        }
    }

    /**
     * null stands for a network-type failure and is replaced by the general network-error string.
     */
    private void proceed(String speech) {
        if (speech == null) {
            speak(getString(R.string.zia_sdk_voice_general_networkerror));
        } else {
            speak(speech);
        }
    }

    @Override
    public void onPartialResults(Bundle results) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open image preview; only when no preview is showing does it
        // end the call.
        if(imagePreviewHandler != null && imagePreviewHandler.isVisible()) {
            imagePreviewHandler.hidePreview();
            supportInvalidateOptionsMenu();
        }else{
        disconnectCall();
    }
    }

    /**
     * The three checks are independent ifs. UNMUTE_ACTION acts only when the state is STATE_MUTE,
     * and MUTE_ACTION stops both listening and speech.
     */
    private BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("MUTE_ACTION")) {
                speechRecognizer.stopListening();
                textToSpeech.stop();
                setZiaState(CallWindowStates.STATE_MUTE);
            }
            if (intent.getAction().equals("UNMUTE_ACTION") && getZiaState() == CallWindowStates.STATE_MUTE) {
                if (getZiaState() != CallWindowStates.STATE_WAITING_FOR_USER_RESPONSE) {
                    speechRecognizer.startListening(recognizerIntent);
                }
                setZiaState(CallWindowStates.STATE_ACTIVE);
            }
            if (intent.getAction().equals("END_CALL")) {
                disconnectCall();
            }


        }
    };

    /**
     * This method performs the tasks like stopping the player, discarding sensors etc., for
     * disconnecting the Call. Also, it will fire the call ended callback.
     */
    private void disconnectCall() {
        // The state is set first so pending callbacks see SHUTDOWN and speak becomes silent. The
        // timer, ring player, speech and recognizer are then stopped, and the call-ended callback
        // fires. The activity finishes only when the beep completes, not when this method returns.
        setZiaState(CallWindowStates.STATE_SHUTDOWN);
        if (chronometer != null) {
            chronometer.stop();
        }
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
        CommonUtil.callEndedCallBack();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        try {
            mediaPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/raw/ziasdk_beep"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        // Lets other screens reload their message list once the call ends.
        ChatMessageAdapterUtil.refreshMessageList("refresh_list");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the session, so the next call starts with a new one.
        CommonUtil.deleteSession();
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        deactivateSensor();
        // Restores normal audio: speakerphone off, MODE_NORMAL, and STREAM_MUSIC unmuted in case
        // onError's silent no-match path left it muted.
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
            } else {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        ChatMessageAdapterUtil.refreshMessageList("refresh_list");
        // With credential type NONE, the local database is cleared when the call screen closes.
        if(CommonUtil.getZiaHandler().getCredentialType() == Credential.Type.NONE){
            CommonUtil.clearDB();
        }
    }

    /**
     * To handle Intents
     */
    private void handleTrigger() {
        // "call" and "event" carry out the action when permission is held, clear the trigger and
        // end the call. Without permission they set WAITING, speak a permission prompt and request
        // it with code 201 or 202; the result handlers call back here. Other types do nothing.
        if (pending_trigger != null) {
            Hashtable intent = pending_trigger;
            String type = (String) intent.get("type");
            if ("call".equals(type)) {
                if (PermissionUtil.isCallAllowed()) {
                    ClientActionsHandler.handleCall((Hashtable) intent.get("data"), this);
                    pending_trigger = null;
                    disconnectCall();
                } else {
                    setZiaState(CallWindowStates.STATE_WAITING_FOR_USER_RESPONSE);
                    proceed(getString(R.string.zia_sdk_voice_trigger_permission));
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        PermissionUtil.requestPermission(this, Manifest.permission.CALL_PHONE, 201);
                    } else {
                        PermissionUtil.showPermissionDialog(this, 201,
                                getString(R.string.zia_sdk_permission_call_desc));
                    }
                }
            } else if ("event".equals(type)) {
                if (PermissionUtil.isCalendarAllowed()) {
                    ClientActionsHandler.handleEvent((Hashtable) intent.get("data"), this);
                    pending_trigger = null;
                    disconnectCall();
                } else {
                    setZiaState(CallWindowStates.STATE_WAITING_FOR_USER_RESPONSE);
                    proceed(getString(R.string.zia_sdk_voice_trigger_permission));
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CALENDAR)) {
                        PermissionUtil.requestPermission(this, Manifest.permission.WRITE_CALENDAR, 202);
                    } else {
                        PermissionUtil.showPermissionDialog(this, 202,
                                getString(R.string.zia_sdk_permission_calendar_desc));
                    }
                }
            }
            else if ("showhelp".equals(type)) {

                // A theme value of 0 (View.VISIBLE) expands the example-sentence sheet before
                // listening restarts.
                if(ZiaTheme.getInstance().get(ZiaTheme.visibility.ZIA_INVOCATIONS_ON_SHOW_HELP_TRIGGER) != null &&
                        ZiaTheme.getInstance().get(ZiaTheme.visibility.ZIA_INVOCATIONS_ON_SHOW_HELP_TRIGGER) == 0) {
                    callInvocBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }

                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Stamped right before listening so onError measures this attempt.
                        listenStartTime=System.currentTimeMillis();
                        speechRecognizer.startListening(recognizerIntent);
                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) { // GDPR Permission
            // The length check guards permissions[0]; grantResults[0] is read only when at least
            // one permission is reported.
            if (permissions.length >= 1 && permissions[0].equalsIgnoreCase(Manifest.permission.RECORD_AUDIO) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionReceived();
            } else {
                Toast.makeText(context, getString(R.string.zia_sdk_error_permission_mic), Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (requestCode == 201) { // Call Permission
            if (permissions.length >= 1 && permissions[0].equalsIgnoreCase(Manifest.permission.CALL_PHONE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pending_trigger != null) {
                    handleTrigger();
                }
            } else {
                // proceed runs before SHUTDOWN is set so the error is still spoken, and its onDone
                // then ends the call.
                proceed(getString(R.string.zia_sdk_voice_error_permission_call));
                setZiaState(CallWindowStates.STATE_SHUTDOWN);
            }
        } else if (requestCode == 202) { // Calendar Permission
            if (permissions.length >= 1 && permissions[0].equalsIgnoreCase(Manifest.permission.WRITE_CALENDAR) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pending_trigger != null) {
                    handleTrigger();
                }
            } else {
                proceed(getString(R.string.zia_sdk_voice_error_permission_event));
                setZiaState(CallWindowStates.STATE_SHUTDOWN);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same request codes return here after the permission dialog path. The actual
        // permission is checked again rather than the result code, with the same outcomes as
        // onRequestPermissionsResult.
        if (requestCode == 200) { // GDPR Permission
            if (!PermissionUtil.isMicAllowed()) {
                Toast.makeText(context, getString(R.string.zia_sdk_error_permission_mic), Toast.LENGTH_LONG).show();
                finish();
            } else {
                onPermissionReceived();
            }
        } else if (requestCode == 201) { // Call Permission

            if (PermissionUtil.isCallAllowed()) {
                if (pending_trigger != null) {
                    handleTrigger();
                }
            } else {
                proceed(getString(R.string.zia_sdk_voice_error_permission_call));
                setZiaState(CallWindowStates.STATE_SHUTDOWN);
            }
        } else if (requestCode == 202) { // Calendar Permission

            if (PermissionUtil.isCalendarAllowed()) {
                if (pending_trigger != null) {
                    handleTrigger();
                }
            } else {
                proceed(getString(R.string.zia_sdk_voice_error_permission_event));
                setZiaState(CallWindowStates.STATE_SHUTDOWN);
            }
        }
    }





    /**
     * Handles actions on cards in the call's message list. Image and content clicks are ignored.
     * Radio, checkbox and discard actions send a message and then turn the card at that position
     * into a text bubble showing card[0].content.
     */
    public class AdapterClickEventsListener implements OnMessageItemClickListener {
        @Override
        public void onImageClick(String url, Rect startingRect , int position) {

        }

        @Override
        public void onContentClick(HashMap actionTemplate) {

        }

        @Override
        public void onContentLongClick(HashMap actionTemplate, View view, boolean isCopy, int row, int col) {

        }
        @Override
        public void onRadioButtonSubmit(View v, Hashtable selectedItem, String action, int position) {
            // An empty selection only shows a toast, and the card stays as it is.
            if (selectedItem.isEmpty()) {
                Toast.makeText(v.getContext(), getString(R.string.zia_sdk_error_option), Toast.LENGTH_LONG).show();
            } else {
                if (selectedItem.containsKey("id")) {
                    // The label is shown and stored locally, while the id, when present, is what
                    // actualSendToZia sends.
                    sendToZia(CommonUtil.getString(selectedItem.get("label")), CommonUtil.getString(selectedItem.get("id")));
                } else {
                    sendToZia(CommonUtil.getString(selectedItem.get("label")), null);
                }

                CurrentSessionMessage currentMsg = chatMessageAdapter.getItem(position);
                ArrayList cardData = currentMsg.getCard();
                currentMsg.setMessage(CommonUtil.getString(((Hashtable) cardData.get(0)).get("content")));

                currentMsg.setMsgtype(CurrentSessionMessage.MsgType.TEXT);
                chatMessageAdapter.notifyItemChanged(position);
            }
        }

        @Override
        public void onCheckBoxSubmit(View v, Hashtable selectedItems, String action, int position) {
            if (selectedItems.isEmpty()) {
                Toast.makeText(v.getContext(), getString(R.string.zia_sdk_error_option), Toast.LENGTH_LONG).show();
            } else {
                ArrayList ids = null;
                // The selection holds a "label" list and, optionally, an "id" list read at the
                // same indexes. Labels Red and Blue with ids r and b are shown as "Red,Blue" and
                // sent as "r,b".
                if (selectedItems.containsKey("id")) {
                    ids = (ArrayList) selectedItems.get("id");
                }
                ArrayList labels = (ArrayList) selectedItems.get("label");
                int i = 0;
                int len = labels.size();
                StringBuilder labelsstring = null;
                StringBuilder idsstring = null;
                while (i < len) {
                    if (labelsstring == null) {
                        labelsstring = new StringBuilder((String) labels.get(i));
                        if (ids != null)
                            idsstring = new StringBuilder((String) ids.get(i));
                    } else {
                        labelsstring.append(",").append((String) labels.get(i));
                        if (ids != null)
                            idsstring.append(",").append((String) ids.get(i));
                    }
                    i++;
                }
                if (ids != null)
                    sendToZia(labelsstring.toString(), idsstring.toString());
                else
                    sendToZia(labelsstring.toString(), null);

                CurrentSessionMessage currentMsg = chatMessageAdapter.getItem(position);
                ArrayList cardData = currentMsg.getCard();
                currentMsg.setMessage(CommonUtil.getString(((Hashtable) cardData.get(0)).get("content")));

                currentMsg.setMsgtype(CurrentSessionMessage.MsgType.TEXT);
                chatMessageAdapter.notifyItemChanged(position);
            }
        }

        @Override
        public void onDiscardButtonClick(int position) {
            // Sends the literal text "stop" and then collapses the card like a submission does.
            sendToZia("stop", null);
            CurrentSessionMessage currentMsg = chatMessageAdapter.getItem(position);
            ArrayList cardData = currentMsg.getCard();
            currentMsg.setMessage(CommonUtil.getString(((Hashtable) cardData.get(0)).get("content")));
            currentMsg.setMsgtype(CurrentSessionMessage.MsgType.TEXT);
            chatMessageAdapter.notifyItemChanged(position);
        }

        @Override
        public void onImagePreview(File imagePath, Rect startingRect) {
            Rect containerRect = new Rect();
            Point containerOffset = new Point();
            // Both rectangles are moved into callBackGround's coordinate space by subtracting its
            // global offset; with an offset of (0, 72), a thumbnail whose top is at 500 is passed
            // on with its top at 428.
            callBackGround.getGlobalVisibleRect(containerRect, containerOffset);
            startingRect.offset(-containerOffset.x, -containerOffset.y);
            containerRect.offset(-containerOffset.x, -containerOffset.y);
            imagePreviewHandler.showPreview(imagePath, startingRect, containerRect);
        }
    }
}
