/*
 * Shows an epub book's chapter list and bookmark list as two pager pages under a tab strip, and
 * either opens the reader or hands the chosen chapter or bookmark back to the calling screen as a
 * result. onCreate reads the orientation and caller flags, and bindViews reads the book id, builds
 * both pages and attaches the adapter, which serves them from the shared views list. Tab clicks
 * and page swipes both lead into selectTab, which keeps selectedTab, the tab strip and the pager
 * in step. A pay-result receiver registered in onStart and removed in onDestroy forwards payment
 * results to onDownloadStateChanged.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.readerengine.epubcache.EpubCache;
import com.jaltelio.QDReader.receiver.PayResultListener;
import com.jaltelio.QDReader.ui.dialog.BatchOrderDialogForFullBook;
import com.jaltelio.QDReader.ui.view.BookMarkView;
import com.jaltelio.QDReader.ui.view.BuyButtonListener;
import com.jaltelio.QDReader.ui.view.ChapterClickListener;
import com.jaltelio.QDReader.ui.view.EpubDirectoryView;
import com.jaltelio.QDReader.ui.view.OnBookMarkClickListener;
import com.jaltelio.QDReader.ui.widget.QDTabView;
import com.jaltelio.QDReader.ui.widget.TabViewClickListener;

import java.util.ArrayList;

/**
 * Epub directory screen with two pager pages: the chapter list at index 0 and the bookmarks at
 * index 1. The tab positions, selectedTab and the position checks below all rely on the order in
 * which bindViews adds the views.
 */
public class QDEpubDirectoryActivity extends BaseActivity implements OnPageChangeListener,
		OnClickListener, BuyButtonListener, ChapterClickListener, OnBookMarkClickListener,
		TabViewClickListener {

	/**
	 * Read from the QDBookId extra in bindViews, defaulting to 0; it keys both pages, the shelf
	 * lookups and every stats event.
	 */
	private long bookId;
	private TextView backButton;
	private QDViewPager viewPager;
	private ProgressBar loadingBar;
	private QDTabView tabView;
	private EpubDirectoryView chapterView;// 章节目录
	private BookMarkView bookMarkView;// 书签列表
	/**
	 * Pages served by pagerAdapter, filled by bindViews before the adapter is attached; a page's
	 * list index is its pager position.
	 */
	ArrayList<View> views = new ArrayList<View>();
	/**
	 * Last position passed to selectTab, 0 until then; onActivityResult re-syncs bookmarks only
	 * when it is 1.
	 */
	private int selectedTab;
	/**
	 * Created once in onStart, so a later onStart reuses it instead of registering a second
	 * receiver.
	 */
	private BroadcastReceiver stateReceiver;
	private int categoryId;
	private String fromSource;
	/**
	 * When set, finish plays the slide animation.
	 */
	private boolean fromReaderActivity;
	/**
	 * Created on the first buy click and reused after that.
	 */
	BatchOrderDialogForFullBook fullBookOrderDialog;
	/**
	 * Either this or fromCaller makes onChapterClick return result code 1002 instead of RESULT_OK;
	 * this one also sets 1002 on the back key.
	 */
	private boolean resultOnBack;
	private boolean fromCaller;
    /**
     * Guards the one-time bookmark sync in onPageSelected.
     */
    private boolean bookMarkLoaded;
	/**
	 * Set by tab clicks and by any pager scroll; once true, onPageSelected also routes the new
	 * position through selectTab.
	 */
	private boolean tabClickPending;

	public QDEpubDirectoryActivity() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The IsLandScape extra fixes the orientation one way or the other; it is never left free.
		if (getIntent().getBooleanExtra("IsLandScape", false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		fromReaderActivity = getIntent().getBooleanExtra("fromReaderActivity", false);
		setContentView(R.layout.activity_reader_qddirectory);
		StatsReporter.track("qd_P_Book contents", false);
		bindViews();
		// Only styles the tab view. It relies on tabView being found by bindViews, and
		// the null check skips it otherwise.
		setUpTabs();
		// Opening on the chapter page counts as a qd_M03 event; onPageSelected logs the same event
		// when the user returns to page 0.
		StatsReporter.track("qd_M03", false, new ParamEntry(20161017, String.valueOf(bookId)));
	}

	@Override
	protected void onDestroy() {
		// Pending handler work of both pages is cancelled before the activity goes away.
		if (chapterView != null)
			chapterView.cancelHandlerMessages();
		if (bookMarkView != null)
			bookMarkView.cancelHandlerMessages();
		if (fullBookOrderDialog != null)
			fullBookOrderDialog.showTips();
		// Pairs with the registration in onStart.
		unregisterReceiver(stateReceiver);
		super.onDestroy();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Tab styling is reapplied for configuration changes that this activity handles itself
		// rather than being recreated.
		setUpTabs();
	}

	@Override
	protected boolean isSwipeBackEnabled() {
		return false;
	}

	/**
	 * chapterView must be added before bookMarkView, because the list order fixes the page
	 * indices.
	 */
	private void bindViews() {
		bookId = getIntent().getLongExtra("QDBookId", 0);
		categoryId = getIntent().getIntExtra("CategoryId", 0);
		fromSource = getIntent().getStringExtra("FromSource");
		backButton = (TextView) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		viewPager = (QDViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);
		loadingBar = (ProgressBar) findViewById(R.id.pbLoading);
		tabView = (QDTabView) findViewById(R.id.qdTabView);
		tabView.setOnTabViewClickListener(this);
		// 1.章节目录
		chapterView = new EpubDirectoryView(this, bookId, loadingBar);
		chapterView.setChapterItemClickListener(this);
		chapterView.setBuyButtonClickListener(this);
		this.views.add(chapterView);
		// 2.书签列表
		bookMarkView = new BookMarkView(this, bookId);
		bookMarkView.setBookMarkItemClickListener(this);
		this.views.add(bookMarkView);
		viewPager.setAdapter(pagerAdapter);
		// With two pages this passes 1, the bookmark page, to setNotInterceptIndex.
		viewPager.setNotInterceptIndex(pagerAdapter.getCount() - 1);
	}

	private void setUpTabs() {
		if (tabView != null) {
			tabView.setTabText(new String[] { getString(R.string.mulu), getString(R.string.shuqian) });
			tabView.setSelectedColor(getResources().getColor(R.color.translucent_bg));
			tabView.setUnSelectedColor(getResources().getColor(R.color.translucent_bg));
			tabView.setSelectedTextColor(getResources().getColor(R.color.white));
			tabView.setTabTextSize(R.dimen.textsize_18);
			tabView.setUnselectedTextColor(getResources().getColor(R.color.tabview_red_percent_10));
			tabView.setTabBackground(getResources().getDrawable(R.drawable.tabview_bottom_line_selector));
			tabView.setHorizontalPadding(R.dimen.length_15);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 100 with RESULT_OK, bookmarks are re-synced only when the bookmark page is
		// current, whether or not the book is on the shelf, and show is called again on the order
		// dialog if it is showing.
		switch (requestCode) {
        case 100:
            if (resultCode==Activity.RESULT_OK){

                boolean bookAdded = BookShelfManager.getInstance().isOnShelf(bookId);
                if (!bookAdded) {
                    if (selectedTab == 1) {
                        bookMarkView.syncMarks();
                    }
                } else {
                    if (selectedTab == 1) {
                        bookMarkView.syncMarks();
                    }
                }
                if (fullBookOrderDialog!=null && fullBookOrderDialog.isShowing())
                {
                    fullBookOrderDialog.show();
                }
            }
            break;
		// Request 119 only calls show on an open order dialog, whatever the result code.
		case 119:
			if (fullBookOrderDialog != null && fullBookOrderDialog.isShowing())
				fullBookOrderDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Moves the selection in one place; setCurrentItem may fire onPageSelected, which calls back
	 * here with the same position, and that repeat call fires no new page change, so the loop
	 * stops.
	 */
	private void selectTab(int position) {
		this.selectedTab = position;
		this.tabView.setSelectedTab(position);
		viewPager.setCurrentItem(position, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onTabClick(View view, int position) {
		// Marks the change as user-driven so onPageSelected also runs its selection path.
		tabClickPending = true;
		selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Any scroll, including the one setCurrentItem animates, sets the flag, so swipes also
		// move the tab strip in onPageSelected.
		tabClickPending = true;
	}
	
	@Override
	public void onPageSelected(int position) {
		ParamEntry bookParam = new ParamEntry(20161017, String.valueOf(bookId));
		if (tabClickPending)
		{
			selectTab(position);
		}
		if (position == 1)// 选中书签时
		{
			// Bookmarks are synced only on the first visit to page 1; later syncs come from
			// onActivityResult.
			if (!this.bookMarkLoaded)
				{
					this.bookMarkLoaded = true;
					if (bookMarkView!=null)
					bookMarkView.syncMarks();
				}
		} else if (position == 0 && chapterView != null)
			chapterView.refreshDownload();
		switch (position) {
        /**
         * 目录
         */
		case 0:
			StatsReporter.track("qd_M03", false, bookParam);
			break;
        /**
         * 书签
         */
		case 1:
			StatsReporter.track("qd_M01", false, bookParam);
			break;
		default:
			break;
		}
	}

	@Override
	public void onChapterClick(long chapterId) {
		Intent intent = null;
		// Opened from book details: start the reader at this chapter and pass the caller's AlgInfo
		// along. Otherwise return ChapterId to the caller, with code 1002 when fromCaller or
		// resultOnBack is set.
		if ("bookinfo".equals(fromSource)) {
			intent = new Intent(this, QDReaderActivity.class);
			intent.putExtra("QDBookId", bookId);
			intent.putExtra("ChapterId", chapterId);
			intent.putExtra("FromSource", "bookinfo");
			intent.putExtra("AlgInfo", getIntent().getStringExtra("AlgInfo"));
			startActivity(intent);
		} else {
			intent = new Intent();
			intent.putExtra("ChapterId", chapterId);
			this.setResult((fromCaller||resultOnBack)?1002:Activity.RESULT_OK,intent);
		}		
		// Both paths close the directory.
		finish();
	}

	@Override
	public void onBookMarkClick(long position, long chapterId, int type) {
		// Bookmark position and chapter id are packed as ints for the GoToPosition extra; the
		// casts drop any bits beyond int range.
		int[] marks = { (int) position, (int) chapterId };
		if (marks != null) {
			if ("bookinfo".equals(fromSource)) {
				Intent intent = new Intent(this, QDReaderActivity.class);
				intent.putExtra("QDBookId", bookId);
				intent.putExtra("GoToPosition", marks);
				intent.putExtra("FromSource", "bookinfo");
				startActivity(intent);
			} else {
				ShelfBookItem shelfBook = BookShelfManager.getInstance().findBookByBookId(bookId);
				ChapterInfo chapterItem = shelfBook == null ? null : EpubCache.getInstance(shelfBook.bookId).findChapterById((int)position);// 当书签为无效章节的时候无法进入阅读
				// A book missing from the shelf is handled like a missing chapter: the toast shows
				// and the screen stays open.
				if (chapterItem == null) {
					QDToast.show(this, "该章节不存在", Toast.LENGTH_SHORT);
					return;
				}
				// Type 1 bookmarks also log qd_F139 with the found chapter's id.
				if (type == 1) {
					StatsReporter.track("qd_F139", false, 
																			 new ParamEntry(20161017, String.valueOf(bookId)),
																			 new ParamEntry(20161017, String.valueOf(chapterItem.chapterId)));
				}
				// The launching intent is reused as the result, so the caller gets its own extras
				// back plus GoToPosition and RefreshBookMark.
				Intent intent = getIntent();
				intent.putExtra("GoToPosition", marks);
				intent.putExtra("RefreshBookMark", true);
				setResult(Activity.RESULT_OK, intent);
			}
			finish();
		}
	}

	@Override
	public void onBuyButtonClick() {
		// Buying does nothing when the book is not on the shelf, since the dialog needs its name.
		ShelfBookItem bookInfo = BookShelfManager.getInstance().findBookByBookId(bookId);
		if (bookInfo != null) {
			if (fullBookOrderDialog == null)
				fullBookOrderDialog = new BatchOrderDialogForFullBook(this, bookId, bookInfo.bookName);
			if (!fullBookOrderDialog.isShowing())
				fullBookOrderDialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With resultOnBack set, back reports 1002 instead of the default result before the normal
		// key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && resultOnBack)
			setResult(1002);
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Passed to PayHelper in onStart; forwards each pay result code to onDownloadStateChanged.
	 */
	private PayResultListener stateCallback = new PayResultListener() {

		{
			if (Boolean.FALSE) {
				System.out.println(Predicate.class);
			}
		}

		@Override
		public void onPayResult(int result) {
			onDownloadStateChanged(result);
		}
	};

	final void onDownloadStateChanged(int state) {
		// Only result 0, with the order dialog showing, calls show on it; other codes are ignored.
		if (state == 0 && fullBookOrderDialog != null && fullBookOrderDialog.isShowing()) {
			fullBookOrderDialog.show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (stateReceiver == null)
			stateReceiver = PayHelper.registerPayReceiver(this, stateCallback);
	}
	
	@Override
	public void finish() {
		// The transition is overridden right after super.finish so it applies to this exit.
		super.finish();
		if (fromReaderActivity)
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Serves the prebuilt pages without recreating them: instantiateItem attaches a view and
	 * returns it as its key, isViewFromObject matches by identity, and destroyItem only detaches
	 * it.
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {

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
