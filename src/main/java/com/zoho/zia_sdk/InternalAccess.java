/*
 * Re-exposes Zia's static context, handler and skill-name getters as public static methods by
 * subclassing Zia; each method only delegates.
 */
package com.zoho.zia_sdk;

import android.content.Context;

import com.zoho.zia_sdk.handlers.ZiaHandler;

public class InternalAccess extends Zia {

    public static Context getContext() {

        return Zia.getContext();
    }

    public static ZiaHandler getZiaHandler() {

        return Zia.getZiaHandler();
    }

    public static String getSkillName() {

        return Zia.getSkillName();
    }
}
