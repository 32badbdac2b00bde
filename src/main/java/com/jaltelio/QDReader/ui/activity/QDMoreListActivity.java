/*
 * Shows a paged, pull-to-refresh list of book-list summaries related to the id passed as the
 * "Parameter" extra. onCreate reads the id, sets up the refresh layout, then loads page 1;
 * pull-to-refresh restarts at page 1 and load-more requests the current pageIndex. Each successful
 * response stores its JSON array and count in fields, parseData turns them into bookList, and
 * bindData pushes that list into one RecomWordsAdapter and sets the title from the count.
 * pageIndex advances only after a non-empty page, and an empty page marks loading as complete.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.entity.BookListSummary;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.RecomWordsAdapter;
import com.jaltelio.QDReader.ui.widget.QDActionBarView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDMoreListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnLoadMoreListener {
  QDRefreshLayout refreshLayout;
  /**
   * Data array of the last successful response; read by parseData right after it is set.
   */
  JSONArray dataArray;
  /**
   * count from the last successful response, shown in the title; negative values display as 0.
   */
  int totalCount;
  private QDActionBarView actionBar;
  private RecomWordsAdapter adapter;
  private ArrayList<BookListSummary> bookList;
  private int pageSize = 20;
  /**
   * Next page to request, 1-based; reset to 1 on refresh.
   */
  private int pageIndex = 1;
  /**
   * Stays -1 when the Intent has no "Parameter" extra.
   */
  private long bookListId = -1L;

  public QDMoreListActivity() {
    // Never true; only keeps a class reference to Predicate.
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.qd_more_list_layout);
    this.initIntent();
    this.initViews();
    this.loadData(true);
    StatsReporter.track("qd_P_more_booklists_include", false);
  }

  private void initIntent() {
    Intent intent = this.getIntent();
    if (intent.hasExtra("Parameter")) {
      this.bookListId = intent.getLongExtra("Parameter", -1L);
    }

    // Created before loadData so parseData and bindData have a list to fill.
    this.bookList = new ArrayList<>();
  }

  private void initViews() {
    this.actionBar = (QDActionBarView)this.findViewById(R.id.actionbar);
    this.actionBar.setBackButtonOnClickListener(this);
    this.refreshLayout = (QDRefreshLayout)this.findViewById(R.id.more_list);
    this.refreshLayout.setBackgroundResource(R.color.white);
    this.refreshLayout.setOnRefreshListener(this);
    this.refreshLayout.setOnLoadMoreListener(this);
    this.refreshLayout.setIsEmpty(false);
  }

  // Pull-to-refresh reloads from the first page.
  @Override
  public void onRefresh() {
    this.loadData(true);
  }

  @Override
  public void onLoadMore() {
    this.loadData(false);
  }

  private void loadData(final boolean refresh) {
    if (refresh) {
      this.pageIndex = 1;
      this.refreshLayout.setRefreshing(true);
      // Clears a previous end-of-list state so load-more works again after a refresh.
      this.refreshLayout.setLoadMoreComplete(false);
    }

    // pageIndex is read when the call is made, so a refresh requests page 1 and a load-more the
    // page after the last non-empty one.
    BookListApi.fetchBookRelativeList(this, this.bookListId, 2, this.pageSize, this.pageIndex, !refresh, new JsonHttpCallback() {
      {
        // Never true; only keeps a class reference to Predicate.
        if (Boolean.FALSE) {
          System.out.println(Predicate.class);
        }
      }

      @Override
      public void onJsonSuccess(JSONObject json, String message, int code) {
        Logger.d("showBook : getRelativeList Success");
        // Only Result 0 with a Data key replaces dataArray and parses it; bindData still runs for
        // other results, stopping the spinner and rebinding the current list.
        if (json.optInt("Result", -1) == 0 && json.has("Data")) {
          QDMoreListActivity.this.dataArray = json.optJSONArray("Data");
          QDMoreListActivity.this.totalCount = json.optInt("count", 0);
          QDMoreListActivity.this.parseData(refresh);
        }

        QDMoreListActivity.this.bindData();
      }

      @Override
      public void onSuccess(QDHttpResp resp) {
        super.onSuccess(resp);
      }

      @Override
      public void onFailure(QDHttpResp resp, String errorMessage) {
        Logger.d("showBook : getRelativeList Failed !!!!");
        QDMoreListActivity.this.refreshLayout.setRefreshing(false);
        // A failure marks the list empty and shows the error text, whichever page was being
        // loaded.
        QDMoreListActivity.this.refreshLayout.setIsEmpty(true);
        QDMoreListActivity.this.refreshLayout.setLoadingError(errorMessage);
      }
    });
  }

  final void parseData(boolean refresh) {
    if (refresh) {
      // A refresh drops old items so page 1 replaces the list; a load-more appends to it.
      this.bookList.clear();
    }

    if (this.dataArray.length() == 0) {
      // An empty page ends paging and leaves pageIndex unchanged.
      this.refreshLayout.setLoadMoreComplete(true);
    } else {
      for(int i = 0; i < this.dataArray.length(); ++i) {
        JSONObject item = this.dataArray.optJSONObject(i);
        if (item != null && item.length() > 0) {
          BookListSummary summary = new BookListSummary(item);
          String introWords = item.optString("bookIntroWords");
          summary.setLocalTitle(introWords);
          // Items whose bookIntroWords is empty or the literal text "null" are skipped, as are
          // items that contains already finds in bookList.
          if (introWords != null && !TextUtils.isEmpty(introWords) && !introWords.equalsIgnoreCase("null") && !this.bookList.contains(summary)) {
            this.bookList.add(summary);
          }
        }
      }

      // Advances even if every item on the page was skipped; e.g. after page 1 returns 20 items,
      // the next load-more asks for page 2.
      ++this.pageIndex;
    }

  }

  final void bindData() {
    this.refreshLayout.setRefreshing(false);
    // A count of 15 fills 15 into the title format; a missing count gives 0.
    this.actionBar.setTitle(String.format(this.getString(R.string.recombooklist_recommendwords_title), Integer.valueOf(Math.max(0, this.totalCount))));
    // The adapter is built once and set on the layout; later binds reuse it with the same list and
    // notify it of the change.
    if (this.adapter == null) {
      this.adapter = new RecomWordsAdapter(this);
      this.adapter.setItems(this.bookList);
      this.refreshLayout.setAdapter(this.adapter);
    } else {
      this.adapter.setItems(this.bookList);
      this.adapter.notifyDataSetChanged();
    }

  }

  @Override
  public void onClick(View view) {
    switch(view.getId()) {
    case R.id.tvBackBtn:
      this.finish();
      break;
    default:
      break;
    }
  }
}
