/*
 * ViewHolder for a section header, keeping the inflated view so the adapter can find
 * section_title.
 */
package com.zoho.zanalytics.crosspromotion;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class CrossPromotionTitleItem extends RecyclerView.ViewHolder {
    public View rootView;
    public CrossPromotionTitleItem(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }
}
