/*
 * Wraps a QDRecyclerView in a pull-to-refresh layout and adds error and empty placeholder screens
 * plus load-more triggered by scrolling. initViews puts the list inside a FrameLayout, and the
 * error and empty layouts are ViewStubs that are added to that frame and inflated only the first
 * time they are needed. The AdapterDataObserver registered in setAdapter calls updateEmptyView
 * when data changes, which switches between the list and the empty screen. showErrorView either
 * reports to a callback or swaps the list for the error screen. Load-more flags are kept both here
 * and in the HeaderFooterAdapter, and the scroll listener is attached lazily once a load-more or
 * scroll listener is set.
 */
package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.ColorResources;
import com.jaltelio.QDReader.framework.widget.LayoutIds;
import com.jaltelio.QDReader.framework.widget.StyleableIds;
import com.jaltelio.QDReader.framework.widget.ViewIds;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.framework.widget.recyclerview.ItemDivider;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerView;
import com.jaltelio.QDReader.framework.widget.recyclerview.layoutmanager.SpeedLayoutManager;

public class QDOverScrollRefreshLayout extends MaterialRefreshLayout {
    /**
     * Y of the last ACTION_DOWN seen by onInterceptTouchEvent, used as the origin for the 10 pixel
     * move threshold.
     */
    private float touchStartY;
    /**
     * Number of spans passed to SpeedLayoutManager; it starts at 1, a single column, until
     * setRowCount replaces the layout manager.
     */
    protected int rowCount = 1;
    protected QDRecyclerView recyclerView;
    HeaderFooterAdapter adapter;
    SwipeRefreshLayout.OnRefreshListener refreshListener;
    QDLoadMoreListener loadMoreListener;
    QDScrollListener scrollListener;
    QDDispatchTouchListener dispatchTouchListener;
    boolean loadMoreEnable;
    protected SpeedLayoutManager layoutManager;
    boolean loadMoreComplete;
    /**
     * Set when onLoadMore is fired so further scrolling does not fire it again;
     * setLoadMoring(false) clears it, and that runs on every full onChanged from the adapter.
     */
    boolean loadingMore;
    QDErrorDataViewCallBack errorDataViewCallBack;
    EmptyViewCallback emptyViewCallBack;
    MaterialRefreshListener selfMaterialRefreshListener;

    FrameLayout frameLayout;
    ViewStub errorViewStub;
    ViewStub emptyViewStub;
    View errorView;
    TextView errorText;
    TextView errorButton;
    TextView errorSettingButton;
    View emptyView;
    TextView emptyContentText;
    ImageView emptyIcon;
    TextView emptyButton;
    LinearLayout emptyLayout;

    RecyclerView.OnScrollListener scrollListenerAdapter;

    /**
     * The adapter that dataObserver is currently registered with, kept so the next setAdapter can
     * unregister it.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> observedAdapter;
    private RecyclerView.AdapterDataObserver dataObserver;

    private boolean pendingFlag = true;
    private ItemDivider divider;
    private boolean lockInLast = false;

    /**
     * Default text shown by the empty view until setEmptyContent replaces it.
     */
    String emptyText = "暂无数据";
    /**
     * A value of 0 means no icon: updateEmptyView hides the ImageView instead of setting a
     * resource.
     */
    int emptyIconRes = 0;
    boolean emptyButtonVisible = false;
    boolean isEmptyMode = true;
    int emptyLayoutPaddingTop = 0;
    

    private String emptyButtonText = "";
    private int emptyButtonTextColor = 0;
    private Drawable emptyButtonBackground;

    /**
     * When set to false, adapter change notifications no longer call updateEmptyView, so the empty
     * screen is left as it is.
     */
    public void setmIsEmpty(boolean emptyMode) {
        isEmptyMode = emptyMode;
    }

    /**
     * Created from code there are no attributes to read, so the settings button on the error
     * screen is enabled by default.
     */
    public QDOverScrollRefreshLayout(Context context) {
        super(context);
        showNoNetworkSettings = true;
        initViews();
    }
    public QDOverScrollRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads showNoNetworkSettings (default true) and recycles the TypedArray before initViews,
     * because showErrorView later relies on that flag.
     */
    public QDOverScrollRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        TypedArray ta=context.obtainStyledAttributes(attrs, StyleableIds.QDRefreshView);
        showNoNetworkSettings=ta.getBoolean(StyleableIds.QDRefreshView_showNoNetworkSettings,true);
        ta.recycle();
        initViews();
    }

    public void setDispatchTouchListener(QDDispatchTouchListener dispatchTouchListener) {
        this.dispatchTouchListener = dispatchTouchListener;
    }

    /**
     * Once the list exists the scrollbar setting goes to the list, not to this container.
     */
    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        if (recyclerView != null) {
            recyclerView.setVerticalScrollBarEnabled(enabled);
        } else {
            super.setVerticalScrollBarEnabled(enabled);
        }
    }

    /**
     * The flag is also read by updateEmptyView to keep the list pinned to its last row.
     */
    public void setLockInLast(boolean lockInLast) {
        this.lockInLast = lockInLast;
        if (recyclerView != null) {
            recyclerView.setLockInLast(lockInLast);
        }
    }

    /**
     * Creates the list only on the first call and returns the same instance after that, so
     * initViews, setRefreshing and the error and empty logic all show and hide one view;
     * subclasses may override it to supply another scroll view.
     */
    protected View getChildView() {
        if (recyclerView == null) {
            recyclerView = (QDRecyclerView) LayoutInflater.from(getContext()).inflate(LayoutIds.qd_recycler_view_layout, null);
            recyclerView.setVerticalScrollBarEnabled(false);
            recyclerView.setFadingEdgeLength(0);
            recyclerView.setHasFixedSize(false);

            layoutManager = new SpeedLayoutManager(getContext(),rowCount);
            recyclerView.setLayoutManager(layoutManager);
        }
        return recyclerView;
    }
    
    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    /**
     * The list is added to the frame before the frame is added to this layout; the stubs stay
     * detached until showErrorView or updateEmptyView needs them.
     */
    private void initViews() {
        emptyLayoutPaddingTop = DensityUtil.dp2px(100.0F);
        frameLayout = new FrameLayout(getContext());
        frameLayout.addView(getChildView());
        addView(frameLayout);
        errorViewStub = new ViewStub(getContext());
        errorViewStub.setLayoutResource(LayoutIds.qd_loading_view_error);
        emptyViewStub = new ViewStub(getContext());
        emptyViewStub.setLayoutResource(LayoutIds.qd_empty_content_text_icon);

        setIsOverLay(true);
        setWaveShow(false);
        setProgressColors(new int[] { getContext().getResources().getColor(ColorResources.colorPrimary) });

        // Adapts the base class callbacks: a pull refresh goes to the SwipeRefreshLayout listener,
        // while load-more and ad callbacks go to selfMaterialRefreshListener; each call is skipped
        // when its target is null.
        setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }

            @Override
            public void onRefreshLoadMore() {
                if (selfMaterialRefreshListener!=null) {
                    selfMaterialRefreshListener.onRefreshLoadMore();
                }
            }

            @Override
            public void onRefreshAd() {
                if (selfMaterialRefreshListener != null) {
                    selfMaterialRefreshListener.onRefreshAd();
                }
            }
        });

    }

    /**
     * Checks loading again when it runs, so a delayed run does not show the spinner after
     * setRefreshing(false) has already ended the refresh.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (loading) {
                setRefreshingFromTask(true);
            }
        }
    };

    private void setRefreshingFromTask(boolean refreshing) {
        setRefreshing(refreshing);
    }

    /**
     * Tells the dispatch listener about every ACTION_DOWN before normal dispatch; any exception
     * thrown during dispatch is logged and the event is reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if(dispatchTouchListener != null) {
                dispatchTouchListener.onDispatchTouch();
            }
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return false;
    }

    /**
     * Only a HeaderFooterAdapter is stored and receives the load-more flags, so the flags set
     * before the adapter arrived are applied to it here.
     */
    public void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        if (adapter instanceof HeaderFooterAdapter) {
            this.adapter = (HeaderFooterAdapter)adapter;
            this.adapter.setLoadMoreEnabled(loadMoreEnable);
            this.adapter.setLoadMoreComplete(loadMoreComplete);
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }

        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        // Unregisters the previous adapter's observer, so an old adapter no longer triggers
        // empty-view updates for this list.
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(dataObserver);
            observedAdapter = null;
        }
        if (adapter != null) {
            dataObserver = new RecyclerView.AdapterDataObserver() {

                @Override
                public void onChanged() {
                    // A full data change ends any load-more in progress: it clears loadingMore and
                    // hides the footer.
                    setLoadMoring(false);
                    // Stops a fling in progress so it does not keep moving over the reloaded rows.
                    if (recyclerView.isScrolling()) {
                        recyclerView.stopScroll();
                    }
                    super.onChanged();
                    if (isEmptyMode) {
                        updateEmptyView();
                    }
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    if (isEmptyMode) {
                        updateEmptyView();
                    }
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    if (isEmptyMode) {
                        updateEmptyView();
                    }
                }
            };
            adapter.registerAdapterDataObserver(dataObserver);
            observedAdapter = adapter;
        }
    }

    public HeaderFooterAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns the layout manager's last visible position; the load-more check compares it with the
     * final row index.
     */
    public int getFirstVisibleItemPosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    /**
     * Returns the first completely visible position; the pre-14 branch of canChildScrollUp treats
     * 0 as the top of the list.
     */
    public int getLastVisibleItemPosition() {
        return layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    public void setProgressPosition(float offset) {
        float progressSize = getResources().getDisplayMetrics().density * 64.0F;
    }

    /**
     * Each call adds one more decoration; the field keeps only the newest, and nothing happens
     * before the list exists.
     */
    public void setDivider(int height) {
        if (recyclerView != null) {
            divider = new ItemDivider(height);
            recyclerView.addItemDecoration(divider);
        }
    }

    /**
     * Replaces the layout manager, so the list lays out again with the new span count; the list
     * must already exist, which initViews ensures.
     */
    public void setRowCount(int count) {
        rowCount = count;
        layoutManager = new SpeedLayoutManager(getContext(),rowCount);
        recyclerView.setLayoutManager(layoutManager);
        // header and footer rows span the whole grid width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a row count of 3, a header or footer position takes all 3 spans and fills a
                // row, while each content item takes 1; with no adapter every position takes 1.
                return (adapter != null && (adapter.isHeaderPosition(position) ||
                        adapter.isFooterPosition(position))) ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * Goes through the layout manager, so the target row is placed without a smooth scroll.
     */
    public void scrollToPosition(int position) {
        layoutManager.scrollToPosition(position);
    }

    protected View getScrollView() {
        return getChildView();
    }

    /**
     * The base layout calls this to decide whether a downward pull should scroll the content or
     * start a refresh.
     */
    @Override
    public boolean canChildScrollUp() {
        boolean canScrollUp = false;
        int version = Build.VERSION.SDK_INT;
        // Before API 14 there is no generic scroll check, so each view type is tested by hand.
        if (version < 14) {
            if (getScrollView() instanceof AbsListView) {
                ///only for abslistview
                final AbsListView absListView = (AbsListView) getScrollView();
                canScrollUp = absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView
                        .getChildAt(0).getTop() < absListView.getPaddingTop());
            } else if (getScrollView() instanceof RecyclerView) {
                // For the list, scrolling up is possible unless position 0 is completely visible.
                if (getLastVisibleItemPosition() == 0) {
                    canScrollUp = false;
                } else {
                    canScrollUp = true;
                }
            } else {
                canScrollUp = getScrollView().getScrollY() > 0;
            }
        } else {
            // A direction of -1 asks whether the view can still scroll toward its top.
            canScrollUp = android.support.v4.view.ViewCompat.canScrollVertically(getScrollView(), -1);
        }
        return canScrollUp;
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * A pull refresh started from code: shows refreshing and calls the OnRefreshListener.
     */
    public void refresh() {
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setRefreshEnable(boolean enable) {
        setEnabled(enable);
    }

    /**
     * True from setRefreshing(true) until a refresh ends, showErrorView, or updateEmptyView.
     */
    protected boolean loading = false;

    public boolean getIsLoading() {
        return loading;
    }

    /**
     * The error view is always hidden here, but the empty view only when a refresh starts, so
     * finishing a refresh does not hide an empty screen already on show; the list is made visible
     * in both cases.
     */
    public void setRefreshing(boolean refresh) {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (refresh && emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        getChildView().setVisibility(View.VISIBLE);
        loading = refresh;
        if (refresh == false) {
            finishRefresh();
        } else {
            startRefresh();
        }
    }

    public void setLoadingError(String msg) {
        showErrorView(msg, false);
    }

    private boolean showNoNetworkSettings;

    /**
     * When the adapter has content and showIfDataSourceEmpty is false, the message goes to
     * onErrorData and the list stays on screen; otherwise the list is replaced by the error view.
     */
    public void showErrorView(String msg, boolean showIfDataSourceEmpty) {
        if (errorDataViewCallBack != null) {
            errorDataViewCallBack.onErrorViewVisibilityChanged(true);
        }

        setRefreshing(false);
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                int size;
                if (adapter instanceof HeaderFooterAdapter) {
                    HeaderFooterAdapter dataAdapter = (HeaderFooterAdapter)adapter;
                    size = dataAdapter.getContentCount();
                } else {
                    size = adapter.getItemCount();
                }
                // Example: 5 content rows with showIfDataSourceEmpty false go to the callback,
                // while 0 rows, or any count with the flag true, fall through to the error view.
                if (size > 0 && showIfDataSourceEmpty != true) {
                    //显示真正的里的错误提示
                    if(errorDataViewCallBack != null ) {
                        errorDataViewCallBack.onErrorData(msg);
                    }
                    return;
                }
            }
        }

        // Clears loading directly, because the early return above may have skipped the rest;
        // setRefreshing(false) already ran at the top.
        loading = false;
        // The stub is added to the frame and inflated only once; later calls reuse the same views
        // and only update the text and visibility.
        if (errorView == null) {
            frameLayout.addView(errorViewStub);
            errorView = errorViewStub.inflate();
            errorText = (TextView) errorView.findViewById(ViewIds.qd_loading_view_error_text);
            errorButton = (TextView) errorView.findViewById(ViewIds.qd_loading_view_error_btn);
            if (errorButton != null) {
                errorButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The retry button follows the same path as refresh(): it shows the
                        // spinner, which also hides the error view, and then calls the refresh
                        // listener.
                        setRefreshing(true);
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                });
            }
            errorSettingButton=(TextView) errorView.findViewById(ViewIds.qd_loading_view_error_setting_btn);
            if(errorSettingButton!=null && showNoNetworkSettings){
                errorSettingButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(Settings.ACTION_SETTINGS);
                        getContext().startActivity(intent);
                    }
                });
            }
        }
        // The settings button appears only when the attribute allows it and no active network is
        // available.
        if(showNoNetworkSettings){
            if(!isNetworkAvailable()){
                errorSettingButton.setVisibility(VISIBLE);
            }else {
                errorSettingButton.setVisibility(GONE);
            }
        }else {
            errorSettingButton.setVisibility(GONE);
        }
        if (errorText != null) {
            errorText.setText(msg);
        }
        errorView.setVisibility(View.VISIBLE);
        // Hiding the list leaves the error view alone in the frame.
        getChildView().setVisibility(View.GONE);
    }

    public boolean isErrorViewShowing(){
        return errorView != null && errorView.getVisibility() == VISIBLE;
    }

    /**
     * Returns INVISIBLE when the error view was never inflated, so callers never get VISIBLE in
     * that case.
     */
    public int getVisibilityOfResetView(){
        return errorView != null ? errorView.getVisibility() : INVISIBLE;
    }

    /**
     * Decides emptiness from getContentCount for a HeaderFooterAdapter, so headers and footers do
     * not count as data, or from getItemCount for any other adapter; with no adapter the list is
     * not treated as empty.
     */
    public void updateEmptyView() {
        boolean bIsEmpty = false;
        int headerCount = 0;
        // Ends any refresh first, which also hides the error view and makes the list visible
        // before the decision below.
        setRefreshing(false);

        if (recyclerView.getAdapter() != null) {
            if (recyclerView.getAdapter() instanceof HeaderFooterAdapter) {
                HeaderFooterAdapter adapter = (HeaderFooterAdapter) recyclerView.getAdapter();
                if (adapter != null) {
                    headerCount = adapter.getHeaderCount();
                    //空数据的时候,列表里存在列表项布局,但是这些布局又不属于正常的空数据的情况,如果存在列表项的布局,默认是不显示空布局的,在某些情况下,需要手动控制
                    if(adapter.getContentCount() == 0) {
                        bIsEmpty = true;
                    }
                }
            } else {
                bIsEmpty = recyclerView.getAdapter().getItemCount() == 0;
            }
        }

        if (bIsEmpty) {
            // The empty layout is inflated on first use, and its button click goes to
            // emptyViewCallBack.
            if (emptyView == null) {
                frameLayout.addView(emptyViewStub);
                emptyView = emptyViewStub.inflate();
                emptyLayout=(LinearLayout)emptyView.findViewById(ViewIds.empty_layout);
                emptyContentText = (TextView) emptyView.findViewById(ViewIds.empty_content_icon_text);
                emptyIcon = (ImageView) emptyView.findViewById(ViewIds.empty_content_icon_icon);
                emptyButton = (TextView) emptyView.findViewById(ViewIds.empty_content_icon_btn);
                emptyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (emptyViewCallBack != null) {
                            emptyViewCallBack.onEmptyButtonClicked();
                        }
                    }
                });
                
            }
            if (emptyContentText != null) {
                emptyContentText.setText(emptyText);
            }
            if (emptyIcon != null) {
                if(emptyLayout != null){
                    // The top padding defaults to 100 dp converted to pixels and is applied only
                    // when the layout has an icon view.
                    emptyLayout.setPadding(0, emptyLayoutPaddingTop, 0, 0);
                }
                if (emptyIconRes != 0) {
                    emptyIcon.setImageResource(emptyIconRes);
                    emptyIcon.setVisibility(VISIBLE);
                } else {
                    emptyIcon.setVisibility(GONE);
                }
            }
            if (emptyButton != null) {
                emptyButton.setText(emptyButtonText);
                emptyButton.setTextColor(emptyButtonTextColor);
                if (emptyButtonBackground != null) {
                    // setBackground exists from API 16 onward; older devices use the deprecated
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= 16) {
                        emptyButton.setBackground(emptyButtonBackground);
                    } else {
                        emptyButton.setBackgroundDrawable(emptyButtonBackground);
                    }
                }
                if (emptyButtonVisible) {
                    emptyButton.setVisibility(VISIBLE);
                } else {
                    emptyButton.setVisibility(GONE);
                }
            }
            emptyView.setVisibility(View.VISIBLE);
            // When a HeaderFooterAdapter has headers, the list stays visible next to the empty
            // view so the headers are still shown; otherwise the list is hidden.
            if(recyclerView.getAdapter() instanceof HeaderFooterAdapter && headerCount!=0) {
                getChildView().setVisibility(View.VISIBLE);
            }else{
                getChildView().setVisibility(View.GONE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(GONE);
            }
            // Data is present, so the error callback is told the error state is no longer showing.
            if (errorDataViewCallBack != null) {
                errorDataViewCallBack.onErrorViewVisibilityChanged(false);
            }
        }
        // Keeps the list pinned to the bottom: with 30 items and position 29 visible, it scrolls
        // to 29 again so the last row stays in view after a change.
        if (layoutManager != null && lockInLast) {
            if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                layoutManager.scrollToPosition(layoutManager.getItemCount() - 1);
            }
        }
    }

    /**
     * These values only take effect the next time updateEmptyView runs.
     */
    public void setEmptyContent(String message, int iconRes, boolean showButton) {
        emptyIconRes = iconRes;
        emptyText = message;
        emptyButtonVisible = showButton;
    }

    public void setEmptyButton(String buttionText,int textColor, Drawable drawable) {
        emptyButtonText = buttionText;
        emptyButtonTextColor = textColor;
        emptyButtonBackground = drawable;
    }

    /**
     * The value is in pixels and replaces the 100 dp default on the next updateEmptyView.
     */
    public void setEmptyLayoutPadingTop(int paddingTop){
        this.emptyLayoutPaddingTop = paddingTop;
    }
    /**
     * Builds the scroll listener once; both setLoadMoreListener and setOnQDScrollListener call
     * this, and later calls only change the fields the listener reads.
     */
    private void attachScrollListener() {
        if (recyclerView != null) {
            if (scrollListenerAdapter == null){
                scrollListenerAdapter = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (scrollListener != null) {
                            scrollListener.onScrollStateChanged(recyclerView, newState);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (scrollListener != null) {
                            scrollListener.onScrolled(recyclerView, dx, dy);
                        }
                        // Load-more is considered only when a listener is set and load-more is
                        // enabled, and only for lists with at least 10 content rows.
                        if (loadMoreListener != null && loadMoreEnable) {
                            RecyclerView.Adapter adapter = QDOverScrollRefreshLayout.this.recyclerView.getAdapter();
                            int contentCount = -1;
                            if (adapter != null) {
                                if (adapter instanceof HeaderFooterAdapter) {
                                    HeaderFooterAdapter dListAdapter = (HeaderFooterAdapter) adapter;
                                    contentCount = dListAdapter.getContentCount();
                                } else {
                                    contentCount = adapter.getItemCount();
                                }
                            }

                            if (contentCount >= 10) {
                                try {
                                    // getFirstVisibleItemPosition returns the last visible
                                    // position, so this is true only when the final row is visible
                                    // and the user is scrolling down (dy greater than 0), e.g. 20
                                    // rows with position 19 on screen.
                                    int lastItemPosition = getFirstVisibleItemPosition();
                                    if (lastItemPosition == layoutManager.getItemCount() - 1 && dy > 0) {
                                        //加载更多
                                        setLoadMoring(true);
                                        if (!loadingMore && !loadMoreComplete) {
                                            loadingMore = true;
                                            loadMoreListener.onLoadMore();
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.exception(e);
                                }
                            }
                        }
                    }
                };
                recyclerView.setOnScrollListener(scrollListenerAdapter);
            }
        }
    }

    /**
     * Setting a listener turns load-more on and resets the complete flag, so a new listener starts
     * in a loadable state.
     */
    public void setLoadMoreListener(QDLoadMoreListener listener) {
        this.loadMoreListener = listener;
        attachScrollListener();
        setLoadMoreEnable(true);
        setLoadMoreComplete(false);
    }

    public void setOnQDScrollListener(QDScrollListener listener) {
        this.scrollListener = listener;
        attachScrollListener();
    }

    /**
     * Once complete, the scroll listener stops calling onLoadMore; the value is also passed to the
     * adapter.
     */
    public void setLoadMoreComplete(boolean complete) {
        loadMoreComplete = complete;
        if (adapter != null) {
            adapter.setLoadMoreComplete(complete);
        }
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        if (adapter != null) {
            adapter.setLoadMoreEnabled(loadMoreEnable);
        }
    }

    /**
     * false clears loadingMore so the next scroll to the end can load again; the footer visibility
     * follows the argument, and only showing it sends a footer change notification.
     */
    final void setLoadMoring(boolean enable) {
        if(!enable){
            loadingMore = false;
        }
        if (adapter != null) {
            adapter.setLoadMoreVisible(enable);
            if (enable) {
                adapter.notifyFooterChanged(0);
            }
        }
    }

    /**
     * Once a drag moves more than 10 pixels vertically from the down point, parents are asked not
     * to intercept, so the gesture stays with this layout; this is released on UP or CANCEL.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if(Math.abs(ev.getY() - touchStartY) > 10) {
                ViewParent parent = getParent();
                if(parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                    return super.onInterceptTouchEvent(ev);
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            ViewParent parent = getParent();
            if(parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
   
    public void setErrorDataViewCallBack(QDErrorDataViewCallBack errorDataViewCallBack) {
        this.errorDataViewCallBack = errorDataViewCallBack;
    }

    public void setSelftMaterialRefreshListener(MaterialRefreshListener selftMaterialRefreshListener) {
        selfMaterialRefreshListener = selftMaterialRefreshListener;
    }

    /**
     * Uses the application context; with no active network it reports false.
     */
    private Boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) AppHolder.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null)
            return false;
        return info.isAvailable();
    }

    public void setEmptyViewCallBack(EmptyViewCallback emptyViewCallBack) {
        this.emptyViewCallBack = emptyViewCallBack;
    }

    /**
     * With no list the state is -1, which never equals SCROLL_STATE_IDLE, so the answer is false.
     */
    public boolean isRecyclerViewIdle() {
        return (recyclerView == null ? -1 : recyclerView.getScrollState()) == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * A list that cannot scroll further down is at its end; with no list the answer is false.
     */
    public boolean isRecyclerViewAtEnd() {
        if (recyclerView != null) {
            return !recyclerView.canScrollVertically(1);
        }
        return false;
    }
}
