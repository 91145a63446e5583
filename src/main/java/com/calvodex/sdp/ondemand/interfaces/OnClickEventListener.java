/*
 * Click and long-click callbacks given the view and position; only long-click returns a boolean.
 */
package com.calvodex.sdp.ondemand.interfaces;

import android.view.View;

public interface OnClickEventListener {

    public void onItemClick(View view, int position);
    public boolean onItemLongClick(View view, int position);
}
