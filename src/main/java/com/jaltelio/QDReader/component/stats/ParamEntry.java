/*
 * Pairs an integer parameter id, one of the ParamNames constants, with its string value;
 * StatsReporter.track takes these as varargs and StatsRecord reads both public fields directly.
 */
package com.jaltelio.QDReader.component.stats;

import com.android.internal.util.Predicate;

public class ParamEntry {
    public int key;
    public String value;

    public ParamEntry(){
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public ParamEntry(int key, String value){
        this.key = key;
        this.value = value;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
