/*
 * Static helpers that fill chat rows: text messages, card messages, and input cards that offer
 * checkbox or radio choices. handleTextMessage turns markdown and HTML in a message into styled
 * spans, applies theme colors and sizes, then adds auto-detected links while keeping the links
 * that came from the HTML. The card methods build a fresh adapter on each call and route user
 * actions to an OnMessageItemClickListener; the input card passes the row's pkId with each action.
 * Theme overrides are read from the ZiaTheme singleton and applied only when a value is set.
 */
package com.zoho.zia_sdk.handlers;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.zoho.zia_sdk.R;
import com.zoho.zia_sdk.ui.adapter.ChatMessageAdapter;
import com.zoho.zia_sdk.ui.adapter.CheckBoxAdapter;
import com.zoho.zia_sdk.ui.adapter.MessageCardAdapter;
import com.zoho.zia_sdk.ui.adapter.RadioButtonAdapter;
import com.zoho.zia_sdk.ui.listener.OnMessageItemClickListener;
import com.zoho.zia_sdk.ui.viewholder.InputCardViewHolder;
import com.zoho.zia_sdk.utils.CommonUtil;
import com.zoho.zia_sdk.utils.CustomLinkMovementMethod;
import com.zoho.zia_sdk.utils.MarkDownUtil;
import com.zoho.zia_sdk.utils.ZiaTheme;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class ChatAdapterMessagesHandler {

    public static void handleTextMessage(final Activity activity, TextView textView, String message, int color,
                                         int linkTextColor, boolean isBotMessage) {
        // Raw newlines become <br /> before HTML parsing, because Html.fromHtml treats a plain
        // line break as whitespace.
        message = message.replaceAll("\n", "<br />");
        message = message.replaceAll("</blockquote><blockquote>", "<br />");
        // A horizontal rule is drawn as a run of underscores on a new line.
        message = message.replaceAll("<hr>", "<br />__________________________________");

        SpannableString str = new SpannableString(message);

        MarkDownUtil markDownUtil = new MarkDownUtil();
        StringBuffer text = markDownUtil.findMatch(str);

        String modifiedText = text.toString();

        // HTML tags turn into spans here, for example <a href> into a URLSpan; builder keeps these
        // spans so the links can be restored after Linkify.
        Spanned spanned = Html.fromHtml(modifiedText);

        SpannableString word = new SpannableString(spanned);


        SpannableStringBuilder builder = new SpannableStringBuilder(word);

        textView.setText(builder);

        // A color of 0 leaves the view's colors and size as they were: the theme text colors,
        // theme text size and link color are then skipped too.
        if (color != 0) {
            textView.setTextColor(color);

            // A theme color replaces the color that was passed in: the left-bubble color applies
            // only to bot messages and the right-bubble color only to user messages.
            if(ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_TEXT) != null) {
                if(isBotMessage) {
                    textView.setTextColor(ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_TEXT));
                }
            }


            if(ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_RIGHT_TEXT) != null) {
                if(!isBotMessage) {
                    textView.setTextColor(ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_RIGHT_TEXT));
                }
            }

            if(ZiaTheme.getInstance().get(ZiaTheme.textSize.ZIA_CHAT_CHATBUBBLE_TEXT) != null) {

                textView.setTextSize(ZiaTheme.getInstance().get(ZiaTheme.textSize.ZIA_CHAT_CHATBUBBLE_TEXT));
            }

            textView.setLinkTextColor(linkTextColor);
        }

        // The view itself takes no focus, clicks or long clicks; taps on links go through
        // CustomLinkMovementMethod instead.
        textView.setMovementMethod(CustomLinkMovementMethod.getInstance());
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setLongClickable(false);
        Linkify.addLinks(textView, Linkify.ALL);
        // Linkify drops existing URL spans, so the links that came from HTML are put back.
        if (textView.getText() instanceof Spannable) {
            Spannable shown = (Spannable) textView.getText();
            // Linkify adds spans but leaves the characters unchanged, so each span's start, end
            // and flags from builder still point at the same text.
            for (URLSpan link : builder.getSpans(0, builder.length(), URLSpan.class)) {
                shown.setSpan(link, builder.getSpanStart(link), builder.getSpanEnd(link), builder.getSpanFlags(link));
            }
        }
    }

    public static void handleCardMessage(ChatMessageAdapter.MessageCardViewHolder messageCardViewHolder, HashMap cardMap,
     final OnMessageItemClickListener clickListener, boolean enabled) {

        // A new adapter is built for every bind; its one callback forwards image previews to
        // clickListener and does nothing when the listener is null.
        MessageCardAdapter messageCardAdapter = new MessageCardAdapter(cardMap);
        messageCardAdapter.setAdapterCallBacks(new MessageCardAdapter.CallBacks() {
            @Override
            public void onImagePreview(File imagePath, Rect scaledBounds) {
                if (clickListener != null) {
                    clickListener.onImagePreview(imagePath, scaledBounds);
                }
            }
        });

        messageCardViewHolder.message_card_recyclerview.setAdapter(messageCardAdapter);
    }

    public static void handleInputCardMessage(final InputCardViewHolder inputCardViewHolder, ArrayList<Hashtable> dataMapList,
                                              final OnMessageItemClickListener clickListener, final int pkId, boolean enabled, Activity activity) {
        // dataMapList needs at least two entries, with the prompt at index 0 and the data map
        // holding "options" and "type" at index 1; a shorter list throws IndexOutOfBoundsException
        // and a null data map throws NullPointerException.
        Hashtable prompt = dataMapList.get(0);
        Hashtable dataMap = dataMapList.get(1);
        ArrayList dataArrayList = (ArrayList) dataMap.get("options");
        String type = CommonUtil.getString(dataMap.get("type"));

        if (prompt != null) {
            inputCardViewHolder.input_card_title.setText(CommonUtil.getString(prompt.get("content")));
        }

        // The submit bar uses the theme's disabled color if one is set, otherwise white from the
        // resources.
        if(ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_WINDOW_PROMPT_SUBMIT_BUTTON_BG_DISABLE) != null) {
            inputCardViewHolder.input_card_bottom_parent.setBackgroundColor(ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_WINDOW_PROMPT_SUBMIT_BUTTON_BG_DISABLE));
        } else {
            inputCardViewHolder.input_card_bottom_parent.setBackgroundColor(activity.getResources().getColor(R.color.ziasdk_white));
        }

        if(ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_WINDOW_PROMPT_SUBMIT_BUTTON_TEXT) != null) {
             inputCardViewHolder.submit_button_text.setTextColor(ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_WINDOW_PROMPT_SUBMIT_BUTTON_TEXT));
        }

        if(ZiaTheme.getInstance().get(ZiaTheme.textSize.ZIA_CHAT_WINDOW_PROMPT_SUBMIT_BUTTON) != null) {
            inputCardViewHolder.submit_button_text.setTextSize(ZiaTheme.getInstance().get(ZiaTheme.textSize.ZIA_CHAT_WINDOW_PROMPT_SUBMIT_BUTTON));
        }

        if(ZiaTheme.getInstance().get(ZiaTheme.textSize.ZIA_CHAT_WINDOW_PROMPT_DISCARD_BUTTON) != null) {
            inputCardViewHolder.discard_button_text.setTextSize(ZiaTheme.getInstance().get(ZiaTheme.textSize.ZIA_CHAT_WINDOW_PROMPT_DISCARD_BUTTON));
        }

        if(ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_WINDOW_PROMPT_DISCARD_TEXT) != null) {
            inputCardViewHolder.discard_button_text.setTextColor(ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_WINDOW_PROMPT_DISCARD_TEXT));
        }

        if(ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_WINDOW_PROMPT_DISCARD_BUTTON_BG) != null) {
            // SRC_ATOP keeps the shape of the discard button's background but paints it in the
            // theme color.
            inputCardViewHolder.input_card_bottom_discard.getBackground().setColorFilter
                    (ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_WINDOW_PROMPT_DISCARD_BUTTON_BG), PorterDuff.Mode.SRC_ATOP);
        }

        // The adapter and both listeners are cleared first because the view holder may be reused
        // for another row; with no options or an unknown type, the row shows no list and its
        // buttons do nothing, rather than acting for the previous row.
        inputCardViewHolder.input_card_recyclerview.setAdapter(null);
        inputCardViewHolder.input_card_bottom_parent.setOnClickListener(null);
        inputCardViewHolder.input_card_bottom_discard.setOnClickListener(null);
        if (dataArrayList != null) {
            // Types are compared ignoring case, so "array_checkbox" also selects the checkbox
            // list.
            if ("ARRAY_CHECKBOX".equalsIgnoreCase(type)) {
                final CheckBoxAdapter checkBoxAdapter = new CheckBoxAdapter(activity, dataArrayList, type, inputCardViewHolder);
                inputCardViewHolder.input_card_recyclerview.setAdapter(checkBoxAdapter);
                inputCardViewHolder.input_card_bottom_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            // The selection is read when the user clicks, not when the row is
                            // bound, so the listener gets what the user ticked.
                            clickListener.onCheckBoxSubmit(view, checkBoxAdapter.getSelectedItems(), type, pkId);
                        }
                    }
                });
                inputCardViewHolder.input_card_bottom_discard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onDiscardButtonClick(pkId);
                        }
                    }
                });
            } else if ("ARRAY_RADIO".equalsIgnoreCase(type)) {
                // The radio branch differs only in reporting one selected item instead of a list;
                // discard behaves the same as for checkboxes.
                final RadioButtonAdapter radioButtonAdapter = new RadioButtonAdapter(activity, dataArrayList, type, inputCardViewHolder);
                inputCardViewHolder.input_card_recyclerview.setAdapter(radioButtonAdapter);
                inputCardViewHolder.input_card_bottom_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onRadioButtonSubmit(view, radioButtonAdapter.getSelectedItem(), type, pkId);
                        }
                    }
                });

                inputCardViewHolder.input_card_bottom_discard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onDiscardButtonClick(pkId);
                        }
                    }
                });
            }

        }
    }
}
