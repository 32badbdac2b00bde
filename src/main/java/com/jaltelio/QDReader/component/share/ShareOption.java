package com.jaltelio.QDReader.component.share;

import com.jaltelio.QDReader.component.payload.Payload;

/** Outcome of a share posted on the event bus: 401 done, 402 cancelled, 403 denied, 404 failed. */
public class ShareOption extends Payload {
    public ShareOption(int code) {
        super(code);
    }
}
