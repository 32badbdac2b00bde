/*
 * Shows the book lists of one recommendation activity as a pull-to-refresh list with paging; the
 * activity id comes from the hosting activity's intent. Construction and pull-down both fetch page
 * 1 through setRefreshingInternal(false). The load-more listener bumps pageIndex and then fetches
 * with loadMore true. The reply callback either replaces bookLists (first page) or appends to it,
 * and keeps the parsed module as the list header. updateEmptyView then pushes both into a single
 * SquareAdapter that is created on first use.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.jaltelio.QDReader.component.api.ApiRequests;
import com.jaltelio.QDReader.component.entity.BookList;
import com.jaltelio.QDReader.component.entity.BookListModule;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.SquareAdapter;
import com.jaltelio.QDReader.ui.activity.QDRecomBookListActionActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QDRecomBookListActionView extends QDRefreshLayout {
    
    /** 页数 */
    int pageIndex = 1;
    /**
     * Cast from the constructor's Context, so this view can only be inflated inside that activity
     * type; any other Context throws ClassCastException.
     */
    private QDRecomBookListActionActivity activity;
    /** 一个页面里面的书单数量 */
    private int pageSize = 20;
    /** 活动代码 */
    private long actionId = 0;
    private SquareAdapter adapter;
    BookListModule bookListResult;
    
    List<BookList> bookLists;

    public QDRecomBookListActionView(Context context) {
        super(context);
        this.activity = (QDRecomBookListActionActivity) context;
        initView();
    }
    
    public QDRecomBookListActionView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.activity = (QDRecomBookListActionActivity) context;
        initView();
    }
    
    /** 初始化 */
    private void initView() {
        // 获取活动的ActionId
        Intent intent = activity.getIntent();
        // The extra is read as an int and widened into the long field; a missing extra leaves 0,
        // and that 0 is sent as the activity id.
        actionId = intent.getIntExtra("ActionId", 0);
        
        // 背景色
        this.setBackgroundColor(getResources().getColor(
                R.color.app_background_white));
        
        // 刷新
        this.setOnRefreshListener(refreshListener);
        
        // 加载
        this.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage(true);
            }
        });
        
        // 初始化界面
        setRefreshingInternal(false);
    }

    /** 刷新 */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() { //刷新
        @Override
        public void onRefresh() {
            // Resetting pageIndex makes the request below fetch page 1, so its reply replaces the
            // list instead of appending to it.
            pageIndex = 1;
            setRefreshingInternal(false);
        }
    };

    /** 设置刷新 */
    public void setRefreshingInternal(final boolean loadMore) {
        setRefreshing(true);
        ApiRequests.requestRecomAction(getContext(), actionId, pageIndex,
                pageSize, new HttpCallback() {
                    @Override
                    public void onFailure(QDHttpResp resp) {
                        setRefreshing(false);
                        // Only a load-more request advanced pageIndex, so only that case is
                        // undone. After a failed page 3 the index drops back to 2, and the next
                        // load-more asks for page 3 again; page 1 is never decremented.
                        if (loadMore && pageIndex > 1) {
                            pageIndex--;
                        }
                        setLoadingError(resp.getErrorMessage());
                    }
                    
                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        setRefreshing(false);
                        /**解析*/
                        JSONObject obj = resp.getJson();
                        JSONObject data = obj.optJSONObject("Data");
                        int result = obj.optInt("Result");
                        String message = obj.optString("Message");
                        // A non-zero Result counts as a failure even though the HTTP call
                        // succeeded; it gets the same rollback as onFailure and shows the server's
                        // Message.
                        if(result!=0){ 
                            if (loadMore && pageIndex > 1) {
                                pageIndex--;
                            }
                            setLoadingError(message);
                            return;
                        }
                        // Built from the Data object, which is null when that key is absent; the
                        // module also becomes the adapter header in updateEmptyView.
                        bookListResult = new BookListModule(data, false);
                        if (bookListResult != null) {
                            // 上拉刷新获取来的数据
                            if (loadMore) {
                                if (bookListResult.bookLists != null
                                        && bookListResult.bookLists.size() > 0) {
                                    setLoadMoreComplete(false);
                                    addBookLists(bookListResult.bookLists);
                                } else {
                                    setLoadMoreComplete(true);
                                }
                            } else {// 刚进入时候的页面
                                if (bookListResult.bookLists != null
                                        && bookListResult.bookLists.size() > 0) {
                                    // The old list is cleared only when the new page has items,
                                    // but bookLists is replaced either way, so an empty first page
                                    // leaves bookLists equal to that empty or null list.
                                    if(bookLists!=null){
                                        bookLists.clear();
                                    }
                                }
                                bookLists = bookListResult.bookLists;
                            }
                        }
                        updateEmptyView();
                    }
                    
                }); 
    }

    /** 追加到当前书单列表 */
    private void addBookLists(List<BookList> bookLists2) {
        // Starts a new list when page 1 left none.
        if (bookLists == null) {
            bookLists = new ArrayList<BookList>();
        }
        for (int i = 0; i < bookLists2.size(); i++) {
            BookList temp = bookLists2.get(i);
            bookLists.add(temp);
        }
    }

    /**
     * Increments before requesting, so pageIndex names the page in flight; both failure paths in
     * setRefreshingInternal undo this step.
     */
    private void loadNextPage(boolean loadMore) {
        pageIndex++;
        setRefreshingInternal(loadMore);
    }
    
    /** 初始化其它东西 */
    final void updateEmptyView() {
        // The adapter is created once and reused; later calls refresh its items and header in
        // place and notify it. Items may be null when no page has loaded yet.
        if (adapter == null) {
            adapter = new SquareAdapter(getContext());
            /** 设置适配器 */
            adapter.setItems(bookLists);
            adapter.setHeader(bookListResult);
            adapter.setHeaderType(1);
            setAdapter(adapter);
        } else {
            adapter.setItems(bookLists);
            adapter.setHeader(bookListResult);
            adapter.setHeaderType(1);
            adapter.notifyDataSetChanged();
        }
    }
}
