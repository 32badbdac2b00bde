/*
 * Shows one book's detail page and turns its reading status into a bottom bar of buy, read,
 * download and add-to-shelf actions. The book id comes from the launching intent. ShowBookView
 * hands book JSON and reading-info JSON to bookInfoListener; if the reading info is missing,
 * fetchBookInfo requests it. applyReadingInfo parses it, starts a countdown and calls
 * updateBottomButtons. Slow work such as adding to the shelf or saving chapters runs on ThreadPool
 * and reports back as messages that handleMessage turns into opening the reader or refreshing the
 * bar. An event-bus event reloads the book-list data that decides whether the add-to-booklist menu
 * item is active.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.common.BackPressHelper;
import com.jaltelio.QDReader.compat.LegacyCache;
import com.jaltelio.QDReader.component.api.ApiRequests;
import com.jaltelio.QDReader.component.api.BookDetailApi;
import com.jaltelio.QDReader.component.api.BookCallback;
import com.jaltelio.QDReader.component.api.StatusCallback;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.dao.BrowserHistoryDao;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookLabelInfo;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.Post;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.LoginHelper;
import com.jaltelio.QDReader.other.ShareHelper;
import com.jaltelio.QDReader.ui.dialog.BatchOrderDialogForFullBook;
import com.jaltelio.QDReader.ui.dialog.BookReadingPopup;
import com.jaltelio.QDReader.ui.dialog.RecomBookListDialog;
import com.jaltelio.QDReader.ui.view.Clearable;
import com.jaltelio.QDReader.ui.view.ShowBookView;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowBookActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    // ====== 状态常量 ======

    private static final int READING_TYPE_FREE = 1;   // 限免
    private static final int READING_TYPE_FAVOURABLE = 2; // 优惠
    private static final int READING_TYPE_PAID = 3;

    /**
     * Message codes shared by the background runnables and handleMessage; they only need to differ
     * from each other.
     */
    private static final int MSG_OPEN_READER = 625;
    private static final int MSG_ADD_BOOK_RESULT = 626;

    protected boolean hasCustomTitleBar() {
        return true;
    }


    // ====== 数据字段 ======

    public long bookId;
    /**
     * Written by a ThreadPool task started in onCreate and read by toggleBookshelf, so it can
     * still be null when the first book data arrives.
     */
    public ShelfBookItem bookInfo;
    /**
     * Comes from the intent extra; when it is absent, bookId stays 0, tracking is skipped and
     * AlgInfo extras fall back to an empty string.
     */
    public BookListItem bookDetailItem;

    /**
     * Set only by bookInfoListener; most actions check it for null because it stays unset until
     * ShowBookView reports data.
     */
    JSONObject bookJson;
    /**
     * Outer object that holds the "ReadingInfo" object parsed by applyReadingInfo.
     */
    JSONObject readingInfoJson;
    private int readingType;
    /**
     * When true, the next onResume calls fetchBookInfo, which clears it again, instead of
     * reapplying the cached reading info.
     */
    private boolean resumeFetch;
    /**
     * Title and countdown text for the special left button; they keep earlier values when a later
     * response has no favourable info.
     */
    private String favourableText;
    private String endText;
    /**
     * Created once by startCountdown and cancelled in onDestroy.
     */
    private ShowBookTimer countDownTimer;

    /**
     * Holds at most four items built by applyCommentList and is handed to RecomBookListDialog.
     */
    private List<BookLabelInfo> commentList = new ArrayList<BookLabelInfo>();
    /**
     * Index 0 is share and index 1 is add to book list; showMoreMenu's selection switch relies on
     * this order.
     */
    private String[] menuItems;
    private BookReadingPopup readingPopup;
    private BatchOrderDialogForFullBook batchOrderDialog;

    /**
     * Receives the messages posted by background tasks, plus the delayed reset of clickGuard.
     */
    WeakCallbackHandler handler;

    // ====== 状态标志 ======
    boolean clickGuard = false;    // 阅读按钮防重复点击
    boolean coverTouched;
    boolean countdownFinished = false;
    /**
     * Set to true when the book-list response carries a Data array; enables the add-to-booklist
     * menu item.
     */
    boolean hasAddedBook = false;

    // ====== UI组件 ======
    private View activityBg;
    private View tabTop;
    private ImageView topMoreButton;
    private ImageView categoryImage;
    private ImageView categoryImageBlur;
    private ShowBookView showBookView;

    // 底部按钮区
    private View shadowView;
    private View bottomBtnLayout;
    private View specialLeftBtn;
    private ImageView specialIcon;
    private TextView specialTitle;
    TextView specialDesc;
    private View leftDownloadBtn;
    private TextView middleReadBtn;
    private View rightAddbookLayout;
    private ImageView addbookIcon;
    private TextView addbookDesc;
    TextView titleText;

    public ShowBookActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }


    // ====================================================
    // 生命周期
    // ====================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // parseIntent must run before loadBookInfo because the shelf lookup needs bookId.
        // setContentView must run before initViews so findViewById can resolve the views.
        super.onCreate(savedInstanceState);
        parseIntent();
        loadBookInfo(true);
        setContentView(R.layout.showbook_activity);
        setFullScreen(true);

        // Created before initViews because startReading and the background tasks post to it.
        handler = new WeakCallbackHandler(this);
        EventBus.getInstance().register(this);

        initViews();
        // Scroll 0 leaves both cover images untranslated and hides the floating title.
        onScrollChanged(0);
        trackReadingEvent("qd_P_BookDetail");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-binds the bottom views and hides the bar on every resume; applyReadingInfo shows it
        // again only when reading info is present.
        bindBottomViews();
        if (resumeFetch) {
            fetchBookInfo();
        } else {
            applyReadingInfo();
        }
        if (readingPopup != null) {
            readingPopup.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (readingPopup != null) {
            readingPopup.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Teardown stops the timer and the dialogs, then drops pending messages so a queued reader
        // launch or guard reset cannot run after destruction. It also unregisters from the event
        // bus to match the register call in onCreate.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (batchOrderDialog != null) {
            batchOrderDialog.dismiss();
        }
        if (readingPopup != null) {
            readingPopup.onDestroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }


    // ====================================================
    // 返回键监听
    // ====================================================

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and routed to handleBack; every other key is reported as
        // unhandled.
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    private void handleBack() {
        BackPressHelper.onBack(this);
        refreshNightOverlay();
    }


    // ====================================================
    // Activity接口实现
    // ====================================================

    @Override
    public long getBookId() {
        return bookId;
    }

    // ====================================================
    // 初始化
    // ====================================================

    private void parseIntent() {
        Intent intent = getIntent();
        // The book id is taken only from the parcelable item, so a missing extra leaves bookId at
        // 0.
        if (intent != null && intent.hasExtra("ShowBookDetailItem")) {
            bookDetailItem = intent.getParcelableExtra("ShowBookDetailItem");
        }
        if (bookDetailItem != null) {
            bookId = bookDetailItem.bookId;
        }
    }

    private void loadBookInfo(boolean async) {
        // With async true the shelf lookup runs on ThreadPool and bookInfo is filled later. The
        // false branch blocks the caller instead.
        if (async) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    bookInfo = BookShelfManager.getInstance().findBookByBookId(bookId);
                }
            };
            ThreadPool.getInstance(0).submit(task);
        } else {
            bookInfo = BookShelfManager.getInstance().findBookByBookId(bookId);
        }
    }

    final void fetchBookInfo() {
        // Cleared first so a resume during the request does not start a second fetch. The callback
        // keeps only the reading info, ignoring its book JSON argument, and errors leave the
        // bottom bar as it was.
        resumeFetch = false;
        BookDetailApi.loadBookDetail(this, bookId, false, 0, new BookCallback() {
            @Override
            public void onSuccess(JSONObject bookJson, JSONObject readingInfo) {
                readingInfoJson = readingInfo;
                if (readingInfo != null) {
                    applyReadingInfo();
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private void initViews() {
        activityBg = findViewById(R.id.showBook_activity_bg);
        tabTop = findViewById(R.id.tabTop);
        findViewById(R.id.btnBack).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.showbook_activity_text);
        topMoreButton = (ImageView) findViewById(R.id.mTopMoreBtn);
        menuItems = new String[]{
                getString(R.string.fenxiang),
                getString(R.string.add_to_booklist)
        };
        topMoreButton.setOnClickListener(this);
        categoryImage = (ImageView) findViewById(R.id.book_category_image);
        categoryImageBlur = (ImageView) findViewById(R.id.book_category_image_blur);
        showBookView = (ShowBookView) findViewById(R.id.mShowBookView);
        // bookInfoListener is how book and reading JSON reach this activity; the Clearable
        // callback only sets coverTouched.
        showBookView.bindCallbacks(bookInfoListener, new Clearable() {
            @Override
            public void onCleared() {
                coverTouched = true;
            }
        });
        bindBottomViews();
    }

    private void bindBottomViews() {
        // Called from both initViews and onResume. It looks the views up again, reattaches click
        // listeners and leaves the bar hidden until reading info is applied.
        shadowView = findViewById(R.id.shandow);
        bottomBtnLayout = findViewById(R.id.showbook_bottom_btn_layout);

        specialLeftBtn = bottomBtnLayout.findViewById(R.id.layoutSpecialLeftBtn);
        specialIcon = (ImageView) bottomBtnLayout.findViewById(R.id.ivSpecialIcon);
        specialTitle = (TextView) bottomBtnLayout.findViewById(R.id.tvSpecialTitle);
        specialDesc = (TextView) bottomBtnLayout.findViewById(R.id.tvSpaecialDesc);
        leftDownloadBtn = bottomBtnLayout.findViewById(R.id.layoutLeftDownloadBtn);
        middleReadBtn = (TextView) bottomBtnLayout.findViewById(R.id.tvMiddleReadBtn);
        rightAddbookLayout = bottomBtnLayout.findViewById(R.id.layoutRightAddbookBtn);
        addbookIcon = (ImageView) bottomBtnLayout.findViewById(R.id.ivAddbookIcon);
        addbookDesc = (TextView) bottomBtnLayout.findViewById(R.id.tvAddbookDesc);

        bottomBtnLayout.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);

        specialLeftBtn.setOnClickListener(this);
        leftDownloadBtn.setOnClickListener(this);
        middleReadBtn.setOnClickListener(this);
        rightAddbookLayout.setOnClickListener(this);
    }


    public void setCommentList(List<BookLabelInfo> list) {
        // Replaces the reference instead of copying, so later clears of the list are seen by
        // whoever holds it.
        commentList = list;
    }

    public void setBookAdded(boolean added) {
        hasAddedBook = added;
    }


    // ====================================================
    // 底部按钮逻辑
    // ====================================================

    final void updateBottomButtons() {
        // Example: type 1 shows the special button with the free icon and hides both download and
        // read. Type 2 shows the special button with the discount icon and keeps read visible.
        // Type 3 shows download and read.
        bottomBtnLayout.setVisibility(View.VISIBLE);
        shadowView.setVisibility(View.VISIBLE);

        // Shelf state is queried on every call, so the add button follows changes made by
        // submitAddBook.
        boolean onShelf = BookShelfManager.getInstance().isOnShelf(bookId);

        if (readingType == READING_TYPE_FREE || readingType == READING_TYPE_FAVOURABLE) {
            int iconRes = readingType == READING_TYPE_FREE
                    ? R.drawable.xianmian_icon : R.drawable.tejia_icon;
            specialIcon.setBackgroundResource(iconRes);
            specialTitle.setText(favourableText);
            specialDesc.setText(endText);
            specialLeftBtn.setVisibility(View.VISIBLE);
            leftDownloadBtn.setVisibility(View.GONE);
        } else {
            specialLeftBtn.setVisibility(View.GONE);
            leftDownloadBtn.setVisibility(View.VISIBLE);
        }

        middleReadBtn.setVisibility(readingType == READING_TYPE_FREE ? View.GONE : View.VISIBLE);

        // Disabled once the book is on the shelf, with a grey icon and the added text, so it
        // cannot be added twice.
        rightAddbookLayout.setEnabled(!onShelf);

        addbookIcon.setBackgroundResource(
                onShelf ? R.drawable.showbook_addbook_icon_grey : R.drawable.showbook_addbook_icon);

        addbookDesc.setText(getString(onShelf ? R.string.yijiarushujia : R.string.jiaru_shujia));
        addbookDesc.setTextColor(getResources().getColor(
                onShelf ? R.color.color_cccccc : R.color.showbook_color_757575));
    }

    /**
     * Only the first positive remainingTime creates and starts the timer, ticking every 1000.
     * Later calls leave that timer alone and set endText to the ended string only when
     * countdownFinished is true. Zero or negative time sets the ended string at once.
     */
    private void startCountdown(long remainingTime) {
        if (remainingTime > 0L) {
            if (countDownTimer == null) {
                countDownTimer = new ShowBookTimer(this, remainingTime, 1000L);
                countDownTimer.start();
            } else if (countdownFinished) {
                endText = getString(R.string.yijieshu);
            }
        } else {
            endText = getString(R.string.yijieshu);
        }
    }


    // ====================================================
    // Menu
    // ====================================================

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Returning false stops any panel menu from opening on this screen.
        return false;
    }


    // ====================================================
    // 滚动效果
    // ====================================================

    public void onScrollChanged(int scrollY) {
        // Example with length_100 = 300 px and 50 dp = 150 px. scrollY 400 moves both images up by
        // 200 and shows the title shifted down 150 - 100 = 50. scrollY 800 caps the images at -300
        // and clamps the title offset to 0. scrollY 200 hides the title.
        int imageHeight50 = getResources().getDimensionPixelSize(R.dimen.length_100);
        int halfScroll = (int) (scrollY * 0.5);

        if (halfScroll > imageHeight50) {
            com.nineoldandroids.view.ViewHelper.setTranslationY(categoryImage, -imageHeight50);
            com.nineoldandroids.view.ViewHelper.setTranslationY(categoryImageBlur, -imageHeight50);
        } else {
            com.nineoldandroids.view.ViewHelper.setTranslationY(categoryImage, -halfScroll);
            com.nineoldandroids.view.ViewHelper.setTranslationY(categoryImageBlur, -halfScroll);
        }

        if (scrollY > imageHeight50) {
            int maxOffset = DensityUtil.dp2px(50.0f);
            int translationY = maxOffset - (scrollY - imageHeight50);
            // The clamp keeps the title offset within 0..maxOffset, so it slides up as scrolling
            // passes the threshold and then stays put.
            if (translationY < 0) translationY = 0;
            if (translationY > maxOffset) translationY = maxOffset;
            Logger.d("y:" + scrollY + ",translationY:" + translationY + ",height:" + maxOffset);
            com.nineoldandroids.view.ViewHelper.setTranslationY(titleText, translationY);
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
    }


    // ====================================================
    // 封面加载
    // ====================================================

    public void loadCover(String coverUrl) {
        // Only categoryImage gets the cover, and the same background drawable is passed for both
        // fallback arguments.
        int defaultRes = R.drawable.bookdetail_background;
        GlideLoaderUtil.loadImage(categoryImage, coverUrl, defaultRes, defaultRes);
    }

    /**
     * Sets a minimum height only; the null check lets this run before initViews has bound the
     * images.
     */
    public void setCoverHeight(boolean large) {
        float height;
        if (large) {
            height = getResources().getDimension(R.dimen.length_235);
        } else {
            height = getResources().getDimension(R.dimen.length_200);
        }
        if (categoryImage != null && categoryImageBlur != null) {
            categoryImage.setMinimumHeight((int) height);
            categoryImageBlur.setMinimumHeight((int) height);
        }
    }


    // ====================================================
    // 阅读状态解析
    // ====================================================

    final void applyReadingInfo() {
        // Does nothing until readingInfoJson is set. If the inner "ReadingInfo" object is missing,
        // the bottom bar is hidden. Favourable text and countdown are read only for types 1 and 2.
        if (readingInfoJson != null) {
            JSONObject readingInfo = readingInfoJson.optJSONObject("ReadingInfo");
            if (readingInfo != null) {
                readingType = readingInfo.optInt("ReadingType");
                JSONObject favourableInfo = readingInfo.optJSONObject("FavourableInfo");
                readingInfo.optJSONObject("BookUnit");

                if (readingType == READING_TYPE_FREE || readingType == READING_TYPE_FAVOURABLE) {
                    if (favourableInfo != null) {
                        favourableText = favourableInfo.optString("Text");
                        long remaining = favourableInfo.optLong("RemainingTime");
                        startCountdown(remaining);
                    }
                }

                // Runs for every reading type so the download, read and shelf buttons are set even
                // without favourable info.
                updateBottomButtons();

                JSONObject freeReadingSimple = readingInfo.optJSONObject("FreeReadingSimple");
                // Passes the object even when it is null, leaving ShowBookView to decide how to
                // render that.
                showBookView.renderFreeReadingState(freeReadingSimple);
            } else {
                bottomBtnLayout.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
            }
        }
    }


    // ====================================================
    // 点击事件
    // ====================================================

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                handleBack();
                break;
            case R.id.mTopMoreBtn:
                showMoreMenu();
                break;
            case R.id.layoutSpecialLeftBtn:
                onSpecialLeftClick();
                break;
            case R.id.layoutLeftDownloadBtn:
                onDownloadClick();
                break;
            case R.id.tvMiddleReadBtn:
                onReadClick();
                break;
            case R.id.layoutRightAddbookBtn:
                onAddBookClick();
                break;
        }
    }

    public void showMoreMenu() {
        // Returns early when initViews has not yet bound the button or built the labels.
        if (topMoreButton == null || menuItems == null || menuItems.length < 0) {
            return;
        }

        GenderPopupMenu popupMenu = new GenderPopupMenu(ShowBookActivity.this);
        popupMenu.addItem(menuItems[0], R.drawable.v666_share);
        // When no book-list data has arrived, item 1 is greyed out and marked disabled; onSelected
        // also ignores it in that state.
        if (!hasAddedBook) {
            popupMenu.addItem(menuItems[1], R.drawable.v666_noadd);
            popupMenu.setItemTextColor(1, "#cccccc");
            popupMenu.setItemEnabled(1, "false");
        } else {
            popupMenu.addItem(menuItems[1], R.drawable.v666_addbook1);
        }
        popupMenu.setListener(new GenderSelectListener() {
            @Override
            public void onSelected(int sex) {
                // The index matches addItem order: 0 shares, 1 opens the recommend-to-booklist
                // dialog.
                switch (sex) {
                    case 0:
                        startShare();
                        StatsReporter.track("qd_E59", false);
                        break;
                    case 1:
                        // Checks run in order: login, then book-list availability, then the
                        // safe-phone check; the dialog opens only if that check reports success.
                        if (!ShowBookActivity.this.isLoggedIn()) {
                            startLoginActivity();
                            return;
                        }
                        if (!hasAddedBook) {
                            return;
                        }
                        LoginHelper.checkSafePhone(ShowBookActivity.this, new StatusCallback() {
                            @Override
                            public void onResult(boolean success, JSONObject obj) {
                                if (!success) {
                                    return;
                                }
                                showRecomBookListDialog();
                                StatsReporter.track("qd_E60", false);
                            }
                        });
                        break;
                }
            }
        });
        popupMenu.show(topMoreButton, false);
    }

    // ====================================================
    // 底部按钮点击
    // ====================================================

    private void onSpecialLeftClick() {
        // Type 1 opens the reader. Type 2 opens buying with type 0 and type 3 with type 1, and
        // each path sends its own tracking event first.
        if (readingType == READING_TYPE_FREE) {
            trackReadingEvent("qd_E02");
            startReading();
        } else if (readingType == READING_TYPE_FAVOURABLE) {
            trackReadingEvent("qd_E01");
            openBuyOrReading(0);
        } else if (readingType == READING_TYPE_PAID) {
            trackReadingEvent("qd_E01");
            openBuyOrReading(1);
        }
    }

    private void onDownloadClick() {
        trackReadingEvent("qd_E01");
        openBuyOrReading(0);
    }

    private void onReadClick() {
        trackReadingEvent("qd_E02");
        startReading();
    }

    /**
     * Passes true so handleMessage shows a toast for the result.
     */
    private void onAddBookClick() {
        trackReadingEvent("qd_E03");
        submitAddBook(true);
    }


    public void startShare() {
        // The event is tracked before the login check, so it is counted even when the user is sent
        // to log in.
        StatsReporter.track("qd_E04", false,
                new ParamEntry(20161017, String.valueOf(bookId)));

        if (!ShowBookActivity.this.isLoggedIn()) {
            startLoginActivity();
            return;
        }
        if (isBookOffShelf()) {
            showNoChapterDialog();
            return;
        }
        ShareHelper.shareBook(ShowBookActivity.this, bookId);
    }

    public void showRecomBookListDialog() {
        RecomBookListDialog recomDialog = new RecomBookListDialog(ShowBookActivity.this);
        recomDialog.setDataListener(bookDetailItem);
        recomDialog.setItems(commentList);
        recomDialog.show();
    }

    public boolean isBookOffShelf() {
        // Treats the book as removed when ShowBookView's outBookStatus equals 1; sharing and the
        // reading popup are blocked then.
        return showBookView.outBookStatus == 1;
    }

    public void showNoChapterDialog() {
        // Skips the dialog while the activity is finishing so it is not attached to a closing
        // window.
        if (isFinishing()) {
            return;
        }
        new AlertDialogBuilder(ShowBookActivity.this)
                .ignoreMessage(android.R.drawable.ic_dialog_info)
                .setDesc(getString(R.string.sorry_zwkfyd))
                .setCancelButton(getString(R.string.shutdown), null)
                .showCentered();
    }


    // ====================================================
    // 导航跳转
    // ====================================================

    public void openDirectory() {
        // preloadChapters runs on ThreadPool, so the directory can open before the shelf write
        // finishes.
        preloadChapters();
        Intent intent = new Intent();
        intent.setClass(ShowBookActivity.this, QDDirectoryActivity.class);
        intent.putExtra("QDBookId", bookId);
        intent.putExtra("FromSource", "bookinfo");
        intent.putExtra("AlgInfo",
                bookDetailItem == null ? "" : bookDetailItem.algInfo);
        startActivity(intent);
    }

    public void openEpubDirectory() {
        preloadChapters();
        Intent intent = new Intent();
        intent.setClass(ShowBookActivity.this, QDEpubDirectoryActivity.class);
        intent.putExtra("QDBookId", bookId);
        intent.putExtra("FromSource", "bookinfo");
        intent.putExtra("AlgInfo",
                bookDetailItem == null ? "" : bookDetailItem.algInfo);
        startActivity(intent);
    }


    public void showReadingPopup(String tag) {
        // Needs bookJson for the name and publication flag. A new popup is built only when none
        // exists or the current one is hidden, which keeps a showing popup from being stacked.
        if (isBookOffShelf()) {
            showNoChapterDialog();
            return;
        }
        if (bookJson != null) {
            if (readingPopup == null || !readingPopup.isShowing()) {
                readingPopup = new BookReadingPopup(this, this.bookId,
                        bookJson.optString("BookName"),
                        bookJson.optInt("IsPublication") == 1);
                readingPopup.selectTab(tag);
            }
        }
    }

    public void openFansList() {
        Intent intent = new Intent();
        intent.setClass(ShowBookActivity.this, FansListActivity.class);
        // Uses the displayed title, which stays empty if book data never arrived.
        intent.putExtra("QDBookName", titleText.getText().toString());
        intent.putExtra("QDBookId", bookId);
        startActivity(intent);
    }

    public void openInteraction() {
        Intent intent = new Intent();
        intent.setClass(ShowBookActivity.this, InteractionActivity.class);
        intent.putExtra("qdbookid", bookId);
        intent.putExtra("requestPage", "pj");
        startActivity(intent);
    }

    /**
     * Requires bookJson to be set, because it reads the book name and author from it directly.
     */
    public void openCommentDetail(Post comment) {
        Intent intent = new Intent();
        intent.setClass(ShowBookActivity.this, InteractionCommentDetailActivity.class);
        intent.putExtra("commentItem", comment);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookJson.optString("BookName"));
        intent.putExtra("bookAuthor", bookJson.optString("Author"));
        startActivity(intent);
    }


    // ====================================================
    // onActivityResult
    // ====================================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes only re-show batchOrderDialog when it is already showing; for 119 a RESULT_OK
        // also requires normalCharge.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    if (batchOrderDialog != null && batchOrderDialog.isShowing()) {
                        batchOrderDialog.show();
                    }
                }
                break;
            case 119:
                if (resultCode == Activity.RESULT_OK) {
                    if (batchOrderDialog != null && batchOrderDialog.isShowing()
                            && batchOrderDialog.normalCharge) {
                        batchOrderDialog.show();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (batchOrderDialog != null && batchOrderDialog.isShowing()) {
                        batchOrderDialog.show();
                    }
                }
                break;
        }
    }


    // ====================================================
    // 通用方法
    // ====================================================

    private void openBuyOrReading(int type) {
        // Adds the book first without a toast; the resulting message still refreshes the bottom
        // bar. Wholesale books go through login and the full-book order dialog; all others open
        // BuyActivity with the given type.
        submitAddBook(false);
        if (BookShelfManager.getInstance().isWholeSale(bookId)) {
            if (!isLoggedIn()) {
                startLoginActivity();
                return;
            }
            String bookName = "";
            if (bookJson != null) {
                // The book name is parsed through ShelfBookItem and stays empty when bookJson is
                // null.
                ShelfBookItem tmp = new ShelfBookItem(bookJson);
                bookName = tmp.bookName;
            }
            // The dialog is built once and reused, so it keeps the name it was first created with.
            if (batchOrderDialog == null) {
                batchOrderDialog = new BatchOrderDialogForFullBook(this, bookId, bookName);
            }
            if (!batchOrderDialog.isShowing()) {
                batchOrderDialog.show();
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(this, BuyActivity.class);
            intent.putExtra("QDBookId", bookId);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }

    public void startReading() {
        // Ignores taps for one second. Example: taps at 0 ms and 400 ms start the reader once, and
        // the guard clears at 1000 ms. With bookId 0 the guard is still set but nothing opens.
        if (clickGuard) {
            return;
        }
        clickGuard = true;
        if (bookId > 0L) {
            preloadChapters();
            openReaderAsync();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickGuard = false;
            }
        }, 1000L);
    }

    public void openSearch(String keyword) {
        Intent intent = new Intent();
        intent.setClass(ShowBookActivity.this, QDSearchActivity.class);
        intent.putExtra("KeyWord", keyword);
        startActivity(intent);
    }


    private void openReaderAsync() {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                // Reads the field into a local once, so the null check and the save use the same
                // object.
                final JSONObject json = bookJson;
                // With no book data or IsJingPai set to 1, the chapter save is skipped.
                // handleMessage opens the reader for every MSG_OPEN_READER message, whatever arg1
                // holds.
                if (json == null || json.optInt("IsJingPai", 0) == 1) {
                    Message msg = new Message();
                    msg.what = MSG_OPEN_READER;
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                } else {
                    boolean success = BookShelfManager.getInstance().saveChapters(json, bookId);
                    Message msg = new Message();
                    msg.what = MSG_OPEN_READER;
                    msg.arg1 = success ? 0 : -1;
                    handler.sendMessage(msg);
                }
            }
        });
    }


    // ====================================================
    // 数据操作
    // ====================================================

    public void preloadChapters() {
        // Fire-and-forget shelf write with the true flag; unlike submitAddBook it posts no result
        // message.
        if (bookJson != null) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    BookShelfManager.getInstance().addBookFromJson(bookJson, true);
                }
            };
            ThreadPool.getInstance(0).submit(task);
        }
    }

    /**
     * arg1 carries success (0) or failure (-1), and arg2 whether to show a toast. With no book
     * data no message is sent, so the bottom bar is not refreshed.
     */
    public void submitAddBook(boolean showResult) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (bookJson != null) {
                    Message msg = new Message();
                    msg.what = MSG_ADD_BOOK_RESULT;
                    msg.arg2 = showResult ? 1 : 0;
                    boolean success = bookJson != null
                            && BookShelfManager.getInstance().addBookFromJson(bookJson, false);
                    msg.arg1 = success ? 0 : -1;
                    handler.sendMessage(msg);
                }
            }
        };
        ThreadPool.getInstance(0).submit(task);
    }


    public void toggleBookshelf() {
        // Runs when the shelf record is missing or the book is not on the shelf. It inserts a
        // browsing-history entry, or refreshes the last read time if one exists.
        if ((bookInfo == null || !BookShelfManager.getInstance().isOnShelf(bookInfo.qdBookId))
                && bookJson != null) {
            ShelfBookItem historyBook = new ShelfBookItem(bookJson);
            if (!BrowserHistoryDao.isInHistory(historyBook.qdBookId)) {
                BrowserHistoryDao.insert(historyBook, "qd");
            } else {
                BrowserHistoryDao.updateLastReadTime(historyBook.qdBookId);
            }
        }
    }


    // ====================================================
    // 消息处理
    // ====================================================

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the handler that was created in onCreate. Unknown codes return false so other
        // handling can continue.
        boolean handled = true;
        switch (msg.what) {
            case MSG_OPEN_READER:
                Intent intent = new Intent();
                intent.putExtra("QDBookId", bookId);
                intent.putExtra("AlgInfo",
                        bookDetailItem == null ? "" : bookDetailItem.algInfo);
                intent.putExtra("from", "ShowBookActivity");
                intent.setClass(ShowBookActivity.this, QDReaderActivity.class);
                startActivity(intent);
                break;
            case MSG_ADD_BOOK_RESULT:
                // arg1 picks the listener method and arg2 the showResult flag. Both methods
                // refresh the bottom buttons, but a toast appears only when showResult is true.
                boolean showResult = msg.arg2 == 1;
                if (msg.arg1 == 0) {
                    if (toggleListener != null) {
                        toggleListener.setTopEnabled(showResult);
                    }
                } else if (toggleListener != null) {
                    toggleListener.setBottomEnabled(showResult);
                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }


    // ====================================================
    // 统计
    // ====================================================

    private void trackReadingEvent(String eventId) {
        // Sends nothing without the intent item; otherwise it attaches the book id, alg info,
        // source and source info.
        if (bookDetailItem != null) {
            StatsReporter.track(eventId, false,
                    new ParamEntry(20161017,
                            String.valueOf(bookDetailItem.bookId)),
                    new ParamEntry(20161024,
                            bookDetailItem.algInfo),
                    new ParamEntry(20162009,
                            bookDetailItem.source),
                    new ParamEntry(20161025,
                            bookDetailItem.sourceInfo));
        }
    }


    // ====================================================
    // 匿名内部类
    // ====================================================

    /**
     * ShowBookView 书籍信息回调
     */
    private BookDetailListener bookInfoListener =
            new BookDetailListener() {
                // Stores both objects, then fetches the reading info when it is missing or applies
                // it when present. Publication books preload chapters at once. Each delivery also
                // updates browsing history.
                @Override
                public void onResult(JSONObject bookJson, JSONObject readingInfo) {
                    ShowBookActivity.this.bookJson = bookJson;
                    ShowBookActivity.this.readingInfoJson = readingInfo;
                    // Checks the field that was just assigned, so a null reading-info argument
                    // always triggers a network fetch.
                    if (readingInfoJson == null) {
                        fetchBookInfo();
                    } else {
                        applyReadingInfo();
                    }
                    if (bookJson != null) {
                        titleText.setText(bookJson.optString("BookName"));
                    }
                    if (ShowBookActivity.this.bookJson != null
                            && ShowBookActivity.this.bookJson.optInt("IsPublication", 0) == 1) {
                        preloadChapters();
                    }
                    toggleBookshelf();
                }
            };

    /**
     * 书架操作结果通知
     */
    private ToggleListener toggleListener = new ToggleListener() {
        // Receives the outcome of submitAddBook through handleMessage; its boolean is the
        // showResult flag, not the add result.
        @Override
        public void setTopEnabled(boolean success) {
            if (success) {
                QDToast.show(ShowBookActivity.this,
                        ShowBookActivity.this.getString(R.string.chenggong_jiaru_shujia),
                        true, ToastHelper.getToastTag(ShowBookActivity.this));
            }
            ShowBookActivity.this.updateBottomButtons();
        }

        @Override
        public void setBottomEnabled(boolean success) {
            if (success) {
                QDToast.show(ShowBookActivity.this,
                        ShowBookActivity.this.getString(R.string.jiaru_shujiashibai_jianchawangluo),
                        false, ToastHelper.getToastTag(ShowBookActivity.this));
            }
            ShowBookActivity.this.updateBottomButtons();
        }
    };


    // ====================================================
    // 事件总线
    // ====================================================

    // 事件总线接收方法
    @Subscribe
    public void handleAddBoookEvent(LegacyCache event) {
        // Only events of type 502 reload the book-list data; every other type is ignored.
        if (event.getType() == 502) {
            refreshAddBook();
        }
    }

    /**
     * 刷新书单列表
     */
    public void refreshAddBook() {
        // Errors are ignored. Data is applied only when Result is 0 and a Data key is present, so
        // the earlier list and menu state remain otherwise.
        ApiRequests.requestShowBookList(this, bookId, new com.jaltelio.QDReader.component.api.ResultListener() {

            @Override
            public void onError(String message, int resultCode) {
            }

            @Override
            public void onSuccess(String response, JSONObject jsonObject) {
                if (jsonObject != null) {
                    if (jsonObject.optInt("Result", -1) == 0) {
                        if (jsonObject.has("Data")) {
                            applyCommentList(jsonObject.optJSONArray("Data"));
                        }
                    }
                }
            }
        });
    }

    /**
     * 应用评论列表数据
     */
    private void applyCommentList(JSONArray array) {
        // Reuses the existing list when there is one, so a holder of the same reference sees it
        // cleared and refilled.
        if (commentList == null) {
            commentList = new ArrayList<BookLabelInfo>();
        } else {
            commentList.clear();
        }

        // A null array disables the booklist menu item; any array, even an empty one, enables it.
        if (array == null) {
            setBookAdded(false);
        } else {
            setBookAdded(true);
            JSONObject finalResult = null;
            if (array != null && array.length() > 0) {
                int content = 100;
                // Keeps the first four non-null entries. Example: six entries with index 2 null
                // keep entries 0, 1, 3 and 4.
                for (int i = 0; i < array.length(); i++) {
                    finalResult = array.optJSONObject(i);
                    if (finalResult != null) {
                        if (commentList.size() < 4) {
                            commentList.add(new BookLabelInfo(finalResult, content));
                        }
                    }
                }
                setCommentList(commentList);
            }
        }
    }

    // ====================================================
    // Getters
    // ====================================================

    public void setResumeFetch(boolean resumeFetch) {
        // Makes the next onResume request reading info again through fetchBookInfo.
        this.resumeFetch = resumeFetch;
    }

    /**
     * Returns 0 until reading info with a ReadingType has been applied.
     */
    public int getReadingType() {
        return this.readingType;
    }
}
