/*
 * Runs the assistant SDK's chat window. It loads stored messages through a loader, sends typed,
 * tapped or chosen replies to the server, and shows answers and prompts in a reversed
 * RecyclerView. A send goes through sendUserMessage, then through fetchSession when
 * ZiaSdkConstants.invocationQuery holds no session id, then through sendToServer, whose callbacks
 * update the adapter on the UI thread. After the first load, the field messages and the adapter's
 * mapMessages are one shared list, and messageSending allows only one request at a time. Local
 * broadcasts drive list refreshes, paging, input locking and closing the window, and ZiaTheme
 * supplies color, font and icon overrides.
 */
package com.zoho.zia.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.transition.ChangeBounds;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RestrictTo;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.zia.handlers.ZiaHandler;
import androidx.core.view.WindowInsetsCompat;
import com.zoho.zia.R;
import com.zoho.zia.Zia;
import com.zoho.zia.constants.ZiaSdkConstants;
import com.zoho.zia.dao.ZiaDataProvider;
import com.zoho.zia.graphics.UserMentionSpan;
import com.zoho.zia.handlers.ChatDataLoader;
import com.zoho.zia.handlers.ImagePreviewHandler;
import com.zoho.zia.handlers.MessageLongPressHandler;
import com.zoho.zia.handlers.OnHelpItemClickListener;
import com.zoho.zia.handlers.PreviewAnimationHandler;
import com.zoho.zia.model.ZiaOnBoardingSentence;
import com.zoho.zia.model.ZiaUser;
import com.zoho.zia.networking.GetSessionTask;
import com.zoho.zia.networking.SendMessageTask;
import com.zoho.zia.networking.ZiaResponse;
import com.zoho.zia.networking.ZiaTask;
import com.zoho.zia.networking.authentication.Credential;
import com.zoho.zia.networking.utils.HttpDataWrapper;
import com.zoho.zia.store.DataStore;
import com.zoho.zia.suggestion.ZiaChatSuggestionsFragment;
import com.zoho.zia.suggestion.ZiaChatSuggestionsListener;
import com.zoho.zia.ui.adapter.ChatInvocationsAdapter;
import com.zoho.zia.ui.adapter.ChatMessageAdapter;
import com.zoho.zia.ui.listener.ChatOnScrollListener;
import com.zoho.zia.ui.listener.ChatScrollListener;
import com.zoho.zia.ui.listener.OnMessageItemClickListener;
import com.zoho.zia.ui.listener.OnOptionSelectListener;
import com.zoho.zia.ui.viewholder.ChatViewHolder;
import com.zoho.zia.utils.ChatCache;
import com.zoho.zia.utils.CommonUtil;
import com.zoho.zia.utils.ZiaLog;
import com.zoho.zia.utils.ZiaPreferenceUtil;
import com.zoho.zia.utils.ZiaTheme;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONObject;

/**
 * The activity is its own text watcher, scroll listener, message-click and option listener, loader
 * callback for both history loaders, and mention-suggestion listener. The view holder, adapters
 * and suggestions fragment therefore call straight back into it.
 */
@TargetApi(21)
@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class ChatActivity extends AppCompatActivity implements TextWatcher, ChatScrollListener, OnMessageItemClickListener, OnOptionSelectListener, LoaderManager.LoaderCallbacks<ArrayList<HashMap>>, ZiaChatSuggestionsListener {
    public static final int defaultFlag = 0;
    // One shared map serves as the thinking row. On every send, sendUserMessage puts this same
    // instance at the front of the adapter's list rather than building a new map.
    public final HashMap thinkingState = new HashMap<>();
    // Starts empty and is replaced by the result list when loader 1 finishes. From then on it is
    // the same list object as messageAdapter.mapMessages, so a change made through either one is
    // seen by both.
    public ArrayList messages = new ArrayList<>();
    public ChatViewHolder viewHolder;
    public ChatMessageAdapter messageAdapter;
    public ChatInvocationsAdapter invocationsAdapter;
    public ChatCache chatCache;
    public LinearLayoutManager layoutManager;
    public IntentFilter intentFilter;
    public int pendingCount = 0;
    // Stays 0 until the first send in this window, then becomes 1. While it is 0, the first send
    // removes the front row of a non-empty list, or shows the list when it is empty.
    public int initialLoadState = 0;
    public Animation showAnimation, hideAnimation, fadeInAnimation, fadeOutAnimation;
    // Counts param_reprompt replies in a row. Any reply that leaves repromptPending false clears
    // it, and reaching 2 can show the no-action tooltip.
    public int repromptCount = 0;
    public boolean repromptPending = false;
    // True while the tooltip header is off screen. It is set false as soon as the slide starts, so
    // a second reprompt during the animation does not start another one.
    public boolean tooltipHidden = true;
    // Both flags are reset at the start of every successful reply. paramListPresent marks a reply
    // that carries cards for a parameter, and paramPromptActive marks a parameter request.
    // Together they decide whether the input and bottom bar stay enabled.
    public boolean paramListPresent = false, paramPromptActive = false;
    // Counts session fetch failures since the last success. fetchSession stops retrying and hides
    // the input when this reaches 3.
    public int failureCount;
    // True from the moment a user message is queued until its reply or error row is added.
    // sendUserMessage ignores new sends while it is set.
    public boolean messageSending = false;
    // Pairs the register in onResume with the unregister in onPause, so chatStateReceiver is never
    // registered twice.
    public boolean receiverRegistered = false;
    // Normally true. Code that edits the input text sets it false first, so the next
    // afterTextChanged pass skips the mention check and sets it back to true.
    public boolean suppressTextWatch = true;
    public ImagePreviewHandler imagePreviewHandler;
    public ZiaChatSuggestionsFragment suggestionsFragment;

    // Registered with intentFilter only between onResume and onPause.
    public final BroadcastReceiver chatStateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // END_CHAT closes the window. HIDE_CHAT_TOP_VIEW is in the filter but takes neither
            // branch, so only SHOW_CHAT_TOP_VIEW changes anything: it makes the top view container
            // visible when the layout has one.
            if ("END_CHAT".equals(action)) {
                ChatActivity.this.finish();
            } else if (!"HIDE_CHAT_TOP_VIEW".equals(action) && "SHOW_CHAT_TOP_VIEW".equals(action)) {
                ZiaTheme instance = ZiaTheme.getInstance();
                instance.getClass();
                ConstraintLayout constraintLayout = (ConstraintLayout) ChatActivity.this.findViewById(R.id.zia_chat_top_view_container);
                if (constraintLayout != null) {
                    constraintLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    // Listens on message_receiver from onCreate to onDestroy and maps the action extra to a
    // loader: 1 for a full reload, 2 for the next page while scrolling.
    public final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            BaseBundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("action")) {
                String string = extras.getString("action");
                // A full reload first switches to list state 1, which hides the list, and
                // onLoadFinished later picks the state that fits the result. Each loader is
                // destroyed when it delivers, so initLoader creates a fresh one here and forceLoad
                // starts it at once.
                if ("refresh_list".equalsIgnoreCase(string)) {
                    ChatActivity.this.setListState(1);
                    LoaderManager.getInstance(ChatActivity.this).initLoader(1, null, ChatActivity.this).forceLoad();
                } else if ("refresh_list_on_scroll".equals(string)) {
                    LoaderManager.getInstance(ChatActivity.this).initLoader(2, null, ChatActivity.this).forceLoad();
                }
            }
        }
    };

    // Handles zia_operations broadcasts for the activity's whole lifetime. An intent without an
    // action extra is ignored.
    public final BroadcastReceiver operationsReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String stringExtra = intent.getStringExtra("action");
            if (stringExtra != null) {
                switch (stringExtra) {
                    case "action_help":
                        // key_help defaults to true, which re-enables the bottom bar. False closes
                        // an open invocations panel and disables the bar through
                        // dismissInvocations.
                        if (intent.getBooleanExtra("key_help", true)) {
                            ChatActivity.this.viewHolder.bottomBar.setEnabled(true);
                            break;
                        }
                        ChatActivity.dismissInvocations(ChatActivity.this);
                        break;
                    case "action_send_message":
                        // option_id may be absent. sendToServer then sends the message text itself
                        // as the query.
                        String message = intent.getStringExtra("message");
                        String optionId = intent.getStringExtra("option_id");
                        if (message != null) {
                            ChatActivity.this.sendUserMessage(message, optionId);
                        }
                        break;
                    case "action_input":
                        // Disabling the input also hides the soft keyboard. Enabling it only
                        // re-enables the field.
                        boolean inputEnabled = intent.getBooleanExtra("key_input", true);
                        ChatActivity.this.viewHolder.inputEditText.setEnabled(inputEnabled);
                        if (!inputEnabled) {
                            CommonUtil.hideKeyboard(ChatActivity.this.viewHolder.inputEditText);
                            break;
                        }
                        break;
                }
            }
        }
    };

    // Sets up the invocations (help sentences) panel from the theme visibility. GONE or no
    // setting hides the bar. INVISIBLE hides it but keeps its space. Any other value shows the
    // bar, styles the heading, and fetches the sentences asynchronously.
    public static void setupInvocations(ChatActivity activity) {
        ZiaTheme.visibility visibility = ZiaTheme.visibility.ZIA_CHAT_INVOCATIONS_SENTENCES;
        if (ZiaTheme.getInstance().getVisibility(visibility) != null && ZiaTheme.getInstance().getVisibility(visibility).intValue() != View.GONE) {
            if (ZiaTheme.getInstance().getVisibility(visibility).intValue() == View.INVISIBLE) {
                activity.viewHolder.bottomBar.setVisibility(View.INVISIBLE);
            } else {
                TextView textView = (TextView) activity.findViewById(R.id.zia_invocation_heading_tv);
                activity.viewHolder.bottomBar.setVisibility(View.VISIBLE);
                // state is fixed at 101, so this runnable shows the loading bar and hides both the
                // sentence list and the empty container while the fetch runs. 102 would show the
                // empty container and 103 the list.
                int state = 101;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        switch (state) {
                            case 101:
                                activity.viewHolder.messageList.setVisibility(View.GONE);
                                activity.viewHolder.loadingBar.setVisibility(View.VISIBLE);
                                activity.viewHolder.emptyContainer.setVisibility(View.GONE);
                                return;
                            case 102:
                                activity.viewHolder.messageList.setVisibility(View.GONE);
                                activity.viewHolder.loadingBar.setVisibility(View.GONE);
                                activity.viewHolder.emptyContainer.setVisibility(View.VISIBLE);
                                return;
                            case 103:
                                activity.viewHolder.messageList.setVisibility(View.VISIBLE);
                                activity.viewHolder.loadingBar.setVisibility(View.GONE);
                                activity.viewHolder.emptyContainer.setVisibility(View.GONE);
                                return;
                            default:
                                return;
                        }
                    }
                });
                // The heading's color, font and size are each applied only when the theme sets
                // them; otherwise the layout's values stay.
                ZiaTheme.color color = ZiaTheme.color.ZIA_CHAT_INVOCATIONS_HEADING;
                if (ZiaTheme.getInstance().getColor(color) != null) {
                    textView.setTextColor(ZiaTheme.getInstance().getColor(color).intValue());
                }
                ZiaTheme.font font = ZiaTheme.font.ZIA_CHAT_INVOCATIONS_HEADING;
                if (ZiaTheme.getInstance().getTypeface(font) != null) {
                    textView.setTypeface(ZiaTheme.getInstance().getTypeface(font));
                }
                ZiaTheme.textSize textsize = ZiaTheme.textSize.ZIA_CHAT_INVOCATIONS_HEADING;
                if (ZiaTheme.getInstance().getTextSize(textsize) != null) {
                    textView.setTextSize(ZiaTheme.getInstance().getTextSize(textsize).floatValue());
                }
                // Keeps only the sentence text of each result. Every view change that follows is
                // posted with runOnUiThread.
                Zia.ResultHandler<ArrayList<ZiaOnBoardingSentence>> sentencesHandler = new Zia.ResultHandler<ArrayList<ZiaOnBoardingSentence>>() {
                    @Override
                    public final void onResult(ArrayList<ZiaOnBoardingSentence> sentences) {
                        ArrayList list = new ArrayList();
                        for (ZiaOnBoardingSentence next : sentences) {
                            list.add(next.sentence);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                // The loading bar is hidden in both outcomes. A non-empty list
                                // then switches to state 103, which shows the sentences and hides
                                // the empty container.
                                activity.viewHolder.loadingBar.setVisibility(View.GONE);
                                if (list.size() > 0) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            switch (103) {
                                                case 101:
                                                    activity.viewHolder.messageList.setVisibility(View.GONE);
                                                    activity.viewHolder.loadingBar.setVisibility(View.VISIBLE);
                                                    activity.viewHolder.emptyContainer.setVisibility(View.GONE);
                                                    break;
                                                case 102:
                                                    activity.viewHolder.messageList.setVisibility(View.GONE);
                                                    activity.viewHolder.loadingBar.setVisibility(View.GONE);
                                                    activity.viewHolder.emptyContainer.setVisibility(View.VISIBLE);
                                                    break;
                                                case 103:
                                                    activity.viewHolder.messageList.setVisibility(View.VISIBLE);
                                                    activity.viewHolder.loadingBar.setVisibility(View.GONE);
                                                    activity.viewHolder.emptyContainer.setVisibility(View.GONE);
                                                    break;
                                            }
                                        }
                                    });
                                    // Tapping a sentence closes the panel if it is open and sends
                                    // that sentence as a user message with no option id.
                                    OnHelpItemClickListener onHelpItemClickListener = new OnHelpItemClickListener() {
                                        @Override
                                        public final void onHelpItemClick(String str) {
                                            if (activity.viewHolder.suggestionContainer.getVisibility() == View.VISIBLE) {
                                                activity.hideInvocationPanel();
                                            }
                                            activity.sendUserMessage(str, null);
                                        }
                                    };
                                    // A new adapter is built on every fetch and stored in
                                    // invocationsAdapter. The bottom bar's click handler requires
                                    // this adapter to be non-null before it opens the panel.
                                    ChatInvocationsAdapter chatInvocationsAdapter = new ChatInvocationsAdapter();
                                    chatInvocationsAdapter.items = new ArrayList<>();
                                    chatInvocationsAdapter.items.addAll(list);
                                    chatInvocationsAdapter.itemClickListener = onHelpItemClickListener;
                                    activity.invocationsAdapter = chatInvocationsAdapter;
                                    activity.viewHolder.messageList.setAdapter(chatInvocationsAdapter);
                                } else {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            switch (2) {
                                                case 101:
                                                    activity.viewHolder.messageList.setVisibility(View.GONE);
                                                    activity.viewHolder.loadingBar.setVisibility(View.VISIBLE);
                                                    activity.viewHolder.emptyContainer.setVisibility(View.GONE);
                                                    break;
                                                case 102:
                                                    activity.viewHolder.messageList.setVisibility(View.GONE);
                                                    activity.viewHolder.loadingBar.setVisibility(View.GONE);
                                                    activity.viewHolder.emptyContainer.setVisibility(View.VISIBLE);
                                                    break;
                                                case 103:
                                                    activity.viewHolder.messageList.setVisibility(View.VISIBLE);
                                                    activity.viewHolder.loadingBar.setVisibility(View.GONE);
                                                    activity.viewHolder.emptyContainer.setVisibility(View.GONE);
                                                    break;
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                };
                ZiaDataProvider.instance.fetchInvocationSentences(sentencesHandler);
            }
        } else {
            activity.viewHolder.bottomBar.setVisibility(View.GONE);
        }
        // Set on every call, whatever the theme visibility, so a tap on the overlay closes an open
        // panel.
        activity.viewHolder.overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (activity.viewHolder.suggestionContainer.getVisibility() == View.VISIBLE) {
                    activity.hideInvocationPanel();
                }
            }
        });
    }

    // Closes the panel if it is open and disables the bottom bar. The operations receiver calls it
    // when key_help is false, and the reply handler calls it for parameter prompts.
    public static void dismissInvocations(ChatActivity activity) {
        if (activity.viewHolder.suggestionContainer.getVisibility() == View.VISIBLE) {
            activity.hideInvocationPanel();
        }
        activity.viewHolder.bottomBar.setEnabled(false);
    }

    // Builds the text inserted for a mention: the user's email, covered end to end by a
    // UserMentionSpan. The span carries the user and the theme's mention color, or a fixed blue
    // when the theme sets none. The send handler later turns each span into an @[userName:userId]
    // token.
    public static SpannableStringBuilder buildMentionSpan(ZiaUser ziaUser) {
        String name = ziaUser.email;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(name);
        Integer themeColor = ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_USER_MENTION_TEXT_COLOR);
        Integer mentionColor = themeColor == null ? Integer.valueOf(Color.parseColor("#2589db")) : themeColor;
        spannableStringBuilder.setSpan(new UserMentionSpan(mentionColor, ziaUser), 0, name.length(), 0);
        return spannableStringBuilder;
    }

    // Replaces everything from the last @ to the end of the input with the chosen user's mention
    // span, and adds the user id to the fragment's excludedIds. With no @ in the text, nothing
    // changes. suppressTextWatch is cleared before each edit so that the afterTextChanged pass it
    // triggers skips the mention check.
    @Override
    public final void onSuggestionSelected(ZiaUser ziaUser) {
        suppressTextWatch = false;
        Editable text = viewHolder.inputEditText.getText();
        int lastIndex = text.toString().lastIndexOf("@");
        if (lastIndex != -1) {
            suggestionsFragment.excludedIds.add(ziaUser.userId);
            // A SpannableStringBuilder input is edited in place and the cursor is moved to its
            // end. Any other Editable is rebuilt from the text before the @ plus the span; for
            // example, "hi @jo" gives lastIndex 3 and becomes "hi " followed by the span.
            if (text instanceof SpannableStringBuilder) {
                SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) text;
                suppressTextWatch = false;
                spannableStringBuilder.replace(lastIndex, spannableStringBuilder.length(), buildMentionSpan(ziaUser));
                suppressTextWatch = false;
                viewHolder.inputEditText.setText(spannableStringBuilder);
                viewHolder.inputEditText.setSelection(spannableStringBuilder.length());
                return;
            }
            ChatViewHolder chatViewHolder = viewHolder;
            String textBeforeMention = text.toString().substring(0, lastIndex);
            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(textBeforeMention);
            spannableStringBuilder2.append(buildMentionSpan(ziaUser));
            suppressTextWatch = false;
            chatViewHolder.inputEditText.setText(spannableStringBuilder2);
        }
    }

    // Whatever position is chosen, the card is removed and the fixed reply stop is sent.
    @Override
    public final void onPositionSelected(int i) {
        messageAdapter.removeCard();
        sendUserMessage("stop", null);
    }

    // Both loader ids get the same ChatDataLoader. onLoadFinished uses the id to tell a full
    // reload from a page.
    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        ChatDataLoader chatDataLoader = new ChatDataLoader(this);
        new ArrayList<>();
        return chatDataLoader;
    }

    // Sends one message in the current session and turns the reply into adapter rows. The server
    // gets the option id when there is one, otherwise the message text. On success, the reply
    // status decides the text shown, the reprompt and tooltip state, and whether input stays
    // enabled. On failure, an INVALID_DATA code starts a new session and resends; any other
    // failure adds an error row.
    public final void sendToServer(final String message, final String optionId, JSONObject appInfo) {
        ZiaTask ziaTask = new SendMessageTask(ZiaSdkConstants.invocationQuery, Zia.skillName, optionId != null ? optionId : message, appInfo);
        // Card types that a param_prompt may carry and still count as a prompt, used by the status
        // check below.
        final ArrayList templateTypes = new ArrayList();
        templateTypes.add("note");
        templateTypes.add("title");
        templateTypes.add("ARRAY_CHECKBOX");
        templateTypes.add("ARRAY_RADIO");
        ziaTask.listener = new ZiaTask.Listener() {
            @Override
            public final void onSuccess(ZiaResponse ziaResponse) {
                try {
                    // The body must be JSON with a transcript object that holds a reply object. A
                    // missing key or a wrong type here throws, and the catch below handles it.
                    Hashtable transcript = (Hashtable) ((Hashtable) HttpDataWrapper.parseJson(CommonUtil.toSafeString((String) ziaResponse.data))).get("transcript");
                    final String transcriptId = CommonUtil.toSafeString(transcript.get("id"));
                    long transcriptTime = CommonUtil.toLong(transcript.get("time"));
                    final Hashtable reply = (Hashtable) transcript.get("reply");
                    final String replyId = CommonUtil.toSafeString(reply.get("id"));
                    String replyMessage = CommonUtil.toSafeString(reply.get("message"));
                    final ArrayList cards = (ArrayList) reply.get("card");
                    final Hashtable data = (Hashtable) reply.get("data");
                    final String mode = CommonUtil.toSafeString(reply.get("mode"));
                    final String contentType = CommonUtil.toSafeString(reply.get("content_type"));
                    final String sender = CommonUtil.toSafeString(reply.get("sender"));
                    final Hashtable user = (Hashtable) reply.get("user");
                    // Long.parseLong is used for the reply time, so a missing or non-numeric time
                    // sends the whole reply to the catch below.
                    final long replyTime = Long.parseLong(CommonUtil.toSafeString(reply.get("time")));
                    String status = CommonUtil.toSafeString(reply.get("status"));
                    final Hashtable followupPrompt = (Hashtable) transcript.get("followup_prompt");
                    ChatActivity.this.repromptPending = false;
                    ChatActivity.this.paramListPresent = false;
                    ChatActivity.this.paramPromptActive = false;
                    // A param_prompt with any card of another type is treated as
                    // action_completion, both here and in the reply map later passed to
                    // prependMessage. For example, cards of type note and title keep param_prompt,
                    // but adding one card of any other type switches the status.
                    if ("param_prompt".equals(status) && cards != null && !cards.isEmpty()) {
                        Iterator it = cards.iterator();
                        while (it.hasNext()) {
                            String type = (String) ((Hashtable) it.next()).get("type");
                            if (!templateTypes.contains(type)) {
                                reply.put("status", "action_completion");
                                status = "action_completion";
                                break;
                            }
                        }
                    }
                    // session_prompt asks for the app info and resends with no text, returning
                    // before any UI update. messageSending therefore stays set until that second
                    // request is answered.
                    if ("session_prompt".equals(status)) {
                        CommonUtil.getZiaAppInfo(Boolean.TRUE, new Zia.ResultHandler<JSONObject>() {
                            @Override
                            public final void onResult(JSONObject json) {
                                ChatActivity.this.sendToServer(null, null, json);
                            }
                        });
                        return;
                    }
                    // Stamps the row at the front of the list, where sendUserMessage last
                    // inserted, with the transcript id and status 10.
                    ChatActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            ChatMessageAdapter chatMessageAdapter = ChatActivity.this.messageAdapter;
                            HashMap map = (HashMap) chatMessageAdapter.mapMessages.get(0);
                            map.put("MSGID", transcriptId);
                            map.put("MSG_STATUS", 10);
                            chatMessageAdapter.notifyItemChanged(0);
                        }
                    });
                    // action_resolution shows the first card's content in place of the reply
                    // message.
                    if ("action_resolution".equalsIgnoreCase(status)) {
                        replyMessage = CommonUtil.toSafeString(((Hashtable) cards.get(0)).get("content"));
                    } else if ("param_prompt".equalsIgnoreCase(status)) {
                        ChatActivity.this.paramPromptActive = true;
                        if (cards != null) {
                            replyMessage = CommonUtil.toSafeString(((Hashtable) cards.get(0)).get("content"));
                            ChatActivity.this.paramListPresent = true;
                        }
                    } else if ("action_completion".equalsIgnoreCase(status)) {
                        // With at least one card, the reply text becomes empty and the row carries
                        // the cards alone.
                        if (cards != null && cards.size() > 0) {
                            replyMessage = "";
                        }
                    } else if ("param_reprompt".equalsIgnoreCase(status)) {
                        // Each param_reprompt adds one to repromptCount. For example, two
                        // reprompts in a row reach 2 and, if the theme turns on
                        // ZIA_CHAT_NO_ACTION_TOOLTIP, slide the tooltip header down. A later
                        // non-reprompt reply resets the count to 0 below.
                        ChatActivity.this.paramPromptActive = true;
                        ChatActivity.this.repromptCount = ChatActivity.this.repromptCount + 1;
                        ChatActivity.this.repromptPending = true;
                        if (ChatActivity.this.repromptCount >= 2) {
                            ZiaTheme theme = ZiaTheme.getInstance();
                            ZiaTheme.paramsAction paramsAction = ZiaTheme.paramsAction.ZIA_CHAT_NO_ACTION_TOOLTIP;
                            if ((Boolean) theme.paramsActions.get(paramsAction) != null && ((Boolean) ZiaTheme.getInstance().paramsActions.get(paramsAction)).booleanValue()) {
                                ChatActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (ChatActivity.this.tooltipHidden) {
                                            ChatActivity.this.viewHolder.headerLayout.setVisibility(View.VISIBLE);
                                            final Handler handler = new Handler();
                                            // Slides the header down 35 dp in 200 ms. When that
                                            // ends, a Handler waits 5000 ms, slides it back to 0
                                            // in 200 ms, hides it and sets tooltipHidden again so
                                            // a later reprompt can show it.
                                            final ObjectAnimator slideDown = ObjectAnimator.ofFloat(ChatActivity.this.viewHolder.headerLayout, "translationY", new float[]{CommonUtil.dpToPx(35)});
                                            slideDown.setDuration(200);
                                            slideDown.start();
                                            ChatActivity.this.tooltipHidden = false;
                                            slideDown.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public final void onAnimationEnd(Animator animator) {
                                                    super.onAnimationEnd(animator);
                                                    slideDown.cancel();
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            final ObjectAnimator slideUp = ObjectAnimator.ofFloat(ChatActivity.this.viewHolder.headerLayout, "translationY", new float[]{0.0f});
                                                            slideUp.setDuration(200);
                                                            slideUp.start();
                                                            slideUp.addListener(new AnimatorListenerAdapter() {
                                                                @Override
                                                                public final void onAnimationEnd(Animator animator) {
                                                                    super.onAnimationEnd(animator);
                                                                    slideUp.cancel();
                                                                    ChatActivity.this.viewHolder.headerLayout.clearAnimation();
                                                                    ChatActivity.this.tooltipHidden = true;
                                                                    ChatActivity.this.viewHolder.headerLayout.setVisibility(View.GONE);
                                                                    slideUp.removeAllListeners();
                                                                }
                                                            });
                                                        }
                                                    }, 5000);
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                        if (cards != null) {
                            ChatActivity.this.paramListPresent = true;
                        }
                    }
                    // repromptPending is true only after a param_reprompt, so any other status
                    // clears the count and the next reprompt starts again from 1.
                    if (!ChatActivity.this.repromptPending && ChatActivity.this.repromptCount != 0) {
                        ChatActivity.this.repromptCount = 0;
                    }
                    if (data != null && data.containsKey("function") && data.containsKey("data")) {
                        String function = (String) data.get("function");
                        HttpDataWrapper.toJsonString(data.get("data"));
                    }
                    // A follow-up prompt counts as a parameter request for the input rules applied
                    // below.
                    if (followupPrompt != null) {
                        ChatActivity.this.paramPromptActive = true;
                    }
                    final String finalMessage = replyMessage;
                    // Adds the reply row, reading the status from the reply map, which may have
                    // been rewritten to action_completion above. A follow-up prompt, if present,
                    // is added as its own row with status param_prompt and its own id, text and
                    // time.
                    ChatActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            ChatActivity.this.messageSending = false;
                            ChatMessageAdapter chatMessageAdapter = ChatActivity.this.messageAdapter;
                            chatMessageAdapter.prependMessage(replyId, finalMessage, HttpDataWrapper.toJsonString(cards), HttpDataWrapper.toJsonString(data), sender, HttpDataWrapper.toJsonString(user), CommonUtil.toSafeString(reply.get("status")), mode, contentType, replyTime, true);
                            if (followupPrompt != null) {
                                String followupId = CommonUtil.toSafeString(followupPrompt.get("id"));
                                String followupMessage = CommonUtil.toSafeString(followupPrompt.get("message"));
                                chatMessageAdapter.prependMessage(followupId, followupMessage, null, null, sender, HttpDataWrapper.toJsonString(user), "param_prompt", mode, contentType, Long.parseLong(CommonUtil.toSafeString(followupPrompt.get("time"))), false);
                            }
                        }
                    });
                    // Scrolls to the newest row and sets the input state. With a parameter list,
                    // the panel is closed, the bottom bar is disabled and typing is turned off.
                    // Otherwise both are re-enabled, so paramPromptActive on its own only closes
                    // an open panel.
                    ChatActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            ChatActivity.this.viewHolder.suggestionList.scrollToPosition(0);
                            if (ChatActivity.this.paramPromptActive) {
                                ChatActivity.dismissInvocations(ChatActivity.this);
                            } else {
                                ChatActivity.this.viewHolder.bottomBar.setEnabled(true);
                            }
                            if (ChatActivity.this.paramListPresent) {
                                ChatActivity.dismissInvocations(ChatActivity.this);
                                ChatActivity.this.viewHolder.inputEditText.setEnabled(false);
                                return;
                            }
                            ChatActivity.this.viewHolder.bottomBar.setEnabled(true);
                            ChatActivity.this.viewHolder.inputEditText.setEnabled(true);
                        }
                    });
                } catch (Exception e) {
                    // A reply that does not fit the expected shape is logged here and goes no
                    // further.
                    ZiaLog.logError("ChatActivity", e.getMessage());
                }
            }

            @Override
            public final void onFailure(ZiaResponse ziaResponse) {
                try {
                    // An INVALID_DATA code clears the session id and sdk token and calls
                    // fetchSession with the same message and option id. fetchSession resends them
                    // once a new session is held.
                    Hashtable hashtable = (Hashtable) HttpDataWrapper.parseJson((String) ziaResponse.data);
                    if (hashtable != null && "INVALID_DATA".equalsIgnoreCase(CommonUtil.toSafeString(hashtable.get("code")))) {
                        ZiaSdkConstants.invocationQuery = null;
                        ZiaSdkConstants.sdkToken = null;
                        ChatActivity.this.fetchSession(message, optionId);
                        return;
                    }
                } catch (Exception e) {
                    ZiaLog.logError("ChatActivity", e.getMessage());
                }
                // Any other failure stamps the front row with status 10 and a local id made of the
                // current time in milliseconds followed by ___ (pending rows use ___ as a prefix
                // instead). It then clears messageSending and adds a fixed error row from zia.
                long sentTime = System.currentTimeMillis();
                final String sentMessageId = sentTime + "___";
                final long errorTime = System.currentTimeMillis();
                final String errorMessageId = errorTime + "___";
                ChatActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        ChatMessageAdapter chatMessageAdapter = ChatActivity.this.messageAdapter;
                        HashMap map = (HashMap) chatMessageAdapter.mapMessages.get(0);
                        map.put("MSGID", sentMessageId);
                        map.put("MSG_STATUS", 10);
                        chatMessageAdapter.notifyItemChanged(0);
                        ChatActivity.this.messageSending = false;
                        ChatActivity.this.messageAdapter.prependMessage(errorMessageId, "Something went wrong. Please try again later.", null, null, "zia", null, null, "chat", "text", errorTime, true);
                    }
                });
            }
        };
        ZiaTask.executor.submit(ziaTask);
    }

    // Does nothing unless the panel is visible. Otherwise it hides the panel with the slide-down
    // animation and the overlay with the fade-out, and brings back suggestionList, the
    // RecyclerView that holds messageAdapter, with the slide-up animation.
    public final void hideInvocationPanel() {
        if (viewHolder.suggestionContainer.getVisibility() == View.VISIBLE) {
            viewHolder.suggestionContainer.setVisibility(View.GONE);
            viewHolder.suggestionContainer.startAnimation(hideAnimation);
            viewHolder.overlayLayout.setVisibility(View.GONE);
            viewHolder.overlayLayout.setVisibility(View.GONE);
            viewHolder.overlayLayout.startAnimation(fadeOutAnimation);
            viewHolder.suggestionList.startAnimation(showAnimation);
            viewHolder.suggestionList.setVisibility(View.VISIBLE);
        }
    }

    // Tints the send icon's background with the theme's disabled color, or a fixed grey when none
    // is set. afterTextChanged calls it whenever the trimmed input is empty.
    public final void resetInputColor() {
        ZiaTheme.color color = ZiaTheme.color.ZIA_CHAT_WINDOW_EDITTEXT_INPUT_SEND_DISABLE;
        if (ZiaTheme.getInstance().getColor(color) != null) {
            viewHolder.attachIcon.getBackground().setColorFilter(ZiaTheme.getInstance().getColor(color).intValue(), PorterDuff.Mode.SRC_ATOP);
        } else {
            viewHolder.attachIcon.getBackground().setColorFilter(Color.parseColor("#c5c8ce"), PorterDuff.Mode.SRC_ATOP);
        }
    }

    // Gets a new session id and then either sets up the invocations (when message is
    // null) or sends the pending message. Each failure or parse error raises failureCount and
    // retries right away. At 3 failures in a row it stops and replaces the input with the title
    // text.
    public final void fetchSession(final String message, final String optionId) {
        // The check is for exactly 3. failureCount returns to 0 only after a session is fetched,
        // so later calls stop here too.
        if (failureCount == 3) {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    viewHolder.emojiContainer.setVisibility(View.GONE);
                    viewHolder.inputEditText.setVisibility(View.GONE);
                    viewHolder.titleText.setVisibility(View.VISIBLE);
                }
            });
        } else {
            CommonUtil.getZiaAppInfo(Boolean.FALSE, new Zia.ResultHandler<JSONObject>() {
                @Override
                public final void onResult(JSONObject appInfo) {
                    // An empty app info object is sent as null.
                    ZiaTask ziaTask = new GetSessionTask(Zia.skillName, "chat", Zia.context.getPackageName(), appInfo != null && appInfo.length() > 0 ? appInfo : null);
                    ZiaTask.Listener sessionListener = new ZiaTask.Listener() {
                        @Override
                        public final void onSuccess(ZiaResponse ziaResponse) {
                            try {
                                Hashtable hashtable = (Hashtable) HttpDataWrapper.parseJson(CommonUtil.toSafeString((String) ziaResponse.data));
                                if (hashtable != null) {
                                    // The new id is stored where sendUserMessage looks for it, so
                                    // later sends skip fetching a session.
                                    ZiaSdkConstants.invocationQuery = CommonUtil.toSafeString(((Hashtable) hashtable.get("sessions")).get("id"));
                                    // A pending message is resent, with or without an
                                    // optionId.
                                    if (message == null) {
                                        ChatActivity.setupInvocations(ChatActivity.this);
                                    } else {
                                        ChatActivity.this.sendToServer(message, optionId, null);
                                    }
                                    ChatActivity.this.failureCount = 0;
                                }
                            } catch (Exception e) {
                                // A body that does not parse, or that lacks sessions.id, counts as
                                // a failure and retries just like a network error.
                                ZiaLog.logError("ChatActivity", e.getMessage());
                                ChatActivity.this.failureCount = ChatActivity.this.failureCount + 1;
                                ChatActivity.this.fetchSession(message, optionId);
                            }
                        }

                        @Override
                        public final void onFailure(ZiaResponse ziaResponse) {
                            ChatActivity.this.failureCount = ChatActivity.this.failureCount + 1;
                            ChatActivity.this.fetchSession(message, optionId);
                        }
                    };
                    ziaTask.listener = sessionListener;
                    ZiaTask.executor.submit(ziaTask);
                }
            });
        }
    }

    // Any height change closes an open panel. The bottom sheet follows the new height only when
    // collapsing to 0 or while the input contains an @.
    @Override
    public final void onHeightChanged(int height) {
        if (viewHolder.suggestionContainer.getVisibility() == View.VISIBLE) {
            hideInvocationPanel();
        }
        if (height == 0 || viewHolder.inputEditText.getText().toString().contains("@")) {
            viewHolder.setBottomSheetHeight(height);
        }
    }

    // Handles a multi-choice card. The map holds a label list and, optionally, an id list; each is
    // joined with commas into the message and the option id. For example, labels Red and Blue with
    // ids r and b send Red,Blue with option id r,b. Ids are read at the label indexes, so the id
    // list must be at least as long. An empty map only shows a toast, and an empty label list
    // removes the card and sends nothing.
    @Override
    public final void onOptionClick(View view, Hashtable hashtable, int i) {
        ArrayList ids;
        if (hashtable.isEmpty()) {
            Toast.makeText(view.getContext(), "Please select at least one option", Toast.LENGTH_LONG).show();
            return;
        }
        if (hashtable.containsKey("id")) {
            ids = (ArrayList) hashtable.get("id");
        } else {
            ids = null;
        }
        ArrayList labels = (ArrayList) hashtable.get("label");
        int size = labels.size();
        StringBuilder labelBuilder = null;
        StringBuilder idBuilder = null;
        for (int index = 0; index < size; index++) {
            if (labelBuilder == null) {
                labelBuilder = new StringBuilder((String) labels.get(index));
                if (ids != null) {
                    idBuilder = new StringBuilder((String) ids.get(index));
                }
            } else {
                labelBuilder.append(",");
                labelBuilder.append((String) labels.get(index));
                if (ids != null) {
                    idBuilder.append(",");
                    idBuilder.append((String) ids.get(index));
                }
            }
        }
        if (ids != null) {
            messageAdapter.removeCard();
            if (labelBuilder != null) {
                sendUserMessage(labelBuilder.toString(), idBuilder.toString());
            }
        } else {
            messageAdapter.removeCard();
            if (labelBuilder != null) {
                sendUserMessage(labelBuilder.toString(), null);
            }
        }
    }

    // Re-enables the bottom bar and input before handing over to the voice UI, whatever an earlier
    // prompt had set. A failure to start voice is only logged.
    public final void startVoice() {
        viewHolder.bottomBar.setEnabled(true);
        viewHolder.inputEditText.setEnabled(true);
        try {
            Zia.startVoice(this);
        } catch (Exception e) {
            ZiaLog.logError("ChatActivity", e.getMessage());
            ZiaLog.logError("ChatActivity", "Exception caught while starting zia voice from chat.");
        }
    }

    // Opens the long-press menu for one message row, giving the handler the row's data and this
    // activity.
    public final void onItemLongClick(HashMap hashMap) {
        MessageLongPressHandler messageLongPressHandler = new MessageLongPressHandler();
        messageLongPressHandler.messageData = hashMap;
        messageLongPressHandler.chatActivity = this;
        messageLongPressHandler.showMenu(this);
    }

    // Adds the user's row and the shared thinking row at the front of the list. It then sends
    // through sendToServer, or through fetchSession first when no session id is held. While
    // messageSending is set, the call is ignored, so a second send before the reply arrives is
    // dropped rather than queued.
    public final void sendUserMessage(String message, String optionId) {
        if (!messageSending) {
            long lastMessageTime = messages.size() > 0 ? ((Long) ((HashMap) messages.get(0)).get("TIME")) != null ? ((Long) ((HashMap) messages.get(0)).get("TIME")).longValue() : System.currentTimeMillis() : System.currentTimeMillis();
            // On the first send, the front row is removed along with the welcome message in
            // DataStore. messages is the adapter's list, so one notifyItemRemoved updates the
            // view.
            if (initialLoadState == 0 && messages.size() > 0) {
                messages.remove(0);
                DataStore.removeWelcomeMessage();
                messageAdapter.notifyItemRemoved(0);
                initialLoadState = 1;
            } else if (initialLoadState == 0) {
                setListState(3);
                initialLoadState = 1;
            }
            HashMap hashMap = new HashMap();
            // The local id is ___ followed by the time in milliseconds, and status 5 stays until
            // the reply handler stamps the front row with status 10.
            hashMap.put("MSGID", "___" + System.currentTimeMillis());
            hashMap.put("MESSAGE", message);
            hashMap.put("SENDER", "user");
            hashMap.put("MODE", "call");
            hashMap.put("MSG_TYPE", CommonUtil.getMessageType("text").ordinal());
            hashMap.put("TIME", Long.valueOf(System.currentTimeMillis()));
            hashMap.put("MSG_STATUS", 5);
            ChatMessageAdapter adapter = messageAdapter;
            adapter.mapMessages.add(0, hashMap);
            adapter.notifyItemInserted(0);
            // The same thinkingState map is inserted on every send after the user row, so it sits
            // in front of it.
            thinkingState.put("isziathinking", 1);
            thinkingState.put("SENDER", "zia");
            messageSending = true;
            ChatMessageAdapter thinkingAdapter = messageAdapter;
            thinkingAdapter.mapMessages.add(0, thinkingState);
            thinkingAdapter.notifyItemInserted(0);
            viewHolder.suggestionList.scrollToPosition(0);
            if (ZiaSdkConstants.invocationQuery == null) {
                fetchSession(message, optionId);
            } else {
                sendToServer(message, optionId, null);
            }
            // The input is cleared only while it is enabled; a disabled field keeps its text.
            if (viewHolder.inputEditText.isEnabled()) {
                viewHolder.inputEditText.setText("");
            }
        }
    }

    // Switches between the chat list and the voice container. State 1 hides the list and shows the
    // voice container with its cancel view, and state 2 does the same with the typing view
    // instead. Any other value, 3 in this file, shows the list, hides the voice container and
    // leaves the cancel and typing views as they were.
    public final void setListState(int state) {
        if (state == 1) {
            viewHolder.suggestionList.setVisibility(View.GONE);
            viewHolder.voiceContainer.setVisibility(View.VISIBLE);
            viewHolder.cancelContainer.setVisibility(View.VISIBLE);
            viewHolder.typingContainer.setVisibility(View.GONE);
        } else if (state != 2) {
            viewHolder.suggestionList.setVisibility(View.VISIBLE);
            viewHolder.voiceContainer.setVisibility(View.GONE);
        } else {
            viewHolder.suggestionList.setVisibility(View.GONE);
            viewHolder.voiceContainer.setVisibility(View.VISIBLE);
            viewHolder.cancelContainer.setVisibility(View.GONE);
            viewHolder.typingContainer.setVisibility(View.VISIBLE);
        }
    }

    // true shows the scroll-to-newest button above the other views, unless an image preview is
    // open; false hides it. The button scrolls to position 0, the newest row of the reversed list.
    public final void setImagePreviewVisible(boolean visible) {
        if (visible) {
            ImagePreviewHandler previewHandler = imagePreviewHandler;
            if (previewHandler == null || previewHandler.container.getVisibility() != View.VISIBLE) {
                viewHolder.fabContainer.setVisibility(View.VISIBLE);
                viewHolder.fabContainer.bringToFront();
                viewHolder.fab.show();
                viewHolder.fabContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        viewHolder.suggestionList.scrollToPosition(0);
                    }
                });
                return;
            }
            return;
        }
        viewHolder.fabContainer.setVisibility(View.GONE);
    }

    @Override
    public final void onScrollEnded() {
    }

    // Runs after every edit. It sizes the mention suggestions, lets the suggestions fragment see
    // the text, turns a shortened trailing mention back into typed text, and tints the send icon
    // by whether the trimmed text is empty.
    @Override
    public final void afterTextChanged(Editable editable) {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // maxHeight is the visible window height minus the input card and 200 px; for example, an
        // 1800 px frame and a 160 px card give 1440.
        suggestionsFragment.maxHeight = (rect.height() - viewHolder.cardView.getHeight()) - 200;
        String text = editable.toString();
        int length = text.trim().length();
        // An emptied input collapses the bottom sheet through onHeightChanged(0).
        if (text.isEmpty()) {
            onHeightChanged(0);
        }
        ZiaChatSuggestionsFragment ziaChatSuggestionsFragment = suggestionsFragment;
        // When the fragment does not take the text, a change made by this code (suppressTextWatch
        // false) is skipped once and the flag is reset. A user edit goes on to the span check.
        if (ziaChatSuggestionsFragment != null && !ziaChatSuggestionsFragment.handleInput(text)) {
            if (!suppressTextWatch) {
                suppressTextWatch = true;
            } else {
                String currentText = editable.toString();
                // The span check runs only on SpannableStringBuilder text that does not end with a
                // newline.
                if (currentText.lastIndexOf("\n") != currentText.length() - 1 && (editable instanceof SpannableStringBuilder)) {
                    int lastIndexOf = currentText.lastIndexOf(" ");
                    UserMentionSpan[] userMentionSpanArr = (UserMentionSpan[]) editable.getSpans(0, editable.length(), UserMentionSpan.class);
                    if (userMentionSpanArr != null && userMentionSpanArr.length != 0) {
                        SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) editable;
                        UserMentionSpan userMentionSpan = userMentionSpanArr[userMentionSpanArr.length - 1];
                        int spanStart = spannableStringBuilder.getSpanStart(userMentionSpan);
                        int spanEnd = spannableStringBuilder.getSpanEnd(userMentionSpan);
                        // The last mention span is undone when it ends the text and its length no
                        // longer equals userName's length. The span and its id in excludedIds are
                        // removed, and its text becomes @ plus that text without its last
                        // character, so abcd becomes @abc. suppressTextWatch is cleared first
                        // because replace runs this method again.
                        if (spanEnd >= spannableStringBuilder.length() && lastIndexOf <= spanEnd - 1 && spanEnd - spanStart != userMentionSpan.userName.length()) {
                            suppressTextWatch = false;
                            suggestionsFragment.excludedIds.remove(userMentionSpan.userId);
                            spannableStringBuilder.removeSpan(userMentionSpan);
                            spannableStringBuilder.replace(spanStart, spanEnd, "@" + spannableStringBuilder.subSequence(spanStart, spannableStringBuilder.length() - 1));
                        }
                    }
                }
            }
        }
        // Non-blank text tints the send icon with the theme's enabled color, or a fixed blue.
        if (length > 0) {
            ZiaTheme.color color = ZiaTheme.color.ZIA_CHAT_WINDOW_EDITTEXT_INPUT_SEND_ENABLE;
            if (ZiaTheme.getInstance().getColor(color) != null) {
                viewHolder.attachIcon.getBackground().setColorFilter(ZiaTheme.getInstance().getColor(color).intValue(), PorterDuff.Mode.SRC_ATOP);
            } else {
                viewHolder.attachIcon.getBackground().setColorFilter(Color.parseColor("#4a90e2"), PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            resetInputColor();
        }
    }

    // Shifts both the tapped item's rect and the list's visible rect by the list's global offset,
    // making them relative to the list's top-left; for example, an item at 100,700 with the list
    // at 0,200 becomes 100,500. It then hides the attach container and scroll button and opens the
    // preview from that rect.
    @Override
    public final void onAttachmentOpened(File file, Rect rect) {
        Rect listRect = new Rect();
        Point point = new Point();
        viewHolder.suggestionList.getGlobalVisibleRect(listRect, point);
        rect.offset(-point.x, -point.y);
        listRect.offset(-point.x, -point.y);
        viewHolder.attachContainer.setVisibility(View.GONE);
        viewHolder.fabContainer.setVisibility(View.INVISIBLE);
        viewHolder.fab.hide();
        imagePreviewHandler.openPreview(file, rect, listRect);
    }

    // Any edit to the input closes an open panel first.
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        hideInvocationPanel();
    }

    // The single-choice submit of a card or prompt reaches the chat window as an item callback;
    // it is the same as choosing the option.
    @Override
    public final void onItemLongClick(View view, Hashtable hashtable, int i) {
        onOptionSelected(view, hashtable, i);
    }

    // Single-choice counterpart of onOptionClick: label and id are single values read through
    // toSafeString. An empty map only shows a toast. Otherwise the card is removed and the label
    // is sent, together with the id when the map has one.
    @Override
    public final void onOptionSelected(View view, Hashtable hashtable, int i) {
        if (hashtable.isEmpty()) {
            Toast.makeText(view.getContext(), "Please select at least one option", Toast.LENGTH_LONG).show();
        } else if (hashtable.containsKey("id")) {
            messageAdapter.removeCard();
            sendUserMessage(CommonUtil.toSafeString(hashtable.get("label")), CommonUtil.toSafeString(hashtable.get("id")));
        } else {
            messageAdapter.removeCard();
            sendUserMessage(CommonUtil.toSafeString(hashtable.get("label")), null);
        }
    }

    // The loaded list is owned by the adapter after onLoadFinished, so nothing is released here.
    @Override
    public final void onLoaderReset(Loader<ArrayList<HashMap>> loader) {
    }

    // Loader 1 replaces the whole history and loader 2 appends an older page. Each loader is
    // destroyed as soon as it delivers, so the next broadcast to messageReceiver starts a fresh
    // load.
    @Override
    public final void onLoadFinished(Loader<ArrayList<HashMap>> loader, ArrayList<HashMap> arrayList) {
        int loaderId = loader.getId();
        if (loaderId == 1) {
            LoaderManager.getInstance(this).destroyLoader(1);
            // The result list becomes both messages and the adapter's list, so later inserts
            // through the adapter also change messages.
            messages = arrayList;
            messageAdapter.mapMessages = arrayList;
            messageAdapter.notifyDataSetChanged();
            messageAdapter.itemClickListener = this;
            messageAdapter.chatActivity = this;
            messageAdapter.mode = 101;
            viewHolder.suggestionList.setAdapter(messageAdapter);
            // Vertical with reverseLayout true, so index 0 is drawn at the bottom. This is why new
            // rows are inserted at 0 and why scrolling to 0 shows the newest one.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, true);
            layoutManager = linearLayoutManager;
            viewHolder.suggestionList.setLayoutManager(linearLayoutManager);
            viewHolder.suggestionList.setNestedScrollingEnabled(true);
            RecyclerView recyclerView = viewHolder.suggestionList;
            ChatOnScrollListener scrollListener = new ChatOnScrollListener();
            scrollListener.chatCache = chatCache;
            scrollListener.activity = this;
            recyclerView.addOnScrollListener(scrollListener);
            // An empty history with voice enabled shows list state 2, unless the credential type
            // is OAUTH2, in which case it only logs; without an init callback the state is left
            // unchanged. Any other result shows the list.
            if (arrayList.size() <= 0 && Zia.voiceEnabled) {
                ZiaHandler callback = Zia.initCallback;
                if (callback != null) {
                    if (callback.getCredentialType() == Credential.Type.OAUTH2) {
                        ZiaLog.logDebug("ChatActivity", "No history.");
                    } else {
                        setListState(2);
                    }
                }
            } else {
                setListState(3);
            }
            chatCache.enabled = false;
        } else if (loaderId == 2) {
            LoaderManager.getInstance(this).destroyLoader(2);
            // The result is taken to begin with the rows already held. For example, 20 rows held
            // and 35 returned appends rows 20 to 34, reports 15 inserted at 20 and rebinds row 19.
            // An empty result, or one no longer than the current list, only rebinds row 0.
            int size = arrayList.size();
            int size2 = messages.size();
            if (arrayList.isEmpty() || size2 >= size) {
                messageAdapter.notifyItemChanged(0);
                return;
            }
            // Rows from the current size onward are appended, up to the result's last item.
            messages.addAll(size2, new ArrayList(arrayList.subList(size2, size)));
            int size3 = messages.size();
            messageAdapter.notifyItemRangeInserted(size2, size3 - size2);
            messageAdapter.notifyItemChanged(size2 - 1);
            chatCache.enabled = false;
        }
    }

    // Back first closes an open panel, then an open image preview, restoring the attach container,
    // scroll button and menu. Only when neither is open does it leave the screen. The bottom sheet
    // is collapsed in every case.
    @Override
    public final void onBackPressed() {
        if (viewHolder.suggestionContainer.getVisibility() == View.VISIBLE) {
            hideInvocationPanel();
        } else {
            ImagePreviewHandler previewHandler = imagePreviewHandler;
            if (previewHandler == null || previewHandler.container.getVisibility() != View.VISIBLE) {
                super.onBackPressed();
            } else {
                viewHolder.attachContainer.setVisibility(View.VISIBLE);
                viewHolder.fabContainer.setVisibility(View.VISIBLE);
                imagePreviewHandler.hide();
                getDelegate().invalidateOptionsMenu();
            }
        }
        viewHolder.setBottomSheetHeight(0);
    }

    // Without an init callback, the activity clears Zia.initCode and finishes at once with result
    // code 5.
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (Zia.initCallback == null) {
            Zia.initCode = null;
            setResult(5);
            finish();
            return;
        }
        setContentView(R.layout.zia_activity_chat);
        viewHolder = new ChatViewHolder(this);
        // Applies the insets listener to the toolbar: the status bar height becomes its top
        // padding.
        ViewCompat.setOnApplyWindowInsetsListener(viewHolder.toolbar, (view, insets) -> {
            view.setPadding(view.getPaddingLeft(), insets.getInsets(WindowInsetsCompat.Type.systemBars()).top, view.getPaddingRight(), view.getPaddingBottom());
            return insets;
        });
        // The filter built here is what onResume registers chatStateReceiver with.
        failureCount = 0;
        IntentFilter chatStateFilter = new IntentFilter();
        intentFilter = chatStateFilter;
        chatStateFilter.addAction("END_CHAT");
        intentFilter.addAction("HIDE_CHAT_TOP_VIEW");
        intentFilter.addAction("SHOW_CHAT_TOP_VIEW");
        // hideInvocationPanel uses the slide-down, slide-up and fade-out animations.
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.zia_slide_down);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.zia_slide_up);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zia_fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.zia_fade_in);
        // The mention suggestions fragment is placed in its container and reports chosen users
        // back to onSuggestionSelected.
        ZiaChatSuggestionsFragment ziaChatSuggestionsFragment = new ZiaChatSuggestionsFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.zia_suggestion_fragment_container, ziaChatSuggestionsFragment, null);
        transaction.commit();
        suggestionsFragment = ziaChatSuggestionsFragment;
        ziaChatSuggestionsFragment.listener = this;
        // Starts a session with no pending message, so a successful fetch sets up the invocations
        // panel.
        fetchSession(null, null);
        setSupportActionBar(viewHolder.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            ZiaTheme.textViewCustomization textviewcustomization = ZiaTheme.textViewCustomization.ZIA_CHAT_TOOLBAR_TITLE;
            if ((String) ZiaTheme.getInstance().textViewCustomizations.get(textviewcustomization) != null) {
                actionBar.setTitle((String) ZiaTheme.getInstance().textViewCustomizations.get(textviewcustomization));
            } else {
                actionBar.setTitle(getString(R.string.zia_chat_toolbar_title));
            }
        }
        // The toolbar first gets a fixed blue; a theme toolbar color is then set on the action
        // bar's background.
        viewHolder.toolbar.setBackgroundColor(Color.parseColor("#4a90e2"));
        ZiaTheme.drawable drawable = ZiaTheme.drawable.ZIA_CHAT_TOOLBAR_BACK_ICON;
        if (ZiaTheme.getInstance().drawables.get(drawable) != null) {
            // This runs even when getSupportActionBar() returned null, so it expects an action bar to be present.
            actionBar.setHomeAsUpIndicator(ZiaTheme.getInstance().drawables.get(drawable));
        }
        ZiaTheme.color color = ZiaTheme.color.ZIA_CHAT_TOOLBAR_COLOR;
        if (ZiaTheme.getInstance().getColor(color) != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ZiaTheme.getInstance().getColor(color).intValue()));
        }
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        viewHolder.inputEditText.addTextChangedListener(this);
        if (Zia.initCallback != null) {
            viewHolder.inputEditText.setLongClickable(true);
            viewHolder.inputEditText.setTextIsSelectable(true);
            // The input keeps long-press selection, with a callback that lets the standard
            // selection menu through.
            viewHolder.inputEditText.setCustomSelectionActionModeCallback(new NoOpPrepareActionModeCallback());
        }
        // Both receivers stay registered until onDestroy. chatStateReceiver is instead tied to
        // onResume and onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("message_receiver"));
        LocalBroadcastManager.getInstance(this).registerReceiver(operationsReceiver, new IntentFilter("zia_operations"));
        ZiaTheme.color color2 = ZiaTheme.color.ZIA_CHAT_TOOLBAR_TITLE;
        if (ZiaTheme.getInstance().getColor(color2) != null) {
            viewHolder.toolbar.setTitleTextColor(ZiaTheme.getInstance().getColor(color2).intValue());
        }
        ZiaTheme.color color3 = ZiaTheme.color.ZIA_CHAT_WINDOW_BACKGROUND;
        if (ZiaTheme.getInstance().getColor(color3) != null) {
            viewHolder.voiceContainer.setBackgroundColor(ZiaTheme.getInstance().getColor(color3));
            viewHolder.suggestionList.setBackgroundColor(ZiaTheme.getInstance().getColor(color3));
            viewHolder.rootLayout.setBackgroundColor(ZiaTheme.getInstance().getColor(color3));
        }
        ZiaTheme.color color4 = ZiaTheme.color.ZIA_CHAT_WINDOW_EDITTEXT_BACKGROUND;
        if (ZiaTheme.getInstance().getColor(color4) != null) {
            ((GradientDrawable) viewHolder.overlayLayout.getBackground()).setColor(ZiaTheme.getInstance().getColor(color4).intValue());
        }
        ZiaTheme.color color5 = ZiaTheme.color.ZIA_CHAT_WINDOW_EDITTEXT_BORDER;
        if (ZiaTheme.getInstance().getColor(color5) != null) {
            ((GradientDrawable) viewHolder.overlayLayout.getBackground()).setStroke(1, ZiaTheme.getInstance().getColor(color5).intValue());
        }
        ZiaTheme.color color6 = ZiaTheme.color.ZIA_CHAT_WINDOW_EDITTEXT;
        if (ZiaTheme.getInstance().getColor(color6) != null) {
            viewHolder.inputEditText.setTextColor(ZiaTheme.getInstance().getColor(color6).intValue());
            viewHolder.inputEditText.setHintTextColor(ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_WINDOW_EDITTEXT_HINT).intValue());
        }
        ZiaTheme.color color7 = ZiaTheme.color.ZIA_CHAT_WINDOW_EDITTEXT_HINT;
        if (ZiaTheme.getInstance().getColor(color7) != null) {
            viewHolder.inputEditText.setHintTextColor(ZiaTheme.getInstance().getColor(color7).intValue());
        }
        ZiaTheme.color color8 = ZiaTheme.color.ZIA_CHAT_WINDOW_EDITTEXT_INPUT_SEND_DISABLE;
        if (ZiaTheme.getInstance().getColor(color8) != null) {
            viewHolder.attachIcon.getBackground().setColorFilter(ZiaTheme.getInstance().getColor(color8).intValue(), PorterDuff.Mode.SRC_ATOP);
        }
        ZiaTheme.color color9 = ZiaTheme.color.ZIA_CHAT_LOADING_COLOR;
        if (ZiaTheme.getInstance().getColor(color9) != null) {
            viewHolder.sendProgress.getIndeterminateDrawable().setColorFilter(ZiaTheme.getInstance().getColor(color9).intValue(), PorterDuff.Mode.SRC_ATOP);
            viewHolder.loadingBar.getIndeterminateDrawable().setColorFilter(ZiaTheme.getInstance().getColor(color9).intValue(), PorterDuff.Mode.SRC_ATOP);
        }
        ZiaTheme.color color10 = ZiaTheme.color.ZIA_CHAT_WINDOW_NAVIGATION_BAR;
        if (ZiaTheme.getInstance().getColor(color10) != null) {
            getWindow().setNavigationBarColor(ZiaTheme.getInstance().getColor(color10));
        }
        ZiaTheme.font font = ZiaTheme.font.ZIA_CHAT_TOOLBAR_TITLE;
        if (ZiaTheme.getInstance().getTypeface(font) != null) {
            // The title TextView is found by comparing each child's text with the toolbar title.
            // Only the first match gets the theme font and size, and an error while styling it is
            // logged.
            for (int i = 0; i < viewHolder.toolbar.getChildCount(); i++) {
                View childAt = viewHolder.toolbar.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView textView = (TextView) childAt;
                    if (textView.getText().equals(viewHolder.toolbar.getTitle())) {
                        try {
                            textView.setTypeface(ZiaTheme.getInstance().getTypeface(font));
                            ZiaTheme.textSize textsize = ZiaTheme.textSize.ZIA_CHAT_TOOLBAR_TITLE;
                            if (ZiaTheme.getInstance().getTextSize(textsize) != null) {
                                textView.setTextSize(ZiaTheme.getInstance().getTextSize(textsize).floatValue());
                            }
                            break;
                        } catch (Exception e2) {
                            ZiaLog.logError("ChatActivity", e2.getMessage());
                            break;
                        }
                    }
                }
            }
        }
        ZiaTheme.font font2 = ZiaTheme.font.ZIA_CHAT_WINDOW_EDITTEXT_INPUT;
        if (ZiaTheme.getInstance().getTypeface(font2) != null) {
            try {
                viewHolder.inputEditText.setTypeface(ZiaTheme.getInstance().getTypeface(font2));
            } catch (Exception e3) {
                ZiaLog.logError("ChatActivity", e3.getMessage());
            }
        }
        ChatViewHolder chatViewHolder = viewHolder;
        ZiaTheme theme = ZiaTheme.getInstance();
        ZiaTheme.color color11 = ZiaTheme.color.ZIA_CHAT_INVOCATIONS_LIST_BACKGROUND;
        if (ZiaTheme.getInstance().getColor(color11) != null) {
            Drawable drawable2 = chatViewHolder.rootLayout.getContext().getDrawable(R.drawable.zia_chat_rounded_corner_top);
            RecyclerView recyclerView = chatViewHolder.messageList;
            recyclerView.setBackground(drawable2);
            recyclerView.setBackgroundTintList(ColorStateList.valueOf(ZiaTheme.getInstance().getColor(color11)));
        }
        ZiaTheme.color color12 = ZiaTheme.color.ZIA_CHAT_INVOCATIONS_TITLE_BACKGROUND;
        if (ZiaTheme.getInstance().getColor(color12) != null) {
            GradientDrawable gradientDrawable = (GradientDrawable) chatViewHolder.mainContainer.getBackground();
            gradientDrawable.setColor(ZiaTheme.getInstance().getColor(color12).intValue());
        }
        ZiaTheme.color color13 = ZiaTheme.color.ZIA_CHAT_INVOCATIONS_TIP_BACKGROUND;
        if (ZiaTheme.getInstance().getColor(color13) != null) {
            GradientDrawable gradientDrawable2 = (GradientDrawable) chatViewHolder.footerLayout.getBackground();
            gradientDrawable2.setColor(ZiaTheme.getInstance().getColor(color13).intValue());
        }
        // These three colors always get a value: white is the fallback for the panel, and black
        // for the tip text and the close icon.
        int colorOrDefault = theme.getColorOrDefault(ZiaTheme.color.ZIA_CHAT_INVOCATIONS_BACKGROUND, Color.WHITE);
        GradientDrawable gradientDrawable3 = (GradientDrawable) chatViewHolder.suggestionContainer.getBackground();
        gradientDrawable3.setColor(colorOrDefault);
        int colorOrDefault2 = theme.getColorOrDefault(ZiaTheme.color.ZIA_CHAT_INVOCATIONS_TIP, Color.BLACK);
        TextView textView2 = chatViewHolder.hintText;
        textView2.setTextColor(colorOrDefault2);
        ColorStateList valueOf = ColorStateList.valueOf(theme.getColorOrDefault(ZiaTheme.color.ZIA_CHAT_INVOCATION_CLOSE, Color.BLACK));
        chatViewHolder.closeIcon.setImageTintList(valueOf);
        if (theme.getTypeface(ZiaTheme.font.ZIA_CHAT_INVOCATIONS_TIP) != null) {
            textView2.setTypeface(theme.getTypeface(ZiaTheme.font.ZIA_CHAT_INVOCATIONS_TIP));
        }
        Hashtable uiConfigs = theme.uiConfigs;
        if (((Float) uiConfigs.get(ZiaTheme.uiConfig.ZIA_CHAT_TOOLBAR_ELEVATION)) != null) {
            chatViewHolder.cardView.setElevation(((Float) uiConfigs.get(ZiaTheme.uiConfig.ZIA_CHAT_TOOLBAR_ELEVATION)).floatValue());
        }
        ImageView imageView = chatViewHolder.micIcon;
        if (theme.getDrawable(ZiaTheme.imageDrawable.ZIA_CHAT_HELP_ICON) != null) {
            imageView.setImageDrawable(theme.getDrawable(ZiaTheme.imageDrawable.ZIA_CHAT_HELP_ICON));
        }
        Hashtable bitmaps = theme.bitmaps;
        // A theme send bitmap is applied first; a theme send drawable, when also set, replaces it.
        ZiaTheme.bitmap bitmap = ZiaTheme.bitmap.ZIA_CHAT_SEND_BUTTON_ICON;
        if (bitmaps.get(bitmap) != null) {
            chatViewHolder.attachIcon.setImageBitmap((Bitmap) bitmaps.get(bitmap));
        }
        ImageView imageView2 = chatViewHolder.attachIcon;
        if (theme.getDrawable(ZiaTheme.imageDrawable.ZIA_CHAT_SEND_BUTTON_ICON) != null) {
            imageView2.setImageDrawable(theme.getDrawable(ZiaTheme.imageDrawable.ZIA_CHAT_SEND_BUTTON_ICON));
        }
        ZiaTheme.color color14 = ZiaTheme.color.ZIA_CHAT_HELP_ICON;
        if (theme.getColor(color14) != null && imageView.getBackground() != null) {
            Drawable background = imageView.getBackground();
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(theme.getColor(color14).intValue());
                imageView.setBackground(background);
            }
        }
        FloatingActionButton floatingActionButton = chatViewHolder.fab;
        if (theme.getDrawable(ZiaTheme.imageDrawable.ZIA_CHAT_SCROLL_TO_BOTTOM) != null) {
            floatingActionButton.setImageDrawable(theme.getDrawable(ZiaTheme.imageDrawable.ZIA_CHAT_SCROLL_TO_BOTTOM));
        }
        ZiaTheme.color color15 = ZiaTheme.color.ZIA_CHAT_SCROLL_TO_BOTTOM;
        if (theme.getColor(color15) != null) {
            floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(theme.getColor(color15)));
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        // With no connected network, the no-internet dialog is shown and onCreate ends here. The
        // bottom bar and send handlers, the preview handler, the chat cache, the message adapter
        // and the history load are then not set up.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            CommonUtil.createNoInternetDialog(this).show();
            return;
        }
        viewHolder.bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Opens the panel only when it is gone and a sentence adapter exists; while it is
                // showing, a tap closes it.
                if (viewHolder.suggestionContainer.getVisibility() == View.GONE) {
                    if (invocationsAdapter != null) {
                        setImagePreviewVisible(false);
                        // The cached sentences in ZiaDataProvider.instance are handed over
                        // directly; an empty or null list opens nothing.
                        Zia.ResultHandler<ArrayList<ZiaOnBoardingSentence>> panelHandler = new Zia.ResultHandler<ArrayList<ZiaOnBoardingSentence>>() {
                            @Override
                            public final void onResult(ArrayList<ZiaOnBoardingSentence> sentences) {
                                if (sentences != null && sentences.size() > 0) {
                                    TransitionSet transitionSet = new TransitionSet();
                                    Slide slide = new Slide();
                                    slide.setDuration(300);
                                    transitionSet.addTransition(slide);
                                    ChangeBounds changeBounds = new ChangeBounds();
                                    changeBounds.setDuration(300);
                                    transitionSet.addTransition(changeBounds);
                                    // Animates the panel in with a 300 ms slide and bounds change
                                    // plus a 200 ms slide-up, and empties the current sentence
                                    // adapter. When the slide-up ends, the chat list and scroll
                                    // button are hidden, the message adapter is marked hidden, and
                                    // setupInvocations fetches the sentences again.
                                    TransitionManager.beginDelayedTransition(ChatActivity.this.viewHolder.rootLayout, transitionSet);
                                    ChatActivity.this.viewHolder.suggestionContainer.setVisibility(View.VISIBLE);
                                    if (ChatActivity.this.invocationsAdapter != null) {
                                        ChatActivity.this.invocationsAdapter.items.clear();
                                    }
                                    Animation loadAnimation = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.zia_slide_up);
                                    loadAnimation.setDuration(200);
                                    ChatActivity.this.viewHolder.suggestionContainer.startAnimation(loadAnimation);
                                    loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public final void onAnimationEnd(Animation animation) {
                                            ChatActivity.this.viewHolder.suggestionList.clearAnimation();
                                            ChatActivity.this.viewHolder.suggestionList.setVisibility(View.GONE);
                                            ChatActivity.this.viewHolder.fabContainer.setVisibility(View.GONE);
                                            ChatActivity.this.messageAdapter.hidden = true;
                                            ChatActivity.setupInvocations(ChatActivity.this);
                                        }

                                        @Override
                                        public final void onAnimationRepeat(Animation animation) {
                                        }

                                        @Override
                                        public final void onAnimationStart(Animation animation) {
                                        }
                                    });
                                }
                            }
                        };
                        panelHandler.onResult(ZiaDataProvider.instance.sentences);
                    }
                } else {
                    hideInvocationPanel();
                }
            }
        });
        // The preview handler lives in promptContainer. Closing it restores the card's opacity,
        // the default status bar color, the attach container, the scroll button and the menu. A
        // background color change hides the keyboard and colors the status bar.
        imagePreviewHandler = new ImagePreviewHandler(this, viewHolder.promptContainer, new PreviewAnimationHandler() {
            @Override
            public final void onPreviewClosed() {
                ObjectAnimator.ofFloat(ChatActivity.this.viewHolder.cardView, "alpha", new float[]{1.0f}).setDuration(200).start();
                ChatActivity.this.getWindow().setStatusBarColor(Color.parseColor("#4785cf"));
                ChatActivity.this.viewHolder.attachContainer.setVisibility(View.VISIBLE);
                ChatActivity.this.viewHolder.fabContainer.setVisibility(View.VISIBLE);
                ChatActivity.this.getDelegate().invalidateOptionsMenu();
            }

            @Override
            public final void onControlsHidden() {
            }

            @Override
            public final void setBackgroundColor(int i) {
                CommonUtil.hideKeyboard(ChatActivity.this.viewHolder.inputEditText);
                ChatActivity.this.getWindow().setStatusBarColor(i);
            }
        });
        // The cache starts disabled and is enabled just before the history load below; each loader
        // result disables it again.
        ChatCache cache = new ChatCache();
        cache.enabled = false;
        chatCache = cache;
        // List state 1 hides the list until loader 1 delivers.
        setListState(1);
        DataStore.messages = new ArrayList<>();
        SharedPreferences preferences = ZiaPreferenceUtil.getPreferences();
        // Parses the stored user data and picks a random sentence from
        // clientcontract.welcome_sentences, replacing {0} with the callback's user name. The
        // sentence goes first in DataStore.messages with id welcome, replacing any earlier one,
        // and sdkToken is set to welcome.
        String string = preferences != null ? preferences.getString("ziasdk_current_user_data", null) : null;
        if (string != null && string.length() > 0) {
            Hashtable<String, Object> userData = (Hashtable) HttpDataWrapper.parseJson(string);
            Hashtable clientContract = (Hashtable) userData.get("clientcontract");
            ArrayList welcomeSentences = (ArrayList) clientContract.get("welcome_sentences");
            if (welcomeSentences != null && welcomeSentences.size() > 0) {
                String welcome = (String) welcomeSentences.get(new Random().nextInt(welcomeSentences.size()));
                if (welcome != null && welcome.length() > 0) {
                    if (welcome.contains("{0}")) {
                        ZiaHandler callback = Zia.initCallback;
                        if (callback != null) {
                            callback.getUserName();
                            welcome = welcome.replace("{0}", Zia.initCallback.getUserName());
                        }
                    }
                    DataStore.removeWelcomeMessage();
                    Hashtable<String, Object> welcomeMessage = new Hashtable<>();
                    welcomeMessage.put("time", String.valueOf(System.currentTimeMillis()));
                    welcomeMessage.put("message", welcome);
                    welcomeMessage.put("sender", "zia");
                    welcomeMessage.put("id", "welcome");
                    ZiaSdkConstants.sdkToken = "welcome";
                    DataStore.messages.add(0, welcomeMessage);
                }
            }
        }
        if (viewHolder.toolbar.getMenu().size() > 0) {
            MenuItem item = viewHolder.toolbar.getMenu().getItem(0);
            if (item != null) {
                item.setVisible(true);
            }
        }
        // messageAdapter is created only here, so it stays null when onCreate returns earlier;
        // onDestroy checks for that.
        if (Zia.initCallback != null) {
            messageAdapter = new ChatMessageAdapter();
        }
        chatCache.enabled = true;
        SharedPreferences preferences2 = ZiaPreferenceUtil.getPreferences();
        if (preferences2 != null) {
            SharedPreferences.Editor edit = preferences2.edit();
            // Clears the stored ziasdk_end_of_messages flag before the fresh history load.
            edit.remove("ziasdk_end_of_messages");
            edit.apply();
        }
        // refresh_list is the same action that messageReceiver answers by starting loader 1.
        DataStore.pendingAction = "refresh_list";
        ZiaLog.logDebug("DataStore", "loadMessages called with action refresh_list");
        DataStore.loadTranscript(null);
        // Sends the typed text. With no connection, it shows the no-internet dialog instead.
        // Otherwise, mention spans become @[userName:userId] tokens, and a non-blank trimmed
        // result is sent after excludedIds is cleared and any open panel is closed.
        viewHolder.inputContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String messageText;
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                    CommonUtil.createNoInternetDialog(ChatActivity.this).show();
                    return;
                }
                Editable text = ChatActivity.this.viewHolder.inputEditText.getText();
                StringBuilder sb = new StringBuilder();
                if (text instanceof SpannableStringBuilder) {
                    SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) text;
                    UserMentionSpan[] userMentionSpanArr = (UserMentionSpan[]) spannableStringBuilder.getSpans(1, spannableStringBuilder.length(), UserMentionSpan.class);
                    if (userMentionSpanArr != null && userMentionSpanArr.length > 0) {
                        sb.append(spannableStringBuilder.toString());
                        // offset tracks how far later spans have moved as earlier ones were
                        // expanded. Each token adds the userId length plus 4 (for @[, : and ]),
                        // which matches the growth when the span text is as long as userName. For
                        // example, a three-character span for userName ann and userId 42 becomes
                        // @[ann:42], 6 characters longer.
                        int offset = 0;
                        for (UserMentionSpan userMentionSpan : userMentionSpanArr) {
                            int spanStart = spannableStringBuilder.getSpanStart(userMentionSpan) + offset;
                            int spanEnd = spannableStringBuilder.getSpanEnd(userMentionSpan) + offset;
                            StringBuilder mention = new StringBuilder("@[").append(userMentionSpan.userName).append(":");
                            String userId = userMentionSpan.userId;
                            sb.replace(spanStart, spanEnd, mention + userId + "]");
                            offset += userId.length() + 4;
                        }
                        messageText = sb.toString().trim();
                    } else {
                        messageText = text.toString().trim();
                    }
                } else {
                    messageText = text.toString().trim();
                }
                if (!messageText.isEmpty()) {
                    suggestionsFragment.excludedIds.clear();
                    if (viewHolder.suggestionContainer.getVisibility() == View.VISIBLE) {
                        hideInvocationPanel();
                    }
                    sendUserMessage(messageText, null);
                }
            }
        });
        // The send icon starts with the disabled tint.
        resetInputColor();
    }

    // Adds the call item, id 1, only when the theme makes the call button visible, and hides it
    // while Zia.initCode is null. The status bar takes the theme color or a fixed blue.
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        ZiaTheme.visibility visibility = ZiaTheme.visibility.ZIA_CHAT_CALL_BUTTON;
        if (ZiaTheme.getInstance().getVisibility(visibility) != null && ZiaTheme.getInstance().getVisibility(visibility).intValue() == View.VISIBLE) {
            MenuItem add = menu.add(0, 1, 0, R.string.zia_chat_toolbar_title);
            add.setIcon(R.drawable.zia_call_icon);
            add.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            if (Zia.initCode == null) {
                add.setVisible(false);
            }
        }
        if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_STATUSBAR_COLOR) != null) {
            getWindow().setStatusBarColor(ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_STATUSBAR_COLOR));
        } else {
            getWindow().setStatusBarColor(Color.parseColor("#4785cf"));
        }
        return super.onCreateOptionsMenu(menu);
    }

    // Clears the adapter's view cache, ends the session, unregisters the two receivers from
    // onCreate, empties the cached invocation sentences and sets Zia.currentMode to 0.
    @Override
    public final void onDestroy() {
        super.onDestroy();
        ChatMessageAdapter chatMessageAdapter = messageAdapter;
        if (chatMessageAdapter != null) {
            chatMessageAdapter.clearViewCache();
        }
        CommonUtil.endSession();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(operationsReceiver);
        ZiaDataProvider instance = ZiaDataProvider.instance;
        instance.sentences = new ArrayList<>();
        Zia.currentMode = 0;
    }

    // Up behaves like back. When a session id is held, the call item asks for confirmation, then
    // ends the session and starts voice; without a session, it starts voice at once. Setting
    // Zia.initialized to true makes the next onResume fetch a new session.
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (menuItem.getItemId() == 1) {
            if (ZiaSdkConstants.invocationQuery != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String title = getString(R.string.zia_chat_end_chat_title);
                builder.setTitle(title);
                builder.setPositiveButton(getString(R.string.zia_prompt_action), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        CommonUtil.endSession();
                        Zia.initialized = true;
                        startVoice();
                    }
                });
                builder.setNegativeButton(getString(R.string.zia_cancel), null);
                builder.show();
            } else {
                Zia.initialized = true;
                startVoice();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    // chatStateReceiver stays registered while Zia.currentMode is 2 and is removed here in any
    // other mode.
    @Override
    public final void onPause() {
        super.onPause();
        if (Zia.currentMode != 2 && receiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(chatStateReceiver);
            receiverRegistered = false;
        }
    }

    // Without an init callback, finish() is called but the method continues. A true
    // Zia.initialized, as the call item sets it, fetches a session again. currentMode then becomes
    // 1, and chatStateReceiver is registered if it is not already.
    @Override
    public final void onResume() {
        if (Zia.initCallback == null) {
            Zia.initCode = null;
            finish();
        }
        if (Zia.initialized) {
            fetchSession(null, null);
        }
        super.onResume();
        Zia.currentMode = 1;
        if (!receiverRegistered) {
            receiverRegistered = true;
            LocalBroadcastManager.getInstance(this).registerReceiver(chatStateReceiver, intentFilter);
        }
        getWindow().clearFlags(8192);
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
