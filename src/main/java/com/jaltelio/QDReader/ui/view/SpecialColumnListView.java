/*
 * Shows a pull-to-refresh list of columns, and the view is itself the refresh layout. It runs in a
 * general mode or an own-columns mode, chosen by setIsMySpecialColumn. The constructors build a
 * ColumnListPresenter over this view, the adapter, and the refresh and load-more listeners.
 * Refresh, load-more and activity results all go through setRefreshingInternal, which asks the
 * presenter for columns; results return through showColumns or showLoadError. The mode also sets
 * the adapter's compact flag, the empty view, the more-menu entries and how a 401 is handled.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.component.entity.ColumnInfo;
import com.jaltelio.QDReader.component.entity.ColumnHelpInfo;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.ui.adapter.SpecialColumnAdapter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.SpecialColumnEditActivity;
import com.jaltelio.QDReader.ui.presenter.ColumnListPresenter;
import com.jaltelio.QDReader.ui.view2.IColumnListPresenter;
import com.jaltelio.QDReader.ui.view2.ColumnListView;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;

import java.util.List;

public class SpecialColumnListView extends QDRefreshLayout implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, ColumnListView {
    BaseActivity activity;
    private IColumnListPresenter presenter;
    private SpecialColumnAdapter adapter;
    /**
     * False until setIsMySpecialColumn runs. It selects which list the presenter loads, the menu
     * entries and the empty view.
     */
    boolean isMySpecialColumn;
    private GenderPopupMenu moreMenu;
    public SpecialColumnListView(Context context) {
        super(context);
        activity = (BaseActivity) context;
        updateEmptyView();
    }

    public SpecialColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (BaseActivity) context;
        updateEmptyView();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1029 and 1031 trigger a full reload with block loading; resultCode and
        // data are ignored.
        if(requestCode == 1029 || requestCode == (1000 + 31)) {
            setRefreshingInternal(true);
        }
    }

    private void updateEmptyView() {
        // The presenter gets this view as its callback target and must exist before any refresh or
        // menu call. The empty view is left untouched here; initScrollListener sets it.
        presenter = new ColumnListPresenter(activity, this);
        adapter = new SpecialColumnAdapter(activity);
        setAdapter(adapter);
        setOnRefreshListener(this);
        setOnLoadMoreListener(this);
    }

    /**
     * Updates the adapter's compact flag and rebuilds the empty view through initScrollListener
     * but starts no load, so it should run before the first refresh.
     */
    public void setIsMySpecialColumn(boolean isMySpecialColumn) {
        this.isMySpecialColumn = isMySpecialColumn;
        if(adapter != null) {
            adapter.setCompact(isMySpecialColumn);
        }
        initScrollListener();
    }

    /**
     * The order of addItem calls fixes the indexes in onSelected. Own mode has a single help entry
     * at 0; otherwise 0 is write and 1 is help. Nothing shows while the presenter has no help
     * info, and an entry with an empty URL does nothing.
     */
    public void showMoreMenu(View view) {
        if(moreMenu == null) {
            moreMenu = new GenderPopupMenu(activity);
        } else {
            moreMenu.clear();
        }
        final ColumnHelpInfo helpInfo = presenter.getHelpInfo();
        if(helpInfo != null) {
            if(isMySpecialColumn) {
                StatsReporter.track("qd_C195", false);
            } else {
                StatsReporter.track("qd_C178", false);
            }
            if(isMySpecialColumn) {
                moreMenu.addItem(helpInfo.helpText, R.drawable.v686_icon_article_about);
            } else {
                moreMenu.addItem(helpInfo.writeText, R.drawable.v686_icon_article_write);
                moreMenu.addItem(helpInfo.helpText, R.drawable.v686_icon_article_about);
            }

            moreMenu.setListener(new GenderSelectListener() {
                @Override
                public void onSelected(int index) {
                    if(isMySpecialColumn) {
                        if (index == 0) {
                            if (!StringUtil.isEmpty(helpInfo.helpUrl)) {
                                DeepLinkRouter.handleUpdateConfig(activity, Uri.parse(helpInfo.helpUrl));
                                StatsReporter.track("qd_C196", false);
                            }
                        }
                    } else {
                        if(index == 0) {
                            if(!StringUtil.isEmpty(helpInfo.writeUrl)) {
                                DeepLinkRouter.handleUpdateConfig(activity, Uri.parse(helpInfo.writeUrl));
                                StatsReporter.track("qd_C179", false);
                            }
                        } else if(index == 1) {
                            if(!StringUtil.isEmpty(helpInfo.helpUrl)) {
                                DeepLinkRouter.handleUpdateConfig(activity, Uri.parse(helpInfo.helpUrl));
                                StatsReporter.track("qd_C180", false);
                            }
                        }
                    }
                }
            });
            moreMenu.show(view, false);
        }
    }

    /**
     * Sets the empty view for the current mode. In own mode, if the base layout provides
     * emptyButton, it is restyled as a write button that opens the edit screen.
     */
    private void initScrollListener() {
        setEmptyLayoutPadingTop(getResources().getDimensionPixelSize(R.dimen.length_60));
        if(isMySpecialColumn) {
            setEmptyView(getResources().getString(R.string.my_special_column_empty_label), R.drawable.v686_icon_slice, true);
            if (emptyButton != null) {
                setEmptyButton(getResources().getString(R.string.xie_zhuanlan), getResources().getColor(R.color.color_d43c33), null);
                emptyButton.setText(getResources().getString(R.string.xie_zhuanlan));
                emptyButton.setTextColor(getResources().getColor(R.color.color_d43c33));
                emptyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v686_icon_article_write_pressed, 0, 0, 0);
                emptyButton.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.length_6));
                emptyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_stroke_d43c33_radius_4_shape));
                LinearLayout.LayoutParams buttonlp = (LinearLayout.LayoutParams) emptyButton.getLayoutParams();
                buttonlp.topMargin = getResources().getDimensionPixelSize(R.dimen.length_30);
                buttonlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                buttonlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                emptyButton.setPadding(getResources().getDimensionPixelSize(R.dimen.length_19),
                        getResources().getDimensionPixelSize(R.dimen.length_9),
                        getResources().getDimensionPixelSize(R.dimen.length_19),
                        getResources().getDimensionPixelSize(R.dimen.length_9));
                emptyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Code 1029 reloads the list once the host forwards the result to
                        // onActivityResult.
                        activity.startActivityForResult(new Intent(activity, SpecialColumnEditActivity.class), 1029);
                    }
                });
            }
        } else {
            setEmptyView(getResources().getString(R.string.special_column_square_empty_label), R.drawable.v686_icon_slice, false);
        }
    }

    /**
     * showBlockLoading is true for refresh and activity results and false for load-more. Both use
     * the same presenter call, so which page gets loaded is up to the presenter.
     */
    public void setRefreshingInternal(boolean showBlockLoading) {
        setRefreshing(true);
        presenter.loadColumns(isMySpecialColumn, showBlockLoading);
    }

    @Override
    public void onRefresh() {
        setRefreshingInternal(true);
    }

    @Override
    public void onLoadMore() {
        setRefreshingInternal(false);
    }

    @Override
    public void showColumns(List<ColumnInfo> list, boolean canLoadMore) {
        setRefreshing(false);
        adapter.setItems(list);
        // When canLoadMore is false, the layout is told that load-more is complete. An empty own
        // list also logs an event below.
        if (canLoadMore) {
            setLoadMoreComplete(false);
        } else {
            setLoadMoreComplete(true);
        }

        if((list == null || list.size() == 0) && isMySpecialColumn){
            StatsReporter.track("qd_C199", false);
        }
    }

    @Override
    public void showLoadError(QDHttpResp resp, String errorMsg) {
        setRefreshing(false);
        // -10004 shows the loading error. 401 opens login and finishes the host only in own mode;
        // in general mode it shows nothing. Any other code toasts errorMsg, or the response
        // message when errorMsg is empty.
        if(resp.getCode() == -10004) {
            setLoadingError(resp.getErrorMessage());
        }else if(resp.getCode() == 401){
            if(isMySpecialColumn){
                activity.startLoginActivity();
                activity.finish();
            }
        } else {
            if(StringUtil.isEmpty(errorMsg)) {
                QDToast.show(AppHolder.getApplication(), resp.getErrorMessage(), false);
            } else {
                QDToast.show(AppHolder.getApplication(), errorMsg, false);
            }
        }
    }

    @Override
    public void setPresenter(IColumnListPresenter presenter) {
        this.presenter = presenter;
    }

    public void initView() {
        // Detaches and drops the presenter. After this, refresh, load-more and the menu would
        // dereference null, so call it only at teardown.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
