/*
 * Turns the user-search response into a list of ZiaUser objects for the handler given at
 * construction. Bad requests and failures are logged and reported as null. A successful body
 * without a users key is also reported as null, so handlers must treat null as no result. A users
 * array that is present but empty yields an empty list instead. The query is used only in log
 * messages.
 */
package com.zoho.zia.dao;

import com.zoho.zia.Zia;
import com.zoho.zia.model.ZiaUser;
import com.zoho.zia.networking.ZiaResponse;
import com.zoho.zia.networking.ZiaTask;
import com.zoho.zia.networking.utils.HttpDataWrapper;
import com.zoho.zia.utils.ZiaLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

class UserSearchListener extends ZiaTask.Listener{

    public final Zia.ResultHandler handler;
    public final String query;

    @Override
    public void onBadRequest(ZiaResponse response){
        ZiaLog.logError("ZiaDataProvider", "Error occurred while fetching user search task " + response.code.toString());
        ArrayList arraylist = null;
        handler.onResult(arraylist);
    }

    @Override
    public void onFailure(ZiaResponse response){
        ZiaLog.logError("ZiaDataProvider", "User search task failed with response " + response.code.toString());
        ArrayList arraylist = null;
        handler.onResult(arraylist);
    }

    @Override
    public void onSuccess(ZiaResponse response){
        Hashtable hashtable = (Hashtable)HttpDataWrapper.parseJson((String)response.data);
        ArrayList arraylist2;
        ArrayList arraylist = null;
        if(hashtable.containsKey("users")){
            arraylist2 = (ArrayList)hashtable.get("users");
            arraylist = new ArrayList();
            Hashtable hashtable1;
            for(Iterator iterator = arraylist2.iterator(); iterator.hasNext();){
                hashtable1 = (Hashtable)iterator.next();
                ZiaUser user = new ZiaUser();
                // Each field is copied only when its key exists, and absent ones keep ZiaUser's
                // defaults; for example, an entry with only id 7 and zuid 9 sets userId and zuid
                // and leaves email and userName untouched.
                if(hashtable1.containsKey("id")){
                    String s = (String)hashtable1.get("id");
                    user.userId = s;
                }
                if(hashtable1.containsKey("email")){
                    String s = (String)hashtable1.get("email");
                    user.email = s;
                }
                if(hashtable1.containsKey("username")){
                    String s = (String)hashtable1.get("username");
                    user.userName = s;
                }
                if(hashtable1.containsKey("nickname")){
                    String s1 = (String)hashtable1.get("nickname");
                }
                if(hashtable1.containsKey("role")){
                    String s2 = (String)hashtable1.get("role");
                }
                // Values are cast straight to String, so a JSON value of another type under one of
                // these keys raises ClassCastException.
                if(hashtable1.containsKey("zuid")){
                    String s = (String)hashtable1.get("zuid");
                    user.zuid = s;
                }
                // Users are appended in response order, one per array entry, even when none of the
                // keys above matched.
                arraylist.add(user);
            }
            
            ZiaLog.logInfo("ZiaDataProvider", "User search task executed successfully for query " + query);
            handler.onResult(arraylist);
        } else{
            ZiaLog.logDebug("ZiaDataProvider", "Returning null as reponse for user search task for the query " + query);
            arraylist2 = null;
            handler.onResult(arraylist2);
        }
    }

    public UserSearchListener(String query, Zia.ResultHandler handler){
        this.query = query;
        this.handler = handler;
    }
}
