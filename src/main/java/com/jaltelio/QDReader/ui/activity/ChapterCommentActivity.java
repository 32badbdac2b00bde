/*
 * Lists comments for one chapter in two view-pager tabs, a recommended order and a latest order,
 * with a popup filter and a button to write a new comment. Intent extras are read first and handed
 * to both ChapterCommentView pages; loadPage then pushes the shared filterType into whichever page
 * is shown and refreshes it when needed. Tab changes and filter choices both lead to loadPage, and
 * most user actions also send a stats event carrying the book and chapter ids. Writing needs login
 * and a safe-phone check, then opens ChapterCommentEditActivity for result, whose result is
 * forwarded to the visible page.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.StatusCallback;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPagerTabView;
import com.jaltelio.QDReader.framework.widget.viewpager.TabSelectionListener;
import com.jaltelio.QDReader.helper.LoginHelper;
import com.jaltelio.QDReader.ui.adapter.ViewPagerPageAdapter;
import com.jaltelio.QDReader.ui.view.ChapterCommentView;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;

import org.json.JSONObject;

import java.util.ArrayList;

public class ChapterCommentActivity extends BaseActivity
  implements TabSelectionListener
{
  private QDViewPagerTabView tabView;
  private ArrayList<View> pageViews;
  private ViewPagerPageAdapter pagerAdapter;
  private QDViewPager viewPager;
  private Intent startIntent;
  private ChapterCommentView recommendView;
  private ChapterCommentView latestView;
  private LinearLayout writeLayout;
  /**
   * Book and chapter ids from the intent; they are also the parameters of every stats event here.
   */
  long bookId;
  long chapterId;
  String authorName;
  String bookName = "";
  String chapterName = "";
  /**
   * Filter chosen in the popup, matching the menu position; each page view keeps its own type,
   * which loadPage brings in line with this value.
   */
  int filterType = 0;
  GenderPopupMenu filterMenu;
  private TextView backView;
  Button filterButton;
  private String coverUrl;
  View.OnClickListener clickListener = new View.OnClickListener()
  {
    {
      if (Boolean.FALSE)
        System.out.println(Predicate.class);
    }

    @Override
    public void onClick(View view)
    {
      // One listener serves three controls: the back button closes the screen, the qdTabView
      // button opens the filter menu, and btn_layout starts writing a comment.
      if (view.getId() == R.id.btnBack)
      {
        ChapterCommentActivity.this.finish();
      }
      else if (view.getId() == R.id.qdTabView)
      {
        StatsReporter.track("qd_F174", false, new ParamEntry[] { new ParamEntry(20161017, String.valueOf(ChapterCommentActivity.this.bookId)), new ParamEntry(20161018, String.valueOf(ChapterCommentActivity.this.chapterId)), new ParamEntry(20162012, String.valueOf(0)) });
        // The menu is built on every click; buildFilterMenu clears old items first, so the three
        // entries never pile up.
        ChapterCommentActivity.this.buildFilterMenu();
        // The menu is not shown on an activity that is already finishing.
        if (!ChapterCommentActivity.this.isFinishing())
          ChapterCommentActivity.this.filterMenu.show(view, true, true, false, Gravity.TOP, 0, DensityUtil.dp2px(-33.0F));
      }
      else if (view.getId() == R.id.btn_layout)
      {
        // Logged-out users are sent to login and the editor is not opened.
        if (!ChapterCommentActivity.this.isLoggedIn())
        {
          ChapterCommentActivity.this.startLoginActivity();
          return;
        }
        LoginHelper.checkSafePhoneWithType(ChapterCommentActivity.this, 2, new StatusCallback()
        {
          {
            if (Boolean.FALSE)
              System.out.println(Predicate.class);
          }

          @Override
          public void onResult(boolean success, JSONObject result)
          {
            // A failed check leaves the user on this screen; only success opens the editor.
            if (!success)
              return;
            Intent editIntent = new Intent();
            editIntent.putExtra("bookId", ChapterCommentActivity.this.bookId);
            editIntent.putExtra("bookName", ChapterCommentActivity.this.bookName);
            editIntent.putExtra("authorName", ChapterCommentActivity.this.authorName);
            editIntent.putExtra("chapterId", ChapterCommentActivity.this.chapterId);
            editIntent.putExtra("chapterName", ChapterCommentActivity.this.chapterName);
            editIntent.setClass(ChapterCommentActivity.this, ChapterCommentEditActivity.class);
            // The editor's result for request 1021 returns through onActivityResult, which passes
            // it to the page on screen.
            ChapterCommentActivity.this.startActivityForResult(editIntent, 1021);
            StatsReporter.track("qd_F131", false, new ParamEntry[] { new ParamEntry(20161017, String.valueOf(ChapterCommentActivity.this.bookId)), new ParamEntry(20161018, String.valueOf(ChapterCommentActivity.this.chapterId)), new ParamEntry(20162012, String.valueOf(0)) });
          }
        });
      }
    }
  };

  public ChapterCommentActivity()
  {
    // never runs; only references Predicate
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  private void readIntentData()
  {
    this.startIntent = getIntent();
    // Missing numeric extras default to 0; missing string extras become null, replacing the
    // empty-string field defaults.
    this.bookId = this.startIntent.getLongExtra("bookId", 0L);
    this.bookName = this.startIntent.getStringExtra("bookName");
    // The cover URL is derived from the book id alone.
    this.coverUrl = Urls.getDefaultCoverImageUrl(this.bookId);
    this.authorName = this.startIntent.getStringExtra("authorName");
    this.chapterId = this.startIntent.getLongExtra("chapterId", 0L);
    this.chapterName = this.startIntent.getStringExtra("chapterName");
  }

  /**
   * Position 0 is the recommend view and any other position the latest view. A page refreshes when
   * its type differs from filterType, or when updateEmptyView returns true; otherwise its list is
   * left as is. Example: with filterType 2 on tab 1 and latestView still at type 0, latestView is
   * set to 2 and refreshed.
   */
  public void loadPage(int position)
  {
    if (position == 0)
    {
      if (this.recommendView.getType() != this.filterType)
      {
        this.recommendView.setType(this.filterType);
        this.recommendView.setRefreshingInternal(true);
      }
      else if (this.recommendView.updateEmptyView())
      {
        this.recommendView.setRefreshingInternal(true);
      }
      return;
    }
    if (this.latestView.getType() != this.filterType)
    {
      this.latestView.setType(this.filterType);
      this.latestView.setRefreshingInternal(true);
      return;
    }
    if (this.latestView.updateEmptyView())
    {
      this.latestView.setRefreshingInternal(true);
      return;
    }
  }

  private void initViews()
  {
    this.backView = ((TextView)findViewById(R.id.btnBack));
    this.backView.setOnClickListener(this.clickListener);
    this.viewPager = ((QDViewPager)findViewById(R.id.viewpagerContainer));
    this.filterButton = ((Button)findViewById(R.id.qdTabView));
    this.filterButton.setOnClickListener(this.clickListener);
    this.writeLayout = ((LinearLayout)findViewById(R.id.btn_layout));
    this.writeLayout.setOnClickListener(this.clickListener);
    // Both pages get the same starting intent and differ only in sort, 0 for recommended and 1 for
    // latest.
    this.recommendView = new ChapterCommentView(this);
    this.recommendView.setIntentData(this.startIntent);
    this.recommendView.setSort(0);
    this.latestView = new ChapterCommentView(this);
    this.latestView.setIntentData(this.startIntent);
    this.latestView.setSort(1);
    // List order fixes the tab positions: index 0 is recommendView and index 1 latestView,
    // matching loadPage, onPageSelected and the titles below.
    this.pageViews = new ArrayList<>();
    this.pageViews.add(this.recommendView);
    this.pageViews.add(this.latestView);
    this.pagerAdapter = new ViewPagerPageAdapter(this.pageViews);
    ArrayList<String> titles = new ArrayList<>();
    titles.add(getString(R.string.tuijian));
    titles.add(getString(R.string.zuixin));
    this.pagerAdapter.setTitles(titles);
    this.viewPager.setAdapter(this.pagerAdapter);
    this.tabView = ((QDViewPagerTabView)findViewById(R.id.viewpagerTabView));
    this.tabView.setup(this, R.id.txvTabItem, this.viewPager, QDViewPagerTabView.TAB_STYLE_DEFAULT);
    this.tabView.setHeightForRenderFromBottom(DensityUtil.dp2px(2.0F));
    // The first tab is loaded here directly; later tab changes load through onPageSelected.
    this.viewPager.setCurrentItem(0);
    loadPage(0);
    // The label starts as R.string.quanbu, the text menu position 0 also sets, matching the
    // initial filterType of 0.
    this.filterButton.setText(getString(R.string.quanbu));
  }

  public void reloadCurrentPage()
  {
    // Called after a filter change so only the visible tab reloads; the other tab picks up the new
    // type when it is selected.
    loadPage(this.viewPager.getCurrentItem());
  }

  @Override
  public void onPageSelected(int position)
  {
    ParamEntry bookParam = new ParamEntry(20161017, String.valueOf(this.bookId));
    ParamEntry chapterParam = new ParamEntry(20161018, String.valueOf(this.chapterId));
    ParamEntry typeParam = new ParamEntry(20162012, String.valueOf(0));
    // Only positions 0 and 1 send an event; the page loads in either case.
    if (position == 0)
      StatsReporter.track("qd_F173", false, new ParamEntry[] { bookParam, chapterParam, typeParam });
    else if (position == 1)
      StatsReporter.track("qd_F172", false, new ParamEntry[] { bookParam, chapterParam, typeParam });
    loadPage(position);
  }

  @Override
  public void onTabClicked(int position)
  {
    // Tab clicks are only logged; loading happens in onPageSelected.
    Logger.e("onTabClicked", String.valueOf(position));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Results, such as those from the comment editor, go only to the page currently shown.
    int currentItem = this.viewPager.getCurrentItem();
    if (currentItem == 0)
      this.recommendView.onActivityResult(requestCode, resultCode, data);
    else if (currentItem == 1)
      this.latestView.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chapter_comment);
    // readIntentData must run before initViews, because the page views are given startIntent while
    // being built.
    readIntentData();
    initViews();
    StatsReporter.track("qd_P_ShuoList", false, new ParamEntry[] { new ParamEntry(20161017, String.valueOf(this.bookId)), new ParamEntry(20161018, String.valueOf(this.chapterId)), new ParamEntry(20162012, String.valueOf(0)) });
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  final void buildFilterMenu()
  {
    // The popup is created once and reused; later calls empty it before the three items are added
    // again, in the order that yields positions 0, 1 and 2.
    if (this.filterMenu == null)
      this.filterMenu = new GenderPopupMenu(this);
    else
      this.filterMenu.clearItems();
    this.filterMenu.addItem(getString(R.string.quanbu));
    this.filterMenu.addItem(getString(R.string.zhikan_zhangping));
    this.filterMenu.addItem(getString(R.string.zhikan_yinyong));
    this.filterMenu.setListener(new GenderSelectListener()
    {
      {
        if (Boolean.FALSE)
          System.out.println(Predicate.class);
      }

      @Override
      public void onSelected(int position)
      {
        // Set before reloadCurrentPage so that loadPage sees the new type. Positions outside 0 to 2 keep
        // the current label.
        ChapterCommentActivity.this.filterType = position;
        ParamEntry bookParam = new ParamEntry(20161017, String.valueOf(ChapterCommentActivity.this.bookId));
        ParamEntry chapterParam = new ParamEntry(20161018, String.valueOf(ChapterCommentActivity.this.chapterId));
        ParamEntry typeParam = new ParamEntry(20162012, String.valueOf(0));
        if (position == 0)
        {
          ChapterCommentActivity.this.filterButton.setText(ChapterCommentActivity.this.getString(R.string.quanbu));
          StatsReporter.track("qd_F175", false, new ParamEntry[] { bookParam, chapterParam, typeParam });
        }
        else if (position == 1)
        {
          ChapterCommentActivity.this.filterButton.setText(ChapterCommentActivity.this.getString(R.string.zhangping));
          StatsReporter.track("qd_F176", false, new ParamEntry[] { bookParam, chapterParam, typeParam });
        }
        else if (position == 2)
        {
          ChapterCommentActivity.this.filterButton.setText(ChapterCommentActivity.this.getString(R.string.yinyong));
          StatsReporter.track("qd_F177", false, new ParamEntry[] { bookParam, chapterParam, typeParam });
        }
        ChapterCommentActivity.this.reloadCurrentPage();
      }
    });
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }
}
