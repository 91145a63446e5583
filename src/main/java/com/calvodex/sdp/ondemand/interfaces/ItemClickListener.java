/*
 * Callbacks for a row click, given its request id, and for a footer click.
 */
package com.calvodex.sdp.ondemand.interfaces;

public interface ItemClickListener {
    void onItemClick(int requestId);

    void onFooterClick();
}
