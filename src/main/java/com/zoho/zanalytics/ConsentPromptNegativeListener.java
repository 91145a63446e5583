/*
 * A dialog click listener that carries a ConsentPromptResult in its public owner field.
 */
package com.zoho.zanalytics;

import android.content.DialogInterface;

class ConsentPromptNegativeListener implements DialogInterface.OnClickListener {
    public ConsentPromptResult owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        throw null;
    }
}
