/*
 * Process-wide singleton holding remote config state: conditions and parameters keyed by name in
 * insertion order, targeting keys, configurations and per-condition value lists, plus the callback
 * that FetchStatusTask invokes.
 */
package com.zoho.zanalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public enum ZRemoteConfig {

    INSTANCE;

    //All remote config related data objects
    public LinkedHashMap<String, RemoteConfigCondition> conditions = new LinkedHashMap<String, RemoteConfigCondition>();
    public LinkedHashMap<String, RemoteConfigParam> parameters = new LinkedHashMap<String, RemoteConfigParam>();
    /**
     * Copying into an ArrayList lets entries be added or removed; Arrays.asList on its own is
     * fixed size.
     */
    public List<String> targetingKeys = new ArrayList<>(Arrays.asList("appversion", "devicetype", "osversion", "countries"));
    public LinkedList<Configuration> configurations = new LinkedList<Configuration>();
    public LinkedHashMap<String, LinkedList<String>> conditionValues = new LinkedHashMap<String, LinkedList<String>>();

    public static class Configuration {

    }

    public interface ConfigFetchStatus {
        void onFetchComplete();
    }
}
