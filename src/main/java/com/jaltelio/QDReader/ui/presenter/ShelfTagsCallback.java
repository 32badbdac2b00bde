/*
 * Receives the extra per-book data that reportItemTypes requested and attaches each entry to the
 * matching shelf items. It then posts UpdateShelfTagsRunnable so the view shows the updated list
 * in the original mode.
 */
package com.jaltelio.QDReader.ui.presenter;

import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.entity.ShelfBookExtra;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShelfTagsCallback extends HttpCallback {

    final ShelfItemPresenter presenter;
    final ArrayList items;
    final int mode;

    ShelfTagsCallback(ShelfItemPresenter presenter, ArrayList items, int mode) {
        super();
        this.presenter = presenter;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public void onFailure(QDHttpResp resp) {

    }

    @Override
    public void onSuccess(QDHttpResp resp) {
        JSONObject data = resp.getJson();
        if (data != null) {
            int result = data.optInt("Result");
            // A missing Result reads as 0, so the Data key decides. A Data value that is not an
            // array makes optJSONArray return null, and then nothing happens.
            if (result == 0 && data.has("Data")) {
                try {
                    JSONArray array = data.optJSONArray("Data");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject level1 = array.getJSONObject(i);
                            long bookId = level1.optLong("WorkId");
                            ShelfBookExtra item = new ShelfBookExtra(level1);
                            // Each entry is matched by WorkId against every item's qdBookId, so
                            // all shelf items with that id share one ShelfBookExtra instance.
                            for (int j = 0; j < items.size(); j++) {
                                BookShelfItem shelfItem = (BookShelfItem) items.get(j);
                                if (shelfItem != null && shelfItem.getBookItem() != null && bookId == shelfItem.getBookItem().qdBookId) {
                                    shelfItem.setExtra(item);
                                }
                            }
                        }
                        if (presenter.handler != null) {
                            presenter.handler.post(new UpdateShelfTagsRunnable(this));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
