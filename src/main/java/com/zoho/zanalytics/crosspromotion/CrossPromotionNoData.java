/*
 * ViewHolder for the status row, keeping the inflated view so the adapter can find status_txt.
 */
package com.zoho.zanalytics.crosspromotion;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CrossPromotionNoData extends RecyclerView.ViewHolder {
    public View rootView;
    public CrossPromotionNoData(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }
}
