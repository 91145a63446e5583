/*
 * Callback reporting which attachment position the user clicked.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter

interface IOnAttachmentsClicked {
    fun onAttachmentClicked(position: Int)
}
