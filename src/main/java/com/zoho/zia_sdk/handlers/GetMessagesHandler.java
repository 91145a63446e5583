/*
 * Handles the reply to a message-fetch request. It reads the transcript list from the response and
 * inserts or updates each entry in local storage as a sent message. When the fetch asked for older
 * messages (setTopScroll(true)) and the server answers 204, it first records in preferences that
 * the start of the conversation was reached. Finally, if requested, it refreshes the chat list for
 * the stored action.
 */
package com.zoho.zia_sdk.handlers;

import android.content.SharedPreferences;

import com.zoho.zia_sdk.networking.ZiaResponse;
import com.zoho.zia_sdk.networking.ZiaTask;
import com.zoho.zia_sdk.networking.utils.HttpDataWraper;
import com.zoho.zia_sdk.provider.CursorUtility;
import com.zoho.zia_sdk.provider.ZiaSdkContract;
import com.zoho.zia_sdk.utils.ChatMessageAdapterUtil;
import com.zoho.zia_sdk.utils.CommonUtil;
import com.zoho.zia_sdk.utils.ZiaPreferenceUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class GetMessagesHandler extends ZiaTask.Listener
{
	/**
	 * When true, completed() refreshes the message list after storing; the no-argument constructor
	 * leaves it false.
	 */
	private boolean isNofifyChange;
	private String action;
	private boolean isTopScroll;

	public GetMessagesHandler()
	{
		isNofifyChange = false;
	}

	public GetMessagesHandler(boolean isnotifychange, String action)
	{
		this.isNofifyChange = isnotifychange;
		this.action = action;
		isTopScroll = false;
	}

	public void setTopScroll(boolean topScroll)
	{
		isTopScroll = topScroll;
	}

	@Override
	public void completed(ZiaResponse httpTask)
	{
		String responseString = (String) httpTask.getData();
		// A 204 on a top-scroll fetch marks the end of older messages; commit() writes the flag
		// synchronously before storage runs.
		if (isTopScroll && httpTask.getHttpStatus() == 204) {
			SharedPreferences preferences = ZiaPreferenceUtil.getPreferences();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("ziasdk_end_of_messages",true);
			editor.commit();
		}
		// Runs for every status; it writes only when the parsed body is a Hashtable.
		storeMessages(responseString);
		if(isNofifyChange)
			notifyChange();
	}

	private void storeMessages(String response)
	{
		if (HttpDataWraper.getObject(response) instanceof Hashtable)
		{
			for(Hashtable transcript : (ArrayList<Hashtable>)((Hashtable) HttpDataWraper.getObject(response)).get("transcript"))
			{
				String id				= CommonUtil.getString(transcript.get("id"));
				String message			= CommonUtil.getString(transcript.get("message"));
				ArrayList card			= (ArrayList) transcript.get("card");
				Hashtable data			= (Hashtable) transcript.get("data");
				String mode				= CommonUtil.getString(transcript.get("mode"));
				String contenttype		= CommonUtil.getString(transcript.get("content_type"));
				String sender			= CommonUtil.getString(transcript.get("sender"));
				Hashtable userhashtable	= (Hashtable) transcript.get("user");
				// Long.parseLong throws NumberFormatException if time is not a decimal integer,
				// which ends processing of the remaining entries.
				long time				= Long.parseLong(CommonUtil.getString(transcript.get("time")));
                String status           = CommonUtil.getString(transcript.get("status"));
				CursorUtility.INSTANCE.insertorUpdateMessages(id, message, HttpDataWraper.getString(card), HttpDataWraper.getString(data), sender, HttpDataWraper.getString(userhashtable), status, mode, contenttype, time, ZiaSdkContract.MSG_STATUS.SENT);
			}
		}
	}

	private void notifyChange()
	{
		ChatMessageAdapterUtil.refreshMessageList(action);
	}
}
