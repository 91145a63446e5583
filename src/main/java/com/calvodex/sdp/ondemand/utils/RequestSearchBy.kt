/*
 * Declares RequestSearchBy as an empty class holding no state or behavior.
 */
package com.calvodex.sdp.ondemand.utils

class RequestSearchBy
