/*
 * Two argument-free callbacks a view holder receives, one for selection and one for clearing.
 */
package com.calvodex.sdp.ondemand.interfaces;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
