/*
 * A pull-to-refresh list that loads ranking books page by page through RankingApi, parses each
 * JSON response into SanJiangBook items for the adapter, and keeps a pinned date header over the
 * list. The constructors call updateEmptyView, which wires the listeners, attaches the header
 * overlay and sets the adapter. setType then starts the first fetch. Refresh and load-more adjust
 * pageIndex before fetching, and failures roll it back. On scroll, the two updateTitle methods
 * spot when a page's first item crosses the header, and initScrollListener slides the overlay
 * until the crossing finishes.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.RankingApi;
import com.jaltelio.QDReader.component.entity.SanJiangBook;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnRecyclerScrollListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.adapter.BookStoreSanJiangAdapter;
import com.jaltelio.QDReader.ui.bookstore.SanJiangViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * pageIndex, bookList, type and the scroll fields are shared by the listeners, the fetch callback
 * and the header logic, all of which run on the view's callbacks.
 */
public class BookStoreSanJiangView extends QDRefreshLayout {

    /**
     * 1-based page counter; 1 means a full reload that replaces bookList.
     */
    int pageIndex = 1;
    /**
     * Must stay an ArrayList, because refreshList casts it to one for the adapter.
     */
    List<SanJiangBook> bookList = new ArrayList();
    BookStoreSanJiangAdapter adapter;
    BaseActivity activity;
    private int type = 0;
    private boolean hasLoaded = false;
    private TextView timeTitleTextView, phantomTimeTextView;
    private String titleText = "";
    /**
     * anchorView is the row probed on the previous scroll step, and currentView is the row probed
     * now; a change of bookId between them signals a possible header handoff.
     */
    View phantomTitleView, anchorView = null, currentView = null;
    private View shadowView, phantomBottomLine, phantomShadowView;
    private SanJiangViewHolder previousHolder, currentHolder;
    private String previousDate = "", currentDate = "";
    boolean isTimeTitleSyncing = false;
    /**
     * The overlay's offset is titleOffset plus (scrollStart - scrollOffset), so only differences
     * of scrollOffset matter, never its absolute value.
     */
    private int scrollStart = 0, titleOffset = 0;
    int scrollOffset = 0;
    private int titleTranslation = 0;
    /**
     * 0 while scrolling down and 1 while scrolling up; initScrollListener uses it to decide which
     * end of a handoff moves the anchor.
     */
    private int direction;
    private boolean typeNotSet = true;

    public BookStoreSanJiangView(Context context) {
        super(context);
        // The context must be a BaseActivity or this cast throws; the same holds for the second
        // constructor.
        activity = (BaseActivity) context;
        updateEmptyView();
    }

    public BookStoreSanJiangView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (BaseActivity) context;
        updateEmptyView();
    }

    private void updateEmptyView() {

        setBackgroundColor(getResources().getColor(R.color.white));

        setOnRefreshListener(refreshListener);
        setOnLoadMoreListener(loadMoreListener);
        setQDOnScrollListener(scrollListener);

        phantomTitleView = View.inflate(activity, R.layout.sanjiang_time_title_phantom, null);
        timeTitleTextView = (TextView) phantomTitleView.findViewById(R.id.timeTitle_textview);
        phantomTimeTextView = (TextView) phantomTitleView.findViewById(R.id.timeTitle_textview_phantom);
        phantomBottomLine = phantomTitleView.findViewById(R.id.title_phantom_bottom_line);

        shadowView = phantomTitleView.findViewById(R.id.shadow);
        phantomShadowView = phantomTitleView.findViewById(R.id.phantom_shadow);

        // If the shadow drawable cannot be applied, both shadows fall back to transparent so the
        // header still renders.
        try {
            shadowView.setBackgroundResource(R.drawable.v6_viewpager_barshadow);
            phantomShadowView.setBackgroundResource(R.drawable.v6_viewpager_barshadow);
        } catch (Exception e) {
            Logger.exception(e);
            shadowView.setBackgroundColor(getResources().getColor(R.color.transparent));
            phantomShadowView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        setShadowtVisibility(View.GONE);
        setPhantomLayoutVisibility(View.GONE);

        // The overlay is only attached when the parent layout exposes a FrameLayout; otherwise it
        // is inflated but never shown.
        FrameLayout mLayout = getFrameLayout();
        if (mLayout != null) {
            mLayout.addView(phantomTitleView);
        }
        // Stays hidden until the first successful response makes it visible in onSuccess.
        phantomTitleView.setVisibility(View.GONE);

        initAdapter();
    }

    /**
     * Only the first call counts; it stores the ranking type and fires the first page load with
     * isReload false.
     */
    public void setType(int type) {
        if (typeNotSet) {
            this.type = type;
            setRefreshingInternal(false);
            typeNotSet = false;
        }
    }

    /**
     * Writes only on an actual change, which keeps repeated scroll-state callbacks cheap.
     */
    final void setShadowtVisibility(int visibility) {
        if (visibility != shadowView.getVisibility()) {
            shadowView.setVisibility(visibility);
        }
    }

    final void setPhantomShadowtVisibility(int visibility) {
        if (visibility != phantomShadowView.getVisibility()) {
            phantomShadowView.setVisibility(visibility);
        }
    }

    /**
     * Shows or hides the second header line, its bottom line and its shadow together during a
     * handoff.
     */
    private void setPhantomLayoutVisibility(int visibility) {
        phantomTimeTextView.setVisibility(visibility);
        phantomBottomLine.setVisibility(visibility);
        setPhantomShadowtVisibility(visibility);
    }

    private void setTitleText(String text) {
        titleText = text;
        timeTitleTextView.setText(titleText);
    }

    private void setTimeTitleSyncing(boolean syncing) {
        isTimeTitleSyncing = syncing;
        if (isTimeTitleSyncing) {
            setPhantomLayoutVisibility(View.VISIBLE);
        } else {
            setPhantomLayoutVisibility(View.GONE);
        }
    }

    private void setDirection(int direction) {
        this.direction = direction;
    }

    private int dpToPx(float dipValue) {
        return DensityUtil.dp2px(dipValue);
    }

    /**
     * Probes the row just below the 42dp header, at x=100. When that row is a different book
     * marked selected (the first item of a page), a handoff starts: the overlay sits at 0, the
     * main line keeps the old range and the phantom line shows the new one.
     */
    private void updateTitleForDownScroll(RecyclerView recycler) {
        setDirection(0);
        currentView = recycler.findChildViewUnder(100, dpToPx(42));
        if (currentView != null) {
            if (anchorView == null) {
                anchorView = currentView;
            }
            currentHolder = (SanJiangViewHolder) getViewHolder(currentView);
            previousHolder = (SanJiangViewHolder) getViewHolder(anchorView);
            if (previousHolder.sanJiangItem.bookId != currentHolder.sanJiangItem.bookId) {
                if (currentHolder.sanJiangItem.selected) {
                    currentHolder.setDividerColor(getResources().getColor(R.color.white));
                    previousDate = previousHolder.sanJiangItem.sortKey;
                    currentDate = currentHolder.sanJiangItem.sortKey;

                    scrollStart = scrollOffset;
                    com.nineoldandroids.view.ViewHelper.setTranslationY(phantomTitleView, 0);
                    timeTitleTextView.setText(previousHolder.sanJiangItem.sortKey);
                    phantomTimeTextView.setText(currentHolder.sanJiangItem.sortKey);
                    titleOffset = 0;
                    setTimeTitleSyncing(true);

                    StatsReporter.track(type == 0 ? "qd_B_sanjiang_datechange" :
                            "qd_B_qingyung_datechange", false);
                }
            }
        }
    }

    /**
     * Scrolling up probes the row at the very top instead. The handoff is triggered when the row
     * being left (the anchor) was a page's first item, and it starts with the overlay fully raised
     * at -42dp so it can slide back down.
     */
    private void updateTitleForUpScroll(RecyclerView recycler) {
        setDirection(1);
        currentView = recycler.findChildViewUnder(100, 0);
        if (currentView != null) {
            if (anchorView == null) {
                anchorView = currentView;
            }
            currentHolder = (SanJiangViewHolder) getViewHolder(currentView);
            previousHolder = (SanJiangViewHolder) getViewHolder(anchorView);
            if (previousHolder.sanJiangItem.bookId != currentHolder.sanJiangItem.bookId) {
                if (previousHolder.sanJiangItem.selected) {
                    previousHolder.setDividerColor(getResources().getColor(R.color.white));
                    currentDate = previousHolder.sanJiangItem.sortKey;

                    scrollStart = scrollOffset;
                    com.nineoldandroids.view.ViewHelper.setTranslationY(phantomTitleView, dpToPx(-42));
                    timeTitleTextView.setText(currentHolder.sanJiangItem.sortKey);
                    phantomTimeTextView.setText(previousHolder.sanJiangItem.sortKey);
                    titleOffset = dpToPx(-42);
                    setTimeTitleSyncing(true);
                }
            }
        }
    }

    /**
     * Example scrolling down with 42dp = 126px: scrollStart 500 and scrollOffset 530 give 0 + (500
     * - 530) = -30, so the overlay rises 30px. Past -126 the handoff completes and the main line
     * takes currentDate. Above 0 the user reversed, so the handoff is dropped. Both exits reset
     * the overlay and the divider colours.
     */
    final void initScrollListener() {
        titleTranslation = titleOffset + (scrollStart - scrollOffset);
        if (titleTranslation < dpToPx(-42)) {
            previousHolder.setDividerColor(getResources().getColor(R.color.c5c5c5));
            currentHolder.setDividerColor(getResources().getColor(R.color.c5c5c5));

            setTimeTitleSyncing(false);
            com.nineoldandroids.view.ViewHelper.setTranslationY(phantomTitleView, 0);
            timeTitleTextView.setText(currentDate);
            // Only a completed downward handoff advances the anchor here; an upward one advances
            // it at the > 0 exit instead.
            if (direction == 0) {
                anchorView = currentView;
            }
        } else if (titleTranslation > 0) {

            previousHolder.setDividerColor(getResources().getColor(R.color.c5c5c5));
            currentHolder.setDividerColor(getResources().getColor(R.color.c5c5c5));

            setTimeTitleSyncing(false);
            com.nineoldandroids.view.ViewHelper.setTranslationY(phantomTitleView, 0);
            if (direction == 1) {
                anchorView = currentView;
            }
        } else {
            // Between -42dp and 0 the overlay just follows the finger.
            com.nineoldandroids.view.ViewHelper.setTranslationY(phantomTitleView, titleTranslation);
        }
    }

    OnRecyclerScrollListener scrollListener = new OnRecyclerScrollListener() {

        @Override
        public void onScrolled(RecyclerView recycler, int dx, int dy) {
            scrollOffset += dy;

            // A new boundary is looked for only when no handoff is in progress, so a running one
            // is never restarted midway.
            if (!isTimeTitleSyncing) {
                if (dy < 0) {
                    updateTitleForUpScroll(recycler);
                }
                if (dy > 0) {
                    updateTitleForDownScroll(recycler);
                }
            }

            if (isTimeTitleSyncing) {
                initScrollListener();
            } else {
                // With no handoff running, the anchor follows the probed row every step, so the
                // next comparison is against the previous step's row.
                anchorView = currentView;
            }

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            // Shadows appear only while the list moves; the phantom shadow also needs an active
            // handoff.
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                setShadowtVisibility(View.GONE);
                setPhantomShadowtVisibility(View.GONE);
            } else {
                setShadowtVisibility(View.VISIBLE);
                if (isTimeTitleSyncing) {
                    setPhantomShadowtVisibility(View.VISIBLE);
                }
            }
        }

    };

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh always reloads page 1 and passes isReload true.
            pageIndex = 1;
            setRefreshingInternal(true);
        }
    };
    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The counter is advanced before fetching; onFailure and non-zero results step it back
            // so the same page is retried.
            pageIndex++;
            setRefreshingInternal(false);
        }
    };

    private void setRefreshingInternal(boolean isReload) {
        // The refresh spinner is shown only for page 1, not for load-more.
        if (pageIndex > 1) {
            super.setRefreshing(false);
        } else {
            super.setRefreshing(true);
        }

        // The fourth argument is the inverse of isReload.
        RankingApi.fetchRankingPage(activity, type, pageIndex, !isReload, new HttpCallback() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                // The spinner is stopped before parsing, so it also stops when parsing fails.
                BookStoreSanJiangView.this.setRefreshing(false);
                try {
                    JSONObject json = qdHttpResp.getJson();
                    // A Result of 0 counts as success; any other value, or no JSON, leaves the
                    // list unchanged.
                    if (json != null && json.optInt("Result") == 0) {

                        if (View.GONE == phantomTitleView.getVisibility()) {
                            phantomTitleView.setVisibility(View.VISIBLE);
                        }

                        // Page 1 replaces the previous contents instead of appending to them.
                        if (1 == pageIndex && bookList.size() > 0) {
                            bookList.clear();
                        }

                        JSONObject Data = json.optJSONObject("Data");
                        if (Data != null) {
                            String startTime = Data.optString("StartTime");
                            String endTime = Data.optString("EndTime");
                            JSONArray arrayBooks = Data.optJSONArray("SanJianBookList");
                            // A missing or empty book array marks the end of the data, so
                            // load-more is closed.
                            if (arrayBooks != null && arrayBooks.length() != 0) {
                                List<SanJiangBook> bookLists = new ArrayList<SanJiangBook>();
                                for (int i = 0; i < arrayBooks.length(); i++) {
                                    JSONObject bookJson = arrayBooks.getJSONObject(i);
                                    SanJiangBook info = new SanJiangBook(bookJson);

                                    // Flagging each page's first item as selected is what the
                                    // scroll logic treats as the point where the header text
                                    // changes.
                                    if (i == 0) {
                                        info.selected = true;
                                    }

                                    // Every book in a page gets the same sortKey, built from the
                                    // page-level StartTime and EndTime.
                                    info.sortKey = formatDateRange(startTime, endTime);

                                    if (1 == pageIndex && i == 0) {
                                        setTitleText(info.sortKey);
                                    }

                                    bookLists.add(info);
                                }

                                // The page is skipped if every parsed book is already present,
                                // judged by SanJiangBook equality; a partial overlap is appended
                                // in full.
                                if (!bookList.containsAll(bookLists)) {
                                    bookList.addAll(bookLists);
                                }


                            } else {
                                setLoadMoreComplete(true);
                            }
                        }

                    } else if (pageIndex > 1) {
                        pageIndex--;
                    }
                } catch (Exception e) {
                    // Any parse error, including one from formatDateRange, is handled as a failure
                    // and skips refreshList.
                    Logger.exception(e); onFailure(qdHttpResp);
                    return;
                }

                refreshList();

                // A toast is shown after loading when there is no network and no error view is up.
                if (!isErrorViewShowing() && !NetworkUtils.isWifi() && !NetworkUtils.isNetworkAvailable()) {
                    QDToast.show(activity, ErrorCode.getResultMessage(-10004), false, ToastHelper.getToastTag(activity));
                }
            }

            @Override
            public void onFailure(QDHttpResp qdHttpResp) {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                setLoadingError(qdHttpResp.getErrorMessage());
            }
        });
    }

    /**
     * Splits both strings on "-" and uses parts 1 and 2, so each needs at least three parts. For
     * example, "A-B-C" and "D-E-F" give B, yue_one, C, " - ", E, yue_one, F with ri_one after each
     * day part. Fewer parts throw, and the caller turns that into onFailure.
     */
    private String formatDateRange(String startTime, String endTime) {
        String[] stimes = startTime.split("-");
        String[] etimes = endTime.split("-");
        return new StringBuffer()
                .append(stimes[1]).append(activity.getString(R.string.yue_one))
                .append(stimes[2]).append(activity.getString(R.string.ri_one))
                .append(" - ")
                .append(etimes[1]).append(activity.getString(R.string.yue_one))
                .append(etimes[2]).append(activity.getString(R.string.ri_one))
                .toString();
    }

    /**
     * The adapter is created only once, even if this runs again.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BookStoreSanJiangAdapter(activity);
        }
        setAdapter(adapter);
    }

    final void refreshList() {
        try {
            adapter.setItems((ArrayList<SanJiangBook>) bookList);
            // Marks that real data has been pushed, which enables refreshAdapter.
            hasLoaded = true;

            adapter.notifyDataChanged();
            adapter.setPageType(type);
            // A transparent background when there are items and white when the list is empty.
            if (bookList.size() > 0) {
                setBackgroundColor(getResources().getColor(R.color.transparent));
            } else {
                setBackgroundColor(getResources().getColor(R.color.white));
            }
        } catch (Exception e) {
            Logger.exception(e); }
    }

    /**
     * Re-notifies the adapter without refetching; before the first successful load it does
     * nothing.
     */
    public void refreshAdapter() {
        if (adapter != null && hasLoaded) {
            adapter.notifyDataChanged();
        }
    }
}
