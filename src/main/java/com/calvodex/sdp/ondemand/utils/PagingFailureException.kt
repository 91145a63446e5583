/*
 * Declares an Exception subclass with no message, cause or members of its own.
 */
package com.calvodex.sdp.ondemand.utils

class PagingFailureException: Exception() {
    companion object
}
