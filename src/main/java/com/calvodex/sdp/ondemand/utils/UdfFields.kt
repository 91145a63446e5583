/*
 * Declares an empty class holding an empty nested DisplayType class.
 */
package com.calvodex.sdp.ondemand.utils

class UdfFields {
    class DisplayType
}
