/*
 * Carries out client-side actions from a message's data map: it opens the dialer with a number, or
 * stores a calendar event through CalendarUtil.
 */
package com.zoho.zia_sdk.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zoho.zia_sdk.utils.CalendarUtil;
import com.zoho.zia_sdk.utils.CommonUtil;

import java.util.Hashtable;

public class ClientActionsHandler {

    private static final String CALL = "call";
    private static final String CALENDAR = "calendar";

    public static void handleCall(Hashtable dataMap, Context context) {

        String numberToDial = CommonUtil.getString(dataMap.get("number"));

        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only fills the dialer with the number and the user still places the call;
        // Uri.fromParts encodes the number, so characters such as '#' are kept.
        intent.setData(Uri.fromParts("tel", numberToDial, null));
        context.startActivity(intent);
    }

    public static void handleEvent(Hashtable dataMap, Context context) {

        CalendarUtil.storeEvent(dataMap, context);
    }
}
