/*
 * Discard click handler for radio prompts; it reports -1 through onPositionSelected and is a no-op
 * when the listener is null.
 */
package com.zoho.zia.handlers;

import android.view.View;

import com.zoho.zia.ui.listener.OnMessageItemClickListener;

class RadioPromptDiscardListener implements View.OnClickListener
{

	public final OnMessageItemClickListener listener;

	@Override
	public void onClick(View v)
	{
		if (listener != null)
		{
			listener.onPositionSelected(-1);
		}
	}

    public RadioPromptDiscardListener(OnMessageItemClickListener listener)
    {
        this.listener = listener;
    }
}
