/*
 * Holds condition entries, each mapping a key to a list of strings, iterated in insertion order.
 */
package com.zoho.zanalytics;

import java.util.LinkedHashMap;
import java.util.List;

class RemoteConfigCondition{
   public LinkedHashMap<String,List<String>> conditions = new LinkedHashMap<>();
}
