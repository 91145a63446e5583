/*
 * Declares ChangeStageSections as an empty class with no members.
 */
package com.calvodex.sdp.ondemand.utils

class ChangeStageSections
