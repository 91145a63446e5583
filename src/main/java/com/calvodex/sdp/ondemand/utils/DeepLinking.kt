/*
 * Declares DeepLinking, an empty class with no members or behavior.
 */
package com.calvodex.sdp.ondemand.utils

class DeepLinking
