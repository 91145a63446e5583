/*
 * Callbacks for the copy, delete and more actions on a message map.
 */
package com.zoho.zia_sdk.ui.listener;

import java.util.HashMap;

public interface OnOptionSelectListener {
    void onCopySelected(HashMap msgHash);

    void onDeleteSelected(HashMap msgHash);

    void onMoreSelected(HashMap msgHash);
}
