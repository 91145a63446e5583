/*
 * Holds To, Cc and Bcc address lists, each of which may be null.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.model

data class RecipientsUiModel(
    val toEmailList: List<String>?,
    val ccEmailList: List<String>?,
    val bccEmailList: List<String>?
)
