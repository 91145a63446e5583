/*
 * Holds a Gson TypeToken subclass for an ArrayList of attachments, so the generic element type
 * stays available at runtime.
 */
package com.calvodex.sdp.ondemand.database;

import com.google.gson.reflect.TypeToken;
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse;

import java.util.ArrayList;

public class Converters {

    static class AttachmentListType
            extends TypeToken<ArrayList<AttachmentListResponse.Attachment>> {
    }
}
