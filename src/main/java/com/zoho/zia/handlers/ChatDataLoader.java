/*
 * Background loader that converts each conversation entry in DataStore.messages into a HashMap
 * keyed for the chat adapter. Field values pass through CommonUtil.toSafeString, and the time is
 * parsed to a long, so every entry needs a numeric time. Prompt replies keep their cards only when
 * every card type is in cardTypes. Otherwise the cards are dropped and the entry is marked as a
 * completed action.
 */
package com.zoho.zia.handlers;

import android.content.Context;

import androidx.annotation.RestrictTo;
import androidx.loader.content.AsyncTaskLoader;

import com.zoho.zia.store.DataStore;
import com.zoho.zia.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ChatDataLoader extends AsyncTaskLoader<ArrayList<HashMap>>{
    /**
     * Card types a prompt may contain and still be shown; contains uses equals, so the match is
     * exact and case-sensitive.
     */
    public final static ArrayList cardTypes = new ArrayList();
    
    public ChatDataLoader(Context context){
        super(context);
    }
    
    static{
        cardTypes.add("note");
        cardTypes.add("title");
        cardTypes.add("ARRAY_CHECKBOX");
        cardTypes.add("ARRAY_RADIO");
    }
    
    @Override
    public ArrayList<HashMap> loadInBackground(){
        ArrayList messages = DataStore.messages;
        ArrayList msgs = new ArrayList();
        for(Iterator it = messages.iterator(); it.hasNext();){
            boolean showCard = true;
            Hashtable conversation = (Hashtable)it.next();
            String msgId = CommonUtil.toSafeString((conversation.get("id")));
            String msg = CommonUtil.toSafeString(conversation.get("message"));
            ArrayList historyCard = (ArrayList)conversation.get("card");
            Hashtable data = (Hashtable)conversation.get("data");
            String mode = CommonUtil.toSafeString(conversation.get("mode"));
            String msgContentType = CommonUtil.toSafeString(conversation.get("content_type"));
            String sender = CommonUtil.toSafeString(conversation.get("sender"));
            Hashtable user = (Hashtable) conversation.get("user");
            // Long.parseLong throws NumberFormatException for non-numeric text, which aborts the
            // whole load.
            long time = Long.parseLong(CommonUtil.toSafeString(conversation.get("time")));
            String replyStatus = CommonUtil.toSafeString(conversation.get("status"));
            HashMap chat = new HashMap();
            chat.put("MSGID", msgId);
            chat.put("MESSAGE", msg);
            if(historyCard != null){
                // Prompt cards are shown only while every card type is one the prompt can render
                if(replyStatus.equals("param_prompt") || replyStatus.equals("param_reprompt") || replyStatus.equalsIgnoreCase("action_resolution")){
                    Iterator iterator = historyCard.iterator();
                    do{
                        if(!iterator.hasNext()){
                            break;
                        }
                        Hashtable entry = (Hashtable)iterator.next();
                        String type = (String)entry.get("type");
                        // Example: types [note, image] stop at image, so CARD is left out and
                        // REPLY_STATUS becomes action_completion, while [title, ARRAY_RADIO] keeps
                        // both cards.
                        if(!cardTypes.contains(type)){
                            showCard = false;
                            replyStatus = "action_completion";
                            break;
                        }
                    }while(true);
                }
                if(showCard){
                    chat.put("CARD", historyCard);
                }
            }
            // Written after the card check, so it carries any change to action_completion.
            chat.put("REPLY_STATUS", replyStatus);
            chat.put("DATA", data);
            chat.put("SENDER", sender);
            chat.put("USER", user);
            chat.put("MODE", mode);
            chat.put("MSG_CONTENT_TYPE", msgContentType);
            chat.put("TIME", time);
            // Stores the ordinal, so this integer depends on the declaration order of the value
            // getMessageType returns.
            chat.put("MSG_TYPE", CommonUtil.getMessageType(msgContentType).ordinal());
            msgs.add(chat);
        }

        return msgs;
    }

}
