/*
 * Plain row holder that does not extend the base message holder. Its constructor only stores the
 * item view and leaves all four public fields null.
 */
package com.zoho.zia.ui.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zia.ui.views.FontTextView;

public class InfoViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout infoLayout;
    public LinearLayout rootLayout;
    public FontTextView titleText;
    public FontTextView valueText;

    public InfoViewHolder(View itemView) {
        super(itemView);
    }
}
