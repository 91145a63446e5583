/*
 * Shows a long-press options dialog for one chat message and passes the chosen option, with the
 * message's row map, to an OnOptionSelectListener. Copy is always offered; Delete is added only
 * when the row's stored status equals the failed value.
 */
package com.zoho.zia_sdk.handlers;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zoho.zia_sdk.constants.ChatWindowLongPressActions;
import com.zoho.zia_sdk.provider.ZiaSdkContract;
import com.zoho.zia_sdk.ui.listener.OnOptionSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MessageLongPressHandler
{
	HashMap messagemap;
	View itemview;
	boolean isleft;
	int dx,dy;
	private OnOptionSelectListener optionSelectListener;

	public MessageLongPressHandler(HashMap rowdata,View itemview, boolean isleft, int x, int y)
	{
		this.messagemap = rowdata;
		this.itemview = itemview;
		this.isleft = isleft;
		dx = x;
		dy = y;
	}

	public void setListener(OnOptionSelectListener listener)
	{
		optionSelectListener = listener;
	}

	public void removeListener()
	{
		try
		{
			optionSelectListener = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void showView(AppCompatActivity activity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final ArrayList<ChatWindowLongPressActions> actions = getLongPressItems();

		Iterator<ChatWindowLongPressActions> iterator=actions.iterator();
		// Labels are filled in list order, so the dialog's which index maps straight back into
		// actions.
		String[] options = new String[actions.size()];

		int i=0;
		while (iterator.hasNext())
			options[i++]=iterator.next().getName();

		builder.setItems(options, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				ChatWindowLongPressActions action = actions.get(which);
				// setListener must have been called before the user picks an option, since the
				// choice goes straight to optionSelectListener.
				if(action.getType() == ChatWindowActionTypes.COPY)
					optionSelectListener.onCopySelected(messagemap);
				else if(action.getType() == ChatWindowActionTypes.DELETE)
					optionSelectListener.onDeleteSelected(messagemap);
			}
		});
		builder.show();
	}

	public class ChatWindowActionTypes
	{
		final static int COPY = 1;
		final static int DELETE = 2;
	}

	private ArrayList<ChatWindowLongPressActions> getLongPressItems()
	{
		ArrayList<ChatWindowLongPressActions> options = new ArrayList();

		options.add(new ChatWindowLongPressActions(ChatWindowActionTypes.COPY, "Copy"));

		// The row map must hold a MSG_STATUS entry, stored as the decimal string of a status value
		// and compared with the failed value as a string.
		if(messagemap.get("MSG_STATUS").equals(String.valueOf(ZiaSdkContract.MSG_STATUS.FAILED.value())))
		{
			options.add(new ChatWindowLongPressActions(ChatWindowActionTypes.DELETE, "Delete"));
		}
		return options;
	}
}
