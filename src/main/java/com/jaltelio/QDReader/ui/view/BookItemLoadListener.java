package com.jaltelio.QDReader.ui.view;

import org.json.JSONObject;

/**
 * Follows the loads of a BookItemView page: start, more data arriving, the loaded JSON, or
 * nothing to show.
 */
public interface BookItemLoadListener {
    void onLoaded(JSONObject json);

    void onEmpty();

    void onLoadStart();

    void onLoadMore();
}
