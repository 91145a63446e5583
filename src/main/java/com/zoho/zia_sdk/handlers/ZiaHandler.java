package com.zoho.zia_sdk.handlers;

import android.support.v7.widget.RecyclerView;

import com.zoho.zia_sdk.networking.ZiaResponse;
import com.zoho.zia_sdk.networking.authentication.Credential;

import java.util.Hashtable;

import org.json.JSONObject;

/*
    Contains all callback APIs for SDK callbacks
*/
public abstract class ZiaHandler
{
    /*
        return the token when user requests for OAUTH credential type from Authentication.Builder class
        return null if user not requested for OAUTH credential type
    */
    public abstract String getOAUTHToken();

    // Return actual login status of user while using OAUTH credential type
    public abstract boolean isUserSignedIn();

    /* Return credentialtype once your credential is ready */
    public abstract Credential.Type getCredentialType();

    // handle response from zia bot
    public void handleResponse(String response,Hashtable reason){};

    /**
     * Optional callback; it does nothing unless overridden.
     */
    public void onChatEnded(){}

    /**
     * Returning null leaves the SDK to use its own adapter.
     */
    public RecyclerView.Adapter getCustomUIAdapter()
    {
        return null;
    }

    // Will notify the result of SDK sign in process either success/failure
    public void didZiaInitialized(ZiaResponse.status result){};

    /* Return key, value pairs of extra information which you want to associate along with zia-cliq channel data
    */
    public JSONObject customClientData(){
        return null;
    }

    /* this is called when your call request through cliq is accepted and call is triggered, manage your calling/call involving activity here
    */
    public void onCallStartedFromChat(){}

    /* this is called when the cliq call which initiated from chat is ended
    */
    public void onCallEnded(){}
}
