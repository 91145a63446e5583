/*
 * Declares an empty public class with no fields or methods.
 */
package com.zoho.zia_sdk.utils;

public class CurrentSessionAdapterUtil {

}
