/*
 * Adds to MessageListener a callback that ApiRequests fires on Result -2 or HTTP 401.
 */
package com.jaltelio.QDReader.component.api;

public interface AuthAwareListener extends MessageListener {
    void onAuthFailed();
}
