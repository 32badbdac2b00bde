/*
 * Lists every audio book from the server, in pages of 20, in a pull-to-refresh list with load
 * more. loadData sets pageIndex, back to 1 on refresh or up by one on load more, records whether
 * this is a refresh, and then loadAudioPage requests that page. On success the callback either
 * replaces or extends audioItems and hands the list to the adapter. On failure rollbackPage steps
 * the page back so the next load more asks for the same page again. The server's total count sets
 * the title and decides through hasMore when paging stops.
 */
package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.ChapterApi;
import com.jaltelio.QDReader.component.entity.AudioBook;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.AudioListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioAllActivity extends BaseActivity
  implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnLoadMoreListener
{
  TextView titleView;
  private TextView backView;
  QDRefreshLayout refreshLayout;
  ArrayList<AudioBook> audioItems;
  AudioListAdapter audioAdapter;
  /**
   * 1-based number of the page last requested; raised before the request and lowered again by
   * rollbackPage when a load more fails.
   */
  private int pageIndex;
  int totalCount;
  /**
   * Holds the isRefresh value of the latest loadData call; the success path clears the list only
   * when it is true, and rollbackPage leaves the page alone when it is true.
   */
  boolean refreshing = false;
  
  private int pageSize = 20;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_audio_list);
    StatsReporter.track("qd_P_TingShuLibrary", false);
    this.audioItems = new ArrayList();
    // Views must be found before setupAdapter and setListeners use refreshLayout.
    bindViews();
    setupAdapter();
    setListeners();
    loadData(true, true);
  }
  
  private void bindViews() {
    this.backView = ((TextView)findViewById(R.id.tvBackBtn));
    this.titleView = ((TextView)findViewById(R.id.tvTitle));
    this.refreshLayout = ((QDRefreshLayout)findViewById(R.id.recycleView));
    this.titleView.setText(R.string.audio_list_title);
  }
  

  private void setupAdapter()
  {
    this.audioAdapter = new AudioListAdapter(this, true);
    this.refreshLayout.setAdapter(this.audioAdapter);
    this.refreshLayout.setIsEmpty(false);
    this.refreshLayout.setEmptyView(getString(R.string.zanwushuji), R.drawable.v680_ic_audio_empty, false);
  }
  
  private void setListeners() {
    this.backView.setOnClickListener(this);
    this.refreshLayout.setOnRefreshListener(this);
    this.refreshLayout.setOnLoadMoreListener(this);
  }
  
  private void loadData(boolean isRefresh, boolean showRefresh) {
    // With no network no request is sent, pageIndex stays as it was, and the error view shows the
    // message for code -10004.
    if (!NetworkUtils.isNetworkAvailable()) {
      this.refreshLayout.setLoadingError(ErrorCode.getResultMessage(-10004));
    } else {
      if (isRefresh) {
        this.pageIndex = 1;
        // Clearing the complete state lets a list that had reached its end page again after a
        // refresh.
        this.refreshLayout.setLoadMoreComplete(false);
      } else {
        this.pageIndex += 1;
      }
      if (showRefresh) {
        this.refreshLayout.setRefreshing(true);
      }
      this.refreshing = isRefresh;
      
      loadAudioPage();
    }
  }
  
  private void loadAudioPage() {
    ChapterApi.requestAllAudio(this, 0, this.pageIndex, this.pageSize, new HttpCallback()
    {
      @Override
      public void onFailure(QDHttpResp resp)
      {
        AudioAllActivity.this.rollbackPage();
        if (!AudioAllActivity.this.refreshLayout.isErrorViewShowing()) {
          AudioAllActivity.this.refreshLayout.setLoadingError(resp.getErrorMessage());
        }
      }
      
      @Override
      public void onSuccess(QDHttpResp resp)
      {
        JSONObject json = resp.getJson();
        // A response without JSON is ignored and leaves all state as it is.
        if (json == null) {
          return;
        }
        
        // Result 0 means success; a missing Result field defaults to -1 and takes the error
        // branch.
        if (json.optInt("Result", -1) == 0) {
          JSONObject data = json.optJSONObject("Data");
          if (data != null) {
            AudioAllActivity.this.totalCount = data.optInt("TotalCount");
            AudioAllActivity.this.titleView.setText(
              String.format(AudioAllActivity.this.getString(R.string.audio_list_title_count), new Object[] { Integer.valueOf(AudioAllActivity.this.totalCount) }));
            JSONArray array = data.optJSONArray("Data");
            
            // All items are parsed into a temporary list first, so a JSONException part way
            // through leaves audioItems as it was.
            if ((array != null) && (array.length() > 0)) {
              ArrayList<AudioBook> tempAudios = new ArrayList();
              try {
                for (int i = 0; i < array.length(); i++) {
                  tempAudios.add(new AudioBook(array.getJSONObject(i)));
                }
                
                if (AudioAllActivity.this.refreshing) {
                  AudioAllActivity.this.audioItems.clear();
                  AudioAllActivity.this.refreshLayout.setRefreshing(false);
                }
                // Example with 45 books: on page 2 hasMore is true and paging goes on, while on
                // page 3 it is false and the list is marked complete.
                if (!AudioAllActivity.this.hasMore()) {
                  AudioAllActivity.this.refreshLayout.setLoadMoreComplete(true);
                }
                AudioAllActivity.this.audioItems.addAll(tempAudios);
                AudioAllActivity.this.audioAdapter.setBooks(AudioAllActivity.this.audioItems);
              } catch (JSONException e1) {
                e1.printStackTrace();
              }
            } else {
              // An empty or missing array shows the empty view and gives the adapter an empty
              // list, whether this was a refresh or a load more.
              AudioAllActivity.this.refreshLayout.setRefreshing(false);
              AudioAllActivity.this.refreshLayout.setIsEmpty(true);
              AudioAllActivity.this.audioAdapter.setBooks(new ArrayList<AudioBook>());
            }
          }
        }
        else {
          // A non-zero Result rolls the page back and shows the server's Message text, or an empty
          // string, unless an error is already showing.
          AudioAllActivity.this.rollbackPage();
          if (!AudioAllActivity.this.refreshLayout.isErrorViewShowing()) {
            AudioAllActivity.this.refreshLayout.setRefreshing(false);
            AudioAllActivity.this.refreshLayout.setLoadingError(json.has("Message") ? json.optString("Message") : "");
          }
        }
      }
    });
  }
  

  @Override
  public void onClick(View view)
  {
    switch (view.getId()) {
    case R.id.tvBackBtn: 
      finish();
    }
  }
  


  @Override
  public void onRefresh()
  {
    loadData(true, true);
  }
  

  @Override
  public void onLoadMore()
  {
    loadData(false, false);
  }
  
  private void rollbackPage() {
    // Only a failed load more steps back, and never below page 1; a refresh stays on page 1.
    if (!this.refreshing && this.pageIndex > 1) {
      this.pageIndex -= 1;
    }
  }
  
  // True while pages beyond the current one remain, based on the total count from the server
  public boolean hasMore() {
    // Ceiling division: 45 books at 20 per page give 45 / 20 = 2 with remainder 5, so 3 pages; 40
    // books give exactly 2.
    int pageCount = this.totalCount % this.pageSize == 0 ? this.totalCount / this.pageSize : this.totalCount / this.pageSize + 1;
    
    return pageCount > this.pageIndex;
  }
}
