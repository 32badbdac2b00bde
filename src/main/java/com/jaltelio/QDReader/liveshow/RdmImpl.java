/*
 * Implements the live-show IRDM statistics hook as a no-op, so no click events are reported.
 */
package com.jaltelio.QDReader.liveshow;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.inject.IRDM;

import java.util.Map;

public class RdmImpl implements IRDM {
    public RdmImpl() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void stat(String aClick_id, Map<String, String> aReportParams, Context aContext) {
        // 不做统计上报
    }
}
