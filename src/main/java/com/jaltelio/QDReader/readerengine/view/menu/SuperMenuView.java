/*
 * Builds and runs the reader's full menu: a top bar, a bottom toolbar with a chapter seek bar and
 * tips, panels inflated from ViewStubs on first use, and a popup more window. Taps reach onClick,
 * which dispatches on the view id, turns each action into a payload posted to the reader, and
 * usually records a stats event. The *Showing flags track what is open; onShow closes the top-most
 * open piece or hides the bars, and show() clears leftovers first. Bookmark lookups and network
 * replies run in small classes of this package that write back into package-private fields.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.manager.BookInfoManager;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.payload.SimplePayload;
import com.jaltelio.QDReader.component.payload.TimedPayload;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.util.AnimationHelper;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.core.util.ViewAlphaUtil;
import com.jaltelio.QDReader.framework.imageloader.ImageLoader;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.customerview.BarrageStateListener;
import com.jaltelio.QDReader.framework.widget.customerview.ColorPickerView;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.readerengine.AnimRes;
import com.jaltelio.QDReader.readerengine.DimenRes;
import com.jaltelio.QDReader.readerengine.DrawableIds;
import com.jaltelio.QDReader.readerengine.LayoutIds;
import com.jaltelio.QDReader.readerengine.ReaderIds;
import com.jaltelio.QDReader.readerengine.ReaderStrings;
import com.jaltelio.QDReader.readerengine.StyleRes;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.util.FontItem;
import com.jaltelio.QDReader.readerengine.util.FontList;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SuperMenuView extends ReaderMenuView implements Handler.Callback, View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener, BarrageStateListener {
    /**
     * Chapter id read when the last seek-bar drag ended, -1 before any. onResetProgressClick sends
     * it together with a flag telling whether it is above 0.
     */
    long lastChapterId = -1L;
    /**
     * Screen mode last applied by updateDayNightTheme. Starting at -1 means the first call applies
     * the theme unless the mode itself is -1; later calls redo the work only when the mode
     * changes.
     */
    private int lastScreenMode = -1;
    /**
     * Slide animations for the auto scroll panel, loaded in initAutoScrollPanel; they stay null
     * until that panel is first built.
     */
    private Animation bottomEnterAnim3;
    private Animation bottomExitAnim3;
    /**
     * Fade used when the chapter info tip appears; loaded in initAnimations.
     */
    private Animation alphaEnterAnim;
    private RelativeLayout topBoxLayout;
    private LinearLayout toolBarLayout;
    private TextView backButton;
    private ImageView buyButton;
    private ImageView listenButton;
    private ImageView interactionButton;
    private ImageView moreButton;
    private TextView prevChapterButton;
    private TextView nextChapterButton;
    /**
     * Chapter progress bar in steps of a tenth of a percent; ChapterProgressListener handles its
     * drags.
     */
    private SeekBar progressSeekBar;
    private TextView readMenuButton;
    private TextView switchLightButton;
    private TextView settingButton;
    private TextView moreSettingText;
    private View moreSettingLayout;
    private ImageView moreSettingTip;
    private LinearLayout autoScrollLayout;
    private LinearLayout autoScrollBox;
    private TextView autoScrollSpeedText;
    private ImageView autoScrollDecreaseButton;
    private ImageView autoScrollIncreaseButton;
    private ImageView autoScrollStopButton;
    private QDPopupWindow moreWindow;
    private View moreView;
    private LinearLayout moreLayout;
    private LinearLayout bookDesLayout;
    private ImageView bookCover;
    private TextView bookNameText;
    private TextView authorText;
    private LinearLayout addBookMarkLayout;
    private ImageView addBookMarkIcon;
    private TextView addBookMarkText;
    private LinearLayout updateNoticeLayout;
    private ImageView updateNoticeIcon;
    private TextView updateNoticeText;
    private LinearLayout autoBuyLayout;
    private ImageView autoBuyIcon;
    private TextView autoBuyText;
    private LinearLayout shareLayout;
    /**
     * Stubs for panels built on first use; each init method inflates its stub once and then finds
     * the panel in centerMenuLayout.
     */
    private ViewStub settingStub;
    private ViewStub autoScrollStub;
    private ViewStub colorPickerStub;
    private ViewStub typefaceStub;
    private LinearLayout skipTipLayout;
    private RelativeLayout chapterInfoTipLayout;
    private ImageView resetButton;
    /**
     * Tip texts written by ChapterNameRunnable and ChapterProgressListener, which is why they are
     * package-private.
     */
    TextView chapterNameText;
    TextView chapterProgressText;
    private LinearLayout settingLayout;
    /**
     * These exist only after the settings panel is inflated; their listeners reach them through
     * these fields.
     */
    CheckBox systemLightCheckBox;
    SeekBar lightSeekBar;
    private ImageView customBgImage;
    private ImageView styleBg1;
    private ImageView styleBg2;
    private ImageView styleBg3;
    private ImageView styleBg4;
    private ImageView styleBg5;
    private ImageView styleBg6;
    /**
     * The font size buttons double as a lock: FontSizeRunnable and setFontSizeLongClick disable
     * them, and onRefresh enables them again.
     */
    ImageView fontSizeDecreaseButton;
    ImageView fontSizeIncreaseButton;
    TextView fontSizeText;
    TextView typefaceText;
    private TextView eyeProtectionText;
    private TextView startAutoScrollText;
    private TextView orientationText;
    /**
     * Chapter progress in percent, set by setChapterProcess and by a finished drag.
     * previousProgress holds the value from before the last drag, for the reset button.
     */
    float currentProgress;
    float previousProgress;
    /**
     * True from a font size long press until onTouch sees the finger lift; the FontSizeAdjuster
     * thread is handed this menu.
     */
    boolean fontSizeLongPressing;
    /**
     * Built in initTypefaceText, which acts only once the settings panel exists. The typeface
     * panel is opened from that panel, so TypefaceLoader finds this field set.
     */
    FontList fontList;
    private LinearLayout reportLayout;
    private View chapterCommentLayout;
    private ImageView chapterCommentIcon;
    private TextView chapterCommentText;
    private LinearLayout colorPanel;
    private LinearLayout colorPickerContainer;
    private TextView backColorText;
    private TextView fontColorText;
    private TextView customerText;
    private TextView customerResetText;
    private ImageView backColorIndicator;
    private ImageView fontColorIndicator;
    private ColorPickerView colorPickerView;
    private FrameLayout typefacePanel;
    /**
     * Spinner, list and adapter of the typeface panel; TypefaceLoadedRunnable refreshes the
     * adapter and hides the spinner when loading ends.
     */
    ProgressBar typefaceProgressBar;
    private ListView typefaceListView;
    TypefaceAdapter typefaceAdapter;
    /**
     * Null until TypefaceLoadedRunnable hands over the loaded fonts; TypefaceItemClickListener
     * ignores taps until then.
     */
    ArrayList<FontItem> fontItems;
    private ImageView chapterCommentEditButton;
    private ImageView audioPlayButton;
    /**
     * These flags say which piece is open. onShow, hideAllPanels and isPanelShowing read them, and
     * onHide allows the swipe only while four of them are false.
     */
    private boolean settingShowing;
    private boolean autoScrollPanelShowing;
    boolean moreWindowShowing;
    private boolean colorPanelShowing;
    private boolean typefacePanelShowing;
    /** The panel being shown is switched for another, so the menu stays open while it changes. */
    boolean switchingPanel;
    /** The current page holds a bookmark (chapterInfo) or a read position (bookInfo). */
    boolean hasBookmark;
    /** The colour picker edits the font colour, not the background. */
    private boolean fontColorMode;
    /** The selected background image (the setting's back image index). */
    private int backImage;
    private QDPopupWindow autoScrollWindow;
    /**
     * True while the chapter seek bar is being dragged, which turns off the swipe gesture in
     * dispatchTouchEvent.
     */
    boolean progressTracking;

    public SuperMenuView(Activity context, QDReaderUserSetting settings, ShelfBookItem bookInfo, MenuCallback listener) {
        super(context, settings, bookInfo, listener);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Adds the fade for the chapter info tip to the animations the base class loads.
     */
    @Override
    protected void initAnimations() {
        super.initAnimations();
        this.alphaEnterAnim = AnimationUtils.loadAnimation(this.activity, AnimRes.reader_menu_enter_alpha);
    }

    /**
     * Inflates the menu layout and caches the views that exist from the start; panel views stay
     * behind their stubs until first use.
     */
    @Override
    protected void initViews() {
        // A view needs focus to get key events directly, and in touch mode it can take focus only
        // when this is set.
        setFocusableInTouchMode(true);
        // Inflated without a parent and attached by addView below, so the XML root's layout
        // parameters are dropped and addView supplies defaults.
        this.centerMenuLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(LayoutIds.reader_super_menu_layout, null);
        this.topMenuLayout = (RelativeLayout) this.centerMenuLayout.findViewById(ReaderIds.layoutMenuTop);
        this.bottomMenuLayout = (RelativeLayout) this.centerMenuLayout.findViewById(ReaderIds.layoutMenuBottom);
        this.topBoxLayout = (RelativeLayout) this.centerMenuLayout.findViewById(ReaderIds.layoutMenuTopBox);
        this.toolBarLayout = (LinearLayout) this.centerMenuLayout.findViewById(ReaderIds.layoutToolBar);
        this.backButton = (TextView) this.topBoxLayout.findViewById(ReaderIds.imgBack);
        this.buyButton = (ImageView) this.topBoxLayout.findViewById(ReaderIds.imgBuy);
        this.listenButton = (ImageView) this.topBoxLayout.findViewById(ReaderIds.imgTing);
        this.interactionButton = (ImageView) this.topBoxLayout.findViewById(ReaderIds.imgInteraction);
        this.moreButton = (ImageView) this.topBoxLayout.findViewById(ReaderIds.imgMenuMore);
        this.prevChapterButton = (TextView) this.toolBarLayout.findViewById(ReaderIds.btnProgressPrev);
        this.nextChapterButton = (TextView) this.toolBarLayout.findViewById(ReaderIds.btnProgressNext);
        this.progressSeekBar = (SeekBar) this.toolBarLayout.findViewById(ReaderIds.seekBarProgress);
        this.readMenuButton = (TextView) this.toolBarLayout.findViewById(ReaderIds.txvReadMenu);
        this.switchLightButton = (TextView) this.toolBarLayout.findViewById(ReaderIds.txvSwitchLight);
        this.settingButton = (TextView) this.toolBarLayout.findViewById(ReaderIds.txvSetting);
        this.settingStub = (ViewStub) this.centerMenuLayout.findViewById(ReaderIds.viewstubSetting);
        this.autoScrollStub = (ViewStub) this.centerMenuLayout.findViewById(ReaderIds.viewstubAutoScroll);
        this.colorPickerStub = (ViewStub) this.centerMenuLayout.findViewById(ReaderIds.viewstubColorPicker);
        this.typefaceStub = (ViewStub) this.centerMenuLayout.findViewById(ReaderIds.viewstubTypeFaceSet);
        this.skipTipLayout = (LinearLayout) this.bottomMenuLayout.findViewById(ReaderIds.layoutSkipTip);
        this.chapterInfoTipLayout = (RelativeLayout) this.bottomMenuLayout.findViewById(ReaderIds.layoutChapterInfoTip);
        this.resetButton = (ImageView) this.chapterInfoTipLayout.findViewById(ReaderIds.imgReset);
        this.chapterNameText = (TextView) this.chapterInfoTipLayout.findViewById(ReaderIds.txvChapterName);
        this.chapterProgressText = (TextView) this.chapterInfoTipLayout.findViewById(ReaderIds.txvChapterProgress);
        this.chapterCommentEditButton = (ImageView) this.centerMenuLayout.findViewById(ReaderIds.ivChapterCommentEdit);
        this.audioPlayButton = (ImageView) this.centerMenuLayout.findViewById(ReaderIds.ivAudioPlay);
        this.chapterCommentLayout = this.centerMenuLayout.findViewById(ReaderIds.layoutChapterComment);
        this.chapterCommentIcon = (ImageView) this.centerMenuLayout.findViewById(ReaderIds.imgChapterComment);
        this.chapterCommentText = (TextView) this.centerMenuLayout.findViewById(ReaderIds.txvChapterComment);
        addView(this.centerMenuLayout);
        // canPrevChapter() and canNextChapter() decide the top buttons. With the first true, all
        // stay. With only the second true, the listen button goes. With both false, interaction
        // and buy go.
        if (!canPrevChapter()) {
            if (canNextChapter()) {
                this.listenButton.setVisibility(GONE);
            } else {
                this.interactionButton.setVisibility(GONE);
                this.buyButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Hooks the views created in initViews; each panel's buttons are hooked in the init method
     * that inflates that panel.
     */
    @Override
    protected void setAnimationListeners() {
        super.setAnimationListeners();
        // The menu itself is a click target, so a tap on empty space reaches the last branch of
        // onClick. That branch toggles the auto scroll panel or closes the menu.
        setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.buyButton.setOnClickListener(this);
        this.listenButton.setOnClickListener(this);
        this.interactionButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
        this.prevChapterButton.setOnClickListener(this);
        this.nextChapterButton.setOnClickListener(this);
        this.readMenuButton.setOnClickListener(this);
        this.switchLightButton.setOnClickListener(this);
        this.settingButton.setOnClickListener(this);
        this.skipTipLayout.setOnClickListener(this);
        this.resetButton.setOnClickListener(this);
        this.chapterCommentEditButton.setOnClickListener(this);
        this.audioPlayButton.setOnClickListener(this);
        this.chapterCommentLayout.setOnClickListener(this);
        // Drags are handled by ChapterProgressListener, which writes this menu's tip texts and
        // progress fields.
        this.progressSeekBar.setOnSeekBarChangeListener(new ChapterProgressListener(this));
    }

    /**
     * Watches each touch for a horizontal swipe without consuming it. The base dispatch result is
     * returned in every case, so child views still get the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The brightness and fontSize fields are reused here to hold the down position for
                // the check on release.
                this.brightness = x;
                this.fontSize = y;
                break;
            case MotionEvent.ACTION_UP: {
                // Example: down at x=100 and up at x=180 with some vertical change gives dx 80,
                // which passes the 50 px limit, and the move is rightward. A perfectly level move
                // fails dy > 0.
                float dx = Math.abs(x - this.brightness);
                float dy = Math.abs(y - this.fontSize);
                // a rightward swipe hides the menu and posts the same event as the read-menu button
                if (dx > 50.0f && dy > 0.0f && x > this.brightness && onHide() && !this.progressTracking) {
                    StatsReporter.track("qd_F160", false,
                            new ParamEntry(20161017, getCmfuTrackerBookId()),
                            new ParamEntry(20161018, getCmfuTrackerChapterId()),
                            new ParamEntry(20162012, String.valueOf(canPrevChapter() ? 0 : 1)));
                    onShow();
                    postEvent(new SimplePayload(203));
                }
                break;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Gate for the swipe gesture: true only when autoScrollWindow is non-null and the settings,
     * auto scroll, colour and typeface panels are closed. The more window is not part of the test.
     */
    @Override
    protected boolean onHide() {
        return this.autoScrollWindow != null && !this.settingShowing && !this.autoScrollPanelShowing
                && !this.colorPanelShowing && !this.typefacePanelShowing;
    }

    /**
     * Opens the menu with leftover panels closed. It then refreshes the chapter comment controls,
     * the audio button, progress and tips, and starts the bookmark lookup that fits the book.
     */
    @Override
    public void show() {
        boolean listenMode = true;
        // hideAllPanels closes them without animation, so the base show starts from the plain
        // menu.
        if (this.typefacePanelShowing || this.colorPanelShowing || this.settingShowing || this.autoScrollPanelShowing || this.moreWindowShowing) {
            hideAllPanels();
        }
        super.show();
        // Chapter comments count as on only when the setting is exactly 1; the same test decides
        // whether the edit button may show.
        setChapterCommentViews(this.userSetting.getShowChapterComment() == 1);
        if (this.userSetting.getShowChapterComment() != 1) {
            listenMode = false;
        }
        setChapterCommentEditView(listenMode);
        updateAudioPlayButton();
        refreshChapterProgress();
        updateChapterTipViews();
        // With neither canPrevChapter() nor canNextChapter(), the book's read positions are
        // checked. Otherwise the user's bookmarks are checked, and the update notice state is
        // fetched unless isLianzhai() holds.
        if (!canPrevChapter() && !canNextChapter()) {
            checkBookmarkForBook();
        } else {
            if (!isLianzhai()) {
                fetchUpdateNoticeState();
            }
            checkBookmarkForUser();
        }
    }

    /**
     * The audio button shows only for a book record of type "qd" (any case) with an adId above 0;
     * onClick relies on this when it reads adId.
     */
    private void updateAudioPlayButton() {
        if (this.bookEntity != null && this.bookEntity.bookType.equalsIgnoreCase("qd") && this.bookEntity.adId > 0L) {
            this.audioPlayButton.setVisibility(VISIBLE);
        } else {
            this.audioPlayButton.setVisibility(GONE);
        }
    }

    /**
     * Each call closes one thing, in a fixed order: settings panel, more window, colour panel,
     * typeface panel, then auto scroll (its panel, or auto scroll itself). Only when none of those
     * applies are the top and bottom bars hidden.
     */
    @Override
    public void onShow() {
        // While the more window is up, the system UI is left alone. Otherwise it is hidden when
        // the API level is above 19 and isMenuSettingOn() holds; in every other case the
        // force-not-fullscreen window flag is cleared.
        if (!this.moreWindowShowing) {
            View decorView = this.activity.getWindow().getDecorView();
            if (Build.VERSION.SDK_INT > 19 && isMenuSettingOn()) {
                if (this.switchingPanel) {
                    AnimationHelper.hideSystemUI(decorView);
                } else {
                    AnimationHelper.hideSystemUI(decorView);
                }
            } else {
                this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
        if (this.settingShowing) {
            // Closed with bottomExitAnim; paths that swap one panel for another call
            // hideSettingPanel(false) to use bottomExitAnim2 instead.
            hideSettingPanel(true);
        } else if (this.moreWindowShowing) {
            this.moreWindow.dismiss();
            // The flag is also cleared here, not only in PopupDismissListener.
            this.moreWindowShowing = false;
        } else if (this.colorPanelShowing) {
            this.colorPanelShowing = false;
            this.colorPanel.setVisibility(INVISIBLE);
            this.colorPanel.startAnimation(this.bottomExitAnim);
        } else if (this.typefacePanelShowing) {
            this.typefacePanelShowing = false;
            this.typefacePanel.setVisibility(INVISIBLE);
            this.typefacePanel.startAnimation(this.bottomExitAnim);
        } else if (this.isAutoScroll) {
            if (this.autoScrollPanelShowing) {
                this.autoScrollPanelShowing = false;
                this.autoScrollLayout.setVisibility(INVISIBLE);
                this.autoScrollLayout.startAnimation(this.bottomExitAnim3);
            } else {
                postEvent(new SimplePayload(221));
                if (this.autoScrollWindow != null) {
                    this.autoScrollWindow.dismiss();
                }
                this.isAutoScroll = false;
            }
        } else {
            // Plain hide: both tips go without animation, then the top and bottom bars slide out.
            if (this.chapterInfoTipLayout.getVisibility() != INVISIBLE) {
                this.chapterInfoTipLayout.setVisibility(INVISIBLE);
            }
            if (this.skipTipLayout.getVisibility() != INVISIBLE) {
                this.skipTipLayout.setVisibility(INVISIBLE);
            }
            this.topMenuLayout.setVisibility(INVISIBLE);
            this.topMenuLayout.startAnimation(this.topExitAnim);
            this.bottomMenuLayout.setVisibility(INVISIBLE);
            this.bottomMenuLayout.startAnimation(this.bottomExitAnim2);
        }
    }

    /**
     * Copies the saved look into fields and refreshes each section. The helpers skip panels not
     * yet inflated, and initSettingPanel replays the same steps once the settings panel exists.
     */
    @Override
    public void onTopMenuChange(int heightPixels, int widthPixels) {
        // paddingBottom keeps the back colour and paddingRight the font colour, which resetColors
        // posts back. bookName and chapterName keep the font and back colour picker positions that
        // refreshColorPicker parses.
        this.paddingBottom = this.userSetting.getBackColor();
        this.backImage = this.userSetting.getBackImage();
        this.backImagePath = this.userSetting.getBackImagePath();
        this.paddingRight = this.userSetting.getFontColor();
        this.bookName = this.userSetting.getColorChangePos();
        this.chapterName = this.userSetting.getBackColorChangePos();
        // The parameters arrive height first, width second.
        this.screenWidth = widthPixels;
        this.screenHeight = heightPixels;
        // Errors, OutOfMemoryError included, are logged and swallowed. A failure skips the
        // remaining refresh steps, including posting event 123.
        try {
            onSettingChange(this.backImage, false);
            updateDayNightTheme();
            updateFontSizeText();
            initTypefaceText();
            updateOrientationText();
            updateLightViews();
            initMoreWindow();
            refreshColorPicker();
            postEvent(new TimedPayload(123));
        } catch (OutOfMemoryError e) {
            Logger.exception(e);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Closes everything at once without animation and clears all five open flags; panels never
     * inflated are still null and are skipped.
     */
    public void hideAllPanels() {
        dismissMoreWindow();
        this.topMenuLayout.setVisibility(INVISIBLE);
        this.bottomMenuLayout.setVisibility(INVISIBLE);
        if (this.settingLayout != null) {
            this.settingLayout.setVisibility(INVISIBLE);
        }
        if (this.autoScrollLayout != null) {
            this.autoScrollLayout.setVisibility(INVISIBLE);
        }
        if (this.colorPanel != null) {
            this.colorPanel.setVisibility(INVISIBLE);
        }
        if (this.typefacePanel != null) {
            this.typefacePanel.setVisibility(INVISIBLE);
        }
        this.autoScrollPanelShowing = false;
        this.settingShowing = false;
        this.moreWindowShowing = false;
        this.colorPanelShowing = false;
        this.typefacePanelShowing = false;
    }

    /**
     * Central tap dispatcher: the view id is tested against each known button in turn. An id that
     * matches none, the menu background included, ends in the last branch.
     */
    @Override
    public void onClick(View v) {
        // Common stats parameters: book id, chapter id, and a mode flag that is "0" when
        // canPrevChapter() holds and "1" otherwise. The flag is built the same way throughout the
        // menu.
        ParamEntry pParam = new ParamEntry(20161017, getCmfuTrackerBookId());
        ParamEntry qParam = new ParamEntry(20161018, getCmfuTrackerChapterId());
        ParamEntry pcParam = new ParamEntry(20162012, String.valueOf(canPrevChapter() ? 0 : 1));
        int viewId = v.getId();
        if (viewId == ReaderIds.imgBack) {
            if (this.moreWindowShowing) {
                dismissMoreWindow();
            }
            postEvent(new SimplePayload(202));
        } else if (viewId == ReaderIds.imgBuy) {
            loadBookInfo();
            StatsReporter.track("qd_F02", false, pParam, qParam, pcParam);
        } else if (viewId == ReaderIds.imgTing) {
            // These actions close the menu before posting, so the reader acts with the menu
            // already going away.
            onShow();
            postEvent(new SimplePayload(207));
            StatsReporter.track("qd_F03", false, pParam, qParam, pcParam);
        } else if (viewId == ReaderIds.imgInteraction) {
            onShow();
            postEventWithArgs(new TimedPayload(113), new Object[]{"pj"});
            StatsReporter.track("qd_F28", false, pParam, qParam, pcParam);
        } else if (viewId == ReaderIds.imgMenuMore) {
            showMoreWindow();
            StatsReporter.track("qd_F06", false, pParam, qParam, pcParam);
        } else if (viewId == ReaderIds.layoutBookDes) {
            dismissMoreWindow();
            postEvent(new TimedPayload(103));
            StatsReporter.track("qd_F59", false, pParam, qParam, pcParam);
        } else if (viewId == ReaderIds.btnProgressPrev) {
            onPrevChapterClick();
        } else if (viewId == ReaderIds.btnProgressNext) {
            onNextChapterClick();
        } else if (viewId == ReaderIds.imgReset) {
            onResetProgressClick();
        } else if (viewId == ReaderIds.layoutSkipTip) {
            onSkipTipClick();
        } else if (viewId == ReaderIds.txvReadMenu) {
            onShow();
            postEvent(new SimplePayload(203));
            StatsReporter.track("qd_F11", false, pParam, qParam, pcParam);
        } else if (viewId == ReaderIds.txvSwitchLight) {
            toggleLightMode();
        } else if (viewId == ReaderIds.txvSetting) {
            showSettingPanel();
        } else if (viewId == ReaderIds.imgCustomBG) {
            showColorPanel();
        } else if (viewId == ReaderIds.imgStylebg1) {
            postIntEvent(3);
            onSettingChange(3, true);
            StatsReporter.track("qd_F104", false, pParam, qParam,
                    new ParamEntry(20161031, "background3"), pcParam);
        } else if (viewId == ReaderIds.imgStylebg2) {
            postIntEvent(9);
            onSettingChange(9, true);
            StatsReporter.track("qd_F104", false, pParam, qParam,
                    new ParamEntry(20161031, "background9"), pcParam);
        } else if (viewId == ReaderIds.imgStylebg3) {
            postIntEvent(8);
            onSettingChange(8, true);
            StatsReporter.track("qd_F104", false, pParam, qParam,
                    new ParamEntry(20161031, "background8"), pcParam);
        } else if (viewId == ReaderIds.imgStylebg4) {
            postIntEvent(6);
            onSettingChange(6, true);
            StatsReporter.track("qd_F104", false, pParam, qParam,
                    new ParamEntry(20161031, "background6"), pcParam);
        } else if (viewId == ReaderIds.imgStylebg5) {
            postIntEvent(1);
            onSettingChange(1, true);
            StatsReporter.track("qd_F104", false, pParam, qParam,
                    new ParamEntry(20161031, "background1"), pcParam);
        } else if (viewId == ReaderIds.imgStylebg6) {
            postIntEvent(4);
            onSettingChange(4, true);
            StatsReporter.track("qd_F104", false, pParam, qParam,
                    new ParamEntry(20161031, "background4"), pcParam);
        } else if (viewId == ReaderIds.imgFontSizeDecrease) {
            // A tap acts 200 ms later in FontSizeRunnable. A long press also ends in a click,
            // because onLongClick returns false.
            setFontSize(false);
        } else if (viewId == ReaderIds.imgFontSizeIncrease) {
            setFontSize(true);
        } else if (viewId == ReaderIds.txvTypeface) {
            showTypefacePanel();
            // The label is the saved font's name from fontList, which exists because this button
            // lives in the settings panel.
            StatsReporter.track("qd_F108", false, pParam,
                    new ParamEntry(20161028, this.fontList.resolveFontName(this.userSetting.getFont())), pcParam);
        } else if (viewId == ReaderIds.txvEyeProtection) {
            postEvent(new SimplePayload(234));
            // The eye protection text is re-selected from the setting right after event 234 is
            // posted.
            updateEyeProtectionState();
        } else if (viewId == ReaderIds.txvOrientation) {
            onShow();
            postEvent(new SimplePayload(212));
            updateOrientationText();
            StatsReporter.track("qd_F110", false, pParam, pcParam);
        } else if (viewId == ReaderIds.rlMoreSetting) {
            onShow();
            postEvent(new SimplePayload(228));
        } else if (viewId == ReaderIds.txvStartAutoScroll) {
            startAutoScroll();
        } else if (viewId == ReaderIds.txvAutoScrollDecrease) {
            decreaseAutoScrollSpeed();
        } else if (viewId == ReaderIds.txvAutoScrollIncrease) {
            increaseAutoScrollSpeed();
        } else if (viewId == ReaderIds.imgAutoScrollStop) {
            stopAutoScroll();
        } else if (viewId == ReaderIds.layoutUpdateNotice) {
            onUpdateNoticeClick();
        } else if (viewId == ReaderIds.layoutAutoBuy) {
            onAutoBuyClick();
        } else if (viewId == ReaderIds.layoutAddBookMark) {
            dismissMoreWindow();
            onShow();
            onAddBookMarkClick();
            StatsReporter.track("qd_F119", false, pParam, pcParam);
        } else if (viewId == ReaderIds.layoutShare) {
            dismissMoreWindow();
            // switchingPanel is true only while this onShow call runs.
            this.switchingPanel = true;
            onShow();
            this.switchingPanel = false;
            postEvent(new SimplePayload(204));
            StatsReporter.track("qd_F10", false, pParam, qParam, pcParam);
        } else if (viewId == ReaderIds.layoutReport) {
            dismissMoreWindow();
            onShow();
            postEvent(new SimplePayload(231));
        } else if (viewId == ReaderIds.layoutChapterComment) {
            boolean open;
            // Chapter comments can be toggled only when listener.hasBookmark() holds; otherwise
            // only a toast is shown.
            if (this.listener.hasBookmark()) {
                // Flips the saved setting, redraws both chapter comment controls from it, and
                // blocks the toggle for 500 ms against repeated taps.
                toggleChapterReview();
                setChapterCommentEditView(this.userSetting.getShowChapterComment() == 1);
                setChapterCommentViews(this.userSetting.getShowChapterComment() == 1);
                disableViewTemporarily(this.chapterCommentLayout, 500L);
                if (this.userSetting.getShowChapterComment() == 1) {
                    open = true;
                } else {
                    open = false;
                }
                // The toast string and its duration flag both follow the new state.
                showToastResWithDuration(open ? ReaderStrings.xianshi_benzhangshuo : ReaderStrings.yincang_benzhangshuo, open);
                postEvent(new SimplePayload(232));
                if (open) {
                    StatsReporter.track("qd_F136", false, pParam, qParam, pcParam);
                } else {
                    StatsReporter.track("qd_F137", false, pParam, qParam, pcParam);
                }
            } else {
                showToastRes(ReaderStrings.benzhangshuo_weikaifang);
            }
        } else if (viewId == ReaderIds.ivChapterCommentEdit) {
            onShow();
            // ChapterCommentRunnable builds the event 200 ms later, after onShow has started
            // hiding the menu.
            postDelayed(new ChapterCommentRunnable(this), 200L);
            StatsReporter.track("qd_F120", false, pParam, qParam, pcParam);
        } else if (viewId == ReaderIds.ivAudioPlay) {
            TimedPayload event = new TimedPayload(142);
            // The payload carries the record's audio id (Adid) as its audio chapter id, which the reader
            // opens the player with, and the current chapter id as its start value. bookInfo is
            // non-null here only because the button is hidden otherwise.
            event.setAudioChapterId(this.bookEntity.adId);
            event.setStart(getChapterId());
            postEvent(event);
        } else if (viewId == ReaderIds.txvBackColor) {
            // The colour panel's tabs choose whether the picker edits the back colour (false) or
            // the font colour (true).
            switchColorTarget(false);
        } else if (viewId == ReaderIds.txvFontColor) {
            switchColorTarget(true);
        } else if (viewId == ReaderIds.txvCustomer) {
            postEvent(new SimplePayload(225));
        } else if (viewId == ReaderIds.txvCustomerReset) {
            resetColors();
        } else if (this.isAutoScroll) {
            if (!this.autoScrollPanelShowing) {
                showAutoScrollPanel();
            } else {
                hideAutoScrollPanel();
            }
        } else {
            onShow();
        }
    }

    /**
     * Only the font size buttons react. Each branch returns false, leaving the long press
     * unconsumed, so Android still performs the click when the finger lifts.
     */
    @Override
    public boolean onLongClick(View v) {
        int viewId = v.getId();
        if (viewId == ReaderIds.imgFontSizeDecrease) {
            setFontSizeLongClick(false);
            return false;
        } else if (viewId == ReaderIds.imgFontSizeIncrease) {
            setFontSizeLongClick(true);
            return false;
        } else {
            return false;
        }
    }

    /**
     * Moves back only when listener.hasPrevPage() holds, then refreshes the progress and shows the
     * tip. The stats event is recorded either way.
     */
    private void onPrevChapterClick() {
        if (this.listener.hasPrevPage()) {
            postEvent(new SimplePayload(226));
            refreshChapterProgress();
            showChapterInfoTip();
            setChapterCommentEditView(false);
        }
        StatsReporter.track("qd_F98", false,
                new ParamEntry(20161017, getCmfuTrackerBookId()),
                new ParamEntry(20162012, String.valueOf(canPrevChapter() ? 0 : 1)));
    }

    /**
     * Tries in order: a toast while a chapter is loading with autoSplitState 0, then the next
     * page, then event 107 when canPrevChapter() or canNextChapter() holds, and finally the
     * last-chapter toast.
     */
    private void onNextChapterClick() {
        StatsReporter.track("qd_F99", false,
                new ParamEntry(20161017, getCmfuTrackerBookId()),
                new ParamEntry(20162012, String.valueOf(canPrevChapter() ? 0 : 1)));
        if (isChapterLoading() && this.bookEntity.autoSplitState == 0) {
            showToastResWithDuration(ReaderStrings.zhineng_duanzhang_first, false);
        } else if (this.listener.hasNextPage()) {
            postEvent(new SimplePayload(227));
            refreshChapterProgress();
            showChapterInfoTip();
            setChapterCommentEditView(false);
        } else if (canPrevChapter() || canNextChapter()) {
            postEvent(new TimedPayload(107));
        } else {
            showToastRes(ReaderStrings.islastChapter);
        }
    }

    /**
     * listener.getProgress() is taken as a fraction. For example 0.4567 becomes 45.67, the bar
     * goes to 456 and the text reads "45.7%". Values above 1 are held at 100%.
     */
    public void refreshChapterProgress() {
        float process = this.listener.getProgress() * 100.0f;
        if (process > 100.0f) {
            process = 100.0f;
        }
        setChapterProcess(process);
        String name = this.listener.getChapterName();
        // Null or empty names are passed on as "", so ChapterNameRunnable always gets a non-null
        // string.
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        setChapterName(name);
    }

    /**
     * Posted rather than set directly, so calls from seek bar callbacks and other paths reach the
     * text through the message queue in call order.
     */
    final void setChapterName(String name) {
        post(new ChapterNameRunnable(this, name));
    }

    /**
     * Shows a percent on both the bar and the text, and records it as currentProgress.
     */
    private void setChapterProcess(float process) {
        this.currentProgress = process;
        // the seek bar runs from 0 to 1000 for 0% to 100%
        this.progressSeekBar.setProgress((int) (10.0f * process));
        this.chapterProgressText.setText(new DecimalFormat("#0.0").format(process) + "%");
    }

    /**
     * Undo for the last drag. It posts 230 with whether a chapter id was saved, the earlier
     * percent and that id, then hides the tip and shows the earlier percent again.
     */
    private void onResetProgressClick() {
        postEventWithArgs(new SimplePayload(230), new Object[]{Boolean.valueOf(this.lastChapterId > 0L), Float.valueOf(this.previousProgress), Long.valueOf(this.lastChapterId)});
        this.chapterInfoTipLayout.setVisibility(INVISIBLE);
        setChapterName(this.listener.formatProgress(this.previousProgress));
        setChapterProcess(this.previousProgress);
        StatsReporter.track("qd_F100", false,
                new ParamEntry(20161017, getCmfuTrackerBookId()),
                new ParamEntry(20162012, String.valueOf(canPrevChapter() ? 0 : 1)));
    }

    /**
     * Swaps the skip tip for the chapter info tip. The fade runs only when the tip was hidden, so
     * repeated calls while dragging do not restart it.
     */
    final void showChapterInfoTip() {
        if (this.skipTipLayout.getVisibility() == VISIBLE) {
            this.skipTipLayout.setVisibility(INVISIBLE);
        }
        if (this.chapterInfoTipLayout.getVisibility() == INVISIBLE) {
            this.chapterInfoTipLayout.setVisibility(VISIBLE);
            this.chapterInfoTipLayout.startAnimation(this.alphaEnterAnim);
        }
    }

    /**
     * Skipped unless the screen mode changed since the last call. Mode 1 gets the ..._day switch
     * icon and 153/255 (60%) opacity on the menu; any other mode gets the ..._night icon and full
     * opacity.
     */
    private void updateDayNightTheme() {
        if (this.lastScreenMode != this.userSetting.getScreenMode()) {
            this.lastScreenMode = this.userSetting.getScreenMode();
            Drawable lightDrawable;
            if (this.userSetting.getScreenMode() == 1) {
                this.switchLightButton.setText(ReaderStrings.rijianmoshi);
                lightDrawable = getResources().getDrawable(DrawableIds.v641_read_menu_switch_light_day);
                this.switchLightButton.setCompoundDrawablesWithIntrinsicBounds(null, lightDrawable, null, null);
                ViewAlphaUtil.applyAlpha(this.centerMenuLayout, 153);
            } else {
                this.switchLightButton.setText(ReaderStrings.yejianmoshi);
                lightDrawable = getResources().getDrawable(DrawableIds.v641_read_menu_switch_light_night);
                this.switchLightButton.setCompoundDrawablesWithIntrinsicBounds(null, lightDrawable, null, null);
                ViewAlphaUtil.applyAlpha(this.centerMenuLayout, 255);
            }
            updateSeekBarTheme();
        }
    }

    /**
     * Posts event 208 and then redraws. If the screen mode has not changed by the time
     * updateDayNightTheme reads it, its mode check skips the redraw.
     */
    private void toggleLightMode() {
        postEvent(new SimplePayload(208));
        updateDayNightTheme();
        StatsReporter.track("qd_F29", false,
                new ParamEntry(20161017, getCmfuTrackerBookId()),
                new ParamEntry(20161018, getCmfuTrackerChapterId()),
                new ParamEntry(20161032, String.valueOf(this.userSetting.getScreenMode())),
                new ParamEntry(20162012, String.valueOf(canPrevChapter() ? 0 : 1)));
    }

    /**
     * Orientation 1 is Configuration.ORIENTATION_PORTRAIT: in portrait the button shows the
     * landscape icon and text, in any other orientation the portrait ones. Does nothing before the
     * settings panel exists.
     */
    private void updateOrientationText() {
        if (this.settingLayout != null) {
            Drawable png;
            if (getResources().getConfiguration().orientation == 1) {
                png = getResources().getDrawable(DrawableIds.v641_read_menu_hengping);
                this.orientationText.setCompoundDrawablesWithIntrinsicBounds(null, png, null, null);
                this.orientationText.setText(getStringRes(ReaderStrings.hengpingmoshi));
                return;
            }
            png = getResources().getDrawable(DrawableIds.v641_read_menu_shuping);
            this.orientationText.setCompoundDrawablesWithIntrinsicBounds(null, png, null, null);
            this.orientationText.setText(getStringRes(ReaderStrings.shupingmoshi));
        }
    }

    /**
     * Shows the saved font size converted from px to dp; does nothing before the settings panel
     * exists.
     */
    private void updateFontSizeText() {
        if (this.settingLayout != null) {
            this.fontSizeText.setText(String.valueOf(pxToDp(this.userSetting.getFontSize())));
        }
    }

    /**
     * Mirrors the saved brightness into the settings panel. The "init" tag around setChecked makes
     * SystemLightCheckListener only restyle the box. Setting the bar's progress posts nothing,
     * because LightSeekBarListener ignores progress changes.
     */
    private void updateLightViews() {
        boolean z = true;
        if (this.settingLayout != null) {
            this.systemLightCheckBox.setTag("init");
            CheckBox checkBox = this.systemLightCheckBox;
            if (this.userSetting.getSystemBrightness() != 1) {
                z = false;
            }
            checkBox.setChecked(z);
            this.systemLightCheckBox.setTag("readmenu_cbx");
            this.lightSeekBar.setProgress(this.userSetting.getBrightness());
        }
    }

    /**
     * Called by SystemLightCheckListener on a user change. Turning on saves 1 and posts 217.
     * Turning off saves 0 and posts 219 with the saved level, the same event LightSeekBarListener
     * sends after a drag.
     */
    final void setSystemLight(boolean status) {
        Logger.e("setSystemLight:" + status);
        this.userSetting.setSystemBrightness(status ? 1 : 0);
        if (status) {
            postEvent(new SimplePayload(217));
        } else {
            postEventWithArgs(new SimplePayload(219), new Object[]{Integer.valueOf(this.userSetting.getBrightness())});
        }
        StatsReporter.track("qd_F103", false,
                new ParamEntry(20161017, getCmfuTrackerBookId()),
                new ParamEntry(20162012, String.valueOf(canPrevChapter() ? 0 : 1)));
    }

    /**
     * Builds the auto scroll panel once. The null check matters because a ViewStub can be inflated
     * only once and throws on a second call.
     */
    private void initAutoScrollPanel() {
        if (this.autoScrollLayout == null && this.autoScrollStub != null) {
            this.bottomEnterAnim3 = AnimationUtils.loadAnimation(this.activity, AnimRes.reader_menu_bottom_enter);
            this.bottomExitAnim3 = AnimationUtils.loadAnimation(this.activity, AnimRes.reader_menu_bottom_exit);
            this.autoScrollStub.inflate();
            this.autoScrollLayout = (LinearLayout) this.centerMenuLayout.findViewById(ReaderIds.layoutAutoScroll);
            this.autoScrollBox = (LinearLayout) this.autoScrollLayout.findViewById(ReaderIds.layoutAutoScrollBox);
            this.autoScrollSpeedText = (TextView) this.autoScrollBox.findViewById(ReaderIds.txvAutoScroll);
            this.autoScrollDecreaseButton = (ImageView) this.autoScrollBox.findViewById(ReaderIds.txvAutoScrollDecrease);
            this.autoScrollIncreaseButton = (ImageView) this.autoScrollBox.findViewById(ReaderIds.txvAutoScrollIncrease);
            this.autoScrollStopButton = (ImageView) this.autoScrollBox.findViewById(ReaderIds.imgAutoScrollStop);
            this.autoScrollDecreaseButton.setOnClickListener(this);
            this.autoScrollIncreaseButton.setOnClickListener(this);
            this.autoScrollStopButton.setOnClickListener(this);
        }
    }

    /**
     * Refuses with a toast while auto scroll is already running or the listener is in vertical
     * mode, and with another toast in cover mode. Otherwise it closes the settings panel, builds
     * the auto scroll panel and posts 220. The panel itself stays hidden until the next background
     * tap.
     */
    private void startAutoScroll() {
        StatsReporter.track("qd_F109", false,
                new ParamEntry(20161017, getCmfuTrackerBookId()),
                new ParamEntry(20162012, String.valueOf(canPrevChapter() ? 0 : 1)));
        if (this.listener.isAutoScroll() || this.listener.isVerticalMode()) {
            showToastResWithDuration(ReaderStrings.dingyue_first, false);
        } else if (this.listener.isCoverMode()) {
            showToastResWithDuration(ReaderStrings.copyright_autoscroll_error, false);
        } else {
            hideSettingPanel(false);
            initAutoScrollPanel();
            // Speed text: a setting of 10 or less shows 100, and a higher setting shows 100 minus
            // the setting, so 30 shows 70.
            if (this.userSetting.getAutoScroll() <= 10) {
                this.autoScrollSpeedText.setText(String.valueOf(100));
            } else {
                this.autoScrollSpeedText.setText(String.valueOf(100 - this.userSetting.getAutoScroll()));
            }
            // Set before event 220, so the next background tap in onClick toggles the auto scroll
            // panel instead of hiding the menu.
            this.isAutoScroll = true;
            // On devices ScreenUtil reports as full-screen, with the menu setting on, the system
            // UI is hidden as auto scroll starts.
            if (isMenuSettingOn() && ScreenUtil.isFullScreenDevice()) {
                AnimationHelper.hideSystemUI(this.activity.getWindow().getDecorView());
            }
            postEvent(new SimplePayload(220));
        }
    }

    /**
     * No-op until the panel has been built. Otherwise it clears both auto scroll flags, slides the
     * panel out, dismisses autoScrollWindow if set and posts 221.
     */
    private void stopAutoScroll() {
        if (this.autoScrollLayout != null) {
            this.isAutoScroll = false;
            this.autoScrollPanelShowing = false;
            this.autoScrollLayout.setVisibility(INVISIBLE);
            this.autoScrollLayout.startAnimation(this.bottomExitAnim3);
            if (this.autoScrollWindow != null) {
                this.autoScrollWindow.dismiss();
            }
            if (isMenuSettingOn() && ScreenUtil.isFullScreenDevice()) {
                AnimationHelper.hideSystemUI(this.activity.getWindow().getDecorView());
            }
            postEvent(new SimplePayload(221));
        }
    }

    /**
     * At a setting of 10 or less it posts 223 with 4 and shows 100. Above that it posts 222 with
     * false and shows 100 minus the setting as read after the post.
     */
    private void increaseAutoScrollSpeed() {
        if (this.autoScrollLayout != null) {
            if (this.userSetting.getAutoScroll() <= 10) {
                postEventWithArgs(new SimplePayload(223), new Object[]{Integer.valueOf(4)});
                this.autoScrollSpeedText.setText(String.valueOf(100));
                return;
            }
            postEventWithArgs(new SimplePayload(222), new Object[]{Boolean.valueOf(false)});
            this.autoScrollSpeedText.setText(String.valueOf(100 - this.userSetting.getAutoScroll()));
        }
    }

    /**
     * Above 50 it only shows 50 and posts nothing. Otherwise it posts 222 with true and shows 100
     * minus the setting read after the post, so a setting of 40 read then shows 60.
     */
    private void decreaseAutoScrollSpeed() {
        if (this.autoScrollLayout != null) {
            if (this.userSetting.getAutoScroll() > 50) {
                this.autoScrollSpeedText.setText(String.valueOf(50));
                return;
            }
            postEventWithArgs(new SimplePayload(222), new Object[]{Boolean.valueOf(true)});
            this.autoScrollSpeedText.setText(String.valueOf(100 - this.userSetting.getAutoScroll()));
        }
    }

    /**
     * Reached only from onClick while isAutoScroll is true, which startAutoScroll sets after
     * building the panel, so autoScrollLayout exists. System bars are shown only on devices
     * ScreenUtil does not report as full-screen.
     */
    private void showAutoScrollPanel() {
        if (isMenuSettingOn() && !ScreenUtil.isFullScreenDevice()) {
            AnimationHelper.showSystemBars(this.activity.getWindow().getDecorView());
        }
        this.autoScrollPanelShowing = true;
        this.autoScrollLayout.setVisibility(VISIBLE);
        this.autoScrollLayout.startAnimation(this.bottomEnterAnim3);
    }

    /**
     * Counterpart of showAutoScrollPanel: the system UI is hidden again under the same conditions
     * it was shown.
     */
    private void hideAutoScrollPanel() {
        if (isMenuSettingOn() && !ScreenUtil.isFullScreenDevice()) {
            AnimationHelper.hideSystemUI(this.activity.getWindow().getDecorView());
        }
        this.autoScrollPanelShowing = false;
        this.autoScrollLayout.setVisibility(INVISIBLE);
        this.autoScrollLayout.startAnimation(this.bottomExitAnim3);
    }

    /**
     * Order matters: onShow runs while settingShowing is still false, so it hides the top and
     * bottom bars. Setting the flag first would make onShow close the settings panel instead.
     */
    private void showSettingPanel() {
        initSettingPanel();
        updateEyeProtectionState();
        updateMoreSettingTip();
        this.switchingPanel = true;
        onShow();
        this.settingShowing = true;
        this.settingLayout.setVisibility(VISIBLE);
        this.settingLayout.startAnimation(this.bottomEnterAnim2);
        this.switchingPanel = false;
        StatsReporter.track("qd_F97", false,
                new ParamEntry(20161017, getCmfuTrackerBookId()),
                new ParamEntry(20162012, String.valueOf(canPrevChapter() ? 0 : 1)));
    }

    /**
     * Assumes the settings panel exists: every caller acts while settingShowing is set or from a
     * button inside that panel. true slides out with bottomExitAnim, false with bottomExitAnim2.
     */
    private void hideSettingPanel(boolean withExitAnimation) {
        this.settingShowing = false;
        this.settingLayout.setVisibility(INVISIBLE);
        if (withExitAnimation) {
            this.settingLayout.startAnimation(this.bottomExitAnim);
        } else {
            this.settingLayout.startAnimation(this.bottomExitAnim2);
        }
    }

    /**
     * Inflates the settings panel once and wires its controls. It then runs the same refreshers as
     * onTopMenuChange, which skipped this panel while it was missing.
     */
    private void initSettingPanel() {
        if (this.settingLayout == null && this.settingStub != null) {
            this.settingStub.inflate();
            this.settingLayout = (LinearLayout) this.centerMenuLayout.findViewById(ReaderIds.layoutSetting);
            this.systemLightCheckBox = (CheckBox) this.settingLayout.findViewById(ReaderIds.txvSystemLight);
            // Tagged "init" before the check listener is attached, so the first updateLightViews
            // styles the box without saving; updateLightViews leaves the tag as "readmenu_cbx".
            this.systemLightCheckBox.setTag("init");
            this.lightSeekBar = (SeekBar) this.settingLayout.findViewById(ReaderIds.seekBarLight);
            this.customBgImage = (ImageView) this.settingLayout.findViewById(ReaderIds.imgCustomBG);
            this.styleBg1 = (ImageView) this.settingLayout.findViewById(ReaderIds.imgStylebg1);
            this.styleBg2 = (ImageView) this.settingLayout.findViewById(ReaderIds.imgStylebg2);
            this.styleBg3 = (ImageView) this.settingLayout.findViewById(ReaderIds.imgStylebg3);
            this.styleBg4 = (ImageView) this.settingLayout.findViewById(ReaderIds.imgStylebg4);
            this.styleBg5 = (ImageView) this.settingLayout.findViewById(ReaderIds.imgStylebg5);
            this.styleBg6 = (ImageView) this.settingLayout.findViewById(ReaderIds.imgStylebg6);
            this.fontSizeDecreaseButton = (ImageView) this.settingLayout.findViewById(ReaderIds.imgFontSizeDecrease);
            this.fontSizeIncreaseButton = (ImageView) this.settingLayout.findViewById(ReaderIds.imgFontSizeIncrease);
            this.fontSizeText = (TextView) this.settingLayout.findViewById(ReaderIds.txvFontSize);
            this.typefaceText = (TextView) this.settingLayout.findViewById(ReaderIds.txvTypeface);
            this.eyeProtectionText = (TextView) this.settingLayout.findViewById(ReaderIds.txvEyeProtection);
            this.startAutoScrollText = (TextView) this.settingLayout.findViewById(ReaderIds.txvStartAutoScroll);
            this.orientationText = (TextView) this.settingLayout.findViewById(ReaderIds.txvOrientation);
            this.moreSettingText = (TextView) this.settingLayout.findViewById(ReaderIds.txvMoreSetting);
            this.moreSettingLayout = this.settingLayout.findViewById(ReaderIds.rlMoreSetting);
            this.moreSettingTip = (ImageView) this.settingLayout.findViewById(ReaderIds.ivMoreSettingTip);
            // When canNextChapter() holds, the typeface text is hidden but keeps its space, and
            // the orientation text is removed.
            if (canNextChapter()) {
                this.typefaceText.setVisibility(INVISIBLE);
                this.orientationText.setVisibility(GONE);
            }
            // Screen mode 1 gets the night seek bar drawables and 60% opacity, matching
            // updateDayNightTheme.
            applySeekBarTheme(this.lightSeekBar, this.userSetting.getScreenMode() == 1);
            if (this.userSetting.getScreenMode() == 1) {
                ViewAlphaUtil.applyAlpha(this.settingLayout, 153);
            } else {
                ViewAlphaUtil.applyAlpha(this.settingLayout, 255);
            }
            this.customBgImage.setOnClickListener(this);
            this.styleBg1.setOnClickListener(this);
            this.styleBg2.setOnClickListener(this);
            this.styleBg3.setOnClickListener(this);
            this.styleBg4.setOnClickListener(this);
            this.styleBg5.setOnClickListener(this);
            this.styleBg6.setOnClickListener(this);
            this.fontSizeDecreaseButton.setOnClickListener(this);
            this.fontSizeIncreaseButton.setOnClickListener(this);
            this.typefaceText.setOnClickListener(this);
            this.eyeProtectionText.setOnClickListener(this);
            this.startAutoScrollText.setOnClickListener(this);
            this.orientationText.setOnClickListener(this);
            this.moreSettingLayout.setOnClickListener(this);
            this.systemLightCheckBox.setOnCheckedChangeListener(new SystemLightCheckListener(this));
            this.lightSeekBar.setOnSeekBarChangeListener(new LightSeekBarListener(this));
            // Long press starts continuous sizing and the touch listener ends it on finger lift;
            // both are set only on the two font size buttons.
            this.fontSizeDecreaseButton.setOnLongClickListener(this);
            this.fontSizeIncreaseButton.setOnLongClickListener(this);
            this.fontSizeIncreaseButton.setOnTouchListener(this);
            this.fontSizeDecreaseButton.setOnTouchListener(this);
            // With reset false, the thumbnails keep their layout images and only the saved
            // background is highlighted.
            onSettingChange(this.backImage, false);
            updateFontSizeText();
            initTypefaceText();
            updateOrientationText();
            updateLightViews();
        }
    }

    /**
     * Taps act 200 ms later; FontSizeRunnable then rechecks the button, so taps on a button
     * disabled by then are dropped.
     */
    private void setFontSize(boolean increase) {
        postDelayed(new FontSizeRunnable(this, increase), 200L);
    }

    /**
     * Locks the opposite button, raises fontSizeLongPressing and starts a FontSizeAdjuster on a
     * new thread. Nothing happens if the pressed button is disabled.
     */
    private void setFontSizeLongClick(boolean increase) {
        if (isFontSizeEnabled(increase)) {
            if (increase) {
                this.fontSizeDecreaseButton.setEnabled(false);
            } else {
                this.fontSizeIncreaseButton.setEnabled(false);
            }
            this.fontSizeLongPressing = true;
            new Thread(new FontSizeAdjuster(this, increase)).start();
        }
    }

    /**
     * Ends a long press on finger lift. Returns false so the button still processes the touch for
     * its click and long click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && this.fontSizeLongPressing) {
            this.fontSizeLongPressing = false;
        }
        return false;
    }

    /**
     * Re-enables both font size buttons, releasing the lock taken by FontSizeRunnable and
     * setFontSizeLongClick; the null checks cover a settings panel never built.
     */
    @Override
    public void onRefresh() {
        if (this.fontSizeDecreaseButton != null) {
            this.fontSizeDecreaseButton.setEnabled(true);
        }
        if (this.fontSizeIncreaseButton != null) {
            this.fontSizeIncreaseButton.setEnabled(true);
        }
    }

    /**
     * Expects the settings panel to exist; its callers are the font size buttons and the tasks
     * they post.
     */
    boolean isFontSizeEnabled(boolean increase) {
        return increase ? this.fontSizeIncreaseButton.isEnabled() : this.fontSizeDecreaseButton.isEnabled();
    }

    /**
     * Highlights the thumbnail for a background index. With reset true all thumbnails are cleared
     * first; with false, earlier highlights stay. -1 and -999 select the custom image, unknown
     * indexes highlight the first thumbnail like index 3, and nothing happens before the settings
     * panel exists.
     */
    @Override
    public void onSettingChange(int type, boolean reset) {
        if (this.settingLayout != null) {
            if (reset) {
                resetBackgroundSelection();
            }
            switch (type) {
                case -999:
                case -1:
                    this.customBgImage.setImageResource(DrawableIds.v641_read_menu_bg_customer);
                    break;
                case 1:
                    this.styleBg5.setImageResource(DrawableIds.v641_read_menu_bg5_selected);
                    break;
                case 3:
                    this.styleBg1.setImageResource(DrawableIds.v641_read_menu_bg1_selected);
                    break;
                case 4:
                    this.styleBg6.setImageResource(DrawableIds.v641_read_menu_bg6_selected);
                    break;
                case 6:
                    this.styleBg4.setImageResource(DrawableIds.v641_read_menu_bg4_selected);
                    break;
                case 8:
                    this.styleBg3.setImageResource(DrawableIds.v641_read_menu_bg3_selected);
                    break;
                case 9:
                    this.styleBg2.setImageResource(DrawableIds.v641_read_menu_bg2_selected);
                    break;
                default:
                    this.styleBg1.setImageResource(DrawableIds.v641_read_menu_bg1_selected);
                    break;
            }
            updateDayNightTheme();
        }
    }

    /**
     * Puts every thumbnail back to its unselected image, custom image included.
     */
    private void resetBackgroundSelection() {
        this.customBgImage.setImageResource(DrawableIds.v641_read_menu_bg_customer);
        this.styleBg1.setImageResource(DrawableIds.v641_read_menu_bg1);
        this.styleBg2.setImageResource(DrawableIds.v641_read_menu_bg2);
        this.styleBg3.setImageResource(DrawableIds.v641_read_menu_bg3);
        this.styleBg4.setImageResource(DrawableIds.v641_read_menu_bg4);
        this.styleBg5.setImageResource(DrawableIds.v641_read_menu_bg5);
        this.styleBg6.setImageResource(DrawableIds.v641_read_menu_bg6);
    }

    /**
     * Creates a fresh FontList each time and shows the name it resolves for the saved font.
     */
    private void initTypefaceText() {
        if (this.settingLayout != null) {
            this.fontList = new FontList();
            this.typefaceText.setText(this.fontList.resolveFontName(this.userSetting.getFont()));
        }
    }

    /**
     * Replaces the settings panel with the typeface panel; onShow later closes it through
     * typefacePanelShowing.
     */
    private void showTypefacePanel() {
        hideSettingPanel(false);
        initTypefacePanel();
        this.typefacePanelShowing = true;
        this.typefacePanel.setVisibility(VISIBLE);
        this.typefacePanel.startAnimation(this.bottomEnterAnim2);
    }

    /**
     * Built once. The adapter is set before fonts are loaded, TypefaceLoader reads them on the
     * pool from ThreadPool.getInstance(0), and TypefaceLoadedRunnable fills fontItems and hides
     * the spinner.
     */
    private void initTypefacePanel() {
        if (this.typefacePanel == null) {
            this.typefaceStub.inflate();
            this.typefacePanel = (FrameLayout) this.centerMenuLayout.findViewById(ReaderIds.layoutTypeface);
            this.typefaceProgressBar = (ProgressBar) this.centerMenuLayout.findViewById(ReaderIds.progressBarTypeFace);
            this.typefaceListView = (ListView) this.centerMenuLayout.findViewById(ReaderIds.listViewTypeFaceSet);
            this.typefaceAdapter = new TypefaceAdapter(this);
            this.typefaceListView.setAdapter(this.typefaceAdapter);
            this.typefaceListView.setOnItemClickListener(new TypefaceItemClickListener(this));
            ThreadPool.getInstance(0).submit(new TypefaceLoader(this));
        }
    }

    /**
     * Restores the picker from the saved comma-separated positions for the current target:
     * bookName for font colour, chapterName for back colour. Empty pieces stay 0, so "0.2,,0.9"
     * gives [0.2, 0, 0.9]. An empty string leaves the picker untouched, and nothing happens before
     * the colour panel exists.
     */
    private void refreshColorPicker() {
        if (this.colorPanel != null) {
            String[] values = null;
            if ((this.fontColorMode && !TextUtils.isEmpty(this.bookName)) || (!this.fontColorMode && !TextUtils.isEmpty(this.chapterName))) {
                values = this.fontColorMode ? this.bookName.split(",") : this.chapterName.split(",");
            }
            if (values != null) {
                float[] vals = new float[values.length];
                for (int i = 0; i < vals.length; i++) {
                    if (!TextUtils.isEmpty(values[i])) {
                        vals[i] = Float.valueOf(values[i]);
                    }
                }
                this.colorPickerView.restoreState(this.fontColorMode, vals);
            }
        }
    }

    /**
     * Replaces the settings panel with the colour panel; onShow later closes it through
     * colorPanelShowing.
     */
    private void showColorPanel() {
        hideSettingPanel(false);
        initColorPanel();
        this.colorPanelShowing = true;
        this.colorPanel.setVisibility(VISIBLE);
        this.colorPanel.startAnimation(this.bottomEnterAnim2);
    }

    /**
     * Built once. The picker view is created in code and reports back through onIndexChanged and
     * onValuesChanged on this menu.
     */
    private void initColorPanel() {
        if (this.colorPanel == null) {
            this.colorPickerStub.inflate();
            this.colorPanel = (LinearLayout) this.centerMenuLayout.findViewById(ReaderIds.layoutColorPanel);
            this.colorPickerContainer = (LinearLayout) this.centerMenuLayout.findViewById(ReaderIds.layoutColorPicker);
            this.colorPickerView = new ColorPickerView(getContext());
            this.colorPickerView.setColorChangedListener(this);
            this.colorPickerContainer.addView(this.colorPickerView);
            this.backColorText = (TextView) this.centerMenuLayout.findViewById(ReaderIds.txvBackColor);
            this.fontColorText = (TextView) this.centerMenuLayout.findViewById(ReaderIds.txvFontColor);
            this.customerText = (TextView) this.centerMenuLayout.findViewById(ReaderIds.txvCustomer);
            this.customerResetText = (TextView) this.centerMenuLayout.findViewById(ReaderIds.txvCustomerReset);
            this.backColorIndicator = (ImageView) this.centerMenuLayout.findViewById(ReaderIds.imgBackColor);
            this.fontColorIndicator = (ImageView) this.centerMenuLayout.findViewById(ReaderIds.imgFontColor);
            if (this.userSetting.getScreenMode() == 1) {
                ViewAlphaUtil.applyAlpha(this.colorPanel, 153);
            } else {
                ViewAlphaUtil.applyAlpha(this.colorPanel, 255);
            }
            this.backColorText.setOnClickListener(this);
            this.fontColorText.setOnClickListener(this);
            this.customerText.setOnClickListener(this);
            this.customerResetText.setOnClickListener(this);
            refreshColorPicker();
        }
    }

    /**
     * A picked colour index is posted as 216 with the target (false back, true font) and the
     * index. The thumbnails are then redrawn around the saved back image, and the stats event name
     * depends on the target.
     */
    @Override
    public void onIndexChanged(int position) {
        postEventWithArgs(new SimplePayload(216), new Object[]{Boolean.valueOf(this.fontColorMode), Integer.valueOf(position)});
        resetBackgroundSelection();
        onSettingChange(this.userSetting.getBackImage(), false);
        ParamEntry pParam = new ParamEntry(20161017, getCmfuTrackerBookId());
        ParamEntry idxParam = new ParamEntry(20161031, String.valueOf(position));
        ParamEntry pcParam = new ParamEntry(20162012, String.valueOf(canPrevChapter() ? 0 : 1));
        if (this.fontColorMode) {
            StatsReporter.track("qd_F106", false, pParam, idxParam, pcParam);
        } else {
            StatsReporter.track("qd_F105", false, pParam, idxParam, pcParam);
        }
    }

    /**
     * Only three-value arrays are saved, joined with commas: [0.5, 1.0, 0.25] becomes
     * "0.5,1.0,0.25", the form refreshColorPicker splits. Other lengths are ignored.
     */
    @Override
    public void onValuesChanged(boolean isFontColor, float[] values) {
        if (values.length == 3) {
            String valueString = values[0] + "," + values[1] + "," + values[2];
            if (isFontColor) {
                this.userSetting.setColorChangePos(valueString);
            } else {
                this.userSetting.setBackColorChangePos(valueString);
            }
        }
    }

    /**
     * Switches the picker between back colour and font colour, moves the indicator and reloads the
     * saved positions for the new target.
     */
    private void switchColorTarget(boolean fontColor) {
        this.fontColorMode = fontColor;
        this.colorPickerView.setIsFontColor(this.fontColorMode);
        if (this.fontColorMode) {
            this.backColorIndicator.setVisibility(INVISIBLE);
            this.fontColorIndicator.setVisibility(VISIBLE);
        } else {
            this.backColorIndicator.setVisibility(VISIBLE);
            this.fontColorIndicator.setVisibility(INVISIBLE);
        }
        refreshColorPicker();
    }

    /**
     * Clears both saved positions, then re-posts the background: an image index above 0 directly;
     * otherwise, with no saved image path, the back colour through 216 with false; otherwise the
     * path through 218. The font colour follows through 216 with true.
     */
    private void resetColors() {
        this.colorPickerView.reset();
        this.userSetting.setColorChangePos("");
        this.userSetting.setBackColorChangePos("");
        // backImage is the value copied from the settings in onTopMenuChange; it is not read again
        // here.
        if (this.backImage > 0) {
            postIntEvent(this.backImage);
        } else if (TextUtils.isEmpty(this.backImagePath)) {
            postEventWithArgs(new SimplePayload(216), new Object[]{Boolean.valueOf(false), Integer.valueOf(this.paddingBottom)});
        } else {
            postEventWithArgs(new SimplePayload(218), new Object[]{this.backImagePath});
        }
        onSettingChange(this.backImage, true);
        postEventWithArgs(new SimplePayload(216), new Object[]{Boolean.valueOf(true), Integer.valueOf(this.paddingRight)});
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * The picker exists only if the colour panel was ever opened; its bitmaps are released here.
     */
    @Override
    public void onDestroy() {
        if (this.colorPickerView != null) {
            this.colorPickerView.recycleBitmaps();
        }
    }

    /**
     * Back key: with a panel open it closes one and consumes the key. With the menu up but
     * isMenuSettingOn() false it hides the menu and consumes the key. Otherwise it dismisses
     * autoScrollWindow if shown and returns false so the key goes on. Other keys are not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isPanelShowing()) {
                onShow();
                return true;
            } else if (isShowing()) {
                if (!isMenuSettingOn()) {
                    onShow();
                    return true;
                }
                if (this.autoScrollWindow != null && this.autoScrollWindow.isShowing()) {
                    this.autoScrollWindow.dismiss();
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Handles no messages; returning false lets the Handler's own handleMessage run.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Hides both tips, then shows the skip tip only when the current chapter's volumeCode is
     * exactly "100".
     */
    private void updateChapterTipViews() {
        if (this.skipTipLayout.getVisibility() == VISIBLE) {
            this.skipTipLayout.setVisibility(INVISIBLE);
        }
        if (this.chapterInfoTipLayout.getVisibility() == VISIBLE) {
            this.chapterInfoTipLayout.setVisibility(INVISIBLE);
        }
        if (this.listener != null) {
            ChapterInfo chapterInfo = this.listener.getChapterInfo();
            if (chapterInfo != null && chapterInfo.volumeCode != null && chapterInfo.volumeCode.equals("100")) {
                this.skipTipLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Hides the menu and posts 229, then records the stats event.
     */
    private void onSkipTipClick() {
        onShow();
        postEvent(new SimplePayload(229));
        StatsReporter.track("qd_F101", false,
                new ParamEntry(20161017, getCmfuTrackerBookId()),
                new ParamEntry(20162012, String.valueOf(canPrevChapter() ? 0 : 1)));
    }

    /**
     * Does nothing until initMoreWindow has built the views, which onTopMenuChange does. Each call
     * rebuilds the popup, resets the row states, and fits the rows to the case chosen by
     * canPrevChapter() and canNextChapter().
     */
    private void showMoreWindow() {
        if (!this.activity.isFinishing() && this.moreLayout != null) {
            initMoreWindow();
            // Row states come from the saved auto buy flag, the last bookmark lookup and the last
            // update notice reply.
            setAutoBuyViews(this.userSetting.getAutoBuy());
            setAddBookMarkViews(this.hasBookmark);
            setUpdateNoticeViews(this.paddingTop != 0);
            // With canPrevChapter(), every row shows except auto buy for a finished book and
            // update notice for books that are isLianzhai(), not on the shelf, or finished.
            if (canPrevChapter()) {
                if (this.bookDesLayout != null) {
                    this.bookDesLayout.setVisibility(VISIBLE);
                }
                if (this.autoBuyLayout != null) {
                    if (isBookFinished()) {
                        this.autoBuyLayout.setVisibility(GONE);
                    } else {
                        this.autoBuyLayout.setVisibility(VISIBLE);
                    }
                }
                if (this.shareLayout != null) {
                    this.shareLayout.setVisibility(VISIBLE);
                }
                if (this.reportLayout != null) {
                    this.reportLayout.setVisibility(VISIBLE);
                }
                if (this.updateNoticeLayout != null) {
                    if (this.bookEntity != null && (isLianzhai() || !BookShelfManager.getInstance().isOnShelf(this.bookEntity.qdBookId))) {
                        this.updateNoticeLayout.setVisibility(GONE);
                    } else if (isBookFinished()) {
                        this.updateNoticeLayout.setVisibility(GONE);
                    } else {
                        this.updateNoticeLayout.setVisibility(VISIBLE);
                    }
                }
            } else if (canNextChapter()) {
                // Only canNextChapter(): book description and share show; auto buy, report and
                // update notice are removed.
                if (this.bookDesLayout != null) {
                    this.bookDesLayout.setVisibility(VISIBLE);
                }
                if (this.autoBuyLayout != null) {
                    this.autoBuyLayout.setVisibility(GONE);
                }
                if (this.shareLayout != null) {
                    this.shareLayout.setVisibility(VISIBLE);
                }
                if (this.reportLayout != null) {
                    this.reportLayout.setVisibility(GONE);
                }
                if (this.updateNoticeLayout != null) {
                    this.updateNoticeLayout.setVisibility(GONE);
                }
            } else {
                // Neither case: each optional row is removed, leaving the add-bookmark row.
                if (this.bookDesLayout != null) {
                    this.bookDesLayout.setVisibility(GONE);
                }
                if (this.autoBuyLayout != null) {
                    this.autoBuyLayout.setVisibility(GONE);
                }
                if (this.shareLayout != null) {
                    this.shareLayout.setVisibility(GONE);
                }
                if (this.reportLayout != null) {
                    this.reportLayout.setVisibility(GONE);
                }
                if (this.updateNoticeLayout != null) {
                    this.updateNoticeLayout.setVisibility(GONE);
                }
            }
            // The add-bookmark row is removed whenever listener.isNightMode() holds, whatever the
            // book case.
            this.addBookMarkLayout.setVisibility(this.listener.isNightMode() ? GONE : VISIBLE);
            if (this.userSetting.getScreenMode() == 1) {
                ViewAlphaUtil.applyAlpha(this.moreLayout, 153);
            } else {
                ViewAlphaUtil.applyAlpha(this.moreLayout, 255);
            }
            // In landscape the bottom bar slides out while the popup is up; PopupDismissListener
            // brings it back.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.bottomMenuLayout.setVisibility(INVISIBLE);
                this.bottomMenuLayout.startAnimation(this.bottomExitAnim2);
            }
            int statusBarHeight = ScreenUtil.getStatusBarHeight();
            // Anchored at the top end of parentView, pushed down by the status bar height.
            this.moreWindow.showAtLocation(this.parentView, Gravity.TOP | Gravity.END, 0, statusBarHeight);
            this.moreWindowShowing = true;
        }
    }

    /**
     * Does nothing before the popup exists; clears the flag without waiting for
     * PopupDismissListener.
     */
    public void dismissMoreWindow() {
        if (this.moreWindow != null) {
            this.moreWindow.dismiss();
            this.moreWindowShowing = false;
        }
    }

    /**
     * Views are inflated and wired to onClick once. The book texts, the cover and a new
     * QDPopupWindow are set up again on every call, and nothing happens without a book record.
     */
    private void initMoreWindow() {
        if (this.bookEntity != null) {
            if (this.moreView == null) {
                this.moreView = LayoutInflater.from(getContext()).inflate(LayoutIds.reader_super_menu_top_more, null);
                this.moreView.setTag("Reader");
                this.moreLayout = (LinearLayout) this.moreView.findViewById(ReaderIds.layoutTopMore);
                this.bookDesLayout = (LinearLayout) this.moreView.findViewById(ReaderIds.layoutBookDes);
                this.bookNameText = (TextView) this.moreView.findViewById(ReaderIds.name);
                this.authorText = (TextView) this.moreView.findViewById(ReaderIds.author);
                this.bookCover = (ImageView) this.moreView.findViewById(ReaderIds.book_img);
                this.addBookMarkLayout = (LinearLayout) this.moreView.findViewById(ReaderIds.layoutAddBookMark);
                this.addBookMarkIcon = (ImageView) this.moreView.findViewById(ReaderIds.imgAddBookMark);
                this.addBookMarkText = (TextView) this.moreView.findViewById(ReaderIds.txvAddBookMark);
                this.updateNoticeLayout = (LinearLayout) this.moreView.findViewById(ReaderIds.layoutUpdateNotice);
                this.updateNoticeIcon = (ImageView) this.moreView.findViewById(ReaderIds.imgUpdateNotice);
                this.updateNoticeText = (TextView) this.moreView.findViewById(ReaderIds.txvUpdateNotice);
                this.autoBuyLayout = (LinearLayout) this.moreView.findViewById(ReaderIds.layoutAutoBuy);
                this.autoBuyIcon = (ImageView) this.moreView.findViewById(ReaderIds.imgAutoBuy);
                this.autoBuyText = (TextView) this.moreView.findViewById(ReaderIds.txvAutoBuy);
                this.shareLayout = (LinearLayout) this.moreView.findViewById(ReaderIds.layoutShare);
                this.reportLayout = (LinearLayout) this.moreView.findViewById(ReaderIds.layoutReport);
                this.bookDesLayout.setOnClickListener(this);
                this.addBookMarkLayout.setOnClickListener(this);
                this.updateNoticeLayout.setOnClickListener(this);
                this.autoBuyLayout.setOnClickListener(this);
                this.shareLayout.setOnClickListener(this);
                this.reportLayout.setOnClickListener(this);
            }
            this.bookNameText.setText(this.bookEntity.bookName);
            String authorName = this.bookEntity.author;
            // The author line is the zuo_jia string followed by the author, or by the yiming
            // string when the author is empty.
            this.authorText.setText(new StringBuilder().append(getStringRes(ReaderStrings.zuo_jia)).append(TextUtils.isEmpty(authorName) ? getStringRes(ReaderStrings.yiming) : authorName).toString());
            String url = Urls.getDefaultCoverImageUrl(this.bookEntity.qdBookId);
            // An empty cover URL shows the default cover instead of loading one.
            if (TextUtils.isEmpty(url)) {
                this.bookCover.setImageResource(DrawableIds.defaultcover);
            } else {
                ImageLoader.display(this.bookCover, url);
            }
            int width = (int) getContext().getResources().getDimension(DimenRes.length_190);
            int statusBarHeight = ScreenUtil.getStatusBarHeight();
            // Landscape size: width from length_190, height is screenWidth minus the status bar
            // and length_47, and with screenWidth exactly 750 the status bar height is added back.
            // Example: screenWidth 750, a 40 px status bar and length_47 at 70 px give 640, then
            // 680.
            int height = this.screenWidth - statusBarHeight - (int) getContext().getResources().getDimension(DimenRes.length_47);
            // Orientation 1 is portrait, where the popup wraps its content.
            if (getResources().getConfiguration().orientation == 1) {
                this.moreWindow = new QDPopupWindow(this.moreView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                int popupHeight;
                switch (this.screenWidth) {
                    case 750:
                        popupHeight = height + statusBarHeight;
                        break;
                    default:
                        popupHeight = height;
                        break;
                }
                this.moreWindow = new QDPopupWindow(this.moreView, width, popupHeight);
            }
            // Focusable and outside-touchable with a background drawable, so a tap outside or the
            // back key dismisses it. Input method mode 1 is PopupWindow.INPUT_METHOD_NEEDED.
            this.moreWindow.setFocusable(true);
            this.moreWindow.setOutsideTouchable(true);
            this.moreWindow.setClippingEnabled(true);
            this.moreWindow.setBackgroundDrawable(new BitmapDrawable());
            this.moreWindow.setInputMethodMode(1);
            this.moreWindow.setAnimationStyle(StyleRes.ReadMenu_PopupWin_Anim_Style);
            // Each new popup gets its own dismiss listener, which clears moreWindowShowing and
            // restores the bottom bar.
            this.moreWindow.setOnDismissListener(new PopupDismissListener(this));
        }
    }

    /**
     * Needs a current chapter, a book record and page offsets; without them the row is left as it
     * was. Otherwise the row is drawn as not added first, and BookmarkUserLookup redraws it only
     * on a match.
     */
    private void checkBookmarkForUser() {
        RichPage curpage = this.listener.getCurrentChapter();
        int[] chapterIds = this.listener.getPageOffsets();
        if (!(curpage == null || this.bookEntity == null || chapterIds == null)) {
            setAddBookMarkViews(false);
            ThreadPool.getInstance(0).submit(new BookmarkUserLookup(this, curpage, chapterIds));
        }
    }

    /**
     * Same flow as checkBookmarkForUser, but it matches the book's read positions through
     * BookmarkBookLookup.
     */
    private void checkBookmarkForBook() {
        RichPage curpage = this.listener.getCurrentChapter();
        int[] chapterIds = this.listener.getPageOffsets();
        if (!(curpage == null || this.bookEntity == null || chapterIds == null)) {
            setAddBookMarkViews(false);
            ThreadPool.getInstance(0).submit(new BookmarkBookLookup(this, curpage, chapterIds));
        }
    }

    /**
     * Without a bookmark on the page it calls listener.addToShelf(). With one, it passes
     * chapterInfo to onShelfChanged when canPrevChapter() or canNextChapter() holds, or bookInfo
     * to onCoverRecommended otherwise. Either way the lookup runs again so the row shows the new
     * state.
     */
    private void onAddBookMarkClick() {
        String str = "";
        if (!(this.listener == null || this.listener.getCurrentChapter() == null)) {
            // The chapter stats value is the current chapter's timestamp, or "" when there is no
            // chapter.
            str = String.valueOf(this.listener.getCurrentChapter().getTimestamp());
        }
        ParamEntry pParam = new ParamEntry(20161017, this.bookEntity != null ? String.valueOf(this.bookEntity.qdBookId) : "");
        ParamEntry qParam = new ParamEntry(20161018, str);
        ParamEntry pcParam = new ParamEntry(20162012, String.valueOf(canPrevChapter() ? 0 : 1));
        if (!this.hasBookmark) {
            if (this.listener.addToShelf()) {
                StatsReporter.track("qd_F04", false, pParam, qParam, pcParam);
            }
        } else if (canPrevChapter() || canNextChapter()) {
            if (this.chapterInfo != null && this.listener.onShelfChanged(this.chapterInfo)) {
                StatsReporter.track("qd_F62", false, pParam, qParam, pcParam);
            }
        } else if (this.bookInfo != null && this.listener.onCoverRecommended(this.bookInfo)) {
            StatsReporter.track("qd_F62", false, pParam, pcParam);
        }
        if (canPrevChapter() || canNextChapter()) {
            checkBookmarkForUser();
        } else {
            checkBookmarkForBook();
        }
    }

    /**
     * Asks for the update notice state only when logged in; ChapterNoticeQueryListener stores the
     * reply in paddingTop.
     */
    private void fetchUpdateNoticeState() {
        if (this.listener.isLoggedIn()) {
            BookInfoManager.getInstance().fetchUpdateNotice(getContext(), this.bookEntity.qdBookId, new ChapterNoticeQueryListener(this));
        }
    }

    /**
     * Offline: shows the -10004 error message and draws the row as off. Logged out: closes the
     * popup and posts 117. Otherwise paddingTop 0 asks to turn the notice on and any other value
     * asks to turn it off; the listeners update paddingTop on success.
     */
    private void onUpdateNoticeClick() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showToastWithDuration(ErrorCode.getResultMessage(-10004), false);
            setUpdateNoticeViews(false);
        } else if (!this.listener.isLoggedIn()) {
            dismissMoreWindow();
            postEvent(new TimedPayload(117));
            setUpdateNoticeViews(false);
        } else {
            // The book id goes out as a string.
            String str = "" + this.bookEntity.qdBookId;
            if (this.paddingTop == 0) {
                BookInfoManager.getInstance().addBooks(getContext(), str, new UpdateNoticeOnListener(this));
            } else {
                BookInfoManager.getInstance().removeBooks(getContext(), str, new UpdateNoticeOffListener(this));
            }
        }
    }

    /**
     * Logged out: closes the popup, posts 117 and draws the row as off. Logged in: draws the
     * opposite of getAutoBuy(), records the matching stats event and posts 209. This method writes
     * no setting itself.
     */
    private void onAutoBuyClick() {
        if (!this.listener.isLoggedIn()) {
            dismissMoreWindow();
            postEvent(new TimedPayload(117));
            setAutoBuyViews(false);
            return;
        }
        String str = "";
        if (!(this.listener == null || this.listener.getCurrentChapter() == null)) {
            str = String.valueOf(this.listener.getCurrentChapter().getTimestamp());
        }
        ParamEntry pParam = new ParamEntry(20161017, this.bookEntity != null ? String.valueOf(this.bookEntity.qdBookId) : "");
        ParamEntry qParam = new ParamEntry(20161018, str);
        ParamEntry pcParam = new ParamEntry(20162012, String.valueOf(canPrevChapter() ? 0 : 1));
        if (this.userSetting.getAutoBuy()) {
            setAutoBuyViews(false);
            StatsReporter.track("qd_F09", false, pParam, qParam, pcParam);
        } else {
            setAutoBuyViews(true);
            StatsReporter.track("qd_F08", false, pParam, qParam, pcParam);
        }
        postEvent(new SimplePayload(209));
    }

    /**
     * No-op until the more window views exist; the bookmark lookups call it through posted tasks.
     */
    final void setAddBookMarkViews(boolean exists) {
        if (this.addBookMarkLayout != null) {
            if (exists) {
                this.addBookMarkIcon.setImageResource(DrawableIds.v651_read_menu_add_book_mark_selected);
                this.addBookMarkText.setText(getStringRes(ReaderStrings.yi_tianjia_shuqian));
                return;
            }
            this.addBookMarkIcon.setImageResource(DrawableIds.v651_read_menu_add_book_mark);
            this.addBookMarkText.setText(getStringRes(ReaderStrings.tianjia_shuqian));
        }
    }

    /**
     * Same pattern for the update notice row, with true drawn as on; no-op until the more window
     * exists.
     */
    final void setUpdateNoticeViews(boolean on) {
        if (this.updateNoticeLayout != null) {
            if (on) {
                this.updateNoticeIcon.setImageResource(DrawableIds.v651_read_menu_update_notice_selected);
                this.updateNoticeText.setText(getStringRes(ReaderStrings.yi_kaiqi_gengxin_tixing));
                return;
            }
            this.updateNoticeIcon.setImageResource(DrawableIds.v651_read_menu_update_notice);
            this.updateNoticeText.setText(getStringRes(ReaderStrings.read_update_notice));
        }
    }

    private void setAutoBuyViews(boolean on) {
        if (this.autoBuyLayout != null) {
            if (on) {
                this.autoBuyIcon.setImageResource(DrawableIds.v651_read_menu_auto_buy_selected);
                this.autoBuyText.setText(getStringRes(ReaderStrings.yi_kaiqi_zidong_dingyue));
                return;
            }
            this.autoBuyIcon.setImageResource(DrawableIds.v651_read_menu_auto_buy);
            this.autoBuyText.setText(getStringRes(ReaderStrings.yugoumai));
        }
    }

    /**
     * Hidden on screens 480 px tall or less and when canPrevChapter() is false. Otherwise the icon
     * follows turnOn, and the mask shows unless listener.hasBookmark() holds.
     */
    private void setChapterCommentViews(boolean turnOn) {
        int i = VISIBLE;
        if (this.chapterCommentLayout != null) {
            if (this.screenHeight <= 480) {
                this.chapterCommentLayout.setVisibility(GONE);
            } else if (canPrevChapter()) {
                this.chapterCommentLayout.setVisibility(VISIBLE);
                if (turnOn) {
                    this.chapterCommentIcon.setImageResource(DrawableIds.v680_icon_chaptercomment_on);
                } else {
                    this.chapterCommentIcon.setImageResource(DrawableIds.v680_icon_chaptercomment_off);
                }
                // The mask view is looked up on each call rather than cached.
                View findViewById = findViewById(ReaderIds.chapterCommentMask);
                if (this.listener.hasBookmark()) {
                    i = INVISIBLE;
                }
                findViewById.setVisibility(i);
            } else {
                this.chapterCommentLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * The edit button shows only when on is true, listener.hasBookmark() holds, the listener is in
     * horizontal mode and in none of vertical, cover, auto scroll or night mode, and the chapter's
     * volumeCode is not "100".
     */
    final void setChapterCommentEditView(boolean on) {
        if (this.chapterCommentEditButton != null) {
            if (!this.listener.hasBookmark()) {
                this.chapterCommentEditButton.setVisibility(GONE);
            } else if (this.listener.isHorizontalMode() && !this.listener.isVerticalMode()
                    && !this.listener.isCoverMode() && !this.listener.isAutoScroll()
                    && !this.listener.isNightMode()) {
                ChapterInfo chapterInfo = this.listener.getChapterInfo();
                if (chapterInfo != null && "100".equals(chapterInfo.volumeCode)) {
                    this.chapterCommentEditButton.setVisibility(GONE);
                } else {
                    this.chapterCommentEditButton.setVisibility(on ? VISIBLE : GONE);
                }
            } else {
                this.chapterCommentEditButton.setVisibility(GONE);
            }
        }
    }

    /**
     * 0 becomes 1 and any other value becomes 0; the SettingHasSwitchReview flag is set to "1"
     * each time.
     */
    private void toggleChapterReview() {
        if (this.userSetting.getShowChapterComment() == 0) {
            this.userSetting.setShowChapterComment(1);
        } else {
            this.userSetting.setShowChapterComment(0);
        }
        QDConfig.getInstance().SetSetting("SettingHasSwitchReview", "1");
    }

    /**
     * Both seek bars follow the screen mode; the light bar is skipped while the settings panel
     * does not exist.
     */
    private void updateSeekBarTheme() {
        applySeekBarTheme(this.progressSeekBar, this.userSetting.getScreenMode() == 1);
        applySeekBarTheme(this.lightSeekBar, this.userSetting.getScreenMode() == 1);
    }

    /**
     * A null bar is ignored; isNightMode selects the night thumb and track drawables.
     */
    private void applySeekBarTheme(SeekBar seekBar, boolean isNightMode) {
        if (seekBar != null) {
            Drawable thumb;
            Drawable background;
            if (isNightMode) {
                thumb = getResources().getDrawable(DrawableIds.v641_read_menu_seekbar_thumb_night);
                background = getResources().getDrawable(DrawableIds.v641_read_menu_progressbar_bg_night);
            } else {
                thumb = getResources().getDrawable(DrawableIds.v641_read_menu_seekbar_thumb);
                background = getResources().getDrawable(DrawableIds.v641_read_menu_progressbar_bg);
            }
            seekBar.setThumb(thumb);
            seekBar.setProgressDrawable(background);
        }
    }

    /**
     * A null view or zero delay does nothing. Otherwise the view is disabled and
     * EnableViewRunnable enables it after the delay.
     */
    private void disableViewTemporarily(View view, long duration) {
        if (view != null && duration != 0L) {
            view.setEnabled(false);
            view.postDelayed(new EnableViewRunnable(this, view), duration);
        }
    }

    /**
     * Selected when the eye protection setting is exactly 1; skipped before the settings panel
     * exists.
     */
    private void updateEyeProtectionState() {
        boolean z = true;
        if (this.eyeProtectionText != null) {
            TextView textView = this.eyeProtectionText;
            if (this.userSetting.getEyeProtection() != 1) {
                z = false;
            }
            textView.setSelected(z);
        }
    }

    /**
     * Shown when the single-hand tip setting is 1; called only from showSettingPanel after the
     * panel is built.
     */
    private void updateMoreSettingTip() {
        int i = GONE;
        ImageView imageView = this.moreSettingTip;
        if (this.userSetting.getSingleHandModeTipShow() == 1) {
            i = VISIBLE;
        }
        imageView.setVisibility(i);
    }

    /**
     * True when any of the five open flags is set; onKeyDown uses it for the back key.
     */
    public boolean isPanelShowing() {
        return this.settingShowing || this.autoScrollPanelShowing || this.moreWindowShowing
                || this.colorPanelShowing || this.typefacePanelShowing;
    }

    /**
     * A finished book is one with completedFlag exactly 1; a missing book record counts as not
     * finished.
     */
    private boolean isBookFinished() {
        return this.bookEntity != null && this.bookEntity.completedFlag == 1;
    }
}
