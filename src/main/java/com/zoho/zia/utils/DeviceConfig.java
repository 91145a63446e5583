/*
 * Empty final class with no fields or methods.
 */
package com.zoho.zia.utils;

public final class DeviceConfig {

}
