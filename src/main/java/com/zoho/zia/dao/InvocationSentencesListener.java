/*
 * Receives the outcome of the invocation-sentences request and answers the handler with a list of
 * ZiaOnBoardingSentence objects. Bad-request and failure responses are logged and reported as an
 * empty list, not null. On success the JSON body is parsed, and each entry of its sample_sentences
 * array becomes one sentence. The list is then stored on the provider before it is passed to the
 * handler.
 */
package com.zoho.zia.dao;

import com.zoho.zia.InternalAccess;
import com.zoho.zia.Zia;
import com.zoho.zia.model.ZiaOnBoardingSentence;
import com.zoho.zia.networking.ZiaResponse;
import com.zoho.zia.networking.ZiaTask;
import com.zoho.zia.networking.utils.HttpDataWrapper;
import com.zoho.zia.utils.ZiaLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

class InvocationSentencesListener extends ZiaTask.Listener{

    public final ZiaDataProvider provider;
    public final Zia.ResultHandler handler;

    @Override
    public void onBadRequest(ZiaResponse response){
        ZiaLog.logError("ZiaDataProvider", "Error occurred while fetching invocation sentence " + response.code.toString());
        ArrayList<ZiaOnBoardingSentence> arraylist = new ArrayList<>();
        handler.onResult(arraylist);
    }

    @Override
    public void onFailure(ZiaResponse response){
        ZiaLog.logError("ZiaDataProvider", "Invocation tasks failed with response " + response.code.toString());
        ArrayList<ZiaOnBoardingSentence> arraylist = new ArrayList<>();
        handler.onResult(arraylist);
    }

    @Override
    public void onSuccess(ZiaResponse response){
        // The body must be a JSON object that holds a sample_sentences array, because the parsed
        // result is cast straight to Hashtable and the array is iterated without a null check.
        Hashtable hashtable = (Hashtable)HttpDataWrapper.parseJson((String)response.data);
        ArrayList arraylist2 = (ArrayList)hashtable.get("sample_sentences");
        ZiaDataProvider instance = ZiaDataProvider.instance;
        ArrayList<ZiaOnBoardingSentence> arraylist = new ArrayList<>();
        Hashtable hastable1;
        ZiaOnBoardingSentence sentence = null;
        // The update clause appends the sentence built in the loop body, so each array entry
        // yields exactly one element, in response order.
        for(Iterator iterator = arraylist2.iterator(); iterator.hasNext();  arraylist.add(sentence)){
            hastable1 = (Hashtable)iterator.next();
            sentence = new ZiaOnBoardingSentence();
            String s = (String)hastable1.get("id");
            String s1 = (String)hastable1.get("sentence");
            String s2 = (String)hastable1.get("actual_sentence");
            // The model's sentence field is filled from the actual_sentence key.
            sentence.sentence = s2;
            Hashtable hashtable1 = (Hashtable)hastable1.get("action");
            if(hashtable1 != null){
                String s3 = (String)hashtable1.get("namespace");
            }
        }
        
        int state = InternalAccess.DEFAULT_VALUE;
        // Replaces the provider's list, which starts empty in its constructor, before the handler
        // runs, so the handler already sees the stored list.
        provider.sentences = arraylist;
        ZiaLog.logInfo("ZiaDataProvider", "Onboarding sentence handler is null.");
        handler.onResult(arraylist);
    }

    public InvocationSentencesListener(ZiaDataProvider provider, Zia.ResultHandler handler){
        this.provider = provider;
        this.handler = handler;
    }

}
