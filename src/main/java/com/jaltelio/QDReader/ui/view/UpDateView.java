/*
 * Shows a pull-to-refresh, paged list of book update notices, with a switch that turns update
 * pushes on or off on the server. initView must run after getChildView has inflated the layout: it
 * binds views and listeners, fetches the current push state into the switch, and loads page one.
 * Paging state lives in pageIndex, which is advanced before a request and rolled back when it
 * fails, and in lastPageCount, which parseUpdates sets and initScrollListener reads to stop
 * load-more after a short page. Long-pressing an item while pushes are enabled opens a dialog
 * whose delete button removes that book through BookInfoManager and drops it from the list.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.ui.dialog.BookDirectoryDeleteView;
import com.jaltelio.QDReader.component.api.BookRequests;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.manager.BookInfoManager;
import com.jaltelio.QDReader.component.bll.manager.BookRequestListener;
import com.jaltelio.QDReader.component.entity.BookUpdateItem;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.framework.widget.toggbutton.OnToggleChangedListener;
import com.jaltelio.QDReader.framework.widget.toggbutton.ToggleButton;
import com.jaltelio.QDReader.ui.adapter.OnItemLongClickListener;
import com.jaltelio.QDReader.ui.adapter.UpdateAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the outer refresh layout, while the inner refreshList inside the inflated content holds
 * the items and handles load-more.
 */
public class UpDateView extends QDRefreshLayout implements OnItemLongClickListener {

    /**
     * Mirrors the switch, true while pushes are allowed, and gates long-press removal; it is set
     * before each push-state request and restored in that request's failure path.
     */
    boolean noticeEnabled = true;
    ToggleButton noticeToggle;
    QDRefreshLayout refreshList;

    View shadowView;
    UpdateAdapter adapter;
    ArrayList<BookUpdateItem> updateList;
    Context context;
    private LayoutInflater inflater;
    private View contentView;
    /**
     * 1-based page being requested; page 1 replaces the list, later pages append to it.
     */
    int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Item count of the last non-empty page parsed, or 0 after an empty one; a value below
     * pageSize means no more pages.
     */
    private int lastPageCount = 0;

    /**
     * The constructors only keep the context; views are bound later in initView.
     */
    public UpDateView(Context context) {
        super(context);
        this.context = context;
    }

    public UpDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public UpDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected View getChildView() {
        // Inflates once and reuses the same view; findViews reads contentView, so this must have
        // run before initView.
        if (null == contentView) {
            inflater = LayoutInflater.from(getContext());
            contentView = inflater.inflate(R.layout.view_update, null);
        }
        return contentView;
    }

    public void initView() {
        findViews();
        setListeners();

        updateEmptyView();

        loadList(false);
    }

    private void updateEmptyView() {
        setRefreshing(false);
        setRefreshEnable(true);
        refreshList.setEmptyView(getResources().getString(
                R.string.message_center_writing_update_remind_empty),
                R.drawable.booklist_tip_empty, false);
        refreshList.setEmptyLayoutPadingTop(0);

        // Pull-to-refresh is handled by this outer layout, so the inner list's own refresh is
        // turned off and its load-more re-armed.
        refreshList.setRefreshEnable(false);
        refreshList.setLoadMoreComplete(false);

        QDHttpClient httpClient = new HttpClientBuilder().setCookieEnabled(false).setDebug(false).build();
        String url = Urls.getBookUpdatePushStateUrl();
        httpClient.postAsyncWithValues(context.toString(), url, null, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                JSONObject json = qdHttpResp.getJson();
                // optBoolean yields false when Data is absent, which shows as pushes disabled.
                boolean state = json.optBoolean("Data");
                noticeEnabled = state;
                Logger.d("UpdateView_initState:" + state);
                refreshToggle(state);
            }

            @Override
            public void onFailure(QDHttpResp qdHttpResp) {
                Logger.d("UpdateView_initState:error");
                // If the state can't be fetched, both the switch and the flag default to pushes
                // allowed.
                refreshToggle(true);
                noticeEnabled = true;
            }
        });
    }

    // true forbids update pushes, false allows them; the toggle is reverted if the request fails
    private void setRefreshingInternal(final boolean b) {
        // Flag and switch change before the server answers; example: switch on, b true, so the
        // forbid URL is posted, noticeEnabled becomes false and the switch flips off.
        noticeEnabled = !b;

        noticeToggle.toggle();

        QDHttpClient httpClient = new HttpClientBuilder().setCookieEnabled(false).setDebug(false).build();
        String url;
        if (b) {
            url = Urls.getBookUpdateForbidPushUrl();
        } else {
            url = Urls.getBookUpdateAllowPushUrl();
        }
        Logger.e("changeState:" + b + "  url:" + url);
        httpClient.postAsyncWithValues(context.toString(), url, null, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                JSONObject json = qdHttpResp.getJson();
                int result = json.optInt("Result");
                // A non-zero Result takes the same revert path as a transport failure.
                if (result != 0) {
                    onFailure(qdHttpResp);
                    return;
                }
                if (b) {
                    StatsReporter.track("qd_D68", false);
                } else {
                    StatsReporter.track("qd_D67", false);
                }
            }

            @Override
            public void onFailure(QDHttpResp qdHttpResp) {
                QDToast.show(context, "Error", Toast.LENGTH_LONG);

                // Flipping back and setting noticeEnabled to b undoes the earlier !b; a failed
                // forbid request, for example, restores true.
                noticeToggle.toggle();
                noticeEnabled = b;
            }
        });
    }

    final void initScrollListener() {

        // With pageSize 20, a last page of 13 items (or an empty one) marks load-more done; a full
        // page of 20 leaves it open.
        if (lastPageCount < pageSize) {
            refreshList.setLoadMoreComplete(true);
        }
        // The adapter is created and attached once; later calls just hand it the current list and
        // page.
        if (null == adapter) {
            adapter = new UpdateAdapter(context);
            refreshList.setAdapter(adapter);
        }
        adapter.setOnItemLongClickListener(this);
        adapter.setUpdates(updateList, pageIndex);
        adapter.notifyDataSetChanged();
    }

    private void loadList(boolean isRefresh) {
        if (!NetworkUtils.isNetworkAvailable()) {
            QDToast.show(context,
                    ErrorCode.getResultMessage(-10004), Toast.LENGTH_LONG);
            // pageIndex was already advanced by loadNextPage, so it is rolled back to let the next
            // load-more request the same page again; page 1 is never lowered.
            if (pageIndex > 1) {
                pageIndex--;
            }
            setRefreshing(false);
            // The list is still rebound so the load-more state is updated even though nothing
            // loaded.
            initScrollListener();
        } else {
            // The spinner is shown only for the first page; later pages don't show it.
            if (pageIndex == 1) {
                setRefreshing(true);
            }
            BookRequests.requestPagedList(context, !isRefresh, new HttpCallback() {
                @Override
                public void onSuccess(QDHttpResp qdHttpResp) {
                    setRefreshing(false);
                    try {
                        JSONObject json = qdHttpResp.getJson();
                        int result = json.getInt("Result");
                        // A non-zero Result skips parsing but still rebinds below, keeping the
                        // current items.
                        if (result == 0) {
                            parseUpdates(json);
                        }
                    } catch (Exception e) {
                        Logger.exception(e);

                        setRefreshing(false);
                        // A malformed response goes through the failure path so pageIndex is
                        // rolled back and the error shown; the return avoids a second rebind,
                        // since onFailure already rebinds.
                        onFailure(qdHttpResp);
                        return;
                    }
                    initScrollListener();
                }

                @Override
                public void onFailure(QDHttpResp qdHttpResp) {
                    setRefreshing(false);
                    // Example: loading page 3 fails, pageIndex returns to 2, and the next
                    // load-more requests page 3 again.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    String errorMessage = qdHttpResp.getErrorMessage();
                    QDToast.show(context, errorMessage, Toast.LENGTH_LONG);
                    initScrollListener();
                }
            }, pageIndex, pageSize);
        }
    }

    private void parseUpdates(JSONObject json) {
        if (null != json) {
            try {
                JSONArray jsonArray = json.optJSONArray("Data");

                // Only a page-1 response clears old items, so a refresh replaces the list while
                // later pages append; this clearing happens even when the new page is empty.
                if (null != updateList && pageIndex == 1) {
                    updateList.clear();
                }
                if (null != jsonArray && jsonArray.length() > 0) {
                    if (null == updateList) {
                        updateList = new ArrayList<BookUpdateItem>();
                    }

                    // Counts every array slot, including ones skipped below for not being objects.
                    lastPageCount = jsonArray.length();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (null != jsonObject) {
                            BookUpdateItem info = new BookUpdateItem();
                            info.id = jsonObject.optLong("BookId");
                            info.name = jsonObject.optString("BookName");
                            info.description = jsonObject.optString("Author") + " "
                                    + getResources().getString(R.string.zhu);

                            // Takes the later of the VIP and regular update times; example: VIP
                            // 500 and regular 300 give 500.
                            long lastModified = jsonObject.optLong("LastVipChapterUpdateTime") > jsonObject
                                    .optLong("LastChapterUpdateTime") ? jsonObject
                                    .optLong("LastVipChapterUpdateTime") : jsonObject
                                    .optLong("LastChapterUpdateTime");
                            String lastUpdatedChanpterName;
                            int IsVip = jsonObject.optInt("IsVip");
                            // Books with IsVip 0 override that with the regular time and chapter
                            // name, so the same example gives 300.
                            if (IsVip == 0) {
                                lastModified = jsonObject.optLong("LastChapterUpdateTime");
                                lastUpdatedChanpterName = jsonObject.optString("LastUpdateChapterName");
                            } else {
                                lastUpdatedChanpterName = jsonObject.optString("LastVipUpdateChapterName");
                            }
                            // code holds the display line: the time-ago text, the update label, a
                            // full-width colon and the chapter name.
                            info.code = FormatUtils.formatTimeAgo(
                                    lastModified)
                                    + getResources().getString(R.string.gengxin)
                                    + "："
                                    + lastUpdatedChanpterName;
                            updateList.add(info);
                        }
                    }
                } else {
                    // an empty page means there is nothing more to load
                    lastPageCount = 0;
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }

    final void refreshToggle(final boolean state) {
        // Toggles only when the switch differs from state, so repeated calls with the same value
        // change nothing.
        if (noticeToggle.isToggleOn() != state) {
            noticeToggle.toggle();
        }
    }

    private void findViews() {
        refreshList = (QDRefreshLayout) contentView
                .findViewById(R.id.autobuy_listview);
        noticeToggle = (ToggleButton) contentView.findViewById(R.id.cbxUpdateNotice);
        shadowView = contentView.findViewById(R.id.shadow);
    }

    private void setListeners() {
        noticeToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current switch state; setRefreshingInternal forbids pushes when it is
                // on and flips the switch itself.
                setRefreshingInternal(noticeToggle.isToggleOn());
            }
        });
        noticeToggle.setOnToggleChanged(new OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                // The shadow overlay is clear while the switch is on and takes the color_bfffffff
                // resource while it is off.
                shadowView.setBackgroundColor(on ? getResources().getColor(R.color.transparent) : getResources().getColor(R.color.color_bfffffff));
            }
        });

        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and reopens load-more, which an earlier short page
                // may have closed.
                pageIndex = 1;
                refreshList.setLoadMoreComplete(false);
                loadList(true);
            }
        });
        refreshList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    final void loadNextPage() {
        // Advanced before the request; the failure paths in loadList undo this.
        pageIndex++;
        loadList(true);
    }

    /**
     * Holds the open dialog so its delete handler can dismiss it.
     */
    BookDirectoryDeleteView popup;

    private void cancelUpdate(final BookUpdateItem info) {
        ArrayList<Long> bookIds = new ArrayList<Long>();
        bookIds.add(info.id);
        // The single id is joined into a comma-separated string; for example, 42 gives "42".
        BookInfoManager.getInstance().removeBooks(context, joinBookIds(bookIds),
                new BookRequestListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        try {
                            if (json.getInt("Result") != 0) {
                                QDToast.show(context, context.getString(R.string.quxiao_shibai), Toast.LENGTH_SHORT);
                            } else {
                                QDToast.show(context, context.getString(R.string.yi_chenggong_quxiao), true);
                                // Removes the same instance taken from the list at long-press,
                                // then rebinds with the current page.
                                updateList.remove(info);
                                adapter.setUpdates(updateList, pageIndex);
                                adapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            Logger.exception(e);
                        }
                    }

                    @Override
                    public void onError(String msg, int actionTag) {
                        QDToast.show(context, msg, Toast.LENGTH_SHORT);
                    }
                });
    }

    private String joinBookIds(ArrayList<Long> bookIds) {
        StringBuffer result = new StringBuffer();
        // Example: [12, 34] gives "12,34"; no comma follows the last id.
        for (int i = 0; i < bookIds.size(); i++) {
            result.append(bookIds.get(i).longValue());
            if (i != bookIds.size() - 1) {
                result.append(",");
            }
        }
        return result.toString();
    }

    @Override
    public void onItemLongClick(View view, final int position) {
        // Removal is offered only while pushes are enabled; position indexes straight into
        // updateList, the list the adapter was given.
        if (noticeEnabled) {
            StatsReporter.track("qd_D69", false);
            final BookUpdateItem info = updateList.get(position);
            popup = new BookDirectoryDeleteView(context, info);
            popup.setOnDeleteClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelUpdate(info);
                    popup.dismiss();
                }
            });
            popup.show();
        }
    }
}
