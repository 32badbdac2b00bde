/*
 * Shows book list labels in one of three layouts chosen by listType. loadData clamps the type to
 * 1–3 and fires the first request, and a pull-to-refresh fires it again with the opposite flag. On
 * success, Data.Groups is rebuilt into BookListPage items in a layout-specific way.
 * initScrollListener then pushes those items and the layout mode to the LabelAdapter. The adapter
 * is created and attached during construction, so it exists before any response arrives.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.ApiRequests;
import com.jaltelio.QDReader.component.entity.BookListPage;
import com.jaltelio.QDReader.component.entity.BookListLabel;
import com.jaltelio.QDReader.core.config.QDConfig;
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
import com.jaltelio.QDReader.ui.adapter.LabelAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDBookListLabelView
  extends QDRefreshLayout
{
  LabelAdapter adapter;
  BaseActivity activity;
  /**
   * Makes loadData act only once; later reloads go through the refresh listener.
   */
  boolean firstLoad = true;
  /**
   * Cleared and rebuilt by each response whose Result is 0, then handed to the adapter.
   */
  ArrayList<BookListPage> items = new ArrayList<>();
  /**
   * Kept within 1..3 by setListId; it picks both the parse branch in onSuccess and the adapter
   * layout mode.
   */
  int listType = 1;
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
      // load from loadData sends true.
      QDBookListLabelView.this.setRefreshingInternal(true);
    }
  };
  
  public QDBookListLabelView(Context context)
  {
    super(context);
    // The hosting context must be a BaseActivity; any other context makes this cast throw
    // ClassCastException.
    activity = ((BaseActivity)context);
    initView();
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public QDBookListLabelView(Context context, AttributeSet attrs)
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
   * Clamps the type into 1..3: 0 becomes 1, 5 becomes 3 and 2 stays 2.
   */
  private void setListId(int type)
  {
    if (type < 1) {
      listType = 1;
    } else if (type > 3) {
      listType = 3;
    } else {
      listType = type;
    }
  }
  
  private void setRefreshingInternal(boolean isRefresh)
  {
    ApiRequests.requestLabelAndBookListCount(activity, !isRefresh, listType, new HttpCallback()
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
        Logger.e("getLabelList", "onSuccess");
        JSONObject json = resp.getJson();
        if (json != null)
        {
          // Only Result 0 with a Data object is parsed. Any other result leaves items as it was,
          // but the adapter is still re-pushed below.
          if (json.optInt("Result") == 0)
          {
            JSONObject data = json.optJSONObject("Data");
            if (data != null)
            {
              int categoryId = data.optInt("CategoryId");
              JSONArray groups = data.optJSONArray("Groups");
              // Layout 3 builds one page per group, with pageSize 2, total set to GroupId and all
              // of the group's labels in bookLists.
              if (listType == 3)
              {
                items.clear();
                for (int i = 0; i < groups.length(); i++)
                {
                  ArrayList<BookListLabel> summaries = new ArrayList<>();
                  JSONObject group = groups.optJSONObject(i);
                  int groupId = group.optInt("GroupId");
                  JSONArray labels = group.optJSONArray("Labels");
                  for (int j = 0; j < labels.length(); j++)
                  {
                    JSONObject label = labels.optJSONObject(j);
                    BookListLabel summary = new BookListLabel(label);
                    // Each label takes the response's CategoryId as listType and its group's
                    // GroupId as position.
                    summary.listType = categoryId;
                    summary.position = groupId;
                    summaries.add(summary);
                  }
                  BookListPage page = new BookListPage();
                  page.pageSize = 2;
                  page.total = groupId;
                  page.bookLists = summaries;
                  items.add(page);
                }
              }
              // Layout 2 splits each group into a pageSize 1 page holding the first label, when
              // there is one, and a pageSize 2 page holding the rest. The second page may have an
              // empty list. The two pages for the site's own GroupId are then moved to the front.
              if (listType == 2)
              {
                ArrayList<BookListPage> pages = new ArrayList<>();
                items.clear();
                for (int i = 0; i < groups.length(); i++)
                {
                  ArrayList<BookListLabel> summaries = new ArrayList<>();
                  JSONObject group = groups.optJSONObject(i);
                  int groupId = group.optInt("GroupId");
                  JSONArray labels = group.optJSONArray("Labels");
                  BookListLabel first = null;
                  for (int j = 0; j < labels.length(); j++)
                  {
                    if (j == 0)
                    {
                      JSONObject label = labels.optJSONObject(j);
                      first = new BookListLabel(label);
                      first.listType = categoryId;
                      first.position = groupId;
                    }
                    else
                    {
                      JSONObject label = labels.optJSONObject(j);
                      BookListLabel summary = new BookListLabel(label);
                      summary.listType = categoryId;
                      summary.position = groupId;
                      summaries.add(summary);
                    }
                  }
                  if (first != null)
                  {
                    BookListPage page = new BookListPage();
                    page.pageSize = 1;
                    page.total = groupId;
                    page.selectedBookList = first;
                    pages.add(page);
                  }
                  BookListPage page = new BookListPage();
                  page.pageSize = 2;
                  page.total = groupId;
                  page.bookLists = summaries;
                  pages.add(page);
                }
                BookListPage selectedPage = null;
                BookListPage groupPage = null;
                // Site type 0 promotes GroupId 1, and any other site type promotes GroupId 2. For
                // example, with site type 2, pages [1s,1g,2s,2g] become items [2s,2g,1s,1g]. When
                // several groups share the promoted id, the later one replaces the earlier, which
                // is dropped.
                if (Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")).intValue() == 0)
                {
                  for (int i = 0; i < pages.size(); i++)
                  {
                    if (pages.get(i).total == 1 && pages.get(i).pageSize == 1) {
                      selectedPage = pages.get(i);
                    } else if (pages.get(i).total == 1 && pages.get(i).pageSize == 2) {
                      groupPage = pages.get(i);
                    } else {
                      items.add(pages.get(i));
                    }
                  }
                }
                else
                {
                  for (int i = 0; i < pages.size(); i++)
                  {
                    if (pages.get(i).total == 2 && pages.get(i).pageSize == 1) {
                      selectedPage = pages.get(i);
                    } else if (pages.get(i).total == 2 && pages.get(i).pageSize == 2) {
                      groupPage = pages.get(i);
                    } else {
                      items.add(pages.get(i));
                    }
                  }
                }
                // The group page is inserted at index 0 before the selected page, so the final
                // order is the selected page first, then the group page.
                if (groupPage != null) {
                  items.add(0, groupPage);
                }
                if (selectedPage != null) {
                  items.add(0, selectedPage);
                }
              }
              // Layout 1 makes one pageSize 1 page per label, and only the first label of each
              // group is marked selected; a group with three labels gives three pages.
              if (listType == 1)
              {
                items.clear();
                for (int i = 0; i < groups.length(); i++)
                {
                  new ArrayList<BookListLabel>();
                  JSONObject group = groups.optJSONObject(i);
                  int groupId = group.optInt("GroupId");
                  JSONArray labels = group.optJSONArray("Labels");
                  for (int j = 0; j < labels.length(); j++)
                  {
                    JSONObject label = labels.optJSONObject(j);
                    BookListLabel summary = new BookListLabel(label);
                    summary.listType = categoryId;
                    summary.position = groupId;
                    if (j == 0) {
                      summary.selected = true;
                    }
                    BookListPage page = new BookListPage();
                    page.pageSize = 1;
                    page.total = groupId;
                    page.selectedBookList = summary;
                    items.add(page);
                  }
                }
              }
            }
          }
        }
        else
        {
          // A missing JSON body is routed to onFailure, which shows the error view; the adapter
          // update below still runs.
          onFailure(resp);
        }
        // Runs after every success callback, so the adapter always gets the current items and
        // layout mode.
        initScrollListener();
        // The toast shows only when no error view is visible and there is no connection at all,
        // Wi-Fi or otherwise. It uses ErrorCode's message for result code -10004.
        if (!isErrorViewShowing() && !NetworkUtils.isWifi() && !NetworkUtils.isNetworkAvailable()) {
          QDToast.show(activity, ErrorCode.getResultMessage(-10004), false, ToastHelper.getToastTag(activity));
        }
      }
    });
  }
  
  /**
   * Pushes the items and the layout mode to the adapter and redraws it. Exceptions are logged so
   * that they do not escape the network callback.
   */
  final void initScrollListener()
  {
    try
    {
      adapter.setLabels(items);
      adapter.setLayoutMode(listType);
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
      setListId(type);
      setRefreshingInternal(false);
      firstLoad = false;
    }
  }
  
  /**
   * Called from initView, so the adapter is non-null and attached by the time any callback uses
   * it.
   */
  private void updateEmptyView()
  {
    if (adapter == null) {
      adapter = new LabelAdapter(activity);
    }
    setAdapter(adapter);
  }
}
