/*
 * Loads one page of a book feed over HTTP and turns the response into BookStoreItem objects for
 * the attached FeedView. loadFeedPage builds a client with cookies disabled and issues a GET for
 * the page URL, with the further URL arguments fixed at 3 and 0. On success it reads the nested
 * "Data" → "Data" array into a list for showFeedItems. A non-zero "Result" or a transport failure
 * goes to showLoadError instead.
 */
package com.jaltelio.QDReader.ui.presenter;

import android.content.Context;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.ui.view2.FeedPresenter;
import com.jaltelio.QDReader.ui.view2.FeedView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailListPresenter extends BasePresenter<FeedView> implements FeedPresenter{

    /**
     * Kept only so that its string form can be passed as the first argument of each GET request.
     */
    private Context context;
    public DetailListPresenter(Context context, FeedView view) {
        this.context = context;
        super.attachView(view);
    }

    @Override
    public void loadFeedPage(int page, boolean isFirst, boolean isLogin) {
        new HttpClientBuilder().setCookieEnabled(false).setDebug(isLogin).build() //是否打印log日志
                .get(context.toString(), Urls.getNextLimitFreeBooksUrl(page, 3, 0), new HttpCallback() {
                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        JSONObject json = resp.getJson();
                        // When the body is not JSON, getJson gives null and neither showFeedItems
                        // nor showLoadError is called, so the view gets no callback for this page.
                        if (json != null) {
                            // A missing "Result" defaults to -1, so it goes to showLoadError
                            // instead of being read as success.
                            if (json.optInt("Result", -1) == 0) {
                                // The list starts empty, so a missing outer "Data" object or a
                                // missing or empty inner array still reaches showFeedItems as an
                                // empty list rather than as an error.
                                List<BookStoreItem> list = new ArrayList<BookStoreItem>();
                                JSONObject dataObject = json.optJSONObject("Data");
                                if (dataObject != null) {
                                    JSONArray dataArray = dataObject.optJSONArray("Data");
                                    if (dataArray != null && dataArray.length() > 0) {
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            // An element that is not an object yields null here,
                                            // and that null is passed to the BookStoreItem
                                            // constructor as is.
                                            JSONObject object = dataArray.optJSONObject(i);
                                            BookStoreItem bookInfo = new BookStoreItem(object);
                                            list.add(bookInfo);
                                        }
                                    }
                                }
                                getView().showFeedItems(list);
                            }else{
                                getView().showLoadError(resp);

                            }

                        }
                    }
                    @Override
                    public void onFailure(QDHttpResp resp) {
                        getView().showLoadError(resp);
                    }
                });
    }
}
