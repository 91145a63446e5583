/*
 * Callbacks for a row click by position and for a delete by work log id and position.
 */
package com.calvodex.sdp.ondemand.interfaces;

public interface WorkLogsClickHandler {
    void onItemClick(int position);
    void onDeleteClick(String workLogId,int position);
}
