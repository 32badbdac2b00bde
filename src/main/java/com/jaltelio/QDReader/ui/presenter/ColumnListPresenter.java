/*
 * Pages through a list of columns, either the user's own or the public square, at 20 per request,
 * appending each page to items across calls. pageIndex moves on only after a response with Result
 * 0, so a failed request asks for the same page on the next call. A reset restarts at page 1 and
 * clears items when any HTTP success arrives, even one whose Result is an error. page keeps the
 * last parsed ColumnHelpInfo for getHelpInfo.
 */
package com.jaltelio.QDReader.ui.presenter;

import android.content.Context;

import com.jaltelio.QDReader.component.api.CommunityApi;
import com.jaltelio.QDReader.component.entity.ColumnHelpInfo;
import com.jaltelio.QDReader.component.entity.ColumnInfo;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.ui.view2.IColumnListPresenter;
import com.jaltelio.QDReader.ui.view2.ColumnListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ColumnListPresenter extends BasePresenter<ColumnListView> implements IColumnListPresenter {

    private Context context;
    List<ColumnInfo> items;
    ColumnHelpInfo page;
    /**
     * One-based index of the next page to request.
     */
    int pageIndex = 1;

    public ColumnListPresenter(Context context, ColumnListView view) {
        this.context = context;
        attachView(view);
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    public void loadColumns(final boolean mine, final boolean reset) {
        pageIndex = reset ? 1 : pageIndex;
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                // Clearing waits for the response, so until then the view keeps showing the old
                // rows.
                if (reset) {
                    items.clear();
                }
                JSONObject json = resp.getJson();
                if (json == null || json.optInt("Result", -1) != 0) {
                    if (getView() != null) {
                        getView().showLoadError(resp, json == null ? null : json.optString("Message"));
                    }
                } else {
                    int jlen = 0;
                    JSONObject data = json.optJSONObject("Data");
                    if (data != null) {
                        page = new ColumnHelpInfo(data);
                        List<ColumnInfo> ms = page.columns;
                        jlen = ms == null ? 0 : ms.size();
                        if (ms != null) {
                            items.addAll(ms);
                        }
                    }
                    // Advances even when Data is missing or empty; the second argument to
                    // showColumns tells whether this page added anything, e.g. 20 columns gives
                    // true and 0 gives false.
                    pageIndex++;
                    if (getView() != null) {
                        getView().showColumns(items, jlen > 0);
                    }
                }
            }
            @Override
            public void onFailure(QDHttpResp resp) {
                if (getView() != null) {
                    getView().showLoadError(resp, null);
                }
            }
        };
        // Both sources share the same callback, page size and pageIndex, so switching source
        // without a reset continues the other list's page count.
        if (mine) {
            CommunityApi.loadMyCreatedColumns(context, 20, pageIndex, callback);
        } else {
            CommunityApi.loadColumnSquare(context, 20, pageIndex, callback);
        }
    }

    @Override
    public ColumnHelpInfo getHelpInfo() {
        return page;
    }

}
