/*
 * Callbacks to move an item between positions, returning a boolean, and to dismiss a view holder.
 */
package com.calvodex.sdp.ondemand.interfaces;

import android.support.v7.widget.RecyclerView;

public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(RecyclerView.ViewHolder viewHolder, int position, int cvHeight);
}
