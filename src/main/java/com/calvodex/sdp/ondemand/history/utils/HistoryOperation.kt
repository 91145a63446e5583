/*
 * Declares an empty class with no properties, parameters or methods.
 */
package com.calvodex.sdp.ondemand.history.utils

class HistoryOperation
