/*
 * Helpers used while binding chat messages from a cursor. They combine sender and message type
 * into a view type and inflate the matching view holder. They turn timestamps into relative day
 * labels, and decide whether a date or sender title is shown by peeking at the next cursor row.
 * They also copy a row into a map and broadcast a refresh request. The day labels rely on static
 * calendars that initcalendar sets to midnight of today and each of the seven previous days;
 * getDateText calls initcalendar before getDateDiff reads them.
 */
package com.zoho.zia_sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zoho.zia_sdk.R;
import com.zoho.zia_sdk.networking.utils.HttpDataWraper;
import com.zoho.zia_sdk.provider.ZiaSdkContract;
import com.zoho.zia_sdk.ui.adapter.ChatMessageAdapter;
import com.zoho.zia_sdk.ui.viewholder.BaseViewHolder;
import com.zoho.zia_sdk.ui.viewholder.InputCardViewHolder;
import com.zoho.zia_sdk.ui.viewholder.MsgViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Helper class to populate chat messages into listview.
 */
public class ChatMessageAdapterUtil
{

    /**
     * Midnight boundaries for today and the seven previous days, rebuilt on every getDateText
     * call; getDateDiff also reuses last7days to hold the timestamp being checked.
     */
    private static Calendar today;
    private static Calendar yesterday;
    private static Calendar last2days;
    private static Calendar last3days;
    private static Calendar last4days;
    private static Calendar last5days;
    private static Calendar last6days;
    private static Calendar last7days;

    /**
     * View type is senderType * 100 + msgType, for example sender 2 with metaStatus param_prompt
     * gives 2 * 100 + 21 = 221. Both branches use the same formula; a non-null metaBlob only lets
     * getMetaMsgType replace msgType first.
     */
    public static int appendMsgType(int senderType, int msgType, String metaBlob, String metaStatus)
    {
        if(metaBlob != null)
        {
            msgType = getMetaMsgType(metaBlob, metaStatus, msgType);
            return senderType * 100 + msgType;
        }
        else
        {
            return senderType * 100 + msgType;
        }
    }

    /**
     * Only a non-empty meta string changes the type. action_resolution or param_prompt gives 21,
     * action_completion gives 22, and any other status keeps the given msgType. Status matching
     * ignores case, and a null status matches nothing.
     */
    public static int getMetaMsgType(String meta, String metaStatus, int msgType)
    {
        if(meta != null && !meta.isEmpty())
        {
            if("action_resolution".equalsIgnoreCase(metaStatus) || "param_prompt".equalsIgnoreCase(metaStatus))
            {
                // meta message card
                msgType = 21;
            }
            else if("action_completion".equalsIgnoreCase(metaStatus))
            {
                // info message card
                msgType = 22;
            }
        }
        return msgType;
    }

    /**
     * Types 21 and 22 nest their card layout inside the global card container before adding it to
     * layout; any other type adds a plain text view. Each holder is built from the passed view,
     * not from the inflated layouts.
     */
    public static BaseViewHolder getMetaMessageViewHolder(Activity activity, View view, LinearLayout layout, LayoutInflater inflater, int side, int viewtype)
    {

        switch (viewtype) {
            case 21:
            {
                View globalview = inflater.inflate(R.layout.ziasdk_item_session_global_cardview, null);
                final LinearLayout actionpack = (LinearLayout) globalview.findViewById(R.id.card_container);
                View inputCard = inflater.inflate(R.layout.ziasdk_item_session_input_cardview, null);
                // The input card is at least 80% of the device width, for example 1080 gives a
                // minimum of 864.
                inputCard.setMinimumWidth((int) (DeviceConfig.getDeviceWidth() * 0.8));
                actionpack.addView(inputCard);
                layout.addView(globalview);
                InputCardViewHolder userMsgHolder = new InputCardViewHolder(view, false);
                return userMsgHolder;
            }
            case 22:
            {
                View globalview = inflater.inflate(R.layout.ziasdk_item_session_global_cardview, null);
                final LinearLayout actionpack = (LinearLayout) globalview.findViewById(R.id.card_container);
                actionpack.addView(inflater.inflate(R.layout.ziasdk_item_session_message_card, null));
                layout.addView(globalview);
                ChatMessageAdapter.MessageCardViewHolder infoMsgHolder = new ChatMessageAdapter.MessageCardViewHolder(view, false);
                return infoMsgHolder;

            }
            default:
            {
                View textview = inflater.inflate(R.layout.ziasdk_msgtype_text, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Side 1 aligns the text to the start edge; every other side value aligns it to
                // the end.
                if (side == 1) {
                    params.gravity = Gravity.START;
                } else {
                    params.gravity = Gravity.END;
                }
                textview.setLayoutParams(params);
                layout.addView(textview);
                MsgViewHolder msgHolder = new MsgViewHolder(view);
                return msgHolder;
            }
        }
    }

    /**
     * A timestamp that getDateDiff labels gives that label plus the time, such as the yesterday
     * text followed by ", 09:15 AM". Otherwise the day and month are shown, and the year is added
     * only when the message's year differs from the current one.
     */
    public static String getDateText(long timestamp) {
        //Date Get from Timestamp
        Calendar calweek = Calendar.getInstance();
        calweek.setTimeInMillis(timestamp);
        int weekmsgyr = calweek.get(Calendar.YEAR);
        Calendar thisWeek = Calendar.getInstance();
        thisWeek.setTimeInMillis(System.currentTimeMillis());
        int thisWeekyr = thisWeek.get(Calendar.YEAR);
        // The boundaries are rebuilt here so that they follow the current date each time a label
        // is made.
        initcalendar();
        String dateDiff = getDateDiff(timestamp);
        if (dateDiff != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "hh:mm aaa");
            String dateS = sdf.format(timestamp);
            return dateDiff + ", " + dateS;
        }
        String format;
        if (weekmsgyr == thisWeekyr) {
            format = "d MMM, hh:mm aaa";
        } else {
            format = "d MMM yyyy, hh:mm aaa";
        }
        // Generate Date String
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String dateS = sdf.format(timestamp);
        return dateS;
    }

    public static void initcalendar() {
        today = Calendar.getInstance();
        today = clearTimes(today);

        yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        yesterday = clearTimes(yesterday);

        last2days = Calendar.getInstance();
        last2days.add(Calendar.DAY_OF_YEAR, -2);
        last2days = clearTimes(last2days);

        last3days = Calendar.getInstance();
        last3days.add(Calendar.DAY_OF_YEAR, -3);
        last3days = clearTimes(last3days);

        last4days = Calendar.getInstance();
        last4days.add(Calendar.DAY_OF_YEAR, -4);
        last4days = clearTimes(last4days);

        last5days = Calendar.getInstance();
        last5days.add(Calendar.DAY_OF_YEAR, -5);
        last5days = clearTimes(last5days);

        last6days = Calendar.getInstance();
        last6days.add(Calendar.DAY_OF_YEAR, -6);
        last6days = clearTimes(last6days);

        last7days = Calendar.getInstance();
        last7days.add(Calendar.DAY_OF_YEAR, -7);
        last7days = clearTimes(last7days);
    }

    /**
     * Zeroes the time fields in place and returns the same instance, so the result marks the start
     * of that calendar day.
     */
    private static Calendar clearTimes(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0); // set hour to midnight
        calendar.set(Calendar.MINUTE, 0); // set minutes to zero
        calendar.set(Calendar.SECOND, 0); // set seconds to zero
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Returns null when the timestamp's week-of-year differs from today's, or when it is not after
     * the midnight six days back. Otherwise the boundaries are checked from newest to oldest, and
     * the first midnight the timestamp passes picks the label.
     */
    public static String getDateDiff(Long timestamp) {

        int yearDate = today.get(Calendar.WEEK_OF_YEAR);
        // last7days no longer holds its midnight value after this line; the next initcalendar call
        // resets it.
        last7days.setTimeInMillis(timestamp);

        if (yearDate != last7days.get(Calendar.WEEK_OF_YEAR)) {
            return null;
        }

        // Example: a message at 10:00 two days ago is before yesterday's midnight but after the
        // midnight two days back, so it gets that day's weekday name. A time exactly on a midnight
        // falls into the older day, because the comparison is strict.
        if (timestamp > today.getTimeInMillis()) {
            return CommonUtil.getContext().getResources().getString(R.string.zia_sdk_day_today);
        } else if (timestamp > yesterday.getTimeInMillis()) {
            return CommonUtil.getContext().getResources().getString(R.string.zia_sdk_day_yesterday);
        } else if (timestamp > last2days.getTimeInMillis()) {
            return getDayOfWeek(last2days.get(Calendar.DAY_OF_WEEK));
        } else if (timestamp > last3days.getTimeInMillis()) {
            return getDayOfWeek(last3days.get(Calendar.DAY_OF_WEEK));
        } else if (timestamp > last4days.getTimeInMillis()) {
            return getDayOfWeek(last4days.get(Calendar.DAY_OF_WEEK));
        } else if (timestamp > last5days.getTimeInMillis()) {
            return getDayOfWeek(last5days.get(Calendar.DAY_OF_WEEK));
        } else if (timestamp > last6days.getTimeInMillis()) {
            return getDayOfWeek(last6days.get(Calendar.DAY_OF_WEEK));
        }
        return null;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday, to localized names;
     * any other value gives "Unknown".
     */
    private static String getDayOfWeek(int i) {

        switch (i) {
            case 1:
                return CommonUtil.getContext().getResources().getString(R.string.zia_sdk_day_sunday);
            case 2:
                return CommonUtil.getContext().getResources().getString(R.string.zia_sdk_day_monday);
            case 3:
                return CommonUtil.getContext().getResources().getString(R.string.zia_sdk_day_tuesday);
            case 4:
                return CommonUtil.getContext().getResources().getString(R.string.zia_sdk_day_wednesday);
            case 5:
                return CommonUtil.getContext().getResources().getString(R.string.zia_sdk_day_thursday);
            case 6:
                return CommonUtil.getContext().getResources().getString(R.string.zia_sdk_day_friday);
            case 7:
                return CommonUtil.getContext().getResources().getString(R.string.zia_sdk_day_saturday);
        }
        return "Unknown";

    }

    /**
     * Peeks at the next cursor row and moves back, so the cursor position is the same on return.
     * The date is shown on the last row, when the next row's TIME is 0, or when msgtime is more
     * than 900000 ms later than that row. For example, a gap of 16 minutes is 960000 and shows the
     * date, while exactly 15 minutes does not.
     */
    public static boolean showDateView(Cursor cursor, long msgtime) {
        boolean firstMsg = false;
        if (!cursor.isLast()) {
            cursor.moveToNext();
            long curMsgTime = cursor.getLong(cursor.getColumnIndex("TIME"));
            cursor.moveToPrevious();
            if (curMsgTime != 0) {
                // show the date when more than 15 minutes passed
                if ((msgtime - curMsgTime) > 900000L) {
                    firstMsg = true;
                }
            } else {
                firstMsg = true;
            }
        } else {
            firstMsg = true;
        }
        return firstMsg;
    }

    /**
     * Copies the current row into a map. _id is always included, and each other column only when
     * it is not null. CARD is stored as the object parsed by HttpDataWraper.getObject, and TIME is
     * kept as a string.
     */
    public static HashMap getMessageMap(Cursor cursor)
    {
        HashMap<String, Object> datamap = new HashMap<>();
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        datamap.put("_id", id);
        String msgid = cursor.getString(cursor.getColumnIndex("MSGID"));
        if (msgid != null) {
            datamap.put("MSGID", msgid);
        }
        String msg = cursor.getString(cursor.getColumnIndex("MESSAGE"));
        if (msg != null) {
            datamap.put("MESSAGE", msg);
        }
        String card = cursor.getString(cursor.getColumnIndex("CARD"));
        if (card != null) {
            datamap.put("CARD", HttpDataWraper.getObject(card));
        }
        String sender = cursor.getString(cursor.getColumnIndex("SENDER"));
        if (sender != null) {
            datamap.put("SENDER", sender);
        }
        String suser = cursor.getString(cursor.getColumnIndex("USER"));
        if (suser != null) {
            datamap.put("USER", suser);
        }
        String suserrepliedItem = cursor.getString(cursor.getColumnIndex("REPLY_STATUS"));
        if (suserrepliedItem != null) {
            datamap.put("REPLY_STATUS", suserrepliedItem);
        }
        String mode = cursor.getString(cursor.getColumnIndex("MODE"));
        if (mode != null) {
            datamap.put("MODE", mode);
        }
        String msgcontenttype = cursor.getString(cursor.getColumnIndex("MSG_CONTENT_TYPE"));
        if (msgcontenttype != null) {
            datamap.put("MSG_CONTENT_TYPE", msgcontenttype);
        }
        String msgtime = cursor.getString(cursor.getColumnIndex("TIME"));
        if (msgtime != null) {
            datamap.put("TIME", msgtime);
        }
        String msgstatus = cursor.getString(cursor.getColumnIndex("MSG_STATUS"));
        if (msgstatus != null) {
            datamap.put("MSG_STATUS", msgstatus);
        }
        return datamap;
    }

    /**
     * Hides the sender title when the next row is not an info message, has the same sender and is
     * at most 15 minutes earlier. The last row always keeps its title, and the cursor is moved
     * back so its position is unchanged.
     */
    public static boolean hideTitleView(Cursor cursor, long messageTime, String senderId) {
        boolean hidetitleview = false;

        if (!cursor.isLast()) {
            cursor.moveToNext();
            int curMsgType = cursor.getInt(cursor.getColumnIndex("MSG_TYPE"));
            String curSender = cursor.getString(cursor.getColumnIndex("SENDER"));
            long curMsgTime = cursor.getLong(cursor.getColumnIndex("TIME"));
            cursor.moveToPrevious();
            // The limit is inclusive: two messages exactly 900000 ms apart still count as close
            // enough to share a title.
            boolean checktime = (messageTime - curMsgTime) <= 900000L;
            if (curMsgType != ZiaSdkContract.MSG_TYPE.INFO_MESSAGE.ordinal()) {
                if (curSender.equals(senderId) && checktime) {
                    hidetitleview = true;
                }
            }
        }

        return hidetitleview;
    }

    /**
     * Sends a local, in-process broadcast with action message_receiver, carrying msgId under the
     * extra key "action"; only receivers registered with LocalBroadcastManager for that action get
     * it.
     */
    public static void refreshMessageList(String msgId)
    {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(CommonUtil.getContext());
        Intent intent = new Intent("message_receiver");
        Bundle msgData = new Bundle();
        msgData.putString("action", msgId);
        intent.putExtras(msgData);
        lbm.sendBroadcast(intent);

    }

}
