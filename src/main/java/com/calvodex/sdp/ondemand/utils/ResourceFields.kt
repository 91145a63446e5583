/*
 * Declares an empty class whose only member is an empty nested DisplayType class.
 */
package com.calvodex.sdp.ondemand.utils

class ResourceFields
{
    class DisplayType
}
