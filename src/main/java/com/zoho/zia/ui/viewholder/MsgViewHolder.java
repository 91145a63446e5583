/*
 * Text message holder adding message-text and separator fields, both left null by its constructor;
 * the base-class lookup and styling still run.
 */
package com.zoho.zia.ui.viewholder;

import android.view.View;

import com.zoho.zia.ui.views.FontTextView;

public class MsgViewHolder extends BaseViewHolder {
    public FontTextView messageText;
    public View separatorView;

    public MsgViewHolder(View itemView) {
        super(itemView);
    }
}
