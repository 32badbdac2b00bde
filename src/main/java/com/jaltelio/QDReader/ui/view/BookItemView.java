/*
 * A pull-to-refresh list that fetches pages of book entries over HTTP, parses the JSON reply into
 * BookStoreItem objects and shows them through a BookListAdapter. A pull-down runs
 * refreshListener3, which resets to page 1. Reaching the list's end runs updateEmptyView, which
 * adds pageIndex to the url and loads the next page. Both go through loadData to responseCallback,
 * which replaces or extends the shared items list and rebinds the adapter in initScrollListener.
 * The url field must be set before either gesture does anything, since both read it and loadData
 * returns at once on null.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.CategoryBookList;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.format.UrlParser;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.BookLastPageBookShortageActivity;
import com.jaltelio.QDReader.ui.adapter.BookListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookItemView extends QDRefreshLayout {

	BaseActivity activity;
	
	
	/**
	 * Cleared and refilled in place by responseCallback, then handed to the adapter again after
	 * every successful load.
	 */
	List<BookStoreItem>items=new ArrayList<BookStoreItem>();
	
	String url;
	
	/**
	 * 1-based page number. Only updateEmptyView raises it and refresh resets it to 1. A failed
	 * load-more steps it back, so the next attempt asks for the same page.
	 */
	int pageIndex=1;
	
	/**
	 * Overwritten by each loadData call and read by responseCallback, so it always describes the
	 * most recent request.
	 */
	boolean isLoadMore;
	private BookListAdapter adapter;
	CategoryBookList bookListInfo;
	private boolean isShowSubTag=true;
    BookItemLoadListener bookItemLoadListener;//加载某书单监听接口
    private BookLastPageBookShortageActivity parentCtx;
    Class<?> fromClass;
	/**
	 * Each constructor casts its context to BaseActivity, so inflating this view under any other
	 * context throws ClassCastException.
	 */
	public BookItemView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs,defStyle);
    	activity=(BaseActivity) context;
        initView();
    }
    public BookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity=(BaseActivity) context;
        initView();
    }
    
    public BookItemView(Context context) {
       	super(context);
       	activity=(BaseActivity) context;
       	initView();
    }
    public void setParentCtx(Context ctx){
    	parentCtx= (BookLastPageBookShortageActivity) ctx;
    }
    public void setUrl(String url)
    {
    	this.url=url;
    }
	
	public void setIsShowSubTag(boolean isShowSubTag) {
		this.isShowSubTag = isShowSubTag;
	}
	
	
	private boolean isPost;
	public void setIsPost(boolean isPost){
		this.isPost = isPost;
	}
	public void setFromClass(Class<?> ctx){
		this.fromClass = ctx;
	}
	
	public void setOnBookItemLoadListener(BookItemLoadListener bookItemLoadListener) {
		this.bookItemLoadListener = bookItemLoadListener;
	}
	/**
	 * Runs from every constructor, before any setter can have been called.
	 */
	public void initView()
    {
		hideDivider();
        setBackgroundColor(Color.WHITE);
        
    
        setOnRefreshListener(refreshListener3);
        
        setOnLoadMoreListener(new OnLoadMoreListener() {  
            @Override
            public void onLoadMore() {  
            	// Records "2" so onFailure can tell that a load-more started the request.
            	QDConfig.getInstance().SetSetting("BookItemIsRefreshOrLoadMore", "2");
            	updateEmptyView();  
            }  
        }); 
       
        // url is still null while a constructor runs, so this call only turns the spinner off and
        // returns.
        loadData(url,false,false);
    }
	
	
	/**
	 * 添加引用，传给列表适配器
	 * @param addfrom
	 */
	private String addfrom;
	/**
	 * Read only when initScrollListener first creates the adapter, so it must be set before the
	 * first successful load to have any effect.
	 */
	public void setAddfrom(String addfrom)
	{
	    this.addfrom=addfrom;
	}
	public String getAddfrom()
	{
	    return addfrom;
	}

	final  SwipeRefreshLayout.OnRefreshListener refreshListener3 =
			new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// Records "1" for a pull-down, which onFailure reads to pick how an error is
					// shown.
					QDConfig.getInstance().SetSetting("BookItemIsRefreshOrLoadMore", "1");
					pageIndex = 1;
					// Re-enables paging that an empty page or an end-of-list reply may have
					// switched off.
					setLoadMoreComplete(false);
					loadData(url, true, false);
				}




	};

	
	HttpCallback responseCallback=new HttpCallback(){
		@Override
		public void onStart() {
			super.onStart();
			if (bookItemLoadListener != null) {
			    bookItemLoadListener.onLoadStart();
            }
		}
		@Override
		public void onProgress(long totalSize, long currentSize) {
			super.onProgress(totalSize, currentSize);
			if (bookItemLoadListener != null) {
			    // Each progress report is passed on to the listener as onLoadMore.
			    bookItemLoadListener.onLoadMore();
			}
		}
		@Override
		public void onFailure(QDHttpResp resp) {
		    setLoading(false);
		    // Undoes the increment made in updateEmptyView, so the failed page is requested again
		    // next time.
		    if (isLoadMore && pageIndex > 1) {
		        pageIndex--;
		    }
            // Integer.parseInt throws if either stored setting is not a number.
            int mIsRefreshOrLoadMoreNumber = Integer.parseInt(QDConfig.getInstance().GetSetting("BookItemIsRefreshOrLoadMore", "0"));
            int mIsClickRefresh = Integer.parseInt(QDConfig.getInstance().GetSetting("IsClickRefresh", "0"));
            // After a pull-down (1) or load-more (2), the error replaces the list inline when
            // IsClickRefresh is 1 or the reset view is not already visible, and is otherwise only
            // toasted. With 0 (no gesture recorded) it is always shown inline. Any other value
            // shows nothing but still calls onEmpty.
            if (mIsRefreshOrLoadMoreNumber == 1 || mIsRefreshOrLoadMoreNumber == 2) {
                if (mIsClickRefresh == 1) {
                    setLoadingError(resp.getErrorMessage());
                } else {
                    if (getVisibilityOfResetView() != VISIBLE) {
                        setLoadingError(resp.getErrorMessage());
                    } else {
                        QDToast.show(activity, resp.getErrorMessage(), false);
                    }
                }
            } else if (mIsRefreshOrLoadMoreNumber == 0) {
                setLoadingError(resp.getErrorMessage());
            }

            if (bookItemLoadListener != null) {
                bookItemLoadListener.onEmpty();
            }


		}

		@Override
		public void onSuccess(QDHttpResp response) {
			try {
            if (response == null) {
                setLoading(false);
                if (bookItemLoadListener != null) {
                    bookItemLoadListener.onEmpty();
                }
                return;
            }

            JSONObject data = response.getJson();
            if (data == null) {
                setLoading(false);
                if (bookItemLoadListener != null) {
                    bookItemLoadListener.onEmpty();
                }
                return;
            }

            int result = data.optInt("Result");
            String message = data.optString("Message");
            if (result < 0) {
                //,如果出错的话,有可能是由于列表没有数据了.
                if (activity.getString(R.string.weizhicuowu).equals(message)) {
                    setLoadMoreComplete(true);
                } else {
                    setLoadingError(message);
                }
                if (bookItemLoadListener != null) {
                    bookItemLoadListener.onEmpty();
                }
                return;
            } else {
                // bookListInfo is replaced only when the reply carries BookListWithSameCategory,
                // so otherwise the header from an earlier reply stays.
                JSONObject booklistobj=data.optJSONObject("BookListInfo");
                // 判断书单信息是否存在，且含有 BookListWithSameCategory
                if(booklistobj!=null)
                {
                    if(booklistobj.optJSONObject("BookListWithSameCategory")!=null)
                    {
                        bookListInfo=new CategoryBookList(booklistobj);
                    }
	
                }
                JSONArray array = data.optJSONArray("Data");
                List<BookStoreItem> bookList = parseBookItems(array);


                setLoading(false);
                if (isLoadMore) {
                    if (bookList.size() > 0) {
                        // A page whose items are all already held, by BookStoreItem equality, is not
                        // appended again. A page that only partly overlaps is appended whole.
                        if(!items.containsAll(bookList)){
                            items.addAll(bookList);
                        }
                    }else{
                        // An empty load-more page ends paging. pageIndex is not stepped back here,
                        // unlike on failure.
                        setLoadMoreComplete(true);
                    }
                   
                } else {
                    // A first load or a refresh replaces the whole list with this page.
                    if (items.size() > 0) {
                        items.clear();
                    }
                    items.addAll(bookList);

                }
               //来自书荒页时改用推荐列表
                
                if (fromClass == BookLastPageBookShortageActivity.class) {
					JSONArray  reArray = data.optJSONArray("RecommendList") ;
					List<BookStoreItem> parsedBooks = parseBookItems(reArray);
					if (items.size() > 0) {
						items.clear();
					}
                	items.addAll(parsedBooks);
				}
                
                //初始化数据
                initScrollListener();

                if (bookItemLoadListener != null) {
                    bookItemLoadListener.onLoaded(data);
                }
                // Warns even after a successful parse when NetworkUtils reports no connection of
                // any kind.
                if (!NetworkUtils.isWifi() && !NetworkUtils.isNetworkAvailable()) {
                    QDToast.show(activity, ErrorCode.getResultMessage(-10004), false);
                }
            }
			}catch (Exception e) {
				// Any exception while parsing or binding is handled like a failed request: page
				// step-back, spinner off, generic inline error and onEmpty.
				Logger.exception(e);
				if (isLoadMore && pageIndex > 1) {
					pageIndex--;
				}
				setLoading(false);
				setLoadingError(activity.getString(R.string.weizhicuowu));
				if (bookItemLoadListener != null) {
					bookItemLoadListener.onEmpty();
				}
			}
		 
		}
		

	    
	};

	/**
	 * Only the first page drives the refresh spinner. For example, with pageIndex 3 the call does
	 * nothing.
	 */
	final void setLoading(boolean show) {
        //展现第一页时的loading
        if (pageIndex <= 1) {
            setRefreshing(show);
        }
    }
	/**
	 * A pull-down skips showing the spinner itself because the refresh gesture already shows it. A
	 * new client is built per call. With isPost, the query of url is parsed into form values and
	 * posted to that same url.
	 */
	public void loadData(final String url,boolean isPullDownToRefresh,final boolean isLoadMore){
		if(null == url){
			setLoading(false);
			return;
		}
		//展现第一页时的loading
		if(!isPullDownToRefresh&&!isLoadMore){
			setLoading(true);
		}
		this.isLoadMore = isLoadMore;
		QDHttpClient client=new HttpClientBuilder().setCookieEnabled(true).setDebug(true).build();
		if(isPost){
		    ContentValues params= UrlParser.parseQueryToValues(url);
		    client.postAsyncWithValues(getContext().toString(), url, params, responseCallback);
		}else{
		    client.sendAsync(getContext().toString(), url, responseCallback);
		}
	}
	
	/**
	 * A null or empty array gives an empty list. A non-object entry reaches BookStoreItem as null.
	 */
	private List<BookStoreItem> parseBookItems(JSONArray array){
		List<BookStoreItem> bookList = new ArrayList<BookStoreItem>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.optJSONObject(i);
                BookStoreItem bookInfo = new BookStoreItem(jo);
                bookList.add(bookInfo);
            }
        }
        return bookList;
	}
	
	/**
	 * Creates and attaches the adapter on the first successful load, using addfrom or an empty
	 * string. Later calls reuse the same adapter. Both paths push sub-tag visibility, header and
	 * items again before refresh().
	 */
	final void initScrollListener() {
	
		if(adapter==null){
            if(addfrom!=null&&!addfrom.equals(""))
            {
                adapter=new BookListAdapter(activity, addfrom);
            }else{
                adapter= new BookListAdapter(activity, "");
            }
			adapter.setShowExtras(isShowSubTag);
			adapter.setHeader(bookListInfo);
			adapter.setItems(items);
			setAdapter(adapter);
		}else{
			adapter.setShowExtras(isShowSubTag);
			adapter.setHeader(bookListInfo);
			adapter.setItems(items);
		}
		adapter.refresh();
	}
	
	/**
	 * Builds the next page's url from the unchanged base url, so page parameters never pile up.
	 * "a?b=1" with pageIndex 2 becomes "a?b=1&pageIndex=2", and "a" becomes "a?pageIndex=2".
	 * Because the test is indexOf > 0, a "?" at position 0 counts as no query.
	 */
	public void updateEmptyView() {
        if (url != null) {
            pageIndex++;
            String newUrl = "";
            if (url.indexOf("?") > 0) {
                newUrl = url + "&pageIndex=" + pageIndex;
            } else {
                newUrl = url + "?pageIndex=" + pageIndex;
            }         
            loadData(newUrl,false,true);
        }
    }
}
