/*
 * Opens the rich text editor for one add-request field when its view is clicked. The editor is
 * preloaded with the field's current string value and titled with the given label. Its result
 * returns to the add-request activity under the request code given at construction.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view;

import android.content.Intent;
import android.view.View;

import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData;
import com.calvodex.sdp.ondemand.richtexteditor.RichTextEditorActivity;

public final class RichTextEditorLauncher implements View.OnClickListener {

    public final AddRequestActivity activity;
    public final String fieldName;
    public final String label;
    public final int requestCode;

    public RichTextEditorLauncher(AddRequestActivity activity, String fieldName, String label, int requestCode) {
        this.activity = activity;
        this.fieldName = fieldName;
        this.label = label;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(View v) {
        String value;
        // The field name keys the view model's data map; an absent entry leaves the value null,
        // and null is passed as the editor's initial value.
        AddRequestData addRequestData = (AddRequestData) activity.getAddRequestViewModel().getAddRequestDataMap().get(fieldName);
        if (addRequestData != null) {
            value = addRequestData.getString();
        } else {
            value = null;
        }
        // 48 is the default-argument mask for the remaining optional parameters
        Intent intent = RichTextEditorActivity.Companion.createIntent(48, activity, value, label);
        // startActivityForResult delivers the editor's result to the activity's onActivityResult,
        // tagged with this listener's request code.
        activity.startActivityForResult(intent, requestCode);
    }
}
