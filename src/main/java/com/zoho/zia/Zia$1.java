package com.zoho.zia;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.calvodex.sdp.ondemand.AppDelegate;
import com.calvodex.sdp.ondemand.portals.model.GeneralSettingsResponse;
import com.calvodex.sdp.ondemand.portals.model.Permissions;
import com.calvodex.sdp.ondemand.utils.PermissionHandler;
import com.zoho.zia.networking.authentication.Credential;
import com.zoho.zia.networking.handler.ZiaNetworkingHandler;

import java.util.HashMap;

class Zia$1 implements ZiaNetworkingHandler {
    @Override
    public final String getBaseUrl() {
        // The value is a user-agent style string, not a URL: the prefix, then
        // package/vversion/model, e.g. "ZCConvokraft_AndroidSDK com.example/v1.2/Pixel".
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
        // Returns portalName as the access token, so the two stay tied together.
        return Zia.portalName;
    }

    @Override
    public final Credential.Type getCredentialType() {
        // Throws NullPointerException if initialize has not stored a callback.
        return Zia.initCallback.getCredentialType();
    }

    @Override
    public final String getAccountId() {
        return Zia.initCallback.ziaSubject;
    }

    @Override
    public final HashMap<String, String> getHeaders() {
        HashMap<String, String> headerMap = new HashMap<>();
        Permissions permissions = PermissionHandler.getPermissions();
        GeneralSettingsResponse.GeneralSetting generalSettings;
        GeneralSettingsResponse.GeneralSetting.ZiaChatOptions options;
        String header;
        // A null at any step of the settings chain sends an empty integration header instead of
        // failing.
        if (permissions == null || (generalSettings = permissions.getGeneralSettings()) == null
                || (options = generalSettings.getZiaChatOptions()) == null
                || (header = options.getIntegrationName()) == null)
            header = "";
        headerMap.put("x-zia-integration-service", header);
        // The org ID header is the current portal's ID, read each time headers are built.
        headerMap.put("x-zia-orgid", AppDelegate.Companion.getInstance().getCurrentPortalId());
        return headerMap;
    }
}
