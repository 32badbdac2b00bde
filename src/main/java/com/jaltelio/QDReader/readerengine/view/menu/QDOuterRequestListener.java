package com.jaltelio.QDReader.readerengine.view.menu;

import org.json.JSONObject;

/**
 * The answer of a book request made from the reader menus: the response's Result, Message and
 * Data, or the error when no answer could be read.
 */
public interface QDOuterRequestListener
{
    void onConnectionError(Exception e);

    void onDataFinish(int resultCode, String resultMessage, JSONObject result);
}
