/*
 * Adds bottom spacing after each RecyclerView row, except when the value parent.K gives for the
 * view equals the adapter's last index.
 */
package com.zoho.zanalytics.crosspromotion;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AppItemDivider extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        //If View is Last Item, gives no space for the Last Item
        if (parent.K(view) == parent.getAdapter().getItemCount() - 1) {
            return;
        } else {
            int densityDpi = view.getContext().getResources().getDisplayMetrics().densityDpi;
            // Integer division runs first, so 480 dpi gives 3 * 15 = 45 px, 240 dpi gives 1 * 15 =
            // 15 px, and anything under 160 dpi gives 0.
            outRect.bottom = densityDpi / 160 * 15;
        }
    }
}
