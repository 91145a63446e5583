package com.calvodex.sdp.ondemand.database;

import com.google.gson.reflect.TypeToken;
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse;

import java.util.ArrayList;

/**
 * Captures the generic list type so Gson can read attachment lists with their element type intact.
 */
class Converters$1
        extends TypeToken<ArrayList<AttachmentListResponse.Attachment>> {
}
