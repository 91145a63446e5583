/*
 * Declares NotificationFrom, an empty class holding no members or state.
 */
package com.calvodex.sdp.ondemand.utils

class NotificationFrom
