/*
 * Supplies values for the portals activity on demand, with the indicator choosing what is done.
 * Case 0 logs an analytics event and opens global search across portals. Cases 1 to 5 and any
 * other value each read one launch flag, or the shortcut string, from the activity's current
 * intent. Boolean reads give false when the extra is absent, and the shortcut read gives null.
 */
package com.calvodex.sdp.ondemand.portals.activity;

import android.content.Intent;

import com.calvodex.sdp.ondemand.dashboard.portalsearch.GlobalSearchActivity;
import com.calvodex.sdp.ondemand.utils.ZAEvents;
import com.zoho.apptics.analytics.AppticsEvents;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PortalsIntentExtras implements Function0<Object> {
    public final int indicator;
    public final PortalsActivity activity;

    public PortalsIntentExtras(PortalsActivity portalsActivity, int indicator) {
        this.indicator = indicator;
        this.activity = portalsActivity;
    }

    @Override
    public final Object invoke() {
        switch (indicator) {
            case 0:
                {
                    AppticsEvents.INSTANCE.trackEvent(ZAEvents.GlobalSearch.SearchAcrossPortals);
                    Intent intent = new Intent(this.activity, GlobalSearchActivity.class);
                    // The list is the view model's current LiveData value, so it holds only what
                    // has loaded by then; a null value is sent as a null extra, not an empty list.
                    List list = (List) this.activity.getViewModel().getPortals().getValue();
                    // putParcelableArrayListExtra takes an ArrayList, so the list is copied into
                    // one, and its elements must be Parcelable.
                    intent.putParcelableArrayListExtra("portal_list", list != null ? new ArrayList<>(list) : null);
                    intent.putExtra("is_across_portal", true);
                    // Launching through the activity's result launcher lets the search screen
                    // return a result to the portals activity.
                    this.activity.getGlobalSearchLauncher().launch(intent);
                    return Unit.INSTANCE;
                }
            case 1:
                return this.activity.getIntent().getBooleanExtra("is_from_push_notification", false);
            case 2:
                return this.activity.getIntent().getBooleanExtra("login_to_portal_if_client_portal", false);
            case 3:
                return this.activity.getIntent().getBooleanExtra("is_from_deeplinking", false);
            case 4:
                return this.activity.getIntent().getBooleanExtra("isFromGlobalSearch", false);
            case 5:
                return this.activity.getIntent().getStringExtra("shortcut");
            default:
                return this.activity.getIntent().getBooleanExtra("is_from_move_request", false);
        }
    }
}
