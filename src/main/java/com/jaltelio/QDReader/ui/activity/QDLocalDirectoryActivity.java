/*
 * Shows a local book's directory, a list of chapter titles taken from the intent, and its
 * bookmarks as two pager pages under a tab strip, and returns the chosen target to the caller as a
 * result. initViews looks the book up on the shelf and builds both pages only when it is found;
 * bindListeners and setUpTabs then cope with views that may be missing. Tab clicks move the pager,
 * and the resulting onPageSelected calls selectTab, which loads the page's content and moves the
 * tab strip and pager. A chapter click returns type GoToChapter with its id, and a bookmark click
 * returns type GoToPosition with a three-int array.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.ui.view.BookmarkClickListener;
import com.jaltelio.QDReader.ui.view.BookmarkView;
import com.jaltelio.QDReader.ui.view.ChapterIndexClickListener;
import com.jaltelio.QDReader.ui.view.LocalDirectoryView;
import com.jaltelio.QDReader.ui.widget.QDTabView;
import com.jaltelio.QDReader.ui.widget.TabViewClickListener;

import java.util.ArrayList;

public class QDLocalDirectoryActivity extends BaseActivity implements OnPageChangeListener, OnClickListener, ChapterIndexClickListener,
																	 BookmarkClickListener, TabViewClickListener {
    /**
     * Shelf entry for the BookId extra; null means initViews stopped early and no pages exist.
     */
    private ShelfBookItem book;
    /**
     * Current chapter from the ChapterIndex extra, default 0, handed to the directory page.
     */
    private int chapterIndex;
    private TextView backButton;
    private ViewPager viewPager;
    private QDTabView tabView;
    private LocalDirectoryView directoryView;//阅读器目录
    private BookmarkView bookmarkView;//书签列表
    ArrayList<View> views = new ArrayList<View>();
    /**
     * True when the book's type is txt, compared case-insensitively.
     */
    private boolean isTxt;
    /**
     * Replaced in initViews by the DirectoryList extra, which is null when that extra is absent.
     */
    private ArrayList<String> directoryList = new ArrayList<String>();
    private boolean fromReaderActivity;
    private boolean userScrolled;

    public QDLocalDirectoryActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("IsLandScape", false))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        fromReaderActivity   = getIntent().getBooleanExtra("fromReaderActivity", false);
        setContentView(R.layout.v3_bookdirectory);
        initViews();
        bindListeners();
        // Order matters. initViews may return early when the book is not found, so
        // bindListeners null-checks each view, and setUpTabs looks up tabView
        // itself.
        setUpTabs();
    }

    @Override
	protected boolean isSwipeBackEnabled() {
		return false;
	}

	@Override
    protected void onDestroy() {
        // directoryView is null when the book was not found, and then the cancel is skipped.
        if (directoryView != null)
        {
            directoryView.cancel();
        }
        super.onDestroy();
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setUpTabs();
	}
	
	private void initViews() {
		int bookId = getIntent().getIntExtra("BookId", 0);
		book = BookShelfManager.getInstance().findBookById(bookId);
		// Without a shelf entry nothing below runs: no views are looked up, no pages are added and
		// no adapter is set.
		if (book == null) return;
		if (book.bookType.equalsIgnoreCase("txt"))
		{
		    isTxt = true;
		}
		chapterIndex = getIntent().getIntExtra("ChapterIndex", 0);
		directoryList = getIntent().getStringArrayListExtra("DirectoryList");
		backButton = (TextView) findViewById(R.id.btnBack);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabView = (QDTabView) findViewById(R.id.qdTabView);
		//1.章节目录
		directoryView = new LocalDirectoryView(this,directoryList);
		directoryView.setBookItem(book);
		directoryView.setChapterIndex(chapterIndex);
		directoryView.setChapterItemClickListener(this);
		directoryView.setIsTxt(isTxt);
		this.views.add(directoryView);
		//2.书签列表
		bookmarkView = new BookmarkView(this,book.bookId);
		bookmarkView.setBookMarkItemClickListener(this);
		this.views.add(bookmarkView);
		// The adapter is set after both pages are in views, so position 0 is the directory and 1
		// is the bookmarks.
		viewPager.setAdapter(pagerAdapter);
	}
    
    /**
     * Styles the tabs and picks the starting page: the GoToBookmark extra opens bookmarks,
     * otherwise the directory opens.
     */
    private void setUpTabs() {
    	//图书为空时tabView尚未获取
    	if (tabView == null){
    		tabView = (QDTabView) findViewById(R.id.qdTabView);
    	}
    	tabView.setTabText(new String[]{getString(R.string.mulu),getString(R.string.shuqian)});
		tabView.setSelectedColor(getResources().getColor(R.color.translucent_bg));
		tabView.setUnSelectedColor(getResources().getColor(R.color.translucent_bg));
		tabView.setSelectedTextColor(getResources().getColor(R.color.white));
		tabView.setTabTextSize(R.dimen.textsize_18);
		tabView.setUnselectedTextColor(getResources().getColor(R.color.tabview_red_percent_10));
		tabView.setTabBackground(getResources().getDrawable(R.drawable.tabview_bottom_line_selector));
		tabView.setHorizontalPadding(R.dimen.length_15);
    	// When the book was not found, selectTab does nothing, so only the styling takes effect.
    	if (getIntent().getBooleanExtra("GoToBookmark", false))
      	{
      	    selectTab(1);
      	} else
      	{
      	    selectTab(0);
      	}
    }

    private void bindListeners() {
        if (viewPager != null)
        {
            viewPager.setOnPageChangeListener(this);
        }
        if (backButton != null)
        {
            backButton.setOnClickListener(this);
        }
        if (tabView != null)
        {
            tabView.setOnTabViewClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btnBack:
            {
                finish();
            }
            break;

            default:
            break;
        }
    }

	@Override
	public void onTabClick(View view, int position) {
		// Only moves the pager; the page change reaches selectTab through onPageSelected, so
		// clicking the tab that is already current does not reload it.
		tabView.setSelectedTab(position);
		viewPager.setCurrentItem(position, true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		 userScrolled = true;
	}

	@Override
	public void onPageSelected(int position) {
		// selectTab calls setCurrentItem with the same position, which fires no second page
		// change.
		selectTab(position);
	}
    
	private void selectTab(int position) {
		// Guarded on directoryView alone, because both pages are built together once initViews
		// passes the book check.
		if (directoryView != null)
		{
			if (position == 0)
			{
				// Each selection reloads the chosen page: 0 shows the directory again and 1 loads
				// the bookmarks again.
				directoryView.showDirectory();
			} else if (position == 1)
			{
				bookmarkView.loadBookmarks();
			}
			tabView.setSelectedTab(position);
			viewPager.setCurrentItem(position, true);
		}
	}

	@Override
	public void onChapterItemClick(int chapterId) {
		Intent intent = new Intent();
		intent.putExtra("type", "GoToChapter");
		// The chapter id goes out as a long under position, and the type extra lets the caller
		// tell it apart from a bookmark result.
		intent.putExtra("position", (long) chapterId);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBookmarkClick(long position, long visualId) {
		// The third slot is always 0; the casts narrow position and visualId to int.
		int[] marks = { (int) position, (int) visualId, 0 };
		Intent intent = new Intent();
		intent.putExtra("type","GoToPosition");
		intent.putExtra("position", marks);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		if (fromReaderActivity)
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
    
    /**
     * Serves the prebuilt pages: instantiateItem attaches a view and returns it as its key,
     * isViewFromObject matches by identity, and destroyItem only detaches it.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter(){

		{
			if (Boolean.FALSE) {
				System.out.println(Predicate.class);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return views.size();
		}


		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			// The default returns POSITION_UNCHANGED, so existing pages are kept when the data set
			// changes.
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}
    };
}
