/*
 * Callback contract for user actions on chat message rows: checkbox and radio button submissions
 * with their index, content taps and long presses with a highlight view and mode, image preview
 * and image clicks with bounds, and discard clicks.
 */
package com.zoho.zia_sdk.ui.listener;

import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;

public interface OnMessageItemClickListener {
    void onCheckBoxSubmit(View view, Hashtable jsonObject, String msgType, int index);

    void onRadioButtonSubmit(View view, Hashtable jsonObject, String msgType, int index);

    void onContentClick(HashMap dataHashMap);

    void onContentLongClick(HashMap dataHashMap, View viewToHighLight, boolean isBgWhiteDefault, int contexVal, int mode);

    void onImagePreview(File sourceFile, Rect cardviewBounds);

    void onDiscardButtonClick(int mode);

    void onImageClick(String thumb, Rect from, int adapterposition);
}
