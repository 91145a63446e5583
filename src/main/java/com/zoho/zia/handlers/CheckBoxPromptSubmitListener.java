/*
 * Submit click handler for checkbox prompts. When a listener exists, it passes the clicked view
 * and the adapter's collected selection to onOptionClick with position -1. The selection is read
 * at click time, so it reflects the latest checks.
 */
package com.zoho.zia.handlers;

import android.view.View;

import com.zoho.zia.ui.adapter.CheckBoxAdapter;
import com.zoho.zia.ui.listener.OnMessageItemClickListener;

class CheckBoxPromptSubmitListener implements View.OnClickListener
{

	public final OnMessageItemClickListener listener;
	public final CheckBoxAdapter adapter;

	@Override
	public void onClick(View v)
	{
		if (listener != null)
		{
			listener.onOptionClick(v, adapter.collectSelection(), -1);
		}
	}

    public CheckBoxPromptSubmitListener(OnMessageItemClickListener listener, CheckBoxAdapter adapter, String type)
    {
        this.listener = listener;
        this.adapter = adapter;
    }
}
