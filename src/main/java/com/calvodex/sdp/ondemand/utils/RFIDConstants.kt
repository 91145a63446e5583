/*
 * Declares RFIDConstants, an empty class with no members or behaviour.
 */
package com.calvodex.sdp.ondemand.utils

class RFIDConstants
