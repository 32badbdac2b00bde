/*
 * A pull-to-refresh layout that wraps a QDRecyclerView in a FrameLayout and swaps it with an error
 * view or an empty view, each inflated from a ViewStub the first time it is needed. An
 * AdapterDataObserver registered in setAdapter reacts to data changes: it ends any load-more in
 * progress, stops the refresh spinner and decides between the list and the empty view. A scroll
 * listener built on demand forwards scroll events and calls OnLoadMoreListener when the user
 * reaches the end of a long enough list. setRefreshing shows the spinner only after a 200 ms
 * delay, so short loads never show it. Load-more flags live in this class and are copied into a
 * HeaderFooterAdapter whenever one is set or a flag changes.
 */
package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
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

public class QDRefreshLayout extends SwipeRefreshLayout
{
    protected LayoutInflater layoutInflater;
    QDRecyclerView recyclerView;
    HeaderFooterAdapter adapter;
    SwipeRefreshLayout.OnRefreshListener refreshListener;
    OnRecyclerScrollListener scrollListener;
    private ViewStub errorViewStub;
    private TextView errorText, errorButton, errorSettingButton;
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    public TextView emptyButton;
    private ViewStub emptyViewStub;
    private TextView emptyText;
    /**
     * Passed to the SpeedLayoutManager constructor; getChildView builds the first manager with the
     * initial 1, and setRowCount replaces the manager.
     */
    private int rowCount = 1;
    /**
     * When true, updateEmptyView scrolls to the last item if the last visible position equals the
     * last index; also forwarded to QDRecyclerView.
     */
    private boolean lockInLast = false;
    /**
     * loadMoreEnabled gates the scroll trigger, loadingMore blocks repeat requests until
     * setLoadMoring(false) clears it, and loadMoreComplete stops further requests.
     */
    boolean loadMoreEnabled, loadingMore, loadMoreComplete;
    /**
     * Set by setRefreshing; refreshRunnable reads it when it runs, so a refresh that ended within
     * the delay never shows the spinner.
     */
    boolean isLoading = false;
    SpeedLayoutManager layoutManager;
    OnLoadMoreListener loadMoreListener;
    /**
     * Read from the QDRefreshView_showNoNetworkSettings attribute, defaulting to true; the
     * one-argument constructor leaves it at true.
     */
    private boolean showNoNetworkSettings = true;
    private FrameLayout contentContainer;
    private View errorView, emptyView;
    /**
     * Default text for the empty view, shown until setEmptyView replaces it.
     */
    private String emptyMessage = "暂无数据";
    /**
     * 0 means the empty view hides its icon.
     */
    private int emptyIconRes = 0;
    private ItemDivider itemDivider;
    private boolean emptyButtonVisible = false;//默认empty页面的按钮隐藏
    private Drawable emptyButtonBackground;
    /**
     * When false, the data observer leaves the empty view alone; toggled by setIsEmpty.
     */
    boolean emptyRefreshable = true;
    /**
     * Replaced in initView with 100 dp converted to pixels.
     */
    private int emptyPaddingTop = 0;

    private DispatchTouchListener touchListener;
    private String emptyButtonText = "";
    private int emptyButtonTextColor = 0;
    private RecyclerView.OnScrollListener internalScrollListener;
    private float lastTouchY;
    private ErrorViewCallback errorViewCallback;
    EmptyViewCallback emptyViewCallback;
    /**
     * The adapter and observer are kept together so setAdapter can unregister the old observer
     * before registering a new one.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> observedAdapter;
    private RecyclerView.AdapterDataObserver dataObserver;

    public QDRefreshLayout(Context context)
    {
        super(context);
        initView();
    }

    public QDRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QDRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        // The TypedArray is recycled right after the single boolean is read.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.QDRefreshView);
        showNoNetworkSettings = a.getBoolean(StyleableIds.QDRefreshView_showNoNetworkSettings, true);
        a.recycle();
        initView();
    }

    /**
     * The FrameLayout becomes this layout's only direct child and holds the list. The error and
     * empty stubs are created here but not attached, so until one is needed the container holds
     * only the recycler view.
     */
    private void initView() {
        emptyPaddingTop = DensityUtil.dp2px(100);
        this.setColorSchemeColors(getContext().getResources().getColor(ColorResources.colorPrimary));
        layoutInflater = LayoutInflater.from(getContext());
        contentContainer = new FrameLayout(getContext());
        contentContainer.addView(getChildView());
        addView(contentContainer);

        errorViewStub = new ViewStub(getContext());
        errorViewStub.setLayoutResource(LayoutIds.qd_loading_view_error);

        emptyViewStub = new ViewStub(getContext());
        emptyViewStub.setLayoutResource(LayoutIds.qd_empty_content_text_icon);
    }

    /**
     * Creates the recycler view and its layout manager once and returns the same instance
     * afterwards; the rest of the class calls this to show or hide the list.
     */
    protected View getChildView() {
        if(recyclerView == null) {
            // Inflated with a null parent, so the view gets the FrameLayout's default layout
            // params when added in initView.
            recyclerView = (QDRecyclerView) LayoutInflater.from(getContext()).inflate(LayoutIds.qd_recycler_view_layout, null);
            recyclerView.setVerticalScrollBarEnabled(false);
            recyclerView.setFadingEdgeLength(0);
            recyclerView.setHasFixedSize(false);
            layoutManager = new SpeedLayoutManager(getContext(), rowCount);
            recyclerView.setLayoutManager(layoutManager);
        }

        return recyclerView;
    }

    /**
     * Only a HeaderFooterAdapter is stored in the adapter field and receives the current load-more
     * flags; any adapter is still set on the recycler view and observed. The empty view is hidden
     * until the observer decides again.
     */
    public void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter)
    {
        if(adapter instanceof HeaderFooterAdapter) {
            HeaderFooterAdapter headerFooterAdapter = ((HeaderFooterAdapter) adapter);
            this.adapter = headerFooterAdapter;
            this.adapter.setLoadMoreEnabled(this.loadMoreEnabled);
            this.adapter.setLoadMoreComplete(loadMoreComplete);
        }
        if(recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        if(emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        // Unregistering first means notifications from a replaced adapter no longer reach this
        // layout.
        if (observedAdapter != null && dataObserver != null) {
            observedAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        observedAdapter = adapter;
        if (adapter != null)
        adapter.registerAdapterDataObserver(dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full data change ends any load-more in progress and clears loadingMore, so the
                // scroll trigger can fire again.
                setLoadMoring(false);
                if (recyclerView.isScrolling()) {
                    recyclerView.stopScroll();
                }
                super.onChanged();
                // updateEmptyView also calls setRefreshing(false), so with emptyRefreshable on,
                // any of these notifications stops the spinner and hides the error view.
                if (emptyRefreshable) {
                    updateEmptyView();
                }
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                if (emptyRefreshable) {
                    updateEmptyView();
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                if (emptyRefreshable) {
                    updateEmptyView();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN &&
                touchListener != null) {
            touchListener.onDispatchTouch();
        }
        boolean handled = false;
        try {
            handled = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = Math.abs(ev.getY() - lastTouchY);
            if (dy > 10) {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                    return super.onInterceptTouchEvent(ev);
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public int getFirstVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    /**
     * Returns null for a null view instead of asking the recycler view.
     */
    public RecyclerView.ViewHolder getViewHolder(View view) {
        RecyclerView.ViewHolder holder = null;
        if (view != null)
            holder = recyclerView.getChildViewHolder(view);
        return holder;
    }

    public void setProgressPosition(float progressHeight) {
        float density = getResources().getDisplayMetrics().density;
        float defHeight = 64 * density;
    }

    public void hideDivider() {
        setDivider(-1);
    }

    /**
     * Each call adds a new ItemDivider decoration. The field keeps only the latest one, so
     * removeDivider removes only the most recently added divider.
     */
    public void setDivider(int height) {
        if (recyclerView != null) {
            itemDivider = new ItemDivider(height);
            recyclerView.addItemDecoration(itemDivider);
        }
    }

    public void removeDivider() {
        if (recyclerView != null && itemDivider != null) {
            recyclerView.removeItemDecoration(itemDivider);
        }
    }

    /**
     * Replaces the current layout manager, including one set through setLayoutManager, and
     * installs a span lookup. The lookup reads the adapter field each time it runs, so an adapter
     * set later is still honoured. Example with rowCount 3: headers and footers fill a row, and
     * content items sit three to a row.
     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
        layoutManager = new SpeedLayoutManager(getContext(), this.rowCount);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and footer positions get layoutManager.getSpanCount(); every other position takes 1.
                return adapter != null && (adapter.isHeaderPosition(position) || adapter.isFooterPosition(position)) ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    public int getRowCount() {
        return this.rowCount;
    }

    /**
     * Jumps through the layout manager, while smoothScrollToPosition below animates through the
     * recycler view.
     */
    public void scrollToPosition(int position) {
        layoutManager.scrollToPosition(position);
    }

    public void smoothScrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    protected View getScrollView()
    {
        return this.getChildView();
    }

    @Override
    public boolean canChildScrollUp() {
        boolean res = true;
        if (Build.VERSION.SDK_INT < 14) {
            if (getScrollView() instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) getScrollView();
                res = absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView
                        .getChildAt(0).getTop() < absListView.getPaddingTop());
            } else if (getScrollView() instanceof RecyclerView) {
                if (getLastVisiblePosition() == 0)
                    res = false;
            } else {
                res = getScrollView().getScrollY() > 0;
            }
        } else {
            res = android.support.v4.view.ViewCompat.canScrollVertically(getScrollView(), -1);
        }
        return res;
    }

    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener refreshListener) {
        super.setOnRefreshListener(refreshListener);
        this.refreshListener = refreshListener;
    }

    /**
     * Disabling the layout turns off the pull-to-refresh gesture.
     */
    public void setRefreshEnable(boolean refreshEnable) {
        this.setEnabled(refreshEnable);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (this.errorView != null) {
            this.errorView.setVisibility(View.GONE);
        }
        if (refreshing && emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        getChildView().setVisibility(View.VISIBLE);
        isLoading = refreshing;
        if (!refreshing) {
            super.setRefreshing(refreshing);
        } else {
            postDelayed(refreshRunnable, 200);
        }

    }

    /**
     * Goes straight to the superclass, skipping the view resets and the delay in the override.
     */
    private void setRefreshingInternal(boolean refreshing) {
        super.setRefreshing(refreshing);
    }

    /**
     * Each posted instance checks isLoading when it runs, so runnables left over from repeated
     * setRefreshing(true) calls do nothing once loading has stopped.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if(isLoading) {
                setRefreshingInternal(true);
            }
        }
    };

    public void setLoadingError(String errorMsg) {
        showErrorView(errorMsg, false);
    }

    /**
     * The callback hears onVisibilityChanged(true) before the item count is checked, so it is
     * called even when the list stays on screen. The spinner is stopped in either case.
     */
    public void showErrorView(String error, boolean force) {
        if (errorViewCallback != null) {
            errorViewCallback.onVisibilityChanged(true);
        }
        this.setRefreshing(false);
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                int count = adapter instanceof HeaderFooterAdapter ?
                        ((HeaderFooterAdapter)adapter).getContentCount() : adapter.getItemCount();
                // When items are already listed and force is false, the list stays up and the
                // message goes only to onError. Only an empty list or force replaces the
                // content with the error view.
                if (count > 0 && !force) {
                    if (errorViewCallback != null) {
                        errorViewCallback.onError(error);
                    }
                    return;
                }
            }
        }
        // From here the error view replaces the list; loading is marked finished.
        isLoading = false;
        // The stub is attached and inflated only once; later calls reuse the same views and only
        // update the text and the settings button.
        if(errorView == null) {
            contentContainer.addView(errorViewStub);
            this.errorView = errorViewStub.inflate();
            this.errorText = (TextView) errorView.findViewById(ViewIds.qd_loading_view_error_text);
            this.errorButton = (TextView) errorView.findViewById(ViewIds.qd_loading_view_error_btn);
            if (this.errorButton != null) {
                this.errorButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry restarts the delayed spinner, then asks the stored refresh
                        // listener to reload.
                        setRefreshing(true);
                        if(refreshListener != null){
                            refreshListener.onRefresh();
                        }
                    }
                });
            }
            errorSettingButton = (TextView) errorView.findViewById(ViewIds.qd_loading_view_error_setting_btn);
            if(errorSettingButton != null) {
                if(showNoNetworkSettings) {
                    errorSettingButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This action string opens the system Settings screen.
                            Intent intent = new Intent("android.settings.SETTINGS");
                            getContext().startActivity(intent);
                        }
                    });
                }
            }
        }
        // The settings button shows only when the attribute allows it and the message contains
        // "-10004"; otherwise it is hidden.
        if(showNoNetworkSettings) {
            if(error.contains("-10004")) {
                errorSettingButton.setVisibility(VISIBLE);
            } else {
                errorSettingButton.setVisibility(GONE);
            }
        } else {
            errorSettingButton.setVisibility(GONE);
        }
        if(this.errorText != null) {
            this.errorText.setText(error);
        }
        this.errorView.setVisibility(View.VISIBLE);
        getChildView().setVisibility(View.GONE);
    }

    public boolean isErrorViewShowing() {
        return errorView != null && errorView.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns INVISIBLE when the error view was never inflated, which a caller can tell apart from
     * GONE after it has been hidden.
     */
    public int getVisibilityOfResetView() {
        if (this.errorView != null) {
            return this.errorView.getVisibility();
        } else {
            return View.INVISIBLE;
        }
    }

    /**
     * Called from the data observer. It stops the spinner, then counts content without headers and
     * footers for a HeaderFooterAdapter, or all items for another adapter. With no adapter,
     * contentEmpty stays false and the empty view is hidden.
     */
    private void updateEmptyView() {
        setRefreshing(false);
        boolean hasHeader = false, contentEmpty = false;
        if(recyclerView.getAdapter() != null) {
            if(recyclerView.getAdapter() instanceof HeaderFooterAdapter) {
                HeaderFooterAdapter adapter = (HeaderFooterAdapter)recyclerView.getAdapter();
                if (adapter != null) {
                    hasHeader = adapter.getHeaderCount() != 0;
                    contentEmpty = adapter.getContentCount() == 0;
                }
            } else {
                contentEmpty = recyclerView.getAdapter().getItemCount() == 0;
            }
        }
        if(contentEmpty) {
            // Inflated once, on the first empty result. Text, icon, padding and button settings
            // are applied again on every empty update, so changes made through setEmptyView or
            // setEmptyButton show on the next update.
            if(emptyView == null) {
                contentContainer.addView(emptyViewStub);
                emptyView = emptyViewStub.inflate();
                emptyLayout = (LinearLayout)emptyView.findViewById(ViewIds.empty_layout);
                emptyText = (TextView) emptyView.findViewById(ViewIds.empty_content_icon_text);
                emptyIcon = (ImageView) emptyView.findViewById(ViewIds.empty_content_icon_icon);
                emptyButton = (TextView)emptyView.findViewById(ViewIds.empty_content_icon_btn);
                emptyButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (emptyViewCallback != null) {
                            emptyViewCallback.onEmptyButtonClicked();
                        }
                    }
                });
            }

            if(emptyText != null) {
                emptyText.setText(emptyMessage);
            }


            if (emptyIcon != null) {
                // The top padding is applied only when the layout contains an icon view.
                if (emptyLayout != null) {
                    emptyLayout.setPadding(0, emptyPaddingTop, 0, 0);
                }
                if (emptyIconRes != 0) {
                    emptyIcon.setImageResource(emptyIconRes);
                    emptyIcon.setVisibility(View.VISIBLE);
                } else {
                    emptyIcon.setVisibility(View.GONE);
                }
            }
            if (emptyButton != null) {

                emptyButton.setText(emptyButtonText);
                emptyButton.setTextColor(emptyButtonTextColor);
                if (emptyButtonBackground != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        emptyButton.setBackground(emptyButtonBackground);
                    } else {
                        emptyButton.setBackgroundDrawable(emptyButtonBackground);
                    }
                }
                if (emptyButtonVisible) {
                    emptyButton.setVisibility(View.VISIBLE);
                } else {
                    emptyButton.setVisibility(View.GONE);
                }

            }

            emptyView.setVisibility(View.VISIBLE);
            // With a HeaderFooterAdapter that has headers, the list stays visible so its headers
            // still show beside the empty view; otherwise the list is hidden.
            if(recyclerView.getAdapter() instanceof HeaderFooterAdapter && hasHeader) {
                getChildView().setVisibility(View.VISIBLE);
            } else {
                getChildView().setVisibility(View.GONE);
            }
        } else {
            if(emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            // Tells the error callback the content is back; this runs on every non-empty update.
            if (errorViewCallback != null) {
                errorViewCallback.onVisibilityChanged(false);
            }
        }
        if(layoutManager != null && lockInLast && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            layoutManager.scrollToPosition(layoutManager.getItemCount() - 1);
        }
    }

    /**
     * Same as setEmptyView.
     */
    public void setEmptyLayout(String content, int imageRes, boolean isVisible) {
        setEmptyView(content, imageRes, isVisible);
    }

    /**
     * Only stores the values; the empty view picks them up the next time updateEmptyView finds no
     * content.
     */
    public void setEmptyView(String content, int imageRes, boolean isVisible) {
        this.emptyIconRes = imageRes;
        this.emptyMessage = content;
        this.emptyButtonVisible = isVisible;
    }

    /**
     * Stored like setEmptyView and applied on the next empty update; a null drawable leaves the
     * button's current background.
     */
    public void setEmptyButton(String text, int color, Drawable res) {
        this.emptyButtonText = text;
        this.emptyButtonTextColor = color;
        this.emptyButtonBackground = res;
    }

    /**
     * Installing a listener turns load-more on, clears the complete flag and makes sure the scroll
     * listener exists.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener l) {
        this.loadMoreListener = l;
        initScrollListener();
        setLoadMoreEnable(true);
        setLoadMoreComplete(false);
    }

    /**
     * The span lookup installed by setRowCount is not carried over to this manager.
     */
    public void setLayoutManager(SpeedLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        recyclerView.setLayoutManager(layoutManager);
    }

    public SpeedLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public QDRecyclerView getQDRecycleView() {
        return recyclerView;
    }

    /**
     * The scroll listener and the load-more listener share one internal RecyclerView listener;
     * setting either only swaps the field it reads.
     */
    public void setQDOnScrollListener(OnRecyclerScrollListener l) {
        this.scrollListener = l;
        initScrollListener();
    }

    /**
     * Builds the internal listener only once. It is installed with setOnScrollListener, which
     * replaces any listener set on the recycler view the same way.
     */
    private void initScrollListener() {
        if (recyclerView != null && internalScrollListener == null) {
            internalScrollListener = new RecyclerView.OnScrollListener() {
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
                    if (loadMoreListener != null && loadMoreEnabled) {
                        RecyclerView.Adapter adapter = QDRefreshLayout.this.recyclerView.getAdapter();
                        if (adapter != null) {
                            int count = adapter instanceof HeaderFooterAdapter ?
                                    ((HeaderFooterAdapter)adapter).getContentCount() : adapter.getItemCount();
                            if (count >= 10) {
                                try {
                                    // Load more fires only when there are at least 10 content
                                    // items, the user scrolls down (dy > 0) and this position
                                    // equals getItemCount() - 1. With 9 items nothing is ever requested.
                                    int currLastVisiblePosition = getFirstVisiblePosition();
                                    if (currLastVisiblePosition == layoutManager.getItemCount() - 1 && dy > 0) {
                                        if (!loadingMore && !loadMoreComplete) {
                                            // setLoadMoring(true) shows the adapter's load-more
                                            // footer and clears its complete flag. Setting
                                            // loadingMore stops later scroll events from repeating
                                            // the request until setLoadMoring(false) or onChanged
                                            // clears it.
                                            setLoadMoring(true);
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
                }
            };
            recyclerView.setOnScrollListener(internalScrollListener);
        }
    }

    /**
     * Setting complete to true stops the scroll trigger from calling onLoadMore; the flag is
     * mirrored into the HeaderFooterAdapter, if one is set.
     */
    public void setLoadMoreComplete(boolean complete) {
        this.loadMoreComplete = complete;
        if (adapter != null) {
            adapter.setLoadMoreComplete(complete);
        }
    }

    /**
     * Stored here for the scroll trigger and copied to the adapter; setAdapter copies it again
     * when a new HeaderFooterAdapter arrives.
     */
    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnabled = enable;
        if(adapter != null) {
            adapter.setLoadMoreEnabled(loadMoreEnabled);
        }
    }

    /**
     * false clears loadingMore, but true does not set it; the scroll trigger sets it itself.
     * Either way the adapter's footer visibility follows the argument.
     */
    final void setLoadMoring(boolean loadMoring) {
        if (!loadMoring) {
            loadingMore = false;
        }
        if(adapter != null) {
            adapter.setLoadMoreVisible(loadMoring);
            if (loadMoring) {
                adapter.setLoadMoreComplete(false);
            }
        }
    }

    /**
     * Takes effect on the next empty update, and only when the empty layout has an icon view.
     */
    public void setEmptyLayoutPadingTop(int top){
        this.emptyPaddingTop = top;
    }

    public void setDispatchTouchListener(DispatchTouchListener listener) {
        touchListener = listener;
    }

    /**
     * Forwards to the recycler view once it exists, so the setting applies to the list rather than
     * to this layout.
     */
    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        if (recyclerView != null) {
            recyclerView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        } else {
            super.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        }
    }

    public void setLockInLast(boolean lockInLast) {
        this.lockInLast = lockInLast;
        if (recyclerView != null) {
            recyclerView.setLockInLast(lockInLast);
        }
    }

    /**
     * false stops the observer from toggling the empty view; onChanged still clears the load-more
     * state.
     */
    public void setIsEmpty(boolean is) {
        emptyRefreshable = is;
    }

    /**
     * The container that holds the list and, once inflated, the error and empty views.
     */
    public FrameLayout getFrameLayout() {
        return contentContainer;
    }

    public boolean getIsLoading() {
        return isLoading;
    }

    /**
     * The last HeaderFooterAdapter passed to setAdapter, or null if none was ever set.
     */
    public HeaderFooterAdapter getAdapter() {
        return this.adapter;
    }

    public void setErrorDataViewCallBack(ErrorViewCallback errorViewCallback) {
        this.errorViewCallback = errorViewCallback;
    }
    public void setEmptyViewCallBack(EmptyViewCallback emptyViewCallback){
        this.emptyViewCallback = emptyViewCallback;
    }
}
