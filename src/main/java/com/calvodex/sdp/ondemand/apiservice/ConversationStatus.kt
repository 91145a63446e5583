/*
 * Enumerates the states a conversation load can report, including logout.
 */
package com.calvodex.sdp.ondemand.apiservice

enum class ConversationStatus {
    RUNNING,
    SUCCESS,
    FAILED,
    NOT_LOADED,
    NO_NETWORK,
    LOGOUT,
}
