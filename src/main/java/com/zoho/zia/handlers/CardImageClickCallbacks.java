/*
 * Passes image taps in a message card on to the chat's item click listener, forwarding the media
 * file and its on-screen bounds to onAttachmentOpened.
 */
package com.zoho.zia.handlers;

import android.graphics.Rect;

import com.zoho.zia.ui.adapter.MessageCardAdapter;
import com.zoho.zia.ui.listener.OnMessageItemClickListener;

import java.io.File;

class CardImageClickCallbacks implements MessageCardAdapter.CallBacks
{

	public final OnMessageItemClickListener listener;

	@Override
	public void onImageClick(File mediaFile, Rect rect)
	{
		// With a null listener a tap does nothing instead of failing.
		if (listener != null)
		{
			listener.onAttachmentOpened(mediaFile, rect);
		}
	}

    public CardImageClickCallbacks(OnMessageItemClickListener listener)
    {
        this.listener = listener;
    }
}
