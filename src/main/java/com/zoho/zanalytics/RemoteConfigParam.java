/*
 * Holds string parameters keyed by name, iterated in insertion order.
 */
package com.zoho.zanalytics;

import java.util.LinkedHashMap;

class RemoteConfigParam{
    public LinkedHashMap<String,String> params = new LinkedHashMap<>();
}
