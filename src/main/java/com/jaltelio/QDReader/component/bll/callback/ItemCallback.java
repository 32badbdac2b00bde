package com.jaltelio.QDReader.component.bll.callback;

/** Answer of a request for one parsed item; result is the item the request parses. */
public interface ItemCallback {
    void onSuccess(Object result);

    void onError(int code, String errorMessage);
}
