package com.calvodex.sdp.ondemand.database;

/**
 * Holds no members here; the Gson type token for attachment lists is its nested class.
 */
public class Converters {
}
