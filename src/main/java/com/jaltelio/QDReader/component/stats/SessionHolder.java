/*
 * Keeps one process-wide SessionHolder, created on the first getInstance call and reused
 * afterwards, which holds a session id string that callers replace through setSessionId.
 */
package com.jaltelio.QDReader.component.stats;

import com.android.internal.util.Predicate;

public class SessionHolder {

    private static SessionHolder instance;
    private String sessionId;

    private SessionHolder() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static SessionHolder getInstance() {
        if (instance == null) {
            instance = new SessionHolder();
        }
        return instance;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
