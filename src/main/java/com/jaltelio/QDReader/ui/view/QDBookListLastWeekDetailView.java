/*
 * Shows ranked book lists for one of four rank types. loadData clamps the type to 1–4 and fires
 * the first request, and a pull-to-refresh fires it again with the opposite flag. On success, type
 * 4 fills books from "Books" and shows them in short-detail mode. Types 1–3 fill bookList from
 * "BookList" and show them in simple mode. The adapter is created and attached during
 * construction, so initScrollListener can use it in every callback.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.ApiRequests;
import com.jaltelio.QDReader.component.entity.BookAuthorInfo;
import com.jaltelio.QDReader.component.entity.RankedBookList;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.adapter.RecomBookListLastWeekAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDBookListLastWeekDetailView
  extends QDRefreshLayout
{
  RecomBookListLastWeekAdapter adapter;
  BaseActivity activity;
  /**
   * Filled only when rankType is 4.
   */
  List<BookAuthorInfo> books = new ArrayList<>();
  /**
   * Filled only when rankType is 1, 2 or 3.
   */
  List<RankedBookList> bookList = new ArrayList<>();
  /**
   * Makes loadData act only once; later reloads go through the refresh listener.
   */
  boolean firstLoad = true;
  /**
   * Kept within 1..4 by setRankListId; it selects the JSON key, the list that is filled and the
   * adapter mode.
   */
  int rankType = 1;
  SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener()
  {
    {
      if (Boolean.FALSE) {
        System.out.println(Predicate.class);
      }
    }

    @Override
    public void onRefresh()
    {
      // The flag is inverted before the request, so a pull-to-refresh sends false and the first
      // load sends true.
      QDBookListLastWeekDetailView.this.setRefreshingInternal(true);
    }
  };
  
  public QDBookListLastWeekDetailView(Context context)
  {
    super(context);
    // The hosting context must be a BaseActivity, or this cast throws ClassCastException.
    activity = ((BaseActivity)context);
    initView();
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public QDBookListLastWeekDetailView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    activity = ((BaseActivity)context);
    initView();
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  private void initView()
  {
    setBackgroundColor(getResources().getColor(R.color.white));
    setOnRefreshListener(refreshListener);
    updateEmptyView();
  }
  
  /**
   * Clamps the type into 1..4: 0 becomes 1, 7 becomes 4 and 3 stays 3.
   */
  private void setRankListId(int type)
  {
    if (type < 1) {
      rankType = 1;
    } else if (type > 4) {
      rankType = 4;
    } else {
      rankType = type;
    }
  }
  
  private void setRefreshingInternal(boolean isRefresh)
  {
    ApiRequests.requestRankListDetail(activity, !isRefresh, rankType, new HttpCallback()
    {
      {
        if (Boolean.FALSE) {
          System.out.println(Predicate.class);
        }
      }

      @Override
      public void onFailure(QDHttpResp resp)
      {
        setLoadingError(resp.getErrorMessage());
      }
      
      @Override
      public void onSuccess(QDHttpResp resp)
      {
        setRefreshing(false);
        Logger.e("getRankListDetailRankList", "onSuccess");
        JSONObject json = resp.getJson();
        if (json != null)
        {
          // A non-zero Result or a missing Data object leaves both lists unchanged, and the
          // adapter is still refreshed below.
          if (json.optInt("Result") == 0)
          {
            JSONObject data = json.optJSONObject("Data");
            if (data != null)
            {
              // Type 4 reads "Books" into books, and the other types read "BookList" into
              // bookList, leaving the other list untouched. A missing array leaves the chosen list
              // empty.
              if (rankType == 4)
              {
                JSONArray array = data.optJSONArray("Books");
                books.clear();
                for (int i = 0; array != null && i < array.length(); i++)
                {
                  JSONObject item = array.optJSONObject(i);
                  BookAuthorInfo book = new BookAuthorInfo(item);
                  books.add(book);
                }
              }
              else
              {
                JSONArray array = data.optJSONArray("BookList");
                bookList.clear();
                for (int i = 0; array != null && i < array.length(); i++)
                {
                  JSONObject item = array.optJSONObject(i);
                  RankedBookList detail = new RankedBookList(item);
                  bookList.add(detail);
                }
              }
            }
          }
        }
        else
        {
          // A missing JSON body is routed to onFailure to show the error view, and the adapter
          // refresh still follows.
          onFailure(resp);
        }
        // Runs after every success callback, so the adapter always reflects the current rankType
        // and list.
        initScrollListener();
        if (!isErrorViewShowing() && !NetworkUtils.isWifi() && !NetworkUtils.isNetworkAvailable()) {
          QDToast.show(activity, ErrorCode.getResultMessage(-10004), false, ToastHelper.getToastTag(activity));
        }
      }
    });
  }
  
  final void initScrollListener()
  {
    try
    {
      // The style is set first, then the mode and the matching list, and the adapter is notified
      // only once at the end.
      adapter.setItemStyle(rankType);
      if (rankType == 4)
      {
        adapter.setListMode(RecomBookListLastWeekAdapter.MODE_SHORT_DETAIL);
        // The raw cast holds because the field starts as an ArrayList and this class never
        // reassigns it.
        adapter.setShortBooks((ArrayList) books);
      }
      else
      {
        adapter.setListMode(RecomBookListLastWeekAdapter.MODE_SIMPLE);
        adapter.setSimpleBooks((ArrayList) bookList);
      }
      adapter.notifyDataChanged();
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
  }
  
  /**
   * Only the first call does any work: it shows the spinner, clamps the type and sends the
   * request.
   */
  public void loadData(int type)
  {
    if (firstLoad)
    {
      setRefreshing(true);
      setRankListId(type);
      setRefreshingInternal(false);
      firstLoad = false;
    }
  }
  
  /**
   * Called from initView, so the adapter exists and is attached before any response arrives.
   */
  private void updateEmptyView()
  {
    if (adapter == null) {
      adapter = new RecomBookListLastWeekAdapter(activity);
    }
    setAdapter(adapter);
  }
}
