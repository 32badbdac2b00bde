/*
 * Drives a column detail screen by requesting the column from CommunityApi, parsing the response
 * on a pool thread into an ordered list of typed ResultItem rows, and posting that list back
 * through a handler to the attached view. Like, delete, report and report-reason requests each
 * call CommunityApi and send the outcome to the view, treating a missing JSON body or a Result
 * other than 0 as an error. The parsed ColumnShareInfo is kept in detail, which getColumnInfo
 * returns and likeColumn updates after a successful like; it stays null until a load parses.
 * detachView drops handler posts that are still queued.
 */
package com.jaltelio.QDReader.ui.presenter;

import android.content.Context;

import com.jaltelio.QDReader.component.api.CommunityApi;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.ColumnInfo;
import com.jaltelio.QDReader.component.entity.ColumnShareInfo;
import com.jaltelio.QDReader.component.entity.IdNamePair;
import com.jaltelio.QDReader.component.entity.ResultItem;
import com.jaltelio.QDReader.core.format.GzipUtil;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.ui.view2.IColumnDetailPresenter;
import com.jaltelio.QDReader.ui.view2.ColumnDetailView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColumnDetailPresenter extends BasePresenter<ColumnDetailView> implements IColumnDetailPresenter {

    private Context context;
    /**
     * Last row list handed to showDetailItems; it starts empty and is replaced only inside the
     * handler post at the end of parseDetail.
     */
    List<ResultItem> items;
    /**
     * Written by parseDetail on the pool thread and read by getColumnInfo and the like callback,
     * so it may be null or a previous load's value.
     */
    ColumnShareInfo detail;
    private WeakCallbackHandler handler;

    public ColumnDetailPresenter(Context context, ColumnDetailView view) {
        this.context = context;
        attachView(view);
        // parseDetail posts its finished rows through this handler, and detachView clears its
        // queue.
        handler = new WeakCallbackHandler(null);

        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        if (handler != null) {
            // A null token clears every queued callback, so a parsed row list waiting here is not
            // delivered after detach.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Errors reach showLoadError in three forms: no JSON body (code -1, no message), a nonzero
     * Result (that code plus the server Message, with a missing Result also giving -1), or
     * transport failure (-1). Only Result 0 goes on to parse.
     */
    @Override
    public void loadColumnDetail(long columnId) {
        CommunityApi.loadColumnDetail(context, columnId, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject json = resp.getJson();
                if (json == null) {
                    if (getView() != null) {
                        getView().showLoadError(resp, -1, null);
                    }
                } else {
                    if (json.optInt("Result", -1) == 0) {
                        final JSONObject data = json.optJSONObject("Data");
                        // Parsing and the shelf lookups run on pool 0 rather than in the callback;
                        // a missing Data object still runs parseDetail, which then posts an empty
                        // list.
                        ThreadPool.getInstance(0).submit(new Runnable() {
                            @Override
                            public void run() {
                                parseDetail(data);
                            }
                        });
                    } else {
                        if (getView() != null) {
                            getView().showLoadError(resp, json.optInt("Result", -1), json.optString("Message"));
                        }
                    }
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                if (getView() != null) {
                    getView().showLoadError(resp, -1, null);
                }
            }
        });

    }

    @Override
    public ColumnShareInfo getColumnInfo() {
        return detail;
    }

    /**
     * liked 1 adds one to likeCount and liked 0 removes one; any other value only sets isLiked.
     */
    @Override
    public void likeColumn(long columnId, final int liked) {
        CommunityApi.likeColumn(context, columnId, liked, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject json = resp.getJson();
                if (json == null || json.optInt("Result", -1) != 0) {
                    if (getView() != null) {
                        getView().showRequestError(resp, json == null ? null : json.optString("Message"));
                    }
                } else {
                    if (getView() != null) {
                        // detail is set only by a successful loadColumnDetail parse; until then only
                        // the message is shown. The local like state is also updated only while a view
                        // is attached.
                        if (detail != null) {
                            detail.isLiked = liked;
                            if (liked == 1) {
                                detail.likeCount ++;
                            } else if (liked == 0) {
                                // Unliking clamps at zero: a count of 3 becomes 2, while a count
                                // of 0 stays 0.
                                detail.likeCount = detail.likeCount > 0 ? detail.likeCount - 1 : 0;
                            }
                        }
                        getView().onLikeChanged(json.optString("Message"));
                    }
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                if (getView() != null) {
                    getView().showRequestError(resp, null);
                }
            }
        });
    }

    /**
     * Presenter state is left unchanged; only the view hears of the deletion, with the server
     * Message.
     */
    @Override
    public void deleteColumn(long columnId) {
        CommunityApi.deleteColumn(context, columnId, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject json = resp.getJson();
                if (json == null || json.optInt("Result", -1) != 0) {
                    if (getView() != null) {
                        getView().showRequestError(resp, json == null ? null : json.optString("Message"));
                    }
                } else {
                    if (getView() != null) {
                        getView().onColumnDeleted(json.optString("Message"));
                    }
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                if (getView() != null) {
                    getView().showRequestError(resp, null);
                }
            }
        });
    }

    /**
     * Reasons are read from Data using the keys reasonId and reason. A missing or empty Data array
     * gives a null reasons list together with an empty names list, and the view gets both.
     */
    @Override
    public void loadReportReasons() {
        CommunityApi.loadReportColumnReasons(context, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject json = resp.getJson();
                if (json == null || json.optInt("Result", -1) != 0) {
                    if (getView() != null) {
                        getView().showRequestError(resp, json == null ? null : json.optString("Message"));
                    }
                } else {
                    JSONArray array = json.optJSONArray("Data");
                    List<IdNamePair> reasons = parseReasons(array, "reasonId", "reason");
                    List<String> reasonNames = extractReasonTexts(reasons);
                    if(getView() != null){
                        getView().showReportReasons(reasons, reasonNames);
                    }
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                if (getView() != null) {
                    getView().showRequestError(resp, null);
                }
            }
        });
    }

    /**
     * The chosen reasonId and reason text are passed to the API as given; success hands the server
     * Message to onColumnReported.
     */
    @Override
    public void reportColumn(long columnId, int reasonId, String reason) {
        CommunityApi.reportColumn(context, columnId, reasonId, reason, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject json = resp.getJson();
                if (json == null || json.optInt("Result", -1) != 0) {
                    if (getView() != null) {
                        getView().showRequestError(resp, json == null ? null : json.optString("Message"));
                    }
                } else {
                    if (getView() != null) {
                        getView().onColumnReported(json.optString("Message"));
                    }
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                if (getView() != null) {
                    getView().showRequestError(resp, null);
                }
            }
        });
    }

    /**
     * Rows are built in a fixed order: type 10 and 11 for the header, then content rows (1 for
     * text, 2 for books), then type 12, then one type 13 row per relevant column. The local list
     * shadows the field so the UI sees it only after the handler post. A null json posts an empty
     * list and leaves detail as it was.
     */
    private void parseDetail(JSONObject json) {
        final List<ResultItem> items = new ArrayList<>();
        if (json != null) {
            detail = new ColumnShareInfo(json);
            //封面
            items.add(new ResultItem(10, false, detail));
            //信息
            items.add(new ResultItem(11, false, detail));
            String contentStr = detail.content;
            if (!StringUtil.isEmpty(contentStr)) {
                try {
                    contentStr = detail.content;
                    // The prefix "gzip_" is five characters, so substring(5) passes only the
                    // remainder to GzipUtil.decompress; content without the prefix is parsed as
                    // is.
                    if (detail.content.startsWith("gzip_")) {
                        contentStr = GzipUtil.decompress(detail.content.substring(5));
                    }
                    if (!StringUtil.isEmpty(contentStr)) {
                        // Content is a JSON array of blocks; entries that are not objects, or
                        // whose Type is neither 1 nor 2, add no row.
                        JSONArray array = new JSONArray(contentStr);
                        int index = 0;
                        int length = array.length();
                        while (index < length) {
                            JSONObject jitem = array.optJSONObject(index);
                            if (jitem != null) {
                                if (jitem.optInt("Type") == 1) {
                                    String values = jitem.optString("Text");
                                    items.add(new ResultItem(1, values));
                                } else if (jitem.optInt("Type") == 2) {
                                    // A book block that fails to parse is logged and skipped while
                                    // later blocks still go on.
                                    try {
                                        String str = jitem.optString("Text");
                                        if (!StringUtil.isEmpty(str)) {
                                            BookStoreItem bookStoreItem = BookStoreItem.parseFromJson(str);
                                            if (bookStoreItem != null) {
                                                // extraS records shelf state for the row: 1 when
                                                // BookShelfManager reports the book on the shelf,
                                                // else 0.
                                                bookStoreItem.extraS = isBooked(bookStoreItem.bookId) ? 1 : 0;
                                                items.add(new ResultItem(2, bookStoreItem, detail));
                                            }
                                        }
                                    } catch (Exception e) {
                                        Logger.exception(e);
                                    }
                                }
                            }

                            index++;
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            //关联
            items.add(new ResultItem(12, false, detail));
            // Only the first relevant column's row gets true; three columns give true, false,
            // false.
            List<ColumnInfo> ms = detail.relevantColumns;

            if (ms != null && ms.size() > 0) {
                int i = 0;
                for (ColumnInfo minfo : ms) {
                    items.add(new ResultItem(13, i == 0, minfo));
                    i++;
                }
            }
        }
        if (handler != null) {
           handler.post(new Runnable() {
                @Override
                public void run() {
                    // The field is replaced on the handler's thread, and the view receives the
                    // same list instance.
                    ColumnDetailPresenter.this.items = items;
                    if (getView() != null) {
                        getView().showDetailItems(items);
                    }
                }
            });
        }
    }

    /**
     * Called per book block on the pool thread, so the shelf is read there.
     */
    private boolean isBooked(long bookId) {
        return BookShelfManager.getInstance().isOnShelf(bookId);
    }

    /**
     * 获取推荐原因集合
     */
    private List<IdNamePair> parseReasons(JSONArray array, String keyId, String keyName) {
        // Returns null rather than an empty list for a null or empty array. A missing id becomes 0
        // and a missing name becomes "".
        List<IdNamePair> datas = null;
        if (array == null || array.length() == 0) {
            return datas;
        }
        datas = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jitem = array.optJSONObject(i);
            datas.add(new IdNamePair(jitem.optInt(keyId, 0), jitem.optString(keyName, "")));
        }
        return datas;
    }

    /**
     * 获取推荐原因的原因集合
     */
    private List<String> extractReasonTexts(List<IdNamePair> datas) {
        // Never returns null; names keep the order of the pairs, so index i here matches index i
        // in the reasons list.
        List<String> s = new ArrayList<>();
        if (datas != null) {
            for (IdNamePair pair : datas) {
                s.add(pair.getName());
            }
        }
        return s;
    }
}
