/*
 * Bounded Integer-keyed map in insertion order that evicts its eldest entry after any put that
 * leaves more than 8 entries.
 */
package com.renvozo.chaos.dispatcher.strategy;

import java.util.LinkedHashMap;
import java.util.Map;

public class StrategySupportLruMap extends LinkedHashMap<Integer, Object> {
    public StrategySupportLruMap(StrategySupportImpl strategySupport) {
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<Integer, Object> eldest) {
        return size() > 8;
    }
}
