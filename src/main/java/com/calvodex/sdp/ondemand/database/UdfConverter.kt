/*
 * Declares an empty class with no fields or methods.
 */
package com.calvodex.sdp.ondemand.database

class UdfConverter {

}
