/*
 * Wraps the bookshelf list in a pull-to-refresh layout whose header is a loading view and whose
 * child is an inflated container holding a RecyclerView and a card header. The container is built
 * lazily in getChildView, so each method that touches containerLayout or cardView first checks it
 * for null. Refresh progress arrives through the BookShelfStateListener callbacks: onDataReady
 * locks container scrolling, and setRefreshingFromTask unlocks it and, when tips are requested,
 * scrolls to the top and refreshes or slides in the card.
 */
package com.jaltelio.QDReader.ui.view.bookshelfview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDOverScrollRefreshLayout;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerView;
import com.jaltelio.QDReader.framework.widget.recyclerview.layoutmanager.SpeedLayoutManager;

public class BookShelfMaterialView extends QDOverScrollRefreshLayout implements BookShelfStateListener {
    private BookShelfLoadingView loadingView;
    private BookShelfContainerLayout containerLayout;
    private BookShelfCardView cardView;

    public BookShelfMaterialView(Context context) {
        super(context);
        setupViews();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public BookShelfMaterialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public BookShelfMaterialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }


    @Override
    public boolean canChildScrollUp() {
        // Reports whether the list container can still scroll upward (direction -1); while it can,
        // the pull gesture belongs to the list rather than to the refresh header. Before the
        // container is inflated the answer is false.
        return containerLayout == null ? false : containerLayout.canScrollVertically(-1);
    }

    public void initViews() {
        // Only a visible card is refreshed, so a card hidden by config is left untouched.
        if (cardView != null && cardView.getVisibility() == VISIBLE) {
            cardView.refresh();
        }
    }

    public void attachScrollListener() {
        if (containerLayout != null) {
            // Only stops the container's timer; nothing happens before the container is inflated.
            containerLayout.cancelTimer();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The lookup searches this layout's descendants, so it finds nothing until getChildView
        // has supplied the container. The same specs are then forwarded to the layout manager
        // because its auto-measure is switched off in getChildView.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.getLayoutManager().onMeasure(null, null, widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void setupViews() {
        loadingView = new BookShelfLoadingView(getContext());
        // The loading view reports completion back to this view, and its height is 83dp converted
        // to pixels for the current screen density.
        loadingView.setCompleteCallBack(this);
        setIsOverLay(false);
        setHeaderView(loadingView);
        setHeaderHeight(DensityUtil.dp2px(83.0f));
        setOnClickListener(null);
        setEmptyContent(getContext().getString(R.string.bookshelf_empty), R.drawable.v6_empty_content_no_book_icon, false);
    }

    public void isNetworkAvailable() {
        if (cardView != null) {
            // Forces a card hidden by config back to visible before reloading, overriding
            // updateCardVisibility.
            if (cardView.getVisibility() != VISIBLE) {
                cardView.setVisibility(VISIBLE);
            }
            cardView.reload();
        }
    }

    @Override
    protected View getChildView() {
        if (containerLayout == null) {
            // Inflated once and cached; recyclerView, layoutManager and rowCount belong to the
            // parent layout. The card is looked up inside this container, so cardView exists only
            // after the first call.
            containerLayout = (BookShelfContainerLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_recycler_and_coordinator, null);
            recyclerView = (QDRecyclerView) containerLayout.findViewById(R.id.recyclerView);
            recyclerView.setVerticalScrollBarEnabled(false);
            recyclerView.setFadingEdgeLength(0);
            recyclerView.setHasFixedSize(true);
            layoutManager = new SpeedLayoutManager(getContext(), rowCount);
            layoutManager.setAutoMeasureEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
            cardView = (BookShelfCardView) containerLayout.findViewById(R.id.headerView);
            updateCardVisibility();
        }
        return containerLayout;
    }

    private void updateCardVisibility() {
        // Free-reading users get the card set to GONE.
        cardView.setVisibility(isCardHiddenByConfig() ? GONE : VISIBLE);
    }

    @Override
    protected boolean canRefresh() {
        // Refresh is allowed before the card exists, while it is not GONE, or while the header is
        // not in show-more mode; only a GONE card together with show-more blocks it.
        return cardView == null || cardView.getVisibility() != GONE || !loadingView.isShowMore();
    }

    @Override
    public void scrollToPosition(int position) {
        // Negative positions are ignored.
        if (containerLayout != null && position > -1) {
            containerLayout.scrollRecyclerView(position);
        }
    }

    @Override
    public void onDataReady() {
        if (containerLayout != null) {
            containerLayout.setScrollEnable(false);
        }
    }

    @Override
    public void setRefreshingFromTask(boolean showTips) {
        if (containerLayout != null) {
            containerLayout.setScrollEnable(true);
        }
        if (showTips) {
            // Assumes the container is already inflated, since resetScrollAndCard uses it without
            // a null check.
            resetScrollAndCard();
        }
    }

    private void resetScrollAndCard() {
        containerLayout.scrollTo(0, 0);
        if (cardView != null) {
            // A card that is not visible slides in; a visible one re-fetches its data.
            if (cardView.getVisibility() != VISIBLE) {
                cardView.playSlideInAnimation();
            } else {
                cardView.refreshData(true);
            }
        }
    }

    public void hideCard() {
        if (cardView != null) {
            cardView.hideLeftView();
        }
    }

    private boolean isCardHiddenByConfig() {
        return CloudConfig.getInstance().isFreeReadingUser();
    }
}
