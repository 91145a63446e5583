/*
 * Declares AssetFormatConstants, an empty class with no members.
 */
package com.calvodex.sdp.ondemand.asset

class AssetFormatConstants
