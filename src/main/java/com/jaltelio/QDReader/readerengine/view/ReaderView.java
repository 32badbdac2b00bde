/*
 * Runs the reading screen. It builds a page controller that fits the book format and a pager view
 * that fits the user's page-turn setting, plus a mark-line store, a TTS controller, a comment sync
 * manager and the reader menu, and wires them together. Start-up and every rebuild run the same
 * steps: measure, create the controller, apply the background, create the interaction bar, create
 * the pager and create the menu. They then post handler message 1, whose handler onInitFinish
 * attaches the views and restores or jumps to a reading position. Touches, keys and EventBus
 * payloads from the menu and other screens drive page turns, settings changes, mark lines,
 * bookmarks and TTS, and outgoing requests leave as TimedPayload events with the current chapter
 * id. The read position goes to the shelf manager on pause, rebuild, finish and before tap-driven
 * navigation, and change tracking avoids writing a position that has not moved.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookApi3;
import com.jaltelio.QDReader.component.api.BookMarkApi;
import com.jaltelio.QDReader.component.api.BookMarkCallback;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.BookmarkManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.CommentItem;
import com.jaltelio.QDReader.component.entity.MonthTicketInfo;
import com.jaltelio.QDReader.component.entity.ParagraphComment;
import com.jaltelio.QDReader.component.entity.ReadPosition;
import com.jaltelio.QDReader.component.entity.RegionLayout;
import com.jaltelio.QDReader.component.payload.ReadPayload;
import com.jaltelio.QDReader.component.payload.SimplePayload;
import com.jaltelio.QDReader.component.payload.TimedPayload;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.component.voice.XunFeiTtsManager;
import com.jaltelio.QDReader.core.book.QDBookHelper;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.ReaderConfig;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapCache;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapDecoder;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapUtils;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.readerengine.StyleRes;
import com.jaltelio.QDReader.readerengine.util.BrightnessHelper;
import com.jaltelio.QDReader.readerengine.view.dialog.LoadingDialog;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.util.DelayUtil;
import com.jaltelio.QDReader.framework.core.util.DeviceUtil;
import com.jaltelio.QDReader.framework.core.util.AnimationHelper;
import com.jaltelio.QDReader.framework.core.util.UriUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.AnimRes;
import com.jaltelio.QDReader.readerengine.ColorIds;
import com.jaltelio.QDReader.readerengine.DimenRes;
import com.jaltelio.QDReader.readerengine.DrawableIds;
import com.jaltelio.QDReader.readerengine.LayoutIds;
import com.jaltelio.QDReader.readerengine.ReaderIds;
import com.jaltelio.QDReader.readerengine.ReaderStrings;
import com.jaltelio.QDReader.readerengine.cache.ChapterCacheManager;
import com.jaltelio.QDReader.readerengine.callback.PageViewCallBack;
import com.jaltelio.QDReader.readerengine.chapter.ChapterMarkStore;
import com.jaltelio.QDReader.readerengine.chapter.ChapterPageController;
import com.jaltelio.QDReader.readerengine.chapter.ChapterSyncManager;
import com.jaltelio.QDReader.readerengine.chapter.EpubPageEngine;
import com.jaltelio.QDReader.readerengine.chapter.EpubTextEngine;
import com.jaltelio.QDReader.readerengine.chapter.ReaderController;
import com.jaltelio.QDReader.readerengine.chapter.TtsController;
import com.jaltelio.QDReader.readerengine.chapter.TxtPageEngine;
import com.jaltelio.QDReader.readerengine.chapter.UmdPageEngine;
import com.jaltelio.QDReader.readerengine.entity.qd.PageElement;
import com.jaltelio.QDReader.readerengine.entity.qd.PageOffsets;
import com.jaltelio.QDReader.readerengine.entity.qd.PageParagraph;
import com.jaltelio.QDReader.readerengine.entity.qd.ParagraphItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.entity.span.MarkLineSpan;
import com.jaltelio.QDReader.readerengine.util.FontItem;
import com.jaltelio.QDReader.readerengine.image.ReadImageFragment;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;
import com.jaltelio.QDReader.readerengine.epubcache.EpubCache;
import com.jaltelio.QDReader.readerengine.view.buy.ChapterBuyView;
import com.jaltelio.QDReader.readerengine.view.buy.ChapterViewBase;
import com.jaltelio.QDReader.readerengine.view.buy.ReaderBuyView;
import com.jaltelio.QDReader.readerengine.view.interaction.QDInteractionBarView;
import com.jaltelio.QDReader.readerengine.view.menu.QDReaderTTSPlayMenu;
import com.jaltelio.QDReader.readerengine.view.menu.ReaderMenuManager;
import com.jaltelio.QDReader.readerengine.view.flip.ChapterScrollView;
import com.jaltelio.QDReader.readerengine.view.pager.CurlFlipView;
import com.jaltelio.QDReader.readerengine.view.pager.NoAnimFlipView;
import com.jaltelio.QDReader.readerengine.view.pager.PageView;
import com.jaltelio.QDReader.readerengine.view.flip.RealFlipView;
import com.jaltelio.QDReader.readerengine.view.pager.ScrollFlipView;
import com.jaltelio.QDReader.readerengine.view.pager.SlideFlipView;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ReaderView extends ReaderBaseView implements View.OnTouchListener {
    /**
     * Created only when the pager is a RealFlipView. On buy pages onTouch offers each touch to
     * this view before the pager sees it.
     */
    private ChapterViewBase buyView;
    /**
     * Exists only for QD books, because createInteractionBar does nothing otherwise. It starts
     * INVISIBLE, appears on a chapter's last page in paged modes, and is never added to the layout
     * in scroll mode, where ChapterScrollView holds it instead.
     */
    private QDInteractionBarView interactionBar;
    /**
     * Loaded once, the first time a bar is created, and reused by every showInteractionBar call.
     */
    private Animation enterAnimation;
    /**
     * Slide-in animation for the bookmark-added icon. Its listener is attached once, when the
     * animation is loaded.
     */
    private Animation topEnterAnimation;
    /**
     * Replaced on every createController call. Its concrete class is the only thing isQDBook,
     * isTxtBook and isEpubBook look at, so the format checks stay false until a controller exists.
     */
    ReaderController pageController;
    /**
     * Per-book store of highlight and note lines. It is shared with the pager through
     * setMarkLineController, and it holds the current selection used by the mark popup.
     */
    ChapterMarkStore markLineController;
    TtsController ttsController;
    /**
     * Loads, prefetches and submits paragraph comments for the chapter given by the controller's
     * getCharPosition.
     */
    ChapterSyncManager commentController;
    /**
     * Popup shown after a text selection. showMarkPopup dismisses and replaces it each time, and
     * the volume and back keys close it before doing anything else.
     */
    QDPopupWindow markPopup;
    /**
     * Note popup. It is dismissed after a note is saved or merged, and onRefresh also drops the
     * reference.
     */
    QDPopupWindow notePopup;
    /**
     * Popup shown at most once per install by showBuyNextPopup. dismissBuyNext clears the
     * reference only while the popup is showing.
     */
    QDPopupWindow buyNextPopup;
    private ReadImageFragment imageFragment;
    ImageView bookMarkIcon;
    /**
     * Last view height written to the user settings. Zero means nothing has been measured yet, and
     * measureScreen then reads the display metrics.
     */
    private int savedHeight;
    /**
     * Last view width written to the user settings, with the same zero rule as savedHeight.
     */
    private int savedWidth;
    /**
     * Day-mode text colour. setFontPaintColor updates it only outside night mode, so switching to
     * night and back restores the user's colour.
     */
    private int fontColor;
    /**
     * Background colour last applied through setBackColor or picked by the user. setBGImage saves
     * it to the settings.
     */
    private int backColor;
    private int menuColor;
    private int bottomColor;
    /**
     * Drawable id of the last built-in background. clearBackCache uses it to rebuild the cache
     * keys made in applyBackground and tileBackground.
     */
    private int bgResId;
    /**
     * Position array that saveReadPosition last wrote. Null forces the first call to write.
     */
    private int[] lastPageIndexes;
    /**
     * Pixel scroll offset for ChapterScrollView. When scroll mode is entered it is set to
     * pageIndex * screenHeight, and every jump resets it to 0. Example: page 3 on a 1920 px page
     * gives 5760.
     */
    int savedPageOffset;
    private String backImagePath;
    private Bitmap backBitmap;
    /**
     * True while the CurlFlipView auto-scroll pager replaces the normal one. onPause and the back
     * key cancel it, and cancelling rebuilds the reader.
     */
    boolean autoScrolling;
    /**
     * False from reInit until onInitFinish finishes; onRefresh does nothing during that window.
     */
    private boolean initialized;
    /**
     * Set after the progress-sync dialog is shown, so each view instance shows it at most once.
     */
    private boolean syncPromptShown;
    /**
     * Whether the system was on automatic brightness at the last resume. saveBrightnessMode reads
     * it to hand brightness back on pause.
     */
    private boolean systemBrightness;
    /**
     * Set when TTS starts while the scroll pager is active. The reader is rebuilt with page switch
     * 4 to read aloud, and stopTts or onDestroy put page switch 6 back.
     */
    private boolean ttsPendingPage;
    /**
     * True from reInit until the end of onInitFinish. While it is set, reportRead sends nothing
     * and jumpToRequestedPosition does not jump again.
     */
    private boolean reInitializing;
    PageView pagerView;
    /**
     * Auto-scroll speed. loadSettings and adjustAutoScrollSpeed cap it at 50, and
     * adjustAutoScrollSpeed moves it in steps of 10.
     */
    private int autoScrollSpeed = 50;
    /**
     * -1 cannot equal a real chapter index, so the first saveReadPosition always counts as a
     * change.
     */
    private int lastChapterCount = -1;
    /**
     * Page index at the last ACTION_DOWN. The tap handlers ignore an ACTION_UP whose page has
     * changed since then, so a tap that finished a flip does not open something on the new page.
     */
    private int lastTouchPage = -1;
    /**
     * Chapter id at the last ACTION_DOWN. handleParagraphTap also compares it, so a tap that
     * crossed into another chapter does nothing.
     */
    private long lastTouchChapter = -1L;
    boolean tempFlag = false;
    /**
     * False until loadCommentEnabled runs. It gates mark spans, mark taps and the mark and comment
     * popups.
     */
    boolean commentEnabled = false;
    /**
     * Makes JingPai books fetch top bookmarks only once, after their first chapter has loaded.
     */
    private boolean chapterNewsLoaded = false;
    private BookMarkCallback bookMarkCallback = new BookmarkSyncCallback(this);
    /**
     * A single shared Runnable. Each postRefreshDelayed call queues it again, so several calls
     * give several runs.
     */
    private Runnable pageRefreshTask = new BookReadyTask(this);
    /** Font size limits in px: 8 to 52 dp, the range the menu's size buttons step through. */
    private int minFontSize = dpToPx(8);
    private int maxFontSize = dpToPx(52);
    /** The reader is rebuilt for the same book; reads are not reported again. */
    boolean isReopen;
    /**
     * Subtracted from the display height in measureScreen when the reader is not in full-screen
     * mode.
     */
    private int statusBarHeight;
    private int pageHeight;
    /**
     * Created on first use by loadBookFromServer and hidden again in refreshAfterLoad.
     */
    private LoadingDialog loadingView;
    /**
     * Switches window brightness between the user's value and the system setting on resume, pause
     * and slider changes.
     */
    private BrightnessHelper brightnessHelper = new BrightnessHelper();
    private EditModeMarkPopClickListener editModeListener = new EditModeMarkPopHandler(this);
    private OnNoteClickListener noteClickListener = new NoteClickHandler(this);

    public ReaderView(Context context, ShelfBookItem bookItem) {
        super(context, bookItem);
        // Registration makes the @Subscribe handlers below receive menu, interaction and reader
        // payloads. onDestroy unregisters the view.
        EventBus.getInstance().register(this);
        // Runs before any init step, so font size and auto-scroll speed are clamped before the
        // controller reads them.
        loadSettings();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected boolean dispatchMessage(Message msg) {
        // Handler messages posted from this class: 1 by initReader and reInit, 3 by
        // createController when it has no controller to create, 4 after every drawn
        // updateCurrentPage, and 2 drives autoScrollTick. Cases 1 to 4 return true, while 5 and 6
        // break out and return false.
        switch (msg.what) {
            case 1: {
                onInitFinish();
                return true;
            }
            case 2: {
                autoScrollTick();
                return true;
            }
            case 3: {
                showToastResId(ReaderStrings.book_not_exists, false);
                return true;
            }
            case 4: {
                refreshAfterLoad();
                return true;
            }
            case 5: {
                long chapterId;
                try {
                    // A null or non-Long obj throws during the cast or the unboxing. The catch
                    // turns that into 0, and 0 skips the refresh.
                    chapterId = (Long) msg.obj;
                } catch (Exception e) {
                    Logger.exception(e);
                    chapterId = 0L;
                }
                if (chapterId != 0L) {
                    // arg1 == 1 asks the controller to show the buy page for this chapter when it
                    // refreshes.
                    boolean needShowBuy = msg.arg1 == 1;
                    pageController.refresh(chapterId, needShowBuy);
                }
                break;
            }
            case 6: {
                if (pagerView != null) {
                    // Only the real-flip pager is handed the current page again before its redraw.
                    // Other pagers just refresh with what they already hold.
                    if (isRealFlip()) {
                        pagerView.setCurrentPage(pageController.getCurrentPage(), pageController.getContent(), getPagerViewCallBack());
                    }
                    pagerView.refresh();
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.d("onSizeChanged", "w = " + w);
        Logger.d("onSizeChanged", "h = " + h);
        Logger.d("onSizeChanged", "oldw = " + oldw);
        Logger.d("onSizeChanged", "oldh = " + oldh);
        // The first clause skips the very first layout (old size 0 x 0) when it matches the saved
        // size that measureScreen already used. The second clause needs a real change. Example:
        // saved 1080x1920 and first layout 1080x1920 from 0x0 means no rebuild, while rotating
        // from 1080x1920 to 1920x1080 means a rebuild.
        if ((oldw != 0 || oldh != 0 || savedWidth != w || savedHeight != h) && (w != oldw || h != oldh)) {
            screenWidth = w;
            screenHeight = h;
            savedWidth = screenWidth;
            savedHeight = screenHeight;
            userSetting.setReaderEngineViewWidth(screenWidth);
            userSetting.setReaderEngineViewHeight(screenHeight);
            // Cached pages were laid out for the old size, so they must be dropped before the
            // rebuild paginates again.
            ChapterCacheManager.getInstance().clear();
            // Passes false because screenWidth and screenHeight were just set, and the saved size
            // now matches them.
            reInit(false);
        }
    }

    @Override
    public void onInit() {
        initReader();
    }

    public void initReader() {
        // Clears the shared draw state before the new controller and pager lay out and draw pages.
        DrawStateManager.invalidate();
        // Must run before createController, because every controller is built with screenWidth and
        // screenHeight.
        measureScreen(false);
        createController();
        applyBackground(false);
        // Created before the pager, because a ChapterScrollView made in createPagerView is handed
        // this bar.
        createInteractionBar();
        createPagerView(false);
        createMenu();
        loadCommentEnabled();
        // onInitFinish runs from the handler rather than inline, so the views are attached on a
        // later message.
        readerHandler.sendEmptyMessage(1);
    }

    public void reInit(boolean remeasure) {
        Logger.e("reInit");
        initialized = false;
        reInitializing = true;
        // Saves while the old controller still knows the position. onInitFinish later restores it
        // through restoreLocation.
        saveReadPosition();
        if (pagerView != null) {
            // The old pager stops layout work before it is discarded.
            pagerView.setIsLayout(false);
        }
        if (menu != null) {
            // The old menu is released here because createMenu builds a new ReaderMenuManager.
            menu.release();
        }
        // true reads the display metrics again, for example after a full-screen change alters the
        // usable height. false reuses the saved size.
        measureScreen(remeasure);
        DrawStateManager.invalidate();
        createController();
        applyBackground(false);
        createInteractionBar();
        createPagerView(false);
        createMenu();
        loadCommentEnabled();
        readerHandler.sendEmptyMessage(1);
    }

    public void loadSettings() {
        userSetting = QDReaderUserSetting.getInstance();
        // Clamps the stored size to the range [minFontSize, maxFontSize] and writes a corrected
        // value back. Example: with a maximum of 156 px, a stored 200 is saved as 156.
        int fontSize = userSetting.getFontSize();
        if (fontSize > maxFontSize) {
            int size = maxFontSize;
            userSetting.setFontSize(size);
        } else if (fontSize < minFontSize) {
            int size = minFontSize;
            userSetting.setFontSize(size);
        }
        savedHeight = userSetting.getReaderEngineViewHeight();
        savedWidth = userSetting.getReaderEngineViewWidth();
        backImagePath = userSetting.getBackImagePath();
        backColor = userSetting.getBackColor();
        fontColor = userSetting.getFontColor();
        autoScrollSpeed = userSetting.getAutoScroll();
        // Speeds above 50 are capped and saved back, matching the cap in adjustAutoScrollSpeed.
        if (autoScrollSpeed > 50) {
            autoScrollSpeed = 50;
            userSetting.setAutoScroll(autoScrollSpeed);
        }
        statusBarHeight = DeviceUtil.getStatusBarHeight();
    }

    public void createController() {
        // A controller is built only for "qd" books, epub items or items with a file path.
        // Anything else posts message 3, which shows the book-not-found toast.
        if (bookItem != null && (bookItem.bookType.equalsIgnoreCase("qd") || bookItem.isEpub() || bookItem.filePath != null)) {
            String type = bookItem.bookType;
            // isEpub is checked before bookType, so an epub item gets EpubPageEngine even when its
            // type is "qd". An "epub" type without isEpub gets EpubTextEngine, and unknown types
            // fall back to TxtPageEngine.
            if (bookItem.isEpub()) {
                pageController = new EpubPageEngine(context, bookItem, screenWidth, screenHeight);
            } else if (type.equalsIgnoreCase("qd")) {
                pageController = new ChapterPageController(context, bookItem, screenWidth, screenHeight);
            } else if (type.equalsIgnoreCase("txt")) {
                pageController = new TxtPageEngine(context, bookItem, screenWidth, screenHeight);
            } else if (type.equalsIgnoreCase("umd")) {
                pageController = new UmdPageEngine(context, bookItem, screenWidth, screenHeight);
            } else if (type.equalsIgnoreCase("epub")) {
                pageController = new EpubTextEngine(context, bookItem, screenWidth, screenHeight);
            } else {
                pageController = new TxtPageEngine(context, bookItem, screenWidth, screenHeight);
            }
            // The reopen flag reaches the controller before init. It is cleared after reportRead,
            // so only the first controller after a reopen sees it and that read is not reported.
            pageController.setReopen(isReopen);
            pageController.setListener(new HongBaoListener(this));
            pageController.init();
            // reportRead returns early while reInitializing or isReopen is set, so rebuilds and
            // reopens send no read report.
            reportRead("readin");
            isReopen = false;
            // A new mark store is made for each controller. Its listener is a LayoutHandler bound
            // to this view.
            markLineController = new ChapterMarkStore(bookItem.qdBookId);
            markLineController.setListener(new LayoutHandler(this));
            ttsController = new TtsController(new ReaderActionListener(this));
            ttsController.initSpeaker();
            // isQDBook already sees the controller assigned above, so QD books tell the speaker to
            // skip empty text.
            ttsController.setSkipEmpty(isQDBook());
            // The comment manager is bound to the book id; the chapter is passed on each call.
            commentController = new ChapterSyncManager(bookItem.qdBookId, new ChapterLoadListener(this));
        } else {
            readerHandler.sendEmptyMessage(3);
        }
    }

    public void createPagerView(boolean isAutoScroll) {
        // Auto-scroll always uses CurlFlipView, whatever the page-switch setting says.
        if (isAutoScroll) {
            pagerView = new CurlFlipView(context, screenWidth, screenHeight);
        } else {
            // Settings map to pagers as follows: 0 scroll flip, 1 real flip (or slide when real
            // flip is disabled), 2 slide, 3 slide, 4 no animation, 5 no animation, 6 chapter
            // scroll (QD books only). Settings 1, 3 and 5 may be rewritten in storage to 2 or 4.
            final int pageSwitch = userSetting.getPageSwitch();
            if (pageSwitch == 0) {
                pagerView = new ScrollFlipView(context, screenWidth, screenHeight);
            } else if (pageSwitch == 1) {
                if (ReaderConfig.isRealFlipEnabled()) {
                    pagerView = new RealFlipView(context, screenWidth, screenHeight);
                    // Called after pagerView is assigned, because createBuyView casts pagerView to
                    // RealFlipView to attach the buy view.
                    createBuyView();
                } else {
                    pagerView = new SlideFlipView(context, screenWidth, screenHeight);
                    // Writes 2 back so later rebuilds and the menu see the mode that is really in
                    // use.
                    userSetting.setPageSwitch(2);
                }
            } else if (pageSwitch == 2) {
                pagerView = new SlideFlipView(context, screenWidth, screenHeight);
            } else if (pageSwitch == 3) {
                userSetting.setPageSwitch(2);
                pagerView = new SlideFlipView(context, screenWidth, screenHeight);
            } else if (pageSwitch == 4) {
                pagerView = new NoAnimFlipView(context, screenWidth, screenHeight);
            } else if (pageSwitch == 5) {
                userSetting.setPageSwitch(4);
                pagerView = new NoAnimFlipView(context, screenWidth, screenHeight);
            } else if (pageSwitch == 6) {
                if (isQDBook()) {
                    pagerView = new ChapterScrollView(context, screenWidth, screenHeight);
                    ((ChapterScrollView) pagerView).setInteractionBarView(interactionBar);
                    if (bookItem != null) {
                        // Restores the pixel offset stored on the shelf item, and refreshAfterLoad
                        // scrolls back to it.
                        savedPageOffset = bookItem.scrollPosition;
                    }
                } else {
                    pagerView = new NoAnimFlipView(context, screenWidth, screenHeight);
                }
            }
        }
        // This view handles the touch first, in onTouch, and passes it on to the pager with
        // handleTouch.
        pagerView.setOnTouchListener(this);
        pagerView.setPagerFlipListener(new PagerCallback(this));
        // The pager reads pages from the controller made in createController, so createController
        // must have run first.
        pagerView.setController(pageController);
        pagerView.setMarkLineController(markLineController);
        pagerView.setQDBookId(bookItem == null ? 0L : bookItem.qdBookId);
        pagerView.setAlgInfo(algInfo);
        pagerView.init();
        // Must run after the pager exists, because the edit-mode choice depends on the pager type.
        updateEditMode();
    }

    public void createMenu() {
        menu = new ReaderMenuManager(activity);
        menu.setAnchorView(this);
        // Passes this view as the anchor, so the menu can be shown over the reader.
        menu.showReaderMenu(userSetting, bookItem, new ReaderMenuState(this), this);
    }

    private void createInteractionBar() {
        // Only QD books get a bar, so interactionBar stays null for other formats built by this
        // instance.
        if (isQDBook()) {
            if (enterAnimation == null) {
                enterAnimation = AnimationUtils.loadAnimation(context, AnimRes.dialog_enter);
            }
            interactionBar = (QDInteractionBarView) LayoutInflater.from(getContext()).inflate(LayoutIds.qd_interactionbar_view_layout, null);
            interactionBar.setInteractionBarClickListener(new InteractionBarClickListener(this));
            // Starts INVISIBLE because showInteractionBar only acts on an INVISIBLE bar and
            // hideInteractionBar only on a VISIBLE one.
            interactionBar.setVisibility(View.INVISIBLE);
            if (bookItem != null) {
                interactionBar.loadBookInfo(bookItem.qdBookId);
            }
        }
    }

    private void createBuyView() {
        // Needs the real-flip pager and a book. Epub items get ChapterBuyView and all others get
        // ReaderBuyView, both with the same two listeners.
        if (isRealFlip() && bookItem != null) {
            ReaderBuyViewListener buyListener = new ReaderBuyViewListener(this);
            ReaderEngineListener engineListener = new ReaderEngineListener(this);
            if (bookItem.isEpub()) {
                buyView = new ChapterBuyView(activity, bookItem.qdBookId, userSetting, buyListener, engineListener);
            } else {
                buyView = new ReaderBuyView(activity, bookItem.qdBookId, userSetting, buyListener, engineListener);
            }
            ((RealFlipView) pagerView).setBuyView(buyView);
        }
    }

    private void updateEditMode() {
        // Text selection (edit mode) is on only for QD books in paged modes. Scroll mode and every
        // other format turn it off.
        if (isQDBook()) {
            if (isScrollMode()) {
                pagerView.setEditModeEnable(false);
            } else {
                pagerView.setEditModeEnable(true);
            }
        } else {
            pagerView.setEditModeEnable(false);
        }
    }

    private void markSkipWorkPlusIfPaid() {
        // Writes the flag only when the current chapter id is positive. onDestroy calls this
        // variant.
        if (bookItem != null && pageController != null && pageController.getCharPosition() > 0L) {
            BookShelfManager.getInstance().setBookSetting(bookItem.bookId, "isSkipWorkPlusChapter", "1");
        }
    }

    private void markSkipWorkPlus() {
        // Writes the same flag with no position check. onStart calls this variant.
        if (bookItem != null) {
            BookShelfManager.getInstance().setBookSetting(bookItem.bookId, "isSkipWorkPlusChapter", "1");
        }
    }

    public void onInitFinish() {
        Logger.e("initFinish isReInit:" + reInitializing);
        // Every earlier child is removed, so a rebuild never stacks a second pager or icon.
        removeAllViews();
        if (pagerView != null) {
            addView(pagerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // In scroll mode the bar is held by ChapterScrollView, so only paged modes add it here,
        // aligned to the parent's bottom.
        if (interactionBar != null && !isScrollMode()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(interactionBar, params);
        }
        addBookMarkIcon();
        // Set before any position change, so onRefresh can act during the jumps below.
        initialized = true;
        // A jump requested by the launching intent takes priority. Only when none happens is the
        // controller's stored location restored.
        if (!jumpToRequestedPosition() && pageController != null) {
            pageController.restoreLocation();
        }
        loadBookMarkList();
        // Non-JingPai books fetch top bookmarks at once. JingPai books wait for
        // onLoadChapterFinish, because they need their first chapter loaded.
        if (bookItem != null && !BookShelfManager.getInstance().isJingPai(bookItem.qdBookId)) {
            fetchTopBookmarks();
        }
        if (hasMenuView()) {
            menu.getReaderMenu().onTopMenuChange(screenHeight, screenWidth);
        }
        getBookNews();
        // TTS requested from scroll mode caused a rebuild into page switch 4, so reading starts
        // now that the new pager exists.
        if (ttsPendingPage) {
            startTts();
        }
        if (reInitializing) {
            // Cleared last, so jumpToRequestedPosition above still saw the rebuild flag.
            reInitializing = false;
        }
    }

    final void onLoadChapterFinish() {
        Logger.e("loadChapterFinish");
        // Spans are rebuilt before the page is drawn, so the new chapter shows its mark lines on
        // the first draw.
        loadMarkSpans();
        updateCurrentPage();
        // Lets the menu refresh once after a layout-changing setting has been applied.
        flushPendingRefresh();
        // Reading that paused for the chapter load picks up again on the new chapter.
        if (ttsController != null && ttsController.isPaused()) {
            startTts();
        }
        refreshComments();
        // This runs only once per view, and only for JingPai books. It is the delayed counterpart
        // of the fetch in onInitFinish.
        if (!chapterNewsLoaded && bookItem != null && BookShelfManager.getInstance().isJingPai(bookItem.qdBookId)) {
            chapterNewsLoaded = true;
            fetchTopBookmarks();
        }
    }

    private void getBookNews() {
        if (bookItem != null) {
            // The stored news id defaults to "0" when the book has none, and the string is parsed
            // as a long for the request.
            String lastBookNewId = BookShelfManager.getInstance().getBookSettingOrDefault(bookItem.qdBookId, "BOOK_NEWS_ID", "0");
            BookApi3.getBookNews(context, bookItem.qdBookId, Long.parseLong(lastBookNewId), new BookNewsCallback(this));
        }
    }

    private void refreshComments() {
        // Comments exist only for QD books. The second argument is passed as true.
        if (pageController != null && isQDBook()) {
            commentController.prefetchChapter(pageController.getCharPosition(), true);
        }
    }

    public void saveParagraphComment(ParagraphComment paragraphComment) {
        commentController.saveComment(pageController.getCharPosition(), paragraphComment);
    }

    private void applyNoteComment(Bookmark bookMark, CommentItem commentItem) {
        // Without a current page there is nothing to anchor the note to, so the popups stay open.
        RichPage richPage = pageController.getCurrentPage();
        if (richPage == null) {
            return;
        }
        // Returns the positions, in the chapter's mark list, of existing lines that overlap the
        // new one.
        Set<Integer> indexSet = markLineController.mergeMarkLine(pageController.getCharPosition(), pageController.getPageIndex(), bookMark);
        ArrayList<Bookmark> marks = markLineController.getMarkLines(pageController.getCharPosition());
        if (indexSet.size() > 0) {
            List<CommentItem> comments = new ArrayList<CommentItem>();
            List<Bookmark> deleteItems = new ArrayList<Bookmark>();
            // Lines are collected first and deleted in a second loop, so removals cannot shift the
            // indexes still being read. Indexes past the end of the list are skipped.
            for (Integer index : indexSet) {
                if (index < marks.size()) {
                    deleteItems.add(marks.get(index));
                }
            }
            for (Bookmark item : deleteItems) {
                comments.addAll(item.dataList);
                markLineController.deleteMarkLine(item);
                markLineController.removeMarkLine(item);
                removeSpansInRange(item.startPos, item.endPos);
            }
            bookMark.dataList = comments;
            // The selected text is recomputed because the merged line may now cover a wider range.
            bookMark.selectedContent = markLineController.getSelectedText(pageController.getCharPosition(), bookMark);
        }
        bookMark.description = commentItem.getContent();
        // addCommentToMark puts the new comment at the head of dataList, ahead of any merged
        // comments.
        addCommentToMark(bookMark, commentItem);
        if (notePopup != null) {
            notePopup.dismiss();
        }
        if (markPopup != null) {
            markPopup.dismiss();
        }
    }

    public void loadCommentEnabled() {
        if (bookItem != null) {
            // Missing settings default to "1". Only the exact value "0" turns chapter comments
            // off.
            String val = BookShelfManager.getInstance().getBookSettingOrDefault(bookItem.qdBookId, "IsChapterCommentEnable", "1");
            commentEnabled = !val.equals("0");
        }
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public boolean checkCommentEnabled() {
        // Shows a toast when comments are off, and returns the result for callers that gate a
        // popup on it.
        if (!isCommentEnabled()) {
            QDToast.show(context, getStringRes(ReaderStrings.benzhangshuo_weikaifang), false);
            return false;
        }
        return true;
    }

    private void flushPendingRefresh() {
        // isPending is set by the font, spacing, reload and settings-result paths. It is cleared
        // after one menu refresh.
        if (isPending) {
            if (menu.getReaderMenu() != null) {
                menu.getReaderMenu().onRefresh();
            }
            isPending = false;
        }
    }

    private void fetchTopBookmarks() {
        if (bookItem != null) {
            BookMarkApi.queryTopBookMarks(context, bookItem.qdBookId, new TopBookmarkListCallback(this));
        }
    }

    void showSyncProgressDialog(ArrayList<Bookmark> bookMarks) {
        // The dialog shows at most once per view and needs a book.
        if (syncPromptShown || bookItem == null) {
            return;
        }
        // Entries are removed from a copy, so the loop over the original list is not disturbed by
        // the removals.
        ArrayList<Bookmark> bookMarkTmps = new ArrayList<Bookmark>(bookMarks);
        for (Bookmark bookMark : bookMarks) {
            // Keeps only marks whose create and sync times are within 300000 ms of each other.
            // Example: create 1,000,000 and sync 1,400,000 differ by 400,000, so that mark is
            // dropped.
            if (Math.abs(bookMark.createTime - bookMark.syncTime) > 300000L) {
                bookMarkTmps.remove(bookMark);
                continue;
            }
            // Marks in the current chapter are dropped when their position is at least the page's
            // getLineCount() and below its getWordCount().
            if (pageController.getCharPosition() == bookMark.chapterId) {
                RichPage page = pageController.getCurrentPage();
                if (page != null && page.getLineCount() <= bookMark.position && page.getWordCount() > bookMark.position) {
                    bookMarkTmps.remove(bookMark);
                }
            }
        }

        if (bookMarkTmps.size() == 0) {
            return;
        }

        // Prompts only when the shelf item's last sync is older than the first remaining mark.
        if (bookItem.lastSyncTime < bookMarkTmps.get(0).createTime) {
            BookMarkPopupView popView = new BookMarkPopupView(context);
            popView.setBookMarks(bookMarkTmps);
            popView.setController(pageController);
            popView.refresh();
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            // The window is kept unfocusable while hideSystemUI and show run, so the dialog
            // appears without bringing back the hidden system bars. It becomes focusable again
            // right after show.
            builder.getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            builder.setTitle(getStringRes(ReaderStrings.yuedu_jindu_tongbu));
            builder.setContentView(popView);
            builder.setPositiveButton(ReaderStrings.tiaozhuan, new BookmarkJumpListener(this, popView, bookMarkTmps, builder));
            builder.setOnCancelListener(new CancelJumpListener(this));
            builder.setNegativeButton(ReaderStrings.quxiao, null);
            AnimationHelper.hideSystemUI(builder.getDialog().getWindow().getDecorView());
            builder.show();
            builder.getDialog().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            syncPromptShown = true;
        }
    }

    private void loadBookMarkList() {
        // Local mark lines load in both branches. A server bookmark sync is added only when the
        // network is available, and it reports back through bookMarkCallback.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (markLineController != null) {
                markLineController.loadMarkLinesAsync();
            }
        } else {
            if (markLineController != null) {
                markLineController.loadMarkLinesAsync();
            }
            if (bookItem != null) {
                BookmarkManager.getInstance(bookItem.qdBookId, QDUserManager.getInstance().getUserId()).syncBookmarks(bookMarkCallback);
            }
        }
    }

    final void loadMarkSpans() {
        // Mark spans are drawn only for QD books in paged mode with comments enabled. They are
        // skipped when the chapter id is -10000 or the store is missing.
        if (pageController != null && isQDBook() && !isScrollMode() && commentEnabled && pageController.getCharPosition() != -10000L && markLineController != null) {
            // Every old mark span is removed first, so lines that were deleted or moved do not
            // leave stale highlights.
            pageController.removeSpans(MarkLineSpan.class);
            // Region layouts are recomputed against the current page list before any span is made
            // from them.
            markLineController.updateMarkLineRects(pageController.getCharPosition(), pageController.getPageList());
            if (pageController.getCurrentPage() == null) {
                return;
            }
            ArrayList<Bookmark> marks = markLineController.getMarkLines(pageController.getCharPosition());
            if (marks == null) {
                return;
            }
            for (int i = 0; i < marks.size(); ++i) {
                Bookmark mark = marks.get(i);
                ArrayList<RegionLayout> regions = mark.getRectItems();
                for (int j = 0; j < regions.size(); ++j) {
                    RegionLayout region = regions.get(j);
                    MarkLineSpan markSpan = new MarkLineSpan(region, mark.getColor(), mark.type);
                    // Each region's index and size are passed as the span's range arguments, one
                    // span per region.
                    pageController.setSpan(markSpan, region.getIndex(), region.getSize());
                }
            }
            // Redraws 500 ms later, after the new spans are in place.
            postRefreshDelayed(500L);
        }
    }

    private void refreshAfterLoad() {
        // Closes the loading dialog opened by loadBookFromServer, if it was ever created.
        if (loadingView != null) {
            loadingView.hide();
        }
        // Runs after each drawn page (message 4), so the bar follows chapter-end pages while TTS
        // is not paused.
        if (ttsController != null && !ttsController.isPaused()) {
            updateInteractionBar();
        }
        // Scroll mode has to be moved back to the saved pixel offset after each redraw.
        if (pagerView.isScrollView()) {
            ((ChapterScrollView) pagerView).scrollToSavedPosition(savedPageOffset);
        }
        if (isCopyrightPage()) {
            StatsReporter.track("qd_P_copyright", false,
                    new ParamEntry(20161017, bookItem != null ? String.valueOf(bookItem.qdBookId) : ""),
                    new ParamEntry(20162012, String.valueOf(isQDBook() ? 0 : 1)));
        }
    }

    final PageViewCallBack getPagerViewCallBack() {
        PageViewCallBack callBack = null;
        // Returns null when there is no controller or page. It also returns null for page types
        // other than buy, error and content, so those pages get no pager callback.
        if (pageController == null) {
            return null;
        }
        RichPage page = pageController.getCurrentPage();
        if (page == null) {
            return null;
        }
        QDRichPageType type = page.getPageType();
        switch (type) {
            // Both the QD buy page and the QD epub buy page use the same engine callback adapter.
            case PAGE_TYPE_BUY:
            case PAGE_TYPE_QD_EPUB_BUY: {
                callBack = new EngineCallbackAdapter(this);
                break;
            }
            case PAGE_TYPE_ERROR: {
                callBack = new PageFlipHandler(this);
                break;
            }
            case PAGE_TYPE_CONTENT: {
                callBack = new ViewStateHandler(this);
                break;
            }
            default:
                break;
        }
        return callBack;
    }

    @Override
    public void onStart() {
        // Called on every start, so the skip-work-plus flag is written whenever the reader becomes
        // visible.
        markSkipWorkPlus();
    }

    @Override
    public void onResume() {
        // In full-screen mode the system bars are hidden again on resume, unless a menu or TTS
        // panel is open, where they stay visible.
        if (!DeviceUtil.isLowVersion() && menu != null && !menu.isReaderMenuShowing() && !menu.isTTSPlayShowing()
                && !menu.isTTSDownloadShowing() && userSetting.getFullScreen() == 1) {
            AnimationHelper.hideSystemUI(activity.getWindow().getDecorView());
        }
        // Records whether the system is on automatic brightness, then applies the user's value
        // when the user does not follow the system setting.
        loadBrightnessMode();
        // Speech paused while the reader was in the background resumes, and the menu opens so the
        // timer display can refresh.
        if (ttsController != null && ttsController.isPaused()) {
            ttsController.resumeSpeaking();
            if (menu != null) {
                QDReaderTTSPlayMenu playView = menu.getTTSPlayMenu();
                if (playView != null) {
                    playView.refreshCloseTime();
                }
            }
            showMenu();
        }
        if (hasMenuView()) {
            menu.getReaderMenu().onResume();
        }
    }

    @Override
    public void onPause() {
        // Auto-scroll does not survive a pause: the menu is hidden and cancelAutoScroll rebuilds
        // the normal pager.
        if (autoScrolling) {
            hideMenu();
            cancelAutoScroll();
        }
        // Brightness is handed back to the system, or to the saved value, while the reader is not
        // in front.
        saveBrightnessMode();
        if (hasMenuView()) {
            menu.getReaderMenu().onPause();
        }
        preloadBook();
        // Runs on every pause, so leaving the app keeps the latest position on the shelf.
        saveReadPosition();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // TTS had switched scroll mode to page switch 4; writing 6 back makes the next open use
        // scroll mode again.
        if (ttsPendingPage) {
            ttsPendingPage = false;
            userSetting.setPageSwitch(6);
        }
        // Must run before the controller reset below, because it reads the current chapter id to
        // add the automatic bookmark.
        recordReadProgress();
        markSkipWorkPlusIfPaid();
        if (pageController != null) {
            pageController.reset();
        }
        if (ttsController != null) {
            ttsController.pauseSpeaking();
        }
        if (markLineController != null) {
            markLineController.resetSelection();
        }
        if (pagerView != null) {
            pagerView.destroy();
        }
        if (hasMenuView()) {
            menu.getReaderMenu().onDestroy();
        }
        if (menu != null) {
            menu.release();
            menu.hideReaderMenu();
        }
        if (interactionBar != null) {
            interactionBar.saveInteractionInfo();
        }
        recycleBitmap(backBitmap);
        DrawStateManager.getInstance().recycleBackground();
        // Drops the cached background bitmaps for the current resource and screen size.
        clearBackCache();
        EventBus.getInstance().unregister(this);
        // Removes every queued message and Runnable, so nothing posted by this view runs after
        // destroy.
        readerHandler.removeCallbacksAndMessages(null);
    }

    private void clearBackCache() {
        // These keys must match the formats used in applyBackground and tileBackground. Because
        // they include the screen size, only entries for the current size are removed.
        BitmapCache.remove(String.format("reader_bg_source_%1$s", bgResId));
        BitmapCache.remove(String.format("reader_repeat_bg_%1$s_%2$s_%3$s", bgResId, screenWidth, screenHeight));
        BitmapCache.remove(String.format("reader_bg_%1$s_%2$s_%3$s", bgResId, screenWidth, screenHeight));
    }

    @Override
    public void onRefresh() {
        // Popups are touched only after init has finished. Closing the mark popup also clears the
        // selection through dismissPopups.
        if (initialized) {
            dismissAllPopWins();
            if (markPopup != null && markPopup.isShowing()) {
                markPopup.dismiss();
                markPopup = null;
                dismissPopups();
            }
            if (notePopup != null && notePopup.isShowing()) {
                notePopup.dismiss();
                notePopup = null;
            }
        }
    }

    /**
     * The current page is ready: it is handed to the pager and drawn.
     */
    @Override
    public void onBookReady() {
        updateCurrentPage();
    }

    /**
     * Only the scroll pager keeps its own position between pages.
     */
    @Override
    public boolean canSwitchPage() {
        return pagerView != null && pagerView.isScrollView();
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Day or night mode changed outside the reader menu: colours and background follow it.
     */
    @Override
    public void onDayNightChange() {
        applyBackground(true);
        if (interactionBar != null) {
            interactionBar.refreshTheme();
        }
        updateCurrentPage();
    }

    @Override
    public void onFinish() {
        saveReadPosition();
        recordReadProgress();
    }

    @Override
    public boolean isChapterReady() {
        // Resets any half-finished flip. While auto-reading it opens the TTS panel, and otherwise
        // it opens the reader menu. It always returns false.
        if (pagerView != null) {
            pagerView.resetFlip();
        }
        if (ttsController != null && ttsController.isAutoReading()) {
            showTtsMenu();
        } else {
            showMenu();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 3:
                // -1 is Activity.RESULT_OK. Request 3 rebuilds the reader and applies the speech
                // rate again.
                if (resultCode == -1) {
                    reInit(false);
                    if (ttsController != null) {
                        ttsController.applySpeechRate();
                    }
                }
                break;
            case 100: {
                // Rebuilds only when catalog mode is 1. The page cache is cleared first, so pages
                // are laid out again.
                if (resultCode == -1 && userSetting.getCatalogMode() == 1) {
                    ChapterCacheManager.getInstance().clear();
                    reInit(false);
                }
                break;
            }
            case 107: {
                // Runs whatever the result code is: cached pages are dropped and the current
                // position is reopened.
                ChapterCacheManager.getInstance().clear();
                reloadCurrentPosition();
                break;
            }
            case 120: {
                if (resultCode == -1 && data != null) {
                    // -1 is the missing-extra sentinel, so nothing happens without a chapter id.
                    long chapterId = data.getLongExtra("chapterid", -1L);
                    if (chapterId != -1L) {
                        onChapterChanged(chapterId);
                    }
                }
                break;
            }
            case 202: {
                if (resultCode == -1) {
                    // Result of the picker started by pickBackImage. An empty path means the image
                    // could not be resolved, and only a toast is shown.
                    Uri uri = data.getData();
                    String path = UriUtil.getPath(context, uri);
                    if (!TextUtils.isEmpty(path)) {
                        backImagePath = path;
                        userSetting.setBackImagePath(path);
                        // -1 marks a custom image, which sends applyBackground down its
                        // loadBackImage branch.
                        userSetting.setBackImage(-1);
                        applyBackground(false);
                        if (hasMenuView()) {
                            menu.getReaderMenu().onSettingChange(-1, true);
                        }
                        updateCurrentPage();
                    } else {
                        showToastResId(ReaderStrings.mediastore_err, false);
                    }
                } else {
                    showToastResId(ReaderStrings.mediastore_err, false);
                }
                break;
            }
            case 203: {
                // On a buy page, 0 makes onChapterChanged reopen the current position so the page
                // is requested again.
                if (isBuyPage()) {
                    onChapterChanged(0L);
                }
                break;
            }
            case 1000: {
                if (resultCode == -1) {
                    // A ChapterId extra takes priority over GoToPosition. GoToPosition holds
                    // chapter, offset and an optional volume page index, which defaults to 0.
                    if (data.hasExtra("ChapterId")) {
                        openChapter(Long.valueOf(data.getLongExtra("ChapterId", 0L)), true);
                    } else {
                        int[] positions = data.getIntArrayExtra("GoToPosition");
                        if (positions == null) {
                            break;
                        }
                        jumpToPosition(positions[0], positions[1], positions.length > 2 ? positions[2] : 0);
                        // The position result may also ask for the bookmark list to be reloaded.
                        if (data.hasExtra("RefreshBookMark")) {
                            loadBookMarkList();
                        }
                    }
                } else if (resultCode == 1002) {
                    // A missing chapter id becomes 0, which reopens the current position.
                    onChapterChanged(data != null && data.hasExtra("ChapterId") ? data.getLongExtra("ChapterId", 0L) : 0L);
                } else if (resultCode == 1007) {
                    if (data != null && data.hasExtra("Item")) {
                        Bookmark item = data.getParcelableExtra("Item");
                        // The returned mark line is removed with its spans and the page is
                        // redrawn.
                        deleteMarkLine(item);
                        updateCurrentPage();
                    }
                } else if (resultCode == 1008) {
                    long cid = 0L;
                    if (data != null && data.hasExtra("ChapterId")) {
                        cid = data.getLongExtra("ChapterId", 0L);
                    }
                    // Refreshes only when the returned chapter is the one on screen.
                    if (cid == pageController.getCharPosition()) {
                        onChapterChanged(cid);
                    }
                }
                break;
            }
            case 1001: {
                if (resultCode == -1) {
                    String type = data.getStringExtra("type");
                    if (type.equals("GoToChapter")) {
                        long chapterId = data.getLongExtra("position", 0L);
                        openChapter(chapterId, true);
                    } else {
                        int[] positions = data.getIntArrayExtra("position");
                        jumpToPosition(positions[0], positions[1], positions.length > 2 ? positions[2] : 0);
                    }
                }
                break;
            }
            case 1006: {
                if (resultCode == -1) {
                    boolean isUpdate = data.getBooleanExtra("isUpdate", false);
                    String content = data.getStringExtra("noteContent");
                    // The edited note replaces the current line: the old entry is deleted and a
                    // new one is added with the returned text.
                    Bookmark mark = markLineController.getCurrentLine();
                    if (mark != null) {
                        markLineController.deleteMarkLine(mark);
                        markLineController.removeMarkLine(mark);
                        if (notePopup != null) {
                            notePopup.dismiss();
                        }
                        mark.description = content;
                        // Empty text saves the line as type 3 and non-empty text as type 4.
                        if (TextUtils.isEmpty(content)) {
                            addNoteMark(3, content);
                        } else {
                            addNoteMark(4, content);
                        }
                        // An edit of an existing note keeps the selection popup. A new note closes
                        // it and clears the selection.
                        if (!isUpdate) {
                            if (markPopup != null) {
                                markPopup.dismiss();
                            }
                            dismissPopups();
                        }
                    }
                }
                break;
            }
            case 1007: {
                // Switches the TTS type to 2 only when the speech service can be found.
                if (XunFeiTtsManager.isServiceInstalled()) {
                    userSetting.setTtsType(2);
                }
                break;
            }
            case 1008: {
                if (resultCode == -1) {
                    ChapterCacheManager.getInstance().clear();
                    reloadCurrentPosition();
                }
                break;
            }
            case 1009: {
                if (resultCode == -1) {
                    reInit(false);
                }
                break;
            }
            case 1010: {
                if (resultCode == -1 && this.pagerView != null) {
                    this.pagerView.resetOffset(0, 0);
                }
                break;
            }
            case 1019: {
                if (resultCode == 1012 || resultCode == 1013) {
                    // -999 is the sentinel for "setting not changed" in every extra read below.
                    int setPageTurn = data.getIntExtra("SettingPageSwitch", -999);
                    if (setPageTurn == 6) {
                        // Entering scroll mode turns the page index into a pixel offset. Example:
                        // page 3 with a 1920 px page gives 5760.
                        savedPageOffset = pageController.getPageIndex() * DrawStateManager.getInstance().getScreenHeight();
                        sendEvent(130);
                    }

                    int lineHeight = data.getIntExtra("SettingLineHeight", -999);
                    int readPadding = data.getIntExtra("SettingReadPadding", -999);
                    int showChapterComment = data.getIntExtra("SettingShowChapterComment", -999);
                    int fullScreen = data.getIntExtra("SettingFullScreen", -999);

                    // Line height, padding, comment display and full-screen all change pagination.
                    // The position is saved and jumped to again so the new layout keeps the
                    // reader's place, and the page cache is dropped.
                    if (lineHeight != -999 || readPadding != -999 || showChapterComment != -999 || fullScreen != -999) {
                        isPending = true;
                        saveReadPosition();
                        int[] indexes = pageController.getPosition();
                        if (indexes != null) {
                            try {
                                pageController.jumpToOffset(indexes[0], indexes[1], indexes.length > 2 ? indexes[2] : 0);
                            } catch (Exception ex) {
                                Logger.exception(ex);
                            }
                        }
                        ChapterCacheManager.getInstance().clear();
                    }
                    ParamEntry bookIdParam = new ParamEntry(20161017, String.valueOf(bookItem.qdBookId));
                    ParamEntry contentTypeParam = new ParamEntry(20162012, String.valueOf(isQDBook() ? 0 : 1));
                    boolean screenChanged = false;
                    if (fullScreen != -999) {
                        // A full-screen change alters the usable height, so the rebuild below
                        // re-measures the screen.
                        screenChanged = true;
                        StatsReporter.track("qd_F113", false, bookIdParam, contentTypeParam);
                    }

                    // Only result 1012 rebuilds the reader. Result 1013 keeps the current views
                    // and only records statistics.
                    if (resultCode == 1012) {
                        reInit(screenChanged);
                    }

                    if (data.getIntExtra("SettingSetTTS", -999) != -999) {
                        if (ttsController != null) {
                            // A changed TTS setting is applied to the running speaker as well as
                            // recorded.
                            ttsController.applySpeechRate();
                        }
                        StatsReporter.track("qd_F117", false, bookIdParam, contentTypeParam);
                    }

                    if (setPageTurn != -999) {
                        StatsReporter.track("qd_F115", false, bookIdParam,
                                new ParamEntry(20161029, data.getStringExtra("SettingPageSwitchName")),
                                contentTypeParam);
                    }

                    if (lineHeight != -999) {
                        StatsReporter.track("qd_F111", false, bookIdParam,
                                new ParamEntry(20161027, String.valueOf(lineHeight)),
                                contentTypeParam);
                    }

                    if (readPadding != -999) {
                        StatsReporter.track("qd_F112", false, bookIdParam,
                                new ParamEntry(20161027, String.valueOf(readPadding)),
                                contentTypeParam);
                    }

                    String toBig5 = data.getStringExtra("SettingBig5");
                    if (!TextUtils.isEmpty(toBig5)) {
                        StatsReporter.track("qd_F114", false, bookIdParam,
                                new ParamEntry(20161030, toBig5),
                                contentTypeParam);
                    }
                    if (data.getIntExtra("SettingVolumeKey", -999) != -999) {
                        StatsReporter.track("qd_F116", false, bookIdParam, contentTypeParam);
                    }

                    String screenLock = data.getStringExtra("SettingLockTime");
                    if (!TextUtils.isEmpty(screenLock)) {
                        StatsReporter.track("qd_F118", false, bookIdParam,
                                new ParamEntry(20161034, screenLock),
                                contentTypeParam);
                    }
                }
                break;
            }
            case 1027: {
                if (resultCode == -1) {
                    // A new paragraph comment is submitted only when both the paragraph and the
                    // comment came back.
                    ParagraphItem paragraphItem = data.getParcelableExtra("paraItem");
                    if (paragraphItem != null) {
                        CommentItem commentItem = data.getParcelableExtra("commentItem");
                        if (commentItem != null && commentController != null) {
                            commentController.submitReaderComment(pageController.getCharPosition(), paragraphItem, commentItem);
                        }
                    }
                }
                break;
            }
            case 1028: {
                if (resultCode == -1) {
                    CommentItem commentItem = data.getParcelableExtra("commentItem");
                    Bookmark mark = markLineController.getCurrentLine();
                    if (mark != null && commentItem != null) {
                        // Review type 8 is a reply. Its text becomes the huifu string, the related
                        // user, a colon and the original content.
                        if (commentItem.getReviewType() == 8) {
                            commentItem.setContent(String.format("%s%s:%s", getStringRes(ReaderStrings.huifu),
                                    commentItem.getRelatedUser(), commentItem.getContent()));
                        }
                        applyNoteComment(mark, commentItem);
                    }
                }

                // Runs whatever the result code is, so the selection UI always closes after the
                // comment screen returns.
                if (markPopup != null && markPopup.isShowing()) {
                    markPopup.dismiss();
                }
                dismissPopups();
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        dismissAllPopWins();
        // GoToPosition takes priority over ChapterId. With neither extra, the controller's own
        // position is jumped to again, which redraws it.
        if (intent.hasExtra("GoToPosition")) {
            int[] positions = intent.getIntArrayExtra("GoToPosition");
            if (positions != null) {
                jumpToPosition(positions[0], positions[1], positions.length > 2 ? positions[2] : 0);
            }
        } else if (intent.hasExtra("ChapterId")) {
            openChapter(intent.getLongExtra("ChapterId", 0L), true);
        } else {
            if (pageController != null) {
                int[] indexes = pageController.getPosition();
                if (indexes != null) {
                    jumpToPosition(indexes[0], indexes[1], indexes.length > 2 ? indexes[2] : 0);
                }
            }
        }
    }

    private void measureScreen(boolean isSave) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The saved size is reused unless it is 0 or isSave asks for the display metrics again.
        if (savedWidth == 0 || isSave) {
            screenWidth = dm.widthPixels;
            savedWidth = screenWidth;
            userSetting.setReaderEngineViewWidth(screenWidth);
        } else {
            screenWidth = savedWidth;
        }
        if (savedHeight == 0 || isSave) {
            screenHeight = dm.heightPixels;
            // Without full screen the status bar is excluded. Example: a 1920 px display with a 72
            // px bar gives a 1848 px page.
            if (userSetting.getFullScreen() != 1) {
                screenHeight -= statusBarHeight;
            }
            savedHeight = screenHeight;
            userSetting.setReaderEngineViewHeight(screenHeight);
        } else {
            screenHeight = savedHeight;
        }
        // pageHeight always follows the chosen screen height.
        pageHeight = screenHeight;
    }

    private void applyBackground(boolean isForce) {
        boolean bRepeat = false;
        // Night mode (screen mode 1) uses the draw state's night colours and no background bitmap
        // at all.
        if (userSetting.getScreenMode() == 1) {
            final int textColor = DrawStateManager.getInstance().getNightFontColor();
            final int textSubColor = DrawStateManager.getInstance().getNightBackColor();
            setFontPaintColor(textColor);
            setBottomPaintColor(textColor);
            bottomColor = getColorRes(ColorIds.TextColorWhite);
            menuColor = getColorRes(ColorIds.readmenu_toolbar_color_night);
            DrawStateManager.getInstance().setBackground(null);
            DrawStateManager.getInstance().setBackgroundColor(textSubColor);

        } else {
            int resId;
            final int settingBg = userSetting.getBackImage();
            // Day mode follows the background setting: -999 is a plain colour, -1 is the user's
            // image, and 1, 3, 4, 6, 7, 8 and 9 are built-in drawables with fixed colours. Other
            // values use the first drawable and set only the footer colour.
            switch (settingBg) {
                case -999: {
                    setBackColor(backColor);
                    setFontPaintColor(fontColor);
                    setBottomPaintColor(fontColor);
                    resId = 0;
                    break;
                }
                case -1: {
                    loadBackImage();
                    setBackColor(Color.WHITE);
                    setBottomPaintColor(fontColor);
                    resId = 0;
                    break;
                }
                case 1: {
                    resId = DrawableIds.readbg1_repeat;
                    final int backElementColor = Color.parseColor("#d8c8ad");

                    setBackColor(backElementColor);
                    // isForce (a background pick or a day/night change) applies the theme's text
                    // colour. Otherwise the user's own fontColor is kept.
                    if (isForce) {
                        setFontPaintColor(Color.parseColor("#4a351a"));
                    } else {
                        setFontPaintColor(fontColor);
                    }
                    setBottomPaintColor(Color.parseColor("#95754c"));
                    break;
                }
                case 3: {
                    resId = DrawableIds.readbg4_repeat;
                    final int backElementColor = Color.parseColor("#fbfbfb");
                    setBackColor(backElementColor);
                    if (isForce) {
                        setFontPaintColor(Color.parseColor("#433838"));
                    } else {
                        setFontPaintColor(fontColor);
                    }
                    setBottomPaintColor(Color.parseColor("#7f7c7c"));
                    // Backgrounds 3, 6, 7, 8 and 9 are tiled across the screen; 1 and 4 are scaled
                    // to it.
                    bRepeat = true;
                    break;
                }
                case 4: {
                    resId = DrawableIds.readbg5_repeat;
                    final int backElementColor = -996701;
                    setBackColor(backElementColor);
                    if (isForce) {
                        setFontPaintColor(Color.parseColor("#4a351a"));
                    } else {
                        setFontPaintColor(fontColor);
                    }
                    setBottomPaintColor(Color.parseColor("#9f7d52"));
                    break;
                }
                case 6: {
                    resId = DrawableIds.readbg7_repeat;
                    final int backElementColor = Color.parseColor("#FBD9D5");
                    setBackColor(backElementColor);
                    if (isForce) {
                        setFontPaintColor(Color.parseColor("#5f3e3e"));
                    } else {
                        setFontPaintColor(fontColor);
                    }
                    setBottomPaintColor(Color.parseColor("#ac837f"));
                    bRepeat = true;
                    break;
                }
                case 7: {
                    resId = DrawableIds.readbg8_repeat;
                    final int backElementColor = Color.parseColor("#ffffff");
                    setBackColor(backElementColor);
                    if (isForce) {
                        setFontPaintColor(Color.parseColor("#362a2a"));
                    } else {
                        setFontPaintColor(fontColor);
                    }
                    setBottomPaintColor(Color.parseColor("#827b7c"));
                    bRepeat = true;
                    break;
                }
                case 8: {
                    resId = DrawableIds.readbg9_repeat;
                    final int backElementColor = Color.parseColor("#effdd7");
                    setBackColor(backElementColor);
                    if (isForce) {
                        setFontPaintColor(Color.parseColor("#414a31"));
                    } else {
                        setFontPaintColor(fontColor);
                    }
                    setBottomPaintColor(Color.parseColor("#7d8669"));
                    bRepeat = true;
                    break;
                }
                case 9: {
                    resId = DrawableIds.readbg10_repeat;
                    final int backElementColor = Color.parseColor("#FFFEC9");
                    setBackColor(backElementColor);
                    if (isForce) {
                        setFontPaintColor(Color.parseColor("#554335"));
                    } else {
                        setFontPaintColor(fontColor);
                    }
                    setBottomPaintColor(Color.parseColor("#9b8b7c"));
                    bRepeat = true;
                    break;
                }
                default: {
                    resId = DrawableIds.readbg1_repeat;
                    setBottomPaintColor(Color.parseColor("#95754c"));
                    break;
                }
            }

            bottomColor = getColorRes(ColorIds.TextColorWhite);
            menuColor = getColorRes(ColorIds.readmenu_toolbar_color);

            // Settings -999 and -1 leave resId at 0, so no drawable is loaded for them.
            if (resId != 0) {
                bgResId = resId;
                try {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawableRes(bgResId);
                    if (bitmapDrawable != null) {
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (bRepeat) {
                                backBitmap = tileBackground(bgResId, bitmap);
                            } else {
                                // Only backgrounds 1 and 4 are scaled. The cache key includes the
                                // resource id and screen size.
                                if (settingBg == 1 || settingBg == 4) {
                                    backBitmap = BitmapDecoder.scaleBitmap(String.format("reader_bg_%1$s_%2$s_%3$s", bgResId, screenWidth, screenHeight), bitmap, screenWidth, screenHeight, false);
                                }
                            }
                        }
                        // Detaches the drawable's callback so it does not stay linked to a view.
                        bitmapDrawable.setCallback(null);
                    }
                    DrawStateManager.getInstance().setBackground(backBitmap);
                } catch (OutOfMemoryError e) {
                    Logger.exception(e);
                    DrawStateManager.getInstance().setBackground(null);
                }
            }
        }
    }

    private void loadBackImage() {
        try {
            // An empty path or the literal string "null" means no image is stored, and the current
            // background is left as it is.
            if (TextUtils.isEmpty(backImagePath) || "null".equals(backImagePath)) {
                return;
            }
            // Decodes a sample close to the screen size, corrects the rotation, then scales the
            // result to exactly screenWidth x screenHeight before handing it to the draw state.
            Bitmap decoded = BitmapUtils.decodeSampledBitmap(backImagePath, screenWidth, screenHeight);
            if (decoded != null && !decoded.isRecycled()) {
                Bitmap scaled = scaleBackground(decoded);
                if (scaled != null && !scaled.isRecycled()) {
                    backBitmap = Bitmap.createScaledBitmap(scaled, screenWidth, screenHeight, true);
                    DrawStateManager.getInstance().setBackground(backBitmap);
                }
            }
        } catch (OutOfMemoryError e) {
            Logger.exception(e);
            DrawStateManager.getInstance().setBackground(null);
        }

    }

    private Bitmap scaleBackground(Bitmap bitmap) {
        Bitmap scaledBitmap = null;
        try {
            // A positive EXIF rotation is applied before scaling, so photos taken sideways fill
            // the page the right way up.
            int rotate = BitmapUtils.getExifRotation(backImagePath);
            if (rotate > 0) {
                Bitmap newBitmap = BitmapUtils.rotateBitmap("", bitmap, rotate);
                if (newBitmap != null && !newBitmap.isRecycled()) {
                    scaledBitmap = Bitmap.createScaledBitmap(newBitmap, screenWidth, screenHeight, true);
                }
            } else {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
            }
        } catch (RuntimeException e) {
            Logger.exception(e);
        } catch (OutOfMemoryError e) {
            Logger.exception(e);
        }
        // Null on failure; loadBackImage then keeps whatever background was set before.
        return scaledBitmap;
    }


    private Bitmap tileBackground(int bgRes, Bitmap bitmap) {
        // Ceiling division, so a partial tile covers the last strip. Example: 1080 px width and a
        // 256 px tile give (1080 + 255) / 256 = 5 columns, and 1920 px height gives 8 rows.
        int tileXNum = (screenWidth + bitmap.getWidth() - 1) / bitmap.getWidth();
        int tileYNum = (screenHeight + bitmap.getHeight() - 1) / bitmap.getHeight();
        Bitmap drawState = null;
        try {
            drawState = BitmapDecoder.createBitmap(String.format("reader_repeat_bg_%1$s_%2$s_%3$s", bgRes, screenWidth, screenHeight), screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            if (drawState != null) {
                Canvas canvas = new Canvas(drawState);
                // The outer loop walks rows (tileYNum) and the inner loop walks columns
                // (tileXNum). Each tile is drawn at its column times the bitmap width and its row
                // times the bitmap height.
                for (int numX = 0; numX < tileYNum; ++numX) {
                    for (int numY = 0; numY < tileXNum; ++numY) {
                        canvas.drawBitmap(bitmap, bitmap.getWidth() * numY, bitmap.getHeight() * numX, null);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            Logger.exception(e);
        }
        return drawState;
    }


    private void loadBrightnessMode() {
        // Records the system's automatic-brightness state for saveBrightnessMode. The user's value
        // is applied only when the user does not follow the system.
        systemBrightness = brightnessHelper.isAutoBrightness(context);
        boolean useSystem = userSetting.getSystemBrightness() == 1;
        if (!useSystem) {
            int brightness = userSetting.getBrightness();
            brightnessHelper.applyBrightness(activity, brightness);
        }
    }

    private void saveBrightnessMode() {
        boolean useSystem = userSetting.getSystemBrightness() == 1;
        if (!useSystem) {
            // Gives control back to the system when it was automatic. Otherwise the helper's saved
            // brightness is applied again.
            if (systemBrightness) {
                brightnessHelper.useSystemBrightness(activity);
            } else {
                int brightness = brightnessHelper.getSavedBrightness();
                brightnessHelper.applyBrightness(activity, brightness);
            }
        }
    }

    private void setBGImage(int setting) {
        userSetting.setBackImage(setting);
        // Picking a background leaves night mode and sends event 150.
        if (userSetting.getScreenMode() == 1) {
            userSetting.setScreenMode(0);
            sendEvent(150);
        }

        if (isScrollMode()) {
            // The current scroll pixel offset is kept, so the scroll pager can return to it after
            // the redraw.
            savedPageOffset = ((ChapterScrollView) pagerView).getCurrScrollPos();
        }

        applyBackground(true);
        // applyBackground(true) may have changed both colours, so the resulting values are saved.
        userSetting.setFontColor(fontColor);
        userSetting.setBackColor(backColor);

        if (interactionBar != null) {
            interactionBar.refreshTheme();
        }
        postRefreshDelayed(100L);
    }

    private void setBottomPaintColor(int newTextColor) {
        bottomColor = newTextColor;
        DrawStateManager.getInstance().setFooterColor(newTextColor);
    }

    private void setFontPaintColor(int newTextColor) {
        // In night mode only the paint changes, which keeps fontColor at the day colour.
        if (userSetting.getScreenMode() != 1) {
            fontColor = newTextColor;
        }
        DrawStateManager.getInstance().setBodyColor(newTextColor);
    }

    private void setBackColor(int newBgColor) {
        backColor = newBgColor;
        DrawStateManager.getInstance().setBackgroundColor(newBgColor);
    }

    private void setFontSize(int size) {
        if (pageController == null) return;
        // Sizes outside the range are ignored without feedback.
        if (size > maxFontSize || size < minFontSize) {
            return;
        }

        userSetting.setFontSize(size);
        saveReadPosition();
        int[] indexes = pageController.getPosition();
        if (indexes != null) {
            try {
                isPending = true;
                if (indexes.length > 2) {
                    // Normalises the third position value to 2 on a volume page and 1 otherwise
                    // before jumping, so pagination starts from the same kind of page.
                    final QDRichPageType pageType = pageController.getCurrentPage().getPageType();
                    indexes[2] = pageType == QDRichPageType.PAGE_TYPE_VOLUME ? 2 : 1;
                }
                // The position is restored before the new size is applied, then the chapter is
                // refreshed and laid out with that size.
                pageController.jumpToOffset(indexes[0], indexes[1], indexes.length > 2 ? indexes[2] : 0);
                DrawStateManager.getInstance().setTextSize(size);
                pageController.refresh(pageController.getCharPosition(), true);
            } catch (Exception ex) {
                Logger.exception(ex);
            }

        }
    }

    private void setFontSize(final boolean plus) {
        int fontSize = userSetting.getFontSize();
        if (plus) {
            if (fontSize < maxFontSize) {
                // Steps by 1 dp through a pixel-to-dp round trip. Example: at density 3, 48 px
                // becomes 16 dp, then 17 dp, then 51 px.
                setFontSize(dpToPx((float) (DensityUtil.pxToDp(fontSize) + 1)));
            }
        } else if (fontSize > minFontSize) {
            setFontSize(dpToPx((float) (DensityUtil.pxToDp(fontSize) - 1)));
        }
    }

    private void setSpacing(int spacing) {
        if (pageController == null) return;
        // Accepts line heights from 1 to 10.
        if (spacing > 10 || spacing <= 0) {
            return;
        }
        isPending = true;
        userSetting.setLineHeight(spacing);
        saveReadPosition();
        int[] indexes = pageController.getPosition();
        if (indexes != null) {
            try {
                isPending = true;
                pageController.jumpToOffset(indexes[0], indexes[1], indexes.length > 2 ? indexes[2] : 0);

                DrawStateManager.getInstance().setLineSpace(spacing);
                pageController.refresh(pageController.getCharPosition(), true);
                StatsReporter.track("qd_F15", false,
                        new ParamEntry(20161017, bookItem != null ? String.valueOf(bookItem.qdBookId) : ""),
                        new ParamEntry(20161018, String.valueOf(pageController.getCharPosition())),
                        new ParamEntry(20161027, String.valueOf(spacing)),
                        new ParamEntry(20162012, String.valueOf(isQDBook() ? 0 : 1)));
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        }
    }

    private void setSpacing(final boolean plus) {
        int spacing = userSetting.getLineHeight();
        if (plus) {
            if (spacing < 10) {
                spacing++;
                setSpacing(spacing);
            }
        } else if (spacing > 0) {
            spacing--;
            setSpacing(spacing);
        }
    }


    private void setFontType(FontItem font) {
        if (font != null) {
            // The key "-1" is stored as an empty string, and a background task reloads the book
            // with the new font.
            QDReaderUserSetting.getInstance().setFont(font.key.equals("-1") ? "" : font.key);
            ThreadPool.getInstance(0).submit(new FontChangeReloadTask(this));
            StatsReporter.track("qd_F16", false,
                    new ParamEntry(20161028, font.name),
                    new ParamEntry(20161017, String.valueOf(bookItem != null ? bookItem.qdBookId : 0L)),
                    new ParamEntry(20161018, String.valueOf(pageController != null ? pageController.getCharPosition() : 0L)),
                    new ParamEntry(20162012, String.valueOf(isQDBook() ? 0 : 1)));
        }
    }

    private void toggleNightMode() {
        ParamEntry bookIdParam = new ParamEntry(20161017, bookItem != null ? String.valueOf(bookItem.qdBookId) : "");
        ParamEntry chapterIdParam = new ParamEntry(20161018, String.valueOf(pageController.getCharPosition()));
        // Screen mode 0 switches to 1 (night) and any other mode switches to 0. Both paths rebuild
        // colours with applyBackground(false) and record statistics.
        if (userSetting.getScreenMode() == 0) {
            showToastResId(ReaderStrings.switch_night);
            userSetting.setScreenMode(1);
            applyBackground(false);
            StatsReporter.track("qd_F29", false, bookIdParam, chapterIdParam,
                    new ParamEntry(20161032, getStringRes(ReaderStrings.yejianmoshi)),
                    new ParamEntry(20162012, String.valueOf(isQDBook() ? 0 : 1)));
        } else {
            showToastResId(ReaderStrings.switch_day);
            userSetting.setScreenMode(0);
            applyBackground(false);
            StatsReporter.track("qd_F29", false, bookIdParam, chapterIdParam,
                    new ParamEntry(20161032, getStringRes(ReaderStrings.rijianmoshi)),
                    new ParamEntry(20162012, String.valueOf(isQDBook() ? 0 : 1)));
        }
        // Sent after either switch, and a scroll pager keeps its pixel offset for the redraw.
        sendEvent(150);
        if (isScrollMode()) {
            savedPageOffset = ((ChapterScrollView) pagerView).getCurrScrollPos();
        }
        if (interactionBar != null) {
            interactionBar.refreshTheme();
        }
        updateCurrentPage();
    }

    private void applyPaintColor(boolean isFont, int color) {
        // Picking a colour always ends night mode, so the chosen colour is visible.
        if (userSetting.getScreenMode() == 1) {
            userSetting.setScreenMode(0);
        }
        if (isFont) {
            fontColor = color;
            setFontPaintColor(fontColor);
            userSetting.setFontColor(fontColor);
        } else {
            backColor = color;
            // Changing the background colour also repaints the footer with the current text
            // colour.
            setBottomPaintColor(fontColor);
            userSetting.setBackColor(backColor);
            // -999 marks a plain-colour background, so later applyBackground calls use this colour
            // instead of a drawable.
            userSetting.setBackImage(-999);
            DrawStateManager.getInstance().setBackgroundColor(backColor);
        }
        postRefreshDelayed(100L);
    }

    private void setBrightness(int value) {
        // Values outside 1 to 255 are ignored.
        if (value < 1 || value > 255) {
            return;
        }
        userSetting.setBrightness(value);
        brightnessHelper.brightnessFlag = 0;
        brightnessHelper.applyBrightness(activity, value);
    }

    private void setIsUseSystemBrightness(boolean isSystem) {
        if (isSystem) {
            // Following the system applies the system's current value. Otherwise the user's saved
            // value is applied.
            int value = brightnessHelper.getSystemBrightness(context);
            brightnessHelper.applyBrightness(activity, value);
        } else {
            int value = userSetting.getBrightness();
            brightnessHelper.applyBrightness(activity, value);
        }
    }

    private void toggleAutoBuy() {
        // Turning auto-buy off only redraws the page.
        if (userSetting.getAutoBuy()) {
            userSetting.setAutoBuy(false);
            showToastResId(ReaderStrings.quxiao_zidong_dingyue, false);
            updateCurrentPage();
        } else {
            userSetting.setAutoBuy(true);
            showToastResId(ReaderStrings.kaiqi_zidong_dingyue, true);
            // Turning it on while on a buy page reloads the position, so the chapter is requested
            // again. Elsewhere only cached buy pages of this book are dropped.
            if (isBuyPage()) {
                dismissAllPopWins();
                ChapterCacheManager.getInstance().clear();
                reloadCurrentPosition();
            } else {
                if (bookItem != null) {
                    ChapterCacheManager.getInstance().clearPageType(bookItem.qdBookId, QDRichPageType.PAGE_TYPE_BUY);
                }
            }
        }
    }

    private void toggleOrientation() {
        hideMenu();
        // Pages laid out for the old orientation are dropped, and the rebuild follows the size
        // change in onSizeChanged.
        ChapterCacheManager.getInstance().clear();
        // 1 is Configuration.ORIENTATION_PORTRAIT. The request then asks for landscape (0), and
        // the other branch asks for portrait (1).
        if (getResources().getConfiguration().orientation == 1) {
            userSetting.setScreenOrientation(2);
            activity.setRequestedOrientation(0);
        } else {
            userSetting.setScreenOrientation(1);
            activity.setRequestedOrientation(1);
        }
    }


    private void reloadPage() {
        if (pageController == null) return;
        saveReadPosition();
        int[] indexes = pageController.getPosition();
        if (indexes != null) {
            // The chapter is refreshed only when the controller has a position. isPending makes
            // the menu refresh once afterwards.
            try {
                isPending = true;
                pageController.refresh(pageController.getCharPosition(), true);
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        }
    }

    private void setPageSwitch(int switchMode) {
        // Only a real switch into scroll mode turns the page index into a pixel offset and sends
        // event 130.
        if (switchMode == 6 && userSetting.getPageSwitch() != switchMode) {
            savedPageOffset = pageController.getPageIndex() * DrawStateManager.getInstance().getScreenHeight();
            sendEvent(130);
        }
        userSetting.setPageSwitch(switchMode);
        // Rebuilds even when the mode is unchanged, and createPagerView reads the new setting.
        reInit(false);
    }

    private void showResetSettingsDialog() {
        // The reset dialog is not shown while the activity is finishing.
        if (!activity.isFinishing()) {
            new AlertDialogBuilder(context).
                    setTitle(getStringRes(ReaderStrings.tishi)).
                    setIcon(android.R.drawable.ic_dialog_info).
                    setMessageRes(ReaderStrings.chongzhisuoyoushezhi).
                    setPositiveButton(ReaderStrings.queding, new ResetSettingsListener(this)).
                    setNegativeButton(ReaderStrings.quxiao, null).
                    show();
        }
    }


    @Override
    public void dismissAllPopWins() {
        if (menu != null) {
            menu.dismissAllPopWins();
            menu.hideReaderMenu();
        }
    }

    final void saveReadPosition() {
        if (pageController == null) return;
        if (bookItem == null) return;
        final int[] indexes = pageController.getPosition();
        if (indexes == null) return;
        int startPageOffset = savedPageOffset;
        if (isScrollMode()) {
            // Scroll mode saves the chapter start (offset 0) and stores the live pixel scroll
            // position instead.
            indexes[1] = 0;
            startPageOffset = ((ChapterScrollView) pagerView).getCurrScrollPos();
        }
        final float percent = pageController.getProgress();
        // The controller's chapter index is mapped through the book's chapter list before it is
        // compared and saved.
        final int chapterCount = ChapterListManager.getInstance(bookItem.qdBookId, true).getChapterIndex(
                pageController.getChapterIndex());
        final String chapterTitle = pageController.getChapterName();
        boolean isChanged;
        if (lastPageIndexes == null) {
            isChanged = true;
        } else {
            // A write happens only when chapter, offset, the optional third value, the mapped
            // chapter index or the pixel offset differ from the last save. Example: [12, 340]
            // twice with the same offset writes nothing the second time.
            isChanged = !(lastPageIndexes[0] == indexes[0] && lastPageIndexes[1] == indexes[1]);
            if (indexes.length != lastPageIndexes.length) {
                isChanged = true;
            } else if (indexes.length > 2 && indexes[2] != lastPageIndexes[2]) {
                isChanged = true;
            }
        }
        if (lastChapterCount != chapterCount) isChanged = true;
        if (savedPageOffset != startPageOffset) isChanged = true;
        // The third value is normalised to 2 on a volume page and 1 otherwise before it is saved.
        if (indexes.length > 2) {
            final QDRichPageType pageType = pageController.getCurrentPage().getPageType();
            indexes[2] = pageType == QDRichPageType.PAGE_TYPE_VOLUME ? 2 : 1;
        }
        if (isChanged) {
            lastPageIndexes = indexes;
            lastChapterCount = chapterCount;
            savedPageOffset = startPageOffset;
            BookShelfManager.getInstance().saveReadPosition(
                    bookItem.bookId, indexes[0], indexes[1],
                    indexes.length > 2 ? indexes[2] : 1, percent,
                    chapterCount, chapterTitle, startPageOffset, pagerView.isScrollView());
        }
        // The in-memory shelf item is updated even when nothing was written, so later reads of
        // bookItem see the current position.
        bookItem.readChapter = indexes[0];
        bookItem.readPosition = indexes[1];
        bookItem.readPositionType = indexes.length > 2 ? indexes[2] : 1;
        bookItem.scrollPosition = savedPageOffset;
    }

    private void preloadBook() {
        if (bookItem != null) {
            // The last-read-time update runs on the shared thread pool, off the UI thread.
            ThreadPool.getInstance(0).submit(new LastReadTimeUpdateTask(this));
        }
    }

    @Override
    public void onSwitchPage() {
        if (pageController != null) {
            pageController.setSkipPrefetch(true);
        }
    }

    @Override
    public void onChapterChanged(long chapterId) {
        if (pageController == null) {
            return;
        }
        // Cached pages and the chapter's comment state are cleared before anything is reopened.
        ChapterCacheManager.getInstance().clear();
        commentController.clearLoadedState(chapterId);
        // 0 means "reload where we are": the current chapter and offset are reopened with volume
        // page index 0. Any other id opens that chapter.
        if (chapterId == 0L) {
            int[] indexes = pageController.getPosition();
            if (indexes != null) {
                jumpToPosition(indexes[0], indexes[1], 0);
            }
        } else {
            openChapter(chapterId, true);
        }
    }

    @Override
    public void updateCurrentPage() {
        if (pagerView != null && pageController != null) {
            // The page is not swapped while a flip animation or touch is running, or while the
            // activity finishes; a later call has to redraw it.
            if (!pagerView.isAnimating() && !pagerView.isTouching() && !activity.isFinishing()) {
                pagerView.setBatteryPercent(batteryPercent);
                pagerView.setCurrentPercent(pageController.getProgress());
                pagerView.setPageCount(pageController.getPageCount());
                pagerView.setCurrentPageIndex(pageController.getPageIndex());
                if (isScrollMode()) {
                    // The scroll pager gets the whole page list, because it draws every page of
                    // the chapter.
                    pagerView.setCurrentPageItems(pageController.getPageList());
                }
                // Each page is handed over together with the callback chosen for its page type.
                pagerView.setCurrentPage(pageController.getCurrentPage(), pageController.getContent(), getPagerViewCallBack());
                pagerView.setIsQDBook(isQDBook());
                pagerView.refresh();
                if (isScrollMode()) {
                    sendEvent(130);
                }
                // Message 4 runs refreshAfterLoad, which closes the loader, updates the bar and
                // restores the scroll offset.
                readerHandler.sendEmptyMessage(4);
                // Full-screen mode hides the system bars again after each redraw while the reader
                // menu is closed.
                if (!DeviceUtil.isLowVersion() && !menu.isReaderMenuShowing()
                        && QDReaderUserSetting.getInstance().getFullScreen() == 1) {
                    AnimationHelper.hideSystemUI(activity.getWindow().getDecorView());
                }
            } else {
                Logger.e("\u62e6\u622a\u4e86\uff01\uff01\uff01\uff01\uff01isAnimation:" + pagerView.isAnimating());
            }
        }
    }


    public void postRefreshDelayed(long duration) {
        readerHandler.postDelayed(pageRefreshTask, duration);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        // On real-flip buy pages the buy view may take the touch. While a loading page shows,
        // every touch is swallowed. In both cases true is returned and the pager gets nothing.
        if ((!isRealFlip() || !isBuyPage() || buyView == null || !buyView.onTouchEvent(event)) && !isTouchBlocked()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The page and chapter at touch-down let the tap handlers reject an ACTION_UP that
                // ends on a different page.
                if (pageController != null) {
                    lastTouchPage = pageController.getPageIndex();
                    lastTouchChapter = pageController.getCharPosition();
                }
                // While auto-reading, a touch only pauses speech and opens the TTS panel.
                if (ttsController != null && ttsController.isAutoReading()) {
                    showTtsMenu();
                    return false;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // For QD books each hit test runs in a fixed order and the first hit wins. The
                // pager then gets handleTouch(event, false), so it ends the gesture without
                // turning the page. Most tests are skipped in edit mode.
                if (isQDBook()) {
                    if (isRealFlip() && handleEndPageTap(x, y)) {
                        pagerView.handleTouch(event, false);
                        return false;
                    }
                    if (handleDashangTap(x, y)) {
                        pagerView.handleTouch(event, false);
                        return false;
                    }
                    if (!pagerView.isEditMode() && handleMarkTap(x, y)) {
                        pagerView.handleTouch(event, false);
                        return false;
                    }
                    if (!pagerView.isEditMode() && handleTopRightTap(x, y)) {
                        pagerView.handleTouch(event, false);
                        return false;
                    }
                    if (!pagerView.isEditMode() && handleTextTap(x, y)) {
                        pagerView.handleTouch(event, false);
                        return false;
                    }
                    if (!pagerView.isEditMode() && handleRectFTap(x, y)) {
                        pagerView.handleTouch(event, false);
                        return false;
                    }
                    if (!pagerView.isEditMode() && handleElementTap(x, y)) {
                        pagerView.handleTouch(event, false);
                        return false;
                    }
                    if (!pagerView.isEditMode() && handleParagraphTap(x, y)) {
                        pagerView.handleTouch(event, false);
                        return false;
                    }
                    if (!pagerView.isEditMode() && handleRectTap(x, y)) {
                        pagerView.handleTouch(event, false);
                        return false;
                    }
                } else if (isEpubBook() && isRealFlip() && handleEndPageTap(x, y)) {
                    pagerView.handleTouch(event, false);
                    return false;
                }
            }
            // A touch that no handler claimed goes to the pager with true, so it can flip or
            // scroll.
            pagerView.handleTouch(event, true);
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Forward keys act on key-down only. Key-up is consumed, so the key's default action
            // does not run.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }
            boolean isPopShowing = (markPopup != null && markPopup.isShowing());

            // An open mark popup takes the first key press: it is closed and the selection is
            // cleared.
            if (isPopShowing) {
                markPopup.dismiss();
                dismissPopups();
            } else if (ttsController != null && ttsController.isAutoReading()) {
                // While auto-reading the key is not used, so the system handles it.
                return false;
            } else {
                // Keys turn pages only when volume-key paging is 1. Otherwise the key goes back to
                // the system.
                boolean volumeEnable = userSetting.getVolumeKeyPage() == 1;
                if (volumeEnable) {
                    turnPageForward();
                    StatsReporter.track("qd_F49", true,
                            new ParamEntry(20161017, bookItem != null ? String.valueOf(bookItem.qdBookId) : ""),
                            new ParamEntry(20161018, pageController != null ? String.valueOf(pageController.getCharPosition()) : ""),
                            new ParamEntry(20162012, String.valueOf(isQDBook() ? 0 : 1)));
                } else {
                    return false;
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Backward keys follow the same rules as forward keys but call turnPageBackward.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }
            boolean isPopShowing = (markPopup != null && markPopup.isShowing());

            if (isPopShowing) {
                markPopup.dismiss();
                dismissPopups();
            } else if (ttsController != null && ttsController.isAutoReading()) {
                return false;
            } else {
                boolean volumeEnable = userSetting.getVolumeKeyPage() == 1;
                if (volumeEnable) {
                    turnPageBackward();
                    StatsReporter.track("qd_F49", true,
                            new ParamEntry(20161017, bookItem != null ? String.valueOf(bookItem.qdBookId) : ""),
                            new ParamEntry(20161018, pageController != null ? String.valueOf(pageController.getCharPosition()) : ""),
                            new ParamEntry(20162012, String.valueOf(isQDBook() ? 0 : 1)));
                } else {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is offered in order to the menu, the image viewer, auto-scroll, the mark popup
            // and the note popup. The first one that handles it stops the chain, and only then is
            // handleBackPress reached.
            if (menu != null && menu.getReaderMenu() != null && menu.getReaderMenu().onKeyDown(keyCode, event)) {
                return true;
            }
            if (imageFragment != null && imageFragment.isAdded()) {
                hideReadImage();
                return true;
            } else if (autoScrolling) {
                cancelAutoScroll();
                return true;
            } else if (pagerView != null) {
                if (pagerView.isShowingMarkPop()) {
                    if (markPopup != null) {
                        markPopup.dismiss();
                    }
                    dismissPopups();
                    return true;
                }
            }
            if (notePopup != null && notePopup.isShowing()) {
                notePopup.dismiss();
                return true;
            }
            handleBackPress();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showMenu() {
        if (menu != null) {
            // Each opening is recorded with book id, chapter id and content type.
            menu.showReaderMenuPopWin();
            StatsReporter.track("qd_F01", true,
                    new ParamEntry(20161017, bookItem != null ? String.valueOf(bookItem.qdBookId) : ""),
                    new ParamEntry(20161018, String.valueOf(pageController != null ? pageController.getCharPosition() : 0L)),
                    new ParamEntry(20162012, String.valueOf(isQDBook() ? 0 : 1)));
        }
    }

    @Override
    public void hideMenu() {
        if (menu != null) {
            menu.hideReaderMenu();
        }
    }

    final boolean turnPageForward() {
        // Returns true when a turn or chapter jump starts. The last page of the book goes to
        // handleLastPage, and a next chapter still loading without data blocks the turn.
        dismissBuyNext();
        boolean result;
        if (pageController == null) {
            result = false;
        } else if (pageController.isBookLastPage()) {
            handleLastPage();
            result = false;
        } else if (isNextChapterPending() && !pageController.hasNextChapterData()) {
            result = false;
        } else {
            if (isQDBook() && isChapterAvailable()) {
                // Leaving a chapter's last page hides the interaction bar first.
                if (pageController.isChapterLastPage()) {
                    hideInteractionBar();
                }
            }
            if (pageController.isBookFirstPage()) {
                pageController.setIsFirstPage(false);
            }
            if (isScrollMode()) {
                // Scroll mode has no pages to flip, so "next" jumps to the next chapter.
                goNextChapter();
                result = true;
            } else {
                if (pagerView instanceof RealFlipView) {
                    ((RealFlipView) pagerView).moveFlipPoint(screenWidth - 0.9f, screenHeight - 0.9f);
                }
                try {
                    pagerView.setIsScrolling(true);
                    // The page being left is set as the current page first. The controller then
                    // advances, and the new page becomes the pager's next page for the animation.
                    pagerView.setCurrentPage(pageController.getCurrentPage(), pageController.getContent(), getPagerViewCallBack());
                    final boolean hasNext = pageController.nextPage();
                    pagerView.resetFlip();
                    pagerView.relayout();
                    pagerView.drawCurrentPage();
                    if (hasNext) {
                        pagerView.setNextPage(pageController.getCurrentPage(), pageController.getContent(), getPagerViewCallBack());
                    }
                    pagerView.startNextAnimation();
                    // Speech paused for the turn resumes on the new page.
                    if (ttsController != null && ttsController.isPaused()) {
                        startTts();
                    }
                    result = true;
                } catch (Exception ex) {
                    Logger.exception(ex);
                    result = false;
                }
            }
        }
        return result;
    }


    private void turnPageBackward() {
        dismissBuyNext();
        if (pageController != null) {
            // The first page shows a toast and no turn happens.
            if (pageController.isBookFirstPage()) {
                showToastResId(ReaderStrings.isfirstpage);
            } else {
                if (isQDBook() && isChapterAvailable()) {
                    if (pageController.isChapterLastPage()) {
                        hideInteractionBar();
                    }
                }
                if (pageController.isBookLastPage()) {
                    pageController.setIsLastPage(false);
                }
                if (isScrollMode()) {
                    goPrevChapter();
                } else {
                    if (pagerView instanceof RealFlipView) {
                        ((RealFlipView) pagerView).moveFlipPoint(0.9f, screenHeight - 0.9f);
                    }
                    try {
                        pagerView.setIsScrolling(true);
                        pagerView.setCurrentPage(pageController.getCurrentPage(), pageController.getContent(), getPagerViewCallBack());
                        final boolean hasPrev = pageController.prevPage();
                        pagerView.resetFlip();
                        pagerView.relayout();
                        pagerView.drawCurrentPage();
                        if (hasPrev) {
                            pagerView.setNextPage(pageController.getCurrentPage(), pageController.getContent(), getPagerViewCallBack());
                        }
                        if (pagerView instanceof RealFlipView) {
                            ((RealFlipView) pagerView).switchToBackBitmap();
                        }
                        pagerView.startPrevAnimation();
                    } catch (Exception ex) {
                        Logger.exception(ex);
                    }
                }
            }
        }
    }


    final void updateInteractionBar() {
        // In paged mode the bar shows only on the last page of an available QD chapter, and hides
        // on every other page.
        if (!isScrollMode()) {
            if (isQDBook() && isChapterAvailable() && pageController.isChapterLastPage()) {
                showInteractionBar();
            } else {
                hideInteractionBar();
            }
        }
    }

    private void showInteractionBar() {
        if (isScrollMode()) {
            return;
        }
        if (interactionBar != null && interactionBar.getVisibility() == View.INVISIBLE) {
            pagerView.setInteractionBarHidden(false);
            // The real-flip pager draws from the page it was given, so it is handed the current
            // page again when the bar's visibility changes.
            if (isRealFlip()) {
                pagerView.setCurrentPage(pageController.getCurrentPage(), pageController.getContent(), getPagerViewCallBack());
                pagerView.refresh();
            }
            interactionBar.setVisibility(View.VISIBLE);
            interactionBar.startAnimation(enterAnimation);
        }
    }

    final void hideInteractionBar() {
        if (isScrollMode()) {
            return;
        }
        if (interactionBar != null && interactionBar.getVisibility() == View.VISIBLE) {
            pagerView.setInteractionBarHidden(true);
            if (isRealFlip()) {
                pagerView.setCurrentPage(pageController.getCurrentPage(), pageController.getContent(), getPagerViewCallBack());
                pagerView.refresh();
            }
            interactionBar.setVisibility(View.INVISIBLE);
        }
    }

    private void startAutoScroll() {
        // Auto-scroll cannot start on the book's last page; the toast shows and the menu closes.
        if (pageController != null && pageController.isBookLastPage()) {
            showToastResId(ReaderStrings.islastpage);
            autoScrolling = false;
            menu.getReaderMenu().setIsAutoScroll(false);
            menu.hideReaderMenu();
        } else {
            autoScrolling = true;
            // The normal pager is replaced by a CurlFlipView and the background is applied again
            // for it.
            removeAllViews();
            createPagerView(true);
            applyBackground(false);
            if (pagerView != null) {
                addView(pagerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            updateCurrentPage();
            try {
                // Preload mode is set, and the controller advances one page, so the page scrolling
                // in is ready before the scrolling starts.
                pageController.setPreloadMode(true);
                boolean hasNext = pageController.nextPage();
                if (isQDBook() || isEpubBook()) {
                    int nextChapterIndex = pageController.getChapterIndex() + 1;
                    ChapterInfo chapterInfo = null;
                    if (nextChapterIndex < pageController.getChapterCount()) {
                        chapterInfo = ChapterListManager.getInstance(bookItem.qdBookId, true).getChapterAt(nextChapterIndex);
                    }
                    // For QD and epub books, auto-scroll stops when the next chapter cannot be
                    // loaded, or when it is VIP and the current page is a buy page.
                    if (!hasNext) {
                        if (chapterInfo != null) {
                            if (isBuyPage() && chapterInfo.vipFlag == 1) {
                                showToastResId(ReaderStrings.qingxiandingyue, false);
                            } else {
                                showToastResId(ReaderStrings.qingxianxiazai, false);
                            }
                            cancelAutoScroll();
                            return;
                        }
                    } else if (chapterInfo != null && chapterInfo.vipFlag == 1 && isBuyPage()) {
                        showToastResId(ReaderStrings.qingxiandingyue, false);
                        cancelAutoScroll();
                        return;
                    }

                }
                pagerView.setNextPage(pageController.getCurrentPage(), pageController.getContent(), getPagerViewCallBack());
                pagerView.refresh();

            } catch (Exception ex) {
                Logger.exception(ex);
            }
            showToastResId(ReaderStrings.zidonggunping_start);
            // The scrolling runs on its own thread through AutoScrollTask.
            new Thread(new AutoScrollTask(this)).start();
        }
    }

    private void cancelAutoScroll() {
        autoScrolling = false;
        // Preload mode is turned off and the reader is rebuilt, which restores the pager chosen by
        // the user's setting.
        pageController.setPreloadMode(false);
        if (hasMenuView()) {
            menu.getReaderMenu().setIsAutoScroll(false);
            dismissAllPopWins();
        }
        reInit(false);
    }

    private void autoScrollTick() {
        if ((pagerView instanceof CurlFlipView) && pageController != null) {
            CurlFlipView view = (CurlFlipView) pagerView;
            int offset = view.getOffsetHeight();
            // The curl offset grows by 1 px per tick. When it reaches the page height, the
            // controller advances and the offset restarts. Example: on a 1848 px page, offset 1847
            // triggers the turn and the offset becomes 1.
            if (offset + 1 >= screenHeight) {
                updateCurrentPage();
                try {
                    int nextChapterIndex = pageController.getChapterIndex() + 1;
                    ChapterInfo chapterInfo = null;
                    if (nextChapterIndex < pageController.getChapterCount()) {
                        chapterInfo = ChapterListManager.getInstance(bookItem.qdBookId, true).getChapterAt(nextChapterIndex);
                    }
                    // Auto-scroll stops when the next page cannot be loaded, or when the next
                    // chapter is VIP on a buy page.
                    if (!pageController.nextPage()) {
                        showToastResId(ReaderStrings.qingxianxiazai, false);
                        menu.hideReaderMenu();
                        cancelAutoScroll();
                        return;
                    } else {
                        if (chapterInfo != null && chapterInfo.vipFlag == 1 && isBuyPage()) {
                            showToastResId(ReaderStrings.qingxiandingyue, false);
                            cancelAutoScroll();
                            return;
                        }
                    }
                } catch (Exception ex) {
                    Logger.exception(ex);
                }
                // Auto-scroll also stops on the book's last page.
                if (pageController.isBookLastPage()) {
                    showToastResId(ReaderStrings.islastpage);
                    menu.hideReaderMenu();
                    cancelAutoScroll();
                    return;
                }
                pagerView.setNextPage(pageController.getCurrentPage(), pageController.getContent(), getPagerViewCallBack());
                pagerView.refresh();
                // Event 128 is sent after each page the auto-scroll moves on.
                sendEvent(128);
                offset = 0;
            }
            view.setOffsetHeight(offset + 1);
        }
    }

    private void adjustAutoScrollSpeed(boolean increase) {
        if (increase) {
            // Increasing first resets values below 10 to 0, then adds 10 and caps at 50. Example:
            // 45 becomes 55 and then 50, while 5 becomes 10.
            if (autoScrollSpeed < 10) {
                autoScrollSpeed = 0;
            }
            autoScrollSpeed += 10;
            if (autoScrollSpeed > 50) {
                autoScrollSpeed = 50;
            }
        } else {
            // Decreasing subtracts 10 and floors at 10. Example: 15 becomes 5 and then 10.
            autoScrollSpeed -= 10;
            if (autoScrollSpeed < 10) {
                autoScrollSpeed = 10;
            }
        }

        userSetting.setAutoScroll(autoScrollSpeed);

    }

    private void setAutoScrollSpeed(int value) {
        // The value is stored exactly as given.
        autoScrollSpeed = value;
        userSetting.setAutoScroll(autoScrollSpeed);
    }

    void startMarkSelect(float x, float y) {
        if (pageController == null) {
            return;
        }
        // Selection starts only when the pager allows it and the page shows chapter content.
        if (!pagerView.canSelect()) {
            return;
        }
        RichPage page = pageController.getCurrentPage();
        if (page == null) {
            return;
        }
        if (isChapterAvailable()) {
            // The touch point becomes the selection anchor, a current line is created on this page
            // index and the selection is applied to the page. A 50 ms vibration confirms it.
            markLineController.updateSelectionByPoint(x, y, page.getElements());
            markLineController.createCurrentLine(pageController.getPageIndex());
            markLineController.applySelection(page);
            DelayUtil.vibrate(activity, 50L);
        }
    }

    void showMarkPopup(final float x, final float y, boolean isFromTop, boolean isAnimate) {
        if (activity.isFinishing()) return;
        if (markPopup != null) {
            markPopup.dismiss();
            markPopup = null;
        }
        ParagraphItem item = null;
        // The paragraph under the selection start is found, so the popup can tell whether a whole
        // paragraph is selected.
        if (markLineController != null && markLineController.getSelectionStart() != null) {
            item = markLineController.getMarkLineAt(
                    markLineController.getSelectionStart().x,
                    markLineController.getSelectionStart().y,
                    pageController.getCurrentPage());
        }
        ChapterCommentPopView cPopup = new ChapterCommentPopView(context, isCommentEnabled(), isParagraphSelected(item, isAnimate));
        cPopup.setEditModeMarkPopClickListener(editModeListener);
        cPopup.setQDBookId(bookItem.qdBookId);
        cPopup.setChapterId(pageController.getCharPosition());
        cPopup.setParaItem(item);
        cPopup.setBookMarkItem(markLineController.getCurrentLine());
        cPopup.setTag("Reader");
        // The popup is 50 + 8 dp tall and 121 + 20 dp wide.
        int popHeight = dpToPx(50.0F) + dpToPx(8.0F);
        int popWidth = dpToPx(121.0F) + dpToPx(20.0F);
        int pt = markLineController.getSelectionEnd().x;
        int offset;
        // In the top third of the screen the arrow uses direction 1, and elsewhere 0. Its x is the
        // selection end or start, moved left by 5 to 20 dp depending on the case.
        if (y < screenHeight / 3.0F) {
            if (!isFromTop && markLineController.isReverseMode()) {
                pt = markLineController.getSelectionStart().x;
                offset = -dpToPx(5.0F);
            } else {
                offset = isFromTop ? -dpToPx(20.0F) : -dpToPx(10.0F);
            }
            cPopup.setArrowDirection(1, pt + offset);
        } else {
            if (!isFromTop && (isFromTop || markLineController.isReverseMode())) {
                offset = -dpToPx(5.0F);
            } else {
                pt = markLineController.getSelectionStart().x;
                offset = -dpToPx(10.0F);
            }
            cPopup.setArrowDirection(0, pt + offset);
        }
        View view = cPopup.getContentLayout();
        if (view != null && view.getLayoutParams() != null) {
            view.getLayoutParams().height = DensityUtil.dp2px(50.0F);
        }
        markPopup = new QDPopupWindow(cPopup, popWidth, popHeight);
        markPopup.setFocusable(false);
        markPopup.setBackgroundDrawable(new BitmapDrawable());
        markPopup.setOutsideTouchable(true);
        // The menu is hidden first, and the popup is shown 100 ms later by MarkPopupShowTask.
        menu.hideReaderMenu();
        readerHandler.postDelayed(new MarkPopupShowTask(this, y, isFromTop, cPopup), 100L);
    }

    private boolean isParagraphSelected(ParagraphItem item, boolean isAnimate) {
        boolean isSelectedMark = false;
        RichPage page = pageController.getCurrentPage();
        if (page != null && item != null) {
            Point itemStart = markLineController.getMarkLinePosition(item.getParagraphId(), page);
            Point itemEnd = markLineController.getMarkLineBottomRight(item.getParagraphId(), page);
            Point mStart = markLineController.getCurrentLineStart();
            Point mEnd = markLineController.getCurrentLineEnd();
            // True when the current line covers exactly the paragraph's range, in either order of
            // start and end.
            boolean startFlag = itemStart.equals(mStart) && itemEnd.equals(mEnd);
            boolean endFlag = itemStart.equals(mEnd) && itemEnd.equals(mStart);
            if (startFlag || endFlag) {
                // With animation, a neighbouring mark line on the page means the selection does
                // not count as the whole paragraph.
                if (!isAnimate || !markLineController.hasNeighborMarkLine(item.getParagraphId(), pageController.getPageIndex(), pageController.getCharPosition())) {
                    isSelectedMark = true;
                }
            }
        }
        return isSelectedMark;
    }

    final void dismissPopups() {
        if (pagerView != null) {
            pagerView.setIsShowMarkPop(false);
            pagerView.clearSelection();
        }
        if (markLineController != null) {
            markLineController.resetSelection();
        }
        if (markPopup != null) {
            markPopup.dismiss();
        }
        // Redraws, so the selection highlight disappears.
        updateCurrentPage();
    }

    final void startTts() {
        if (ttsController == null) return;
        if (isQDBook() && !isChapterAvailable() && !ttsController.isAutoReading()) {
            if (!isCopyrightPage() && !isCopyrightTtsError()) {
                showToast(getStringRes(ReaderStrings.qing_xiandinggou_houtingshu));
            } else {
                showToast(getStringRes(ReaderStrings.copyright_tts_error), false);
            }
            ttsController.resetSpeech(false);
        } else {
            // The scroll pager cannot read aloud. The reader is rebuilt with page switch 4, and
            // onInitFinish calls startTts again on the new pager.
            if (pagerView.isScrollView()) {
                ttsPendingPage = true;
                setPageSwitch(4);
            } else {
                ttsController.toggleSpeak();
                pagerView.setIsStartTTS(true);
            }

        }
    }

    private void showTtsMenu() {
        // Speech pauses while the TTS panel is open.
        ttsController.pauseSpeaking();
        menu.showTTSPlayMenu(ttsController.getSpeaker(), new ReaderMenuListener(this), 0, 0, 0);
    }

    final void refreshTtsColors() {
        if (menu != null) {
            menu.setTtsColors(menuColor, bottomColor);
        }
    }

    private void stopTts(boolean showToast) {
        if (pageController != null) {
            menu.hideReaderMenu();
            if (showToast) {
                showToastResId(ReaderStrings.langdu_jiesu);
            }
            // The page flags used during reading are cleared, and the pager leaves TTS mode.
            pageController.resetAllPageFlags();
            this.pagerView.setIsStartTTS(false);
            // When TTS had forced page switch 4, stopping returns to scroll mode (6). Otherwise
            // the page refreshes after one second.
            if (ttsPendingPage) {
                ttsPendingPage = false;
                setPageSwitch(6);
            } else {
                postRefreshDelayed(1000L);
            }
        }
    }

    private boolean handleMarkTap(float x, float y) {
        if (pageController == null) return false;
        if (markLineController == null) return false;
        if (!commentEnabled) return false;
        boolean markHit = false;
        Bookmark itemEnsure = null;
        Rect rectEnsure = null;
        // Hits count only when the page has not changed since touch-down. Each region stores its
        // page index in getState.
        if (lastTouchPage == pageController.getPageIndex()) {
            ArrayList<Bookmark> itemList = markLineController.getMarkLines(pageController.getCharPosition());
            for (Bookmark item : itemList) {
                ArrayList<RegionLayout> arrayList = item.getRectItems();
                for (RegionLayout rl : arrayList) {
                    int page = rl.getState();
                    if (page != pageController.getPageIndex()) {
                        continue;
                    }
                    List<Rect> borderList = rl.getRects();
                    final int size = borderList.size();
                    for (int i = 0; i < size; ++i) {
                        Rect rect = borderList.get(i);
                        if (rect != null && rect.contains((int) x, (int) y)) {
                            markHit = true;
                            itemEnsure = item;
                            // The region's bounding rect is preferred. If a region has none, the
                            // mark's own rect is used.
                            rectEnsure = rl.getBoundRect();
                            break;
                        }
                    }
                    if (markHit) break;
                }
                if (markHit) break;
            }
            if (markHit) {
                try {
                    if (rectEnsure == null) {
                        rectEnsure = itemEnsure.getRect();
                    }
                    TimedPayload payload = new TimedPayload(144);
                    payload.setChapterId(pageController.getCharPosition());
                    int lineHeight = dpToPx(2.0F);
                    // Posts event 144 with a 2 dp strip along the bottom of the hit rect, plus the
                    // mark. Example: with a bottom of 500 and a 6 px strip, the RectF runs from
                    // 494 to 500.
                    payload.setData(new Object[]{
                            new RectF(rectEnsure.left, rectEnsure.bottom - lineHeight, rectEnsure.right, rectEnsure.bottom),
                            itemEnsure});
                    EventBus.getInstance().post(payload);
                    StatsReporter.track("qd_F178", false,
                            new ParamEntry(20161017, String.valueOf(pageController.getBookId())),
                            new ParamEntry(20161018, String.valueOf(pageController.getCharPosition())),
                            new ParamEntry(20162012, String.valueOf(0)));
                } catch (Exception ex) {
                    Logger.exception(ex);
                }
            }
            return markHit;
        }
        return markHit;
    }

    private void addCommentToMark(Bookmark bookMark, CommentItem commentItem) {
        if (pageController == null || bookMark == null) return;
        long chapterId = pageController.getCharPosition();
        // The line is stamped as a new client-side type 5 entry with the current time and chapter
        // before it is stored.
        bookMark.id = -1L;
        bookMark.createTime = System.currentTimeMillis();
        bookMark.chapterId = chapterId;
        bookMark.source = getStringRes(ReaderStrings.android_kuhuduan);
        bookMark.state = 0;
        bookMark.type = 5;
        bookMark.chapterName = pageController.getChapterName();
        // The new comment goes first, ahead of any comments merged in by applyNoteComment.
        bookMark.dataList.add(0, commentItem);
        markLineController.addMarkLine(bookMark);
        addMarkSpans(bookMark);
        // The database write runs on the thread pool.
        ThreadPool.getInstance(0).submit(new SaveCommentMarkTask(this, bookMark));
    }

    public void removeMarkLine(final Bookmark bookMark) {
        // The line and its spans disappear at once, the page redraws, and storage is updated in
        // the background.
        markLineController.removeMarkLine(bookMark);
        removeSpansInRange(bookMark.startPos, bookMark.endPos);
        updateCurrentPage();
        ThreadPool.getInstance(0).submit(new RemoveMarkLineTask(this, bookMark));
    }

    public void commitMarkLine(final Bookmark bookMark) {
        // Without comments the highlight is removed from the page at once. Lines with comments
        // keep their spans, and the task receives the flag.
        boolean refresh = !(bookMark.dataList != null && bookMark.dataList.size() != 0);
        if (refresh) {
            removeSpansInRange(bookMark.startPos, bookMark.endPos);
            updateCurrentPage();
        }
        ThreadPool.getInstance(0).submit(new CommitMarkLineTask(this, refresh, bookMark));
    }

    void addNoteMark(int highLowType, String comment) {
        Bookmark bookMark = markLineController.getCurrentLine();
        if (pageController == null || bookMark == null) return;
        long chapterId = pageController.getCharPosition();
        bookMark.id = -1L;
        bookMark.createTime = System.currentTimeMillis();
        bookMark.description = comment;
        bookMark.chapterId = chapterId;
        bookMark.source = getStringRes(ReaderStrings.android_kuhuduan);
        bookMark.state = 0;
        bookMark.type = highLowType;
        bookMark.chapterName = pageController.getChapterName();
        markLineController.addMarkLine(bookMark);
        RegionLayout layout = bookMark.getCurrentRegion();
        // The current region is tied to the page index and the line's start and end positions,
        // then one span is added for it.
        if (layout != null) {
            layout.setState(pageController.getPageIndex());
            layout.setIndex(bookMark.startPos);
            layout.setSize(bookMark.endPos);
            MarkLineSpan textSpan = new MarkLineSpan(layout, bookMark.getColor(), bookMark.type);
            pageController.setSpan(textSpan, layout.getIndex(), layout.getSize());
        }
        // The note mark is saved on the thread pool.
        ThreadPool.getInstance(0).submit(new SaveNoteMarkTask(this, bookMark));
    }

    void deleteMarkLine(Bookmark bookMark) {
        markLineController.removeMarkLine(bookMark);
        removeSpansInRange(bookMark.startPos, bookMark.endPos);
        // Unlike removeMarkLine, this does not redraw; the caller does that.
        ThreadPool.getInstance(0).submit(new DeleteMarkLineTask(this, bookMark));
    }

    private void removeSpansInRange(int from, int to) {
        if (pageController.getContent() == null) return;
        // Only MarkLineSpan spans in the range are removed, so other spans on the text stay.
        MarkLineSpan[] spans = pageController.getContent().getSpans(from, to, MarkLineSpan.class);
        if (spans == null) return;
        for (int i = 0; i < spans.length; ++i) {
            MarkLineSpan span = spans[i];
            if (span != null) {
                pageController.removeSpan(span);
            }
        }
    }

    private void addMarkSpans(Bookmark bookMark) {
        if (bookMark == null) {
            return;
        }
        ArrayList<RegionLayout> arrayList = bookMark.getRectItems();
        for (RegionLayout rl : arrayList) {
            if (rl != null) {
                MarkLineSpan textSpan = new MarkLineSpan(rl, bookMark.getColor(), bookMark.type);
                pageController.setSpan(textSpan, rl.getIndex(), rl.getSize());
            }
        }
    }

    boolean addBookmarkAt(long timeStamp, int highLowType, boolean isSilent) {
        if (pageController == null) {
            showToastResId(ReaderStrings.tianjia_shuqian_shibai, false);
            return false;
        }
        if ((isQDBook() || isEpubBook()) && !isSilent) {
            if (isCopyrightPage()) {
                showToastResId(ReaderStrings.shuqian_unsupport_err, false);
                return false;
            }
            if (isBuyPage()) {
                showToastResId(ReaderStrings.qingxiandingyue, false);
                return false;
            }
        }
        String title;
        // Plain-text formats title the bookmark with the next TTS tag. QD and epub books use the
        // page text, and an empty page text fails.
        if (!isQDBook() && !isEpubBook()) {
            title = pageController.getNextTtsTag(false);
        } else {
            title = pageController.getPageText();
        }
        int[] indexes = pageController.getPosition();
        if (indexes == null || ((isQDBook() || isEpubBook())
                && TextUtils.isEmpty(title))) {
            if (!isSilent) {
                showToastResId(ReaderStrings.tianjia_shuqian_shibai, false);
            }
            return false;
        } else {
            return (isQDBook() || isEpubBook()) ?
                    addBookmarkWithType(timeStamp, title, highLowType, indexes, isSilent) :
                    addBookmarkSimple(timeStamp, title, indexes, isSilent);
        }
    }

    private boolean addBookmarkWithType(
            long timeStamp, String content, int highLowType, int[] indexes, boolean isSilent) {
        BookmarkManager mgr = BookmarkManager.getInstance(
                bookItem.qdBookId, QDUserManager.getInstance().getUserId());
        // At 200 bookmarks a non-silent add opens the dialog offering to tidy the list.
        if (!isSilent && mgr.count() >= 200) {
            showBookmarkFullDialog();
            return false;
        }

        Bookmark bookMark = new Bookmark();
        bookMark.createTime = timeStamp;
        // Descriptions keep at most 50 characters. Example: an 80-character page text keeps its
        // first 50.
        bookMark.description = content.length() >= 50 ? content.substring(0, 50) : content;
        bookMark.chapterId = indexes[0];
        bookMark.position = indexes[1];
        bookMark.source = getStringRes(ReaderStrings.android_kuhuduan);
        bookMark.state = 0;
        bookMark.type = highLowType;
        bookMark.chapterName = pageController.getChapterName();
        boolean bExist = mgr.isLocal(bookMark);
        if (!bExist) {
            if (!isSilent) {
                // An id above 0 means added, 0 means it already existed, and a negative id means
                // failure.
                long id = mgr.addBookmark(bookMark);
                if (id > 0L) {
                    showBookMarkAnim();
                    showToastResId(ReaderStrings.tianjia_shuqian, true);
                    return true;
                } else {
                    if (id == 0L) {
                        showToastResId(ReaderStrings.shuqian_add_exsits);
                    } else {
                        showToastResId(ReaderStrings.tianjia_shuqian_shibai, false);
                    }
                    return false;
                }
            } else {
                // Silent adds go through addSilently and return false.
                mgr.addSilently(activity, bookMark);
            }
        } else {
            if (!isSilent) {
                showToastResId(ReaderStrings.shuqian_add_exsits);
                return false;
            }
        }

        return false;
    }

    private boolean addBookmarkSimple(long timeStamp, String content, int[] args, boolean isSilent) {
        if (TextUtils.isEmpty(content)) {
            // A missing title falls back to the chapter name, or an empty string.
            content = pageController.getChapterName() == null ? "" : pageController.getChapterName();
        }
        ReadPosition item = new ReadPosition();
        item.bookId = bookItem.bookId;
        item.createTime = timeStamp;
        item.description = content.length() >= 50 ? content.substring(0, 50) : content;
        item.position = args[0];
        item.position2 = args[1];
        item.readPercent = pageController.getProgress();
        // Plain-text bookmarks are keyed by book, chapter position and offset; an existing one is
        // not added again.
        boolean bExist = BookmarkManager.isAvailable(item.bookId,
                item.position, item.position2);
        if (!bExist) {
            bExist = BookmarkManager.addFolder(item);
            if (!isSilent) {
                if (bExist) {
                    showBookMarkAnim();
                    showToastResId(ReaderStrings.tianjia_shuqian, true);
                    return true;
                } else {
                    showToastResId(ReaderStrings.tianjia_shuqian_shibai, false);
                    return false;
                }
            }
        } else {
            if (!isSilent) {
                showToastResId(ReaderStrings.shuqian_add_exsits, false);
                return false;
            }
        }
        return false;
    }

    boolean removeBookmark(Bookmark bookMark) {
        BookmarkManager mgr = BookmarkManager.getInstance(bookItem.qdBookId, QDUserManager.getInstance().getUserId());
        boolean success = mgr.delete(bookMark);
        // A toast reports either the deletion or the failure.
        showToastResId((success ? ReaderStrings.shanchu_shuqian : ReaderStrings.shuqian_del_err), false);
        return success;
    }

    boolean removeReadPosition(ReadPosition item) {
        boolean success = BookmarkManager.removeFolder(item);
        showToastResId((success ? ReaderStrings.shanchu_shuqian : ReaderStrings.shuqian_del_err), false);
        return success;
    }

    private void showBookmarkFullDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setMessage(getStringRes(ReaderStrings.shuqianguoduo));
        builder.setPositiveButton(ReaderStrings.zhenglishuqian, new ClearBookmarksListener(this));
        builder.setNegativeButton(ReaderStrings.quxiao, null);
        builder.show();
    }

    private void recordReadProgress() {
        if (bookItem != null) {
            long timestamp = System.currentTimeMillis();

            // The last-read time is updated unless the book is JingPai and has no cached epub
            // model.
            if (!BookShelfManager.getInstance().isJingPai(bookItem.qdBookId) ||
                    EpubCache.getInstance(bookItem.qdBookId).getBookModel() != null) {
                BookShelfManager.getInstance().updateLastReadTime(bookItem.bookId, timestamp);
            }
            // A silent type-1 bookmark records the place for QD and epub books on the shelf, but
            // only when the current chapter exists in that format's catalog.
            if ((isQDBook() || isEpubBook()) &&
                    BookShelfManager.getInstance().isOnShelf(bookItem.qdBookId) &&
                    (!isEpubBook() || EpubCache.getInstance(bookItem.qdBookId).findChapterById(pageController.getCharPosition()) != null) &&
                    (!isQDBook() || ChapterListManager.getInstance(bookItem.qdBookId, true).getChapterById(pageController.getCharPosition()) != null)
                    ) {
                addBookmarkAt(timestamp, 1, true);
            }
        }
    }

    public void openChapter(long chapterId, boolean fromMenu) {
        if (menu != null && fromMenu) {
            menu.hideReaderMenu();
        }
        if (pagerView != null) {
            pagerView.resetFlip();
        }
        // Opening a chapter always starts at its top in scroll mode.
        savedPageOffset = 0;
        if (pageController == null) {
            return;
        }
        pageController.jumpToChapter(chapterId);
        // Other formats redraw at once. QD books rely on a later updateCurrentPage, such as the
        // one in onLoadChapterFinish.
        if (!isQDBook()) {
            updateCurrentPage();
        }
    }

    private void goPrevChapter() {
        if (pageController == null) {
            return;
        }
        if (isQDBook() && isChapterAvailable()) {
            if (pageController.isChapterLastPage()) {
                hideInteractionBar();
            }
        }
        final int prevIndex = pageController.getChapterIndex() - 1;
        // Nothing happens on the first chapter. QD books jump by the chapter id from the list, and
        // the other formats jump by index.
        if (prevIndex > -1) {
            savedPageOffset = 0;
            if (isQDBook()) {
                long chapterId = ChapterListManager.getInstance(bookItem.qdBookId, true).getChapterId(prevIndex);
                pageController.jumpToChapter(chapterId);
            } else if (isEpubBook()) {
                pageController.jumpToChapter(prevIndex);
            } else {
                pageController.jumpToChapter(prevIndex);
            }
            updateCurrentPage();
        }
    }

    final void goNextChapter() {
        if (pageController == null) {
            return;
        }
        if (isQDBook() && isChapterAvailable()) {
            if (pageController.isChapterLastPage()) {
                hideInteractionBar();
            }
        }
        int oldIndex = pageController.getChapterIndex();
        int size = pageController.getChapterCount();
        int newIndex = oldIndex + 1;
        // Past the last chapter, handleLastPage decides between loading more chapters from the
        // server and the end-of-book toast.
        if (newIndex < size) {
            savedPageOffset = 0;
            if (isQDBook()) {
                long chapterId = ChapterListManager.getInstance(bookItem.qdBookId, true).getChapterId(newIndex);
                pageController.jumpToChapter(chapterId);
            } else if (isEpubBook()) {
                pageController.jumpToChapter(newIndex);
            } else {
                pageController.jumpToChapter(newIndex);
            }
            updateCurrentPage();
            StatsReporter.track("qd_F74", false,
                    new ParamEntry(20161017, bookItem != null ? String.valueOf(bookItem.qdBookId) : ""),
                    new ParamEntry(20161018, String.valueOf(pageController.getCharPosition())),
                    new ParamEntry(20162012, String.valueOf(isQDBook() ? 0 : 1)));
        } else {
            handleLastPage();
        }
    }

    private void reloadCurrentPosition() {
        if (pageController == null) {
            return;
        }
        int[] indexes = pageController.getPosition();
        if (indexes != null) {
            // Reopens the current chapter and offset with volume page index 0.
            jumpToPosition(indexes[0], indexes[1], 0);
        }
    }

    void jumpToPosition(int chapter, int startOffset, int volumePageIndex) {
        if (pageController == null) {
            return;
        }
        hideMenu();
        savedPageOffset = 0;
        // Any half-done flip is reset before the jump.
        pagerView.resetFlip();
        // Scroll mode ignores the offset and opens the chapter at its start.
        if (isScrollMode()) {
            pageController.jumpToChapter(chapter);
        } else {
            pageController.jumpToOffset(chapter, startOffset, volumePageIndex);
        }
        updateCurrentPage();

    }

    private void seekByPercent(float percent) {
        if (pageController == null) {
            return;
        }
        savedPageOffset = 0;
        // The menu sends 0 to 100 and the controller takes 0 to 1. Example: 37.5 becomes 0.375.
        pageController.jumpToPercent(percent / 100.0F);
        // Paged QD books are not redrawn here; scroll mode and every other format redraw at once.
        if (isScrollMode() || !isQDBook()) {
            updateCurrentPage();
        }
    }

    private void openDirectory() {
        if (pageController == null) {
            return;
        }
        hideMenu();
        showDirectory(pageController.getChapterIndex(), false);
    }

    void showDirectory(int chapterIndex, boolean showTip) {
        boolean isListMode = userSetting.getCatalogMode() == 2;
        // QD and epub books send event 115. Other formats send event 116 with the controller's tag
        // list and the given chapter index, and nothing when there are no tags.
        if (isQDBook()) {
            sendEventWithArgs(115, new Object[]{showTip, isListMode});
        } else if (isEpubBook()) {
            sendEventWithArgs(115, new Object[]{showTip, isListMode});
        } else {
            String[] cataInfo = getDirectory();
            if (cataInfo != null) {
                sendEventWithArgs(116,
                        new Object[]{cataInfo, chapterIndex, showTip, isListMode});
            }
        }
    }

    final void handleLastPage() {
        // A QD book whose current chapter id is below the book's last chapter id has more chapters
        // to fetch. Otherwise the end-of-book toast is shown.
        if (isQDBook() && QDBookHelper.isQDBook(bookItem.qdBookId)) {
            if (pageController.getCharPosition() < bookItem.lastChapterId) {
                loadBookFromServer();
            } else {
                showEndOfBook();
            }
        } else {
            showEndOfBook();
        }
    }

    final void showEndOfBook() {
        showToastResId(ReaderStrings.islastpage);
        // Paused speech is reset at the end of the book, and event 107 is sent.
        if (ttsController != null && ttsController.isPaused()) {
            ttsController.resetSpeech(false);
        }
        sendEvent(107);
        hideMenu();
    }

    void sendCommentItem(Bookmark bookMark) {
        sendEventWithArgs(114, new Object[]{bookMark});
    }

    public boolean setCommentMark(Bookmark bookMark) {
        boolean result = false;
        // The line becomes current only when comments are enabled. Otherwise the toast from
        // checkCommentEnabled is shown.
        if (checkCommentEnabled()) {
            result = true;
            markLineController.setCurrentLine(bookMark);
        }
        return result;
    }

    void openMarkComment(Bookmark bookMark) {
        if (setCommentMark(bookMark)) {
            sendEventWithArgs(143, new Object[]{bookMark});
        }
    }

    private void handleBackPress() {
        // The redirect listener may take over back, for example to offer adding the book to the
        // shelf. Otherwise the reader exits through event 102.
        if (redirectListener == null || !redirectListener.checkAddToShelf()) {
            exitReader();
        }
    }

    private void exitReader() {
        hideMenu();
        sendEvent(102);
    }


    private void sendTipEvent(String entry) {
        sendEventWithArgs(113, new Object[]{entry});
    }

    private void showMenuTts() {
        sendEventWithArgs(131, new Object[]{isQDBook(), isEpubBook()});
    }

    private void showReaderMenu() {
        sendEventWithArgs(12, new Object[]{0, "QDReaderMenu"});
    }

    private void openCatalog() {
        sendEvent(105);
    }


    private void sendCommentText(String mark) {
        sendEventWithArgs(139, new Object[]{mark == null ? "" : mark});
    }

    private void showReadImage(PageParagraph qdRichPara) {
        fragment = fragmentManager.beginTransaction();
        // A single fragment is created and reused, and each call gives it the tapped paragraph.
        if (imageFragment == null) {
            imageFragment = new ReadImageFragment();
            imageFragment.setListener(new ReadImageListener(this));
        }
        imageFragment.setPageInfo(qdRichPara);
        fragment.replace(ReaderIds.qd_reader_layoutRoot, imageFragment);
        fragment.commit();
    }

    final void hideReadImage() {
        fragment = fragmentManager.beginTransaction();
        fragment.remove(imageFragment);
        fragment.commit();
    }


    void saveImageToFile(String qdRichPara) {
        // The path doubles as the cache key. The file name is the part after the last "/", so
        // "a/b/c.jpg" is saved as c.jpg in the image folder.
        Bitmap bitmap = BitmapCache.get(qdRichPara);
        if (bitmap != null) {
            String dir = PathConfig.getImageSavePath();
            FileUtil.ensureDirectory(dir);
            String path = dir + qdRichPara.substring(qdRichPara.lastIndexOf("/") + 1);
            try {
                boolean bOK = FileUtil.saveBitmap(bitmap, path);
                if (bOK) {
                    // The media scanner broadcast makes the saved file visible to other apps.
                    final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(new File(path)));
                    activity.sendBroadcast(scanIntent);
                    showToast(String.format(getStringRes(ReaderStrings.save_image_root), dir));
                } else {
                    showToast(getStringRes(ReaderStrings.save_image_error));
                }
            } catch (Exception ex) {
                Logger.exception(ex);
            }

        }
    }


    private boolean handleDashangTap(float x, float y) {
        if (pageController == null || pageController.getCurrentPage() == null) return false;
        ArrayList<PageOffsets> arrayList = pageController.getCurrentPage().getMetrics();
        if (arrayList == null || arrayList.size() <= 0) {
            return false;
        }
        for (PageOffsets item : arrayList) {
            float start = item.getLeft();
            float end = item.getRight();
            float top = item.getBottom();
            Rect rect = new Rect();
            rect.left = (int) start;
            // Each hit box starts one line height above the item's bottom and ends 10 px below it.
            rect.top = (int) top - (int) DrawStateManager.getInstance().getLineHeight();
            rect.right = (int) end;
            rect.bottom = (int) top + 10;
            if (rect.contains((int) x, (int) y)) {
                if (!QDBookHelper.isQDBook(bookItem.qdBookId)) {
                    showToast(getStringRes(ReaderStrings.zhanbuzhichigongneng), false);
                } else {
                    // Index 1 sends tip "ds", index 2 sends "yp" and anything else sends "tj".
                    // Non-QD books get a toast instead.
                    if (item.getIndex() == 1) {
                        sendTipEvent("ds");
                    } else if (item.getIndex() == 2) {
                        sendTipEvent("yp");
                    } else {
                        sendTipEvent("tj");
                    }
                }
                return true;
            }
        }
        return false;
    }

    private boolean handleEndPageTap(float x, float y) {
        if (pageController != null) {
            RichPage page = pageController.getCurrentPage();
            if (page != null) {
                Rect rect = page.getActionRect();
                if (rect != null && rect.contains((int) x, (int) y)) {
                    // The position is saved and isReopen is set, so the rebuild after event 108
                    // skips the read report.
                    saveReadPosition();
                    isReopen = true;
                    sendEvent(108);
                    return true;
                }
            }
        }

        return false;

    }

    private boolean handleTextTap(float x, float y) {
        if (pageController == null)
            return false;
        // Like the other tap handlers, this ignores a tap that ended on a different page from its
        // touch-down.
        if (lastTouchPage != pageController.getPageIndex())
            return false;
        boolean bVal = false;
        RichPage page = pageController.getCurrentPage();
        if (page != null) {
            RectF rect = page.getDefaultRect();
            // Saves the position, then posts event 133 with the chapter name.
            if (rect != null && rect.contains((int) x, (int) y)) {
                saveReadPosition();
                try {
                    TimedPayload payload = new TimedPayload(133);
                    payload.setChapterId(pageController.getCharPosition());
                    payload.setData(new Object[]{pageController.getChapterName()});
                    EventBus.getInstance().post(payload);
                } catch (Exception ex) {
                    Logger.exception(ex);
                }
                bVal = true;
            }
        }
        return bVal;
    }

    private boolean handleRectTap(float x, float y) {
        if (pageController == null)
            return false;
        if (lastTouchPage != pageController.getPageIndex())
            return false;
        RichPage page = pageController.getCurrentPage();
        if (page == null) {
            return false;
        } else {
            ArrayList<Rect> arrayList = page.getRects();
            if (arrayList == null || arrayList.size() <= 0)
                return false;
            for (Rect rc : arrayList) {
                if (rc != null && rc.contains((int) x, (int) y)) {
                    // The first rect containing the tap posts event 148 with the chapter name.
                    saveReadPosition();
                    try {
                        TimedPayload payload = new TimedPayload(148);
                        payload.setChapterId(pageController.getCharPosition());
                        payload.setData(new Object[]{pageController.getChapterName()});
                        EventBus.getInstance().post(payload);
                    } catch (Exception ex) {
                        Logger.exception(ex);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private boolean handleRectFTap(float x, float y) {
        if (pageController == null)
            return false;
        if (lastTouchPage != pageController.getPageIndex())
            return false;
        boolean bVal = false;
        RichPage page = pageController.getCurrentPage();
        if (page == null) {
            return false;
        } else {
            RectF rect = page.getExtraRect();
            // A tap inside the extra rect saves the position and posts event 136.
            if (rect != null && rect.contains(x, y)) {
                saveReadPosition();
                try {
                    TimedPayload payload = new TimedPayload(136);
                    payload.setChapterId(pageController.getCharPosition());
                    EventBus.getInstance().post(payload);
                } catch (Exception ex) {
                    Logger.exception(ex);
                }
                bVal = true;
            }
        }
        return bVal;
    }

    private boolean handleElementTap(float x, float y) {
        if (pageController == null)
            return false;
        if (lastTouchPage != pageController.getPageIndex())
            return false;
        RichPage page = pageController.getCurrentPage();
        if (page == null)
            return false;
        List<PageElement> arrayItems = page.getElements();
        if (arrayItems == null || arrayItems.size() == 0)
            return false;
        for (PageElement item : arrayItems) {
            RectF rc = item.getBounds();
            RectF rcEx = null;
            if (rc != null) {
                // Each element's bounds are widened by 15 dp on every side, so small marks are
                // easier to hit.
                rcEx = new RectF(rc.left - dpToPx(15.0F), rc.top - dpToPx(15.0F),
                        rc.right + dpToPx(15.0F), rc.bottom + dpToPx(15.0F));
            }
            if (rcEx != null && rcEx.contains(x, y)) {
                saveReadPosition();
                try {
                    TimedPayload payload = new TimedPayload(138);
                    payload.setChapterId(pageController.getCharPosition());
                    Object[] args = new Object[2];
                    args[0] = new RectF(rc.left, rc.top, rc.right, rc.bottom);
                    // Event 138 is posted only for elements with an annotation, but any hit in the
                    // widened box still consumes the tap.
                    if (item.getAnnotation() != null) {
                        args[1] = item.getAnnotation();
                        payload.setData(args);
                        EventBus.getInstance().post(payload);
                        StatsReporter.track("qd_F147", false,
                                new ParamEntry(20161017, String.valueOf(pageController.getBookId())),
                                new ParamEntry(20161018, String.valueOf(pageController.getCharPosition())),
                                new ParamEntry(20162012, String.valueOf(0)));
                    }
                } catch (Exception ex) {
                    Logger.exception(ex);
                }
                return true;
            }

        }
        return false;
    }

    private boolean handleParagraphTap(float x, float y) {
        if (pageController == null)
            return false;
        if (lastTouchPage != pageController.getPageIndex())
            return false;
        RichPage page = pageController.getCurrentPage();
        if (page == null) {
            return false;
        } else {
            // The tap must also stay in the chapter it started in.
            if (pageController.getCharPosition() != lastTouchChapter)
                return false;
            ArrayList<PageElement> arrayList = page.getElements();
            if (arrayList == null || arrayList.size() == 0)
                return false;
            for (int i = 0; i < arrayList.size(); ++i) {
                PageElement item = arrayList.get(i);
                if (item == null)
                    continue;
                PageParagraph para = item.getParagraph();
                if (para == null)
                    continue;
                // Paragraphs without text are skipped.
                if (TextUtils.isEmpty(para.getText()))
                    continue;
                Rect rc = para.getBounds();
                if (rc != null && rc.contains((int) x, (int) y)) {
                    try {
                        // Event 140 carries the chapter name and paragraph. handleReaderEvent
                        // catches it and opens the image viewer.
                        TimedPayload payload = new TimedPayload(140);
                        payload.setChapterId(pageController.getCharPosition());
                        payload.setData(new Object[]{pageController.getChapterName(), para});
                        EventBus.getInstance().post(payload);
                    } catch (Exception ex) {
                        Logger.exception(ex);
                    }
                    return true;
                }
            }
        }

        return false;
    }


    private boolean handleTopRightTap(float x, float y) {
        boolean bHandle = false;
        final int BOUNDS_HEIGHT = dpToPx(40.0F);
        // The hot zone is the rightmost tenth of the screen and the top 40 dp. Example: at 1080 px
        // wide it starts at x = 972. It acts only on content pages.
        Rect rect = new Rect(screenWidth * 9 / 10, 0, screenWidth,
                BOUNDS_HEIGHT);
        if (pageController.isContentPage() && rect.contains(
                (int) x, (int) y)) {

            sendEvent(111);
            bHandle = true;
        }
        return bHandle;
    }


    private void pickBackImage() {
        if (hasMenuView()) {
            // The menu is given the current path before the picker opens. The result comes back to
            // onActivityResult as request 202.
            menu.getReaderMenu().setCurrentSettingBackImagePath(backImagePath);
        }
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT, null);
        getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
        getAlbum.setType("image/*");

        activity.startActivityForResult(Intent.createChooser(getAlbum,
                getStringRes(ReaderStrings.choose_image)), 202);

    }

    private String[] getDirectory() {
        return pageController.getTags();
    }

    void showBuyNextPopup(final int chapterIndex) {
        if (activity.isFinishing()) return;
        if (menu != null && menu.isReaderMenuShowing()) {
            return;
        }
        // The setting is "never" or "%"-separated "bookId,count" entries. A count above 1 for this
        // book shows the popup once, and then writes "never". Example: "123,2%456,1" for book 123
        // shows the popup.
        String value = QDConfig.getInstance().GetSetting("SettingBuyBookCount", "");
        if (!"never".equals(value) && value.contains("" + bookItem.qdBookId)) {
            String[] items = value.split("%");
            boolean bEver = false;
            for (String item : items) {
                if (item.contains("" + bookItem.qdBookId)) {
                    String[] subItems = item.split(",");
                    int buyCount = Integer.parseInt(subItems[1]);

                    bEver = buyCount > 1;
                    if (bEver) {
                        QDConfig.getInstance().SetSetting("SettingBuyBookCount", "never");
                    }
                    break;
                }
            }
            dismissBuyNext();
            if (bEver) {
                View root = LayoutInflater.from(context).
                        inflate(LayoutIds.book_buy_next_popu_layout, null);

                buyNextPopup = new QDPopupWindow(root, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                buyNextPopup.setFocusable(false);
                buyNextPopup.setOutsideTouchable(true);
                buyNextPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The popup is shown on a later handler pass by ShowBuyNextPopupTask.
                readerHandler.post(new ShowBuyNextPopupTask(this, chapterIndex));
            }
        }
    }

    private void dismissBuyNext() {
        if (buyNextPopup != null) {
            if (buyNextPopup.isShowing()) {
                buyNextPopup.dismiss();
                buyNextPopup = null;
            }
        }
    }

    private void addBookMarkIcon() {
        if (topEnterAnimation == null) {
            topEnterAnimation = AnimationUtils.loadAnimation(context, AnimRes.reader_menu_top_enter_repeat);
            topEnterAnimation.setAnimationListener(new BookMarkIconHideListener(this));
        }
        // A new icon is made on each init, because onInitFinish removed every child first. It
        // stays GONE until a bookmark is added.
        bookMarkIcon = new ImageView(activity);
        bookMarkIcon.setImageResource(DrawableIds.v660_add_book_mark_success);
        bookMarkIcon.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Anchored to the right edge with a fixed dimension margin.
        params.rightMargin = activity.getResources().getDimensionPixelSize(DimenRes.length_42);
        addView(bookMarkIcon, params);
    }

    private void showBookMarkAnim() {
        if (bookMarkIcon != null && topEnterAnimation != null) {
            // Made visible only for the animation; the animation's listener handles hiding it
            // again.
            bookMarkIcon.setVisibility(View.VISIBLE);
            bookMarkIcon.startAnimation(topEnterAnimation);
        }
    }

    // jump to request position if found from bookinfo
    private boolean jumpToRequestedPosition() {

        boolean isJumped = false;
        // Only the first init acts, and only for intents from "bookinfo". GoToPosition wins;
        // otherwise ChapterId is opened, defaulting to 0. A true result makes onInitFinish skip
        // restoreLocation.
        if (!reInitializing &&
                intent != null && "bookinfo".equals(intent.getStringExtra("FromSource"))) {
            if (intent.hasExtra("GoToPosition")) {
                int[] position = intent.getIntArrayExtra("GoToPosition");
                if (position != null) {
                    jumpToPosition(position[0], position[1], position.length > 2 ? position[2] : 0);
                    isJumped = true;
                }
            } else {
                long chapterId = intent.getLongExtra("ChapterId", 0L);
                openChapter(chapterId, true);
                isJumped = true;
            }
        }
        return isJumped;
    }

    private void loadBookFromServer() {
        if (loadingView == null) {
            // The dialog is created once and reused, and refreshAfterLoad hides it.
            loadingView = new LoadingDialog(activity, StyleRes.loadingDialog);
        }
        loadingView.show("");
        ThreadPool.getInstance(0).submit(new LoadBookFromServerTask(this));
    }

    private void reportRead(String etoken) {
        // Rebuilds and reopens send nothing, so a book is reported once per real open.
        if (reInitializing || isReopen) return;
        final ChapterInfo ci = pageController.getCurrentChapterInfo();
        if (bookItem != null && ci != null) {
            QDHttpClient qdHttpClient = new HttpClientBuilder().build();
            String url = Urls.getReadReportUrl(bookItem.qdBookId, ci.chapterId, ci.vipFlag, etoken);
            // A GET is sent through a new client with the activity's string as its tag, and no
            // callback is given.
            qdHttpClient.get(activity.toString(), url, null);
        }
    }

    final void addToBookShelfIfMissing() {
        if (bookItem != null && !BookShelfManager.getInstance().isOnShelf(bookItem.qdBookId)) {
            // Adds the book and syncs the shelf only when it is not already there.
            BookShelfManager.getInstance().addBookWithSync(bookItem, false, false);
        }
    }


    @Subscribe
    public void handleMenuEvent(SimplePayload payload) {

        // Argument positions are fixed per type and the casts are unchecked. For example, 205
        // takes chapter, offset and volume page, and 216 takes a font flag and a colour.
        Object[] args = payload.getData();
        switch (payload.getType()) {
            case 201: {
                showReaderMenu();
                break;
            }
            case 202: {
                handleBackPress();
                break;
            }
            case 203: {
                openDirectory();
                break;
            }
            case 204: {
                openCatalog();
                break;
            }
            case 205: {
                jumpToPosition((int) args[0], (int) args[1], (int) args[2]);
                break;
            }
            case 206: {
                seekByPercent((float) args[0]);
                break;
            }
            case 207: {
                startTts();
                break;
            }
            case 208: {
                toggleNightMode();
                break;
            }
            case 209: {
                toggleAutoBuy();
                break;
            }
            case 210: {
                setBGImage((int) args[0]);
                break;
            }
            case 211: {
                setPageSwitch((int) args[0]);
                break;
            }
            case 212: {
                toggleOrientation();
                break;
            }
            case 213: {
                setFontSize((boolean) args[0]);
                break;
            }
            case 214: {
                setFontSize((int) args[0]);
                break;
            }
            case 215: {
                setSpacing((boolean) args[0]);
                break;
            }
            case 216: {
                applyPaintColor((boolean) args[0], (int) args[1]);
                break;
            }
            case 217: {
                brightnessHelper.useSystemBrightness(activity);
                break;
            }
            case 218: {
                backImagePath = (String) args[0];
                userSetting.setBackImage(-1);
                applyBackground(false);
                break;
            }
            case 219: {
                setBrightness((int) args[0]);
                break;
            }
            case 220: {
                startAutoScroll();
                break;
            }
            case 221: {
                cancelAutoScroll();
                break;
            }
            case 222: {
                adjustAutoScrollSpeed((boolean) args[0]);
                break;
            }
            case 223: {
                setAutoScrollSpeed((int) args[0]);
                break;
            }
            case 224: {
                showResetSettingsDialog();
                break;
            }
            case 225: {
                pickBackImage();
                break;
            }
            case 226: {
                goPrevChapter();
                break;
            }
            case 227: {
                goNextChapter();
                break;
            }
            case 228: {
                showMenuTts();
                break;
            }
            case 229: {
                openChapter(pageController.getFirstReadableOffset(), true);
                break;
            }
            case 230: {
                // 230 carries a finish flag, a percent and a chapter id. When finished the chapter
                // opens without closing the menu; otherwise it seeks by percent.
                boolean finish = (boolean) args[0];
                float percent = (float) args[1];
                long chapterId = (long) args[2];
                if (finish) {
                    openChapter(chapterId, false);
                } else {
                    seekByPercent(percent);
                }
                break;
            }

            case 231: {
                if (pageController.getCurrentPage() != null &&
                        pageController.getCurrentPage().getPageType() == QDRichPageType.PAGE_TYPE_COPYRIGHT) {
                    showToastResId(ReaderStrings.gaiye_buzhichi_jubao);
                } else {
                    sendEvent(132);
                }
                break;
            }
            case 232: {
                reloadPage();
                break;
            }
            case 233: {
                setFontType((FontItem) args[0]);
                break;
            }
            case 234: {
                sendEvent(137);
                break;
            }
            default:
                break;
        }
    }


    @Subscribe
    public void handleInteractionEvent(ReadPayload payload) {

        Object[] args = payload.getData();
        switch (payload.getType()) {
            case 301: {
                if (interactionBar != null) {
                    // Each count arrives as the payload's first argument and only reaches the bar
                    // when one exists.
                    final int commendCount = (int) args[0];
                    interactionBar.setTuijianpiaoCount(commendCount);
                }
                break;
            }
            case 302: {
                if (interactionBar != null) {
                    final int buyCount = (int) args[0];
                    interactionBar.setYuepiaoCount(buyCount);
                }
                break;
            }
            case 303: {
                if (interactionBar != null) {
                    MonthTicketInfo item = (MonthTicketInfo) args[0];
                    interactionBar.setTicketInfo(item);
                }
                break;
            }
            default:
                break;
        }
    }

    @Subscribe
    public void handleReaderEvent(TimedPayload payload) {
        Object[] args = payload.getData();
        switch (payload.getType()) {
            case 140: {
                // Receives this view's own paragraph-tap event (140): the second argument is the
                // paragraph to show in the image viewer.
                if (args != null && args.length == 2) {
                    try {
                        PageParagraph para = (PageParagraph) (args[1]);
                        if (para != null) {
                            showReadImage(para);
                        }
                    } catch (Exception ex) {
                        Logger.exception(ex);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    void sendEvent(int evt) {
        sendEventWithArgs(evt, (Object[]) null);
    }

    void sendEventWithArgs(int evt, Object[] args) {
        try {
            TimedPayload payload = new TimedPayload(evt);
            // Every event carries the current chapter id. A failure, such as a missing controller,
            // is logged and the event is dropped.
            payload.setChapterId(pageController.getCharPosition());
            payload.setData(args);
            EventBus.getInstance().post(payload);
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }


    @Override
    public void setBookItem(ShelfBookItem bookItem) {
        super.setBookItem(bookItem);
        // The scroll pixel offset follows the newly set book.
        savedPageOffset = bookItem.scrollPosition;
    }


    public boolean isQDBook() {
        // A book counts as QD only when its controller is a ChapterPageController, so the answer
        // is false before createController runs.
        return pageController != null &&
                pageController instanceof ChapterPageController;
    }

    final boolean isTxtBook() {
        return pageController != null &&
                pageController instanceof TxtPageEngine;
    }

    public boolean isEpubBook() {
        return pageController != null &&
                pageController instanceof EpubPageEngine;
    }

    /**
     * Leaving a buy page: the buy view drops its queued refreshes, so it no longer redraws the
     * reader once another page is showing.
     */
    final void hideBuyView() {
        if (buyView != null) {
            buyView.release();
        }
    }

    final boolean isBuyPage() {
        return pageController != null && pageController.isBuyPage();
    }

    private boolean isTouchBlocked() {
        // While the controller shows a loading page, onTouch consumes every touch without passing
        // it to the pager.
        return pageController != null && pageController.isLoadingPage();
    }

    final boolean isNextChapterPending() {
        return pageController != null && pageController.isLoadingPage();
    }

    final boolean isCopyrightPage() {
        return pageController != null && pageController.isCopyrightPage();
    }

    final boolean isCopyrightTtsError() {
        return pageController != null && pageController.isCopyrightPage();
    }

    public boolean isChapterAvailable() {
        return pageController != null && pageController.isContentPage();
    }

    @Override
    public boolean isScrollMode() {
        // Only ChapterScrollView (page switch 6) counts as scroll mode. ScrollFlipView from
        // setting 0 does not.
        return (pagerView instanceof ChapterScrollView);
    }

    boolean isRealFlip() {
        // True only when the current pager is a RealFlipView, the only pager that gets a buy view.
        return (pagerView instanceof RealFlipView);
    }

}
