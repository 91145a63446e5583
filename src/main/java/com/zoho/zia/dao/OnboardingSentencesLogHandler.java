/*
 * Result handler for lists of onboarding sentences that logs at info level when a result arrives.
 */
package com.zoho.zia.dao;

import com.zoho.zia.Zia;
import com.zoho.zia.model.ZiaOnBoardingSentence;
import com.zoho.zia.utils.ZiaLog;

import java.util.ArrayList;

class OnboardingSentencesLogHandler implements Zia.ResultHandler<ArrayList<ZiaOnBoardingSentence>>{

    @Override
    public void onResult(ArrayList<ZiaOnBoardingSentence> result){
        ZiaLog.logInfo("ZiaDataProvider", "Got results from onboarding sentence handler.");
        throw new NullPointerException();
    }

    /**
     * The constructor is package-private, so only code in com.zoho.zia.dao can create instances.
     */
    OnboardingSentencesLogHandler(){
    }
}
