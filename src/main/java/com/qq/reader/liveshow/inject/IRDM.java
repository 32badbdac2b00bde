/*
 * Statistics sink taking an event name, string parameters and a context.
 */
package com.qq.reader.liveshow.inject;

import android.content.Context;

import java.util.Map;

public interface IRDM {
    void stat(String eventName, Map<String, String> params, Context context);
}
