/*
 * Callbacks raised from the chat message list: opening an attachment file with its on-screen
 * bounds, long-pressing a message, choosing an option and selecting a position.
 */
package com.zoho.zia.ui.listener;

import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.util.Hashtable;

public interface OnMessageItemClickListener {
    void onAttachmentOpened(File file, Rect bounds);

    void onItemLongClick(View view, Hashtable ziaMessage, int position);

    void onOptionClick(View clickedView, Hashtable optionObject, int position);

    void onPositionSelected(int position);
}
