package com.jaltelio.QDReader.ui.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.HongBaoRankItem;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses one page of the user ranking and passes it to RichUserLayout. refresh records whether the
 * request started at page 1.
 */
class RichUserCallback extends HttpCallback {
    final RichUserLayout outer;
    final boolean refresh;

    RichUserCallback(RichUserLayout outer, boolean refresh) {
        this.outer = outer;
        this.refresh = refresh;
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(QDHttpResp result) {
        JSONObject json = result.getJson();
        // A null body or a non-zero "Result" stops the refresh indicator and reports a loading error.
        if (json == null ||
                json.optInt("Result") != 0) {
            outer.setRefreshing(false);
            outer.setLoadingError(json == null ? result.getErrorMessage() : json.optString("Message"));
            return;
        }
        JSONObject rich = json.optJSONObject("Data");
        int count = 0;
        // count stays 0 when "TotalCount" is absent. Only the 500-row cap or an empty page can
        // then end load-more.
        if (rich.has("TotalCount")) {
            count = rich.optInt("TotalCount");
        }
        // If the "RichUsers" key is missing, the view is left untouched.
        if (rich.has("RichUsers")) {
            JSONArray books = rich.optJSONArray("RichUsers");
            if (books != null && books.length() > 0) {
                List<HongBaoRankItem> userList = new ArrayList<>();
                for (int i = 0, len = books.length(); i < len; ++i) {
                    JSONObject item = books.optJSONObject(i);
                    userList.add(new HongBaoRankItem(item));
                }
                outer.onRichUsersLoaded(refresh, userList, count);
            } else {
                // An empty page ends load-more; only an empty first page marks the list empty.
                outer.setRefreshing(false);
                outer.setIsEmpty(refresh);
                outer.setLoadMoreComplete(true);
                outer.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(QDHttpResp error) {
        outer.setRefreshing(false);
        outer.setLoadingError(error.getErrorMessage());
        QDToast.show(outer.activity, error.getErrorMessage(), false, ToastHelper.getToastTag(outer.activity));
    }
}
