/*
 * Shows an audio book's chapter directory, highlights and scrolls to the chapter now playing, and
 * offers a batch-download panel at the bottom. onCreate reads the book id and starts a load
 * through OfflineStateLoader, whose result comes back to handleMessage as
 * MSG_LOAD_CHAPTER_FOR_EPISODE. That branch draws the list via showChapters and updateUi, then
 * starts two jobs at once: loadBookInfo (a network request for unlocked chapters, balance and
 * wholesale flag) and loadDownloadedIds (a pool-thread scan of the download folder). Each job ends
 * by sending MSG_UI_NOTIFY, which pushes the shared downloadedIds, serverChapters and lock state
 * into the adapter. Playback broadcasts re-run updateUi, and tapping a row posts a PositionHolder
 * on the EventBus and closes the screen.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.audiobook.AudioHelper;
import com.jaltelio.QDReader.audiobook.PositionHolder;
import com.jaltelio.QDReader.audiobook.SongInfo;
import com.jaltelio.QDReader.audiobook.constants.BroadcastActions;
import com.jaltelio.QDReader.audiobook.core.ServiceBinder;
import com.jaltelio.QDReader.bll.helper.LoadCallback;
import com.jaltelio.QDReader.bll.helper.OfflineStateLoader;
import com.jaltelio.QDReader.component.api.ChapterApi;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.customerview.OnSuspendPanelClickListener;
import com.jaltelio.QDReader.framework.widget.customerview.SuspendPanelLayout;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnRecyclerScrollListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.FastScroller;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.FastScrollViewProvider;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.receiver.PayResultListener;
import com.jaltelio.QDReader.ui.adapter.AudioDirectoryAdapter;
import com.jaltelio.QDReader.ui.adapter.ItemClickListener;
import com.jaltelio.QDReader.ui.adapter.ItemLongClickListener;
import com.jaltelio.QDReader.ui.dialog.BatchOrderDialog;
import com.jaltelio.QDReader.ui.dialog.CategorySelectListener;
import com.jaltelio.QDReader.ui.widget.DividerItemDecoration;
import com.squareup.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class AudioDirectoryActivity extends BaseActivity implements Handler.Callback, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        OnSuspendPanelClickListener, OnRecyclerScrollListener, ItemClickListener, ItemLongClickListener, CategorySelectListener {

    /**
     * Codes for messages sent through messageHandler. handleMessage switches on the values it
     * reacts to.
     */
    private static final int MSG_SHOW_BOTTOM_PANEL = 1;
    private static final int MSG_HIDE_BOTTOM_PANEL = 2;
    private static final int MSG_UI_NOTIFY = 3;
    private static final int MSG_LOAD_CHAPTER_FOR_EPISODE = 1102;
    private static final int MSG_LOAD_CHAPTER_FOR_REFRESH = 1104;
    private static final int MSG_LOAD_CHAPTER_FINISH = 1107;

    /**
     * Read from the "bookId" extra in onCreate. It keys the offline load, the book-info request,
     * the shelf lookup and the download folder path.
     */
    protected long bookId;
    private TextView backButton;
    private TextView titleView;
    private TextView chapterCountView;
    private TextView reverseButton;

    private RelativeLayout countLayout;
    /**
     * Wraps this activity as the Handler.Callback, so every message lands in handleMessage.
     * loadDownloadedIds reports through it from a pool thread instead of touching views itself.
     */
    protected WeakCallbackHandler messageHandler;
    protected QDRefreshLayout refreshLayout;
    private AudioDirectoryAdapter chapterAdapter;
    /**
     * The chapter list on screen, always in natural order. The loader's list replaces it in
     * MSG_LOAD_CHAPTER_FOR_EPISODE, and adapter positions are mapped onto it through reversed.
     */
    private ArrayList<ChapterInfo> chapters = new ArrayList<>();
    /**
     * When true, adapter position p stands for chapters index size - 1 - p, both for clicks and
     * for the auto-scroll target.
     */
    private boolean reversed;
    private FastScroller fastScroller;
    SuspendPanelLayout bottomPanel;
    /**
     * Starts from the "WholeSale" extra and is overwritten by the same field in the book-info
     * response. The value 1 switches the download button label and sends panel taps to
     * AudioBuyActivity.
     */
    int wholeSale;
    int balance;

    /**
     * True while the list is dragged or settling. It blocks toggling the order and makes
     * MSG_UI_NOTIFY skip its adapter refresh.
     */
    private boolean scrolling = false;
    /**
     * Set when a load starts with the spinner shown. It is cleared when the download scan reports
     * MSG_LOAD_CHAPTER_FINISH.
     */
    private boolean refreshing = false;
    /**
     * Becomes true once the download-folder scan has finished, or was skipped because there were
     * no chapters.
     */
    private boolean chaptersLoaded = false;
    /**
     * Set by pull-to-refresh so the next updateUi does not jump the list to the playing chapter.
     * updateUi clears it after one use.
     */
    private boolean refreshRequested = false;
    private boolean scrolledToTarget = false;
    private boolean dividerAdded = false;

    /**
     * Both values are copied from the playback service's current song in updateUi. The id marks
     * the highlighted row and the index picks the auto-scroll target.
     */
    private long playingChapterId;
    private int playingIndex;
    private Animation enterAnimation;
    private Animation exitAnimation;
    private BroadcastReceiver downloadReceiver;

    /**
     * Created on the first panel tap that finds a current song, then reused for the rest of the
     * activity's life. onDestroy detaches it.
     */
    BatchOrderDialog audioPresenter;

    /**
     * A Vector, whose methods are synchronized, because loadDownloadedIds fills it on a pool
     * thread while the main thread adds ids and hands it to the adapter.
     */
    Vector<Long> downloadedIds = new Vector<>();
    /**
     * Chapters parsed from the book-info response. Each successful response clears and refills it
     * before MSG_UI_NOTIFY passes it to the adapter as the unlocked set.
     */
    ArrayList<ChapterInfo> serverChapters = new ArrayList<>();

    private OfflineStateLoader directoryHelper;

    /**
     * Listens for play-state and meta changes, registered in registerReceivers. Each change
     * re-reads the current song, so the highlight and scroll follow playback.
     */
    private BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String event = intent.getAction();
            if (event.equals(BroadcastActions.playStateChangedAction) || event.equals(BroadcastActions.metaChangedAction)) {
                updateUi();
            }
        }
    };
    /**
     * Set from a -4001 book-info result, with the server's message. From then on onPanelClick only
     * shows that message.
     */
    boolean limitReached = false;
    String limitMessage = "";
    /**
     * 62dp converted to pixels in onCreate. scrollToPosition leaves this gap above a visible
     * target row, e.g. 124 px at density 2.0.
     */
    int itemOffsetPx;

    /**
     * The extra keys "bookId" and "WholeSale" must match the ones onCreate reads. A missing or
     * zero bookId makes reloadChapters skip loading entirely.
     */
    public static void start(Context context, long bookId, int wholeSale) {
        Intent intent = new Intent(context, AudioDirectoryActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("WholeSale", wholeSale);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audio_directory);

        StatsReporter.track("qd_P_TingShuCatalog", false);

        Intent starter = getIntent();

        // TypedValue scales by display density, so 62dp becomes 186 px on a density-3.0 screen.
        itemOffsetPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, getResources().getDisplayMetrics());
        messageHandler = new WeakCallbackHandler(this);
        // directoryHelper posts its results through messageHandler, so both must exist before
        // reloadChapters starts the first load.
        directoryHelper = new OfflineStateLoader(messageHandler);

        // bookId has to be read before reloadChapters runs, because that method loads only when
        // bookId > 0.
        if (starter != null) {
            bookId = starter.getLongExtra("bookId", 0);
            wholeSale = starter.getIntExtra("WholeSale", 0);
        }
        // Lets handleMenuEvent receive AudioHelper events. onDestroy unregisters it.
        EventBus.getInstance().register(this);
        // The views are looked up here. initViews and reloadChapters dereference
        // them, so this call must come first.
        findViews();
        initViews();
        // Passing true shows the spinner and sets refreshing, so the first load stops the spinner
        // when the download scan finishes.
        reloadChapters(true);
        registerReceivers();
    }

    /**
     * The pay receiver forwards results to chapterListener, which calls onIdleState. Both
     * receivers registered here are unregistered in onDestroy.
     */
    private void registerReceivers() {
        downloadReceiver = PayHelper.registerPayReceiver(this, chapterListener);

        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.playStateChangedAction);
        filter.addAction(BroadcastActions.metaChangedAction);
        registerReceiver(playbackReceiver, filter);
    }

    /**
     * The loading flag only controls the spinner: handleMenuEvent passes false to reload silently.
     * Both callers route the result through MSG_LOAD_CHAPTER_FOR_EPISODE, since requestChapters
     * gets false. A bookId of 0 or below does nothing, not even stopping a spinner.
     */
    private void reloadChapters(boolean loading) {
        if (bookId > 0) {
            if (loading) {
                refreshing = true;
            }
            refreshLayout.setRefreshing(loading);
            requestChapters(false);
        }
    }

    /**
     * Hands non-empty results to messageHandler as a message carrying the list in obj. An empty
     * list is treated the same as onEmpty: the spinner stops and an error toast shows.
     */
    private void requestChapters(boolean isFresh) {
        directoryHelper.load(bookId, new LoadCallback() {
            @Override
            public void onLoaded(ArrayList<ChapterInfo> freshInfo) {
                if (freshInfo.size() > 0) {
                    if (isFresh) {
                        Message message = new Message();
                        message.what = MSG_LOAD_CHAPTER_FOR_REFRESH;
                        message.obj = freshInfo;
                        messageHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = MSG_LOAD_CHAPTER_FOR_EPISODE;
                        message.obj = freshInfo;
                        messageHandler.sendMessage(message);
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                    QDToast.show(AudioDirectoryActivity.this, getString(R.string.audio_info_error), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onEmpty() {
                refreshLayout.setRefreshing(false);
                QDToast.show(AudioDirectoryActivity.this, getString(R.string.audio_info_error), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Wires the adapter and its click callbacks, the fast scroller and the bottom panel. It relies
     * on findViews having filled every view field.
     */
    private void initViews() {
        backButton.setOnClickListener(this);
        titleView.setText(R.string.mulu);

        chapterAdapter = new AudioDirectoryAdapter(this);
        chapterAdapter.setClickListener(this);
        chapterAdapter.setLongClickListener(this);
        refreshLayout.setAdapter(chapterAdapter);
        refreshLayout.setEmptyLayoutPadingTop(0);
        refreshLayout.setRefreshEnable(true);

        FastScrollViewProvider viewProvider = new FastScrollViewProvider();
        fastScroller.setViewProvider(viewProvider);
        fastScroller.setRecyclerView(refreshLayout.getQDRecycleView());
        refreshLayout.removeDivider();
        refreshLayout.setQDOnScrollListener(this);
        // Leaves 53dp of padding at the end of the list, with clipToPadding on.
        refreshLayout.getQDRecycleView().setClipToPadding(true);
        refreshLayout.getQDRecycleView().setPadding(0, 0, 0, DensityUtil.dp2px(53));

        enterAnimation = AnimationUtils.loadAnimation(this, R.anim.reader_menu_enter_alpha);
        exitAnimation = AnimationUtils.loadAnimation(this, R.anim.reader_menu_exit_alpha);
        String leftButton = getString(R.string.piliangxiazai);
        // The batch-download label is styled with a TextAppearanceSpan over its whole length.
        // updateDownloadButton later replaces it with an HTML-coloured version.
        SpannableString spannableString = new SpannableString(leftButton);
        TextAppearanceSpan appearance = new TextAppearanceSpan(this,
                R.style.batch_order_text);
        spannableString.setSpan(appearance, 0, leftButton.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomPanel.setButtons(null, null, spannableString, getResources().getDrawable(R.drawable.v6_icon_download_selected), null, null);
        bottomPanel.setOnQDSuspendPanelClickListener(this);
        // The panel starts hidden with its side buttons off. updateUi makes it visible once
        // chapters exist.
        bottomPanel.setBtnLeftVisible(false);
        bottomPanel.setBtnRightVisible(false);
        bottomPanel.setVisibility(View.GONE);
        // Shows " -- " as the count until updateUi writes the real chapters.size().
        chapterCountView.setText(String.format(getString(R.string.audiodirectory_chapters_count), " -- "));
        refreshLayout.setOnRefreshListener(this);
    }


    private void findViews() {
        fastScroller = (FastScroller) findViewById(R.id.fastScrollBar);
        bottomPanel = (SuspendPanelLayout) findViewById(R.id.layoutBottomPanel);
        refreshLayout = (QDRefreshLayout) findViewById(R.id.listDirectory);
        chapterCountView = (TextView) findViewById(R.id.chapterCounts);
        reverseButton = (TextView) findViewById(R.id.chapterReverse);
        countLayout = (RelativeLayout) findViewById(R.id.all_count);
        backButton = (TextView) findViewById(R.id.tvBackBtn);
        titleView = (TextView) findViewById(R.id.tvTitle);
    }

    /**
     * Back finishes the activity. The order button flips reversed, swaps its label between the two
     * order strings and redraws. It is ignored mid-scroll. Its listener is attached only in
     * updateUi, so it does nothing before the first draw.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBackBtn:
                finish();
                break;
            case R.id.chapterReverse:
                StatsReporter.track("qd_Z27", false, new ParamEntry(20161017, String.valueOf(bookId)));
                if (chapterAdapter != null && !scrolling) {
                    reversed = !reversed;
                    TextView tv_sort = (TextView) v;
                    tv_sort.setText(reversed ? getString(R.string.zhengxu) : getString(R.string.daoxu));
                    if (chapterAdapter != null) {
                        chapterAdapter.setReverseOrder(reversed);
                    }
                    updateUi();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Converts the row position to a natural-order index, e.g. with 10 chapters reversed, position
     * 0 becomes index 9. The index goes out as a PositionHolder event and the directory closes.
     */
    @Override
    public void onItemClick(View view, int position) {
        StatsReporter.track("qd_Z28", false, new ParamEntry(20161017, String.valueOf(bookId)));
        if (chapters != null) {
            int chosen = reversed ? chapters.size() - 1 - position : position;
            PositionHolder holder = new PositionHolder();
            holder.position = chosen;
            EventBus.getInstance().post(holder);
            finish();
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Hides the bottom panel while the list moves and shows it again when idle. removeMessages
     * keeps at most one pending show or hide, and the zero delay defers the change to the handler
     * rather than doing it inside the scroll callback.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                scrolling = false;
                if (bottomPanel.getVisibility() == View.GONE) {
                    messageHandler.removeMessages(MSG_SHOW_BOTTOM_PANEL);
                    messageHandler.sendEmptyMessageDelayed(MSG_SHOW_BOTTOM_PANEL, 0);
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
            case RecyclerView.SCROLL_STATE_DRAGGING:
                scrolling = true;
                if (bottomPanel.getVisibility() == View.VISIBLE) {
                    messageHandler.removeMessages(MSG_HIDE_BOTTOM_PANEL);
                    messageHandler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM_PANEL, 0);
                }
                break;
        }
    }

    /**
     * refreshRequested keeps the list where the user pulled instead of jumping back to the playing
     * chapter after reload.
     */
    @Override
    public void onRefresh() {
        refreshRequested = true;
        refreshLayout.setRefreshing(true);
        reloadChapters(true);
    }

    /**
     * Only direction 1 is handled. The checks run in order: server limit, free-limit state from
     * isPurchased, login, wholesale book (opens AudioBuyActivity with request code 120), and
     * finally the batch dialog, but only for a book found on the shelf.
     */
    @Override
    public void onPanelClick(View view, int direction) {
        StatsReporter.track("qd_Z29", false, new ParamEntry(20161017, String.valueOf(bookId)));
        switch (direction) {
            case 1:
                // limitReached is set by loadBookInfo when the server answers -4001. That check wins
                // over every other branch here.
                if (limitReached) {
                    QDToast.show(AudioDirectoryActivity.this, limitMessage, Toast.LENGTH_SHORT);
                    return;
                }
                ShelfBookItem book = BookShelfManager.getInstance().findBookByBookId(bookId);

                if (isPurchased()) {
                    QDToast.show(AudioDirectoryActivity.this, getString(R.string.audio_limit), Toast.LENGTH_SHORT);
                    return;
                }
                if (!isLoggedIn()) {
                    startLoginActivity();
                } else if (wholeSale == 1) {
                    Intent intent = new Intent();
                    intent.setClass(this, AudioBuyActivity.class);
                    intent.putExtra("QDBookId", bookId);
                    // A book missing from the shelf sends chapter id 0.
                    intent.putExtra("ChapterId", book != null ? book.chapterId : 0L);
                    startActivityForResult(intent, 120);
                } else if (book != null) {
                    SongInfo song = null;
                    // The dialog is built only when the playback service is bound and has a
                    // current song. Without one and without an earlier dialog, the tap shows
                    // nothing.
                    if (ServiceBinder.service != null) {
                        try {
                            song = ServiceBinder.service.getCurrentSong();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        if (audioPresenter == null && song != null) {
                            audioPresenter = new BatchOrderDialog(this, bookId, song.getId());
                            audioPresenter.setListener(this);
                        }
                    } else if (0 != 0) {
                        audioPresenter.setBookAndChapter(bookId, book.chapterId);
                        audioPresenter.reloadChapters();
                    }
                    if (audioPresenter != null && !audioPresenter.isShowing()) {
                        audioPresenter.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Always returns true, so every message counts as handled here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Acts only when visible, so repeated hide messages do not replay the exit animation.
            case MSG_HIDE_BOTTOM_PANEL:
                if (bottomPanel.getVisibility() == View.VISIBLE) {
                    bottomPanel.setVisibility(View.GONE);
                    bottomPanel.startAnimation(exitAnimation);
                }
                break;
            case MSG_SHOW_BOTTOM_PANEL:
                if (bottomPanel.getVisibility() == View.GONE) {
                    bottomPanel.setVisibility(View.VISIBLE);
                    // The label is refreshed before showing because wholeSale or the free-limit
                    // state may have changed while the panel was hidden.
                    updateDownloadButton();
                    bottomPanel.startAnimation(enterAnimation);
                }
                break;
            // Takes the loader's list as the new chapters, draws it, then starts the network
            // book-info request and the download scan together. Each reports back with
            // MSG_UI_NOTIFY.
            case MSG_LOAD_CHAPTER_FOR_EPISODE:
                chapters = (ArrayList<ChapterInfo>) msg.obj;
                if (chapters.size() > 0) {
                    showChapters(true, true, null);
                }
                loadBookInfo();
                loadDownloadedIds();
                break;
            // Sent when the download scan ends. It stops a spinner started by a load and then
            // triggers the adapter refresh.
            case MSG_LOAD_CHAPTER_FINISH:
                chaptersLoaded = true;
                if (refreshing) {
                    refreshLayout.setRefreshing(false);
                    refreshing = false;
                }
                messageHandler.sendEmptyMessage(MSG_UI_NOTIFY);
                break;
            // Skipped while scrolling or with no chapters. Otherwise it refreshes the button and
            // gives the adapter the downloaded ids, unlocked chapters and whether to hide lock
            // icons.
            case MSG_UI_NOTIFY:
                if (chapterAdapter == null || scrolling || chapters.size() <= 0) {
                    break;
                }
                updateDownloadButton();
                chapterAdapter.setPurchasedIds(downloadedIds);
                chapterAdapter.setUnlockedChapters(serverChapters);
                chapterAdapter.setHideLock(isPurchased());
                chapterAdapter.notifyDataSetChanged();
                break;
        }
        return true;
    }

    /**
     * The spinner stops here only if the download scan already finished. A failure shows the error
     * state. An active chapter adds the divider once and redraws through updateUi, and otherwise
     * only MSG_UI_NOTIFY is sent.
     */
    private void showChapters(boolean success, boolean activeChapter, Integer errorCode) {
        if (refreshing && chaptersLoaded) {
            refreshLayout.setRefreshing(false);
        }
        if (!success) {
            showLoadError(errorCode);
        }
        if (activeChapter) {
            // Guards against stacking another divider decoration on every reload.
            if (!dividerAdded) {
                refreshLayout.getQDRecycleView().addItemDecoration(new DividerItemDecoration(this,
                        0, 1, getResources().getColor(R.color.item_divider_color)));
                dividerAdded = true;
            }
            updateUi();
        } else {
            messageHandler.sendEmptyMessage(MSG_UI_NOTIFY);
        }
    }

    /**
     * Reads the current song, rebinds the adapter, shows or hides the panel, updates the count and
     * schedules the auto-scroll. If the service call throws RemoteException, the previous playing
     * id and index stay.
     */
    final void updateUi() {
        try {
            if (ServiceBinder.service != null && ServiceBinder.service.getCurrentSong() != null) {
                SongInfo info = ServiceBinder.service.getCurrentSong();
                playingChapterId = info.getId();
                playingIndex = info.getIndex();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        reverseButton.setOnClickListener(this);


        // For example, with 20 chapters and playing index 3, the reversed target is 16. With no
        // song read yet, index 0 reverses to the last row.
        final int targetPosition = reversed ? reverseIndex(playingIndex) : playingIndex;
        if (chapterAdapter != null) {
            chapterAdapter.setChapters(chapters);
            chapterAdapter.setSelectedChapterId(playingChapterId);
            if (chapters.size() > 0) {
                updateDownloadButton();
                bottomPanel.setVisibility(View.VISIBLE);
                countLayout.setVisibility(View.VISIBLE);
            } else {
                bottomPanel.setVisibility(View.GONE);
                countLayout.setVisibility(View.VISIBLE);
                refreshLayout.setEmptyLayoutPadingTop(0);
            }
            messageHandler.sendEmptyMessage(MSG_UI_NOTIFY);
        }
        chapterCountView.setText(String.format(getString(R.string.audiodirectory_chapters_count), "" + chapters.size()));
        // The scroll is posted to messageHandler, so it runs after the current call finishes. An
        // empty list gives target -1 through reverseIndex, which is clamped to 0.
        if (!refreshRequested) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    scrollToPosition(targetPosition < 0 ? 0 : targetPosition);
                }
            });
        }
        refreshRequested = false;
    }

    /**
     * With chapters on screen the count bar stays and no error is shown. Otherwise the count bar
     * hides, and the list shows the message for errorCode when one is given.
     */
    private void showLoadError(Integer errorCode) {
        if (hasChapters()) {
            countLayout.setVisibility(View.VISIBLE);
        } else {
            countLayout.setVisibility(View.GONE);
            if (errorCode != null) {
                refreshLayout.setLoadingError(ErrorCode.getResultMessage(errorCode));
            }
        }
    }

    private boolean hasChapters() {
        return chapters != null && chapters.size() != 0;
    }

    /**
     * On Result 0 it clears and rebuilds serverChapters from "ChapterList", skipping entries that
     * fail to parse, copies Balance and WholeSale when present, shows the panel and notifies.
     * Result -4001 only records the limit message, and failures change nothing.
     */
    public void loadBookInfo() {
        ChapterApi.requestBookInfo(this, bookId, new HttpCallback() {

            @Override
            public void onFailure(QDHttpResp resp) {

            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject json = resp.getJson();
                if (json != null && json.optInt("Result") == 0) {

                    JSONObject root = json.optJSONObject("Data");
                    if (root != null) {
                        JSONArray roomArray = root.optJSONArray("ChapterList");
                        serverChapters.clear();
                        if (roomArray != null && roomArray.length() > 0) {

                            for (int i = 0, n = roomArray.length(); i < n; i++) {
                                try {
                                    ChapterInfo info = new ChapterInfo(roomArray.getJSONObject(i), true);
                                    serverChapters.add(info);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (root.has("Balance"))
                            balance = root.optInt("Balance");
                        if (root.has("WholeSale"))
                            wholeSale = root.optInt("WholeSale");
                        bottomPanel.setVisibility(View.VISIBLE);
                    }
                    messageHandler.sendEmptyMessage(MSG_UI_NOTIFY);
                } else if (json != null && json.optInt("Result") == -4001){
                    limitReached = true;
                    limitMessage = json.optString("Message");
                }
            }
        });
    }

    /**
     * Lists the folder at audio path + user id + "/" + bookId + "/" and takes each file name's
     * part before the first dot as a chapter id, e.g. "12345.mp3" gives 12345. Names that don't
     * parse are logged and skipped. Two files with the same prefix add the id twice.
     */
    private void loadDownloadedIds() {
        if (chapters != null && chapters.size() > 0) {
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    // Cleared before rescanning so ids of deleted files disappear.
                    downloadedIds.clear();
                    String downloadBasePath = PathConfig.getAudioPath() + QDUserManager.getInstance().getUserId() + "/"
                            + bookId + "/";

                    File path = new File(downloadBasePath);
                    if (path.exists()) {
                        String[] files = path.list();
                        if (files != null && files.length > 0) {
                            for (int i = 0; i < files.length; i++) {
                                try {
                                    // the part of the file name before the first dot is the chapter id
                                    String[] split = files[i].split("\\.");
                                    if (split.length > 0) {
                                        long curChapterId = Long.parseLong(split[0]);
                                        downloadedIds.add(curChapterId);
                                    }
                                } catch (Exception e) {
                                    Logger.exception(e);
                                }
                            }
                        }
                    }
                    // Sent even when the folder is missing or empty, so the spinner always gets
                    // stopped after a scan.
                    messageHandler.sendEmptyMessage(MSG_LOAD_CHAPTER_FINISH);
                }
            });
        } else {
            // With no chapters no scan runs and no FINISH message is sent, so a running spinner is
            // not stopped here.
            chaptersLoaded = true;
        }
    }

    /**
     * Adding records one id without touching the disk and ignores ids already present. Removing
     * rescans the whole folder instead.
     */
    public void updateDownloadedId(boolean add, long id) {
        if (add) {
            if (!downloadedIds.contains(id)) {
                downloadedIds.add(id);
                messageHandler.sendEmptyMessage(MSG_UI_NOTIFY);
            }
        } else {
            loadDownloadedIds();
        }
    }

    /**
     * The wholesale state takes precedence, and then the free-limit state, which dims the label
     * and uses the unselected icon. Any other state shows the normal batch-download label.
     */
    private void updateDownloadButton() {
        Spanned text;
        if (wholeSale == 1) {
            text = Html.fromHtml("<font color='#d23e3b'>" + getString(R.string.audio_download_wholesale) + "</font>");
            bottomPanel.setButtons(null, null, text,
                    getResources().getDrawable(R.drawable.v6_icon_download_selected), null, null);
        } else if (isPurchased()) {
            text = Html.fromHtml("<font color='#d7d7d7'>" + getString(R.string.piliangxiazai) + "</font>");
            bottomPanel.setButtons(null, null, text,
                    getResources().getDrawable(R.drawable.v6_icon_download_unselected), null, null);
        } else {
            text = Html.fromHtml("<font color='#d23e3b'>" + getString(R.string.piliangxiazai) + "</font>");
            bottomPanel.setButtons(null, null, text,
                    getResources().getDrawable(R.drawable.v6_icon_download_selected), null, null);
        }
    }

    /**
     * Maps an index between natural and reversed order in both directions, e.g. with 5 chapters 0
     * becomes 4 and 4 becomes 0.
     */
    private int reverseIndex(int rawIndex) {
        return chapters == null ? 0 : chapters.size() - 1 - rawIndex;
    }

    /**
     * Pending handler messages and posted scrolls are dropped so they don't run against a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(downloadReceiver);
        unregisterReceiver(playbackReceiver);
        EventBus.getInstance().unregister(this);
        if (audioPresenter != null) {
            audioPresenter.onDetach();
        }
    }

    /**
     * A selection in the batch dialog reloads book info, so the unlocked chapters and the
     * wholesale flag refresh.
     */
    @Override
    public void onSelected(long chapterId) {
        loadBookInfo();
    }

    /**
     * A positive id adds that single chapter to the downloaded set. Any other value forces a full
     * rescan of the download folder.
     */
    @Override
    public void onDeselected(long chapterId) {
        if (chapterId > 0) {
            updateDownloadedId(true, chapterId);
        } else {
            updateDownloadedId(false, chapterId);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int deltaX, int deltaY) {

    }

    /**
     * For example, with rows 10 to 20 visible: target 5 jumps to row 4, and target 30 jumps to row
     * 29. Target 15 is on screen, so the list scrolls by child 5's top minus itemOffsetPx, leaving
     * that row 62dp below the top.
     */
    public void scrollToPosition(int target) {
        int firstVisible = refreshLayout.getLayoutManager().findFirstVisibleItemPosition();
        int lastVisible = refreshLayout.getLayoutManager().findLastVisibleItemPosition();

        if (target <= firstVisible) {
            refreshLayout.getQDRecycleView().scrollToPosition(target - 1);
        } else if (target <= lastVisible) {
            final int childIndex = target - firstVisible < 0 ? 0 : target - firstVisible;
            View childAt = refreshLayout.getQDRecycleView().getChildAt(childIndex);
            int delta = childAt.getTop() - (1 * itemOffsetPx);
            refreshLayout.getQDRecycleView().scrollBy(0, delta);
        } else {
            refreshLayout.getQDRecycleView().scrollToPosition(target - 1);
            scrolledToTarget = true;
        }
    }

    /**
     * True when the book's chapter-list manager reports free limit. It hides lock icons, dims the
     * download button and blocks the panel with a toast.
     */
    private boolean isPurchased() {
        return ChapterListManager.getInstance(bookId, false).isFreeLimit();
    }

    /**
     * Only a pay result of 0 acts, and only when the batch dialog already exists.
     */
    private void onIdleState(int idle) {
        if (idle == 0 && audioPresenter != null) {
            audioPresenter.scheduleAutoBuy();
        }
    }

    private PayResultListener chapterListener = new PayResultListener() {
        @Override
        public void onPayResult(int idle) {
            onIdleState(idle);
        }
    };

    /**
     * Any AudioHelper event on the bus reloads the chapters without showing the spinner.
     */
    @Subscribe
    public void handleMenuEvent(AudioHelper event) {
        reloadChapters(false);
    }

    /**
     * Code 100 reloads the open dialog's chapters on success. For 119, success refreshes book info
     * and the user state only when the dialog is showing and flagged dismissed. The break inside
     * that branch keeps a success from reaching the cancel check, and cancel only updates the
     * dialog's view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK && audioPresenter != null && audioPresenter.isShowing()) {
                    audioPresenter.reloadChapters();
                }
                break;
            case 119:
                if (resultCode == RESULT_OK) {
                    if (audioPresenter != null && audioPresenter.isShowing() && audioPresenter.isDismissed) {
                        loadBookInfo();
                        audioPresenter.fetchUserState();
                    }
                    break;
                }
                if (resultCode == RESULT_CANCELED && audioPresenter != null && audioPresenter.isShowing()) {
                    audioPresenter.updateView();
                }
                break;
            default:
                break;
        }
    }
}
