/*
 * Single callback reporting a confirmed choice, with a boolean flag passed as starttimeEdit.
 */
package com.calvodex.sdp.ondemand.interfaces;

public interface AddScheduleLayoutHandler {
    void onSelectOK(boolean starttimeEdit);
}
