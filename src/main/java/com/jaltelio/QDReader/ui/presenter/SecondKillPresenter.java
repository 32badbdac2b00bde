package com.jaltelio.QDReader.ui.presenter;

import android.content.Context;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.manager.BookDownloadFacade;
import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.SessionInfo;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.ui.view2.ISecondKillPresenter;
import com.jaltelio.QDReader.ui.view2.SecondKillView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the sessions of a book list. The JSON is parsed and each book's stored state is looked up
 * on a pool thread, and the results are posted back through handler.
 */
public class SecondKillPresenter extends BasePresenter<SecondKillView> implements ISecondKillPresenter {

    private Context context;
    WeakCallbackHandler handler;

    public SecondKillPresenter(Context context, SecondKillView view) {
        this.context = context;
        super.attachView(view);
        // All view updates from the background work in loadSessions are posted through this
        // handler.
        handler = new WeakCallbackHandler(null);
    }

    @Override
    public void detachView() {
        // Removes any title or list posts still queued from an earlier loadSessions, so they
        // cannot reach the view later.
        super.detachView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void loadSessions(final int id, boolean isRefresh, boolean debug) {

        // The builder's debug flag comes from the debug argument, and cookies are turned off for
        // this request.
        HttpClientBuilder builder = new HttpClientBuilder()
                .setDebug(debug)
                .setCookieEnabled(false);

        builder.build().get(this.context.toString(), Urls.getAllBookListSecKillUrl(id, 3), new HttpCallback() {
            @Override
            public void onFailure(QDHttpResp httpResp) {
                if (isViewAttached())
                    getView().showResponseError(httpResp);
            }

            @Override
            public void onSuccess(QDHttpResp httpResp) {
                final JSONObject jsonObject = httpResp.getJson();

                // A response without parseable JSON goes to the view unchanged, the same as a
                // failed request.
                if (jsonObject == null) {
                    if (isViewAttached())
                        getView().showResponseError(httpResp);
                    return;
                }

                int result = jsonObject.optInt("Result", -1);
                if (result == 0) {
                    // Parsing and the per-session state lookups run off the callback thread. The
                    // view is touched only inside posted runnables, and each one checks
                    // isViewAttached() first.
                    ThreadPool.getInstance(0).submit(new Runnable() {
                        @Override
                        public void run() {
                            final List<SessionInfo> list = new ArrayList<>();
                            JSONObject data = jsonObject.optJSONObject("Data");
                            if (data != null) {
                                // The title toast is posted before the sessions are parsed, so it
                                // reaches the view ahead of the list.
                                final String title = data.optString("Title");
                                if (handler != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isViewAttached()) {
                                                getView().showTitle(title);
                                            }
                                        }
                                    });
                                }

                                JSONArray array = data.optJSONArray("Data");
                                if (array != null && array.length() > 0) {
                                    for (int i=0; i<array.length(); i++) {
                                        JSONObject obj = array.optJSONObject(i);
                                        // The element is passed as-is, even when it is not a JSON
                                        // object.
                                        SessionInfo info = new SessionInfo(obj);
                                        list.add(info);
                                    }
                                }
                            }

                            // Flag each book with its stored state for this session
                            for (SessionInfo item : list) {
                                Map<String, Boolean> states = BookDownloadFacade.getChapterStates(id, item.sessionTime);
                                if (item.data != null && item.data.size() > 0) {
                                    for (BookStoreItem bookInfo : item.data) {
                                        // Keys have the form listId-sessionTime-bookId, for
                                        // example 12, 900 and 345 give "12-900-345". extraN is 1
                                        // only when the stored value is true. A missing or false
                                        // value gives 0.
                                        Boolean state = states.get((id + "-" + item.sessionTime + "-" + bookInfo.bookId));
                                        bookInfo.extraN = state != null && state ? 1 : 0;
                                    }
                                }
                            }

                            // The list is posted even when empty, for example when Data is absent,
                            // so the view always gets a result for Result 0.
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isViewAttached()) {
                                            getView().showSessions(list);
                                        }
                                    }
                                });
                            }

                        }
                    });
                } else {
                    // A non-zero Result shows the server Message, which is "" when the field is
                    // missing.
                    if (isViewAttached())
                        getView().showError(jsonObject.optString("Message"));
                }
            }
        });
    }


}
