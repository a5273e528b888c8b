/*
 * Response bean mapping each purchase token to a status code in valid_map; getValidSubsToken
 * filters it down to the tokens whose status equals VALID_SUBS.
 */
package com.renvozo.iab.googlepay.internal.network.bean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SubsHistoryValidatorInfo {

    private final int VALID_SUBS = 1;
    private Map<String, Integer> valid_map;

    public Map<String, Integer> getValidPurchaseToken() {
        return valid_map;
    }

    /**
     * Returns a new list, empty when valid_map is null; for example {t1=1, t2=0} yields [t1], in
     * the map's iteration order.
     */
    public List<String> getValidSubsToken() {
        List<String> validSubsTokenArray = new ArrayList<String>();
        if (valid_map != null) {
            Iterator<Map.Entry<String, Integer>> iterator = valid_map.entrySet().iterator();
            for (; iterator.hasNext(); ) {
                Map.Entry<String, Integer> next = iterator.next();
                if (next.getValue() == VALID_SUBS) {
                    validSubsTokenArray.add(next.getKey());
                }
            }
        }
        return validSubsTokenArray;
    }

    public Map<String, Integer> getValid_map() {
        return valid_map;
    }

    public void setValid_map(Map<String, Integer> valid_map) {
        this.valid_map = valid_map;
    }
}
