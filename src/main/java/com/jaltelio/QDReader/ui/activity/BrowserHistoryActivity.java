/*
 * Lists the books the user browsed recently, as read from BrowserHistoryDao. Each load prunes the
 * store as it goes: rows older than 30 days and books already on the shelf are deleted, and the
 * rest are wrapped as list items in shelfItems. showHistories then sets the clear button, the
 * count header and the adapter from shelfItems, adding one empty-state item when nothing is left.
 * The list is rebuilt on create, on every resume, after clearing and on pull-to-refresh.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.dao.BrowserHistoryDao;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem.BookViewType;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.ui.adapter.BrowserHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class BrowserHistoryActivity extends BaseActivity {
    /**
     * 清空按钮
     */
    private TextView clearButton;
    /**
     * 书籍个数视图
     */
    private LinearLayout countView;
    /**
     * 浏览过的本数
     */
    private TextView countText;
    /**
     * 数据列表
     */
    QDRefreshLayout refreshLayout;
    /**
     * 适配器
     */
    private BrowserHistoryAdapter historyAdapter;
    /**
     * 数据
     */
    private List<BookShelfItem> shelfItems = new ArrayList<BookShelfItem>();
    /**
     * 书籍数据
     */
    private ArrayList<ShelfBookItem> histories = new ArrayList<ShelfBookItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_history);
        initViews();
        // loadHistories fills shelfItems and showHistories renders it; onResume then repeats both
        // through reloadHistories.
        loadHistories();
        showHistories();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume drops books that were added to the shelf or aged past 30 days
        // while the screen was away.
        reloadHistories();
    }

    private void initViews() {
        // 清空按钮
        clearButton = (TextView) findViewById(R.id.browser_history_clear);
        countView = (LinearLayout) findViewById(R.id.brower_history_count_view);
        countText = (TextView) findViewById(R.id.brower_history_count);
        refreshLayout = (QDRefreshLayout) findViewById(R.id.browser_history_booklist);
        // 返回按钮
        findViewById(R.id.browser_history_back).setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * histories keeps every row the query returned, including rows deleted in this pass; only the
     * rows that are kept reach shelfItems. Example: a book last read 29 days ago gives 29/30 = 0
     * by integer division and stays listed, while 30 days or more gives at least 1 and is deleted.
     */
    private void loadHistories() {
        // 清空列表数据
        if (shelfItems.size() > 0) {
            shelfItems.clear();
        }
        histories = BrowserHistoryDao.queryAll();

        for (int i = 0; i < histories.size(); i++) {
            long differenceTime = System.currentTimeMillis() - histories.get(i).lastReadTime;
            // 86400000L * 30 = 2,592,000,000 ms, which is 30 days; the long literal keeps the
            // product from overflowing int. An expired row is deleted here and is not listed.
            if ((differenceTime / (86400000L * 30)) >= 1) {
                // 删除30天之前的浏览记录
                BrowserHistoryDao.deleteByBookId(histories.get(i).bookId);
                continue;
            }
            // A book now on the shelf is removed from the history instead of being listed.
            if (BookShelfManager.getInstance().isOnShelf(histories.get(i).bookId)) {
                BrowserHistoryDao.deleteByBookId(histories.get(i).bookId);
            } else {
                ShelfBookItem book = histories.get(i);

                // A missing bookType defaults to "qd" before the item is built; the same object is
                // held in histories, so it changes there too.
                if (book.bookType == null)
                    book.bookType = "qd";

                BookShelfItem item = new BookShelfItem(book);
                item.setViewType(BookViewType.ITEM);
                shelfItems.add(item);
            }
        }
    }

    /**
     * 刷新列表显示
     */
    private void showHistories() {
        // updateClearButton runs before the empty placeholder is added, so an empty history hides
        // the clear button; after this method, shelfItems always holds at least one entry.
        updateClearButton();
        // 隐藏或显示浏览个数视图
        if (shelfItems.size() > 0) {
            countView.setVisibility(View.VISIBLE);
            // Example: three remaining books fill the format argument of the count string with 3.
            countText.setText(String.format(getResources().getString(R.string.zuijin_liulanguo), shelfItems.size()));
        } else {
            // A single item of view type EMPTY stands in for the list when no book remains.
            BookShelfItem item = new BookShelfItem(1);
            item.setViewType(BookViewType.EMPTY);
            shelfItems.add(item);
            countView.setVisibility(View.GONE);
        }
        if (historyAdapter == null) {
            // The adapter is created once and reused, and later calls only replace its data.
            historyAdapter = new BrowserHistoryAdapter(this);
        }
        historyAdapter.setBooks(shelfItems);
        refreshLayout.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * 更新清空按钮
     */
    private void updateClearButton() {
        if (shelfItems.size() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * 重新加载数据并刷新列表
     */
    public void reloadHistories() {
        loadHistories();
        showHistories();
    }
    
    /**
     * 清空浏览记录之前提示
     */
    final void confirmClear() {
        // The confirm button clears the history and then dismisses the dialog; the cancel button
        // only dismisses it.
        DialogHelper.showTwoButtonDialog(this, getResources().getString(R.string.wenxin_tishi),
                getResources().getString(R.string.quedingyaoqingkongliulanjilu),
                getResources().getString(R.string.queding),
                getResources().getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearHistory();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 清空所有浏览记录
     */
    final void clearHistory() {
        // Deletes by the ids from the last query, which can include rows already removed during
        // loading; the reload then shows what the store still holds.
        for (int i = 0; i < histories.size(); i++) {
            BrowserHistoryDao.deleteByBookId(histories.get(i).bookId);
        }
        QDToast.show(this, getString(R.string.clear_success), true, ToastHelper.getToastTag(this));
        reloadHistories();
    }

    /**
     * 按钮监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.browser_history_back:
                    finish();
                    break;
                case R.id.browser_history_clear:
                    confirmClear();
                    break;
            }
        }
    };
    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // 没有网络时给出提示
            if (!NetworkUtils.isWifi() && !NetworkUtils.isNetworkAvailable()) {
                //网络不给力
                QDToast.show(BrowserHistoryActivity.this, ErrorCode.getResultMessage(-10004), false, ToastHelper.getToastTag(BrowserHistoryActivity.this));
            }
            // The spinner is stopped before the reload, which runs on this thread.
            refreshLayout.setRefreshing(false);
            reloadHistories();
        }
    };
}
