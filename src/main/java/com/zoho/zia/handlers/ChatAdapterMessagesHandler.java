/*
 * Binds chat rows to their content. Message cards get a fresh MessageCardAdapter on each bind.
 * Input cards are themed and wired to a checkbox or radio option list with submit and discard
 * buttons. Every click path ends in the OnMessageItemClickListener passed in, which may be null
 * because each wrapper checks for it. A theme value wins where set; otherwise the submit
 * background falls back to a resource color and other views keep their layout defaults.
 */
package com.zoho.zia.handlers;

import android.app.Activity;
import android.graphics.PorterDuff;

import androidx.annotation.RestrictTo;

import com.zoho.zia.R;
import com.zoho.zia.ui.adapter.ChatMessageAdapter;
import com.zoho.zia.ui.adapter.CheckBoxAdapter;
import com.zoho.zia.ui.adapter.MessageCardAdapter;
import com.zoho.zia.ui.adapter.RadioButtonAdapter;
import com.zoho.zia.ui.listener.OnMessageItemClickListener;
import com.zoho.zia.ui.viewholder.InputCardViewHolder;
import com.zoho.zia.utils.CommonUtil;
import com.zoho.zia.utils.MarkDownUtil;
import com.zoho.zia.utils.ZiaTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ChatAdapterMessagesHandler
{
	
	public static void bindMessageCard(final ChatMessageAdapter.MessageCardViewHolder holder, final HashMap message, final OnMessageItemClickListener listener){
		MessageCardAdapter adap = new MessageCardAdapter();
		adap.messageInfo = message;
		// Reads the card list stored under CARD, the same key ChatDataLoader uses for cards it
		// decides to show; when the key is absent the adapter gets null messages.
		adap.messages = (ArrayList) message.get("CARD");
		adap.listener = new CardImageClickCallbacks(listener);
		// A new adapter is set on every bind, so a recycled holder never keeps the previous
		// message's cards.
		holder.cardRecycler.setAdapter(adap);
	}
	
	public static void bindInputCard(InputCardViewHolder holder, ArrayList msg, final OnMessageItemClickListener listener, Activity activity){
		// msg must hold at least two entries: index 0 is the header card, which may be null, and
		// index 1 is the body card holding type and options.
		Hashtable headerCard = (Hashtable) msg.get(0);
		Hashtable bodyCard = (Hashtable) msg.get(1);
		ArrayList data = (ArrayList) bodyCard.get("options");
		String type = CommonUtil.toSafeString(bodyCard.get("type"));
		ZiaTheme theme = ZiaTheme.getInstance();
		if(headerCard != null){
            String headerText = CommonUtil.toSafeString(headerCard.get("content"));
			holder.headingText.setText(MarkDownUtil.formatMarkdownSafe(headerText));
		}
		// The submit layout starts in its disabled color; a theme color overrides the
		// zia_orange_disable resource.
		if(theme.getColor(ZiaTheme.color.ZIA_PROMPT_SUBMIT_BUTTON_BG_DISABLE) != null){
		    holder.submitButtonLayout.setBackgroundColor(theme.getColor(ZiaTheme.color.ZIA_PROMPT_SUBMIT_BUTTON_BG_DISABLE));
        }else {
		    holder.submitButtonLayout.setBackgroundColor(activity.getResources().getColor(R.color.zia_orange_disable));
        }
		if(theme.getColor(ZiaTheme.color.ZIA_PROMPT_DISCARD_BUTTON) != null){
			holder.discardButtonLayout.setBackgroundColor(theme.getColor(ZiaTheme.color.ZIA_PROMPT_DISCARD_BUTTON));

		}
		if(theme.getColor(ZiaTheme.color.ZIA_PROMPT_SUBMIT_BUTTON_TEXT) != null){
			holder.submitButton.setTextColor( theme.getColor(ZiaTheme.color.ZIA_PROMPT_SUBMIT_BUTTON_TEXT));
		}
		if(theme.getTextSize(ZiaTheme.textSize.ZIA_PROMPT_SUBMIT_BUTTON) != null){
			holder.submitButton.setTextSize(theme.getTextSize(ZiaTheme.textSize.ZIA_PROMPT_SUBMIT_BUTTON));
		}
		if(theme.getTextSize(ZiaTheme.textSize.ZIA_PROMPT_DISCARD_BUTTON) != null){
			holder.discardButton.setTextSize(theme.getTextSize(ZiaTheme.textSize.ZIA_PROMPT_DISCARD_BUTTON));
		}
		if(theme.getColor(ZiaTheme.color.ZIA_PROMPT_DISCARD_TEXT) != null){
			holder.discardButton.setTextColor( theme.getColor(ZiaTheme.color.ZIA_PROMPT_DISCARD_TEXT));
		}
		if(theme.getColor(ZiaTheme.color.ZIA_WINDOW_PROMPT_DISCARD_BUTTON_BG) != null){
			// Tints whatever background the discard layout has at this point with SRC_ATOP,
			// including a color set just above, so both theme keys can apply together.
			holder.discardButtonLayout.getBackground().setColorFilter( theme.getColor(ZiaTheme.color.ZIA_WINDOW_PROMPT_DISCARD_BUTTON_BG), PorterDuff.Mode.SRC_ATOP);
		}
		// Without options, or with a type other than checkbox or radio, no adapter or button
		// listeners are attached; those of a previous card on this row are cleared.
		holder.invocationList.setAdapter(null);
		holder.submitButtonLayout.setOnClickListener(null);
		holder.discardButtonLayout.setOnClickListener(null);
		if(data != null){
			// Type matching ignores case; the checkbox submit listener reports all collected
			// checked options.
			if("ARRAY_CHECKBOX".equalsIgnoreCase(type)){
                final CheckBoxAdapter adapter = new CheckBoxAdapter(data, holder);
				holder.invocationList.setAdapter(adapter);
				CheckBoxPromptSubmitListener clickListener = new CheckBoxPromptSubmitListener(listener, adapter, type);
				holder.submitButtonLayout.setOnClickListener(clickListener);
				CheckBoxPromptDiscardListener discardListener = new CheckBoxPromptDiscardListener(listener);
				holder.discardButtonLayout.setOnClickListener(discardListener);
			}
			else if("ARRAY_RADIO".equalsIgnoreCase(type)){
				// A radio card submits the single checked item instead of a collection.
				final RadioButtonAdapter adapter = new RadioButtonAdapter(data, holder);
				holder.invocationList.setAdapter(adapter);
				RadioPromptSubmitListener clickListener = new RadioPromptSubmitListener(listener, adapter, type);
				holder.submitButtonLayout.setOnClickListener(clickListener);
				RadioPromptDiscardListener discardListener = new RadioPromptDiscardListener(listener);
				holder.discardButtonLayout.setOnClickListener(discardListener);
			}
		}

	}
}
