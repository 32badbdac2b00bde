/*
 * Shows a ranked list of book lists for one site in a pull-to-refresh layout, paging up to a cap.
 * The site id is derived once from the stored site-type setting in initView, and setSeid can
 * replace it. Every fetch goes through requestPage, which uses the loading flag to allow one
 * request at a time. A first-page request resets paging and replaces bookLists; a load-more
 * request appends to it. pageIndex advances only after a successful reply, and updateEmptyView
 * pushes the result into one BookListSimpleAdapter.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.jaltelio.QDReader.component.api.ApiRequests;
import com.jaltelio.QDReader.component.entity.BookList;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.BookListSimpleAdapter;
import com.jaltelio.QDReader.ui.activity.QDRecomBookActionTopActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QDRecomTopActionView extends QDRefreshLayout{
    /** 默认是第一页 */
    int pageIndex = 1;
    private int pageSize = 20;
     /** 分页标志 */
     boolean loading = false;
    private QDRecomBookActionTopActivity activity;
    private BookListSimpleAdapter adapter;
    private int siteId;
    List <BookList> bookLists;
     
    public QDRecomTopActionView(Context context) {
        super(context);
        this.activity = (QDRecomBookActionTopActivity) context;
        initView();
    }
    
    public QDRecomTopActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (QDRecomBookActionTopActivity) context;
        initView();
    }
    
    /** 解析内容 */
    private static List<BookList> parseBookLists(JSONObject json){
        // Returns null when the response has no JSON or no Data object; a Data object without
        // BookList gives an empty list. Keys here are upper-camel.
        List<BookList> bookLists = null;
        if(json != null){
            /** 解析数据 */
            JSONObject data = json.optJSONObject("Data");
            JSONObject obj;
            if(data != null){
                bookLists = new ArrayList<BookList>();
                JSONArray jsonArrayaData = data.optJSONArray("BookList");
                if (jsonArrayaData != null){
                    if(jsonArrayaData.length()>0){
                        for(int i = 0;i<jsonArrayaData.length();i++){
                            obj = jsonArrayaData.optJSONObject(i);
                            if(obj != null){
                                BookList bookList = new BookList();
                                
                                bookList.bookListId = obj.optLong("Id");
                                
                                bookList.collectCount = obj.optLong("CollectCount");
                                
                                
                                bookList.description = obj.optString("Des");
                                bookList.name = obj.optString("Name");
                              
                                bookList.authorHeadImg = obj.optString("OwnerIconUrl");
                                bookList.bookListType = obj.optString("Type");
                                
                                bookList.authorName = obj.optString("OwnerName");
                                // Type is read twice, once as text and once as an int; Pos is
                                // stored in extra.
                                bookList.bookListTypeId = obj.optInt("Type");
                                bookList.bookListTypeName = obj.optString("Label");
                                bookList.totalBooks = obj.optLong("BookCount");
                                bookList.extra = obj.optInt("Pos");
                                
                                 JSONArray jsonArraya = obj.optJSONArray("ThreeBookIds");// 书籍的数组
                                if(jsonArraya != null){
                                    if(jsonArraya.length() >0){
                                        for(int j = 0; j<jsonArraya.length();j++){
                                            // Only ids arrive here, so each entry becomes a new
                                            // currentBook with just bookId set. A non-numeric id
                                            // prints a stack trace and leaves bookId unset, but
                                            // the book is still appended.
                                            bookList.currentBook = new BookList().currentBook;
                                            try {
                                                bookList.currentBook.bookId = jsonArraya.getLong(j);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            bookList.books.add(bookList.currentBook);
                                        }
                                    }
                                }
                                bookLists.add(bookList);
                            }
                        }
                    }
                }
            }
        }
         return bookLists;
    }
    
   /**初始化内容*/
    private void initView() {
        String strSiteTypeKey = "SettingSiteTypeId";
        String strSiteTypeDefaultValue = String.valueOf(0);
        String strSiteType = QDConfig.getInstance().GetSetting(strSiteTypeKey,
                strSiteTypeDefaultValue);
        // parseInt throws NumberFormatException if the stored setting is not numeric.
        int seid = Integer.parseInt(strSiteType);
        // Setting 1 maps to site 16 and setting 0 to site 1; any other value leaves siteId at its
        // default 0 until setSeid is called.
        if (seid == 1) {
            siteId = 16;
        } else if (seid == 0) {
            siteId = 1;
        }
        /** 刷新 */
        setOnRefreshListener(refreshListener);
        /** 记载 */
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {// 如果大于100本 并且页数超过六页
                if(bookLists!=null){
                    // Load-more stops once at least 100 lists are held and pageIndex has reached
                    // 6. With 20 lists per page, five successful pages give 100 lists and
                    // pageIndex 6, so a sixth request is never made.
                    if(bookLists.size() >=100 && (pageIndex>=6) ){
                        setLoadMoreComplete(true);
                    }else{
                        setRefreshingInternal(true);
                    }
                }else{
                   setRefreshingInternal(true);
                }
                
            }
        });
        // Loads the first page as soon as the view is built.
        requestPage(false, false);
    }

    /** 刷新 */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() { //刷新
        @Override
        public void onRefresh() {
            requestPage(false, false);
        }
    };
    
    private void setRefreshingInternal(final boolean loadMore) {
        // force is false here, so a load-more that arrives while a request is pending is ignored,
        // and setLoadMoreComplete is not called for it.
        requestPage(loadMore, false);
    }
    
    /** 设置seid */
    public void setSeid(int id) {
        siteId = id;
    }
    
    /** 请求数据 */
    public void requestPage(final boolean loadMore, boolean force) {
        if (!loading || force) {
            loading = true;
            if (!loadMore) {
                pageIndex = 1;
                // A fresh load turns load-more back on in case an earlier empty page had switched
                // it off.
                setLoadMoreComplete(false);
                setRefreshing(true);
            }
            ApiRequests.requestRecomTop100(getContext(),pageIndex
                    , siteId, pageSize, 2, new HttpCallback() {
                        
                        @Override
                        public void onSuccess(QDHttpResp resp) {
                            loading = false;
                            setRefreshing(false);
                            List<BookList> list = parseBookLists(resp.getJson());
                            // pageIndex now names the next page to request; after the first page,
                            // for example, it is 2. A failed reply leaves it unchanged, so the
                            // next attempt asks for the same page again.
                            pageIndex++;
                            if(loadMore){
                                if(list!=null && list.size() > 0){
                                    setLoadMoreComplete(false);
                                    addBookLists(list);
                                }else{
                                    setLoadMoreComplete(true);
                                }
                            }else{//开始进入的时候
                                // A first-page reply clears the old list and replaces it with the
                                // new one, which may be empty or null.
                                if(bookLists !=null && bookLists.size()>0){
                                    bookLists.clear();
                                }
                                bookLists = list;
                            }
                            updateEmptyView();
                        }
                        
                        @Override
                        public void onFailure(QDHttpResp resp) {
                            loading = false;
                            setRefreshing(false);
                            setLoadingError(resp.getErrorMessage());
                        }
                    });
        }
    }
    /**
     * Appends to bookLists, creating it when no earlier page left a list.
     */
    private void addBookLists(List<BookList> list) {
        if (bookLists == null) {
            bookLists = new ArrayList<BookList>();
        }
        for(int i=0;i<list.size();i++){
            bookLists.add(list.get(i));
        }
    }
    
    /** 更新界面 */
    final void updateEmptyView() {
        // bookLists can be null here when the first reply had no Data; it is passed to the adapter
        // as it is.
        if (adapter == null) {
            adapter = new BookListSimpleAdapter(getContext());
            adapter.setItems(bookLists);
            setAdapter(adapter);
        } else {
            adapter.setItems(bookLists);
            adapter.notifyDataSetChanged();
        }
    }
}
