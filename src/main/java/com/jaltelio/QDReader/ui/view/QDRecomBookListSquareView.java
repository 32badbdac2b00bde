/*
 * Builds the recommendation square: a banner header fetched first, followed by a paged list of
 * book lists in a pull-to-refresh layout. updateEmptyView runs on construction and on pull-down.
 * It fetches the banners and then, whether or not that succeeded, chains into
 * setRefreshingInternal(false) to load page 1 of the lists. Load-more bumps pageIndex and fetches
 * with loadMore true, appending to bookLists. After each successful list reply, updateAdapter
 * splits the banners into grid and section groups and passes lists, header and a show-recommend
 * flag to one SquareAdapter; the spinner starts in the banner request and ends in the list
 * callback.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.jaltelio.QDReader.component.api.ApiRequests;
import com.jaltelio.QDReader.component.entity.BannerItem;
import com.jaltelio.QDReader.component.entity.BookList;
import com.jaltelio.QDReader.component.entity.BookListModule;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.SquareAdapter;
import com.jaltelio.QDReader.ui.activity.QDRecomSquareActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDRecomBookListSquareView extends QDRefreshLayout{
    /** 分页 */
    int pageIndex = 1;
    /**
     * Cast from the constructor's Context, so this view only works inside that activity type; its
     * isLoggedIn() result is sent with every book-list request.
     */
    private QDRecomSquareActivity activity;
    private int pageSize = 20;
    /** 站点类型 */
    private int siteTypeId = 0;
    /**
     * Rebuilt by initView from the banner list: types 1 to 4 go into gridItems and type 5 into
     * sectionItems. Both lists only feed hasMoidelItems and the odd-count trim.
     */
    private List<BannerItem> gridItems = new ArrayList<BannerItem>();
    private List<BannerItem> sectionItems = new ArrayList<BannerItem>();
    BookListModule squareResult;
    /** 广场界面的adapter */
    private SquareAdapter adapter;
    /**
     * Passed to the adapter as its show-recommend flag; updateHasMoreItems sets it from the grid
     * and section counts.
     */
    private boolean hasMoidelItems = false;
    /** 一个页面需要展示的内容 */
    List<BookList> bookLists;
    /**
     * Holds the last page returned by the list request, before that page is merged into bookLists
     * or replaces it.
     */
    List<BookList> moreBookLists;

    public QDRecomBookListSquareView(Context context) {
        super(context);
        this.activity = (QDRecomSquareActivity) context;
        initScrollListener();
    }
    
    public QDRecomBookListSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (QDRecomSquareActivity) context;
        initScrollListener();
    }
    
    /** 初始化 */
    private void initScrollListener() {
        // 背景色
        this.setBackgroundColor(getResources().getColor(
                R.color.app_background_white));
        
        // 刷新
        this.setOnRefreshListener(refreshListener);
        
        // 上拉加载
        this.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage(true);
            }
        });
        
        // 初始化
        updateEmptyView();
    }
    /** 刷新 */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() { //刷新
        @Override
        public void onRefresh() {
            pageIndex = 1;
            updateEmptyView();
        }
    };
    
    final void updateAdapter() {
        // Runs first so the banner trim and hasMoidelItems are settled before the adapter receives
        // the header and the flag.
        initView();
        if (adapter == null) {
            adapter = new SquareAdapter(getContext());
            adapter.setHeaderType(0);
            /** 设置适配器 */
            adapter.setItems(bookLists);
            adapter.setHeader(squareResult);
            adapter.setShowRecommend(hasMoidelItems);
            setAdapter(adapter);
        } else {
            adapter.setHeaderType(0);
            adapter.setItems(bookLists);
            adapter.setHeader(squareResult);
            adapter.setShowRecommend(hasMoidelItems);
            adapter.notifyDataSetChanged();
        }
    }

    public void initView() {
        if (squareResult != null) {
            if (sectionItems != null) {
                // Both groups are cleared so that repeated refreshes do not pile up banners from
                // earlier replies.
                sectionItems.clear();
            }
            if (gridItems != null) {
                gridItems.clear();
            }
            // 得到banner数据
            for (int i = 0; i < squareResult.banners.size(); i++) {
                // Banner types other than 1 to 5 stay in squareResult.banners but are counted in
                // neither group.
                if (squareResult.banners.get(i).bannerType == 1) {
                    gridItems.add(squareResult.banners.get(i));
                } else if (squareResult.banners.get(i).bannerType == 2) {
                    gridItems.add(squareResult.banners.get(i));
                } else if (squareResult.banners.get(i).bannerType == 3) {
                    gridItems.add(squareResult.banners.get(i));
                } else if (squareResult.banners.get(i).bannerType == 4) {
                    gridItems.add(squareResult.banners.get(i));
                } else if (squareResult.banners.get(i).bannerType == 5) {
                    sectionItems.add(squareResult.banners.get(i));
                }
            }
            if (gridItems != null) {
                // The condition holds exactly when the grid count is odd, and then the last grid
                // banner is removed from squareResult.banners. For example, three grid banners
                // lose the third, and a single one is dropped entirely. gridItems still keeps
                // every entry, so updateHasMoreItems sees the count from before the removal.
                if ((gridItems.size() % 2) == 1 && gridItems.size() != 0
                        || gridItems.size() == 1) {// 奇数个元素
                    squareResult.banners.remove(gridItems.get(gridItems.size() - 1));
                }
            }
            updateHasMoreItems();
        }
    }

    private void updateHasMoreItems() {
        // Example: one grid banner and no section banner give false; two grid banners, or any
        // section banner, give true.
        if (gridItems.size() >= 2 || sectionItems.size() >= 1) {
            hasMoidelItems = true;
        } else {
            hasMoidelItems = false;
        }
    }

    /** 加载更多的 */
    private void loadNextPage(boolean loadMore) {
        // Incremented before the request; a failed load-more in setRefreshingInternal rolls this
        // back.
        pageIndex++;
        setRefreshingInternal(loadMore);
    }
    
    /** 更新界面 */
    public void updateEmptyView() {
        final boolean loadMore = false;
        final String strSiteTypeKey = "SettingSiteTypeId";
        final String strSiteTypeDefaultValue = String.valueOf(1);
        // Site type comes from the stored setting with a default of 1; parseInt throws
        // NumberFormatException if the stored value is not a number.
        String siteTypeStr = QDConfig.getInstance().GetSetting(strSiteTypeKey, strSiteTypeDefaultValue);// 得到站点类别
        siteTypeId = Integer.parseInt(siteTypeStr);
        setRefreshing(true);
        ApiRequests.requestRecomAds(getContext(), siteTypeId,
                new HttpCallback() {
                    @Override
                    public void onFailure(QDHttpResp resp) {
                        // A failed banner request still goes on to load the book lists;
                        // squareResult keeps whatever the previous reply left, or null on the
                        // first load.
                        setRefreshingInternal(loadMore);
                    }
                    
                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        JSONObject obj = resp.getJson();
                        // Built from the whole response object with the second argument true;
                        // initView later splits its banners.
                        squareResult = new BookListModule(obj,true);
                        setRefreshingInternal(loadMore);
                    }
                    
                });
    }

    /** 设置加载数据 */
    public void setRefreshingInternal(final boolean loadMore) {
        // A request that is not a load-more always restarts at page 1, so callers need not reset
        // pageIndex themselves.
        if (!loadMore) {
            pageIndex = 1;
        }
        ApiRequests.requestRecomBookList(getContext(), pageIndex, pageSize,
                activity.isLoggedIn(), new HttpCallback() {
                    @Override
                    public void onFailure(QDHttpResp resp) {
                        setRefreshing(false);
                        // Undoes the increment from loadNextPage, so the next load-more retries
                        // the same page.
                        if (loadMore && pageIndex > 1) {
                            pageIndex--;
                        }
                        setLoadingError(resp.getErrorMessage());
                    }
                    
                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        setRefreshing(false);
                        // parseBookLists returns null only when the response has no JSON; a reply
                        // without Data gives an empty list.
                        moreBookLists = parseBookLists(resp.getJson());
                        if (loadMore) {
                            if (moreBookLists != null
                                    && moreBookLists.size() > 0) {
                                setLoadMoreComplete(false);
                                addBookLists(moreBookLists);
                            } else {
                                setLoadMoreComplete(true);
                            }
                        } else {// 刚进入一个界面
                            // On a first-page reply the old list is cleared and then replaced by
                            // the new page, even when that page is empty.
                            if (bookLists != null && bookLists.size() > 0) {
                                bookLists.clear();
                            }
                            bookLists = moreBookLists;
                        }
                        updateAdapter();
                    }
                    
                });
    }

    /**
     * Reads each Data entry into a BookList using lower-camel keys. bookCount fills both bookCount
     * and totalBooks, and bookListType fills both the type field and the type-name field.
     */
    private static List<BookList> parseBookLists(JSONObject json) {
        if (json == null) {
            return null;
        }
        List<BookList> bookLists = new ArrayList<BookList>();

        JSONArray dataArray = json.optJSONArray("Data");
        if (dataArray != null) {
            if (dataArray.length() > 0) {
                JSONObject obj;
                for (int i = 0; i < dataArray.length(); i++) {
                    obj = dataArray.optJSONObject(i);

                    BookList bookList = new BookList();
                    bookList.bookListId = obj.optLong("id");

                    bookList.isCollect = obj.optInt("isCollect");
                    bookList.collectCount = obj.optLong("collectCount");
                    bookList.bookCount = obj.optLong("bookCount");
                    bookList.description = obj.optString("des");
                    bookList.name = obj.optString("name");

                    bookList.authorHeadImg = obj.optString("authorHeadImg");
                    bookList.bookListType = obj.optString("bookListType");
                    bookList.authorName = obj.optString("authorName");
                    bookList.bookListTypeId = obj.optInt("bookListTypeId");
                    bookList.bookListTypeName = obj.optString("bookListType");// 书单的类型
                    bookList.isSelfCreate = obj.optInt("isSelfCreate");
                    bookList.totalBooks = obj.optLong("bookCount");// 有几本书
                    JSONArray jsonArraya = obj.optJSONArray("books");// 书籍的数组
                    if (jsonArraya != null) {
                        if (jsonArraya.length() > 0) {
                            JSONObject objb;
                            for (int j = 0; j < jsonArraya.length(); j++) {
                                objb = jsonArraya.optJSONObject(j);

                                // Each book takes the currentBook of a freshly built BookList,
                                // gets its id and name, and is appended to books; after the loop,
                                // currentBook holds the last book.
                                bookList.currentBook = new BookList().currentBook;
                                
                                bookList.currentBook.bookId = objb
                                        .optInt("bookId");
                                bookList.currentBook.bookName = objb
                                        .optString("bookName");
                                bookList.books.add(bookList.currentBook);
                            }
                        }
                    }
                    bookLists.add(bookList);
                }
            }
        }
        return bookLists;
    }

    /**
     * Appends to bookLists, creating it when no earlier page has loaded.
     */
    private void addBookLists(List<BookList> moreBookLists2) {
        if (bookLists == null) {
            bookLists = new ArrayList<BookList>();
        }
        for (int i = 0; i < moreBookLists2.size(); i++) {
            BookList temp = moreBookLists2.get(i);
            bookLists.add(temp);
        }
    }
}
