/*
 * Shows a paged, pull-to-refresh list of upcoming-book notices for one category. loadData requests
 * 20 notices for the current pageNo. parseNotices turns the response's NoticeInfoList into
 * BookZoneItem objects and records the top author. showNotices hands the accumulated noticeList to
 * a single reused adapter and passes the top author to a listener. Refresh resets pageNo to 1 and
 * clears the list before reloading, while load-more advances pageNo and appends.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.NoticeApi;
import com.jaltelio.QDReader.component.entity.BookZoneItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.ForenoticeAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GodBooksNoticeView extends QDRefreshLayout {

    private ForenoticeAdapter adapter;

    /**
     * One-based page number sent with each request; onFailure never lowers it below 1.
     */
    int pageNo = 1;

    ArrayList<BookZoneItem> noticeList = new ArrayList<>();
    private TextListener topGodNameListener;

    private String topAuthor;
    /**
     * Set by loadData and reused by the refresh and load-more listeners, which request category 0
     * if loadData was never called.
     */
    int categoryId;

    public GodBooksNoticeView(Context context) {
        super(context);
        initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public GodBooksNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initView() {
        // The stored site type must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException and construction fails.
        int stId = Integer.parseInt(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
        String siteName = FormatUtils.getGenderName(stId);
        StatsReporter.track("qd_P_dashenyugao", false, new ParamEntry(20162018, siteName));
        setEmptyLayoutPadingTop(0);
        setEmptyView(getContext().getString(R.string.new_book_zone_notice_no_data), R.drawable.god_notice_no_data, false);
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                // Clears the list in place, so a list passed to setData is emptied as well.
                noticeList.clear();
                loadData(categoryId);
            }
        });
        setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // pageNo is raised before the request and lowered again on failure, so a failed
                // load-more retries that page.
                pageNo++;
                loadData(categoryId);
            }
        });
    }

    public void loadData(int categoryId) {
        setRefreshing(true);
        this.categoryId=categoryId;
        NoticeApi.requestNoticePage(getContext(), categoryId, pageNo, 20, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                // For a non-zero Result, onFailure is called below, which sets the empty flag back
                // to false and shows the error message. showNotices still redisplays the list
                // gathered so far.
                setIsEmpty(true);
                setRefreshing(false);
                try {
                    JSONObject result = resp.getJson();
                    if (result != null && result.optInt("Result") == 0) {
                        JSONObject rDataObj = result.optJSONObject("Data");
                        ArrayList<BookZoneItem> list = parseNotices(rDataObj);
                        // A page is appended only if it is non-empty and not every item in it is
                        // already in noticeList, judged by BookZoneItem equality; an empty last
                        // page leaves the list unchanged.
                        if (list.size() > 0 && !noticeList.containsAll(list)) {
                            noticeList.addAll(list);
                        }
                    } else {
                        onFailure(resp);
                    }
                    showNotices(noticeList);
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                if (pageNo > 1) {
                    pageNo--;
                }
                setIsEmpty(false);
                setRefreshing(false);
                setLoadingError(resp.getErrorMessage());

            }
        });

    }

    public void showNotices(ArrayList<BookZoneItem> list) {
        if (topGodNameListener != null) {
            topGodNameListener.showMessage(topAuthor);
        }
        if (adapter == null) {
            adapter = new ForenoticeAdapter(getContext());
            adapter.setItems(list);
            setAdapter(adapter);
        } else {
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
    }

    public ArrayList<BookZoneItem> parseNotices(JSONObject rDataObj) {
        ArrayList<BookZoneItem> items = new ArrayList<>();
        try {
            // Stored as a side effect so the next showNotices can pass it to the listener. A null
            // rDataObj throws here, and the catch then returns an empty list.
            topAuthor = rDataObj.optString("TopAuthor");
            JSONArray array = rDataObj.optJSONArray("NoticeInfoList");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); ++i) {
                    // A non-object entry yields null here, and the resulting exception stops the
                    // loop; items parsed before it are still returned.
                    JSONObject bookObj = array.optJSONObject(i);
                    BookZoneItem item = new BookZoneItem();
                    item.bookId = bookObj.optLong("BookId");
                    item.bookName = bookObj.optString("BookName");
                    item.authorName = bookObj.optString("AuthorName");
                    item.authorId = bookObj.optLong("AuthorId");
                    item.authorWords = bookObj.optString("AuthorWords");
                    item.editorWords = bookObj.optString("EditorWords");
                    item.authorIcon = bookObj.optString("AuthorIcon");
                    item.hasReminded = bookObj.optInt("HasReminded");
                    item.noticeId = bookObj.optLong("NoticeId");
                    items.add(item);
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return items;
    }



    public void setOnTopGodNameChangeListener(TextListener listener) {
        this.topGodNameListener = listener;
    }

    /**
     * Stores the given list itself rather than a copy, so later loads append to it and refresh
     * clears it.
     */
    public void setData(ArrayList<BookZoneItem> noticeList) {
        this.noticeList = noticeList;
    }

    public ArrayList<BookZoneItem> getData() {
        return noticeList;
    }
}
