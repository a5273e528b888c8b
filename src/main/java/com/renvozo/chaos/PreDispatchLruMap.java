/*
 * Bounded String-to-String map in insertion order that drops its oldest entry once a put pushes it
 * past 40 entries.
 */
package com.renvozo.chaos;

import java.util.LinkedHashMap;
import java.util.Map;

public class PreDispatchLruMap extends LinkedHashMap<String, String> {

    public PreDispatchLruMap(PreDispatchManager manager) {
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<String, String> eldest) {
        return size() > 40;
    }
}
