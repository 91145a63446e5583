/*
 * Any button press stores the handset-wide dont_ask_crash_consent preference as true, whatever
 * button index is passed.
 */
package com.zoho.zanalytics;

import android.content.DialogInterface;

class DontAskCrashConsentListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrefWrapper.putHandsetBoolean(true, "dont_ask_crash_consent");
    }
}
