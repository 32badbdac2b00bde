/*
 * Pages through the free-read list for a category, 24 items per request, accumulating every page
 * into one FreeReadInfo that is handed to the view after each successful response.
 */
package com.jaltelio.QDReader.ui.presenter;

import android.content.Context;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.FreeReadInfo;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.ui.view2.RecommendPresenter;
import com.jaltelio.QDReader.ui.view2.RecommendView;

import org.json.JSONObject;

public class PagedListPresenter extends BasePresenter<RecommendView> implements RecommendPresenter {

    private Context context;

    /**
     * Next page to request, starting at 1. A refresh resets it, and only a Result of 0 advances
     * it, so a call made before the previous response arrives requests the same page again.
     */
    int pageIndex = 1;

    /**
     * Created on the first successful response and reused afterward; parseFreeReadList receives
     * refresh and returns the count behind showRecommendItem's second argument.
     */
    FreeReadInfo pageData;

    public PagedListPresenter(Context context, RecommendView view) {
        this.context = context;
        attachView(view);
    }

    @Override
    public void loadRecommendPage(int categoryId, final boolean refresh) {
        if (refresh) {
            pageIndex = 1;
        }
        new HttpClientBuilder().setCookieEnabled(false).setDebug(false).build()
                .get(context.toString(), Urls.getFreeReadListByPageUrl(categoryId, 24, pageIndex), new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp response) {
                JSONObject jsonObject = response.getJson();
                int itemTotal = 0;
                // A null JSON body leaves pageIndex unchanged and shows nothing.
                if (jsonObject == null) {
                    return;
                }
                int resultCode = jsonObject.optInt("Result", -1);
                if (resultCode == 0) {
                    if (pageData == null) {
                        pageData = new FreeReadInfo();
                    }
                    JSONObject jsonData = jsonObject.optJSONObject("Data");
                    if (jsonData != null) {
                        itemTotal = pageData.parseFreeReadList(jsonData, refresh);
                    }
                    // The page advances even when Data is missing, in which case the view receives
                    // false.
                    pageIndex++;
                    getView().showRecommendItem(pageData, itemTotal > 0);
                } else {
                    getView().showLoadError(response);
                }
            }

            @Override
            public void onFailure(QDHttpResp response) {
                getView().showLoadError(response);
            }
        });
    }
}
