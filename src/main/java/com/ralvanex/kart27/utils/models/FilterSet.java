/*
 * Hands every caller of getInstance the same static, mutable set of BusLines.
 */
package com.ralvanex.kart27.utils.models;

import java.util.HashSet;
import java.util.Set;

public class FilterSet {
    private static Set<BusLines> busLineSet = new HashSet<BusLines>();

    public static Set<BusLines> getInstance() {
        return busLineSet;
    }
}
