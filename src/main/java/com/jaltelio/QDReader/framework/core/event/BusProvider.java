package com.jaltelio.QDReader.framework.core.event;

/**
 * Gives the app's one EventBus.
 */
public class BusProvider {

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }
}
