/*
 * An Android activity that shows a book's directory as swipeable pages in a ViewPager, built from
 * a ChapterDirectoryView, a BookMarkView and, only when BookShelfManager reports the book on the
 * shelf, a NoteView. A QDTabView and the pager are kept in step through selectTab, and each page
 * loads or syncs its data when first or again selected. Picking a chapter or bookmark either opens
 * QDReaderActivity directly, when FromSource is "bookinfo", or hands the position back to the
 * caller as a result and finishes. The buy button opens a purchase dialog. Pay broadcasts,
 * activity results, playback callbacks and whole-book download callbacks then refresh the chapter
 * list and may set result code 1002.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.receiver.PayResultListener;
import com.jaltelio.QDReader.ui.dialog.BatchOrderDialogForFullBook;
import com.jaltelio.QDReader.ui.dialog.ChapterListPresenter;
import com.jaltelio.QDReader.ui.dialog.PlayTimeListener;
import com.jaltelio.QDReader.ui.view.BookMarkView;
import com.jaltelio.QDReader.ui.view.BuyActionListener;
import com.jaltelio.QDReader.ui.view.ChapterDirectoryView;
import com.jaltelio.QDReader.ui.view.ChapterSelectListener;
import com.jaltelio.QDReader.ui.view.NoteView;
import com.jaltelio.QDReader.ui.view.OnBookMarkClickListener;
import com.jaltelio.QDReader.ui.widget.QDTabView;
import com.jaltelio.QDReader.ui.widget.TabViewClickListener;

import java.util.ArrayList;

/**
 * 书籍目录页：目录、书签、笔记三个分页
 */
public class QDDirectoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, PlayTimeListener, BuyActionListener, ChapterSelectListener, OnBookMarkClickListener, TabViewClickListener {
    private TextView backButton;
    private QDViewPager viewPager;
    private BookMarkView bookMarkView;
    private ProgressBar loadingBar;
    /**
     * Set on the first selection of page 1 so that bookmarks are synced only once per activity
     * instance.
     */
    private boolean bookMarkLoaded;
    /**
     * Set when request 1008 returns RESULT_OK or when onPlayStart fires. It makes the back key and
     * a non-bookinfo chapter pick return result code 1002.
     */
    private boolean chapterPurchased;
    /**
     * Written only through setRefreshOnExit and read only in onChapterSelect, where either this or
     * chapterPurchased selects result 1002.
     */
    private boolean refreshOnExit;
    /**
     * This is set by any tab click or pager scroll and is never cleared here. Once set, every
     * later onPageSelected call reselects the tab.
     */
    private boolean pageChanged;

    /**
     * Stays null until the first onStart, which keeps that method from registering a second
     * receiver on later starts.
     */
    private BroadcastReceiver receiver;
    /**
     * Read from the "FromSource" extra. The exact value "bookinfo" makes chapter and bookmark
     * picks launch the reader instead of returning a result.
     */
    private String fromSource;
    /**
     * Decides whether finish plays the slide transition.
     */
    private boolean fromReader;

    /**
     * Created lazily on the first buy click for a book that is not sold whole, then reused with
     * fresh ids on later clicks.
     */
    ChapterListPresenter chapterListPresenter;
    BatchOrderDialogForFullBook fullBookOrderDialog;

    private long bookId;
    private int categoryId;

    private QDTabView tabView;
    /**
     * Updated only by selectTab. onActivityResult reads it to decide which page to refresh.
     */
    private int currentTab;
    private NoteView noteView;

    ChapterDirectoryView chapterListView;

    /**
     * List order fixes the pager positions: 0 chapters, 1 bookmarks, 2 notes when present.
     * onPageSelected and onActivityResult depend on these indices.
     */
    ArrayList<View> tabPages = new ArrayList();
    /**
     * Each page is a ready-made View, so the view itself serves as the page key and
     * isViewFromObject compares by identity.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        public int getCount() {
            return tabPages.size();
        }

        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        // The PagerAdapter default returns POSITION_UNCHANGED, so a data-set change never removes
        // or moves the existing pages.
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // The same View instances are attached and detached again and again, never recreated,
            // so each page keeps its state while off screen.
            container.addView((View) tabPages.get(position));
            return tabPages.get(position);
        }

        public void destroyItem(ViewGroup container,
                                int position,
                                Object object) {
            container.removeView((View) tabPages.get(position));
        }
    };

    public QDDirectoryActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    protected boolean isActionBarEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "IsLandScape" extra picks landscape. A missing extra falls back to portrait.
        if(getIntent().getBooleanExtra("IsLandScape",false)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        fromReader = getIntent().getBooleanExtra("fromReaderActivity", false);
        setContentView(R.layout.activity_reader_qddirectory);
        StatsReporter.track("qd_P_Book contents", false);
        // bindViews reads bookId from the intent. The tracking call and the whole-sale
        // check below must run after it, or they would see bookId 0.
        bindViews();
        // This must run after bindViews. tabView is null until then, and the method
        // silently skips styling while it is null.
        setUpTabs();
        StatsReporter.track("qd_M03", false, new ParamEntry(20161017, String.valueOf(bookId)));
        // The download callback is registered only for whole-sale books, and onDestroy repeats the
        // same check before unregistering.
        if (BookShelfManager.getInstance().isWholeSale(bookId)) {
            downloadCallback.register(this);
        }

    }

    @Override
    protected void onDestroy() {
        // Each view is told to drop its pending handler messages, so no queued work runs against
        // it after the activity is gone.
        if (chapterListView != null) {
            chapterListView.cancelHandlerMessages();
        }
        if (noteView != null) {
            noteView.cancelHandlerMessages();
        }
        if (bookMarkView != null) {
            bookMarkView.cancelHandlerMessages();
        }
        if (chapterListPresenter != null) {
            chapterListPresenter.unregisterDownloadListener();
        }
        if (fullBookOrderDialog != null) {
            fullBookOrderDialog.showTips();
        }
        if (BookShelfManager.getInstance().isWholeSale(bookId)) {
            downloadCallback.unregister(this);
        }
        // This is the receiver registered in onStart.
        unregisterReceiver(receiver);
        super.onDestroy();
    }


    /**
     * Only the tab labels and styling are reapplied on a configuration change. The page views and
     * adapter are left as they are.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setUpTabs();
    }

    private void bindViews() {
        // Missing extras give bookId 0, categoryId 0 and a null fromSource.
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

        // The views receive bookId at construction, which is why it is read from the intent before
        // they are built.
        chapterListView = new ChapterDirectoryView(this, bookId, loadingBar);
        chapterListView.setChapterItemClickListener(this);
        chapterListView.setBuyButtonClickListener(this);
        tabPages.add(chapterListView);
        bookMarkView = new BookMarkView(this, bookId);
        bookMarkView.setBookMarkItemClickListener(this);
        tabPages.add(bookMarkView);
        // setUpTabs applies the same on-shelf check to the tab labels, so the label
        // count matches the page count.
        if (BookShelfManager.getInstance().isOnShelf(bookId)) {
            noteView = new NoteView(this, bookId);
            noteView.setBookMarkItemClickListener(this);
            tabPages.add(noteView);
        }
        // The adapter is set only after tabPages is filled, so getCount is already 2 or 3 when the
        // pager first lays out.
        viewPager.setAdapter(pagerAdapter);
        // This is the last page index: 1 for a book off the shelf, 2 for one on it.
        viewPager.setNotInterceptIndex(pagerAdapter.getCount() - 1);
    }

    private void setUpTabs() {
        if (tabView != null) {
            if (BookShelfManager.getInstance().isOnShelf(bookId)) {
                tabView.setTabText(new String[]{getString(R.string.mulu), getString(R.string.shuqian), getString(R.string.biji)});
            } else {
                tabView.setTabText(new String[]{getString(R.string.mulu), getString(R.string.shuqian)});
            }
            tabView.setSelectedColor(getResources().getColor(R.color.translucent_bg));
            tabView.setUnSelectedColor(getResources().getColor(R.color.translucent_bg));
            tabView.setSelectedTextColor(getResources().getColor(R.color.white));
            tabView.setTabTextSize(R.dimen.textsize_18);
            tabView.setUnselectedTextColor(getResources().getColor(R.color.tabview_red_percent_10));
            tabView.setTabBackground(getResources().getDrawable(R.drawable.tabview_bottom_line_selector));
            tabView.setHorizontalPadding(R.dimen.length_15);
        }
    }

    /**
     * The tab, the pager and currentTab are updated together. When onPageSelected calls back with
     * the same index, ViewPager ignores a setCurrentItem for the page it already shows, so the
     * calls do not loop.
     */
    private void selectTab(int index) {
        currentTab = index;
        tabView.setSelectedTab(index);
        viewPager.setCurrentItem(index, true);
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    @Override
    public void onTabClick(View view, int index) {
        // This runs before selectTab, so the onPageSelected that follows also keeps the tab
        // highlight in step.
        pageChanged = true;
        selectTab(index);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Any drag or programmatic scroll sets this, so pages later reached by swiping also update
        // the tab.
        pageChanged = true;
    }

    @Override
    public void onPageSelected(int index) {
        ParamEntry entry = new ParamEntry(20161017, String.valueOf(bookId));
        if (pageChanged) {
            selectTab(index);
        }
        // Page 1 syncs only on its first selection, while pages 2 and 0 reload every time. For
        // example, swiping 0→1→0→1 syncs bookmarks once and calls downloadAllChapters once, on the
        // return to 0, because the initial page is never reported through onPageSelected.
        if (index == 1) {
            if (!bookMarkLoaded) {
                bookMarkLoaded = true;
                if (bookMarkView != null)
                    bookMarkView.syncMarks();
            }
        } else if(index==2){
            if (noteView != null){
                noteView.loadNotes();
                noteView.syncNotes();
            }
        }else if (index == 0) {
            if (chapterListView != null){
                chapterListView.downloadAllChapters();
            }
        }

        // One stats event per page index. Each carries the same bookId entry built above.
        switch (index) {
            case 0:
                StatsReporter.track("qd_M03", false, entry);
                break;
            case 1:
                StatsReporter.track("qd_M01", false, entry);
                break;
            case 2:
                StatsReporter.track("qd_M04", false, entry);
                break;
        }
    }

    @Override
    public void onChapterSelect(long chapterId) {
        Intent intent;
        // In the "bookinfo" case the reader is opened on the chosen chapter and the algorithm-info
        // extra is passed on. Otherwise the chapter id is returned to the caller. Both paths close
        // this screen.
        if ("bookinfo".equals(fromSource)) {
            intent = new Intent(QDDirectoryActivity.this, QDReaderActivity.class);
            intent.putExtra("QDBookId", bookId);
            intent.putExtra("ChapterId", chapterId);
            intent.putExtra("FromSource", "bookinfo");
            intent.putExtra("AlgInfo", getIntent().getStringExtra("AlgInfo"));
            startActivity(intent);
        } else {
            intent = new Intent();
            intent.putExtra("ChapterId", chapterId);
            // For example, after a purchase reported through request 1008, chapterPurchased is
            // true and the caller receives 1002 instead of RESULT_OK.
            setResult(refreshOnExit||chapterPurchased? 1002 : RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onBookMarkClick(long chapterId, long offset, int type) {
        // The chapter id and the offset are both narrowed to int and packed as {chapterId, offset}
        // for the "GoToPosition" extra.
        int[] position = {(int) chapterId, (int) offset};
        if (position != null) {
            Intent intent = null;
            if ("bookinfo".equals(fromSource)) {
                intent = new Intent(this, QDReaderActivity.class);
                intent.putExtra("QDBookId", bookId);
                intent.putExtra("GoToPosition", position);
                intent.putExtra("FromSource", "bookinfo");
                startActivity(intent);
            } else {
                // Only the result path checks that the chapter exists. On a miss it shows a toast
                // and returns without finishing, so the user stays on this screen.
                ChapterInfo chapter = ChapterListManager.getInstance(bookId,true).getChapterById(position[0]);
                if (null==chapter){
                    QDToast.show(this,"该章节不存在",Toast.LENGTH_SHORT);

                    return;
                }
                if (type == 1) {
                    StatsReporter.track("qd_F139", false,
                            new ParamEntry(20161017, String.valueOf(bookId)),
                            new ParamEntry(20161017, String.valueOf(chapter.chapterId)));
                }
                // The incoming intent is reused as the result data, so the caller gets its
                // original extras back along with the position and the refresh flag.
                intent = getIntent();
                intent.putExtra("GoToPosition", position);
                intent.putExtra("RefreshBookMark", true);
                setResult(RESULT_OK, intent);
            }

            finish();
        }
    }

    @Override
    public void onBuyButtonClick() {
        // A book not found on the shelf makes the click do nothing.
        ShelfBookItem bookInfo = BookShelfManager
                .getInstance()
                .findBookByBookId(bookId);
        if (bookInfo != null) {
            // Whole-book sales use the full-book order dialog. Any other book uses the chapter
            // presenter, which is created once and on later clicks is reset to the current ids and
            // refreshed before showing.
            if (bookInfo.isFullBookSale()) {
                if (fullBookOrderDialog == null) {
                    fullBookOrderDialog = new BatchOrderDialogForFullBook(this, bookId, bookInfo.bookName);
                }
                if (!fullBookOrderDialog.isShowing()) {
                    fullBookOrderDialog.show();
                }
            } else {
                if (chapterListPresenter == null) {
                    chapterListPresenter = new ChapterListPresenter(this, this.bookId, getChapterId());
                    chapterListPresenter.setPlayTimeListener(this);
                } else {
                    chapterListPresenter.setIds(this.bookId, getChapterId());
                    chapterListPresenter.refreshChapters();
                }
                if (!chapterListPresenter.isShowing()) {
                    chapterListPresenter.show();
                }
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // After request 100 succeeds, only the page now on screen reloads: bookmarks on page
            // 1, and notes on page 2 when the book is on the shelf. Any open purchase UI is also
            // refreshed.
            case 100:
                if (resultCode == RESULT_OK) {
                    if (!BookShelfManager.getInstance().isOnShelf(bookId)) {
                        if (currentTab == 1)
                            bookMarkView.syncMarks();
                    } else {
                        if (currentTab == 1)
                            bookMarkView.syncMarks();
                        else if (currentTab == 2)
                            noteView.loadNotes();
                    }
                    if (chapterListPresenter != null && chapterListPresenter.isShowing()) {
                        chapterListPresenter.refreshChapters();
                    }
                    if (fullBookOrderDialog != null && fullBookOrderDialog.isShowing()) {
                        fullBookOrderDialog.show();
                    }
                }
                break;
            // On RESULT_OK the presenter reloads only if it had requested a charge, and the
            // full-book dialog re-shows only for a normal charge. On RESULT_CANCELED both are
            // simply refreshed or re-shown.
            case 119:
                if (resultCode == RESULT_OK) {
                    if (chapterListPresenter != null && chapterListPresenter.isShowing()) {
                        if (chapterListPresenter.chargeRequested) {
                            chapterListPresenter.reloadChapters(false);
                        }
                    }
                    if (fullBookOrderDialog != null && fullBookOrderDialog.isShowing()) {
                        if (fullBookOrderDialog.normalCharge) {
                            fullBookOrderDialog.show();
                        }
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    if (chapterListPresenter != null && chapterListPresenter.isShowing()) {
                        chapterListPresenter.refreshView();
                    }
                    if (fullBookOrderDialog != null && fullBookOrderDialog.isShowing()) {
                        fullBookOrderDialog.show();
                    }
                }
                break;
            case 120:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // A missing "chapterid" extra yields -1, which skips the refresh and the
                        // 1002 result.
                        long chapterId = data.getLongExtra("chapterid", -1);
                        if (chapterId != -1) {
                            chapterListView.getVipChapterList();
                            chapterListView.onDownloadStateChanged(false, 0);
                            setResult(1002);
                        }
                    }
                }
                break;
            case 1008:
                if (resultCode == RESULT_OK) {
                    chapterPurchased = true;
                    chapterListView.getVipChapterList();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The result is set before super.onKeyDown lets the back key finish the activity,
                // so the caller sees 1002 after a purchase.
                if (chapterPurchased) {
                    setResult(1002);
                }

        }
        return super.onKeyDown(keyCode, event);
    }

    public void setRefreshOnExit(boolean refresh) {
        refreshOnExit = refresh;
    }


    /**
     * Only a pay result of 0 has any effect. Any other value leaves both purchase UIs unchanged.
     */
    private void refreshPresenters(int result) {
        if (result == 0) {
            if (chapterListPresenter != null)
                chapterListPresenter.scheduleRefresh();
            if (fullBookOrderDialog != null)
                fullBookOrderDialog.markPendingPurchase();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered on the first start and unregistered only in onDestroy.
        if (receiver == null) {
            // PayHelper returns the registered receiver, and onDestroy passes it to
            // unregisterReceiver.
            receiver = PayHelper.registerPayReceiver(this, receiverCallback);
        }
    }

    private PayResultListener receiverCallback = new PayResultListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onPayResult(int result) {
            // Pay broadcasts are forwarded to refreshPresenters, which handles only a result of 0.
            refreshPresenters(result);
        }
    };

    private QDBookDownloadCallback downloadCallback = new QDBookDownloadCallback() {
        {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        protected void onDownloadStarted(long bookId) {

        }

        @Override
        protected void onDownloadFinished(long bookId) {
            // When a whole-book download finishes, the chapter list reloads, the download state is
            // cleared, and the caller will receive 1002. The other callbacks are left empty.
            Logger.d("QDDirectoryActivity", "downLoadFinish");
            if (chapterListView != null) {
                chapterListView.getVipChapterList();
                chapterListView.onDownloadStateChanged(false, 0);
                QDDirectoryActivity.this.setResult(1002);
            }
        }

        @Override
        protected void onDownloadProgress(long bookId, int chapterCount) {

        }

        @Override
        protected void onChapterUpdated(long bookId, int chapterCount) {

        }

        @Override
        protected void onDownloadError(long bookId, int error, String message) {

        }
    };

    @Override
    public void finish() {
        super.finish();
        // The transition is overridden right after super.finish, which covers every path that
        // closes this screen, including the back button.
        if (fromReader) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onPlayStart(long finally_chapterId) {
        // The chapter list reloads and the purchase flag is set as soon as playback starts.
        chapterListView.getVipChapterList();
        chapterPurchased = true;
    }

    @Override
    public void onPlayEnd(long finally_chapterId) {
        // A positive chapter id reports an active download for that chapter. Zero or a negative id
        // reports none.
        if (finally_chapterId>0) {
            chapterListView.onDownloadStateChanged(true, finally_chapterId);
        }else {
            chapterListView.onDownloadStateChanged(false, finally_chapterId);
        }

    }
}
