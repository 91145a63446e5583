package com.zoho.zia.dao;

import android.content.Context;

import androidx.annotation.RestrictTo;

import com.zoho.zia.InternalAccess;
import com.zoho.zia.Zia;
import com.zoho.zia.constants.ZiaSdkConstants;
import com.zoho.zia.networking.GetInvocationsTask;
import com.zoho.zia.networking.UserSearchTask;
import com.zoho.zia.networking.ZiaTask;

import java.util.ArrayList;

/**
 * Shared provider that runs SDK lookups on the task executor and keeps the last fetched onboarding
 * sentences.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ZiaDataProvider {
    public ArrayList sentences;
    /**
     * Created once in the static initializer, so it exists before any caller reads it.
     */
    public static final ZiaDataProvider instance;
    
    
    static{
        instance = new ZiaDataProvider();
    }
    
    
    public ZiaDataProvider(){
        sentences = new ArrayList();
    }
    
    /**
     * Searches the users matching the given query and passes them to the handler.
     *
     * @param query   Text to search the users with.
     * @param handler An instance of {@link Zia.ResultHandler} which receives the matching users, or null.
     * @see Zia.ResultHandler
     */
    public static void searchUsers(String query, Zia.ResultHandler handler){
        UserSearchTask task = new UserSearchTask();
        task.searchText = query;
        task.listener = new UserSearchListener(query, handler);
        // Submission order on the shared executor decides when this runs relative to other SDK
        // tasks.
        ZiaTask.executor.submit(task);
    }
    
    /**
     * Fetches the onboarding invocation sentences and passes them to the handler.
     *
     * @param handler An instance of {@link Zia.ResultHandler} which handles the result returned from the ZIA sdk API.
     */
    public final void fetchInvocationSentences(final Zia.ResultHandler handler){
        int state = InternalAccess.DEFAULT_VALUE;
        Context context = Zia.context;
        GetInvocationsTask task = new GetInvocationsTask();
        // The current SDK token is read at call time, so a token set later is not seen by this
        // task.
        task.sessionId = ZiaSdkConstants.sdkToken;
        task.listener = new InvocationSentencesListener(this, handler);
        ZiaTask.executor.submit(task);
    }
}
