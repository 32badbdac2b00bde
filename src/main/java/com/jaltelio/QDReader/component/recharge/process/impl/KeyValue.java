/*
 * Holds one name and value pair, which the signing code joins in list order.
 */
package com.jaltelio.QDReader.component.recharge.process.impl;

class KeyValue {
    String key;
    String value;

    KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
