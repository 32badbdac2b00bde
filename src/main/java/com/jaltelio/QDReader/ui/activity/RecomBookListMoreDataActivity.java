/*
 * Shows a pull-to-refresh, load-more list of book list summaries, chosen by an integer list type
 * and a parameter id from the launching intent. onCreate wires the views, reads and clamps the
 * extras, sets the title and starts the first load. Each refresh or load-more call goes through
 * loadData, which picks a BookListApi request by type and hands the JSON reply to appendBooks and
 * then refreshAdapter. The books list, pageIndex and itemCount persist across requests: a refresh
 * resets paging and clears the list, while each non-empty page advances pageIndex and replaces the
 * count shown in the title.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.entity.BookListSummary;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.RecomBookListSimpleAdapter;
import com.jaltelio.QDReader.ui.widget.QDActionBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecomBookListMoreDataActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener
{

  // 该界面对应的书单类型
  private int listType = 0;
  // 对应接口请求参数
  private long parameterId = -1L;
  /**
   * Fixed page size, sent only by the requests for types 0, 1, 2 and 4.
   */
  private int pageSize = 20;
  /**
   * Page to request next, starting at 1; reset to 1 on refresh and advanced after each non-empty
   * reply. Types 3, 5 and 6 do not send it.
   */
  private int pageIndex = 1;

  // 类型5请求时传入的书单id
  private long filterBookListId = 0L;
  // 标题中显示的书单数量
  private int itemCount;
  private QDActionBarView actionBar;
  QDRefreshLayout refreshLayout;
  /**
   * Created lazily by appendBooks and cleared in place on refresh rather than replaced.
   */
  private List<BookListSummary> books;
  private RecomBookListSimpleAdapter adapter;

  public RecomBookListMoreDataActivity()
  {
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qd_common_layout);    
    // Order matters: readIntentExtras calls updateTitle, which needs actionBar, and onRefresh
    // needs refreshLayout, so the views are found first.
    initViews();
    readIntentExtras();
    // The first page is fetched as a refresh, which also shows the spinner and resets paging.
    onRefresh();
    logPageView();
  }
  
  private void initViews()
  {
    actionBar = (QDActionBarView) findViewById(R.id.viewActionBar);
    actionBar.setBackButtonOnClickListener(new View.OnClickListener()
    {
      {
        if (Boolean.FALSE)
        {
          System.out.println(Predicate.class);
        }
      }

      @Override
      public void onClick(View v)
      {
        finish();
      }
    });
    refreshLayout = (QDRefreshLayout) findViewById(R.id.qdRefreshRecycleView);
    // The activity answers both gestures: pulling down reaches onRefresh and reaching the end
    // reaches onLoadMore.
    refreshLayout.setOnRefreshListener(this);
    refreshLayout.setOnLoadMoreListener(this);
  }

  
  private void readIntentExtras()
  {
    Intent intent = getIntent();
    if (intent != null)
    {
      // Missing extras fall back to type 0, parameter -1, count 0 and filter id 0.
      listType = intent.getIntExtra("Type", 0);
      parameterId = intent.getLongExtra("Parameter", -1L);
      itemCount = intent.getIntExtra("Count", 0);
      filterBookListId = intent.getLongExtra("FilterBookListId", 0L);
    }

    // A negative parameter, including the -1 default when the extra is absent, closes the screen.
    if (parameterId < 0)
      finish();
    // Types outside 0..6 fall back to 1, so later switches see a value in that range.
    if ((listType < 0) || (listType > 6))
      listType = 1;
    updateTitle();
  }

  private void logPageView()
  {
    // Type 2 has no case and logs no page view; types 3 and 6 log the same event name.
    switch (listType)
    {
      case 0:
        logEvent("qd_P_MoreRelatedList", false, false, new ParamEntry[] { new ParamEntry(20162014, String.valueOf(parameterId)) });
        break;

      case 1:
        logEvent("qd_P_MoreRecommendList", false, false, new ParamEntry[] { new ParamEntry(20161017, String.valueOf(parameterId)) });
        break;

      case 3:
        logEvent("qd_P_author_morebooklist", false, false, new ParamEntry[] { new ParamEntry(20162017, String.valueOf(parameterId)) });
        break;

      case 4:
        logEvent("qd_P_MoreLabelList", false, false, new ParamEntry[] { new ParamEntry(20162014, String.valueOf(parameterId)) });
        break;
        
      case 5:
        logEvent("qd_P_bookdetail_his_morebooklist", false, false, new ParamEntry[] { new ParamEntry(20161017, String.valueOf(parameterId)) });
        break;
        
      case 6:
        logEvent("qd_P_author_morebooklist", false, false, new ParamEntry[] { new ParamEntry(20162017, String.valueOf(parameterId)) });
        break;

      default:
        break;
    }
  }

  private void updateTitle()
  {
    String title = "";
    // A negative count is shown as 0.
    if (itemCount < 0)
      itemCount = 0;
    // Types 1 and 2 share one title format; each format is filled with itemCount.
    switch (listType)
    {
      case 0:
        title = String.format(getString(R.string.recombooklist_relative_title), itemCount);
        break;
      case 1:
      case 2:
        title = String.format(getString(R.string.recombooklist_tuijian_title), itemCount);
        break;
      case 3:
        title = String.format(getString(R.string.recombooklist_title_for_author), itemCount);
        break;
      case 4:
        title = String.format(getString(R.string.recombooklist_title_for_author_you_ta), itemCount);
        break;
      case 5:
        title = String.format(getString(R.string.recombooklist_ownerother_title), itemCount);
        break;
      case 6:
        // Type 6 builds its title from the plain string plus the count, e.g. a count of 12 appends
        // " (12)".
        title = String.format("%1$s (%2$d)", getString(R.string.author_my_booklist), itemCount);
        break;
      default:
        break;
    }
    actionBar.setTitle(title);
  }
  

  @Override
  public void onRefresh()
  {
    loadData(true);    
  }

  @Override
  public void onLoadMore()
  {
    loadData(false);
  }
  
  private void loadData(final boolean refresh)
  {
    if (refresh)
    {
      // A refresh starts over from page 1 and re-enables load-more, which an earlier empty page
      // may have switched off.
      refreshLayout.setRefreshing(true);
      pageIndex = 1;
      refreshLayout.setLoadMoreComplete(false);
    }
    JsonHttpCallback callback = new JsonHttpCallback() 
    {
      {
        if (Boolean.FALSE)
        {
          System.out.println(Predicate.class);
        }
      }

      @Override
      public void onJsonSuccess(JSONObject jo, String message, int code)
      {
        // The spinner is hidden on every reply, whether it is accepted or not.
        refreshLayout.setRefreshing(false);
        int result = jo.optInt("Result", -1);
        String msg = jo.optString("Message", message);
        int count = jo.optInt("count", 0);
        // A reply counts as data only with Result 0 and a Data key. Anything else goes to
        // onFailure with the server Message, or with the callback's own message when Message is
        // absent.
        if ((result == 0) && jo.has("Data")) {
          JSONArray array = jo.optJSONArray("Data");
          appendBooks(refresh, array, count);
          refreshAdapter();
        } else {
          onFailure(null, msg);
        }
      }

      @Override
      public void onFailure(QDHttpResp resp, String error)
      {        
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingError(error);
      }
    };
    
    // Types 3, 5 and 6 use fetchTaBookLists with fixed arguments and no pageIndex, and type 4 uses
    // fetchTagBookLists. Types 0 to 2 use fetchBookRelativeList with listType + 1, so type 0 sends
    // 1. The last argument is true only for load-more calls.
    switch (listType)
    {
      case 3:
      {
        BookListApi.fetchTaBookLists(this, parameterId, 2, 0, !refresh, callback);
        break;
      }
      case 6:
      {
        BookListApi.fetchTaBookLists(this, parameterId, 2, 0, !refresh, callback);
        break;
      }
      case 4:
      {
        BookListApi.fetchTagBookLists(this, parameterId, pageSize, pageIndex, !refresh, callback);
        break;
      }
      case 5:
      {
        BookListApi.fetchTaBookLists(this, parameterId, 1, filterBookListId, !refresh, callback);
        break;
      }
      case 0:
      case 1:
      case 2:
      {
        BookListApi.fetchBookRelativeList(this, parameterId, listType + 1, pageSize, pageIndex, !refresh, callback);
        break;
      }
      default:
        break;
    }
  }
  
  private void appendBooks(boolean refresh, JSONArray array, int count)
  {
    // Clearing in place keeps the same instance the adapter was given.
    if (books == null)
      books = new ArrayList<BookListSummary>();
    else if (refresh)
      books.clear();

    // An empty or missing page turns off further load-more. On a refresh the list is already
    // cleared, so no items show, while pageIndex and itemCount keep their values.
    if ((array == null) || (array.length() == 0))
    {
      refreshLayout.setLoadMoreComplete(true);
      return;
    }
    for (int i = 0; i < array.length(); i++)
    {
      JSONObject jo = array.optJSONObject(i);
      books.add(new BookListSummary(jo));
    }

    // The server count replaces the intent count, so the title redrawn in refreshAdapter shows the
    // latest total. After pages 1 and 2 both return items, pageIndex is 3.
    itemCount = count;
    pageIndex++;
  }
  
  final void refreshAdapter()
  {
    // The title is redrawn after every accepted reply, even an empty one.
    updateTitle();
    
    if (adapter == null)
    {
      // The adapter name joins parameter and type; for example, parameter 42 and type 4 give
      // "RecomBookListMoreDataActivity#42@4".
      StringBuilder name = new StringBuilder();
      name.append("RecomBookListMoreDataActivity").append("#")
          .append(parameterId).append("@").append(listType);
      adapter = new RecomBookListSimpleAdapter(this, name.toString());
      // Like counts are hidden for types 3, 5 and 6 and shown for types 0, 1, 2 and 4.
      adapter.setShowLikeCount((listType == 5) || (listType == 3) || (listType == 6) ? false : true);
      adapter.setBooks(this.books);
      refreshLayout.setAdapter(adapter);
    }
    else
    {
      adapter.setShowLikeCount((this.listType == 5) || (this.listType == 3) || (this.listType == 6) ? false : true);
      adapter.setBooks(books);
      adapter.notifyDataSetChanged();
    }

  }
  
}
