/*
 * Two row-action callbacks: edit receives position, id and description; delete receives position
 * and id.
 */
package com.calvodex.sdp.ondemand.interfaces;

public interface CommentOptionsClickListener {
    void onEditClick(int position,String id,String description);
    void onDeleteClick(int position,String id);
}
