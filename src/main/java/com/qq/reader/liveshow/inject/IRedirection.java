/*
 * Carries out a URL-based redirection starting from the given activity.
 */
package com.qq.reader.liveshow.inject;

import android.app.Activity;

public interface IRedirection {
    void doExecute(Activity activity, String url);
}
