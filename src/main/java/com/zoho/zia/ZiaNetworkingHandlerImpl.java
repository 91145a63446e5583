/*
 * Supplies the networking layer with values read from Zia's static state: an identifying agent
 * string, the stored portal name, and the credential type, account id and headers taken from the
 * host's ZiaHandler. Zia.initialize installs it after setting context and initCallback, which
 * these methods need.
 */
package com.zoho.zia;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.zoho.zia.networking.authentication.Credential;
import com.zoho.zia.networking.handler.ZiaNetworkingHandler;

import java.util.HashMap;

final class ZiaNetworkingHandlerImpl implements ZiaNetworkingHandler {
    @Override
    public final String getBaseUrl() {
        // Example result: "ZCConvokraft_AndroidSDK com.example.app/v2.1/Pixel 7". If the package
        // lookup throws, the part before the model becomes UnknownApp/UnknownVersion.
        StringBuilder builder = new StringBuilder("ZCConvokraft_AndroidSDK ");
        String appInfo;
        try {
            PackageInfo packageInfo = Zia.context.getPackageManager().getPackageInfo(Zia.context.getPackageName(), 0);
            appInfo = packageInfo.packageName + "/v" + packageInfo.versionName + "/" + Build.MODEL;
        } catch (Exception e) {
            appInfo = "UnknownApp/UnknownVersion/" + Build.MODEL;
        }
        return builder.append(appInfo).toString();
    }

    @Override
    public final String getAccessToken() {
        return Zia.portalName;
    }

    @Override
    public final Credential.Type getCredentialType() {
        // Fails if initialize was given a null handler.
        return Zia.initCallback.getCredentialType();
    }

    @Override
    public final String getAccountId() {
        return Zia.initCallback.getAccountId();
    }

    @Override
    public final HashMap<String, String> getHeaders() {
        // The integration and org-id headers come from the host app's settings, so the host's
        // handler supplies them.
        HashMap<String, String> headerMap = Zia.initCallback.getHeaders();
        return headerMap;
    }
}
