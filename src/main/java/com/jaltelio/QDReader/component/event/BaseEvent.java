package com.jaltelio.QDReader.component.event;

import com.jaltelio.QDReader.component.payload.Payload;

/** An event posted on the app's event bus: a type and its arguments. */
public class BaseEvent extends Payload {

    public BaseEvent(int type) {
        super(type);
    }
}
