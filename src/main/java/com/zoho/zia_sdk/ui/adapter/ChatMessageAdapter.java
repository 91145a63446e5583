/*
 * Binds chat rows to a RecyclerView in one of two modes chosen by adapterType. When it is 101 the
 * rows come from a database Cursor of messages; otherwise they come from a list of
 * CurrentSessionMessage objects. In cursor mode an optional thinking row sits at position 0 and
 * shifts every cursor row down by one. getItemViewType packs the bubble side and meta message type
 * into one view type, which onCreateViewHolder unpacks to build left or right bubble holders.
 * onBindViewHolder then fills dates, times, headers, colours, cards and failure state, and wires
 * touch listeners whose taps toggle the shown time through showTime; every reading method moves
 * the one shared cursor.
 */
package com.zoho.zia_sdk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zoho.zia_sdk.R;
import com.zoho.zia_sdk.constants.ZiaSdkConstants;
import com.zoho.zia_sdk.handlers.ChatAdapterMessagesHandler;
import com.zoho.zia_sdk.model.CurrentSessionMessage;
import com.zoho.zia_sdk.networking.authentication.Credential;
import com.zoho.zia_sdk.networking.utils.HttpDataWraper;
import com.zoho.zia_sdk.provider.ZiaSdkContract;
import com.zoho.zia_sdk.ui.ChatActivity;
import com.zoho.zia_sdk.ui.listener.OnMessageItemClickListener;
import com.zoho.zia_sdk.ui.viewholder.BaseViewHolder;
import com.zoho.zia_sdk.ui.viewholder.CardViewHolder;
import com.zoho.zia_sdk.ui.viewholder.CustomUiViewHolder;
import com.zoho.zia_sdk.ui.viewholder.InfoViewHolder;
import com.zoho.zia_sdk.ui.viewholder.InputCardViewHolder;
import com.zoho.zia_sdk.ui.viewholder.MsgViewHolder;
import com.zoho.zia_sdk.ui.viewholder.ZiaThinkingViewHolder;
import com.zoho.zia_sdk.ui.views.FontTextView;
import com.zoho.zia_sdk.utils.AbstractTouchListener;
import com.zoho.zia_sdk.utils.ChatMessageAdapterUtil;
import com.zoho.zia_sdk.utils.CommonUtil;
import com.zoho.zia_sdk.utils.FontUtil;
import com.zoho.zia_sdk.utils.ZiaTheme;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Chat message adapter
 */

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Message rows for cursor mode; getItemViewType, onBindViewHolder and the lookup methods all
     * move its position, so none of them can rely on where another left it.
     */
    private Cursor messagecursor;
    /**
     * Receives long presses on bubbles; set through setOnItemClickListener and kept apart from
     * itemClickListener, which handles card submit and discard.
     */
    private OnMessageItemClickListener mItemClickListener;
    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder customUiViewHolder;
    /**
     * The _id of the row whose time label was tapped open; 0 means no row is selected, though the
     * first cursor row shows its time anyway.
     */
    private int showtimeonclickid = 0;
    private Hashtable customHandlingData = new Hashtable();
    private HashMap<Integer, View> customUiHashmap = new HashMap<>();
    /**
     * Set through setClickListener; receives input-card submit and discard events and is passed to
     * the card handlers.
     */
    private OnMessageItemClickListener itemClickListener;
    /**
     * When true in cursor mode, adapter position 0 is the thinking row and cursor row n appears at
     * adapter position n + 1.
     */
    private boolean isZiaThinking;
    private int isZiaChat = 0;
    private int isZiaCall = 0;
    private AppCompatActivity activity;
    /**
     * Rows for list mode; getItem and addItem use it without a null check, so setCallData must run
     * first.
     */
    private ArrayList<CurrentSessionMessage> sessionData;

    /**
     * 101 selects cursor mode; any other value, including the default 0, selects list mode.
     */
    private int adapterType = 0;

    /**
     * Callback shape for submitting checkbox selections or a radio choice with the card type and
     * adapter position, and for previewing an image file with its on-screen bounds.
     */
    public interface CallBacks {

        void onCheckBoxSubmit(View view, ArrayList<String> selectedItems, String type, int position);

        void onRadioButtonSubmit(View view, Hashtable selectedItem, String type, int position);

        void onImagePreview(File file, Rect imageLocation);
    }

    /**
     * Sets the message cursor
     *
     * @param cursor message cursor
     */
    public void setChatData(Cursor cursor) {
        // Only swaps the reference; unlike changeCursor it neither notifies the RecyclerView nor
        // touches isZiaThinking.
        messagecursor = cursor;
    }

    public void setCallData(ArrayList<CurrentSessionMessage> messageSessionsData) {
        // Stores the list reference only; no change notification is sent.
        sessionData = messageSessionsData;
    }

    public void setAdapterType(int type) {
        adapterType = type;
    }

    public void setClickListener(OnMessageItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // In cursor mode view types 3 and 4 are fixed for info and thinking rows; every other
        // value carries a side in the hundreds and a meta type below, as built by getItemViewType.
        if (adapterType == 101) {
            if (viewType == 3) {
                // Inflated without a parent, so layout params are set by hand to make the row fill
                // the width.
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_chatinfo, null);
                FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(layoutParam);
                InfoViewHolder holdernew = new InfoViewHolder(view);
                return holdernew;
            } else if (viewType == 4) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_chat_zia_thinking, null);
                FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(layoutParam);
                ZiaThinkingViewHolder materialHolder = new ZiaThinkingViewHolder(view);
                return materialHolder;
            }

            BaseViewHolder holder = null;
            // Decodes the packed view type, e.g. 221 gives side 2 (the right-hand layout) and meta
            // type 21, the input-card case in onBindViewHolder.
            int msgSide = viewType / 100;
            int msgtype = viewType % 100;
            View replaceview;
            boolean isleftview;
            if (msgSide == 1) {
                replaceview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_chatleft, null);
                isleftview = true;

            } else {
                replaceview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_chatright, null);
                isleftview = false;
            }
            LinearLayout msgtypesholder = replaceview.findViewById(R.id.msgtypes_holder);

            // The cast assumes the bubble background is a GradientDrawable. The themed left-bubble
            // colour is applied to whichever side was inflated; right-hand text rows get their
            // background replaced in onBindViewHolder.
            GradientDrawable gradientDrawable = (GradientDrawable) msgtypesholder.getBackground();
            if (ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_BG) != null) {
                gradientDrawable.setColor(ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_BG));
                gradientDrawable.setStroke(1, ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_BG));
            }

            LayoutInflater layoutInflater = (LayoutInflater) viewGroup.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The context is cast to Activity, so the RecyclerView must sit in an Activity
            // context; the utility picks the holder class from side and meta type.
            holder = ChatMessageAdapterUtil.getMetaMessageViewHolder((Activity) viewGroup.getContext(), replaceview, msgtypesholder, layoutInflater, msgSide, msgtype);

            holder.putGravity(isleftview);
            return holder;
        } else {
            RecyclerView.ViewHolder holder;
            // In list mode the view type is the MsgType ordinal from getItemViewType; both
            // input-card variants share the global card frame and differ only in the read-only
            // flag given to the holder.
            if (viewType == CurrentSessionMessage.MsgType.INPUT_CARD.ordinal()) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_session_global_cardview, viewGroup, false);
                LinearLayout container = view.findViewById(R.id.card_container);
                container.addView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_session_input_cardview, viewGroup, false));
                holder = new InputCardViewHolder(view, false);
                ((InputCardViewHolder) holder).setMargin(CommonUtil.dpToPx(24), 0, CommonUtil.dpToPx(44), CommonUtil.dpToPx(35));
            } else if (viewType == CurrentSessionMessage.MsgType.INPUT_CARD_READ_ONLY.ordinal()) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_session_global_cardview, viewGroup, false);
                LinearLayout container = view.findViewById(R.id.card_container);
                container.addView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_session_input_cardview, viewGroup, false));
                holder = new InputCardViewHolder(view, true);
                ((InputCardViewHolder) holder).setMargin(CommonUtil.dpToPx(24), 0, CommonUtil.dpToPx(44), CommonUtil.dpToPx(35));
            } else if (viewType == CurrentSessionMessage.MsgType.CARD.ordinal()) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_session_global_cardview, viewGroup, false);
                LinearLayout container = view.findViewById(R.id.card_container);
                container.addView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_session_message_card, viewGroup, false));
                holder = new MessageCardViewHolder(view, true);
                ((MessageCardViewHolder) holder).setMargin(CommonUtil.dpToPx(24), 0, CommonUtil.dpToPx(44), CommonUtil.dpToPx(35));
            } else {
                // Any ordinal not matched above falls through to a plain text row.
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ziasdk_item_session_message_text, viewGroup, false);
                holder = new MessageTextViewHolder(view);
            }
            return holder;
        }
    }

    /**
     * Wraps a caller-built view: in cursor mode it is nested in a left chat row whose bubble
     * holder gets background colour 0, fully transparent; otherwise the view is the row itself.
     */
    public RecyclerView.ViewHolder getCustomUiViewHolder(View view) {

        if (adapterType == 101) {
            View chatitem = LayoutInflater.from(view.getContext()).inflate(R.layout.ziasdk_item_chatleft, null);
            LinearLayout msgTypesHolder = chatitem.findViewById(R.id.msgtypes_holder);
            msgTypesHolder.setBackgroundColor(0);
            msgTypesHolder.addView(view);
            return new CustomUiViewHolder(chatitem);
        } else {
            return new CustomUiViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (adapterType == 101) {
            // Must run before any cursor read, since position 0 has no cursor row while the
            // thinking row is shown.
            if (isZiaThinking && position == 0) {
                return 4;
            }
            // Defaults used when the cursor is null: sender "" and msgtype -1 yield a side-1,
            // left-hand view type.
            int msgside = 0;
            int msgtype = -1;
            String carddata = null;
            String replystatus = null;
            String sender = "";


            if (messagecursor != null) {
                if (isZiaThinking) {
                    // Converts adapter position to cursor row; e.g. with the thinking row shown,
                    // adapter position 3 reads cursor row 2.
                    position = position - 1;
                }
                messagecursor.moveToPosition(position);
                sender = messagecursor.getString(messagecursor.getColumnIndex("SENDER"));
                replystatus = messagecursor.getString(messagecursor.getColumnIndex("REPLY_STATUS"));
                carddata = messagecursor.getString(messagecursor.getColumnIndex("CARD"));
                msgtype = messagecursor.getInt(messagecursor.getColumnIndex("MSG_TYPE"));
                String custoheaddata = "";
                custoheaddata = messagecursor.getString(messagecursor.getColumnIndex("DATA"));
                // A non-empty DATA column that parses to a table routes through getCustomUiItem; a
                // result in the custom range is returned as is, anything else is forced to side 1
                // whatever the sender.
                if (custoheaddata != null && custoheaddata.length() != 0) {
                    Hashtable data = (Hashtable) HttpDataWraper.getObject(custoheaddata);
                    if (data != null) {

                        Hashtable hashdata = new Hashtable(data);
                        position = getCustomUiItem(hashdata, position);
                        // custom UI view types occupy the range 9000-9999
                        if (position >= 9000 && position <= 9999) {
                            return position;
                        } else {
                            return ChatMessageAdapterUtil.appendMsgType(1, msgtype, carddata, replystatus);
                        }
                    }
                }
            }
            // Info rows get fixed type 3 before any side is chosen, so they never use the bubble
            // layouts.
            if (msgtype == ZiaSdkContract.MSG_TYPE.INFO_MESSAGE.ordinal()) {
                return 3;
            }
            // Only the exact sender "user" goes right as side 2; every other sender, including
            // "zia" and the empty default, goes left.
            if (sender.equals("user")) {
                msgside = 2;
                return ChatMessageAdapterUtil.appendMsgType(msgside, msgtype, carddata, replystatus);
            } else {
                msgside = 1;
                return ChatMessageAdapterUtil.appendMsgType(msgside, msgtype, carddata, replystatus);
            }
        } else {
            // List mode: a non-empty custom-handling table routes to getCustomUiItem; otherwise
            // the type is the message type's ordinal, which onCreateViewHolder compares against.
            CurrentSessionMessage currentSessionMessage = sessionData.get(position);

            Hashtable custoheaddata = currentSessionMessage.getCustomHandlingData();
            if (custoheaddata != null && custoheaddata.size() > 0) {
                return getCustomUiItem(custoheaddata, position);
            }
            return currentSessionMessage.getMessageType().ordinal();
        }
    }

    @Override
    public int getItemCount() {
        // Cursor mode counts one extra row for the thinking indicator, e.g. 5 cursor rows give 6
        // items. Otherwise the list size is used, or 0 when neither source is set.
        if (messagecursor != null && adapterType == 101) {
            if (isZiaThinking) {
                return messagecursor.getCount() + 1;
            }
            return messagecursor.getCount();
        }

        if (sessionData != null) {
            return sessionData.size();
        }
        return 0;

    }

    public CurrentSessionMessage getItem(int index) {
        return sessionData.get(index);
    }

    public void addItem(CurrentSessionMessage item) {
        // getItemCount reads this list in list mode, so notifying only the new last index inserts
        // the row without rebinding the others.
        sessionData.add(item);
        notifyItemInserted(sessionData.size() - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (adapterType == 101) {
            // The thinking row binds no data; its animation is cleared when it detaches or is
            // recycled.
            if (isZiaThinking && position == 0) {
                ZiaThinkingViewHolder viewHolder = (ZiaThinkingViewHolder) holder;

            } else {
                int cursorPosition = position;
                if (isZiaThinking) {
                    cursorPosition = position - 1;
                }
                // Every column read below and each helper that takes the cursor depend on this
                // position.
                messagecursor.moveToPosition(cursorPosition);
                final int pkid = messagecursor.getInt(messagecursor.getColumnIndex("_id"));
                String sessionid = messagecursor.getString(messagecursor.getColumnIndex("MSGID"));
                String message = messagecursor.getString(messagecursor.getColumnIndex("MESSAGE"));
                String carddata = messagecursor.getString(messagecursor.getColumnIndex("CARD"));
                messagecursor.getString(messagecursor.getColumnIndex("DATA"));
                String sender = messagecursor.getString(messagecursor.getColumnIndex("SENDER"));
                messagecursor.getString(messagecursor.getColumnIndex("USER"));

                String replystatus = messagecursor.getString(messagecursor.getColumnIndex("REPLY_STATUS"));
                messagecursor.getString(messagecursor.getColumnIndex("MODE"));
                messagecursor.getString(messagecursor.getColumnIndex("MSG_CONTENT_TYPE"));
                final long ltime = messagecursor.getLong(messagecursor.getColumnIndex("TIME"));
                final int msgStatus = messagecursor.getInt(messagecursor.getColumnIndex("MSG_STATUS"));
                final int msgType = messagecursor.getInt(messagecursor.getColumnIndex("MSG_TYPE"));
                boolean isTranscriptLoading = false;

                // The context is cast to ChatActivity, so cursor rows bind only inside that
                // activity. The loading row shows only on the last cursor row while the transcript
                // loads on scroll, and only when the credential type is not NONE.
                if (((ChatActivity) holder.itemView.getContext()).getChatCache().istranscpritloadingonscroll()) {
                    // This compares a cursor position against the cursor count, so the thinking
                    // row is not counted.
                    if (cursorPosition == messagecursor.getCount() - 1) {
                        isTranscriptLoading = true;
                    } else {
                        isTranscriptLoading = false;
                    }
                } else {
                    isTranscriptLoading = false;
                }

                boolean showdateview = ChatMessageAdapterUtil.showDateView(messagecursor, ltime);
                // Reset first because holders are recycled; only the first cursor row keeps 10 dp
                // of bottom padding.
                holder.itemView.setPadding(0, 0, 0, 0);
                if (messagecursor.isFirst()) {
                    holder.itemView.setPadding(0, 0, 0, CommonUtil.dpToPx(10));
                }

                String timeformat = "";
                // Info rows bind text with clickable links, the date header and the loading row,
                // then return before any bubble logic.
                if (msgType == ZiaSdkContract.MSG_TYPE.INFO_MESSAGE.ordinal()) {


                    InfoViewHolder infoViewHolder = (InfoViewHolder) holder;
                    infoViewHolder.infomsgview.setVisibility(View.VISIBLE);
                    infoViewHolder.infomsgview.setText(message);

                    infoViewHolder.infomsgview.setMovementMethod(LinkMovementMethod.getInstance());
                    if (showdateview) {
                        infoViewHolder.datelayout.setVisibility(View.VISIBLE);
                        infoViewHolder.datetextview.setText(ChatMessageAdapterUtil.getDateText(ltime));
                    } else {
                        infoViewHolder.datelayout.setVisibility(View.GONE);
                    }
                    if (isTranscriptLoading && CommonUtil.getZiaHandler().getCredentialType() != Credential.Type.NONE) {
                        infoViewHolder.loadinglayout.setVisibility(View.VISIBLE);
                    } else {
                        infoViewHolder.loadinglayout.setVisibility(View.GONE);
                    }
                    return;
                } else {
                    BaseViewHolder viewHolder = (BaseViewHolder) holder;
                    if (isTranscriptLoading && CommonUtil.getZiaHandler().getCredentialType() != Credential.Type.NONE) {
                        viewHolder.loadinglayout.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.loadinglayout.setVisibility(View.GONE);
                    }
                    if (showdateview) {
                        viewHolder.datelayout.setVisibility(View.VISIBLE);
                        viewHolder.datetextview.setText(ChatMessageAdapterUtil.getDateText(ltime));
                    } else {
                        viewHolder.datelayout.setVisibility(View.GONE);
                    }

                    // Today's messages show only the 12-hour clock with AM/PM; older ones prefix
                    // the day and short month name.
                    if (DateUtils.isToday(ltime)) {
                        timeformat = "hh:mm a";
                    } else {
                        timeformat = "d MMM, hh:mm aaa";
                    }


                    // The time label shows for the tapped row held in showtimeonclickid and always
                    // for the first cursor row; all others hide it.
                    if (showtimeonclickid != pkid && !messagecursor.isFirst()) {
                        viewHolder.timeparent.setVisibility(View.GONE);
                    } else {
                        viewHolder.timeparent.setVisibility(View.VISIBLE);
                        String timetext = new SimpleDateFormat(timeformat).format(Long.valueOf(ltime));
                        viewHolder.timetextview.setText(timetext);
                    }
                    // Right-hand rows whose MSGID equals the new-conversation marker show the
                    // new-conversation label; left rows leave it untouched.
                    if (!viewHolder.isLeft()) {
                        if (sessionid != null && sessionid.equals(ZiaSdkConstants.newConversationMsgId)) {
                            viewHolder.chat_new_conversation.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.chat_new_conversation.setVisibility(View.GONE);
                        }
                    }


                    /** check whether sender name header should be shown or not **/
                    viewHolder.mainmsgview.setBackgroundColor(Color.TRANSPARENT);
                    boolean hidename = false;


                    // When a date header is shown the name header is never hidden; otherwise the
                    // helper decides from the cursor, time and sender.
                    if (!showdateview) {
                        hidename = ChatMessageAdapterUtil.hideTitleView(messagecursor, ltime, sender);
                    }

                    if (hidename) {
                        int padding = 0;
                        // Left rows get 5 dp top padding. Right rows look one row ahead: 5 dp when
                        // the next row has the same sender, 16 dp otherwise; both keep an
                        // invisible avatar that still holds its space.
                        if (viewHolder.isLeft()) {
                            padding = CommonUtil.dpToPx(5);
                            viewHolder.senderdpparent.setVisibility(View.INVISIBLE);
                        } else {
                            viewHolder.senderdpparent.setVisibility(View.INVISIBLE);
                            String nextSender = null;
                            if (!messagecursor.isLast()) {
                                // Steps forward to read the next sender and back again, so the
                                // cursor is on this row for getMessageMap and later reads.
                                messagecursor.moveToNext();
                                nextSender = messagecursor.getString(messagecursor.getColumnIndex("SENDER"));
                                messagecursor.moveToPrevious();
                            }
                            if (nextSender != null && nextSender.equals(sender)) {
                                padding = CommonUtil.dpToPx(5);
                            } else {
                                padding = CommonUtil.dpToPx(16);
                            }
                        }
                        viewHolder.sendernameheader.setVisibility(View.GONE);
                        viewHolder.chatitemparent.setPadding(0, padding, 0, 0);
                    } else {
                        // A shown name header gets 12 dp top padding; only left rows show the
                        // avatar.
                        if (viewHolder.isLeft()) {
                            viewHolder.senderdpparent.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.senderdpparent.setVisibility(View.INVISIBLE);
                        }

                        viewHolder.sendernameheader.setVisibility(View.VISIBLE);

                        if (sender.equals("zia")) {
                            viewHolder.sendernameview.setText(CommonUtil.unescapeHtml(sender));
                        } else {
                            viewHolder.sendernameview.setText(holder.itemView.getContext().getString(R.string.zia_sdk_sender_you));

                        }
                        viewHolder.chatitemparent.setPadding(0, CommonUtil.dpToPx(12), 0, 0);

                    }
                    // Whichever branch ran above, the name header ends hidden here; the branches
                    // still decide avatar visibility and top padding.
                    viewHolder.sendernameheader.setVisibility(View.GONE);
                    int txtcolor = 0;
                    int linkcolor = 0;

                    // Captures this row's columns as a map; the touch listeners below keep it for
                    // their long-press callbacks after the cursor moves on.
                    final HashMap messagemap = ChatMessageAdapterUtil.getMessageMap(messagecursor);

                    if (msgType == ZiaSdkContract.MSG_TYPE.TEXT_MESSAGE.ordinal()) {
                        // Meta type comes from card data and reply status; 21 and 22 select the
                        // card branches below, anything else renders as text.
                        int metatype = ChatMessageAdapterUtil.getMetaMsgType(carddata, replystatus, msgType);
                        // Left bubbles use dark text with primary-colour links. Right bubbles use
                        // white text and links on either the themed right-bubble colour or the
                        // primary colour tinted over the drawable with SRC_IN.
                        if (viewHolder.isLeft()) {

                            viewHolder.msgtypesholder.setBackgroundResource(R.drawable.ziasdk_chat_left_bg);
                            txtcolor = Color.parseColor("#1f1f1f");
                            linkcolor = CommonUtil.getPrimaryColor();
                            CommonUtil.getPrimaryColor();
                        } else {
                            viewHolder.msgtypesholder.setBackgroundResource(R.drawable.ziasdk_chat_right_bg);
                            if (ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_RIGHT_BG) != null) {
                                GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.msgtypesholder.getBackground();
                                if (ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_RIGHT_BG) != null) {
                                    gradientDrawable.setColor(ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_RIGHT_BG));
                                }
                            } else {
                                viewHolder.msgtypesholder.getBackground().setColorFilter(CommonUtil.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
                            }
                            txtcolor = Color.parseColor("#ffffff");
                            linkcolor = Color.parseColor("#ffffff");
                        }


                        switch (metatype) {

                            case 21:
                                // input card
                                viewHolder.msgtypesholder.setBackgroundResource(0);
                                ArrayList<Hashtable> cardData = (ArrayList<Hashtable>) HttpDataWraper.getObject(carddata);
                                ChatAdapterMessagesHandler.handleInputCardMessage((InputCardViewHolder) viewHolder, cardData, itemClickListener, pkid, false, (Activity) holder.itemView.getContext());
                                break;


                            case 22:
                                // message card
                                viewHolder.msgtypesholder.setBackgroundResource(0);
                                ChatAdapterMessagesHandler.handleCardMessage((MessageCardViewHolder) viewHolder, messagemap, itemClickListener, false);

                                break;

                            default:
//                            text message
                                if (message == null) {
                                    message = carddata;
                                }
                                if (message == null) {
                                    message = " ";
                                }
                                MsgViewHolder msgViewHolder = (MsgViewHolder) viewHolder;
                                msgViewHolder.msg_text.setVisibility(View.VISIBLE);
                                msgViewHolder.seperator.setVisibility(View.GONE);

                                // Left bubbles fill the width with a 7 dp start margin; right
                                // bubbles wrap their content and align to the parent's right edge.
                                if (viewHolder.isLeft()) {
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    layoutParams.setMargins(CommonUtil.dpToPx(7), 0, 0, 0);
                                    layoutParams.gravity = Gravity.START;
                                    viewHolder.msgtypesholder.setLayoutParams(layoutParams);
                                } else {
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams.setMargins(0, 0, 0, 0);
                                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                                    viewHolder.msgtypesholder.setLayoutParams(layoutParams);
                                }

                                Activity activity = (Activity) holder.itemView.getContext();
                                ChatAdapterMessagesHandler.handleTextMessage(activity, msgViewHolder.msg_text, message, txtcolor, linkcolor, viewHolder.isLeft());

                                break;
                        }

                    } else {
                        viewHolder.msgtypesholder.setBackgroundResource(0);
                    }


                    final long ftime = ltime;
                    // Row and bubble get identical listeners: a tap toggles the time label through
                    // showTime, and a long press reports screen coordinates, e.g. visible-rect
                    // left 40 plus touch x 15 gives x 55.
                    viewHolder.itemView.setOnTouchListener(new AbstractTouchListener() {
                        @Override
                        public boolean onClick(View v, MotionEvent ev) {
                            showTime(pkid, ftime);
                            return false;
                        }

                        @Override
                        public void onLongClick(View v, MotionEvent ev) {
                            if (mItemClickListener != null) {
                                Rect rect = new Rect();
                                v.getGlobalVisibleRect(rect);
                                int x = (int) (rect.left + ev.getX());
                                int y = (int) (rect.top + ev.getY());
                                mItemClickListener.onContentLongClick(messagemap, ((BaseViewHolder) holder).itemView, viewHolder.isLeft(), x, y);
                            }
                        }
                    });

                    viewHolder.msgtypesholder.setOnTouchListener(new AbstractTouchListener() {
                        @Override
                        public boolean onClick(View v, MotionEvent ev) {
                            showTime(pkid, ftime);
                            return false;
                        }

                        @Override
                        public void onLongClick(View v, MotionEvent ev) {
                            if (mItemClickListener != null) {
                                Rect rect = new Rect();
                                v.getGlobalVisibleRect(rect);
                                int x = (int) (rect.left + ev.getX());
                                int y = (int) (rect.top + ev.getY());
                                mItemClickListener.onContentLongClick(messagemap, ((BaseViewHolder) holder).itemView, viewHolder.isLeft(), x, y);
                            }
                        }
                    });

                    // Failed rows show the selection overlay with the same tap and long-press
                    // handling and make the row non-clickable; other rows hide it, drop its click
                    // listener and restore clickability.
                    if (msgStatus == ZiaSdkContract.MSG_STATUS.FAILED.value()) {
                        viewHolder.selectionlayout.setVisibility(View.VISIBLE);
                        holder.itemView.setClickable(false);
                        viewHolder.selectionlayout.setOnTouchListener(new AbstractTouchListener() {
                            @Override
                            public boolean onClick(View v, MotionEvent ev) {
                                showTime(pkid, ltime);
                                return false;
                            }

                            @Override
                            public void onLongClick(View v, MotionEvent ev) {
                                if (mItemClickListener != null) {
                                    Rect rect = new Rect();
                                    v.getGlobalVisibleRect(rect);
                                    int x = (int) (rect.left + ev.getX());
                                    int y = (int) (rect.top + ev.getY());
                                    mItemClickListener.onContentLongClick(messagemap, ((BaseViewHolder) holder).itemView, viewHolder.isLeft(), x, y);
                                }
                            }
                        });
                    } else {
                        viewHolder.selectionlayout.setVisibility(View.GONE);
                        viewHolder.selectionlayout.setOnClickListener(null);
                        holder.itemView.setClickable(true);
                    }

                    // Failed rows show the resend view and keep the name header and time 32 dp
                    // from the end, aligned by side. For other rows only right-hand rows are reset
                    // to zero end margin and END gravity.
                    if (msgStatus == ZiaSdkContract.MSG_STATUS.FAILED.value()) {
                        viewHolder.resendview.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.sendernameheader.getLayoutParams();
                        params.setMargins(0, 0, CommonUtil.dpToPx(32), 0);
                        params.gravity = viewHolder.isLeft() ? Gravity.START : Gravity.END;
                        viewHolder.sendernameheader.setLayoutParams(params);

                        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) viewHolder.timeparent.getLayoutParams();
                        params1.setMargins(0, CommonUtil.dpToPx(5), CommonUtil.dpToPx(32), 0);
                        params1.gravity = viewHolder.isLeft() ? Gravity.START : Gravity.END;
                        viewHolder.timeparent.setLayoutParams(params1);

                    } else {
                        viewHolder.resendview.setVisibility(View.GONE);
                        if (!viewHolder.isLeft()) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.sendernameheader.getLayoutParams();
                            params.setMargins(0, 0, 0, 0);
                            params.gravity = Gravity.END;
                            viewHolder.sendernameheader.setLayoutParams(params);

                            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) viewHolder.timeparent.getLayoutParams();
                            params1.setMargins(0, CommonUtil.dpToPx(5), 0, 0);
                            params1.gravity = Gravity.END;
                            viewHolder.timeparent.setLayoutParams(params1);

                        }

                    }

                }

            }
        } else {
            CurrentSessionMessage mMessage = sessionData.get(position);
            if (holder instanceof InputCardViewHolder) {
                // Card data is read by index: entry 0 holds the title under "content", entry 1
                // holds "type" and the "options" list; a card with fewer than two entries throws.
                ArrayList<Hashtable> data = mMessage.getCard();
                Hashtable chattitle = data.get(0);
                Hashtable chatSelection = data.get(1);
                final ArrayList<Hashtable> chooseAdapter = (ArrayList<Hashtable>) chatSelection.get("options");
                final String type = CommonUtil.getString(chatSelection.get("type"));
                final InputCardViewHolder imageHolder = (InputCardViewHolder) holder;
                if (chattitle != null) {
                    imageHolder.input_card_title.setText(CommonUtil.getString(chattitle.get("content")));
                }
                // Adapter and both listeners are cleared before rebinding, since a recycled holder
                // may still carry another row's.
                imageHolder.input_card_recyclerview.setAdapter(null);
                imageHolder.input_card_bottom_parent.setOnClickListener(null);
                imageHolder.input_card_bottom_discard.setOnClickListener(null);
                if (chooseAdapter != null) {

                    if ("ARRAY_CHECKBOX".equalsIgnoreCase(type)) {
                        // This passes the holder's context as the activity, as the radio branch
                        // does.
                        final CheckBoxAdapter checkAdapter = new CheckBoxAdapter((AppCompatActivity) holder.itemView.getContext(), chooseAdapter, type, imageHolder);
                        if (mMessage.isReadOnly()) {
                            checkAdapter.setReadOnly(true);
                        }
                        imageHolder.input_card_recyclerview.setAdapter(checkAdapter);
                        imageHolder.input_card_bottom_parent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (itemClickListener != null) {
                                    // position is the adapter position captured at bind time; it
                                    // is not refreshed if rows shift before the click.
                                    itemClickListener.onCheckBoxSubmit(view, checkAdapter.getSelectedItems(), type, position);
                                }
                            }
                        });
                        imageHolder.input_card_bottom_discard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (itemClickListener != null) {
                                    itemClickListener.onDiscardButtonClick(position);
                                }
                            }
                        });
                    } else if ("ARRAY_RADIO".equalsIgnoreCase(type)) {
                        final RadioButtonAdapter radioButtonAdapter = new RadioButtonAdapter((Activity) holder.itemView.getContext(), chooseAdapter, type, imageHolder);
                        if (mMessage.isReadOnly()) {
                            radioButtonAdapter.setReadOnly(true);
                        }
                        imageHolder.input_card_recyclerview.setAdapter(radioButtonAdapter);
                        // A read-only radio card removes the submit listener.
                        if (mMessage.isReadOnly()) {
                            imageHolder.input_card_bottom_parent.setOnClickListener(null);
                        } else {
                            imageHolder.input_card_bottom_parent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (itemClickListener != null) {
                                        itemClickListener.onRadioButtonSubmit(view, radioButtonAdapter.getSelectedItem(), type, position);
                                    }
                                }
                            });
                            imageHolder.input_card_bottom_discard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (itemClickListener != null) {
                                        itemClickListener.onDiscardButtonClick(position);
                                    }
                                }
                            });
                        }
                    }
                }
            } else if (holder instanceof MessageCardViewHolder) {
                MessageCardViewHolder messageCardViewHolder = (MessageCardViewHolder) holder;
                // Uses the same MSGID and CARD keys as the cursor's column map, so one card
                // handler serves both modes.
                HashMap<String, Object> map = new HashMap<>();
                map.put("MSGID", mMessage.getMessageId());
                map.put("CARD", mMessage.getCard());
                ChatAdapterMessagesHandler.handleCardMessage(messageCardViewHolder, map, itemClickListener, false);
            } else {
                MessageTextViewHolder messageTextViewHolder = (MessageTextViewHolder) holder;
                // The first row gets 16 dp top and bottom padding; later rows only 16 dp at the
                // bottom.
                if (position == 0) {
                    messageTextViewHolder.itemView.setPadding(0, CommonUtil.dpToPx(16), 0, CommonUtil.dpToPx(16));
                } else {
                    messageTextViewHolder.itemView.setPadding(0, 0, 0, CommonUtil.dpToPx(16));
                }
                // Zia messages use 17 sp white text in the medium font; all others use 16 sp in
                // the alpha primary text colour.
                if (mMessage.getSender() == CurrentSessionMessage.Sender.ZIA) {
                    messageTextViewHolder.message_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    messageTextViewHolder.message_textview.setTextColor(ContextCompat.getColor(messageTextViewHolder.message_textview.getContext(), R.color.ziasdk_white));
                    messageTextViewHolder.message_textview.setTypeface(FontUtil.getTypeface("Roboto-Medium"));
                } else {
                    messageTextViewHolder.message_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    messageTextViewHolder.message_textview.setTextColor(ContextCompat.getColor(messageTextViewHolder.message_textview.getContext(), R.color.ziasdk_primary_alpha_text_color));
                }
                messageTextViewHolder.message_textview.setText(mMessage.getMessage());
            }
        }
    }

    public void setOnItemClickListener(final OnMessageItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Returns 0 here; in cursor mode getItemViewType treats only results from 9000 to 9999 as
     * custom view types, while list mode returns the result as the view type.
     */
    public int getCustomUiItem(Hashtable data, int position) {
        return 0;
    }


    /**
     * Compares msgid with each row's TIME column as text and returns the cursor row, not the
     * adapter position. Both the cursor and sessionData must be set and the mode must be 101;
     * otherwise it returns -1.
     */
    public int getPosition(String msgid) {
        if (messagecursor != null && sessionData != null) {
            if (adapterType == 101) {
                messagecursor.moveToFirst();
                while (!messagecursor.isAfterLast()) {
                    String sessionid = CommonUtil.getString(messagecursor.getString(messagecursor.getColumnIndex("TIME")));
                    if (sessionid.equals(msgid)) {
                        return messagecursor.getPosition();
                    }
                    messagecursor.moveToNext();
                }
            }
        } else {
            return -1;
        }
        return -1;
    }

    /**
     * Scans MSGID from the first row and returns the cursor index of the first match; null MSGIDs
     * never match, and a null cursor or no match gives -1, in either mode.
     */
    public int getPositionbyMSGID(String msgid) {
        if (messagecursor == null) {
            return -1;
        }
        messagecursor.moveToFirst();
        while (!messagecursor.isAfterLast()) {
            String sessionid = messagecursor.getString(messagecursor.getColumnIndex("MSGID"));
            if (sessionid != null && sessionid.equals(msgid)) {
                return messagecursor.getPosition();
            }
            messagecursor.moveToNext();
        }
        return -1;
    }

    /**
     * Finds the cursor row with this _id in cursor mode; no match or list mode gives -1.
     */
    public int getPosition(int pkid) {
        if (adapterType == 101) {
            messagecursor.moveToFirst();
            while (!messagecursor.isAfterLast()) {
                int id = messagecursor.getInt(messagecursor.getColumnIndex("_id"));
                if (pkid == id) {
                    int pos = messagecursor.getPosition();
                    return pos;
                }
                messagecursor.moveToNext();
            }
        }
        return -1;
    }

    /**
     * Tapping the selected row again clears the selection to 0; tapping another selects it. The
     * row is found by its time text: not found refreshes everything, row 0 refreshes nothing, and
     * any other row is refreshed along with the previous selection when that lies above row 0.
     */
    public void showTime(int pkid, long ltime) {
        if (adapterType == 101) {
            int previousid = showtimeonclickid;
            if (showtimeonclickid == pkid) {
                showtimeonclickid = 0;
            } else {
                showtimeonclickid = pkid;
            }

            int position = getPosition(ltime + "");
            if (position == -1) {
                notifyDataSetChanged();
            } else {
                if (position == 0) {

                } else {
                    notifyItemChanged(position);
                    position = getPosition(previousid);
                    if (position > 0) {
                        notifyItemChanged(position);
                    }
                }
            }
        }

    }

    /**
     * Swaps cursor and thinking flag together and rebinds everything, since the flag changes the
     * count and every position.
     */
    public void changeCursor(Cursor messagecursor, boolean isZiaThinking) {
        this.isZiaThinking = isZiaThinking;
        this.messagecursor = messagecursor;
        notifyDataSetChanged();

    }

    /**
     * Replaces the cursor without notifying, so the caller must notify the RecyclerView;
     * isZiaThinking keeps its old value.
     */
    public void ChangeCursorWithoutRefresh(Cursor messagecursor) {
        this.messagecursor = messagecursor;
    }


    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (adapterType == 101) {
            // Stops the thinking animation when its row leaves the screen; onViewRecycled does the
            // same when the holder is reused.
            if (holder instanceof ZiaThinkingViewHolder) {

                ((ZiaThinkingViewHolder) holder).clearAnimation();
            }
        }
    }

    /**
     * Reads TIME at a cursor row; any exception from the read, such as a null cursor, is caught
     * and yields 0, as does list mode.
     */
    public long getMessageTime(int position) {
        if (adapterType == 101) {
            try {
                messagecursor.moveToPosition(position);
                long time = messagecursor.getLong(messagecursor.getColumnIndex("TIME"));
                return time;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they identify slots rather than messages.
        return position;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (adapterType == 101) {
            if (holder instanceof ZiaThinkingViewHolder) {
                ((ZiaThinkingViewHolder) holder).clearAnimation();
            }
        }
    }

    /**
     * Message card viewholder
     */

    public static class MessageCardViewHolder extends CardViewHolder {

        LinearLayout emptyLayout;
        public RecyclerView message_card_recyclerview;

        LinearLayoutManager layoutManager;


        /**
         * Attaches a vertical LinearLayoutManager to the card's inner list; needmarginleft is
         * passed on to CardViewHolder.
         */
        public MessageCardViewHolder(View itemView, boolean needmarginleft) {

            super(itemView, needmarginleft);

            message_card_recyclerview = itemView.findViewById(R.id.message_card_recyclerview);
            layoutManager = new LinearLayoutManager(itemView.getContext());
            message_card_recyclerview.setLayoutManager(layoutManager);
        }
    }


    /**
     * Msg viewholder
     */

    class MessageTextViewHolder extends RecyclerView.ViewHolder {

        LinearLayout emptyLayout;
        FontTextView message_textview;

        public MessageTextViewHolder(View itemView) {

            super(itemView);

            message_textview = itemView.findViewById(R.id.message_textview);
        }
    }

}
