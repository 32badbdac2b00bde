/*
 * Hosts the book reader screen. It finds the book from the intent's ids, either on the shelf or
 * through a server request. Then it builds a ReaderView and attaches it to the root layout.
 * Background and network results come back as uiHandler messages, which handleMessage turns into
 * view creation, chapter loading, error toasts or login. QDReaderEvent posts from the EventBus
 * arrive in handleReaderEvent, which opens other screens, panels and comment popups. The lifecycle
 * methods adjust the system screen timeout, the battery receiver, the message service binding and
 * the reminder alarms.
 */
package com.jaltelio.QDReader.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.helper.RemoteNotifyHelp;
import com.jaltelio.QDReader.bll.popup.ShortcutHelper;
import com.jaltelio.QDReader.component.api.BookDetailApi;
import com.jaltelio.QDReader.component.api.BookApi3;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.ReadingTimeTracker;
import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterHongBaoManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.bll.manager.ReaderFlags;
import com.jaltelio.QDReader.component.app.DisplaySettings;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.entity.ChapterHongBaoInfo;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.CommentItem;
import com.jaltelio.QDReader.component.entity.HongBaoItem;
import com.jaltelio.QDReader.component.entity.ParagraphComments;
import com.jaltelio.QDReader.component.entity.VolumeInfo;
import com.jaltelio.QDReader.component.event.BaseEvent;
import com.jaltelio.QDReader.component.event.QDReaderEvent;
import com.jaltelio.QDReader.component.stats.ChannelMapper;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.storage.StorageUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.util.AnimationHelper;
import com.jaltelio.QDReader.framework.core.util.CommonUtil;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.DeviceUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.ResultCallback;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.other.ShareHelper;
import com.jaltelio.QDReader.readerengine.cache.ChapterCacheManager;
import com.jaltelio.QDReader.readerengine.entity.ChapterLayout;
import com.jaltelio.QDReader.readerengine.entity.qd.ParagraphItem;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;
import com.jaltelio.QDReader.readerengine.view.ReaderBaseView;
import com.jaltelio.QDReader.readerengine.view.QDHitAreaHelpView;
import com.jaltelio.QDReader.readerengine.view.ReaderView;
import com.jaltelio.QDReader.readerengine.view.dialog.LoadingDialog;
import com.jaltelio.QDReader.receiver.PayResultListener;
import com.jaltelio.QDReader.component.msg.LocalBinder;
import com.jaltelio.QDReader.service.MsgService;
import com.jaltelio.QDReader.ui.dialog.BatchOrderDialogForFullBook;
import com.jaltelio.QDReader.ui.dialog.BookReadingPopup;
import com.jaltelio.QDReader.ui.dialog.ChapterListPresenter;
import com.jaltelio.QDReader.ui.dialog.PhoneBindDialog;
import com.jaltelio.QDReader.ui.dialog.PlayTimeListener;
import com.jaltelio.QDReader.ui.view.CommentDataCallback;
import com.jaltelio.QDReader.ui.view.DirectoryViewCallback;
import com.jaltelio.QDReader.ui.view.HongBaoView;
import com.jaltelio.QDReader.ui.view.OnHongBaoActionListener;
import com.jaltelio.QDReader.ui.view.ParagraphCommentPopView;
import com.jaltelio.QDReader.ui.view.ParagraphCommentPopWin;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.util.LoginHelper;
import com.jaltelio.QDReader.helper.NoticeHelper;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.helper.ReportHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;

public class QDReaderActivity extends BaseActivity
        implements Handler.Callback, PlayTimeListener {
    /**
     * Message codes for handleMessage. BOOK_INFO_READY and BOOK_INFO_ERROR come from startBookLoad
     * and the server lookup, and CHAPTERS_READY comes from loadChapters. RESTORE_AFTER_LOGIN is
     * queued by reader event 151, and SHOW_INIT_ERROR shows a toast.
     */
    private static final int MSG_CHAPTERS_READY = 620;
    private static final int MSG_SHOW_INIT_ERROR = 621;
    private static final int MSG_BOOK_INFO_ERROR = 619;
    private static final int MSG_BOOK_INFO_READY = 618;
    private static final int MSG_RESTORE_AFTER_LOGIN = 1027;
    /**
     * qdBookId is the id used for the server URL and most managers, and bookId is the id that
     * findBookById takes. After a successful shelf lookup, loadBookInfo sets both from the same
     * shelf entry.
     */
    long qdBookId;
    private int bookId;
    ReaderBaseView readerView;
    LoadingDialog loadingDialog;
    /**
     * Shelf entry for the open book. It stays null until loadBookInfo finds it or
     * handleBookInfoResponse stores the server copy, and most actions do nothing while it is null.
     */
    ShelfBookItem book;
    private RelativeLayout rootLayout;
    /**
     * Created on demand by openRecommendPanel and showBottomPanel, reused while they exist, and
     * closed or destroyed in onDestroy.
     */
    private ChapterListPresenter commentPanel;
    private BatchOrderDialogForFullBook floatPanel;
    private BookReadingPopup bottomPanel;
    /**
     * System screen-off timeout, read in onCreate and read again in onResume if that gave 0.
     * onPause writes it back after applyKeepScreenOn may have changed it.
     */
    private int savedScreenOffTimeout;
    /**
     * The intent the reader is currently serving. onNewIntent replaces it, and createReaderView
     * and attachReaderView read from it, not from getIntent().
     */
    private Intent launchIntent;
    ReadingTimeTracker readAwardHelper;
    private long resumeTime = 0;
    /**
     * Created lazily by scheduleReadNotify, sendRemoteNotify and sendRemoteNotifyText.
     */
    RemoteNotifyHelp remoteNotifyHelp;
    private long createTime = 0;
    private String fromSource = "";
    /**
     * Last percentage computed by batteryReceiver, 0 before the first broadcast. attachReaderView
     * hands it to each new view.
     */
    int batteryPercent;
    MsgService msgService;

    /**
     * True between onPause and onResume. The book-info error path opens the lost-book screen only
     * while this is false.
     */
    private boolean paused;
    boolean bookChanged;
    /**
     * Set true once attachReaderView has called loadBook. startBookLoad resets it, and the
     * book-info error branch of handleMessage uses it to choose between attaching the view and
     * onBookReady.
     */
    private boolean contentLoaded;
    /**
     * Makes reportShow fire once per activity instance. Nothing in this class sets it back to
     * false.
     */
    private boolean readShowReported;
    /**
     * Set by the share actions. On a phone, the next onResume consumes it and calls
     * setResumeFullScreen(false) on the reader view.
     */
    private boolean actionPending;
    boolean remainingTimeToastShown = false;
    /**
     * Handler whose callback is this activity, so every message sent to it ends in handleMessage.
     * onDestroy clears its whole queue.
     */
    WeakCallbackHandler uiHandler;

    /**
     * Registered in onCreate and unregistered in onDestroy. Only finish and error do anything, and
     * both end in onFinished with success true or false.
     */
    private QDBookDownloadCallback downloadCallback =
            new QDBookDownloadCallback() {

                protected void onDownloadStarted(long bookId) {
                }

                protected void onDownloadProgress(long bookId, int progress) {
                }

                protected void onChapterUpdated(long bookId, int updateChapterReturn) {
                }

                protected void onDownloadFinished(long bookId) {
                    onFinished(0, true, null);
                }

                protected void onDownloadError(long bookId, int code, String msg) {
                    onFinished(code, false, msg);
                }

                // Dismisses the loading dialog in both cases. On success the reader view is
                // created if missing and then attached. On failure only a non-blank message is
                // shown, so a message of spaces shows nothing.
                public void onFinished(final int requestCode, final boolean success, final String message) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    if (success) {
                        if (readerView == null) {
                            createReaderView();
                        }
                        attachReaderView();
                    } else if (message != null && message.trim().length() != 0) {
                        QDToast.show(
                                QDReaderActivity.this,
                                message,
                                false,
                                CommonUtil.getToastTag(QDReaderActivity.this));
                    }
                }
            };
    /**
     * msgService stays null until the bind started in onCreate connects, and becomes null again
     * after a disconnect. onDestroy syncs only while it is set.
     */
    private ServiceConnection msgServiceConnection =
            new ServiceConnection() {
                public void onServiceConnected(ComponentName name, IBinder service) {
                    msgService = (MsgService) ((LocalBinder) service).getService();
                }

                public void onServiceDisconnected(ComponentName name) {
                    msgService = null;
                }
            };
    /**
     * Registered in onResume and unregistered in onPause, so battery updates reach the view only
     * while the reader is in front.
     */
    private BroadcastReceiver batteryReceiver =
            new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    // Turns level/scale into a percentage, guarding against a scale of zero or
                    // less. For example, level 30 with scale 50 gives 60, and scale 0 gives 0
                    // instead of dividing by zero.
                    int scale = intent.getIntExtra("scale", 100);
                    batteryPercent = scale > 0
                            ? (intent.getIntExtra("level", 0) * 100) / scale : 0;
                    if (readerView != null) {
                        readerView.setBatteryPercent(batteryPercent);
                    }
                }
            };
    /**
     * Returned by PayHelper.registerPayReceiver in onCreate. onDestroy unregisters it through
     * unregisterReceiverSafe, which skips null.
     */
    private BroadcastReceiver systemReceiver;
    /**
     * Results from this listener go to handlePayResult, which reacts only to code 0.
     */
    private PayResultListener connectivityReceiver =
            new PayResultListener() {
                public void onPayResult(int resultCode) {
                    handlePayResult(resultCode);
                }
            };
    /**
     * Popup for paragraph and quote comments. showParaPopup and openQuoteComment replace it each
     * time, and a call while it shows only dismisses it.
     */
    QDPopupWindow popupWindow;
    /**
     * Popup built by showListPopup for reader event 120. listPopupNeedsDismiss lets onResume close
     * it once.
     */
    QDPopupWindow listPopup;
    /**
     * Both popup builders and their load callbacks clamp popupItemCount to 1..3. popupHeight holds
     * the last computed height after capping it to the free space.
     */
    int popupItemCount = 1;
    int popupHeight = 0;

    /**
     * When true, the next onResume dismisses listPopup and clears the flag.
     */
    boolean listPopupNeedsDismiss;

    public QDReaderActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Returns true for the five known codes and false for any other code. The 401 branch also
     * returns false after opening login and finishing.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_BOOK_INFO_READY:
                // Book info is ready. A view must exist before loadChapters, whose CHAPTERS_READY
                // message leads to attachReaderView.
                if (readerView == null) {
                    createReaderView();
                }

                loadChapters();
                break;
            // Sent for book-info errors, and with arg1 401 when an epub book needs a logged-in
            // user. A 401 opens login and closes the reader. Any other code still shows the
            // reader, attaching it only if no content was loaded yet. With no book, the error text
            // is shown instead.
            case MSG_BOOK_INFO_ERROR:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (message.arg1 == 401) {
                    startLoginActivity();
                    finish();
                    return false;
                }
                // book is still null when the lookup failed before handleBookInfoResponse stored
                // it: missing Data, a failed shelf add, a bad Result or a network error. In those
                // cases only the text is shown. A -20070 merge failure comes after the book is
                // stored, so it still opens the reader.
                if (book == null) {
                    if (message.obj instanceof String) {
                        QDToast.show(
                                this,
                                (String) message.obj,
                                false,
                                CommonUtil.getToastTag(this));
                    }
                    break;
                }
                if (readerView == null) {
                    createReaderView();
                }
                if (!contentLoaded) {
                    attachReaderView();
                } else {
                    readerView.onBookReady();
                }
                // A lost book redirects only while the activity is in front. showLostBook finishes
                // this activity.
                if (!paused && book != null && book.isLost()) {
                    showLostBook();
                }
                // This branch passes false and MSG_CHAPTERS_READY passes true, but only the first
                // call in the activity's life is reported.
                reportShow(false, "");
                break;
            case MSG_CHAPTERS_READY:
                // An epub book with saved orientation 2 (landscape in applyScreenOrientation)
                // switches to portrait. The setting is saved as 1, so later openings also start in
                // portrait.
                if (book != null
                        && book.isEpub()
                        && QDReaderUserSetting.getInstance().getScreenOrientation() == 2) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    QDReaderUserSetting.getInstance().setScreenOrientation(1);
                }

                if (readerView == null) {
                    createReaderView();
                }

                // Attaching also runs onInit on the view. After that, a whole-sale book goes to
                // openBuyPage and other books to openPurchase, and both return at once for books
                // whose type is not qd.
                attachReaderView();
                reportShow(true, "");
                if (BookShelfManager.getInstance().isWholeSale(qdBookId)) {
                    openBuyPage();
                } else {
                    openPurchase();
                }
                break;
            case MSG_SHOW_INIT_ERROR:
                QDToast.show(
                        this,
                        getString(R.string.init_textread_error),
                        false,
                        CommonUtil.getToastTag(this));
                break;
            case MSG_RESTORE_AFTER_LOGIN:
                restoreAfterLogin();
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Order matters here. uiHandler must exist before startBookLoad, which may post
     * messages. setContentView must come before rootLayout is looked up. rootLayout must exist
     * before applyBackground.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        createTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        uiHandler = new WeakCallbackHandler(this);
        applyWindowStyle(getWindow().getDecorView());
        applyScreenOrientation();

        setContentView(R.layout.textread_activity_layout);

        launchIntent = getIntent();
        fromSource = getIntent().getStringExtra("from");
        rootLayout = (RelativeLayout) findViewById(R.id.qd_reader_layoutRoot);

        loadingDialog =
                new LoadingDialog(this, R.style.loadingDialog);
        resetLoadingMessage();
        // Read before onResume's applyKeepScreenOn can change it, so onPause restores the value
        // the system had at start.
        savedScreenOffTimeout = getScreenOffTimeout();
        applyBackground();
        downloadCallback.register(this);
        startBookLoad();
        // msgService is filled later, when msgServiceConnection is called back.
        bindService(new Intent(this, MsgService.class), msgServiceConnection, BIND_AUTO_CREATE);

        // Registration lets handleReaderEvent receive QDReaderEvent posts. onDestroy unregisters
        // before calling super.onDestroy.
        EventBus.getInstance().register(this);
        systemReceiver =
                PayHelper.registerPayReceiver(this, connectivityReceiver);
        // An extra stats event is sent only when the intent's ShortCuts extra is OpenBook.
        if ("OpenBook".equals(launchIntent.getStringExtra("ShortCuts"))) {
            StatsReporter.track("qd_O_desktop_reserve", false);
        }
        // qdBookId was already filled from the intent or the shelf by startBookLoad above.
        StatsReporter.track("qd_P_BookRead", false, new ParamEntry(20161017, qdBookId + ""),
                new ParamEntry(20162012, (!isQDBook() ? 1 : 0) + ""));
        loadInBackground();
    }

    private void loadInBackground() {
        // Runs on pool 1, off the UI thread. readAwardHelper stays null until this task sets it,
        // so onResume, onPause, onDestroy and event 128 all check for null. The tracker gets book
        // as it stands when the task runs.
        ThreadPool.getInstance(1).submit(new Runnable() {
            @Override
            public void run() {
                if (CloudConfig.getInstance().isReadAwardOpen()) {
                    readAwardHelper = new ReadingTimeTracker(QDReaderActivity.this, book);
                }
            }
        });
    }

    /**
     * A null or empty message does nothing, and newsId is not stored either. Otherwise newsId is
     * saved as the book's BOOK_NEWS_ID setting before the banner is added at the top of the
     * content.
     */
    private void showTopMessage(long newsId, String message) {
        if (message != null && !TextUtils.isEmpty(message)) {
            BookShelfManager.getInstance().setBookSetting(qdBookId, "BOOK_NEWS_ID", String.valueOf(newsId));
            LayoutInflater inflater = LayoutInflater.from(this);
            final View view = inflater.inflate(R.layout.view_top_message, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_top_news);
            textView.setText(message);
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP;
            addContentView(view, params);
            // Measuring with the exact screen width and an unspecified height gives the banner's
            // height before layout. The animation needs that height as its start offset.
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // translationY runs from the measured height to 0 over 2500 ms, so the banner rises
            // into place. For example, a 120 px banner starts 120 px below its final spot.
            ObjectAnimator objectAnimator = ObjectAnimator
                    .ofFloat(view, "translationY", view.getMeasuredHeight(), 0);
            objectAnimator.setDuration(2500).start();
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The banner is removed three seconds after the slide ends. The parent check
                    // skips a banner that is already detached.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup container = (ViewGroup) view.getParent();
                            if (container != null) {
                                container.removeView(view);
                            }
                        }
                    }, 3000);
                }
            });
        }

    }

    @Override
    public long getBookId() {
        // -1 when the intent had no QDBookId and no shelf book was found.
        return qdBookId;
    }

    @Override
    public long getChapterId() {
        // -1 means no book is loaded yet, for example while the book info is still being fetched.
        if (book != null) {
            return book.chapterId;
        } else {
            return -1;
        }
    }

    private void applyWindowStyle(View decorView) {
        // Sets full-screen flags tied to the scroll-mode setting. The popup builders also call
        // this on their content views, so popups follow the same mode.
        AnimationHelper.setFullScreen(decorView, this, isScrollMode());
    }

    private void applyScreenOrientation() {
        // Setting 2 gives landscape, and any other value, including 1, gives portrait.
        // MSG_CHAPTERS_READY turns 2 back into 1 for epub books.
        if (QDReaderUserSetting.getInstance().getScreenOrientation() == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected boolean shouldApplyStatusBar() {
        return false;
    }

    private void resetLoadingMessage() {
        // Restores the default loading text. onNewIntent calls this before each reload.
        if (loadingDialog != null) {
            loadingDialog.setMessage(getString(R.string.loading_title));
        }
    }

    private void startBookLoad() {
        // Cleared first so that, if the next load fails with a book present, the error path
        // attaches the view instead of calling onBookReady.
        contentLoaded = false;
        // true means the shelf has the book. An epub book with no logged-in user posts the 401
        // error, and any other book goes straight to loadChapters. false means the book must come
        // from the server through fetchBookInfo.
        if (loadBookInfo()) {
            if (book != null && book.isEpub() && !QDUserManager.getInstance().isLoggedIn()) {
                Message message = new Message();
                message.what = MSG_BOOK_INFO_ERROR;
                message.arg1 = 401;
                uiHandler.sendMessage(message);
                return;
            }

            loadChapters();
        } else {
            fetchBookInfo();
        }
    }

    private void applyBackground() {
        // Screen mode 1 takes a plain colour from DrawStateManager and ignores the image setting.
        if (QDReaderUserSetting.getInstance().getScreenMode() == 1) {
            rootLayout.setBackgroundColor(DrawStateManager.getInstance().getBackgroundColor());
        } else {
            int backImage = QDReaderUserSetting.getInstance().getBackImage();

            // Stored image numbers 2 and 5 are rewritten to 1, and 7 to 3. Both the saved setting
            // and this call's value change before the switch picks a drawable.
            if (backImage == 2 || backImage == 5) {
                QDReaderUserSetting.getInstance().setBackImage(1);
                backImage = 1;
            }

            if (backImage == 7) {
                backImage = 3;
                QDReaderUserSetting.getInstance().setBackImage(3);
            }

            try {
                switch (backImage) {
                    case 1:
                        rootLayout.setBackgroundResource(R.drawable.readbg1);
                        break;

                    case 2:
                        rootLayout.setBackgroundResource(R.drawable.readbg2_repeat);
                        break;

                    case 3:
                        rootLayout.setBackgroundResource(R.drawable.readbg4_repeat);
                        break;

                    case 4:
                        rootLayout.setBackgroundResource(R.drawable.readbg5);
                        break;

                    case 5:
                        rootLayout.setBackgroundResource(R.drawable.readbg6_repeat);
                        break;

                    case 6:
                        rootLayout.setBackgroundResource(R.drawable.readbg7_repeat);
                        break;

                    case 7:
                        rootLayout.setBackgroundResource(R.drawable.readbg8_repeat);
                        break;

                    case 8:
                        rootLayout.setBackgroundResource(R.drawable.readbg9_repeat);
                        break;

                    case 9:
                        rootLayout.setBackgroundResource(R.drawable.readbg10_repeat);
                        break;

                    // -1 gives a white background and -999 the colour from getBackColor. Any
                    // number not listed falls back to readbg1.
                    case -1:
                        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                        break;

                    case -999:
                        rootLayout.setBackgroundColor(QDReaderUserSetting.getInstance().getBackColor());
                        break;

                    default:
                        rootLayout.setBackgroundResource(R.drawable.readbg1);
                }
            } catch (OutOfMemoryError ex) {
                Logger.exception(ex);
            }
        }
    }

    final void makeBackgroundTransparent() {
        // Clears the root background to fully transparent, but only when a reader view exists and
        // is not in night mode.
        if (readerView != null && !readerView.isNightMode()) {
            rootLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    private boolean loadBookInfo() {
        // Both intent ids default to -1. With no BookId the shelf is searched by QDBookId.
        // Otherwise BookId decides and the intent's QDBookId is not used for the lookup.
        bookId = launchIntent.getIntExtra("BookId", -1);
        qdBookId = launchIntent.getLongExtra("QDBookId", -1);

        if (bookId == -1) {
            book = BookShelfManager.getInstance().findBookByBookId(qdBookId);
            if (book != null) {
                bookId = book.bookId;
            }
        } else {
            book = BookShelfManager.getInstance().findBookById(bookId);
        }

        // Not on the shelf: qdBookId keeps the intent value, so fetchBookInfo can build its URL
        // from it.
        if (book == null) {
            return false;
        }

        // Both ids come from the shelf entry, so later code sees a matching pair even if the
        // intent's ids disagreed.
        qdBookId = book.qdBookId;
        bookId = book.bookId;
        // An existing view, for example after onNewIntent with ChapterId 0, is kept and given the
        // book instead of being rebuilt.
        if (readerView == null) {
            createReaderView();
        } else {
            readerView.setBookItem(book);
        }
        return true;
    }

    /**
     * Every branch ends in MSG_CHAPTERS_READY. A "qd" book first loads its chapter list on pool 0,
     * because getChapters can block. With no book, or no valid id, nothing is posted.
     */
    private void loadChapters() {
        if (book != null) {
            if (book.qdBookId > 0L && book.isEpub()) {
                uiHandler.sendEmptyMessage(MSG_CHAPTERS_READY);
            } else if (book.qdBookId > 0L && "qd".equalsIgnoreCase(book.bookType)) {
                ThreadPool.getInstance(0).submit(new Runnable() {
                    public void run() {
                        ChapterListManager cm =
                                ChapterListManager.getInstance(book.qdBookId, true);
                        cm.getChapters();
                        uiHandler.sendEmptyMessage(MSG_CHAPTERS_READY);
                    }
                });
            } else if (book.bookId > 0) {
                uiHandler.sendEmptyMessage(MSG_CHAPTERS_READY);
            }
        }
    }

    final boolean isCurrentLastChapter() {
        // Compares the book's current chapterId with the id of the last chapter in the list. For
        // example, ids 11, 12 and 13 with book.chapterId 13 give true. An empty or missing list,
        // or no book, gives false.
        ChapterListManager cm = ChapterListManager.getInstance(qdBookId, true);
        ArrayList<ChapterInfo> chapters = cm.getChapters();
        if (chapters != null && chapters.size() > 0 && book != null) {
            return book.chapterId == chapters.get(chapters.size() - 1).chapterId;
        }

        return false;
    }

    private void fetchBookInfo() {
        // The request is tagged with this activity's toString. Success goes to
        // handleBookInfoResponse, and failure becomes MSG_BOOK_INFO_ERROR.
        String url = Urls.getBookInfoUrl(qdBookId);
        new HttpClientBuilder().build().get(this.toString(), url, new ResultCallback() {
            public void onHandleResponse(JSONObject result) {
                handleBookInfoResponse(result);
            }

            public void onHandleError(int errorCode, String res) {
                Message msg = new Message();
                msg.what = MSG_BOOK_INFO_ERROR;
                // The server text is used when it is not blank. Otherwise the generic failure text
                // gets the code appended, so code 500 with an empty body shows that text followed
                // by (500).
                msg.obj =
                        (res != null && res.trim().length() != 0)
                                ? res
                                : getString(R.string.dakaishujishibai_qingchongshi) + "(" + errorCode + ")";
                // arg1 carries the raw error code, so an error code of 401 takes the login branch
                // in handleMessage.
                msg.arg1 = errorCode;
                uiHandler.sendMessage(msg);
            }
        });
    }

    /**
     * A Result of 0 means success. The failures map to -20002 (no Data), -20004 (could not add to
     * the shelf) and -20070 (chapter merge failed), all sent as MSG_BOOK_INFO_ERROR.
     */
    private void handleBookInfoResponse(JSONObject response) {
        // Result is read with optInt, so a response without that key counts as 0, which is
        // success.
        if (response != null && response.optInt("Result") == 0) {
            JSONObject data = response.optJSONObject("Data");
            if (data == null) {
                Message message = new Message();
                message.what = MSG_BOOK_INFO_ERROR;
                message.obj =
                        getString(R.string.dakaishujishibai_qingchongshi) + "(-20002)";
                message.arg1 = -20002;
                uiHandler.sendMessage(message);
                return;
            }

            // Built from Data before the checks. this.book is set only after the shelf add
            // succeeds, and that decides whether the error branch in handleMessage can open the
            // reader.
            ShelfBookItem book = new ShelfBookItem(data);
            if (book.isEpub() && !QDUserManager.getInstance().isLoggedIn()) {
                Message message = new Message();
                message.what = MSG_BOOK_INFO_ERROR;
                message.arg1 = 401;
                uiHandler.sendMessage(message);
                return;
            }

            if (!BookShelfManager.getInstance().addBook(book, true)) {
                Message message = new Message();
                message.what = MSG_BOOK_INFO_ERROR;
                message.obj =
                        getString(R.string.dakaishujishibai_qingchongshi) + "(-20004)";
                message.arg1 = -20004;
                uiHandler.sendMessage(message);
                return;
            }

            // Stored before chapter parsing, so even a later -20070 failure leaves a book for
            // handleMessage to open.
            this.book = book;
            if (!book.isEpub()) {
                ArrayList<ChapterInfo> chapters = new ArrayList<>();
                ArrayList<VolumeInfo> volumes = new ArrayList<>();
                JSONArray jsonChapters = data.optJSONArray("Chapters");
                // A missing or empty Chapters array skips volumes and the merge, and reports ready
                // at once.
                if (jsonChapters == null || jsonChapters.length() <= 0) {
                    uiHandler.sendEmptyMessage(MSG_BOOK_INFO_READY);
                    return;
                }

                // Each element becomes a ChapterInfo. Volumes are optional, and an absent Volumes
                // array leaves that list empty.
                for (int i = 0; i < jsonChapters.length(); ++i) {
                    chapters.add(new ChapterInfo((JSONObject) jsonChapters.opt(i)));
                }

                JSONArray jsonVolumes = data.optJSONArray("Volumes");
                if (jsonVolumes != null) {
                    for (int i = 0; i < jsonVolumes.length(); ++i) {
                        volumes.add(new VolumeInfo(jsonVolumes.optJSONObject(i)));
                    }
                }

                ChapterListManager cm =
                        ChapterListManager.getInstance(qdBookId, true);
                // Any non-zero result from mergeChapters stops here with -20070.
                if (cm.mergeChapters(chapters, volumes) != 0) {
                    Message message = new Message();
                    message.what = MSG_BOOK_INFO_ERROR;
                    message.obj =
                            getString(R.string.dakaishujishibai_qingchongshi) + "(-20070)";
                    message.arg1 = -20070;
                    uiHandler.sendMessage(message);
                    return;
                }
            }

            uiHandler.sendEmptyMessage(MSG_BOOK_INFO_READY);
        } else {
            // A null response or a non-zero Result ends here. The text shows the actual Result
            // code, or -20002 when the response is null.
            Message message = new Message();
            message.what = MSG_BOOK_INFO_ERROR;
            int resultCode = (response == null) ? -20002 : response.optInt("Result");
            message.obj =
                    getString(R.string.dakaishujishibai_qingchongshi) + "(" + resultCode + ")";
            message.arg1 = -20002;
            uiHandler.sendMessage(message);
        }
    }

    private void createReaderView() {
        // Builds a fresh ReaderView for the current book and wires its loading and redirect
        // callbacks. The -1, -1 layout params are MATCH_PARENT in both directions. The view is not
        // added to rootLayout here; attachReaderView does that.
        readerView = new ReaderView(this, book);
        readerView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        readerView.setOnLoadingFinishListener(new ReaderCallback(this));
        readerView.setRedirectListener(new ReaderActivityCallback(this));
        String algInfo = launchIntent.getStringExtra("AlgInfo");
        readerView.setAlgInfo(algInfo);
        readerView.setRootView(rootLayout);
    }

    private void attachReaderView() {
        // Clearing the root first keeps at most one reader view in it. onInit runs after the
        // intent and battery level are set, and contentLoaded records that initialisation
        // happened.
        rootLayout.removeAllViews();
        if (readerView != null) {
            readerView.setIntent(launchIntent);
            readerView.setBatteryPercent(batteryPercent);
            readerView.onInit();
            contentLoaded = true;
        }
        rootLayout.addView(readerView);
    }

    private void detachReaderView() {
        // Destroys and drops the view, so the next createReaderView builds a new one, then empties
        // the root.
        if (readerView != null) {
            readerView.onDestroy();
            readerView = null;
        }

        rootLayout.removeAllViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On phones, if a panel, the comment popup or a share took the user away, full-screen is
        // not restored on this resume, and the share flag is consumed. For example, after
        // shareBookAction the first resume calls setResumeFullScreen(false) and clears
        // actionPending, and the next resume skips this.
        if (!DeviceUtil.isTablet()) {
            boolean panelShowing =
                    isSendPanelShowing()
                    || isCommentPanelShowing()
                    || isPopupShowing()
                    || actionPending;
            if (panelShowing) {
                readerView.setResumeFullScreen(false);
                actionPending = false;
            }
        }

        paused = false;
        resumeTime = System.currentTimeMillis();
        // Without a usable SD card, checkSdCard finishes the activity and the rest of resume is
        // skipped, including the timeout and the battery receiver.
        if (!checkSdCard()) {
            return;
        }

        // 0 here means the read in onCreate failed or returned 0. Reading again gives onPause a
        // value to restore.
        if (savedScreenOffTimeout == 0) {
            savedScreenOffTimeout = getScreenOffTimeout();
        }
        // Applies the user's keep-awake choice. This may overwrite the system timeout until
        // onPause writes savedScreenOffTimeout back.
        applyKeepScreenOn(QDReaderUserSetting.getInstance().getWakeLock());
        registerReceiverSafe(
                batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));

        if (readerView != null) {
            readerView.onResume();
        }

        if (bottomPanel != null) {
            bottomPanel.onResume();
        }
        if (listPopupNeedsDismiss) {
            listPopupNeedsDismiss = false;
            if (listPopup != null) {
                listPopup.dismiss();
            }
        }

        // The tracker follows the lifecycle only once both it and the reader view exist.
        if (readAwardHelper != null && readerView != null) {
            readAwardHelper.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // paused is set before the SD check, so it is set even when the activity is finishing.
        paused = true;
        if (!checkSdCard()) {
            return;
        }

        // Writes back the timeout saved earlier, undoing what applyKeepScreenOn wrote in onResume.
        setScreenOffTimeout(savedScreenOffTimeout);
        unregisterReceiverSafe(batteryReceiver);

        if (readerView != null) {
            readerView.onPause();
        }

        if (bottomPanel != null) {
            bottomPanel.onPause();
        }

        if (readAwardHelper != null && readerView != null) {
            readAwardHelper.onPause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (readerView != null) {
            readerView.onStart();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaltelio.QDReader.ACTION_CLOUD_CONFIG_COMPLETED");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (readerView != null) {
            readerView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in this order: receiver and dialog, reader view, callbacks and handler
        // queue, panels, service sync and unbind, settings and alarms, EventBus, super.onDestroy,
        // then the tracker, flags and shortcut.
        unregisterReceiverSafe(systemReceiver);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // When read awards are on, an alarm of the read-award notify type is set through a
        // RemoteNotifyHelp built on the application context.
        if (CloudConfig.getInstance().isReadAwardOpen()) {
            new RemoteNotifyHelp(this.getApplicationContext())
                    .initAlarm(Integer.valueOf(RemoteNotifyHelp.RemoteNotify.TYPE_READAWARD.getNotifyType()));
        }

        if (readerView != null) {
            readerView.onDestroy();
        }

        downloadCallback.unregister(this);
        // Dropping every queued message and runnable keeps delayed popups and load messages from
        // reaching the destroyed activity.
        uiHandler.removeCallbacksAndMessages(null);
        if (commentPanel != null) {
            commentPanel.unregisterDownloadListener();
        }

        if (floatPanel != null) {
            floatPanel.dismiss();
        }

        if (bottomPanel != null) {
            bottomPanel.onDestroy();
        }

        // Sync happens only when both the service and a book exist. The unbind always happens.
        if (msgService != null && book != null) {
            msgService.runSync(book.bookId, book.qdBookId);
        }
        unbindService(msgServiceConnection);

        // The last-read time is written just before scheduleReadNotify reads it, so its non-zero
        // check passes on this path.
        QDConfig.getInstance().SetSetting("SettingLastReadTime", String.valueOf(System.currentTimeMillis()));
        scheduleReadNotify();

        EventBus.getInstance().unregister(this);
        super.onDestroy();

        if (readAwardHelper != null) {
            readAwardHelper.onDestroy();
        }

        // Resets the shared reader flags, then adds an open-book shortcut when a book was loaded.
        ReaderFlags.reset();
        if (book != null) {
            ShortcutHelper.addOpenBookShortcut(AppHolder.getApplication(), book.qdBookId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The view is refreshed before super handles the new configuration.
        if (readerView != null) {
            readerView.onRefresh();
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu key opens the reader's own menu. Returning false keeps the system options menu
        // from appearing.
        if (readerView != null) {
            readerView.showMenu();
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The reader view gets each key first. Keys it does not consume, or every key when there
        // is no view, reach the default handling.
        if (readerView == null || !readerView.onKeyDown(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Dispatch uses the same priority: the view may consume any key event before the
        // activity's own dispatch sees it.
        if (readerView == null) {
            return super.dispatchKeyEvent(event);
        }
        if (readerView.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the reader view before the panels react to request codes 100 and
        // 119.
        if (readerView != null) {
            readerView.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            // Request 100 with OK: a showing commentPanel reloads with true, and a showing
            // floatPanel is shown again.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    if (commentPanel != null) {
                        if (commentPanel.isShowing()) {
                            commentPanel.reloadChapters(true);
                        }
                    }

                    if (floatPanel != null && floatPanel.isShowing()) {
                        floatPanel.show();
                    }
                }
                break;

            case 119:
                // With OK, the comment panel reloads with false only if chargeRequested is set,
                // and the float panel is re-shown only if normalCharge is set. A cancel refreshes
                // the comment panel and re-shows the float panel without those checks.
                if (resultCode == Activity.RESULT_OK) {
                    if (commentPanel != null) {
                        if (commentPanel.isShowing()) {
                            if (commentPanel.chargeRequested) {
                                commentPanel.reloadChapters(false);
                            }
                        }
                    }
                    if (floatPanel != null && floatPanel.isShowing()) {
                        if (floatPanel.normalCharge) {
                            floatPanel.show();
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {

                    if (commentPanel != null) {
                        if (commentPanel.isShowing()) {
                            commentPanel.refreshView();
                        }
                    }

                    if (floatPanel != null && floatPanel.isShowing()) {
                        floatPanel.show();
                    }
                }

                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }

        // The new intent replaces launchIntent and the from source before its QDBookId is compared
        // with the current book's.
        launchIntent = intent;
        fromSource = intent.getStringExtra("from");
        // A different book: the old view is finished and destroyed, then the new book loads from
        // scratch.
        if (launchIntent.getLongExtra("QDBookId", -1) != qdBookId) {
            if (readerView != null) {
                readerView.onFinish();
            }

            detachReaderView();
            resetLoadingMessage();
            startBookLoad();
        } else if (launchIntent.getLongExtra("ChapterId", -1) == 0) {
            if (readerView != null) {
                readerView.onFinish();
            }

            resetLoadingMessage();
            startBookLoad();
        } else if (readerView != null) {
            // Same book otherwise: ReTry true, as restartReader sets it, reloads the book, and any
            // other intent goes to the view's onNewIntent.
            if (launchIntent.getBooleanExtra("ReTry", false)) {
                resetLoadingMessage();
                startBookLoad();
            } else {
                readerView.onNewIntent(intent);
            }
        }
    }

    /** 获取屏幕锁屏时间 */
    private int getScreenOffTimeout() {
        // Returns the system timeout in milliseconds. When the setting cannot be read, it returns
        // 0 and logs the exception.
        int timeout = 0;

        try {
            timeout =
                    Settings.System.getInt(getContentResolver(), "screen_off_timeout");
        } catch (Exception ex) {
            Logger.exception(ex);
        }

        return timeout;
    }

    /** 设置屏幕锁屏时间 */
    private void setScreenOffTimeout(int timeout) {
        // Writing system settings can throw, for example a SecurityException without the
        // write-settings permission. Failures are logged and leave the timeout unchanged.
        try {
            Settings.System.putInt(getContentResolver(), "screen_off_timeout",
                    timeout);
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }

    private void applyKeepScreenOn(int policy) {
        // Policies 10, 5 and 2 set a 10, 5 or 2 minute system timeout (600000, 300000 or 120000
        // ms). Policies 0 and 1 leave the timeout alone and clear or set the window's
        // keep-screen-on flag. Any other value also gives 2 minutes.
        switch (policy) {
            case 10:
                setScreenOffTimeout(600000);
                break;
            case 5:
                setScreenOffTimeout(300000);
                break;
            case 2:
                setScreenOffTimeout(120000);
                break;
            case 0:
                // clear system behavior
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 1:
                // application always
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            default:
                setScreenOffTimeout(120000);
        }
    }

    private boolean checkSdCard() {
        // Shows an error toast and finishes when storage is unavailable. onResume and onPause
        // return at once when this gives false.
        if (!StorageUtil.isSdCardAvailable()) {
            QDToast.show(
                    this,
                    getResources().getString(R.string.sd_error),
                    Toast.LENGTH_SHORT,
                    CommonUtil.getToastTag(this));
            finish();
            return false;
        }
        return true;
    }

    private void openDirectory(boolean goToBookMark, boolean isLandscape) {
        // Opens the directory with request code 1000, sliding in from the left. Nothing happens
        // without a book.
        if (book != null) {
            Intent intent = new Intent(this, QDDirectoryActivity.class);
            intent.putExtra("QDBookId", book.qdBookId);
            intent.putExtra("QDUserId", book.userId);
            intent.putExtra("CategoryId", book.categoryId);
            intent.putExtra("GoToBookmark", goToBookMark);
            intent.putExtra("IsLandScape", isLandscape);
            intent.putExtra("fromReaderActivity", true);
            startActivityForResult(intent, 1000);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    private void openEpubDirectory(boolean goToBookMark, boolean isLandscape) {
        // Same as openDirectory for epub books, with the same request code 1000, but IsLandScape
        // is not sent.
        if (book != null) {
            Intent intent = new Intent(this, QDEpubDirectoryActivity.class);
            intent.putExtra("QDBookId", book.qdBookId);
            intent.putExtra("QDUserId", book.userId);
            intent.putExtra("CategoryId", book.categoryId);
            intent.putExtra("GoToBookmark", goToBookMark);
            intent.putExtra("fromReaderActivity", true);
            startActivityForResult(intent, 1000);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    private void openLocalDirectory(
            String[] directory, int chapterIndex, boolean goToBookMark, boolean isLandscape) {
        if (book != null) {
            ArrayList<String> stringList = new ArrayList<>();
            // The array is copied into an ArrayList because putStringArrayListExtra takes only
            // that type. The extra carries bookId, not qdBookId, and the request code is 1001.
            Collections.addAll(stringList, directory);
            Intent intent = new Intent(this, QDLocalDirectoryActivity.class);
            intent.putExtra("ChapterIndex", chapterIndex);
            intent.putExtra("BookId", bookId);
            intent.putStringArrayListExtra("DirectoryList", stringList);
            intent.putExtra("GoToBookmark", goToBookMark);
            intent.putExtra("IsLandScape", isLandscape);
            intent.putExtra("fromReaderActivity", true);
            startActivityForResult(intent, 1001);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    private void openSettings(boolean isFirst, boolean isScrollChanged) {
        // isFirst is sent as isQDReader and isScrollChanged as isQDEpubReader. The request code is
        // 1019, and no book is needed.
        Intent intent = new Intent(this, QDReaderSettingActivity.class);
        intent.putExtra("isQDReader", isFirst);
        intent.putExtra("isQDEpubReader", isScrollChanged);
        startActivityForResult(intent, 1019);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openChapterComment(long chapterId, String chapterName) {
        if (book != null) {
            // A chapter id of 0 or less shows the not-open toast and stops. An empty chapter name
            // is filled from the chapter list before launching with request code 1020.
            if (chapterId <= 0L) {
                QDToast.show(
                        this,
                    R.string.benzhangshuo_weikaifang,
                        Toast.LENGTH_SHORT,
                        CommonUtil.getToastTag(this));
                return;
            }

            Intent intent = new Intent(this, ChapterCommentActivity.class);
            intent.putExtra("bookId", book.qdBookId);
            intent.putExtra("bookName", book.bookName);
            intent.putExtra("coverUrl", Urls.getSizedCoverImageUrl(book.qdBookId));
            intent.putExtra("authorName", book.author);
            intent.putExtra("chapterId", chapterId);
            if (TextUtils.isEmpty(chapterName)) {
                chapterName = ChapterListManager.getInstance(book.qdBookId, true).getChapterName(chapterId);
            }
            intent.putExtra("chapterName", chapterName);
            startActivityForResult(intent, 1020);
            ChapterLayout cl = ChapterCacheManager.getInstance().getLayout(chapterId, book.qdBookId);
            // Only one stats event is sent: qd_F127 when the cached layout reports comments, and
            // qd_F128 when it has none or is not cached.
            if (cl != null && cl.getCommentCount() > 0) {
                StatsReporter.track("qd_F127", false, new ParamEntry(20161017, book.qdBookId + ""),
                        new ParamEntry(20161018, chapterId + ""),
                        new ParamEntry(20162012, (0) + ""));
            } else {
                StatsReporter.track("qd_F128", false, new ParamEntry(20161017, book.qdBookId + ""),
                        new ParamEntry(20161018, chapterId + ""),
                        new ParamEntry(20162012, (0) + ""));
            }
        }
    }

    void openCommentEdit(long chapterId) {
        // Opens the comment editor with request code 1021. The chapter name always comes from the
        // chapter list, and isVipChapter is added only when the chapter is known.
        if (book != null) {
            if (chapterId <= 0L) {
                QDToast.show(
                        this,
                    R.string.benzhangshuo_weikaifang,
                        Toast.LENGTH_SHORT,
                        CommonUtil.getToastTag(this));
                return;
            }
            Intent intent = new Intent(this, ChapterCommentEditActivity.class);
            intent.putExtra("bookId", book.qdBookId);
            intent.putExtra("bookName", book.bookName);
            intent.putExtra("coverUrl", Urls.getSizedCoverImageUrl(book.qdBookId));
            intent.putExtra("authorName", book.author);
            intent.putExtra("chapterId", chapterId);
            ChapterListManager cm =
                    ChapterListManager.getInstance(book.qdBookId, true);
            String chapterName = cm.getChapterName(chapterId);

            intent.putExtra("chapterName", chapterName);
            ChapterInfo chapterInfo = cm.getChapterById(chapterId);
            if (chapterInfo != null) {
                intent.putExtra("isVipChapter", chapterInfo.vipFlag);
            }
            startActivityForResult(intent, 1021);
        }
    }

    void openParaComment(long chapterId, ParagraphItem paraItem) {
        // Opens the editor for one paragraph with operateType 2 and request code 1027, after the
        // same chapter-id check as the other editors.
        if (book != null) {
            if (chapterId <= 0L) {
                QDToast.show(
                        this,
                        R.string.benzhangshuo_weikaifang,
                        Toast.LENGTH_SHORT,
                        CommonUtil.getToastTag(this));
                return;
            }
            Intent intent = new Intent(this, ChapterCommentEditActivity.class);
            intent.putExtra("bookId", book.qdBookId);
            intent.putExtra("bookName", book.bookName);
            intent.putExtra("coverUrl", Urls.getSizedCoverImageUrl(book.qdBookId));
            intent.putExtra("authorName", book.author);
            intent.putExtra("chapterId", chapterId);
            ChapterListManager cm = ChapterListManager
                    .getInstance(book.qdBookId, true);
            String chapterName = cm.getChapterName(chapterId);
            intent.putExtra("chapterName", chapterName);
            ChapterInfo chapterInfo = cm.getChapterById(chapterId);
            if (chapterInfo != null) {
                intent.putExtra("isVipChapter", chapterInfo.vipFlag);
            }
            intent.putExtra("paraItem", paraItem);
            intent.putExtra("operateType", 2);
            // referenceText is cut from the cached chapter text between the paragraph's start and
            // end indexes, so start 10 and end 25 give 15 characters. With no cached layout or
            // content the extra is left out.
            if (paraItem != null) {
                ChapterCacheManager cacheManager = ChapterCacheManager
                        .getInstance();
                ChapterLayout layout = cacheManager.getLayout(chapterId, qdBookId);
                if (layout != null) {
                    String txt = layout.getContent() == null ? null : layout.getContent().toString();
                    if (txt != null) {
                        intent.putExtra("referenceText",
                                txt.substring(paraItem.getStartPositionIndex(), paraItem.getEndPositionIndex()));
                    }
                }
            }
            startActivityForResult(intent, 1027);
        }
    }

    void openReplyEdit(long chapterId, ParagraphItem paraItem, long reviewId,
                               String rootName) {
        // Like openParaComment, but with operateType 8 plus the review id and the RelatedUser
        // name. It uses the same request code 1027.
        if (book != null) {
            if (chapterId <= 0L) {
                QDToast.show(
                        this,
                        R.string.benzhangshuo_weikaifang,
                        Toast.LENGTH_SHORT,
                        CommonUtil.getToastTag(this));
                return;
            }
            Intent intent = new Intent(this, ChapterCommentEditActivity.class);
            intent.putExtra("bookId", book.qdBookId);
            intent.putExtra("bookName", book.bookName);
            intent.putExtra("coverUrl", Urls.getSizedCoverImageUrl(book.qdBookId));
            intent.putExtra("authorName", book.author);
            intent.putExtra("chapterId", chapterId);
            ChapterListManager cm = ChapterListManager
                    .getInstance(book.qdBookId, true);
            String chapterName = cm.getChapterName(chapterId);
            intent.putExtra("chapterName", chapterName);
            ChapterInfo chapterInfo = cm.getChapterById(chapterId);
            if (chapterInfo != null) {
                intent.putExtra("isVipChapter", chapterInfo.vipFlag);
            }
            intent.putExtra("paraItem", paraItem);
            if (paraItem != null) {
                ChapterCacheManager cacheManager = ChapterCacheManager
                        .getInstance();
                ChapterLayout layout = cacheManager.getLayout(chapterId, qdBookId);
                if (layout != null) {
                    String txt = layout.getContent() == null ? null : layout.getContent().toString();
                    if (txt != null) {
                        intent.putExtra("referenceText",
                                txt.substring(paraItem.getStartPositionIndex(), paraItem.getEndPositionIndex()));
                    }
                }
            }
            intent.putExtra("operateType", 8);
            intent.putExtra("reviewId", reviewId);
            intent.putExtra("RelatedUser", rootName);
            startActivityForResult(intent, 1027);
        }
    }

    private void openHongbao(long chapterId) {
        // A chapter id of 0 or less shows the not-open toast. Otherwise the chapter's hongbao info
        // decides: a non-empty action URL goes to DeepLinkRouter and is counted, and anything else
        // shows the same toast.
        if (book != null) {
            if (chapterId <= 0L) {
                QDToast.show(
                        this,
                        R.string.kouling_hongbao_weikaifang,
                        Toast.LENGTH_SHORT,
                        CommonUtil.getToastTag(this));
                return;
            }
            ChapterHongBaoInfo hongBaoInfo = ChapterHongBaoManager.getInstance().getHongBaoInfo(qdBookId,
                    chapterId);
            if (hongBaoInfo.getAction() != null && !TextUtils.isEmpty(hongBaoInfo.getAction().getActionUrl())) {
                Uri uri = Uri.parse(hongBaoInfo.getAction().getActionUrl());
                DeepLinkRouter.handleUpdateConfig(this, uri);
                StatsReporter.track(
                        "qd_F133",
                        false,
                        new ParamEntry(20161017, book.qdBookId + ""),
                        new ParamEntry(20161018, chapterId + ""),
                        new ParamEntry(20162012, 0 + ""));
            } else {
                QDToast.show(
                        this,
                        R.string.kouling_hongbao_weikaifang,
                        Toast.LENGTH_SHORT,
                        CommonUtil.getToastTag(this));
            }
        }
    }

    private void shareNote(Bookmark noteItem, long chapterId) {
        // Sends the note's selected text and description with the chapter and book ids, using
        // request code 1006.
        if (book != null) {
            Intent intent = new Intent(this, QDReaderNoteActivity.class);
            intent.putExtra("selectStr", noteItem.selectedContent); // 选中的段落
            intent.putExtra("noteStr", noteItem.description); // 笔记内容
            intent.putExtra("chapterId", chapterId); // 章节Id
            intent.putExtra("qdbookId", book.qdBookId); // 书Id
            startActivityForResult(intent, 1006);
            overridePendingTransition(R.anim.activity_visible, R.anim.activity_gone);
        }
    }

    private void openInteraction(String searchKey) {
        // searchKey is sent as requestPage with request code 1011. Event 113 calls this only with
        // key pj.
        if (book != null) {
            Intent intent = new Intent(this, InteractionActivity.class);
            intent.putExtra("bookName", book.bookName);
            intent.putExtra("qdbookid", book.qdBookId);
            intent.putExtra("requestPage", searchKey);
            startActivityForResult(intent, 1011);
        }
    }

    final void openBookLastPageInternal() {
        // When the activity's intent carries BackToShelf, the main screen is started with
        // MainScreen 1 first. The stats event and finish happen in both cases.
        if (getIntent() != null && getIntent().hasExtra("BackToShelf")) {
            Intent shelfIntent = new Intent();
            shelfIntent.setClass(this, MainGroupActivity.class);
            shelfIntent.putExtra("MainScreen", 1);
            startActivity(shelfIntent);
        }
        StatsReporter.track(
                "qd_F05", false, new ParamEntry(20161017, String.valueOf(qdBookId)), new ParamEntry(20162012, (!isQDBook() ? 1 : 0) + ""));
        finish();
    }

    private void openRecommendPanel(long chapterId, int voteNum, String voteId) {
        // In scroll mode on a phone, full screen is left first. A full-book-sale book uses
        // floatPanel, built once with a dismiss listener that resumes the reader. Other books use
        // commentPanel, built once and on later calls pointed at the new chapter and reloaded.
        // Either one is shown only if it is not already showing.
        if (book != null) {
            if (isScrollMode()) {
                if (!DeviceUtil.isTablet()) {
                    AnimationHelper.exitFullScreen(this);
                }
            }
            if (book.isFullBookSale()) {
                if (floatPanel == null) {
                    floatPanel =
                            new BatchOrderDialogForFullBook(
                                    this, qdBookId,
                                    book.bookName);
                    floatPanel.setOnDismissListener(
                            new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialog) {
                                    if (readerView != null) {
                                        readerView.onResume();
                                    }

                                }
                            });
                }

                if (!floatPanel.isShowing()) {
                    floatPanel.show();
                }
            } else {
                if (commentPanel == null) {
                    commentPanel =
                            new ChapterListPresenter(this, qdBookId, chapterId);
                    commentPanel.setPlayTimeListener(this);
                    commentPanel.setOnDismissListener(
                            new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialog) {
                                    if (readerView != null) {
                                        readerView.onResume();
                                    }
                                }
                            });
                } else {
                    commentPanel.setIds(qdBookId, chapterId);
                    commentPanel.reloadChapters(true);
                }
                if (!commentPanel.isShowing()) {
                    commentPanel.show();
                }
            }
        }
    }

    @Override
    public void onPlayStart(long chapterId) {
        // Starting playback of a chapter moves the reader to it. onPlayEnd does nothing.
        if (readerView != null) {
            readerView.onChapterChanged(chapterId);
        }
    }

    @Override
    public void onPlayEnd(long chapterId) {
    }

    private void shareBookAction() {
        // Requires a login. In scroll mode on a phone it leaves full screen first, sets
        // actionPending for the next onResume, stores the book id in ShareHelper.shareBookId and
        // starts the share.
        if (!isLoggedIn()) {
            startLoginActivity();
        } else if (book != null) {
            if (isScrollMode()) {
                if (!DeviceUtil.isTablet()) {
                    AnimationHelper.exitFullScreen(this);
                }
            }
            actionPending = true;
            ShareHelper.shareBookId = qdBookId;
            ShareHelper.shareBook(this, book.qdBookId, null);
        }
    }

    private void shareNoteWithRef(Bookmark mBookmark) {
        // Shares a bookmark's selected text together with its description. The login, full-screen
        // and actionPending steps match shareBookAction.
        if (!isLoggedIn()) {
            startLoginActivity();
        } else if (book != null) {
            if (isScrollMode()) {
                if (!DeviceUtil.isTablet()) {
                    AnimationHelper.exitFullScreen(this);
                }
            }
            actionPending = true;
            String book_ref = mBookmark.selectedContent;
            String book_note = mBookmark.description;
            ShareHelper.shareNote(this, book.qdBookId, book.bookName, book_ref, book_note);
        }
    }

    private void shareText(String text) {
        // A logged-out user is sent to login whatever the text. Once logged in, a null text does
        // nothing.
        if (!isLoggedIn()) {
            startLoginActivity();
        } else if (text != null && book != null) {
            if (isScrollMode()) {
                if (!DeviceUtil.isTablet()) {
                    AnimationHelper.exitFullScreen(this);
                }
            }
            actionPending = true;
            ShareHelper.shareParagraph(this, book.qdBookId, book.bookName,
                    text, null);
        }
    }

    private void shareReview(Bookmark mRefNoteItem) {
        // Same steps as shareNoteWithRef, called with the bookmark from event 145.
        if (!isLoggedIn()) {
            startLoginActivity();
        } else if (book != null) {
            if (isScrollMode()) {
                if (!DeviceUtil.isTablet()) {
                    AnimationHelper.exitFullScreen(this);
                }
            }
            actionPending = true;
            String book_ref = mRefNoteItem.selectedContent;
            String book_review = mRefNoteItem.description;
            ShareHelper.shareNote(this, book.qdBookId, book.bookName,
                    book_ref, book_review);
        }
    }

    private void openReaderNoteShort() {
        if (book != null) {
            Intent intent = new Intent();
            intent.putExtra("QDBookId", book.qdBookId);
            intent.putExtra("BookId", book.bookId);
            intent.putExtra("QDBookName", book.bookName);
            intent.putExtra("BookType", book.bookType);
            // A lost book needs a login. A logged-out user only gets the login screen and the
            // reader stays open. Otherwise ShowLostBookActivity opens with the book extras and
            // this activity finishes.
            if (book.isLost()) {
                if (!isLoggedIn()) {
                    startLoginActivity();
                    return;
                }
                intent.setClass(this, ShowLostBookActivity.class);
                startActivity(intent);
                finish();
                return;
            }

            // Other books open BookLastPageActivity with request code 203.
            intent.setClass(this, BookLastPageActivity.class);
            startActivityForResult(intent, 203);
        }
    }

    private void restartReader(long chapterId) {
        // Starts this activity again for the same book and chapter with ReTry true and the
        // original AlgInfo. When the intent arrives through onNewIntent, ReTry makes it reload the
        // book.
        if (book != null) {
            Intent intent = new Intent(this, QDReaderActivity.class);
            intent.putExtra("ChapterId", chapterId);
            intent.putExtra("QDBookId", book.qdBookId);
            intent.putExtra("ReTry", true);
            String algInfo = getIntent().getStringExtra("AlgInfo");
            intent.putExtra("AlgInfo", algInfo);
            startActivity(intent);
        }
    }

    final void showLostBook() {
        // Opens the lost-book screen with no extras and finishes the reader.
        Intent showLostBookIntent = new Intent();
        showLostBookIntent.setClass(QDReaderActivity.this, ShowLostBookActivity.class);
        startActivity(showLostBookIntent);
        finish();
    }

    private void openFeedback() {
        Intent intent = new Intent();
        intent.setClass(this, SubmitFeedBackActivity.class);
        startActivity(intent);
    }

    private void openMore() {
        startActivityForResult(new Intent(this, MoreActivity.class), 3);
    }

    private void reportReaderEngineStat() {
        // Sets a fixed session id, then opens the detail of the current book through a
        // BookListItem.
        SessionHolder.getInstance().setSessionId("\u9605\u8bfb\u5f15\u64ce");
        openBookDetailFromView(null, null, new BookListItem(book));
    }

    private void dispatchAction(String action) {
        openChargeDetail(action, 107);
    }

    private void openDiscuss() {
        // Requires a login. Sends the book, from=QDReaderActivity and this reader's own from
        // source as parentFrom, with request code 1010.
        if (!isLoggedIn()) {
            startLoginActivity();
            return;
        }

        if (book != null) {
            Intent intent = new Intent(this, DiscussAreaActivity.class);
            intent.putExtra("QDBookId", book.qdBookId);
            intent.putExtra("BookName", book.bookName); // Book 名称
            intent.putExtra("from", "QDReaderActivity");
            intent.putExtra("parentFrom", fromSource);
            startActivityForResult(intent, 1010);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            StatsReporter.track("qd_F21", false, new ParamEntry(20161017, book != null ? book.qdBookId
                    + "" : ""), new ParamEntry(20162012, (!isQDBook() ? 1 : 0) + ""));
        }
    }

    private void openRewardChoice() {
        // Requires a login. Uses request code 1013 with from set to InteractionBarView.
        if (!isLoggedIn()) {
            startLoginActivity();
            return;
        }

        if (book != null) {
            Intent intent = new Intent(this, ChooseHongbaoTypeActivity.class);
            intent.putExtra("bookName", book.bookName);
            intent.putExtra("bookId", book.qdBookId);
            intent.putExtra("from", "InteractionBarView");
            startActivityForResult(intent, 1013);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private void showListPopup(final List<HongBaoItem> list, final ShelfBookItem book, final int ratioX,
                               final int ratioY) {
        // Ignores a null or empty list and a finishing activity. The popup fills the screen, takes
        // focus and closes on any action from its view. uiHandler shows it 100 ms later, centred
        // on the reader view.
        if (isFinishing() || list == null || list.size() == 0) {
            return;
        }

        final HongBaoView popupView = new HongBaoView(this, list, 0, book);
        listPopup = new QDPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        listPopup.setFocusable(true);
        listPopup.setBackgroundDrawable(new BitmapDrawable());
        listPopup.setOutsideTouchable(false);
        popupView.setPopupWin(listPopup);
        popupView.setCallBack(new OnHongBaoActionListener() {

            public void beforeAnimDismiss() {
            }

            @Override
            public void onAction(int action) {
                if (listPopup != null) {
                    listPopup.dismiss();
                }
            }
        });
        uiHandler.postDelayed(
                new Runnable() {
                    public void run() {
                        listPopup.showAtLocation(readerView, Gravity.CENTER, 0, 0);
                    }
                },
                100);
    }

    private void showBottomPanel(String channel) {
        // A new panel is built only when none is showing. It resumes the reader when it closes and
        // selects the tab named by channel, so a second call while it shows does nothing.
        if (book != null && (bottomPanel == null || !bottomPanel.isShowing())) {
            if (isScrollMode()) {
                if (!DeviceUtil.isTablet()) {
                    AnimationHelper.exitFullScreen(this);
                }
            }
            bottomPanel = new BookReadingPopup(this, book.qdBookId, book.bookName);
            bottomPanel.setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            if (readerView != null) {
                                readerView.onResume();
                            }
                        }
                    });
            bottomPanel.selectTab(channel);
        }
    }

    private void showHitAreaHelp() {
        // Shown at most once: a stored flag of 1 or a finishing activity skips it. The flag is set
        // right after the show is posted, so the help does not return even if the delayed show
        // never runs.
        if (QDReaderUserSetting.getInstance().getShowHelpReader() == 1
                || isFinishing()) {
            return;
        }

        final QDHitAreaHelpView helpView = new QDHitAreaHelpView(this);
        helpView.setTag("Reader");
        final QDPopupWindow helpWindow = new QDPopupWindow(helpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        helpWindow.setFocusable(true);
        helpWindow.setBackgroundDrawable(new BitmapDrawable());
        helpWindow.setOutsideTouchable(false);
        // Any touch on the help window dismisses it and is consumed. The reader menu is hidden
        // before the window appears 100 ms later.
        helpWindow.setTouchInterceptor(
                new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        helpWindow.dismiss();
                        return true;
                    }
                });
        readerView.hideMenu();
        uiHandler.postDelayed(
                new Runnable() {
                    public void run() {
                        helpWindow.showAtLocation(
                                readerView, Gravity.CENTER, 0, 0);
                    }
                },
                100);
        QDReaderUserSetting.getInstance().setShowHelpReader(1);
    }

    final boolean checkAddToShelf() {
        // Only for qd books not on the shelf: shows a two-button dialog, records qd_F50 and
        // returns true. Both buttons finish the activity, and the first one adds the book before
        // finishing. Otherwise it returns false and leaves closing to the caller.
        if (book != null && "qd".equalsIgnoreCase(book.bookType) && !BookShelfManager.getInstance().isOnShelf(book.qdBookId)) {
            ParamEntry pe = new ParamEntry(20161017, qdBookId + "");
            ParamEntry pe2 = new ParamEntry(20162012, (!isQDBook() ? 1 : 0) + "");
            DialogHelper.showTwoButtonDialog(this, getString(R.string
                            .shifou_jiaru_shujia), getString(R.string.txt_three), getResources().getString(R.string.jiaru_shujia),
                    getResources().getString(
                            R.string
                                    .buyongle), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            BookShelfManager.getInstance().addBook(book, false);
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

            StatsReporter.track("qd_F50", false, pe, pe2);
            return true;
        }
        return false;
    }

    private void scheduleReadNotify() {
        // A last-read time of 0 skips everything. The seventh-day no-read alarm is set only while
        // SettingNoReadNotify is 0, and the setting becomes 2 first, so later calls skip it while
        // it stays 2.
        long lastReadTime = Long.parseLong(QDConfig.getInstance().GetSetting("SettingLastReadTime", "0"));
        Logger.e("initReadNotify lastReadTime:" + lastReadTime);
        if (lastReadTime != 0) {
            if (QDConfig.getInstance().GetSetting("SettingNoReadNotify", "0").equals("0")) {
                if (remoteNotifyHelp == null) {
                    remoteNotifyHelp = new RemoteNotifyHelp(this);
                }
                QDConfig.getInstance().SetSetting("SettingNoReadNotify", "2");
                sendRemoteNotify(Integer.valueOf(RemoteNotifyHelp.RemoteNotify.TYPE_NO_READ_SEVENTH.getNotifyType()));
            }
        }
    }

    private void sendRemoteNotify(Integer... types) {
        // Creates the helper on first use, then sets an alarm for each given type.
        if (remoteNotifyHelp == null) {
            remoteNotifyHelp = new RemoteNotifyHelp(this);
        }
        remoteNotifyHelp.initAlarm(types);
    }

    final void sendRemoteNotifyText(String txt) {
        // Cancels the alarm matched by the given text, creating the helper if needed.
        if (remoteNotifyHelp == null) {
            remoteNotifyHelp = new RemoteNotifyHelp(this);
        }
        remoteNotifyHelp.cancelAlarm(txt);
    }

    private void reportShow(boolean finished, String algInfo) {
        // Reports DEV_ReaderShow with both ids -1 the first time. Later calls do nothing.
        if (!readShowReported) {
            ChannelMapper.reportAction(finished, -1L, -1L, algInfo,
                    "DEV_ReaderShow");
            readShowReported = true;
        }
    }

    private void registerReceiverSafe(BroadcastReceiver receiver, IntentFilter filter) {
        // An IllegalArgumentException from registration is logged instead of crashing.
        try {
            registerReceiver(receiver, filter);
        } catch (IllegalArgumentException ex) {
            Logger.exception(ex);
        }
    }

    private void unregisterReceiverSafe(BroadcastReceiver receiver) {
        // A null receiver is skipped. Unregistering one that is not registered throws
        // IllegalArgumentException, which is logged, so onPause after a skipped registration does
        // not crash.
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException ex) {
                Logger.exception(ex);
            }
        }
    }

    @Subscribe
    public void handleReaderEvent(final QDReaderEvent event) {
        // Each event type expects a fixed layout in data. A wrong type or a short array throws,
        // and the outer catch logs it instead of crashing the reader.
        try {
            Object[] data = event.getData();
            switch (event.getType()) {
                case 12: {
                    // Type 12: data holds the vote count and vote id, then the panel opens for the
                    // event's chapter.
                    int voteNum = (Integer) data[0];
                    String voteId = (String) data[1];
                    openRecommendPanel(event.getChapterId(), voteNum, voteId);
                    break;
                }
                case 101:
                    openMore();
                    break;
                case 102:
                    openBookLastPageInternal();
                    break;
                case 103:
                    reportReaderEngineStat();
                    break;
                case 105:
                    shareBookAction();
                    break;
                case 106:
                    shareNoteWithRef((Bookmark) data[0]);
                    break;
                case 107:
                    openReaderNoteShort();
                    break;
                case 108:
                    restartReader(event.getChapterId());
                    break;
                case 109:
                    openFeedback();
                    break;
                case 110:
                    dispatchAction((String) data[0]);
                    break;
                case 111:
                    openDiscuss();
                    break;
                case 113: {
                    // Type 113 picks by key: pj opens the interaction screen, hb the reward
                    // choice, and any other key opens the bottom panel on that tab.
                    String key = (String) data[0];
                    if (key.equals("pj")) {
                        openInteraction(key);
                    } else if (key.equals("hb")) {
                        openRewardChoice();
                    } else {
                        showBottomPanel(key);
                    }
                    break;
                }
                case 114:
                    shareNote((Bookmark) data[0], event.getChapterId());
                    break;
                case 115: {
                    // Type 115: data holds the bookmark flag and the landscape flag. Epub books
                    // get the epub directory.
                    boolean isBookmark = (Boolean) data[0];
                    boolean isLandscape = (Boolean) data[1];
                    if (book != null && book.isEpub()) {
                        openEpubDirectory(isBookmark, isLandscape);
                    } else {
                        openDirectory(isBookmark, isLandscape);
                    }
                    break;
                }
                case 116:
                    // Type 116 expects the directory array, the chapter index and two flags, in
                    // that order.
                    openLocalDirectory((String[]) data[0], (Integer) data[1], (Boolean) data[2],
                            (Boolean) data[3]);
                    break;
                case 117: {
                    // Type 117: a first element of true opens the login dialog. No data or false
                    // opens the login screen.
                    boolean autoPay = data != null && data.length > 0 && (Boolean) data[0];
                    if (autoPay) {
                        startLoginDialog();
                    } else {
                        startLoginActivity();
                    }
                    break;
                }
                case 120: {
                    // Type 120: data holds the item list and two ints, all passed to
                    // showListPopup.
                    ArrayList<HongBaoItem> itemList = (ArrayList<HongBaoItem>) data[0];
                    int ratioX = (Integer) data[1];
                    int ratioY = (Integer) data[2];
                    showListPopup(itemList, book, ratioX, ratioY);
                    break;
                }
                case 121:
                    showHitAreaHelp();
                    break;
                case 125:
                    // Types 125 and 126 set and cancel the new-user no-balance seventh-day alarm.
                    sendRemoteNotify(Integer.valueOf(RemoteNotifyHelp.RemoteNotify.TYPE_NEWUSER_NO_BALANCE_SEVENTH.getNotifyType()));
                    break;
                case 126:
                    sendRemoteNotifyText(RemoteNotifyHelp.RemoteNotify.TYPE_NEWUSER_NO_BALANCE_SEVENTH.getNotifyAction());
                    break;
                case 127:
                    NoticeHelper.showNotice(this, (String) data[0], false);
                    break;
                case 128:
                    if (readAwardHelper != null && readerView != null) {
                        readAwardHelper.accumulateTime();
                    }
                    break;
                case 130:
                    applyBackground();
                    break;
                case 131:
                    // Type 131: two Booleans forwarded to openSettings in order.
                    openSettings((Boolean) data[0], (Boolean) data[1]);
                    break;
                case 132: {
                    // Type 132 opens the report for this chapter and resumes the reader when the
                    // report is closed.
                    ReportHelper reportHelper = new ReportHelper(this);
                    reportHelper.reportWithItemId(qdBookId, event.getChapterId());
                    reportHelper.setOnCloseListener(new ReportHelper.OnCloseListener() {
                        @Override
                        public void onClickClose() {
                            if (readerView != null) {
                                readerView.onResume();
                            }
                        }
                    });
                    break;
                }
                case 133: {
                    // Type 133: an optional chapter name, empty when absent, which
                    // openChapterComment then looks up itself.
                    String chapterName = data != null && data.length > 0 ? (String) data[0] : "";
                    openChapterComment(event.getChapterId(), chapterName);
                    break;
                }
                case 135:
                    // Type 135 runs openCommentEdit once the login check passes. The paragraph
                    // popup is dismissed right away, not after the login.
                    LoginHelper.checkLogin(this,
                            2,
                            new LoginHelper.ILoginNextTask() {
                                @Override
                                public void run(Activity activity) {
                                    openCommentEdit(event.getChapterId());
                                }
                            });
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case 136:
                    openHongbao(event.getChapterId());
                    break;
                case 137: {
                    // Type 137 toggles eye protection first, so the stats event shows the new
                    // state: qd_F140 when the setting is now 1, qd_F141 otherwise.
                    toggleEyeProtection();
                    ParamEntry pe = new ParamEntry(20161017, book == null ? "" : book.qdBookId + "");
                    ParamEntry pe2 = new ParamEntry(20162012, String.valueOf(!isQDBook() ? 1 : 0));
                    StatsReporter.track(DisplaySettings.getEyeProtection() == 1 ?
                            "qd_F140" : "qd_F141", false, pe, pe2);
                    break;
                }
                case 138:
                    // Type 138 needs exactly two items, a RectF and a ParagraphItem. Any other
                    // length is ignored.
                    if (data.length == 2) {
                        try {
                            RectF rect = (RectF) data[0];
                            ParagraphItem paraItem = (ParagraphItem) data[1];
                            loadParagraphComment(event.getChapterId(), rect, paraItem);
                        } catch (Exception ex) {
                            Logger.exception(ex);
                        }
                    }
                    break;
                case 139: {
                    // Type 139 opens a browser only for a non-empty URL.
                    String url = "";
                    if (data != null && data.length > 0) {
                        url = (String) data[0];
                    }
                    if (!StringUtil.isEmpty(url)) {
                        openBrowser(url);
                    }
                    break;
                }
                case 141:
                    // Type 141 shares the paragraph text cut from the cached chapter layout.
                    // Nothing is shared when the layout or its content is missing.
                    if (data.length == 1) {
                        try {
                            long curChapId = event.getChapterId();
                            ParagraphItem shareItem = (ParagraphItem) data[0];
                            if (shareItem != null) {
                                ChapterLayout layout = ChapterCacheManager.getInstance().getLayout(curChapId, qdBookId);
                                if (layout != null) {
                                    String txt = layout.getContent() == null ? null : layout.getContent().toString();
                                    if (txt != null) {
                                        shareText(txt.substring(shareItem.getStartPositionIndex(), shareItem.getEndPositionIndex()));
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            Logger.exception(ex);
                        }
                    }
                    break;
                case 142: {
                    // Type 142 always records qd_F189, then opens audio playback only for a
                    // positive audio chapter id.
                    long chapterId = event.getChapterId();
                    StatsReporter.track("qd_F189", false,
                            new ParamEntry(20161017, String.valueOf(book.qdBookId)),
                            new ParamEntry(20161018, String.valueOf(chapterId)),
                            new ParamEntry(20162012, String.valueOf(0)));
                    long audioChapterId = event.getAudioChapterId();
                    if (audioChapterId > 0L) {
                        AudioPlayActivity.start(this, audioChapterId, 0);
                    }
                    break;
                }
                case 143: {
                    // Type 143 closes the paragraph popup before opening the note editor for the
                    // optional bookmark. openNote ignores a null bookmark.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    Bookmark bookmark = data != null && data.length > 0 ? (Bookmark) data[0] : null;
                    openNote(event.getChapterId(), bookmark);
                    break;
                }
                case 144:
                    // Type 144 needs exactly a RectF and a Bookmark to open the quote popup.
                    if (data.length == 2) {
                        try {
                            RectF rect = (RectF) data[0];
                            Bookmark refItem = (Bookmark) data[1];
                            openQuoteComment(event.getChapterId(), rect, refItem);
                        } catch (Exception ex) {
                            Logger.exception(ex);
                        }
                    }
                    break;
                case 145:
                    shareReview((Bookmark) data[0]);
                    break;
                case 146: {
                    // Type 146 closes the popup and opens the paragraph comment editor. With no
                    // data the paragraph sent is null.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    ParagraphItem item = data != null && data.length > 0 ? (ParagraphItem) data[0] : null;
                    openParaComment(event.getChapterId(), item);
                    break;
                }
                case 147:
                    // Type 147 requires a login. The phone bind dialog is 85% of the screen width,
                    // for example 918 px on a 1080 px screen.
                    if (!isLoggedIn()) {
                        startLoginActivity();
                        break;
                    }
                    new PhoneBindDialog(this, 2, (JSONObject) data[0])
                            .showWithWidth((int) (DeviceUtil.getScreenWidth() * 0.85f));
                    break;
                case 148: {
                    // Type 148 reads a deep link cached for the chapter and opens it when it is
                    // non-empty. The stats event is sent either way.
                    StatsReporter.track("qd_A144", false, new ParamEntry(20161017, book == null ? "" : book.qdBookId + ""));
                    String deepLinkTxt = ChapterListManager.getInstance(qdBookId, true)
                            .getStringCache(event.getChapterId());
                    if (!StringUtil.isEmpty(deepLinkTxt)) {
                        openDeepLink(deepLinkTxt);
                    }
                    break;
                }
                case 149:
                    // Type 149 expects a Long news id followed by a String message.
                    if (data != null && data.length > 0) {
                        showTopMessage((Long) data[0], (String) data[1]);
                    }
                    break;
                case 150:
                    syncNightMode();
                    break;
                case 151:
                    // Type 151 is queued on uiHandler, so restoreAfterLogin runs on a later pass
                    // of the handler, not inside this event.
                    uiHandler.sendEmptyMessage(MSG_RESTORE_AFTER_LOGIN);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }

    private void postEvent(BaseEvent event) {
        EventBus.getInstance().post(event);
    }

    void handlePayResult(int resultCode) {
        // Only result 0 does anything: the comment panel schedules a refresh and the float panel
        // marks a pending purchase.
        if (resultCode == 0) {
            if (commentPanel != null) {
                commentPanel.scheduleRefresh();
            }

            if (floatPanel != null) {
                floatPanel.markPendingPurchase();
            }
        }
    }

    public boolean isQDBook() {
        // true when bookType is qd in any letter case, false with no book. The stats calls here
        // send 0 for such books and 1 for others.
        if (book != null && "qd".equalsIgnoreCase(book.bookType)) {
            return true;
        }
        return false;
    }

    int dpToPx(int dp) {
        return DensityUtil.dp2px(dp);
    }

    private void loadParagraphComment(final long chapterId, final RectF rect,
                                      final ParagraphItem paraItem) {
        // Needs a book and a paragraph. The pool 0 task only posts back to uiHandler, so
        // showParaPopup runs on the handler's thread with no comments. The popup view then loads
        // its own comments and resizes through its callback.
        if (book != null && paraItem != null) {
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showParaPopup(chapterId, rect, null, paraItem);
                        }
                    });
                }
            });
        }
    }

    void showParaPopup(final long chapterId, final RectF rect,
                               final ParagraphComments comments, final ParagraphItem paraItem) {
        // A call while the popup shows only closes it, so tapping again toggles it. The popup is
        // shown invisible with a height estimated from comments and scales in 100 ms later. It
        // becomes visible once the view's data callback has resized it.
        if (isFinishing()) {
            return;
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        Intent mIntent = new Intent();
        mIntent.putExtra("bookId", book.qdBookId);
        mIntent.putExtra("bookName", book.bookName);
        mIntent.putExtra("coverUrl", Urls.getSizedCoverImageUrl(book.qdBookId));
        mIntent.putExtra("authorName", book.author);
        mIntent.putExtra("chapterId", chapterId);
        ChapterListManager cm = ChapterListManager
                .getInstance(book.qdBookId, true);
        String chapterName = cm.getChapterName(chapterId);
        mIntent.putExtra("chapterName", chapterName);

        if (paraItem != null) {
            mIntent.putExtra("paraItem", paraItem);
            ChapterCacheManager cacheManager = ChapterCacheManager
                    .getInstance();
            ChapterLayout layout = cacheManager.getLayout(chapterId, qdBookId);
            if (layout != null) {
                String txt = layout.getContent() == null ? null : layout.getContent().toString();
                if (txt != null) {
                    mIntent.putExtra("referenceText",
                            txt.substring(paraItem.getStartPositionIndex(), paraItem.getEndPositionIndex()));
                }
            }
        }
        final ParagraphCommentPopView popupView =
                new ParagraphCommentPopView(this, mIntent, comments);
        popupView.setQDBookId(book.qdBookId);
        popupView.setChapterId(chapterId);

        popupView.setTag("Reader");
        // The comment count used for sizing is clamped to 1..3: 0 comments still reserve one row,
        // and 7 comments reserve three.
        if (comments != null && comments.getDataList() != null) {
            popupItemCount = comments.getDataList().size();
        } else {
            popupItemCount = 0;
        }
        if (popupItemCount < 1) {
            popupItemCount = 1;
        } else if (popupItemCount > 3) {
            popupItemCount = 3;
        }
        final int screenW = DeviceUtil.getScreenWidth();
        final int screenH = DeviceUtil.getScreenHeight();
        final int statusBarH = DeviceUtil.getStatusBarHeight();
        final int navigationBarHeight = DeviceUtil.getNavigationBarHeight();

        int popupEditHeight = dpToPx(38);
        int marginHeight = dpToPx(5);
        // baseHeight is the 38 dp input row, two 5 dp margins and two arrow heights.
        final int baseHeight = popupEditHeight + marginHeight * 2 + popupView.getArrowHeight() * 2;
        int popupListHeight = calcPopupHeight(comments, popupItemCount);

        // The anchor is the centre of the tapped rectangle. For example, a rect from (100,600) to
        // (500,700) gives anchor_x 300, anchor_y 650 and anchor_h 100.
        float anchor_x = (rect.right - rect.left) / 2.0f + rect.left;
        final float anchor_y = (rect.bottom - rect.top) / 2.0f + rect.top;
        float anchor_w = rect.right - rect.left;
        final float anchor_h = rect.bottom - rect.top;

        int arrowX = (int) anchor_x;
        // 水平位置调整
        int arrowAdjust = -dpToPx(10) / 2 - dpToPx(10);
        if (rect.right > DeviceUtil.getScreenWidth() - dpToPx(30)) {
            arrowAdjust -= dpToPx(20);
        } else if (rect.left < dpToPx(20)) {
            arrowAdjust += dpToPx(20);
        }

        final boolean isTopHalf;
        // An anchor in the upper half gets the popup below it with arrow position 2. A lower-half
        // anchor gets it above with position 4.
        if (anchor_y < screenH / 2) {
            // upper half
            isTopHalf = true;
        } else {
            isTopHalf = false;
        }

        // Adding back 10 dp / 2 + 10 dp cancels the base shift, so pivotX is the anchor x plus any
        // edge shift, as a fraction of the screen width. For example, x 540 on a 1080 px screen
        // gives 0.5. pivotY 0 scales from the top edge and 1 from the bottom.
        final float pivotX = (arrowAdjust + arrowX + dpToPx(10) / 2 + dpToPx(10)) * 1.0f / screenW;
        final float pivotY = isTopHalf ? 0.0f : 1.0f;

        if (isTopHalf) {
            popupView.setArrowPosition(2, arrowAdjust + arrowX);
        } else {
            popupView.setArrowPosition(4, arrowAdjust + arrowX);
        }

        popupHeight = popupListHeight + baseHeight;

        // 垂直位置调整
        if (isTopHalf) { // upper half
            // Below the anchor, the height is capped to the room down to the screen bottom, less
            // half the anchor height plus 2 dp, the status bar and any navigation bar. With a 1920
            // px screen, anchor_y 650, anchor_h 100, 2 dp = 6 px, a 60 px status bar and no
            // navigation bar: 1920 − 650 − 56 − 60 = 1154.
            int panelH = (int) (screenH - anchor_y - (anchor_h / 2f + dpToPx(2))
                    - statusBarH - (DeviceUtil.hasNavigationBar(this) ? navigationBarHeight : 0));
            if (popupHeight > panelH) {
                popupHeight = panelH;
            }
        } else { // lower half
            // Above the anchor, the cap is the room up to the status bar. With anchor_y 1400 and
            // the same values: 1400 − 56 − 60 = 1284.
            int panelH = (int) (anchor_y - (anchor_h / 2f + dpToPx(2)) - statusBarH);
            if (popupHeight > panelH) {
                popupHeight = panelH;
            }
        }

        popupView.setPadding(dpToPx(10), 0, dpToPx(10), 0);
        // 设置背景
        popupView.setSendLayoutBackgroundResource(R.drawable.v666_chapter_comment_send_white_bg_shape);
        RelativeLayout wrap = new RelativeLayout(this);
        RelativeLayout.LayoutParams popupParam =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        float offset_y;
        // The window's y is just below the anchor in the upper half, or popupHeight above it in
        // the lower half. When getFullScreen() is 0 the status bar height is added. With the
        // numbers above, the upper-half value is 50 + 650 + 6 = 706, or 766 with the status bar.
        if (isTopHalf) {
            offset_y = (int) (anchor_h / 2f + anchor_y + dpToPx(2));
            if (QDReaderUserSetting.getInstance().getFullScreen() == 0) {
                offset_y += (float) statusBarH;
            }
            popupParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            offset_y = anchor_y - popupHeight - (anchor_h / 2f + dpToPx(2));
            if (QDReaderUserSetting.getInstance().getFullScreen() == 0) {
                offset_y += (float) statusBarH;
            }
            popupParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        popupView.setFloatingTextOffsetY((int) offset_y);
        wrap.addView(popupView, popupParam);
        popupView.setVisibility(View.INVISIBLE);
        // Any touch on the wrapper, including its empty area, closes the popup and is consumed.
        wrap.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                return true;
            }
        });
        popupWindow = new QDPopupWindow(wrap, ViewGroup.LayoutParams.MATCH_PARENT,
                popupHeight);
        // The window is shown unfocusable and made focusable afterwards through update(). Any mask
        // view from QDPopupWindow is hidden.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        final View mask = popupWindow.getMaskView();

        if (mask != null) {
            mask.setVisibility(View.GONE);
        }

        // Closing the popup resumes the reader view.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if (readerView != null)
                    readerView.onResume();
            }
        });
        popupWindow.showAtLocation(readerView, Gravity.NO_GRAVITY, 0,
                (int) offset_y);
        // Gives the popup's content the same full-screen flags as the activity.
        applyWindowStyle(popupWindow.getContentView());

        popupWindow.setFocusable(true);
        popupWindow.update();
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                animateView(popupView, true, pivotX, pivotY, 1.5f, 1.0f, null);
            }
        }, 100);
        // Runs once the view has its comments. It recomputes the count, height and y from the
        // loaded items with the rules above, then moves and resizes the window and shows the view.
        // If popupWindow is null it stops.
        popupView.setDataLoadCallback(new DirectoryViewCallback() {
            @Override
            public void onItemBound(int count) {
                List<CommentItem> loadedComments = popupView.getCommentItems();
                if (popupWindow == null) {
                    return;
                }
                popupItemCount = loadedComments == null ? 0 : loadedComments.size();
                if (popupItemCount < 1) {
                    popupItemCount = 1;
                } else if (popupItemCount > 3) {
                    popupItemCount = 3;
                }
                int newHeight = calcListHeight(loadedComments, popupItemCount) + baseHeight;
                int newOffsetY;
                if (isTopHalf) { // upper half
                    int panelH = (int) (screenH - anchor_y
                            - (anchor_h / 2f + dpToPx(2)) - statusBarH
                            - (DeviceUtil.hasNavigationBar(QDReaderActivity.this) ? navigationBarHeight : 0));
                    if (newHeight > panelH) {
                        newHeight = panelH;
                    }
                    newOffsetY = (int) (anchor_h / 2f + anchor_y + dpToPx(2));
                } else { // lower half
                    int panelH = (int) (anchor_y - (anchor_h / 2f + dpToPx(2)) - statusBarH);
                    if (newHeight > panelH) {
                        newHeight = panelH;
                    }
                    newOffsetY = (int) (anchor_y - newHeight - (anchor_h / 2f + dpToPx(2)));
                }
                if (QDReaderUserSetting.getInstance().getFullScreen() == 0) {
                    newOffsetY += statusBarH;
                }
                popupHeight = newHeight;
                popupWindow.update(0, newOffsetY, ViewGroup.LayoutParams.MATCH_PARENT, newHeight);
                popupView.setFloatingTextOffsetY(newOffsetY);
                popupView.setVisibility(View.VISIBLE);
            }

        });
        // setupNightMode is the view's call that asks for the first page of the paragraph's comments.
        popupView.setupNightMode();
    }

    private void openQuoteComment(final long chapterId, final RectF rect, final Bookmark mRefIt) {
        // Same sizing and placement as showParaPopup, built around a bookmark's quote with
        // ParagraphCommentPopWin. A null bookmark or a finishing activity does nothing, and a call
        // while the popup shows only closes it.
        if (isFinishing() || mRefIt == null) {
            return;
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        Intent mIntent = new Intent();
        mIntent.putExtra("bookId", book.qdBookId);
        mIntent.putExtra("bookName", book.bookName);
        mIntent.putExtra("coverUrl", Urls.getSizedCoverImageUrl(book.qdBookId));
        mIntent.putExtra("authorName", book.author);
        mIntent.putExtra("chapterId", chapterId);
        ChapterListManager cm = ChapterListManager
                .getInstance(book.qdBookId, true);
        String chapterName = cm.getChapterName(chapterId);
        mIntent.putExtra("chapterName", chapterName);

        if (mRefIt.selectedContent != null) {
            // A line break is put before each pair of full-width spaces, so every indented
            // paragraph of the quote starts on a new line.
            String referenceText = mRefIt.selectedContent.replaceAll("　　", "\n　　");
            mIntent.putExtra("referenceText", referenceText);
        }
        final ParagraphCommentPopWin popupView = new ParagraphCommentPopWin(this, mIntent, mRefIt);
        popupView.setQDBookId(book.qdBookId);
        popupView.setChapterId(chapterId);

        popupView.setTag("Reader");
        if (mRefIt.dataList != null) {
            popupItemCount = mRefIt.dataList.size();
        } else {
            popupItemCount = 0;
        }
        if (popupItemCount < 1) {
            popupItemCount = 1;
        } else if (popupItemCount > 3) {
            popupItemCount = 3;
        }
        final int screenW = DeviceUtil.getScreenWidth();
        final int screenH = DeviceUtil.getScreenHeight();
        final int statusBarH = DeviceUtil.getStatusBarHeight();
        final int navigationBarHeight = DeviceUtil.getNavigationBarHeight();

        int popupEditHeight = dpToPx(38);
        int marginHeight = dpToPx(5);
        final int baseHeight = popupEditHeight + marginHeight * 2 + popupView.getArrowHeight() * 2;
        // The first height uses the bookmark's own dataList. The load callback later sizes it
        // again from the view's loaded items.
        int popupListHeight = calcListHeight(mRefIt.dataList, popupItemCount);

        float anchor_x = (rect.right - rect.left) / 2.0f + rect.left;
        final float anchor_y = (rect.bottom - rect.top) / 2.0f + rect.top;
        float anchor_w = rect.right - rect.left;
        final float anchor_h = rect.bottom - rect.top;

        int arrowX = (int) anchor_x;
        // 水平位置调整
        int arrowAdjust = -dpToPx(10) / 2 - dpToPx(10);
        if (rect.right > DeviceUtil.getScreenWidth() - dpToPx(30)) {
            arrowAdjust -= dpToPx(20);
        } else if (rect.left < dpToPx(20)) {
            arrowAdjust += dpToPx(20);
        }

        final boolean isTopHalf;
        if (anchor_y < screenH / 2) {
            // upper half
            isTopHalf = true;
        } else {
            isTopHalf = false;
        }

        final float pivotX = (arrowAdjust + arrowX + dpToPx(10) / 2 + dpToPx(10)) * 1.0f / screenW;
        final float pivotY = isTopHalf ? 0.0f : 1.0f;

        if (isTopHalf) {
            popupView.setArrowPosition(2, arrowAdjust + arrowX);
        } else {
            popupView.setArrowPosition(4, arrowAdjust + arrowX);
        }

        popupHeight = popupListHeight + baseHeight;

        // 垂直位置调整
        if (isTopHalf) { // upper half
            int panelH = (int) (screenH - anchor_y - (anchor_h / 2f + dpToPx(2)) - statusBarH
                    - (DeviceUtil.hasNavigationBar(this) ? navigationBarHeight : 0));
            if (popupHeight > panelH) {
                popupHeight = panelH;
            }
        } else { // lower half
            int panelH = (int) (anchor_y - (anchor_h / 2f + dpToPx(2)) - statusBarH);
            if (popupHeight > panelH) {
                popupHeight = panelH;
            }
        }

        popupView.setPadding(dpToPx(10), 0, dpToPx(10), 0);
        // 设置背景
        popupView.setSendLayoutBackgroundResource(R.drawable
                .v666_chapter_comment_send_white_bg_shape);
        RelativeLayout wrap = new RelativeLayout(this);
        RelativeLayout.LayoutParams popupParam =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        float offset_y;
        if (isTopHalf) {
            offset_y = (int) (anchor_h / 2f + anchor_y + dpToPx(2));
            if (QDReaderUserSetting.getInstance().getFullScreen() == 0) {
                offset_y += (float) statusBarH;
            }
            popupParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            offset_y = anchor_y - popupHeight - (anchor_h / 2f + dpToPx(2));
            if (QDReaderUserSetting.getInstance().getFullScreen() == 0) {
                offset_y += (float) statusBarH;
            }
            popupParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        popupView.setFloatingTextOffsetY((int) offset_y);
        wrap.addView(popupView, popupParam);
        popupView.setVisibility(View.INVISIBLE);
        wrap.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                return true;
            }
        });
        popupWindow = new QDPopupWindow(wrap, ViewGroup.LayoutParams.MATCH_PARENT,
                popupHeight);
        // Closing resumes the reader, as in showParaPopup. Here the listener is set before the
        // focus and background steps.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if (readerView != null)
                    readerView.onResume();
            }
        });
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        final View mask = popupWindow.getMaskView();

        if (mask != null) {
            mask.setVisibility(View.GONE);
        }

        popupWindow.showAtLocation(readerView, Gravity.NO_GRAVITY, 0,
                (int) offset_y);
        applyWindowStyle(popupWindow.getContentView());

        popupWindow.setFocusable(true);
        popupWindow.update();
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                animateView(popupView, true, pivotX, pivotY, 1.5f, 1.0f, null);
            }
        }, 100);
        // Same resize steps as the callback in showParaPopup, run when this view reports its data.
        popupView.setDataLoadCallback(new CommentDataCallback() {
            @Override
            public void onDataLoaded() {
                List<CommentItem> loadedComments = popupView.getCommentItems();
                if (popupWindow == null) {
                    return;
                }
                popupItemCount = loadedComments == null ? 0 : loadedComments.size();
                if (popupItemCount < 1) {
                    popupItemCount = 1;
                } else if (popupItemCount > 3) {
                    popupItemCount = 3;
                }
                int newHeight = calcListHeight(loadedComments, popupItemCount) + baseHeight;
                int newOffsetY;
                if (isTopHalf) { // upper half
                    int panelH = (int) (screenH - anchor_y - (anchor_h / 2f + dpToPx(2)) - statusBarH
                            - (DeviceUtil.hasNavigationBar(QDReaderActivity.this) ? navigationBarHeight : 0));
                    if (newHeight > panelH) {
                        newHeight = panelH;
                    }
                    newOffsetY = (int) (anchor_h / 2f + anchor_y + dpToPx(2));
                } else { // lower half
                    int panelH = (int) (anchor_y - (anchor_h / 2f + dpToPx(2)) - statusBarH);
                    if (newHeight > panelH) {
                        newHeight = panelH;
                    }
                    newOffsetY = (int) (anchor_y - newHeight - (anchor_h / 2f + dpToPx(2)));
                }
                if (QDReaderUserSetting.getInstance().getFullScreen() == 0) {
                    newOffsetY += statusBarH;
                }
                popupHeight = newHeight;
                popupWindow.update(0, newOffsetY, ViewGroup.LayoutParams.MATCH_PARENT, newHeight);
                popupView.setFloatingTextOffsetY(newOffsetY);
                popupView.setVisibility(View.VISIBLE);
            }

        });
    }

    private int calcPopupHeight(ParagraphComments comm, int count) {
        // Hands the comment list to calcListHeight, passing null when comm is null.
        List<CommentItem> list = comm != null ? comm.getDataList() : null;
        return calcListHeight(list, count);
    }

    int calcListHeight(List<CommentItem> comm, int count) {
        // Estimates the height of the first count comments. Each comment adds its line count times
        // the font height, plus 3 dp between lines, and each shown comment also adds a 42 dp row.
        // With no comments the result is one 42 dp row plus 20 dp.
        int screenW = DeviceUtil.getScreenWidth();
        int screenH = DeviceUtil.getScreenHeight();
        int rigelHeight = dpToPx(42);
        int yellowHeight = dpToPx(20);
        int grid_h = 0;
        if (comm != null && comm.size() > 0) {
            grid_h = 0;
            int padding = dpToPx(15);
            float dm = AppHolder.getApplication().getResources().getDisplayMetrics().density;
            TextPaint textPainter = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            textPainter.density = dm;
            textPainter.setTextSize(dpToPx(14));
            // Text width is the screen less 15 dp padding and 16 dp on each side. At density 3 on
            // a 1080 px screen that is 1080 − 90 − 96 = 894 px.
            float txtWidth = screenW - 2 * padding - dpToPx(16) * 2;
            int index = 0;
            int cnt = comm.size();
            while (index < count && index < cnt) {
                CommentItem comment = comm.get(index);
                if (comment != null && comment.getContent() != null) {
                    String text = comment.getContent();
                    int charCount = text == null ? 0 : text.length();
                    int lineCharCount = textPainter.breakText(text, true, txtWidth, null);
                    // For example, 50 characters with 20 fitting on a line give ceil(2.5) = 3
                    // lines, so three font heights plus two 3 dp gaps.
                    int lineCount = (int) Math.ceil(charCount * 1.0f / lineCharCount);
                    float textH = ToastHelper.getFontHeight(textPainter) * lineCount;
                    grid_h += (int) (textH
                            + dpToPx(3) * (lineCount - 1));
                }
                index += 1;
            }
            // Rows are added for min(count, size) comments, including ones skipped above for null
            // content.
            grid_h += Math.min(count, cnt) * rigelHeight;
        } else {
            grid_h += rigelHeight * 1 + yellowHeight;
        }

        return grid_h;
    }

    void animateView(View view, boolean show, final float px, final float py, float startScale,
                             float endScale,
                             Animation.AnimationListener listener) {
        // Fades and scales the view in place. Y starts at startScale / endScale, and X starts at
        // 0.1 when showing. The duration is |1 − startScale/endScale| × 300 ms, so the 1.5 and 1.0
        // used by the popups give 150 ms and equal scales give 0 ms. The pivots are fractions of
        // the view's own size.
        float scaleYBegin = startScale / endScale;
        int duration = Math.abs((int) ((1.0f - scaleYBegin) * 300.0f));

        AlphaAnimation alphaAnimation = new AlphaAnimation(show ? 0.0f : 1.0f, 1.0f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(show ? 0.1f : 1.0f, 1.0f, scaleYBegin, 1.0f,
                Animation.RELATIVE_TO_SELF, px, Animation.RELATIVE_TO_SELF,
                py);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(duration);
        animationSet.setAnimationListener(listener);
        view.clearAnimation();
        view.startAnimation(animationSet);
    }

    void openNote(final long chapterId, final Bookmark mBookmark) {
        // Needs a book, a bookmark and a positive chapter id. The paragraph sent is built from the
        // bookmark's start and end positions, and the quote gets the same line breaks as in
        // openQuoteComment. It uses operateType 4 and request code 1028.
        if (book == null || mBookmark == null) {
            return;
        }

        if (chapterId <= 0L) {
            QDToast.show(
                    this,
                    R.string.benzhangshuo_weikaifang,
                    Toast.LENGTH_SHORT,
                    CommonUtil.getToastTag(this));
            return;
        }
        Intent mIntent = new Intent(this, ChapterCommentEditActivity.class);
        mIntent.putExtra("bookId", book.qdBookId);
        mIntent.putExtra("bookName", book.bookName);
        mIntent.putExtra("coverUrl", Urls.getSizedCoverImageUrl(book.qdBookId));
        mIntent.putExtra("authorName", book.author);
        mIntent.putExtra("chapterId", chapterId);
        ChapterListManager cm = ChapterListManager.getInstance(
                book.qdBookId, true);
        String chapterName = cm.getChapterName(chapterId);
        mIntent.putExtra("chapterName", chapterName);
        ChapterInfo chapterInfo = cm.getChapterById(chapterId);
        if (chapterInfo != null) {
            mIntent.putExtra("isVipChapter", chapterInfo.vipFlag);
        }
        mIntent.putExtra("paraItem", new ParagraphItem(0, mBookmark.startPos, mBookmark.endPos));
        if (mBookmark.selectedContent != null) {
            String referenceText = mBookmark.selectedContent.replaceAll("　　", "\n　　");
            mIntent.putExtra("referenceText", referenceText);
        }
        mIntent.putExtra("operateType", 4);
        startActivityForResult(mIntent, 1028);
    }

    void openReplyFromNote(final Bookmark mBookmark, final long chapterId, final long reviewId,
                                   final String rootName, final String selectStr) {
        // Like openNote, but with operateType 8, the review id and RelatedUser. selectStr is sent
        // unchanged as referenceText.
        if (book == null || mBookmark == null) {
            return;
        }

        if (chapterId <= 0L) {
            QDToast.show(
                    this,
                    R.string.benzhangshuo_weikaifang,
                    Toast.LENGTH_SHORT,
                    CommonUtil.getToastTag(this));
            return;
        }
        Intent mIntent = new Intent(this, ChapterCommentEditActivity.class);
        mIntent.putExtra("bookId", book.qdBookId);
        mIntent.putExtra("bookName", book.bookName);
        mIntent.putExtra("coverUrl", Urls.getSizedCoverImageUrl(book.qdBookId));
        mIntent.putExtra("authorName", book.author);
        mIntent.putExtra("chapterId", chapterId);
        ChapterListManager cm = ChapterListManager.getInstance(
                book.qdBookId, true);
        String chapterName = cm.getChapterName(chapterId);
        mIntent.putExtra("chapterName", chapterName);
        ChapterInfo chapterInfo = cm.getChapterById(chapterId);
        if (chapterInfo != null) {
            mIntent.putExtra("isVipChapter", chapterInfo.vipFlag);
        }
        mIntent.putExtra("paraItem", new ParagraphItem(0, mBookmark.startPos, mBookmark.endPos));
        mIntent.putExtra("referenceText", selectStr);
        mIntent.putExtra("operateType", 8);
        mIntent.putExtra("reviewId", reviewId);
        mIntent.putExtra("RelatedUser", rootName);
        startActivityForResult(mIntent, 1028);
    }

    private void openPurchase() {
        // For qd books only: fetches the book info and, when some arrives, writes it to the shelf
        // with addBook(…, true). Other books return at once.
        if (!isQDBook()) {
            return;
        }
        BookDetailApi.getBookInfo(this, qdBookId, false, false, new BookDetailApi.Callback() {
            @Override
            public void onResult(ShelfBookItem bookInfo) {
                if (bookInfo != null) {
                    BookShelfManager.getInstance().addBook(bookInfo, true);
                }
            }
        });
    }

    final boolean isScrollMode() {
        // Full-screen setting 1 counts as scroll mode here. The popup placement tests the same
        // setting for 0 to add the status bar height.
        return QDReaderUserSetting.getInstance().getFullScreen() == 1;
    }

    private boolean isSendPanelShowing() {
        // This check and the two below feed onResume's choice to skip full-screen on that resume.
        return (bottomPanel != null && bottomPanel.isShowing());
    }

    private boolean isCommentPanelShowing() {
        return (commentPanel != null && commentPanel.isShowing());
    }

    private boolean isPopupShowing() {
        return (popupWindow != null && popupWindow.isShowing());
    }

    private void openBuyPage() {
        // For qd books only: sends the book info request and shows the failure message, if there
        // is one. Success shows nothing.
        if (!isQDBook()) {
            return;
        }
        BookApi3.sendBookInfo(this, qdBookId, new BookApi3.Callback() {
            @Override
            public void onRequestCallBack(boolean success, String message) {
                if (!success && !StringUtil.isEmpty(message)) {
                    QDToast.show(
                            QDReaderActivity.this,
                            message,
                            false,
                            CommonUtil.getToastTag(QDReaderActivity.this));
                }
            }
        });
    }

    /**
     * Only for epub books, after login. The float panel is reset and closed, the reader view is
     * paused and dropped, and loading restarts through startBookLoad, which now passes the
     * login check.
     */
    private void restoreAfterLogin() {
        if (book != null && book.isEpub()) {
            if (floatPanel != null) {
                floatPanel.resetDownloadButton();
                floatPanel.dismiss();
            }
            // detachReaderView sets readerView to null, so loadBookInfo inside startBookLoad takes
            // its createReaderView branch.
            if (readerView != null) {
                readerView.onPause();
                detachReaderView();
                startBookLoad();
            } else {
                startBookLoad();
            }
        }
    }
}
