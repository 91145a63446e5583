/*
 * Declares AssetStateInternalName, a class with no members.
 */
package com.calvodex.sdp.ondemand.asset

class AssetStateInternalName
