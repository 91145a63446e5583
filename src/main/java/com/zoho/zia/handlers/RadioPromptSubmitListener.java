/*
 * Submit click handler for radio prompts. When a listener exists, it sends the view and the
 * adapter's checked item to onItemLongClick with position -1, reading the item at click time.
 */
package com.zoho.zia.handlers;

import android.view.View;

import com.zoho.zia.ui.adapter.RadioButtonAdapter;
import com.zoho.zia.ui.listener.OnMessageItemClickListener;

class RadioPromptSubmitListener implements View.OnClickListener
{

	public final OnMessageItemClickListener listener;
	public final RadioButtonAdapter adapter;

	@Override
	public void onClick(View v)
	{
		if (listener != null)
		{
			listener.onItemLongClick(v, adapter.getCheckedItem(), -1);
		}
	}

    public RadioPromptSubmitListener(OnMessageItemClickListener listener, RadioButtonAdapter adapter, String type)
    {
        this.listener = listener;
        this.adapter = adapter;
    }
}
