package com.jaltelio.QDReader.component.entity;

import org.json.JSONObject;

/**
 * The head of a red-packet result page: the same fields as HongBaoResultInfo, read the same way.
 */
public class HongBaoSummary extends HongBaoResultInfo {

    public HongBaoSummary() {
    }

    public HongBaoSummary(JSONObject json) {
        super(json);
    }
}
