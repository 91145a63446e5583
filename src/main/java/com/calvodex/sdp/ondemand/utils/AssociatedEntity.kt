package com.calvodex.sdp.ondemand.utils

/**
 * Declared with no members, so it holds no state or behavior.
 */
class AssociatedEntity
