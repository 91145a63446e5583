/*
 * Feeds a chat RecyclerView from one of two row sources, chosen by mode. When mode is 101, rows
 * come from mapMessages, a list of HashMaps keyed by strings such as MSGID, MESSAGE, CARD, SENDER,
 * TIME and MSG_TYPE. Otherwise rows come from messages, a list of CurrentSessionMessage objects.
 * getItemViewType turns each row into an int, onCreateViewHolder inflates and themes a layout from
 * that int, and onBindViewHolder fills the holder from the same row, so all three must agree on
 * the encoding for each mode. Custom rows are drawn from viewCache by message id, and long presses
 * and card buttons are forwarded to chatActivity or itemClickListener.
 */
package com.zoho.zia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zia.R;
import com.zoho.zia.Zia;
import com.zoho.zia.cache.TimedCache;
import com.zoho.zia.constants.ZiaSdkConstants;
import com.zoho.zia.handlers.ChatAdapterMessagesHandler;
import com.zoho.zia.model.CurrentSessionMessage;
import com.zoho.zia.networking.authentication.Credential;
import com.zoho.zia.networking.utils.HttpDataWrapper;
import com.zoho.zia.ui.ChatActivity;
import com.zoho.zia.ui.listener.OnMessageItemClickListener;
import com.zoho.zia.ui.viewholder.BaseViewHolder;
import com.zoho.zia.ui.viewholder.CardViewHolder;
import com.zoho.zia.ui.viewholder.InfoViewHolder;
import com.zoho.zia.ui.viewholder.InputCardViewHolder;
import com.zoho.zia.ui.viewholder.MsgViewHolder;
import com.zoho.zia.ui.viewholder.ZiaThinkingViewHolder;
import com.zoho.zia.ui.views.CallEditText;
import com.zoho.zia.ui.views.FontTextView;
import com.zoho.zia.utils.ChatMessageAdapterUtil;
import com.zoho.zia.utils.CommonUtil;
import com.zoho.zia.utils.CustomLinkMovementMethod;
import com.zoho.zia.utils.FontUtil;
import com.zoho.zia.utils.MarkDownUtil;
import com.zoho.zia.utils.ZiaLog;
import com.zoho.zia.utils.ZiaPreferenceUtil;
import com.zoho.zia.utils.ZiaTheme;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

public final class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows used whenever mode is not 101 (and also when mapMessages is null); each element is cast
     * to CurrentSessionMessage. A null list makes getItemCount return 0, and addMessage then does
     * nothing.
     */
    public ArrayList messages;
    /**
     * Rows for mode 101; every element is cast to HashMap. prependMessage inserts at index 0, and
     * removeCard and replaceLastMessage both act on index 0.
     */
    public ArrayList mapMessages = new ArrayList();
    /**
     * 101 selects the map-backed path in every adapter callback; any other value selects the
     * CurrentSessionMessage path. Rows already bound keep the holders built under the old mode.
     */
    public int mode = 0;
    /**
     * Scratch field overwritten by getItemViewType with the map of the position it last typed; it
     * is not tied to any one row.
     */
    public HashMap currentMessageMap = new HashMap();
    /**
     * Holds views for custom rows, looked up by message id in onBindViewHolder and emptied by
     * clearViewCache.
     */
    public final TimedCache viewCache = new TimedCache(600000L);
    /**
     * 12-hour time with an AM/PM marker in the default locale, used for each bubble's time label;
     * for example 14:05 formats as 02:05 PM.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
    /**
     * May be null; the card button listeners check it before calling it, and bindMessageCard and
     * bindInputCard receive it as passed.
     */
    public OnMessageItemClickListener itemClickListener;
    /**
     * Target of all three long-press listeners; while it is null, long presses on rows do nothing.
     */
    public ChatActivity chatActivity;
    // Set while the invocations panel covers the message list.
    public boolean hidden;

    /**
     * Text row holder for the CurrentSessionMessage path. It gives the CallEditText a Done action
     * and a plain text class; setRawInputType changes only the reported input type.
     */
    public final class MessageTextViewHolder extends RecyclerView.ViewHolder {
        public final CallEditText messageText;

        public MessageTextViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.textView);
            messageText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            messageText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Card row holder; the inner recycler gets a LinearLayoutManager, which stacks card items
     * vertically by default.
     */
    public static final class MessageCardViewHolder extends CardViewHolder {
        public final RecyclerView cardRecycler;

        public MessageCardViewHolder(View view, boolean isNotch) {
            super(view, isNotch);
            cardRecycler = view.findViewById(R.id.item_rv_container);
            cardRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }
    }

    /**
     * Carries no state of its own; onBindViewHolder fills its content from viewCache.
     */
    public static final class CustomViewHolder extends BaseViewHolder {

        public CustomViewHolder(View view) {
            super(view);
        }
    }

    /**
     * The id is just the position, so ids shift whenever prependMessage inserts at index 0 or a
     * row is removed.
     */
    @Override
    public final long getItemId(int pos) {
        return pos;
    }

    /**
     * Encodes a row as a view type that onCreateViewHolder decodes. In map mode, 4 marks the
     * thinking row, 3 an info row (MSG_TYPE 2), and any other row gets 100 or 200 plus a message
     * type. In the other mode the type is the ordinal of message.type, so reordering that enum
     * changes which layout each row gets.
     */
    @Override
    public final int getItemViewType(int position) {
        // An empty or null mapMessages in map mode falls through to type 0.
        if (mode == 101) {
            if (mapMessages != null && mapMessages.size() > 0) {
                currentMessageMap = (HashMap) mapMessages.get(position);
                // The thinking flag is checked first and must be stored as an Integer, because the
                // cast unboxes it; any other value skips to normal typing.
                if (currentMessageMap.containsKey("isziathinking") && (int) currentMessageMap.get("isziathinking") == 1) {
                    return 4;
                } else {
                    int size = 0;
                    // A missing SENDER becomes "", which does not equal "user", so such rows land
                    // in the 100 range.
                    String sender = currentMessageMap.get("SENDER") != null ? (String) currentMessageMap.get("SENDER") : "";
                    String replyStatus = currentMessageMap.get("REPLY_STATUS") != null ? (String) currentMessageMap.get("REPLY_STATUS") : "";
                    // Set to 1 only when CARD is a non-empty ArrayList; only then is the type
                    // remapped through mapActionType.
                    int size1 = currentMessageMap.get("CARD") instanceof ArrayList && currentMessageMap.get("CARD") != null && ((ArrayList) currentMessageMap.get("CARD")).size() > 0 ? 1 : 0;
                    int msgType = currentMessageMap.get("MSG_TYPE") != null ? (int) currentMessageMap.get("MSG_TYPE") : 0;
                    if (currentMessageMap.get("DATA") instanceof Hashtable) {
                        Hashtable data = (Hashtable) currentMessageMap.get("DATA");
                    }
                    String id = (String) (currentMessageMap.get("MSGID"));
                    // MSG_TYPE 2 always becomes info type 3, whatever the sender or cards.
                    if (msgType == 2) {
                        size = 3;
                    } else {
                        // For example, a "user" row with MSG_TYPE 0 and no cards gives 200, and a
                        // "zia" row with MSG_TYPE 5 and no cards gives 105. A row with cards adds
                        // mapActionType's result instead of the raw MSG_TYPE.
                        int cardType = size1 != 0 ? ChatMessageAdapterUtil.mapActionType(msgType, replyStatus) : msgType;
                        size = sender.equals("user") ? 200 + cardType : 100 + cardType;
                    }
                    return size;
                }
            }
            // Reached only when the map list is null or empty.
            return 0;
        } else {
            CurrentSessionMessage message = (CurrentSessionMessage) (messages.get(position));
            Hashtable attributes = message.attributes;
            if (attributes != null) {
                Hashtable buttonData = (Hashtable) attributes.get("data");
                String func = (String) attributes.get("function");
            }
            // Relies on onCreateViewHolder handling ordinals 1, 2, 3, 4 and 23 specially; every
            // other ordinal gets the right-hand text layout.
            return message.type.ordinal();
        }
    }

    /**
     * Only thinking holders need cleanup. Cancelling the pulse and removing its listeners stops a
     * recycled holder from animating off screen. Resetting all three dots to scale 1 means the
     * next bind's startAnimation begins from rest instead of mid-pulse.
     */
    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (mode == 101 && holder instanceof ZiaThinkingViewHolder) {
            ZiaThinkingViewHolder thinkingHolder = (ZiaThinkingViewHolder) holder;
            thinkingHolder.pulseAnimator.cancel();
            thinkingHolder.pulseAnimator.removeAllListeners();
            thinkingHolder.firstDot.setScaleX(1.0f);
            thinkingHolder.firstDot.setScaleY(1.0f);
            thinkingHolder.secondDot.setScaleX(1.0f);
            thinkingHolder.secondDot.setScaleY(1.0f);
            thinkingHolder.thirdDot.setScaleX(1.0f);
            thinkingHolder.thirdDot.setScaleY(1.0f);
        }
    }

    /**
     * Map mode with a non-null mapMessages counts map rows; every other case counts messages, and
     * a null list counts as 0.
     */
    @Override
    public final int getItemCount() {
        if (mapMessages != null && mode == 101) {
            return mapMessages.size();
        }
        return messages != null ? messages.size() : 0;
    }

    /**
     * Builds a holder for a view type from getItemViewType. In map mode, layouts are inflated with
     * a null root and given explicit params. In the other mode they are inflated against parent
     * without attaching, which keeps the XML params.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder baseViewHolder = null;
        if (mode == 101) {
            boolean isUser = false;
            // Info rows start with both the date root and the loading layout GONE;
            // onBindViewHolder decides their visibility per row.
            if (viewType == 3) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ziasdk_info_message_layout, null);
                // Because the inflate had no root, the layout's own params are dropped, so full
                // width and wrap height are set here.
                view.setLayoutParams(new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                InfoViewHolder infoViewHolder = new InfoViewHolder(view);
                infoViewHolder.rootLayout = view.findViewById(R.id.info_root);
                infoViewHolder.titleText = view.findViewById(R.id.info);
                infoViewHolder.rootLayout.setVisibility(View.GONE);
                infoViewHolder.valueText = view.findViewById(R.id.info_text);
                infoViewHolder.infoLayout = view.findViewById(R.id.loading_layout);
                infoViewHolder.infoLayout.setVisibility(View.GONE);
                baseViewHolder = infoViewHolder;
                // The spinner is tinted only when the theme defines a loading color; otherwise the
                // layout's own color stays.
                if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_LOADING_COLOR) != null) {
                    ProgressBar progressbar = view.findViewById(R.id.main_progress);
                    if (progressbar != null) {
                        progressbar.getIndeterminateDrawable().setColorFilter(ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_LOADING_COLOR), PorterDuff.Mode.SRC_ATOP);
                    }
                }
            } else if (viewType == 4) {
                // Thinking row: the three dots are stored on the holder so onBindViewHolder can
                // animate them and onViewRecycled can reset them.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ziasdk_ziathinking, null);
                view.setLayoutParams(new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                baseViewHolder = new ZiaThinkingViewHolder(view);
                RelativeLayout firstDot = view.findViewById(R.id.first_dot);
                RelativeLayout secondDot = view.findViewById(R.id.second_dot);
                RelativeLayout thirdDot = view.findViewById(R.id.third_dot);
                ImageView ziaIcon = view.findViewById(R.id.zia_icon);
                ((ZiaThinkingViewHolder) baseViewHolder).firstDot = firstDot;
                ((ZiaThinkingViewHolder) baseViewHolder).secondDot = secondDot;
                ((ZiaThinkingViewHolder) baseViewHolder).thirdDot = thirdDot;
                // One 10dp oval drawable in the theme color is shared as the background of all
                // three dots.
                if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_THINKING_COLOR) != null) {
                    GradientDrawable dot = new GradientDrawable();
                    dot.setShape(GradientDrawable.OVAL);
                    dot.setColor(ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_THINKING_COLOR));
                    dot.setSize(CommonUtil.dpToPx(10), CommonUtil.dpToPx(10));
                    firstDot.setBackground(dot);
                    secondDot.setBackground(dot);
                    thirdDot.setBackground(dot);
                }
                if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_IMAGE) != null) {
                    ziaIcon.setColorFilter(ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_IMAGE));
                }
            } else {
                View item;
                final View msgItemView;
                // The last two digits carry the message type, the hundreds digit the bubble side
                int dummyInt = viewType % 100;
                // A hundreds digit of 1, produced for senders other than "user", picks the left
                // layout and sets isUser. That flag is stored as the holder's selected flag and
                // later chooses left or right styling in onBindViewHolder. Anything else, such as
                // 2xx or type 0, gets the right layout.
                if (viewType / 100 == 1) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ziasdk_left_message, null);
                    isUser = true;
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ziasdk_right_message, null);
                }
                // The item_layout background is cast to GradientDrawable, so that layout must use
                // one. When the theme defines ZIA_CHAT_CHATBUBBLE_LEFT_BG, it fills and strokes
                // the bubble 1 px wide.
                final LinearLayout portalMessage = view.findViewById(R.id.item_layout);
                GradientDrawable shape = (GradientDrawable) portalMessage.getBackground();
                if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_BG) != null) {
                    shape.setColor(ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_BG));
                    shape.setStroke(1, ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_BG));
                }

                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final Activity activity = (Activity) parent.getContext();
                // The last two digits decide the content: 23 custom, 21 input card, 22 message
                // card, anything else text.
                switch (dummyInt) {
                    case 23:
                        // Nothing is added to the bubble here; the cached custom view is attached
                        // at bind time.
                        baseViewHolder = new CustomViewHolder(view);
                        break;
                    case 21:
                        item = inflater.inflate(R.layout.ziasdk_left_cardview_container, null);
                        LinearLayout cardContainer1 = item.findViewById(2131362108);
                        msgItemView = inflater.inflate(R.layout.ziasdk_input_card_layout, null);
                        // The input card is sized to 80% of the real display width, read through
                        // the application context. For example, a 1080 px wide display gives an
                        // 864 px card.
                        WindowManager wm = (WindowManager) Zia.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();
                        Point size = new Point();
                        display.getRealSize(size);
                        msgItemView.setLayoutParams(new ViewGroup.LayoutParams((int) (size.x * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
                        cardContainer1.addView(msgItemView);
                        portalMessage.addView(item);
                        // The holder wraps the whole bubble view, not just the inserted card
                        // layout.
                        baseViewHolder = new InputCardViewHolder(view, false);
                        break;
                    case 22:
                        // Message card: when the theme has a bubble color, it tints the card
                        // background. If that background is a RippleDrawable, it also tints the
                        // ripple; any other non-null background type would fail the cast.
                        item = inflater.inflate(R.layout.ziasdk_left_cardview_container, null);
                        LinearLayout cardContainer = item.findViewById(2131362108);
                        msgItemView = inflater.inflate(R.layout.ziasdk_message_card_layout, null);
                        cardContainer.addView(msgItemView);
                        portalMessage.addView(item);
                        Integer chatBubbleColor = ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_BG);

                        if (chatBubbleColor != null) {
                            msgItemView.setBackgroundTintList(ColorStateList.valueOf(chatBubbleColor));
                            RippleDrawable rippleDrawable = (RippleDrawable) msgItemView.getBackground();
                            if (rippleDrawable != null) {
                                rippleDrawable.setTint(chatBubbleColor);
                                rippleDrawable.setColor(ColorStateList.valueOf(chatBubbleColor));
                            }
                        }
                        baseViewHolder = new MessageCardViewHolder(view, false);
                        break;
                    default:
                        // Text rows: isUser rows (left layout) align the text block to START, the
                        // others to END.
                        final View layout = inflater.inflate(R.layout.ziasdk_message_text_layout, null);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (isUser) {
                            ll.gravity = Gravity.START;
                        } else {
                            ll.gravity = Gravity.END;
                        }
                        layout.setLayoutParams(ll);
                        portalMessage.addView(layout);
                        MsgViewHolder msgViewHolder = new MsgViewHolder(view);
                        baseViewHolder = msgViewHolder;
                        FontTextView messageText = msgViewHolder.messageText = view.findViewById(R.id.line);
                        // A themed typeface is applied inside a try block, so a failure only logs
                        // and leaves the default font.
                        if (ZiaTheme.getInstance().getTypeface(ZiaTheme.font.ZIA_CHAT_CHATBUBBLE_TEXT) != null) {
                            try {
                                messageText.setTypeface(ZiaTheme.getInstance().getTypeface(ZiaTheme.font.ZIA_CHAT_CHATBUBBLE_TEXT));
                            } catch (Exception e) {
                                ZiaLog.logError("MsgViewHolder", e.getMessage());
                            }
                        }
                        msgViewHolder.separatorView = view.findViewById(R.id.separator_view);
                        break;
                }
                ((BaseViewHolder) baseViewHolder).selected = isUser;
            }
        } else {
            // Session mode: ordinals 1 and 2 are input cards that differ only in the flag passed
            // to InputCardViewHolder, 3 is a message card, 4 left text, 23 custom, and anything
            // else right text.
            if (viewType == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ziasdk_left_cardview_container, parent, false);
                LinearLayout cardContainer1 = view.findViewById(2131362108);
                View msgItemView = (View) LayoutInflater.from(parent.getContext()).inflate(R.layout.ziasdk_input_card_layout, parent, false);
                cardContainer1.addView(msgItemView);
                baseViewHolder = new InputCardViewHolder(view, false);
                // Types 1 to 3 all give the title layout 24dp left, 44dp right and 35dp bottom
                // margins. Its params must be MarginLayoutParams for the cast.
                int paddingLeft = CommonUtil.dpToPx(24);
                int paddingRight = CommonUtil.dpToPx(44);
                int paddingBottom = CommonUtil.dpToPx(35);
                View titleLayout = ((InputCardViewHolder) baseViewHolder).titleLayout;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                layoutParams.setMargins(paddingLeft, 0, paddingRight, paddingBottom);
                titleLayout.setLayoutParams(layoutParams);
            } else if (viewType == 2) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ziasdk_left_cardview_container, parent, false);
                LinearLayout cardContainer1 = view.findViewById(2131362108);
                View msgItemView = (View) LayoutInflater.from(parent.getContext()).inflate(R.layout.ziasdk_input_card_layout, parent, false);
                cardContainer1.addView(msgItemView);
                baseViewHolder = new InputCardViewHolder(view, true);

                int paddingLeft = CommonUtil.dpToPx(24);
                int paddingRight = CommonUtil.dpToPx(44);
                int paddingBottom = CommonUtil.dpToPx(35);
                View titleLayout = ((InputCardViewHolder) baseViewHolder).titleLayout;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                layoutParams.setMargins(paddingLeft, 0, paddingRight, paddingBottom);
                titleLayout.setLayoutParams(layoutParams);
            } else if (viewType == 3) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ziasdk_left_cardview_container, parent, false);

                LinearLayout cardContainer = view.findViewById(2131362108);
                View msgItemView = (View) LayoutInflater.from(parent.getContext()).inflate(R.layout.ziasdk_message_card_layout, parent, false);
                cardContainer.addView(msgItemView);
                baseViewHolder = new MessageCardViewHolder(view, true);
                int paddingLeft = CommonUtil.dpToPx(24);
                int paddingRight = CommonUtil.dpToPx(44);
                int paddingBottom = CommonUtil.dpToPx(35);
                View titleLayout = ((MessageCardViewHolder) baseViewHolder).titleLayout;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                layoutParams.setMargins(paddingLeft, 0, paddingRight, paddingBottom);
                titleLayout.setLayoutParams(layoutParams);
            } else if (viewType == 4) {
                // Ordinal 4 is the only left-aligned text layout; the final else covers every
                // other ordinal with the right layout.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ziasdk_message_text_layout_left, parent, false);
                baseViewHolder = new MessageTextViewHolder(view);
            } else if (viewType == 23) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_layout, parent, false);
                baseViewHolder = new CustomViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ziasdk_message_text_layout_right, parent, false);
                baseViewHolder = new MessageTextViewHolder(view);
            }
        }
        return baseViewHolder;
    }

    /**
     * Fills a holder for one row. In map mode it applies date grouping, sender grouping, side
     * styling, card dispatch, status and touch handlers. In session mode it binds by holder class
     * and finally applies the themed window background.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int adapterPos) {
        View itemView = holder.itemView;
        if (mode == 101) {
            if (mapMessages != null && mapMessages.size() > 0) {
                // nextMap is the row at the next index, used for date and sender grouping; the
                // last row has none.
                final HashMap currentMap = (HashMap) mapMessages.get(adapterPos);
                final HashMap nextMap;
                if (adapterPos != getItemCount() - 1) {
                    nextMap = (HashMap) mapMessages.get(adapterPos + 1);
                } else {
                    nextMap = null;
                }
                // A thinking row only starts its pulse; none of the other binding applies to it.
                if (currentMap.containsKey("isziathinking") && ((int) currentMap.get("isziathinking")) == 1) {
                    ((ZiaThinkingViewHolder) holder).startAnimation();
                }
                else {
                    String messageId = currentMap.get("MSGID") != null ? (String) currentMap.get("MSGID") : "";
                    String message = currentMap.get("MESSAGE") != null ? (String) currentMap.get("MESSAGE") : "";
                    ArrayList card = currentMap.get("CARD") != null && currentMap.get("CARD") instanceof ArrayList ? (ArrayList) currentMap.get("CARD") : null;
                    String sender = currentMap.get("SENDER") != null ? (String) currentMap.get("SENDER") : "";
                    // Unlike getItemViewType, a missing REPLY_STATUS stays null here, so the remap
                    // below runs only when a status exists.
                    String replyStatus = currentMap.get("REPLY_STATUS") != null ? (String) currentMap.get("REPLY_STATUS") : null;
                    // A missing TIME falls back to now; a missing MSG_TYPE becomes 0, as in
                    // getItemViewType.
                    long time = currentMap.get("TIME") != null ? (long) currentMap.get("TIME") : System.currentTimeMillis();
                    int status = currentMap.get("MSG_STATUS") != null ? (int) currentMap.get("MSG_STATUS") : 0;
                    int msgType = currentMap.get("MSG_TYPE") != null ? (int) currentMap.get("MSG_TYPE") : 0;
                    SharedPreferences preferences = ZiaPreferenceUtil.getPreferences();
                    // With no preferences available the flag counts as false, just as when the key
                    // is absent.
                    Boolean endOfMessages = preferences != null ? preferences.getBoolean("ziasdk_end_of_messages", false) : null;
                    if (endOfMessages == null) {
                        endOfMessages = false;
                    }
                    // The loading indicator is wanted only on the last index, and only while
                    // ziasdk_end_of_messages is false.
                    boolean showThinking = adapterPos == getItemCount() - 1 && (!endOfMessages);
                    boolean showDate = true;
                    // The date header is hidden when the next row's TIME is within 15 minutes
                    // (900000 ms) of this one. For example, time 1,000,000 and next 400,000 give a
                    // difference of 600,000, so it is hidden. A negative difference also hides it,
                    // and the last row always shows it.
                    if (nextMap != null && adapterPos != getItemCount() - 1) {
                        // The next row carries TIME as a Long; a missing TIME counts as 0, so the
                        // date header stays shown.
                        long nextMapTime = nextMap.get("TIME") != null ? (long) nextMap.get("TIME") : 0;
                        if (nextMapTime != 0) {
                            long timeDiff = time - nextMapTime;
                            if (timeDiff <= 15 * 60 * 1000) {
                                showDate = false;
                            }
                        }
                    }
                    // Only position 0 gets 10dp bottom padding; other positions reset to 0,
                    // because a reused holder may carry the earlier padding.
                    if (adapterPos == 0) {
                        itemView.setPadding(0, 0, 0, CommonUtil.dpToPx(10));
                    } else {
                        itemView.setPadding(0, 0, 0, 0);
                    }
                    // Info rows show the message with clickable links, a formatted date title when
                    // showDate holds, and the loading layout when showThinking holds and a
                    // credential type other than NONE is configured.
                    if (msgType == 2) {
                        InfoViewHolder infoViewHolder = (InfoViewHolder) holder;
                        FontTextView info1 = infoViewHolder.valueText;
                        info1.setVisibility(View.VISIBLE);
                        info1.setText(message);
                        info1.setMovementMethod(LinkMovementMethod.getInstance());
                        LinearLayout infoRoot = infoViewHolder.rootLayout;
                        if (showDate) {
                            infoRoot.setVisibility(View.VISIBLE);
                            FontTextView infoTitle = infoViewHolder.titleText;
                            infoTitle.setText(ChatMessageAdapterUtil.formatTimestamp(time));
                        } else {
                            infoRoot.setVisibility(View.GONE);
                        }
                        // With no initCallback, the loading layout keeps whatever visibility it
                        // had, which is GONE on a fresh holder.
                        if (Zia.initCallback != null) {
                            LinearLayout infoLayout = infoViewHolder.infoLayout;
                            if (showThinking && Zia.initCallback.getCredentialType() != Credential.Type.NONE) {
                                infoLayout.setVisibility(View.VISIBLE);
                            } else {
                                infoLayout.setVisibility(View.GONE);
                            }
                        }
                    } else if (holder instanceof BaseViewHolder) {
                        // Same loading rule as info rows, applied to the bubble holder's
                        // loadingLayout.
                        if (Zia.initCallback != null) {
                            if (showThinking && Zia.initCallback.getCredentialType() != Credential.Type.NONE) {
                                ((BaseViewHolder) holder).loadingLayout.setVisibility(View.VISIBLE);
                            } else {
                                ((BaseViewHolder) holder).loadingLayout.setVisibility(View.GONE);
                            }
                        }
                        if (showDate) {
                            ((BaseViewHolder) holder).topLayout.setVisibility(View.VISIBLE);
                            ((BaseViewHolder) holder).dateText.setText(ChatMessageAdapterUtil.formatTimestamp(time));
                        } else {
                            ((BaseViewHolder) holder).topLayout.setVisibility(View.GONE);
                        }

                        ((BaseViewHolder) holder).reactionLayout.setVisibility(View.VISIBLE);
                        // The per-bubble time label uses the same TIME, or now, as the date
                        // header.
                        String currentTime = timeFormat.format(time);
                        ((BaseViewHolder) holder).timeText.setText(currentTime);

                        // Only non-selected holders (the 2xx, "user" side) touch actionLayout. It
                        // is shown just when this row's MSGID equals ZiaSdkConstants.sdkToken;
                        // selected holders leave it as it was.
                        if (!((BaseViewHolder) holder).selected) {
                            if (messageId.equals(ZiaSdkConstants.sdkToken)) {
                                ((BaseViewHolder) holder).actionLayout.setVisibility(View.VISIBLE);
                            } else {
                                ((BaseViewHolder) holder).actionLayout.setVisibility(View.GONE);
                            }
                        }

                        ((BaseViewHolder) holder).listLayout.setBackgroundColor(Color.TRANSPARENT);
                        View cView = holder.itemView;
                        // Checks for same sender
                        boolean sameSenderGroup = false;
                        // Grouping needs a hidden date header, which already guarantees the next
                        // row has a non-zero TIME. It also needs a next row that is not an info
                        // row (type 2), the same SENDER, and a gap of at most 15 minutes.
                        if (!showDate && nextMap != null && adapterPos != getItemCount() - 1) {
                            int nextType = nextMap.get("MSG_TYPE") != null ? (int) nextMap.get("MSG_TYPE") : 0;
                            String nextSender = (String) nextMap.get("SENDER");
                            long nextTime = (long) nextMap.get("TIME");
                            sameSenderGroup = nextType != 2 && (nextSender.equals(sender) && time - nextTime <= 15 * 60 * 1000);
                        }
                        // Grouped rows hide the bubble image, drop the avatar and pull the bubble
                        // up to 5dp top padding.
                        if (sameSenderGroup) {
                            int topPx;
                            if (((BaseViewHolder) holder).selected) {
                                topPx = CommonUtil.dpToPx(5);
                                ((BaseViewHolder) holder).imageBubble.setVisibility(View.INVISIBLE);
                            } else {
                                ((BaseViewHolder) holder).imageBubble.setVisibility(View.INVISIBLE);
                                String nextBubbleSender = adapterPos != getItemCount() - 1 ? (String) nextMap.get("SENDER") : null;
                                if (sender.equals(nextBubbleSender)) {
                                    topPx = CommonUtil.dpToPx(5);
                                } else {
                                    topPx = CommonUtil.dpToPx(16);
                                }
                            }
                            ((BaseViewHolder) holder).avatarLayout.setVisibility(View.GONE);
                            ((BaseViewHolder) holder).retryLayout.setPadding(0, topPx, 0, 0);
                        } else {
                            // Ungrouped rows show the bubble image only on the selected side,
                            // caption the avatar with "zia" or a string resource, and use 12dp top
                            // padding.
                            if (((BaseViewHolder) holder).selected) {
                                ((BaseViewHolder) holder).imageBubble.setVisibility(View.VISIBLE);
                            } else {
                                ((BaseViewHolder) holder).imageBubble.setVisibility(View.INVISIBLE);
                            }
                            ((BaseViewHolder) holder).avatarLayout.setVisibility(View.VISIBLE);
                            if (sender.equals("zia")) {
                                ((BaseViewHolder) holder).captionText.setText(sender);
                            } else {
                                ((BaseViewHolder) holder).captionText.setText(cView.getContext().getString(R.string.uilk_user_string4));
                            }
                            ((BaseViewHolder) holder).retryLayout.setPadding(0, CommonUtil.dpToPx(12), 0, 0);
                        }

                        ((BaseViewHolder) holder).avatarLayout.setVisibility(View.GONE);

                        // Only MSG_TYPE 0 rows get styled content; a card with a reply status is
                        // first remapped, so a type 0 row can dispatch as a 21 or 22 card. Every
                        // other type just clears the content background.
                        if (msgType == 0) {
                            if (card != null && replyStatus != null && card.size() > 0) {
                                msgType = ChatMessageAdapterUtil.mapActionType(msgType, replyStatus);
                            }
                            // Selected rows use dark text with blue links on the left ripple.
                            // Others use the right ripple, filled with the theme's right bubble
                            // color or a blue filter, and white text and links.
                            int color = 0;
                            final int linksColor;
                            if (((BaseViewHolder) holder).selected) {
                                ((BaseViewHolder) holder).contentLayout.setBackgroundResource(R.drawable.ziasdk_ripple_left);
                                color = Color.parseColor("#1f1f1f");
                                linksColor = Color.parseColor("#4a90e2");
                                CommonUtil.getPrimaryColor();
                            } else {
                                ((BaseViewHolder) holder).contentLayout.setBackgroundResource(R.drawable.ziasdk_ripple_right);
                                if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_RIGHT_BG) != null) {
                                    // After setBackgroundResource, the background must be a
                                    // GradientDrawable for this cast.
                                    GradientDrawable shape1 = (GradientDrawable) ((BaseViewHolder) holder).contentLayout.getBackground();
                                    if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_RIGHT_BG) != null) {
                                        shape1.setColor(ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_RIGHT_BG));
                                    }
                                } else {
                                    ((BaseViewHolder) holder).contentLayout.getBackground().setColorFilter(Color.parseColor("#4a90e2"), PorterDuff.Mode.SRC_IN);
                                }
                                color = linksColor = Color.parseColor("#ffffff");
                                Color.parseColor("#ffffff");
                            }
                            // Cards clear the bubble background and hand binding to
                            // ChatAdapterMessagesHandler. Each branch also checks the holder
                            // class, so a remapped type whose holder doesn't match falls through
                            // to the later branches.
                            if(msgType == 22 && holder instanceof MessageCardViewHolder){
                                ((BaseViewHolder) holder).contentLayout.setBackgroundResource(0);
                                ChatAdapterMessagesHandler.bindMessageCard((MessageCardViewHolder) holder, currentMap, itemClickListener);
                            }else if(msgType == 21 && holder instanceof InputCardViewHolder){
                                ((BaseViewHolder) holder).contentLayout.setBackgroundResource(0);
                                ChatAdapterMessagesHandler.bindInputCard((InputCardViewHolder) holder, card, itemClickListener, (Activity) cView.getContext());
                            }else if(holder instanceof MsgViewHolder) {
                                if (message == null) {
                                    message = " ";
                                }

                                FontTextView txtView = ((MsgViewHolder) holder).messageText;
                                View lineView = ((MsgViewHolder) holder).separatorView;
                                txtView.setVisibility(View.VISIBLE);
                                lineView.setVisibility(View.GONE);

                                // The left side gets full-width params with a 7dp start margin.
                                // The right side gets wrap-size RelativeLayout params aligned to
                                // the parent's right edge, where -1 is RelativeLayout.TRUE.
                                if (((BaseViewHolder) holder).selected) {
                                    LinearLayout.LayoutParams options = new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                                    options.setMargins(CommonUtil.dpToPx(7), 0, 0, 0);
                                    options.gravity = Gravity.START;
                                    ((BaseViewHolder) holder).contentLayout.setLayoutParams(options);
                                } else {
                                    RelativeLayout.LayoutParams options = new RelativeLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                                    options.setMargins(0, 0, 0, 0);
                                    options.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                                    ((BaseViewHolder) holder).contentLayout.setLayoutParams(options);
                                }

                                if (currentMap.get("DATA") instanceof Hashtable) {
                                    Hashtable buttonJson = (Hashtable) currentMap.get("DATA");

                                    if (buttonJson.get("data") != null) {
                                        Hashtable settings = (Hashtable) buttonJson.get("data");
                                        String function = (String) buttonJson.get("function");
                                    }
                                }

                                boolean selected = ((BaseViewHolder) holder).selected;
                                // Both branches above set a non-zero color, so this block runs for
                                // every text row. Theme text colors override per side, and a theme
                                // text size overrides the default.
                                if (color != 0) {
                                    txtView.setTextColor(color);
                                    if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_TEXT) != null && selected) {
                                        txtView.setTextColor(ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_TEXT));
                                    }
                                    if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_RIGHT_TEXT) != null && !selected) {
                                        txtView.setTextColor(ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_RIGHT_TEXT));
                                    }
                                    if (ZiaTheme.getInstance().getTextSize(ZiaTheme.textSize.ZIA_CHAT_CHATBUBBLE_TEXT) != null) {
                                        txtView.setTextSize(ZiaTheme.getInstance().getTextSize(ZiaTheme.textSize.ZIA_CHAT_CHATBUBBLE_TEXT));
                                    }
                                    txtView.setLinkTextColor(linksColor);
                                }


                                // Only selected-side text goes through markdown formatting; the
                                // other side is shown as plain text.
                                if (selected) {
                                    txtView.setText(MarkDownUtil.formatMarkdownSafe(message));
                                } else {
                                    txtView.setText(new SpannableStringBuilder(message));
                                }
                                // setMovementMethod makes a TextView focusable and clickable, so
                                // the three calls that switch these off must come after it.
                                txtView.setMovementMethod(CustomLinkMovementMethod.getInstance());
                                txtView.setFocusable(false);
                                txtView.setClickable(false);
                                txtView.setLongClickable(false);
                            }
                            else if (holder instanceof CustomViewHolder){
                                Hashtable buttonJson = (Hashtable) currentMap.get("DATA");
                                if (buttonJson != null) {
                                    Hashtable settings = (Hashtable) buttonJson.get("data");
                                    String function = (String) buttonJson.get("function");
                                }
                                Boolean fromLiveChat = (Boolean) currentMap.get("FROM_LIVE_CHAT");
                                // The custom view is taken from the cache under this message id.
                                View customView = (View) viewCache.get(messageId);
                                ((CustomViewHolder) holder).contentLayout.removeAllViews();
                                // Without a cached view for this message the row stays empty.
                                if (customView != null) {
                                    // A View can have only one parent, so a cached view still
                                    // attached to an earlier row is detached before being added
                                    // here; otherwise addView would throw.
                                    ViewParent parent = customView.getParent();
                                    if (parent instanceof ViewGroup) {
                                        ((ViewGroup) parent).removeView(customView);
                                    }
                                    ((CustomViewHolder) holder).contentLayout.addView(customView);
                                }
                            }
                        } else {
                            ((BaseViewHolder) holder).contentLayout.setBackgroundResource(0);
                        }

                        // Touch listeners are rebuilt on every bind so a long press reports the
                        // map of the row now shown, not the row this holder showed before.
                        cView.setOnTouchListener(new MessageRowLongPressListener(this, currentMap, (BaseViewHolder) holder));

                        ((BaseViewHolder) holder).contentLayout.setOnTouchListener(new MessageContentLongPressListener(this, currentMap, (BaseViewHolder) holder));

                        // MSG_STATUS 20 shows the error layout with its own long-press listener
                        // and makes the row unclickable. Any other status hides it and restores
                        // row clicks.
                        if (status == 20) {
                            ((BaseViewHolder) holder).errorLayout.setVisibility(View.VISIBLE);
                            cView.setClickable(false);
                            ((BaseViewHolder) holder).errorLayout.setOnTouchListener(new MessageErrorLongPressListener(this, currentMap, (BaseViewHolder) holder));
                        } else {
                            ((BaseViewHolder) holder).errorLayout.setVisibility(View.GONE);
                            ((BaseViewHolder) holder).errorLayout.setOnClickListener(null);
                            cView.setClickable(true);
                        }

                        // Status 20 also adds a 32dp right margin to the avatar and reaction
                        // layouts; other statuses reset it to 0. Both layouts need LinearLayout
                        // params for the casts.
                        if (status == 20) {
                            ((BaseViewHolder) holder).statusLayout.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) ((BaseViewHolder) holder).avatarLayout.getLayoutParams();
                            lp4.setMargins(0, 0, CommonUtil.dpToPx(32), 0);
                            if (((BaseViewHolder) holder).selected) {
                                lp4.gravity = Gravity.START;
                            } else {
                                lp4.gravity = Gravity.END;
                            }
                            ((BaseViewHolder) holder).avatarLayout.setLayoutParams(lp4);

                            LinearLayout.LayoutParams options2 = (LinearLayout.LayoutParams) ((BaseViewHolder) holder).reactionLayout.getLayoutParams();
                            options2.setMargins(0, CommonUtil.dpToPx(5), CommonUtil.dpToPx(32), 0);
                            if (!((BaseViewHolder) holder).selected) {
                                options2.gravity = Gravity.END;
                            } else {
                                options2.gravity = Gravity.START;
                            }
                            ((BaseViewHolder) holder).reactionLayout.setLayoutParams(options2);
                        } else {
                            ((BaseViewHolder) holder).statusLayout.setVisibility(View.GONE);
                            LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) ((BaseViewHolder) holder).avatarLayout.getLayoutParams();
                            lp4.setMargins(0, 0, 0, 0);
                            lp4.gravity = ((BaseViewHolder) holder).selected ? Gravity.START : Gravity.END;
                            ((BaseViewHolder) holder).avatarLayout.setLayoutParams(lp4);

                            LinearLayout.LayoutParams options2 = (LinearLayout.LayoutParams) ((BaseViewHolder) holder).reactionLayout.getLayoutParams();
                            options2.setMargins(0, CommonUtil.dpToPx(5), 0, 0);
                            options2.gravity = ((BaseViewHolder) holder).selected ? Gravity.START : Gravity.END;
                            ((BaseViewHolder) holder).reactionLayout.setLayoutParams(options2);
                        }
                    }
                }
            }

        } else {

            // Session mode dispatches on the holder class built in onCreateViewHolder, not on the
            // view type.
            final CurrentSessionMessage message = (CurrentSessionMessage) (messages.get(adapterPos));

            // Input cards need at least two card entries: index 0 holds the title under "content",
            // and index 1 holds "options" and "type". Any type other than ARRAY_CHECKBOX or
            // ARRAY_RADIO (case-insensitive), or missing options, leaves the list and buttons
            // unbound.
            if (holder instanceof InputCardViewHolder) {
                ArrayList<Hashtable> item = message.cards;
                Hashtable<String, Object> inputCardTitleMap = item.get(0);
                Hashtable<String, Object> inputCardItemMap = item.get(1);
                ArrayList<Hashtable> options = (ArrayList<Hashtable>) inputCardItemMap.get("options");
                final String type = CommonUtil.toSafeString(inputCardItemMap.get("type"));

                InputCardViewHolder inputCardViewHolder = (InputCardViewHolder) holder;

                if (inputCardTitleMap != null) {
                    String title = CommonUtil.toSafeString(inputCardTitleMap.get("content"));
                    inputCardViewHolder.headingText.setText(MarkDownUtil.formatMarkdownSafe(title));
                }
                if (options != null) {
                    if ("ARRAY_CHECKBOX".equalsIgnoreCase(type)) {
                        CheckBoxAdapter adapter = new CheckBoxAdapter(options, inputCardViewHolder);
                        inputCardViewHolder.invocationList.setAdapter(adapter);
                        // The listeners capture adapterPos at bind time, so the position they
                        // report can go stale if rows move afterwards.
                        inputCardViewHolder.submitButtonLayout.setOnClickListener(new CheckBoxCardSubmitListener(this, adapter, type, adapterPos));

                        inputCardViewHolder.discardButtonLayout.setOnClickListener(new CheckBoxCardDiscardListener(this, adapterPos));

                    } else if ("ARRAY_RADIO".equalsIgnoreCase(type)) {
                        RadioButtonAdapter adapter = new RadioButtonAdapter(options, inputCardViewHolder);
                        inputCardViewHolder.invocationList.setAdapter(adapter);
                        inputCardViewHolder.submitButtonLayout.setOnClickListener(new RadioCardSubmitListener(this, adapter, type, adapterPos));

                        inputCardViewHolder.discardButtonLayout.setOnClickListener(new RadioCardDiscardListener(this, adapterPos));
                    }
                }
            } else if (holder instanceof MessageCardViewHolder) {
                // The session message is copied into a map with the MSGID, CARD and DATA keys a
                // map-mode row uses, so one handler serves both modes.
                MessageCardViewHolder messageCardViewHolder = (MessageCardViewHolder) holder;
                HashMap currentMap = new HashMap();
                currentMap.put("MSGID", message.messageId);
                currentMap.put("CARD", message.cards);
                currentMap.put("DATA", message.attributes);
                ChatAdapterMessagesHandler.bindMessageCard(messageCardViewHolder, currentMap, itemClickListener);
            } else if (holder instanceof CustomViewHolder) {
                // Custom rows are cleared first so a reused holder doesn't keep the previous row's
                // view.
                ConstraintLayout contentLayout = holder.itemView.findViewById(R.id.content_layout);
                contentLayout.removeAllViews();
                if (message.attributes != null) {
                    Hashtable buttonJson = message.attributes;
                    Hashtable settings = (Hashtable) buttonJson.get("data");
                    String function = (String) buttonJson.get("function");
                }

                View customView = (View) viewCache.get(message.messageId);
                // Without a cached view for this message the row stays empty.
                if (customView != null) {
                    ViewParent customParent = customView.getParent();
                    if (customParent instanceof ViewGroup) {
                        ((ViewGroup) customParent).removeView(customView);
                    }
                    contentLayout.addView(customView);
                }
            } else {
                // User rows get a 25dp left inset except at position 0, which gets 16dp top and
                // bottom padding instead.
                final MessageTextViewHolder messageTextViewHolder = (MessageTextViewHolder) holder;

                boolean isUser = message.sender == CurrentSessionMessage.Sender.USER;
                if (adapterPos == 0) {
                    itemView.setPadding(0, CommonUtil.dpToPx(16), 0, CommonUtil.dpToPx(16));
                } else {
                    itemView.setPadding(isUser ? CommonUtil.dpToPx(25) : 0, 0, 0, CommonUtil.dpToPx(16));
                }

                // ZIA text is 19sp bold in the theme color or opaque white. USER text is 16sp in
                // the theme color or a translucent white. Any other sender keeps the size and
                // color from the holder's previous bind.
                if (message.sender == CurrentSessionMessage.Sender.ZIA) {
                    messageTextViewHolder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                    messageTextViewHolder.messageText.setTypeface(FontUtil.boldTypeface);
                    if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CALL_ZIA_TEXT_COLOR) != null) {
                        messageTextViewHolder.messageText.setTextColor(ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CALL_ZIA_TEXT_COLOR));
                    } else {
                        messageTextViewHolder.messageText.setTextColor(0xFFFFFFFF);
                    }

                } else if (message.sender == CurrentSessionMessage.Sender.USER) {
                    messageTextViewHolder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CALL_USER_TEXT_COLOR) != null) {
                        messageTextViewHolder.messageText.setTextColor(ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CALL_USER_TEXT_COLOR));
                    } else {
                        messageTextViewHolder.messageText.setTextColor(Color.parseColor("#bbffffff"));
                    }
                }

                String text = message.text;
                // text must be non-null; empty text is set as a plain span, and anything else goes
                // through markdown formatting.
                messageTextViewHolder.messageText.setText(text.toString().isEmpty() ? new SpannableStringBuilder(text) : MarkDownUtil.formatMarkdown(text.toString()));
                messageTextViewHolder.messageText.setMovementMethod(CustomLinkMovementMethod.getInstance());

                if (message.attributes != null) {
                    Hashtable buttonJson = message.attributes;
                    Hashtable settings = (Hashtable) buttonJson.get("data");
                    String function = (String) buttonJson.get("function");
                }
            }

            // The window background color from the theme, when set, is applied to every
            // session-mode row.
            if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CALL_WINDOW_BACKGROUND) != null) {
                itemView.setBackgroundColor(ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CALL_WINDOW_BACKGROUND));
            }
        }
    }

    /**
     * Adds one map-mode row at index 0, the top of mapMessages. Null or blank inputs are left out
     * so onBindViewHolder's defaults apply. botId is stored under USER and payload under MODE.
     */
    public final void prependMessage(final String messageId, final String message, final String cards, final String dataJson, final String sender,
                                     String botId, final String replyStatus, String payload, final String contentType, final long time,
                                     boolean replaceLastMessage) {
        // Replacing removes the current row 0 first, so mapMessages must not be empty when this is
        // true.
        if (replaceLastMessage) {
            mapMessages.remove(0);
            notifyItemRemoved(0);
        }
        final HashMap map = new HashMap();

        if (messageId != null)
            map.put("MSGID", messageId);

        if(message != null && !message.trim().isEmpty()) {
            map.put("MESSAGE", message);
        }

        // cards must parse to an ArrayList and dataJson to a Hashtable, or the casts throw.
        if (cards != null) {
            ArrayList cardsArray = (ArrayList) (HttpDataWrapper.parseJson(cards));
            map.put("CARD", cardsArray);
        }

        if (dataJson != null) {
            Hashtable dataHashtable = (Hashtable) (HttpDataWrapper.parseJson(dataJson));
            map.put("DATA", dataHashtable);
        }

        if (sender != null && !sender.trim().isEmpty()) {
            map.put("SENDER", sender);
        }

        if (botId != null && !botId.trim().isEmpty()) {
            map.put("USER", botId);
        }

        if (replyStatus != null && !replyStatus.trim().isEmpty()) {
            map.put("REPLY_STATUS", replyStatus);
        }

        if (payload != null && !payload.trim().isEmpty()) {
            map.put("MODE", payload);
        }

        // MSG_TYPE is the ordinal of the type CommonUtil derives from contentType; without a
        // content type the row binds as type 0.
        if (contentType != null && !contentType.trim().isEmpty()) {
            map.put("MSG_CONTENT_TYPE", contentType);
            int msgType = CommonUtil.getMessageType(contentType).ordinal();
            map.put("MSG_TYPE", msgType);
        }

        // A time of 0 is left out, so binding later falls back to the current time.
        if (time != 0) {
            map.put("TIME", time);
        }

        // New rows always start with status 10 and are marked as live chat.
        map.put("MSG_STATUS", 10);
        map.put("FROM_LIVE_CHAT", Boolean.TRUE);

        // Row 0 is inserted before the notify call so the RecyclerView sees the updated count.
        this.mapMessages.add(0, map);
        notifyItemInserted(0);
    }

    /**
     * Empties the custom view cache, clearing the stored views and their timestamps together.
     */
    public final void clearViewCache() {
        TimedCache viewCache = this.viewCache;
        // Both structures are cleared under one lock on the TimedCache instance.
        synchronized (viewCache) {
            viewCache.cache.evictAll();
            viewCache.timestamps.clear();
        }
    }

    /**
     * Appends a session message to the end of messages. If the current last message has the title
     * "action_listening" or "action_held", that message is replaced instead. For example, with
     * five messages and a listening last message, index 4 is removed and notified, and the new one
     * is inserted and notified at index 4.
     */
    public final void addMessage(CurrentSessionMessage message) {
        // The last message's title must be non-null, because equals is called on it.
        if (messages != null && messages.size() != 0 && ((CurrentSessionMessage) (messages.get(messages.size() - 1))).title.equals("action_listening") || messages != null && messages.size() != 0 && ((CurrentSessionMessage) (messages.get(messages.size() - 1))).title.equals("action_held")) {
            messages.remove(messages.size() - 1);
            notifyItemRemoved(messages.size());
        }
        // With a null list, nothing is added or notified.
        if (messages != null) {
            messages.add(message);
            notifyItemInserted(messages.size() - 1);
        }
    }

    /**
     * Drops CARD from row 0 and rebinds it; mapMessages must not be empty. Without the card,
     * getItemViewType no longer remaps the type, so the row can get a different holder.
     */
    public final void removeCard() {
        int lastIndex = 0;
        ((HashMap) (mapMessages.get(lastIndex))).remove("CARD");
        notifyItemChanged(lastIndex);
    }
}
