package com.calvodex.sdp.ondemand.asset.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.calvodex.sdp.ondemand.SDPObject;
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse;
import com.calvodex.sdp.ondemand.requests.checklist.ChecklistWrapper;
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntity;
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse;

import java.util.ArrayList;

/** Calls to the typed extras and settings APIs added in Android 13 (API 33). */
public abstract class AssetIntentExtras {
    /**
     * Key of the scanned barcodes (a parcelable list) an RFID plug-in app returns to the asset
     * scanner. The plug-in's own key is not named in the code; this one is assumed.
     */
    public static final String EXTRA_RFID_SCAN_RESULT = "rfid_scan_result";

    public static Object getRequestStatusExtra(Intent intent) {
        // The extra keys here must match the keys the sending screens used, or these return null.
        return intent.getParcelableExtra("request_status", SDPObject.class);
    }

    public static ArrayList getPortalListExtra(Intent intent) {
        return intent.getParcelableArrayListExtra("portal_list", PortalsListResponse.Portal.class);
    }

    public static ArrayList getSelectedRolesListExtra(Bundle bundle) {
        return bundle.getParcelableArrayList("selected_roles_list", RequestShareEntity.class);
    }

    public static void disableAlgorithmicDarkening(WebSettings webSettings) {
        // Keeps the WebView from auto-darkening page content when the system is in dark theme.
        webSettings.setAlgorithmicDarkeningAllowed(false);
    }

    public static Object getChecklistExtra(Intent intent) {
        return intent.getParcelableExtra("checklist", ChecklistWrapper.class);
    }

    public static PackageManager.ApplicationInfoFlags defaultApplicationInfoFlags() {
        // Zero flags asks for the application info without extra data.
        return PackageManager.ApplicationInfoFlags.of(0L);
    }

    public static Object getWorklogDetailExtra(Intent intent) {
        return intent.getParcelableExtra("worklog_detail", WorklogResponse.Worklog.class);
    }
}
