/*
 * Runs the audiobook player screen. It loads the book's details and chapter list from the network,
 * or from local caches when offline, turns the chapters into a playlist and hands that playlist to
 * the shared playback service through `ServiceBinder`. It then mirrors the service's state back
 * into the views. Network callbacks post numbered messages to `handler`, and `handleMessage`
 * applies them on the main thread. Service broadcasts, a self-reposting progress runnable and
 * event-bus events for chapter picks and the sleep timer keep the screen current. Several paths
 * share `bookItem`'s flags, a chapter number whose value minus one is the playlist position to
 * start or resume at.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.PositionHolder;
import com.jaltelio.QDReader.audiobook.SleepTimerEvent;
import com.jaltelio.QDReader.audiobook.SongInfo;
import com.jaltelio.QDReader.audiobook.constants.BroadcastActions;
import com.jaltelio.QDReader.audiobook.core.ServiceBinder;
import com.jaltelio.QDReader.audiobook.util.AudioUtils;
import com.jaltelio.QDReader.audiobook.util.PlayModePrefs;
import com.jaltelio.QDReader.bll.helper.LoadCallback;
import com.jaltelio.QDReader.bll.helper.OfflineStateLoader;
import com.jaltelio.QDReader.component.api.ChapterApi;
import com.jaltelio.QDReader.component.api.AudioChapterListener;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.dao.AudiobookDao;
import com.jaltelio.QDReader.component.dao.BrowserHistoryDao;
import com.jaltelio.QDReader.component.entity.AudioBook;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.codec.StringCodec;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.imageloader.transfor.BlurTransformation;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.customerview.IndexChangeListener;
import com.jaltelio.QDReader.framework.widget.customerview.QDScrollLayout;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.ReportHelper;
import com.jaltelio.QDReader.ui.dialog.AudioBuyDialog;
import com.jaltelio.QDReader.ui.dialog.AudioTimerDialog;
import com.jaltelio.QDReader.ui.dialog.BuyListener;
import com.jaltelio.QDReader.ui.dialog.MobilePlayAudioDialog;
import com.jaltelio.QDReader.ui.dialog.OnOpenListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioPlayActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    /**
     * Id of the audio title this screen shows; every request, shelf lookup and stats event uses
     * this value rather than `bookItem.bookId`, which is a linked book id.
     */
    long bookId;    //目前播放的书籍id
    /**
     * Filled in place by `fillAudioBook` once the detail request succeeds, or replaced by the
     * cached copy when offline; its flags carry the chapter number playback should start from.
     */
    AudioBook bookItem; //目前播放的音频精品内容
    /**
     * Chapter requested by the caller; a value above zero forces playback to restart at that
     * chapter even if the same book is already loaded in the service.
     */
    int chapterId = -1; //目前播放的某章id
    /**
     * Latest playlist built from the chapter list; kept so the mobile-data dialog's callback can
     * still play it after the user confirms.
     */
    SongInfo[] songs;
    /**
     * Main-thread handler that routes messages to `handleMessage` and also runs the progress loop;
     * it must exist before `chapterLoader`, which posts to it.
     */
    WeakCallbackHandler handler;
    /**
     * Sleep-timer countdown; rebuilt from the stored stop time whenever a `SleepTimerEvent`
     * arrives and cancelled in `onDestroy`.
     */
    private AudioPlayTimer countDownTimer;

    private QDScrollLayout scrollLayout;
    private RelativeLayout bottomLayout;
    private LinearLayout muluLayout;
    private LinearLayout timeLayout;

    /**
     * Reads locally stored chapter lists; used both to build the purchase query and as the offline
     * fallback.
     */
    private OfflineStateLoader chapterLoader;
    private RelativeLayout bookLayout;

    private LinearLayout errorLayout;
    private SeekBar seekBar;

    private ImageView bookCover;
    LinearLayout topLayout;
    private View tabTop;
    private ImageView topMoreBtn;
    private ImageView hasBookIcon;
    private ImageView muluIcon;
    private TextView bookNameText;
    private TextView addBookText;
    private TextView chapterNameText;
    private TextView muluText;
    TextView timeText;
    ImageView timeIcon;
    private ImageView nextIcon;
    private ImageView preIcon;
    TextView currentTimeText;
    private TextView totalTimeText;
    ImageView playPauseIcon;
    private TextView anchorText;

    private TextView authorName;
    private TextView detailAnchor;
    private TextView detailState;
    private TextView bookContent;
    private TextView tryAgainText;
    private LinearLayout baseInfoLayout;
    private TextView detailPrice;
    private TextView bookRecord;
    private LinearLayout dotLayout;

    private LinearLayout topMoreLayout, bookDesLayout, autoBuyLayout, feedBackLayout, mobilePlayLayout;
    private TextView menuAuthor, menuBookName, autoBuyText, mobilePlayText;
    private ImageView bookImg, autoBuyIcon, mobilePlayIcon;

    private View menuView;
    /**
     * Rebuilt on every open of the top-right menu, while `menuView` is inflated once and reused.
     */
    private QDPopupWindow popupWindow;

    /**
     * Created on the first authorization failure and reused afterwards, so `refreshAutoBuy` only
     * acts once a purchase dialog has been shown.
     */
    AudioBuyDialog buyDialog;

    /**
     * Receives playback-service and payment broadcasts registered in `registerPlayReceiver` and
     * keeps the screen in step with them; nothing is done while the service is unbound.
     */
    private BroadcastReceiver playReceiver = new BroadcastReceiver() {
        // Any exception from one broadcast is printed and swallowed, so a single bad intent cannot
        // crash the screen.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ServiceBinder.service == null) {
                return;
            }
            try {
                String act = intent.getAction();
                if (act.equals(BroadcastActions.servicePlayAddAction)) {

                } else if (act.equals(BroadcastActions.metaChangedAction)) {
                    // A new track started: the title, the button and the progress loop are
                    // refreshed first, then the reading position is written to the shelf.
                    refreshChapterName();
                    refreshPlayButton();
                    postProgressUpdate(1);
                    if (ServiceBinder.service != null) {
                        SongInfo song = ServiceBinder.service.getCurrentSong();
                        if (song != null) {
                            // The song index is treated as 1-based, so one is subtracted before
                            // asking the chapter list for the reverse index that the shelf stores
                            // as its category.
                            int category = ChapterListManager.getInstance(song.getBookId(), false).getReverseIndex(song.getIndex() - 1);

                            ShelfBookItem bookObj = BookShelfManager.getInstance().findBookByBookId(song.getBookId());
                            // Only books already on the shelf get their progress saved; the stored
                            // position and the other two values come from the existing shelf
                            // record, unchanged.
                            if (bookObj != null)
                                BookShelfManager.getInstance().saveReadProgress(bookObj.qdBookId, song.getIndex(), bookObj.position, 0, category);
                        }
                    }

                } else if (act.equals(BroadcastActions.playStateChangedAction)) {
                    refreshPlayButton();
                } else if (act.equals(BroadcastActions.playbackCompleteAction)) {
                    refreshPlayButton();
                } else if (act.equals(BroadcastActions.netErrorAction)) {
                    // A network error ends any loading spinner and shows the play icon, so the
                    // user can retry with a tap.
                    playPauseIcon.clearAnimation();
                    playPauseIcon.setImageResource(R.drawable.v680_icon_panel_play);
                    Bundle extras = intent.getExtras();
                    String error = extras.getString("ACTION_ERROR_MESSAGE");
                    if (!TextUtils.isEmpty(error)) {
                        QDToast.show(AudioPlayActivity.this, error, Toast.LENGTH_SHORT);
                    }
                } else if (act.equals(BroadcastActions.switchNetAction)) {
                } else if (act.equals(BroadcastActions.authorizeFailedAction)) {
                    playPauseIcon.clearAnimation();
                    playPauseIcon.setImageResource(R.drawable.v680_icon_panel_play);
                    Bundle extras = intent.getExtras();
                    // The service reports the chapter it could not play and the account balance;
                    // both feed the purchase dialog.
                    ChapterInfo chapterItem = extras.getParcelable("ChapterItem");
                    long balance = extras.getLong("Balance");
                    showBuyDialog(balance, chapterItem);
                } else if ("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE".equals(act)) {
                    // After login, a stopped player restarts the current chapter; the index minus
                    // one matches the 0-based playlist position used by `seekToChapter`.
                    if (ServiceBinder.service != null && !ServiceBinder.service.isPlaying()) {
                        SongInfo song = ServiceBinder.service.getCurrentSong();
                        seekToChapter(song.getIndex() - 1);
                    }
                } else if (act.equals("android.intent.action.QQWALLET_PAY") || act.equals("android.intent.action.WEIXIN_PAY") || act.equals("android.intent.action.ALIPAY")) {
                    // Any of the three payment-result broadcasts re-queries the current chapter so
                    // a just-funded account can complete the purchase.
                    refreshAutoBuy();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };
    /**
     * Guards `postProgressUpdate` so only one chain of `progressRunnable` is ever scheduled.
     */
    boolean progressPosted = false;
    /**
     * Reposts itself with whatever delay `updateProgress` returns, forming a polling loop for as
     * long as the activity lives.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, updateProgress());
        }
    };
    /**
     * Set when a fresh playlist is started; the first `updateProgress` tick that sees a known
     * duration jumps to the saved shelf position and then clears it.
     */
    boolean needSeekToLast;
    /**
     * Duration of the current track in milliseconds, cached from the last progress tick; the seek
     * listener scales against it.
     */
    long mDuration;

    /**
     * Acts only when the finger lifts, so dragging does not flood the service with seeks.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (ServiceBinder.service == null) {
                return;
            }
            try {
                int progress = bar.getProgress();
                // The bar runs from 0 to 10000. With progress 2500 and `mDuration` 200000 ms, the
                // position becomes 2500 × 200000 / 10000 = 50000 ms.
                long position = (progress * mDuration) / 10000;
                Logger.e("onStopTrackingTouch", "pos:" + position + ",progress:" + progress + ",mDuration:" + mDuration);
                ServiceBinder.service.seekTo(position);

                //更新拖拽后当前时间。
                if (mDuration > 0) {
                    long seconds = (progress * mDuration / 10000) / 1000;
                    currentTimeText.setText(AudioUtils.formatTime(seconds));
                }
            } catch (Exception ex) {
                Logger.d(ex.getMessage());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        }
    };

    /**
     * Time of the last accepted previous/next tap, used by `isRapidClick`.
     */
    private long lastClickTime = 0;

    /**
     * Chapters from the local loader, reused as the playlist when the server replies that no
     * reload is needed.
     */
    ArrayList<ChapterInfo> chapters = new ArrayList<>();

    public AudioPlayActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Returns false so the base activity leaves the status bar alone; this screen goes full screen
     * in `onCreate` instead.
     */
    @Override
    protected boolean shouldApplyStatusBar() {
        return false;
    }

    /**
     * Opens the player for audio title `id`, optionally at `chapterId`. It passes an empty
     * `AudioBook` that the detail request fills later.
     */
    public static void start(Context context, long id, int chapterId) {
        Intent intent = new Intent();
        intent.setClass(context, AudioPlayActivity.class);
        Bundle bundle = new Bundle();
        AudioBook bookItem = new AudioBook();
        bundle.putLong("AudioAdid", id);
        bundle.putInt("AudioBookChapterId", chapterId);
        bundle.putParcelable("AudioBookItem", bookItem);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * Reads the extras, wires the views and listeners, registers the receiver and event bus, then
     * starts loading content and the sleep timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_play);
        setFullScreen(true);
        StatsReporter.track("qd_P_TingShuPlay", false);

        EventBus.getInstance().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                bookId = extras.getLong("AudioAdid");
                bookItem = extras.getParcelable("AudioBookItem");
                chapterId = extras.getInt("AudioBookChapterId");

                // A positive chapter id is stored in the book's flags so `playSongs` starts from
                // it.
                if (chapterId > 0) {
                    bookItem.setFlags(chapterId);
                }
            }
        }

        // Created before `OfflineStateLoader`, which needs it to deliver results.
        handler = new WeakCallbackHandler(this);
        chapterLoader = new OfflineStateLoader(handler);
        bindViews();
        bindListeners();
        // The first of the two pages is shown at start. The dot update is posted so it runs after
        // layout.
        scrollLayout.setDefaultScreen(0);
        scrollLayout.post(new Runnable() {
            @Override
            public void run() {
                updateScrollDot(0);
            }
        });
        scrollLayout.setOnScrollToScreen(new IndexChangeListener() {
            @Override
            public void onPositionChanged(int screen) {
                updateScrollDot(screen);
            }
        });
        registerPlayReceiver();
        // The add-to-shelf button is hidden for books already on the shelf.
        boolean isOnShelf = BookShelfManager.getInstance().isOnShelf(bookId);
        addBookText.setVisibility(isOnShelf ? View.GONE : View.VISIBLE);
        loadContent();

        startSleepTimer();
        // If the service is already playing a different title, that playback is stopped so it does
        // not keep sounding under this book's screen.
        if (ServiceBinder.service != null) {
            try {
                SongInfo song = ServiceBinder.service.getCurrentSong();
                if (ServiceBinder.service.isPlaying()) {
                    if (bookId != song.getBookId()) {
                        ServiceBinder.service.stop();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The stored setting is an absolute stop time in milliseconds. For a value 600000 ms ahead of
     * now, the countdown runs for 600000 ms and ticks every 1000 ms. A value of "0", the default,
     * resets the timer label and icon instead.
     */
    private void startSleepTimer() {
        long stopTime = Long.valueOf(QDConfig.getInstance().GetSetting("SettingAudioStopTime", "0"));
        if (stopTime > 0) {
            countDownTimer = new AudioPlayTimer(AudioPlayActivity.this, stopTime - System.currentTimeMillis(), 1000);
            countDownTimer.start();
        } else {
            timeText.setText("定时");
            timeText.setTextColor(getResources().getColor(R.color.color_4a4a4a));
            timeIcon.setImageResource(R.drawable.v680_ic_time);
        }
    }

    /**
     * Shows the rotating loading icon, then either falls back to cached data through message 6
     * when there is no network, or requests details and the chapter list in parallel.
     */
    private void loadContent() {
        playPauseIcon.clearAnimation();
        playPauseIcon.setImageResource(R.drawable.v680_icon_panel_loading);
        Animation operatingAnim = AnimationUtils.loadAnimation(AudioPlayActivity.this, R.anim.audio_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        playPauseIcon.startAnimation(operatingAnim);
        if (!NetworkUtils.isNetworkAvailable()) {
            Message message = Message.obtain();
            message.what = 6;
            handler.sendMessage(message);
            return;
        }

        requestBookDetail(bookId);
        requestChapterList(bookId);
    }

    /**
     * Loads the cover twice: once sharp into the cover view, and once at another size, blurred and
     * placed under a translucent black layer as the header background.
     */
    private void loadCover() {
        if (bookItem == null)
            return;
        com.bumptech.glide.Glide.with(this).load(Urls.getAudioCoverUrl(bookId, 180)).into(bookCover);
        com.bumptech.glide.Glide.with(AudioPlayActivity.this).load(Urls.getAudioCoverUrl(bookId, 150))
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new BlurTransformation(AudioPlayActivity.this, 25)})
                .into(new com.bumptech.glide.request.target.SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                setBlurBackground((com.bumptech.glide.load.resource.drawable.GlideDrawable) resource, glideAnimation);
            }

            public void setBlurBackground(com.bumptech.glide.load.resource.drawable.GlideDrawable loadedDrawable,
                    com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                Drawable[] layers = {loadedDrawable, new ColorDrawable(Color.parseColor("#7f000000"))};
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                topLayout.setBackgroundDrawable(layerDrawable);
            }
        });
    }

    /**
     * Looks up every view. The chapter directory starts disabled and greyed out until message 1
     * confirms a chapter list exists.
     */
    private void bindViews() {
        scrollLayout = (QDScrollLayout) findViewById(R.id.scrollLayout);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        muluLayout = (LinearLayout) findViewById(R.id.mulu_layout);
        timeLayout = (LinearLayout) findViewById(R.id.time_layout);
        bookLayout = (RelativeLayout) findViewById(R.id.rl_book);
        errorLayout = (LinearLayout) findViewById(R.id.layout_error);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        bookCover = (ImageView) findViewById(R.id.iv_book);
        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        tabTop = findViewById(R.id.tabTop);
        topMoreBtn = (ImageView) findViewById(R.id.mTopMoreBtn);
        hasBookIcon = (ImageView) findViewById(R.id.iv_hasBook);
        muluIcon = (ImageView) findViewById(R.id.iv_mulu);
        bookNameText = (TextView) findViewById(R.id.showbook_activity_text);
        addBookText = (TextView) findViewById(R.id.tv_add_book);
        chapterNameText = (TextView) findViewById(R.id.tv_chapter_name);
        muluText = (TextView) findViewById(R.id.tv_mulu);
        timeText = (TextView) findViewById(R.id.tv_time);
        timeIcon = (ImageView) findViewById(R.id.iv_time_down);
        preIcon = (ImageView) findViewById(R.id.iv_pre);
        nextIcon = (ImageView) findViewById(R.id.iv_next);
        currentTimeText = (TextView) findViewById(R.id.tvCurrent);
        anchorText = (TextView) findViewById(R.id.tv_anchor);
        totalTimeText = (TextView) findViewById(R.id.tvTotal);
        playPauseIcon = (ImageView) findViewById(R.id.tv_play_or_pause);
        bookContent = (TextView) findViewById(R.id.tv_book_content);
        authorName = (TextView) findViewById(R.id.tv_detail_author_name);
        detailAnchor = (TextView) findViewById(R.id.tv_detail_anchor);
        detailState = (TextView) findViewById(R.id.tv_detail_state);
        bookRecord = (TextView) findViewById(R.id.tv_book_record);
        detailPrice = (TextView) findViewById(R.id.tv_detail_price);
        tryAgainText = (TextView) findViewById(R.id.tv_try_again);
        baseInfoLayout = (LinearLayout) findViewById(R.id.ll_base_info);
        dotLayout = (LinearLayout) findViewById(R.id.layout_scroll_dot);


        muluLayout.setEnabled(false);
        muluIcon.setImageResource(R.drawable.v680_ic_mulu_grey);
        muluText.setTextColor(getResources().getColor(R.color.color_9b9b9b));
    }

    /**
     * The seek bar range of 10000 is the scale used by the seek listener and by `updateProgress`.
     */
    private void bindListeners() {
        seekBar.setMax(10000);
        seekBar.setOnSeekBarChangeListener(seekListener);
        topMoreBtn.setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        addBookText.setOnClickListener(this);
        muluLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        preIcon.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
        playPauseIcon.setOnClickListener(this);
        bookLayout.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);
    }

    /**
     * Listens for service playback events, login completion and the three payment results; all are
     * handled by `playReceiver` and unregistered in `onDestroy`.
     */
    private void registerPlayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.servicePlayAddAction);
        filter.addAction(BroadcastActions.playStateChangedAction);
        filter.addAction(BroadcastActions.metaChangedAction);
        filter.addAction(BroadcastActions.playbackCompleteAction);
        filter.addAction(BroadcastActions.authorizeFailedAction);
        filter.addAction(BroadcastActions.netErrorAction);
        filter.addAction(BroadcastActions.switchNetAction);
        filter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE");
        filter.addAction("android.intent.action.QQWALLET_PAY");
        filter.addAction("android.intent.action.WEIXIN_PAY");
        filter.addAction("android.intent.action.ALIPAY");
        registerReceiver(playReceiver, new IntentFilter(filter));
    }

    /**
     * Marks the first or second page indicator; any index other than 0 highlights the second.
     */
    private void updateScrollDot(int index) {
        ImageView oneDot = (ImageView) findViewById(R.id.viewNumber1);
        ImageView twoDot = (ImageView) findViewById(R.id.viewNumber2);

        if (index == 0) {
            oneDot.setImageResource(R.drawable.v680_ic_scroll_current);
            twoDot.setImageResource(R.drawable.v680_ic_scroll_afterward);
        } else {
            oneDot.setImageResource(R.drawable.v680_ic_scroll_afterward);
            twoDot.setImageResource(R.drawable.v680_ic_scroll_current);
        }
    }

    /**
     * Switches from the error view to the info pages and fills the text fields from `bookItem`.
     * Fields that are empty keep their previous text, except the name, intro and record text,
     * which are cleared.
     */
    private void showBookInfo() {
        scrollLayout.setVisibility(View.VISIBLE);
        dotLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        // The linked-book icon shows only when the title has a positive linked book id.
        hasBookIcon.setVisibility(bookItem == null || bookItem.bookId <= 0 ? View.GONE : View.VISIBLE);

        if (bookItem != null) {
            bookNameText.setText(TextUtils.isEmpty(bookItem.audioName) ? "" : bookItem.audioName);
        }
        if (bookItem != null && !TextUtils.isEmpty(bookItem.authorName)) {
            authorName.setText(String.format(getResources().getString(R.string.listen_book_author), bookItem.authorName));
        }
        if (bookItem != null && !TextUtils.isEmpty(bookItem.anchorName)) {
            detailAnchor.setText(String.format(getResources().getString(R.string.listen_book_anchor), bookItem.anchorName));
        }
        if (bookItem != null && !TextUtils.isEmpty(bookItem.lastChapterName)) {
            detailState.setText(String.format(getResources().getString(R.string.listen_book_state), bookItem.lastChapterName));
        }
        bookContent.setText(bookItem != null && !TextUtils.isEmpty(bookItem.intro) ? bookItem.intro : "");
        bookRecord.setText(!TextUtils.isEmpty(bookItem.recordText) ? bookItem.recordText : "");
        // During a free-limit period the end date is shown instead of a price. `Calendar.MONTH` is
        // zero-based, so an end time in March reads month 2 and prints as 3月.
        if (bookItem.isFreeLimit == 1) {
            long endTime = bookItem.endTime;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(endTime);
            detailPrice.setText(String.format(getResources().getString(R.string.audio_limit_price), (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日"));
        } else {
            // Charge types 1, 2 and 3 each pick their own price text; any other value leaves the
            // price label as it was.
            switch (bookItem.chargeType) {
                case 1:
                    detailPrice.setText(R.string.batch_filter_list_item_free);
                    break;
                case 2:
                    detailPrice.setText(String.format(getResources().getString(R.string.listen_book_price_all), bookItem.price));
                    break;
                case 3:
                    detailPrice.setText(String.format(getResources().getString(R.string.listen_book_price), bookItem.price));
                    break;
            }
        }

    }

    /**
     * Binds the playback service and, once connected, either reuses the playlist already loaded
     * for this book or installs `songs` and starts it at the chapter in `bookItem`'s flags. Null
     * or empty input does nothing.
     */
    private void playSongs(final SongInfo[] songs) {
        if (songs == null || songs.length == 0)
            return;
        try {
            ServiceBinder.bindService(this, new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    try {
                        ServiceBinder.service.setPlayMode(12);
                        SongInfo[] tempSongs = ServiceBinder.service.getPlaylist();
                        boolean needInitPlay = false;
                        // A requested chapter within the book's chapter count that differs from
                        // the service's current song forces a fresh start, even for the same book.
                        if (chapterId > 0 && chapterId <= bookItem.allAudioChapters) {
                            SongInfo song = ServiceBinder.service.getCurrentSong();
                            if (song != null && (int) song.getId() != chapterId) {
                                needInitPlay = true;
                            }
                        }
                        // Reuse requires a play state other than 2, an existing playlist of the
                        // same book and no forced restart; the UI is then synced to the service
                        // and play is resumed from state 3.
                        if (ServiceBinder.service.getPlayState() != 2 && tempSongs != null && AudioUtils.isSameBook(tempSongs, songs)
                                && !needInitPlay) {
                            postProgressUpdate(100);
                            refreshPlayButton();
                            refreshChapterName();
                            if (ServiceBinder.service.getPlayState() == 3) {
                                ServiceBinder.service.play();
                            }
                        } else {
                            // Whatever was playing before is captured first, so its position can
                            // be saved after the service has switched playlists.
                            long pos = 0;
                            SongInfo lastSong = null;
                            if (ServiceBinder.service.isPlaying()) {
                                lastSong = ServiceBinder.service.getCurrentSong();
                                pos = ServiceBinder.service.getPosition();
                            }
                            ServiceBinder.service.setPlaylistAndStart(songs, null, null);
                            int startIndex = 0;
                            if (bookItem != null)
                                startIndex = bookItem.getFlags() - 1;
                            ServiceBinder.service.setPlaylistAt(ServiceBinder.service.getPlaylist(), startIndex);
                            // This makes the first progress tick jump to the shelf-saved position.
                            // The loop is delayed 1000 ms to give the new track time to load.
                            needSeekToLast = true;
                            postProgressUpdate(1000);
                            if (lastSong != null)
                                PlayModePrefs.getInstance().saveProgress(lastSong, pos);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Applies results posted from background loaders and network callbacks on the main thread.
     * Code 1 carries a playlist, 2 is a chapter-list failure, 4 a filled detail record and 6 the
     * offline path; other codes are ignored.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            //加载目录
            case 1:
                // A chapter list exists, so the directory button is enabled.
                muluLayout.setEnabled(true);
                muluText.setTextColor(getResources().getColor(R.color.color_4a4a4a));
                muluIcon.setImageResource(R.drawable.v680_ic_mulu);
                ShelfBookItem book = BookShelfManager.getInstance().findBookByBookId(bookId);
                // Without an explicit chapter, playback resumes from the shelf's stored position.
                if (book != null && bookItem != null && chapterId <= 0) {
                    bookItem.setFlags(book.position);
                }
                SongInfo[] tempSongs = (SongInfo[]) msg.obj;
                // Mobile playback is allowed when the setting is non-zero. On a mobile network
                // with it off, playback waits for the user to confirm in the dialog, whose
                // callback plays the `songs` field set just above.
                boolean isOpen = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingMobilePlayAudio", "0")) != 0;
                songs = tempSongs;
                if (NetworkUtils.isMobile() && !isOpen) {
                    playPauseIcon.clearAnimation();
                    playPauseIcon.setImageResource(R.drawable.v680_icon_panel_play);
                    MobilePlayAudioDialog mobilePlayAudioDialog = new MobilePlayAudioDialog(this, bookId, new OnOpenListener() {
                        @Override
                        public void onOpen() {
                            QDToast.show(AudioPlayActivity.this, R.string.mobile_play_audio_open, true);
                            playSongs(songs);
                        }
                    });
                    mobilePlayAudioDialog.show();
                } else {
                    playSongs(tempSongs);
                }
                break;
            //目录失败
            case 2:
                showLoadError();
                break;
            //详情
            case 4:
                loadCover();
                showBookInfo();
                // The filled detail is cached for offline use; the browsing history gets either a
                // new record or a fresh timestamp.
                AudiobookDao.saveAudiobook(bookItem);
                boolean isInHis = BrowserHistoryDao.isInHistory(bookId);
                if (!isInHis) {
                    BrowserHistoryDao.insert(buildBookRecord(), "audio");
                } else {
                    BrowserHistoryDao.updateLastReadTime(bookId);
                }
                break;
            case 6:
                // 显示数据
                AudioBook audioBook = AudiobookDao.getAudiobook(bookId);
                if (audioBook != null) {
                    bookItem = audioBook;
                    loadCover();
                    showBookInfo();
                } else {
                    showLoadError();
                }
                // Even when the detail is missing, locally stored chapters are loaded and routed
                // back through message 1 so offline playback can still start.
                chapterLoader.load(bookId, new LoadCallback() {
                    @Override
                    public void onLoaded(ArrayList<ChapterInfo> list) {
                        SongInfo[] songs = toSongInfos(list);
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = songs;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onEmpty() {
                        playPauseIcon.clearAnimation();
                        playPauseIcon.setImageResource(R.drawable.v680_icon_panel_play);
                    }
                });
                break;
        }
        return false;
    }

    /**
     * Re-queries the current chapter with the stored auto-buy setting and, when a purchase dialog
     * already exists, reinitialises it and starts the purchase. It does nothing without a bound
     * service or a current song with book data.
     */
    final void refreshAutoBuy() {
        if (ServiceBinder.service == null)
            return;
        try {
            SongInfo song = ServiceBinder.service.getCurrentSong();
            if (song == null || song.getBookItem() == null) {
                return;

            }
            final int rAutoBuy = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingAudioBookAutoBuy", "0"));
            ChapterApi.requestChapterInfo(getApplicationContext(), song.getBookId(), song.getId(), rAutoBuy, new AudioChapterListener() {
                @Override
                public void onResult(Bundle data) {
                    if (data != null) {
                        long balance = data.getLong("Balance");
                        final ChapterInfo chapterItem = data.getParcelable("ChapterItem");
                        if (buyDialog != null) {
                            buyDialog.init(AudioPlayActivity.this, bookId, balance, chapterItem, bookItem.chargeType, new BuyListener() {
                                @Override
                                public void onBuySuccess() {
                                    QDToast.show(AudioPlayActivity.this, R.string.dingyue_chenggong, true);
                                    // After purchase the chapter is replayed; its chapter index
                                    // minus one is its playlist position.
                                    seekToChapter(chapterItem.chapterIndex - 1);
                                }

                                @Override
                                public void onBuyFailed(int errorCode, String msg) {
                                    // Error code 401 sends the user to login instead of showing
                                    // the message.
                                    if (errorCode == 401) {    // 用户未登录
                                        startLoginActivity();
                                    } else {
                                        QDToast.show(AudioPlayActivity.this, msg, false);
                                    }
                                }
                            });
                            buyDialog.refreshView();
                            buyDialog.purchase();
                        }
                    }
                }

                @Override
                public void onEvent(String eventId, int count) {
                }

                @Override
                public void onError(String errorMessage) {
                }

            });
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the current song's number and name and copies its index into `bookItem`'s flags, so a
     * later playlist rebuild starts from this chapter.
     */
    final void refreshChapterName() {
        try {

            SongInfo song = ServiceBinder.service.getCurrentSong();
            if (song != null && song.getSongName() != null) {
                String chapterText = String.format(getString(R.string.audio_chapter_name), String.valueOf(song.getIndex()), song.getSongName());
                chapterNameText.setText(chapterText);

                if (bookItem != null && !TextUtils.isEmpty(bookItem.anchorName)) {
                    // The anchor name is taken from the song's own book item, but only when the
                    // screen's book has a non-empty anchor name.
                    String anchorContent = String.format(getResources().getString(R.string.listen_book_anchor), song.getBookItem().anchorName);
                    anchorText.setText(anchorContent);
                }
                bookItem.setFlags(song.getIndex());
            }
        } catch (RemoteException ex) {
            Logger.d(ex.getMessage());
        }
    }

    /**
     * Starts the progress loop once; later calls have no effect because `progressPosted` stays
     * set.
     */
    private void postProgressUpdate(long delay) {
        if (!progressPosted) {
            handler.postDelayed(progressRunnable, delay);
            progressPosted = true;
        }
    }

    /**
     * Polls the service and updates the buffer bar, the position bar and both time labels. It
     * returns the delay before the next poll: 500 ms without a service or in states 0, 1 and 5,
     * and 0 in every other state or after an exception.
     */
    final long updateProgress() {
        if (ServiceBinder.service == null) {
            return 500;
        }
        try {
            switch (ServiceBinder.service.getPlayState()) {
                case 0:
                case 1:
                case 5:
                    long bufferTotal = ServiceBinder.service.getDuration();
                    long buffered = ServiceBinder.service.getBufferedPosition();
                    // Buffered share on the 0–10000 scale: 30000 ms buffered of 120000 ms gives
                    // 10000 × 30000 / 120000 = 2500. A full buffer is set to 10000 directly.
                    if (bufferTotal > 0) {
                        if (buffered == bufferTotal) {
                            seekBar.setSecondaryProgress(10000);
                        } else {
                            seekBar.setSecondaryProgress((int) (10000 * buffered / bufferTotal));
                        }
                    } else {
                        seekBar.setSecondaryProgress(0);
                    }

                    long pos = ServiceBinder.service.getPosition();
                    mDuration = ServiceBinder.service.getDuration();
                    // A negative duration is clamped to 0 and the position to at most the
                    // duration, so the bar math cannot go past its range.
                    if (mDuration < 0) {
                        mDuration = 0;
                    }
                    if (pos > mDuration) {
                        pos = mDuration;
                    }

                    long length = mDuration;

                    totalTimeText.setText(AudioUtils.formatTime(length / 1000));
                    // 首次播放时跳到书架记录的播放位置
                    if (mDuration > 0 && needSeekToLast) {

                        ShelfBookItem bookObj = BookShelfManager.getInstance().findBookByBookId(bookId);
                        Logger.d("lin", "bookItem.Position2" + (bookObj != null ? bookObj.position : 0));
                        if (bookObj != null && bookObj.position > 0) {
                            ServiceBinder.service.seekTo((long) bookObj.position);
                        }
                        needSeekToLast = false;
                    }
                    // A position of 45000 ms in 180000 ms shows as 45 seconds and sets the bar to
                    // 10000 × 45000 / 180000 = 2500; with no duration the bar and label reset to
                    // zero.
                    if (pos >= 0 && mDuration > 0) {
                        long seconds = pos / 1000;
                        if (seconds < 0) {
                            seconds = 0;
                        }
                        if (seconds > length) {
                            seconds = length;
                        }
                        currentTimeText.setText(AudioUtils.formatTime(seconds));
                        seekBar.setProgress((int) (10000 * pos / mDuration));
                    } else {
                        currentTimeText.setText("00:00");
                        seekBar.setProgress(0);
                    }

                    return 500;
                default:

                    break;
            }
        } catch (Exception ex) {
            Logger.exception(ex);

        }

        return 0;
    }

    /**
     * Rejects taps within 1500 ms of the last accepted one. With an accepted tap at 10000 ms, a
     * tap at 11000 ms is rejected without moving the mark, and one at 11600 ms is accepted and
     * becomes the new mark.
     */
    public synchronized boolean isRapidClick() {
        boolean flag = true;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) < 1500) {
            flag = true;
        } else {
            lastClickTime = currentTime;
            flag = false;
        }
        return flag;
    }

    /**
     * Stops the progress loop and pending messages before unregistering the receiver and
     * unbinding, so no callback touches views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(playReceiver);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        try {
            ServiceBinder.unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissMenu() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Inflates the menu once and binds its click targets, then on every call refreshes the
     * auto-buy and mobile-playback toggles from settings. It also builds a new popup window, using
     * wrap-content size in portrait and a fixed size otherwise.
     */
    private void showMoreMenu() {
        if (menuView == null) {
            menuView = LayoutInflater.from(this).inflate(R.layout.play_menu_top_more, null);
            menuView.setTag("Reader");
            topMoreLayout = (LinearLayout) menuView.findViewById(R.id.layoutTopMore);
            bookDesLayout = (LinearLayout) menuView.findViewById(R.id.layoutBookDes);
            menuBookName = (TextView) menuView.findViewById(R.id.name);
            menuAuthor = (TextView) menuView.findViewById(R.id.author);
            bookImg = (ImageView) menuView.findViewById(R.id.book_img);
            autoBuyIcon = (ImageView) menuView.findViewById(R.id.imgAutoBuy);
            autoBuyText = (TextView) menuView.findViewById(R.id.txvAutoBuy);
            autoBuyLayout = (LinearLayout) menuView.findViewById(R.id.layoutAutoBuy);
            feedBackLayout = (LinearLayout) menuView.findViewById(R.id.layoutFeedBack);
            mobilePlayText = (TextView) menuView.findViewById(R.id.txvMobilePlay);
            mobilePlayIcon = (ImageView) menuView.findViewById(R.id.imgMobilePlay);
            mobilePlayLayout = (LinearLayout) menuView.findViewById(R.id.layoutMobilePlay);
            mobilePlayLayout.setOnClickListener(this);

            bookDesLayout.setOnClickListener(this);
            autoBuyLayout.setOnClickListener(this);
            feedBackLayout.setOnClickListener(this);
        }
        final int rAutoBuy = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingAudioBookAutoBuy", "0"));
        if (rAutoBuy == 1) {
            autoBuyText.setText(R.string.audio_auto_buy_open);
            autoBuyIcon.setImageResource(R.drawable.v680_ic_auto_buy_open);
        } else {
            autoBuyText.setText(R.string.audio_auto_buy);
            autoBuyIcon.setImageResource(R.drawable.v680_ic_auto_buy);
        }
        final int mobilePlay = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingMobilePlayAudio", "0"));
        if (mobilePlay == 1) {
            mobilePlayText.setText(R.string.mobile_play_audio_open);
            mobilePlayIcon.setImageResource(R.drawable.v690_ic_audio_mobile_on);
        } else {
            mobilePlayText.setText(R.string.mobile_play_audio);
            mobilePlayIcon.setImageResource(R.drawable.v690_ic_audio_mobile_off);
        }
        // The book row in the menu shows only when the title links to a book with a positive id.
        if (bookItem != null && bookItem.bookId > 0) {
            bookDesLayout.setVisibility(View.VISIBLE);
            menuBookName.setText(bookItem.audioName);
            String content = bookItem.authorName;
            menuAuthor.setText(content);
            GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.AUDIO, bookId, bookImg, R.drawable.defaultcover, R.drawable.defaultcover);
        } else {
            bookDesLayout.setVisibility(View.GONE);
        }

        int popWidth = (int) getResources().getDimension(R.dimen.length_190);
        int popHeight = 1080 - ScreenUtil.getStatusBarHeight() - (int) getResources().getDimension(R.dimen.length_47);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            popupWindow = new QDPopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow = new QDPopupWindow(menuView, popWidth, popHeight);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(true);
        // A background drawable is set so outside touches can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setAnimationStyle(R.style.ReadMenu_PopupWin_Anim_Style);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Dispatches every click on the screen and in the menu popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.mTopMoreBtn:
                if (!isFinishing()) {
                    showMoreMenu();
                    int bottom = 0;
                    int statusBar = ScreenUtil.getStatusBarHeight();
                    // Anchored to the top end, offset down by the status bar height so it sits
                    // below it.
                    popupWindow.showAtLocation(v, Gravity.END | Gravity.TOP, bottom, statusBar);
                }
                break;
            case R.id.tv_try_again:
                loadContent();
                break;
            case R.id.mulu_layout:
                StatsReporter.track("qd_Z09", false,  new ParamEntry(20161017, String.valueOf(bookId)));
                // The directory opens with type 1 for charge type 2 and type 0 for anything else.
                int type = bookItem.chargeType == 2 ? 1 : 0;
                AudioDirectoryActivity.start(this, bookId, type);
                break;
            case R.id.iv_next:
                StatsReporter.track("qd_Z11", false,  new ParamEntry(20161017, String.valueOf(bookId)));
                // Tracking fires before the rapid-click guard, so rejected taps are still counted.
                if (isRapidClick()) {
                    return;
                }
                if (ServiceBinder.service == null) {
                    return;
                }
                boolean isOpen = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingMobilePlayAudio", "0")) != 0;
                // On mobile data with playback not allowed, the skip waits for the dialog's
                // confirmation; otherwise it runs at once.
                if (NetworkUtils.isMobile() && !isOpen) {
                    MobilePlayAudioDialog mobilePlayAudioDialog = new MobilePlayAudioDialog(this, bookId, new OnOpenListener() {
                        @Override
                        public void onOpen() {
                            QDToast.show(AudioPlayActivity.this, R.string.mobile_play_audio_open, true);
                            try {
                                if (ServiceBinder.service.isPlaying()) {
                                    ServiceBinder.service.pause();
                                }
                                SongInfo song = ServiceBinder.service.getCurrentSong();
                                // Playback is paused first, and the service only skips when its
                                // current song belongs to this book, so another title's playlist
                                // is never advanced.
                                if (song != null && song.getBookId() == bookId) {
                                    ServiceBinder.service.next();
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    mobilePlayAudioDialog.show();
                } else {
                    try {
                        if (ServiceBinder.service.isPlaying()) {
                            ServiceBinder.service.pause();
                        }
                        SongInfo song = ServiceBinder.service.getCurrentSong();
                        if (song != null && song.getBookId() == bookId) {
                            ServiceBinder.service.next();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                }

                break;
            case R.id.iv_pre:
                StatsReporter.track("qd_Z10", false,  new ParamEntry(20161017, String.valueOf(bookId)));
                if (isRapidClick()) {
                    return;
                }
                if (ServiceBinder.service == null) {
                    return;
                }
                boolean mobilePlayEnabled = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingMobilePlayAudio", "0")) != 0;
                if (NetworkUtils.isMobile() && !mobilePlayEnabled) {
                    MobilePlayAudioDialog mobilePlayAudioDialog = new MobilePlayAudioDialog(this, bookId, new OnOpenListener() {
                        @Override
                        public void onOpen() {
                            QDToast.show(AudioPlayActivity.this, R.string.mobile_play_audio_open, true);
                            try {
                                if (ServiceBinder.service.isPlaying()) {
                                    ServiceBinder.service.pause();
                                }
                                SongInfo song = ServiceBinder.service.getCurrentSong();
                                if (song != null && song.getBookId() == bookId) {
                                    ServiceBinder.service.previous();
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    mobilePlayAudioDialog.show();
                } else {

                    try {
                        if (ServiceBinder.service.isPlaying()) {
                            ServiceBinder.service.pause();
                        }
                        SongInfo song = ServiceBinder.service.getCurrentSong();
                        if (song != null && song.getBookId() == bookId) {
                            ServiceBinder.service.previous();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_play_or_pause:
                try {
                    // Without a service, the chapter list is requested again, which eventually
                    // reaches `playSongs` and binds; nothing happens until `songs` has been built
                    // once.
                    if (ServiceBinder.service == null) {

                        if (songs != null) {
                            requestChapterList(bookId);
                        }
                        return;
                    }
                    SongInfo song = ServiceBinder.service.getCurrentSong();
                    // When the service holds another book or no song, this book's playlist is
                    // rebuilt instead of toggling.
                    if (song == null || song.getBookId() != bookId) {
                        requestChapterList(bookId);
                        return;
                    }
                    // States 4 and 5 count as busy and are stopped along with real playback.
                    // States 1 and 6 resume from where they were, and any other idle state starts
                    // play.
                    if (!ServiceBinder.service.isPlaying() && (ServiceBinder.service.getPlayState() != 4 && ServiceBinder.service.getPlayState() != 5)) {
                        StatsReporter.track("qd_Z12", false,  new ParamEntry(20161017, String.valueOf(bookId)));
                        if (ServiceBinder.service.getPlayState() == 1 || ServiceBinder.service.getPlayState() == 6) {
                            ServiceBinder.service.resume();
                        } else {
                            ServiceBinder.service.play();
                        }
                    } else {
                        StatsReporter.track("qd_Z14", false,  new ParamEntry(20161017, String.valueOf(bookId)));
                        ServiceBinder.service.stop();
                    }
                    refreshPlayButton();
                } catch (RemoteException ex) {
                }
                break;
            case R.id.time_layout:
                StatsReporter.track("qd_Z13", false,  new ParamEntry(20161017, String.valueOf(bookId)));
                AudioTimerDialog audioTimerDialog = new AudioTimerDialog(this, bookId);
                audioTimerDialog.show();
                break;
            case R.id.rl_book:
                StatsReporter.track("qd_Z06", false,  new ParamEntry(20161017, String.valueOf(bookId)));
                // Opens the reader only for titles with a positive linked book id.
                if (bookItem == null || bookItem.bookId <= 0) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("QDBookId", bookItem.bookId);
                intent.setClass(this, QDReaderActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_add_book:
                StatsReporter.track("qd_Z07", false,  new ParamEntry(20161017, String.valueOf(bookId)));
                addToShelf(false);
                break;
                case R.id.layoutBookDes:
                StatsReporter.track("qd_Z08", false,  new ParamEntry(20161017, String.valueOf(bookId)));
                dismissMenu();
                if (bookItem != null && bookItem.bookId > 0) {
                    openBookDetail(new BookListItem(bookItem.bookId));
                }
                break;
            case R.id.layoutAutoBuy:
                // Auto-buy requires login. The setting toggles between "1" and "0" and the menu
                // row updates to match.
                if (!isLoggedIn()) {
                    startLoginActivity();
                    return;
                }
                final int rAutoBuy = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingAudioBookAutoBuy", "0"));
                if (rAutoBuy == 1) {
                    QDConfig.getInstance().SetSetting("SettingAudioBookAutoBuy", String.valueOf(0));
                    autoBuyText.setText(R.string.audio_auto_buy);
                    autoBuyIcon.setImageResource(R.drawable.v680_ic_auto_buy);
                    QDToast.show(this, R.string.cancel_autobuy_success, true);
                    StatsReporter.track("qd_Z23", false,  new ParamEntry(20161017, String.valueOf(bookId)));
                } else {
                    QDConfig.getInstance().SetSetting("SettingAudioBookAutoBuy", String.valueOf(1));
                    autoBuyText.setText(R.string.audio_auto_buy_open);
                    autoBuyIcon.setImageResource(R.drawable.v680_ic_auto_buy_open);
                    QDToast.show(this, R.string.audio_auto_buy_open, true);
                    StatsReporter.track("qd_Z22", false,  new ParamEntry(20161017, String.valueOf(bookId)));
                }
                popupWindow.dismiss();
                break;
            case R.id.layoutMobilePlay:
                // Toggles the mobile-playback setting between "1" and "0" and closes the popup.
                final int mobilePlay = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingMobilePlayAudio", "0"));
                if (mobilePlay == 1) {
                    QDConfig.getInstance().SetSetting("SettingMobilePlayAudio", String.valueOf(0));
                    mobilePlayText.setText(R.string.mobile_play_audio_open);
                    mobilePlayIcon.setImageResource(R.drawable.v690_ic_audio_mobile_off);
                    QDToast.show(this, R.string.mobile_play_audio_close, true);
                    StatsReporter.track("qd_Z45", false,  new ParamEntry(20161017, String.valueOf(bookId)));
                } else {
                    QDConfig.getInstance().SetSetting("SettingMobilePlayAudio", String.valueOf(1));
                    mobilePlayText.setText(R.string.mobile_play_audio);
                    mobilePlayIcon.setImageResource(R.drawable.v690_ic_audio_mobile_on);
                    QDToast.show(this, R.string.mobile_play_audio_open, true);
                    StatsReporter.track("qd_Z44", false,  new ParamEntry(20161017, String.valueOf(bookId)));
                }
                popupWindow.dismiss();
                break;
            case R.id.layoutFeedBack:
                dismissMenu();
                if (ServiceBinder.service == null) {
                    return;
                }
                try {
                    // Reports against the current song's id; nothing is sent when there is no
                    // current song.
                    SongInfo song = ServiceBinder.service.getCurrentSong();
                    if (song == null) {
                        return;
                    }
                    ReportHelper reportHelper = new ReportHelper(this);
                    reportHelper.reportWithTargetOnly(bookId, song.getId());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Sets the play button by play state: the play icon for 1, 6 and 2, a spinner for 3, 4 and 5,
     * and the pause icon otherwise. It then greys out previous on the first track and next on the
     * last.
     */
    final void refreshPlayButton() {
        try {
            if (ServiceBinder.service != null) {
                int playstate = ServiceBinder.service.getPlayState();
                Logger.d("lins", playstate + "");
                if (playstate == 1 || playstate == 6 || playstate == 2) {
                    playPauseIcon.clearAnimation();
                    playPauseIcon.setImageResource(R.drawable.v680_icon_panel_play);
                } else if (playstate == 4 || playstate == 5 || playstate == 3) {
                    playPauseIcon.clearAnimation();
                    playPauseIcon.setImageResource(R.drawable.v680_icon_panel_loading);
                    Animation operatingAnim = AnimationUtils.loadAnimation(AudioPlayActivity.this, R.anim.audio_rotate);
                    LinearInterpolator lin = new LinearInterpolator();
                    operatingAnim.setInterpolator(lin);
                    playPauseIcon.startAnimation(operatingAnim);

                } else {
                    playPauseIcon.clearAnimation();
                    playPauseIcon.setImageResource(R.drawable.v680_icon_panel_pause);
                }
                int index = ServiceBinder.service.getCurrentIndex();
                if (index == 0) {
                    preIcon.setClickable(false);
                    preIcon.setImageResource(R.drawable.v680_ic_pre_grey);
                } else {
                    preIcon.setClickable(true);
                    preIcon.setImageResource(R.drawable.v680_ic_pre);
                }
                // With a playlist of 20, index 19 disables next. A single-track playlist disables
                // both buttons.
                if (index == ServiceBinder.service.getPlaylistSize() - 1) {
                    nextIcon.setClickable(false);
                    nextIcon.setImageResource(R.drawable.v680_ic_next_grey);
                } else {
                    nextIcon.setClickable(true);
                    nextIcon.setImageResource(R.drawable.v680_ic_next);
                }
            }
        } catch (RemoteException ex) {
        }
    }

    /**
     * Hides the info pages, shows the retry view and stops the spinner so the play icon can be
     * tapped.
     */
    private void showLoadError() {
        playPauseIcon.clearAnimation();
        playPauseIcon.setImageResource(R.drawable.v680_icon_panel_play);
        scrollLayout.setVisibility(View.GONE);
        dotLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        QDToast.show(this, ErrorCode.getResultMessage(-10004), false);
    }

    /**
     * Adds the title to the shelf at the service's current track, or index 0 without a service.
     * `isSync` true is the silent add after a chapter reload; false is the user's tap, which also
     * shows a toast, hides the button and saves progress.
     */
    private void addToShelf(boolean isSync) {
        int currentIndex = 0;
        try {
            if (ServiceBinder.service != null) {
                currentIndex = ServiceBinder.service.getCurrentIndex();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        ChapterListManager chapterListManager = ChapterListManager.getInstance(bookId, false);
        // The shelf stores the reverse index of the 1-based chapter number, which is the 0-based
        // service index plus one.
        int category = chapterListManager.getReverseIndex(currentIndex + 1);
        ShelfBookItem bookObj = buildBookRecord();
        bookObj.position = 1;
        bookObj.chapterIndex = category;
        boolean nowAddToShelf = BookShelfManager.getInstance().addBookWithSync(bookObj, isSync, false);
        if (bookItem != null) {
            // The linked book id is stored as a shelf setting for this title.
            BookShelfManager.getInstance().setBookSetting(bookId, "AudioReleId", String.valueOf(bookItem.bookId));
        }
        if (!isSync && nowAddToShelf) {
            QDToast.show(AudioPlayActivity.this, R.string.yijiarushujia, true);
            addBookText.setVisibility(View.INVISIBLE);
            BookShelfManager.getInstance().saveReadProgress(bookId, currentIndex + 1, 0, 0, category);
        }
    }

    /**
     * On a success reply with result 0 and a Data object, fills `bookItem` in place and posts
     * message 4; failure posts message 5.
     */
    private void requestBookDetail(long bookId) {
        ChapterApi.requestBookInfo(this, bookId, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject obj = resp.getJson();
                if (obj != null && obj.optInt("Result") == 0 && obj.has("Data")) {
                    JSONObject dataObj = obj.optJSONObject("Data");
                    if (dataObj != null) {
                        fillAudioBook(bookItem, dataObj);
                        Message message = Message.obtain();
                        message.what = 4;
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                Message message = Message.obtain();
                message.what = 5;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Collects local chapter ids to tell the server which chapters are already known, then
     * requests the audio chapter list. The update time is the chapter list's newest time only when
     * the book is on the shelf, otherwise 0.
     */
    private void requestChapterList(long bookid) {
        ShelfBookItem book = BookShelfManager.getInstance().findBookByBookId(bookId);
        final long updateTime;
        if (book != null) {
            ChapterListManager chapterListManager = ChapterListManager.getInstance(bookId, false);
            updateTime = chapterListManager.getMaxUpdateTime();
        } else {
            updateTime = 0;
        }
        final StringBuilder builder = new StringBuilder("");

        chapterLoader.load(bookId, new LoadCallback() {
            @Override
            public void onLoaded(ArrayList<ChapterInfo> list) {
                chapters.clear();
                chapters.addAll(list);
                try {
                    for (int i = 0; i < chapters.size(); i++) {
                        ChapterInfo item = chapters.get(i);
                        // Chapters with id -10000 are left out of the id string.
                        if (item.chapterId != -10000) {
                            builder.append("|");
                            builder.append(item.chapterId);
                        }
                    }

                    // For ids 11 and 12 the builder holds "|11|12"; the leading separator is
                    // dropped to give "11|12" before encoding. An encoding failure sends an empty
                    // string.
                    String temp = builder.toString();
                    if (temp.length() > 0) {
                        try {
                            temp = temp.substring(1);
                            temp = StringCodec.encode(temp);
                        } catch (Exception ex) {
                            temp = "";
                            Logger.exception(ex);
                        }
                    }

                    requestBuyChapter(bookId, updateTime, temp);
                } catch (OutOfMemoryError ex) {
                    Logger.exception(ex);
                    requestBuyChapter(bookId, updateTime, "");
                }
            }

            @Override
            public void onEmpty() {
                requestBuyChapter(bookId, updateTime, "");
            }
        });
    }

    /**
     * Requests the chapter list for the book; the reply goes to `handleChapterResponse` and a
     * failure posts message 2.
     */
    private void requestBuyChapter(long bookId, long updateTime, String chapterInfoText) {
        ChapterApi.requestAudioChapterList(this, bookId, updateTime, chapterInfoText, new HttpCallback() {

            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject obj = resp.getJson();
                handleChapterResponse(obj);
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                Message message = Message.obtain();
                message.what = 2;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Applies the chapter-list reply. With IsReload 1 it rebuilds from the server's ChapterList;
     * with 0 it replays the locally loaded `chapters`. A reply without IsReload posts nothing, and
     * a non-zero result shows the server's message.
     */
    private void handleChapterResponse(JSONObject obj) {
        if (obj != null && obj.optInt("Result") == 0) {
            if (obj.has("Data")) {
                JSONObject dataObj = obj.optJSONObject("Data");

                if (dataObj != null && dataObj.has("IsFreeLimit")) {
                    int isFreeLimit = dataObj.optInt("IsFreeLimit");
                    ChapterListManager.getInstance(bookId, false).setFreeLimit(isFreeLimit == 1);
                }

                if (dataObj != null && dataObj.has("IsReload")) {
                    int isReload = dataObj.optInt("IsReload");
                    if (isReload == 1) {
                        // 更新章節列表
                        ChapterListManager.getInstance(bookId, false).resetChapters();
                        if (dataObj != null && dataObj.has("ChapterList")) {
                            JSONArray chapterArr = dataObj.optJSONArray("ChapterList");
                            if (chapterArr != null && chapterArr.length() > 0) {
                                final ArrayList<ChapterInfo> list = new ArrayList<>();
                                for (int i = 0; i < chapterArr.length(); i++) {
                                    try {
                                        ChapterInfo item = new ChapterInfo(chapterArr.getJSONObject(i), true);
                                        list.add(item);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Playback starts from the parsed list at once, while storing the
                                // chapters and recounting unread chapters runs on a pool thread.
                                SongInfo[] songs = toSongInfos(list);
                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = songs;
                                handler.sendMessage(message);
                                ThreadPool.getInstance(0).submit(new Runnable() {
                                    @Override
                                    public void run() {
                                        ChapterListManager chapterListManager = ChapterListManager.getInstance(bookId, false);
                                        chapterListManager.addChapters(list);
                                        if (list.size() > 0) {
                                            ShelfBookItem book = BookShelfManager.getInstance().findBookByBookId(bookId);
                                            long readPosition = book == null ? 0 : book.position;
                                            // Unread count is the reverse index of the chapter at
                                            // the shelf's read position, or at position 0 for
                                            // books not on the shelf.
                                            int unreadCount = chapterListManager.getReverseIndex(chapterListManager.getChapterIndex(readPosition));

                                            BookShelfManager.getInstance().updateUnreadChapters(bookId, unreadCount);
                                        }
                                    }
                                });
                                // A reloaded list also silently records the title on the shelf.
                                addToShelf(true);
                            }
                        }
                    } else if (isReload == 0) {
                        SongInfo[] songs = toSongInfos(chapters);
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = songs;
                        handler.sendMessage(message);
                    }
                }
            }
        } else if (obj != null) {
            QDToast.show(AudioPlayActivity.this, obj.optString("Message"), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds one song per chapter, carrying this book's id and detail record, the chapter index
     * and name, and `wordsCount` as the duration. It returns null for null or empty input, and
     * whatever was built if an exception occurs.
     */
    private SongInfo[] toSongInfos(ArrayList<ChapterInfo> chapters) {
        SongInfo[] songs = null;
        try {
            if (chapters == null || chapters.size() == 0) {
                return songs;
            }
            List<SongInfo> tempSongs = new ArrayList<SongInfo>();
            for (int i = 0; i < chapters.size(); i++) {
                ChapterInfo chaperItem = chapters.get(i);
                SongInfo si = new SongInfo("", chaperItem.chapterId);
                si.setBookId(bookId);
                si.setIndex(chaperItem.chapterIndex);
                si.setBookItem(bookItem);
                si.mIsNeedDecrypt = true;
                si.setSongName(chaperItem.chapterName);
                si.setDuration(chaperItem.wordsCount);
                tempSongs.add(si);
            }
            songs = new SongInfo[tempSongs.size()];
            tempSongs.toArray(songs);
        } catch (Exception ex) {

        }
        return songs;
    }

    /**
     * Restarts the service's current playlist at the 0-based `index`; any failure, including a
     * missing service, is ignored.
     */
    private void seekToChapter(long index) {
        try {
            ServiceBinder.service.setPlaylistAt(ServiceBinder.service.getPlaylist(), (int) index);
        } catch (Exception ex) {
        }
    }

    /**
     * Builds a shelf record for this title, with `bookId` as the shelf id and the detail's book id
     * as the linked id. Without `bookItem` the record is left empty.
     */
    private ShelfBookItem buildBookRecord() {
        ShelfBookItem info = new ShelfBookItem();

        if (bookItem != null) {
            info.adId = bookItem.adId;
            info.bookName = bookItem.audioName;
            info.coverPath = bookItem.coverUrl;
            info.bookType = "audio";
            info.isVip = 0;
            info.qdBookId = bookId;
            info.linkedBookId = bookItem.bookId;
            info.userId = QDUserManager.getInstance().getUserId();
            info.author = bookItem.anchorName;
            info.updateTime = bookItem.lastUpdateTime;

            info.lastChapterName = bookItem.lastChapterName;
            info.lastChapterId = bookItem.lastChapterId;
        }
        return info;
    }

    /**
     * Chapter chosen elsewhere, for example in the directory. Playback jumps only when the choice
     * differs from the service's current index, and the flags are updated first so later rebuilds
     * keep the choice.
     */
    @com.squareup.otto.Subscribe
    public void handleMenuEvent(PositionHolder e) {
        long position = e.position;
        if (ServiceBinder.service != null) {
            try {
                if (ServiceBinder.service.getCurrentIndex() != position) {
                    bookItem.setFlags(Integer.valueOf(String.valueOf(position)));
                    seekToChapter(position);
                }
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }

        }
    }

    //处理定时器事件
    @com.squareup.otto.Subscribe
    public void handleMenuEvent(SleepTimerEvent e) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        startSleepTimer();
    }

    /**
     * Shows the purchase dialog for `chapter`, reusing and reinitialising the existing dialog when
     * there is one. A successful purchase replays that chapter.
     */
    private void showBuyDialog(long balance, final ChapterInfo chapter) {
        if (buyDialog != null) {
            buyDialog.init(AudioPlayActivity.this, bookId, balance, chapter, bookItem.chargeType, new BuyListener() {
                @Override
                public void onBuySuccess() {
                    QDToast.show(AudioPlayActivity.this, R.string.dingyue_chenggong, true);
                    seekToChapter(chapter.chapterIndex - 1);
                }

                @Override
                public void onBuyFailed(int errorCode, String msg) {
                    if (errorCode == 401) {    // 用户未登录
                        startLoginActivity();
                    } else {
                        QDToast.show(AudioPlayActivity.this, msg, false);
                    }
                }
            });
            buyDialog.refreshView();
            buyDialog.show();
        } else {
            buyDialog = new AudioBuyDialog(AudioPlayActivity.this, bookId, balance, chapter, bookItem.chargeType, new BuyListener() {
                @Override
                public void onBuySuccess() {
                    QDToast.show(AudioPlayActivity.this, R.string.dingyue_chenggong, true);
                    seekToChapter(chapter.chapterIndex - 1);
                }

                @Override
                public void onBuyFailed(int errorCode, String msg) {
                    if (errorCode == 401) {    // 用户未登录
                        startLoginActivity();
                    } else {
                        QDToast.show(AudioPlayActivity.this, msg, false);
                    }
                }
            });
            buyDialog.show();
        }
    }

    /**
     * Copies the detail JSON into `bookItem`; missing keys yield 0 or an empty string through the
     * `opt` getters. A null book does nothing.
     */
    public void fillAudioBook(AudioBook bookItem, JSONObject dataObj) {
        if (bookItem != null) {
            bookItem.adId = dataObj.optLong("Adid"); // 音频ID
            bookItem.audioName = dataObj.optString("AudioName");
            bookItem.coverUrl = dataObj.optString("CoverUrl");
            bookItem.anchorName = dataObj.optString("AnchorName");
            bookItem.authorName = dataObj.optString("AuthorName"); //原著作者
            bookItem.bookId = dataObj.optLong("BookId");
            bookItem.allAudioChapters = dataObj.optInt("AllAudioChapters");
            bookItem.intro = dataObj.optString("Intro");
            bookItem.chargeType = dataObj.optInt("ChargeType");
            bookItem.price = dataObj.optInt("Price");
            bookItem.startChargeChapterSort = dataObj.optInt("StartChargeChapterSort");
            bookItem.lastChapterId = dataObj.optLong("LastChapterId");
            bookItem.lastChapterName = dataObj.optString("LastChapterName");
            bookItem.scheduleStatus = dataObj.optInt("ScheduleStatus");
            bookItem.creator = dataObj.optString("Creator");
            bookItem.status = dataObj.optInt("Status");
            bookItem.createTime = dataObj.optLong("CreateTime");
            bookItem.updateTime = dataObj.optLong("UpdateTime");
            bookItem.lastUpdateTime = dataObj.optLong("LastUpdateTime");
            bookItem.recordText = dataObj.optString("RecordText");
            bookItem.isFreeLimit = dataObj.optInt("IsFreeLimit");
            bookItem.isFreeLimitMsg = dataObj.optString("IsFreeLimitMsg");
            bookItem.remainingTime = dataObj.optLong("RemainingTime");
            bookItem.endTime = dataObj.optLong("EndTime");
        }
    }

    /**
     * Request code 119 re-runs `refreshAutoBuy` so a purchase can continue after returning from
     * that screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 119:
                refreshAutoBuy();
                break;

            default:
                break;
        }
    }
}
