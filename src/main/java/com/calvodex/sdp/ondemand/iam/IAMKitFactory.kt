/*
 * Declares an empty class with no constructor parameters or members.
 */
package com.calvodex.sdp.ondemand.iam

class IAMKitFactory {
}
