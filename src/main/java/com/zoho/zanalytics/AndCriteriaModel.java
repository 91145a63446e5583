/*
 * Plain data holder for one criterion: an enabled flag, a count limit that starts at -1, counters
 * keyed by name, by key and by long id, a negation flag, and lists of names and ids. The
 * constructor starts it disabled, with every collection empty.
 */
package com.zoho.zanalytics;

import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.HashMap;

class AndCriteriaModel {

    public boolean enabled;
    public int maxCount;
    public HashMap<String, Integer> countsByName;
    public HashMap<String, Integer> countsByKey;
    public LongSparseArray<Integer> countsById;

    public boolean negated;
    public ArrayList<String> names;
    public ArrayList<Long> ids;

    public AndCriteriaModel() {

        enabled = false;
        maxCount = -1;
        countsByName = new HashMap<>();
        countsByKey = new HashMap<>();
        countsById = new LongSparseArray<>();
        negated = false;
        names = new ArrayList<>();
        ids = new ArrayList<>();

    }

}
