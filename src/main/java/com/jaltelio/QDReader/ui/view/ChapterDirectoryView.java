/*
 * Shows a book's chapter directory as a list grouped under sticky volume headers. Volumes and
 * chapters are read from local storage on a pool thread and handed back as messages, and
 * handleMessage does all of the view work. After the first local load it starts the book download
 * thread, requests the VIP chapter id list over HTTP, and scans the book folder for chapter files.
 * The download callback reports whether the chapter list changed, which may trigger a second read.
 * The shared lists, the descending flag and the networkLoaded/localLoaded pair decide what is
 * drawn and when the refresh spinner stops.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.callback.ActionCallback;
import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.dao.VolumeDao;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.ReviewPage;
import com.jaltelio.QDReader.component.entity.VolumeInfo;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.ParamNames;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.customerview.OnSuspendPanelClickListener;
import com.jaltelio.QDReader.framework.widget.customerview.SuspendPanelLayout;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnRecyclerScrollListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.FastScroller;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.FastScrollViewProvider;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.ui.activity.QDDirectoryActivity;
import com.jaltelio.QDReader.ui.adapter.ChapterDirectoryAdapter;
import com.jaltelio.QDReader.ui.adapter.OnItemClickListener;
import com.jaltelio.QDReader.ui.adapter.OnItemLongClickListener;
import com.jaltelio.QDReader.ui.widget.BaseContentView;
import com.jaltelio.QDReader.ui.widget.DividerItemDecoration;
import com.jaltelio.QDReader.ui.widget.StickyHeaderDecoration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Background tasks and callbacks here never touch views directly: they post the message codes
 * declared below, and those are the codes handleMessage switches on.
 */
public class ChapterDirectoryView extends BaseContentView implements Handler.Callback, SwipeRefreshLayout.OnRefreshListener, OnSuspendPanelClickListener, OnRecyclerScrollListener, OnItemClickListener, OnItemLongClickListener {

    /**
     * MSG_SHOW_BUTTON and MSG_HIDE_BUTTON show and hide the bottom download panel as scrolling
     * stops and starts; the 11xx codes carry chapter-load results.
     */
    private static final int MSG_SHOW_BUTTON = 1;
    private static final int MSG_HIDE_BUTTON = 2;
    private static final int MSG_REFRESH_LIST = 3;// 刷新列表
    private static final int MSG_GET_CHAPTERS = 1102;//从db中获取章节
    private static final int MSG_LOAD_COMPLED = 1103;
    /**
     * Posted instead of MSG_GET_CHAPTERS when the list is reread after the download callback
     * reported new or reloaded chapters.
     */
    private static final int MSG_GET_FULLCHAPTER = 1104;
    private static final int MSG_CHAPTER_LOAD_ERROR = 1105;
    /**
     * Posted when the scan of the book folder for downloaded chapter files has finished.
     */
    private static final int MSG_LOAD_DOWNLOADED_COMPLETE = 1107;

    QDRefreshLayout refreshLayout;
    private FastScroller fastScroller;
    private TextView chapterCountView;
    private TextView chapterReverseView;
    private RelativeLayout allCountLayout;

    ChapterDirectoryAdapter listAdapter;//列表适配器
    /**
     * Always kept in ascending order; descending display is produced by mapping positions through
     * reversePosition rather than by reordering this list.
     */
    private ArrayList<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
    private SuspendPanelLayout bottomPanel;

    private Animation showAnimation;
    private Animation hideAnimation;

    private BuyActionListener buyListener;
    private ChapterSelectListener chapterClickListener;
    private QDBookDownloadCallback downloadCallback;
    StickyHeaderDecoration chapterAdapter;

    /**
     * Replaced from the pool thread in loadChapters; after a load it holds at least one volume,
     * because a fallback volume is added when storage returns none.
     */
    ArrayList<VolumeInfo> volumes = new ArrayList<>();
    /**
     * 30dp converted to pixels, used as the per-volume header offset when scroll positions are
     * corrected.
     */
    int itemHeight;
    private long currentChapterId;
    /**
     * Ascending index of the shelf entry's current chapter; it stays 0 when the book is not on the
     * shelf.
     */
    private int currentChapterIndex;
    boolean descending;
    /**
     * Null until the VIP list request succeeds with a Data array; isPurchased treats null as
     * "nothing listed".
     */
    long[] purchasedChapterIds;
    /**
     * Written from the pool thread in loadDownloadedIds and from UI callbacks; each Vector method
     * is synchronized.
     */
    Vector<Long> downloadedChapterIds = new Vector<>();
    /**
     * True while the list is dragged or settling; MSG_REFRESH_LIST skips its update and the
     * reverse button is ignored while it is set.
     */
    boolean scrolling = false;
    /**
     * The spinner stops only once both this and localLoaded are true, so whichever side finishes
     * last turns it off.
     */
    private boolean networkLoaded = false;
    private boolean localLoaded = false;
    /**
     * Set by onRefresh so that the next updateView skips its automatic scroll; updateView clears
     * it afterwards.
     */
    private boolean forceScroll = false;
    /**
     * Set when the target chapter lies below the visible range; the next onScrolled call then
     * refines the position once.
     */
    private boolean pendingScroll = false;
    /**
     * Guards the one-time adding of the item decorations, since each addItemDecoration call would
     * stack another divider and header layer.
     */
    private boolean dividerAdded = false;
    private String purchaseHint;

    /**
     * downloadCallback has to be assigned before initView runs, because initView registers it.
     */
    public ChapterDirectoryView(Context context, long bookId, ProgressBar progressBar) {
        super(context, bookId);
        downloadCallback = new QDBookDownloadCallback() {
            @Override
            protected void onChapterUpdated(long bookId, int resultCode) {
                // The callback may also report other books; only events for this view's bookId are
                // handled.
                if (bookId == ChapterDirectoryView.this.bookId) {
                    if (resultCode == 0) {//从后台下载章节列表成功
                        // Result 0 means the chapter list was fetched; MSG_LOAD_COMPLED then
                        // decides whether the list has to be reread.
                        handler.sendEmptyMessage(MSG_LOAD_COMPLED);
                    } else if (resultCode == -20020) {
                        //无可更新的章节
                    } else {//失败
                        // When ErrorCode has no text for the code, a generic message gets the code
                        // appended, for example -3 becomes the generic text followed by "(-3)".
                        String msg = ErrorCode.getResultMessage(resultCode);
                        if (TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.dakaishujishibai_qingchongshi) + "(" + resultCode + ")";
                        }
                        Message message = new Message();
                        message.what = MSG_CHAPTER_LOAD_ERROR;
                        message.obj = msg;
                        // arg1 passes the result code on to updateEmptyState, which shows its
                        // message when the list is empty.
                        message.arg1 = resultCode;
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            protected void onDownloadStarted(long bookId) {
            }

            @Override
            protected void onDownloadProgress(long bookId, int process) {
            }

            @Override
            protected void onDownloadFinished(long bookId) {
            }

            @Override
            protected void onDownloadError(long bookId, int result, String msg) {
                if (bookId == ChapterDirectoryView.this.bookId) {
                    Message message = new Message();
                    message.what = MSG_CHAPTER_LOAD_ERROR;
                    // arg1 is not set here, so the error case gets 0 as its result code rather
                    // than null.
                    message.obj = msg;
                    handler.sendMessage(message);
                }
            }
        };
        initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initView() {
        Logger.e("DIRECTORYVIEW_init" + System.currentTimeMillis());
        // Reads the reading position from the shelf; when the book isn't shelved, both
        // current-chapter fields keep their default of 0.
        ShelfBookItem book = BookShelfManager.getInstance().findBookByBookId(bookId);
        if (book != null) {
            currentChapterId = book.currentChapterId;
            currentChapterIndex = ChapterListManager.getInstance(bookId, true).getChapterIndex(currentChapterId);
        }
        // Registered here and unregistered in cancelHandlerMessages.
        downloadCallback.register(this.context);
        // For example, at a display density of 3 this gives 90 pixels.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.reader_menu_enter_alpha);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.reader_menu_exit_alpha);
        contentView = LayoutInflater.from(context).inflate(R.layout.qdreader_directory_view_layout, null);
        bottomPanel = (SuspendPanelLayout) contentView.findViewById(R.id.layoutBottomPanel);
        refreshLayout = (QDRefreshLayout) contentView.findViewById(R.id.listDirectory);
        chapterCountView = (TextView) contentView.findViewById(R.id.chapterCounts);
        chapterReverseView = (TextView) contentView.findViewById(R.id.chapterReverse);
        allCountLayout = (RelativeLayout) contentView.findViewById(R.id.all_count);
        listAdapter = new ChapterDirectoryAdapter(context);
        listAdapter.setClickListener(this);
        listAdapter.setLongClickListener(this);
        refreshLayout.setAdapter(listAdapter);
        refreshLayout.setEmptyLayoutPadingTop(0);
        refreshLayout.setRefreshEnable(true);

        fastScroller = (FastScroller) contentView.findViewById(R.id.fastScrollBar);
        FastScrollViewProvider provider = new FastScrollViewProvider();
        fastScroller.setViewProvider(provider);
        // The fast scroller drives the RecyclerView inside the refresh layout, not the layout
        // itself.
        fastScroller.setRecyclerView(refreshLayout.getQDRecycleView());

        Logger.e("DIRECTORYVIEW_init-Mid" + System.currentTimeMillis());
        refreshLayout.removeDivider();
        refreshLayout.setQDOnScrollListener(this);
        // 下载
        String textString = getString(R.string.piliangxiazai);
        // The span covers the whole label; updateBatchButton later replaces this text with a
        // colored version that depends on the free-limit state.
        SpannableString text = new SpannableString(textString);
        TextAppearanceSpan what = new TextAppearanceSpan(context, R.style.batch_order_text);
        text.setSpan(what, 0, textString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Only the middle slot gets a label and icon; the left and right buttons are hidden just
        // below.
        bottomPanel.setButtons(null, null, text, getDrawable(R.drawable.v6_icon_download_selected), null, null);
        bottomPanel.setOnQDSuspendPanelClickListener(this);
        bottomPanel.setBtnLeftVisible(false);
        bottomPanel.setBtnRightVisible(false);
        // Shows " -- " as the count until updateView writes the real chapter count.
        chapterCountView.setText(String.format(getString(R.string.bookdirectory_chapters_count), " -- "));
        refreshLayout.setOnRefreshListener(this);
        addView(contentView);
        Logger.e("DIRECTORYVIEW_init-FINISH" + System.currentTimeMillis());
        // Called last, so every view field is set before any load message can arrive.
        refreshData();
    }

    private void refreshData() {
        // With a non-positive bookId nothing is loaded and the spinner is never started.
        if (bookId > 0) {
            refreshLayout.setRefreshing(true);
            loadChapters(false);
        }
    }

    /**
     * Both variants read the same data; loadFromWeb only picks which message code carries the list
     * back to the UI thread.
     */
    private void loadChapters(final boolean loadFromWeb) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                VolumeDao volumeDao = new VolumeDao(bookId, QDUserManager.getInstance().getUserId());
                volumes = volumeDao.getVolumes();
                // With no stored volumes, a single volume named with the main-text string is used
                // so that the header decoration always has a label.
                if (volumes == null || volumes.size() == 0) {
                    VolumeInfo volumeInfo = new VolumeInfo();
                    volumeInfo.volumeCode = "";
                    volumeInfo.volumeName = getString(R.string.zhengwen);
                    volumes = new ArrayList<>();
                    volumes.add(volumeInfo);
                }
                ArrayList<ChapterInfo> list = ChapterListManager.getInstance(bookId, true).getChapters();
                // The placeholder is removed before the list leaves the pool thread, so the UI
                // never shows it.
                removePlaceholder(list);
                if (loadFromWeb) {//重新获取章节列表
                    Message msg = new Message();
                    msg.what = MSG_GET_FULLCHAPTER;
                    msg.obj = list;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = MSG_GET_CHAPTERS;
                    msg.obj = list;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Each file in the book folder whose name has a dot and a numeric first part counts as a
     * downloaded chapter, for example "12345.dat" adds 12345. A name without a dot is skipped, and
     * a non-numeric first part such as "abc.dat" throws inside the try and is only logged.
     */
    private void loadDownloadedIds() {
        // With no chapters there is nothing to mark, so localLoaded is set directly and the
        // spinner can stop once the network side finishes.
        if (chapters != null && chapters.size() > 0) {
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    // Clearing and refilling happen on the pool thread, so the UI may briefly see
                    // a partly filled set.
                    downloadedChapterIds.clear();
                    String path = PathConfig.getBookPath(bookId, QDUserManager.getInstance().getUserId());
                    File bookFileDir = new File(path);
                    if (bookFileDir.exists()) {
                        String[] chapterNames = bookFileDir.list();
                        if (chapterNames != null && chapterNames.length > 0) {
                            for (int i = 0; i < chapterNames.length; i++) {
                                try {
                                    String[] nameParts = chapterNames[i].split("\\.");
                                    if (nameParts.length > 1) {
                                        long id = Long.parseLong(nameParts[0]);
                                        downloadedChapterIds.add(id);
                                    }
                                } catch (Exception ex) {
                                    Logger.exception(ex);
                                }
                            }
                        }
                    }
                    // Sent even when the folder is missing or empty, so localLoaded is always set
                    // after a scan.
                    handler.sendEmptyMessage(MSG_LOAD_DOWNLOADED_COMPLETE);
                }
            });
        } else {
            localLoaded = true;
        }
    }

    // 移除章节id为-10000的占位章节
    private void removePlaceholder(ArrayList<ChapterInfo> list) {
        // The index comes from the manager's own list; the element is removed only if the entry at
        // that index in this list really has the placeholder id, so a mismatch leaves the list
        // unchanged.
        int placeholderIndex = ChapterListManager.getInstance(bookId, true).getChapterIndex(-10000L);
        if (placeholderIndex < list.size() && list.get(placeholderIndex).chapterId == -10000L) {
            list.remove(placeholderIndex);
        }
    }

    @Override
    public void cancelHandlerMessages() {
        // The callback is unregistered before the base class clears pending messages, so no new
        // load result gets posted afterwards.
        downloadCallback.unregister(this.context);
        super.cancelHandlerMessages();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_BUTTON:
                // The button style is refreshed before the fade-in, because the free-limit state
                // may have changed since the panel was last shown.
                if (bottomPanel.getVisibility() == View.GONE) {
                    bottomPanel.setVisibility(View.VISIBLE);
                    updateBatchButton();
                    bottomPanel.startAnimation(showAnimation);
                }
                break;
            case MSG_HIDE_BUTTON:
                if (bottomPanel.getVisibility() == View.VISIBLE) {
                    bottomPanel.setVisibility(GONE);
                    bottomPanel.startAnimation(hideAnimation);
                }
                break;
            case MSG_CHAPTER_LOAD_ERROR: {
                // A failed network load still counts as finished, so the spinner can stop once the
                // folder scan is done too.
                networkLoaded = true;
                onChaptersLoaded(false, false, msg.arg1);
                QDToast.show(this.context, msg.obj.toString(), Toast.LENGTH_SHORT);
            }
            break;
            case MSG_GET_CHAPTERS:
                // First local read: an empty list draws nothing yet, but the download thread, the
                // VIP request and the folder scan start either way. The download thread's result
                // comes back through downloadCallback as MSG_LOAD_COMPLED or
                // MSG_CHAPTER_LOAD_ERROR.
                chapters = (ArrayList<ChapterInfo>) msg.obj;
                if (chapters.size() > 0) {
                    onChaptersLoaded(true, true, null);
                }
                QDBookDownloadManager.getInstance().startBookDownloadThread(bookId, false);
                getVipChapterList();
                loadDownloadedIds();
                break;
            case MSG_LOAD_DOWNLOADED_COMPLETE: {
                localLoaded = true;
                if (networkLoaded) {
                    refreshLayout.setRefreshing(false);
                }
                // Refreshes the list so the download marks found by the scan appear.
                handler.sendEmptyMessage(MSG_REFRESH_LIST);
            }
            break;
            case MSG_LOAD_COMPLED: {
                // The list is reread only when the manager reports new chapters or a reload;
                // otherwise the network side is marked finished and only the row state is
                // refreshed.
                boolean hasNewChapters = ChapterListManager.getInstance(bookId, true).isHasNewChapters();
                boolean isReloaded = ChapterListManager.getInstance(bookId, true).isReloaded();
                boolean refreshList = hasNewChapters || isReloaded;
                if (refreshList) {
                    loadChapters(refreshList);
                } else {
                    networkLoaded = true;
                    onChaptersLoaded(false, false, null);
                }
            }
            break;
            case MSG_GET_FULLCHAPTER: {
                // Full reread after the network update: passing updateView true rebuilds the
                // headers and the adapter with the new list.
                chapters = (ArrayList<ChapterInfo>) msg.obj;
                networkLoaded = true;
                onChaptersLoaded(false, true, null);
            }
            break;
            case MSG_REFRESH_LIST: {
                // Skipped while scrolling or while the list is empty; a skipped refresh is not
                // queued again.
                if (listAdapter != null && !scrolling && chapters.size() > 0) {
                    listAdapter.setPurchasedChapterIds(downloadedChapterIds);
                    listAdapter.setFreeChapterIds(purchasedChapterIds);
                    listAdapter.notifyDataSetChanged();
                }
            }
            break;
        }
        // Every code, including ones not listed, is reported as handled.
        return true;
    }

    /**
     * Callers use three combinations: (true, true) after a non-empty local read, (false, true)
     * after a full reread, and (false, false) after an error or when nothing changed. Only the
     * first skips updateEmptyState.
     */
    private void onChaptersLoaded(boolean loadByFullChapter, boolean updateView, Integer resultCode) {
        if (networkLoaded && localLoaded) {
            refreshLayout.setRefreshing(false);
        }
        if (!loadByFullChapter) {
            updateEmptyState(resultCode);
        }
        if (updateView) {
            // The decorations are created once, with the current lists; later calls only hand the
            // new chapters and volumes to the existing header decoration.
            if (!dividerAdded) {
                chapterAdapter = new StickyHeaderDecoration(context, chapters, volumes);
                refreshLayout.getQDRecycleView().addItemDecoration(new DividerItemDecoration(context, 0, 1,
                        context.getResources().getColor(R.color.item_divider_color)));
                refreshLayout.getQDRecycleView().addItemDecoration(chapterAdapter);
                dividerAdded = true;
            }
            if (chapterAdapter != null) {
                chapterAdapter.setItems(chapters);
                chapterAdapter.setLabels(volumes);
            }
            updateView();
        } else {
            // Without a full view update only the downloaded and VIP marks are refreshed.
            handler.sendEmptyMessage(MSG_REFRESH_LIST);
        }
    }

    /**
     * A null resultCode means there is no error to show; with an empty list and a code, the code's
     * message is shown in the refresh layout.
     */
    private void updateEmptyState(Integer resultCode) {
        if (hasChapters()) {
            allCountLayout.setVisibility(VISIBLE);
        } else {
            allCountLayout.setVisibility(GONE);
            if (resultCode != null) {
                refreshLayout.setLoadingError(ErrorCode.getResultMessage(resultCode));
            }
        }
    }

    private boolean hasChapters() {
        return chapters != null && chapters.size() != 0;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Rows come in display order; for example, with 10 chapters in descending order, row 0
        // maps back to chapter index 9.
        if (descending) {
            position = reversePosition(position);
        }
        // Positions outside the list, such as extra rows, are ignored instead of being passed to
        // the listener.
        if (position >= 0 && position <= chapters.size() - 1) {
            long chapterId = chapters.get(position).chapterId;
            chapterClickListener.onChapterSelect(chapterId);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
        switch (scrollState) {
            // removeMessages before each send keeps at most one show or hide message queued, even
            // when the scroll state changes rapidly.
            case RecyclerView.SCROLL_STATE_IDLE:
                scrolling = false;
                if (bottomPanel.getVisibility() == GONE) {
                    handler.removeMessages(MSG_SHOW_BUTTON);
                    handler.sendEmptyMessageDelayed(MSG_SHOW_BUTTON, 0);
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
            case RecyclerView.SCROLL_STATE_SETTLING:
                scrolling = true;
                if (bottomPanel.getVisibility() == View.VISIBLE) {
                    handler.removeMessages(MSG_HIDE_BUTTON);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_BUTTON, 0);
                }
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Runs once after scrollToChapter jumped to a chapter below the visible range. The index
        // is clamped, then if that row's child view is on screen the list scrolls by the child's
        // top minus the header space. For example, with the first visible row 40, target 45, and
        // both in volume ordinal 2, child 4 is used and its top is reduced by one itemHeight. If
        // the child is off screen, the list scrolls up by one itemHeight.
        if (pendingScroll) {
            pendingScroll = false;
            int offset = 0;
            int index = descending ? reversePosition(currentChapterIndex) : currentChapterIndex;
            if (index >= chapters.size()) {
                index = chapters.size() - 1;
            }
            if (index < 0) {
                index = 0;
            }
            int firstVisibleIndex = refreshLayout.getLayoutManager().findFirstVisibleItemPosition();
            int indexInVolume = getPositionInVolume(index);
            int firstIndexInVolume = getPositionInVolume(firstVisibleIndex);
            int childIndex = index - firstVisibleIndex - 1;
            int top;
            if (childIndex >= 0 && childIndex < refreshLayout.getQDRecycleView().getChildCount()) {
                View view = refreshLayout.getQDRecycleView().getChildAt(childIndex);
                top = view.getTop() - (indexInVolume - firstIndexInVolume + 1) * itemHeight;
            } else {
                top = 0 - itemHeight;
            }
            refreshLayout.getQDRecycleView().scrollBy(offset, top);
        }
    }

    //将列表滚动到指定章节，目标在可见范围之外时滚动后再修正位置
    public void scrollToChapter(int index) {
        int firstCompletelyVisiblePosition = refreshLayout.getLayoutManager().findFirstVisibleItemPosition();
        int lastCompletelyVisiblePosition = refreshLayout.getLayoutManager().findLastVisibleItemPosition();
        if (index <= firstCompletelyVisiblePosition) {
            refreshLayout.getQDRecycleView().scrollToPosition(index);
        } else if (index <= lastCompletelyVisiblePosition) {
            int offset = 0;
            int pos = index - 3 - firstCompletelyVisiblePosition;
            if (pos < 0) {
                pos = 0;
            }
            View view = refreshLayout.getQDRecycleView().getChildAt(pos);
            int top = view.getTop() - getPositionInVolume(index) * itemHeight;
            refreshLayout.getQDRecycleView().scrollBy(offset, top);
        } else {
            refreshLayout.getQDRecycleView().scrollToPosition(index);
            pendingScroll = true;
        }
    }

    /**
     * Returns a volume ordinal: 1-based from the start in ascending order, and counted from the
     * end, starting at 0, in descending order. For example, with 3 volumes and a chapter in the
     * second, it returns 2 ascending and 1 descending. It returns 0 for an empty list or when no
     * volume code matches, and out-of-range indexes are clamped first.
     */
    private int getPositionInVolume(int currentPositionIndex) {
        if (chapters.size() == 0) {
            return 0;
        }
        if (currentPositionIndex < 0) {
            currentPositionIndex = 0;
        }
        if (currentPositionIndex >= chapters.size()) {
            currentPositionIndex = chapters.size() - 1;
        }
        ChapterInfo chapterInfo = chapters.get(currentPositionIndex);
        for (int i = 0; i < volumes.size(); i++) {
            if (chapterInfo.volumeCode.equals(volumes.get(i).volumeCode)) {
                return descending ? volumes.size() - i - 1 : i + 1;
            }
        }
        return 0;
    }

    final void updateView() {
        chapterReverseView.setOnClickListener(reverseClickListener);
        // The display index is computed now and captured for the posted scroll; for example, with
        // 100 chapters and current index 10 in descending order it is 89.
        final int index = descending ? reversePosition(currentChapterIndex) : currentChapterIndex;
        if (listAdapter != null) {
            listAdapter.setChapters(chapters);
            listAdapter.setCurrentChapterId(currentChapterId);
            // The download panel and chapter count are shown only when there are chapters;
            // otherwise both are hidden.
            if (chapters.size() > 0) {
                updateBatchButton();
                bottomPanel.setVisibility(View.VISIBLE);
                allCountLayout.setVisibility(View.VISIBLE);
            } else {
                bottomPanel.setVisibility(GONE);
                allCountLayout.setVisibility(GONE);
                refreshLayout.setEmptyLayoutPadingTop(0);
            }
            handler.sendEmptyMessage(MSG_REFRESH_LIST);
        }
        // The count always reflects the list in use, even when it is empty.
        chapterCountView.setText(String.format(getString(R.string.bookdirectory_chapters_count), chapters.size()));

        ShelfBookItem book = BookShelfManager.getInstance().findBookByBookId(bookId);
        // onRefresh sets forceScroll, which suppresses this scroll. The scroll is posted so it runs after
        // the adapter update above.
        if (book != null && book.currentChapterId > 0 && !forceScroll) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollToChapter(index < 0 ? 0 : index);
                }
            });
        }
        // Cleared in every case, so a refresh suppresses only a single automatic scroll.
        forceScroll = false;
    }

    //从网络上重新获取VIP章节信息
    public void getVipChapterList() {
        String url = Urls.getVipChapterListUrl();
        ContentValues cv = new ContentValues();
        cv.put("bookid", String.valueOf(bookId));
        HttpClientBuilder builder = new HttpClientBuilder();
        builder.setCookieEnabled(true).build().post(getContext().toString(), url, cv, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject json = resp.getJson();
                if (json != null) {
                    JSONArray array = json.optJSONArray("Data");
                    if (array != null) {
                        // The array is replaced as a whole; an entry that is not a number becomes
                        // 0 through optLong.
                        purchasedChapterIds = new long[array.length()];
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            long id = array.optLong(i);
                            purchasedChapterIds[i] = id;
                        }
                    }
                }
                // A refresh is posted after any successful response, even one without the Data
                // array.
                handler.sendEmptyMessage(MSG_REFRESH_LIST);
            }

            @Override
            public void onFailure(QDHttpResp resp) {
            }
        });
    }

    /**
     * 长按询问是否重新下载该章节
     */
    @Override
    public void onItemLongClick(View view, int position) {
        // The range check is done on the display position before mapping, so a stray row can't
        // index past the list.
        if (chapters.size() > 0) {
            final ChapterInfo chapterInfo;
            if (descending) {
                if (position >= chapters.size()) {
                    return;
                }
                position = reversePosition(position);
                chapterInfo = chapters.get(position);
            } else {
                if (position >= chapters.size()) {
                    return;
                }
                chapterInfo = chapters.get(position);
            }
            // The re-download prompt is offered only for non-VIP chapters and for chapters whose
            // id appears in the VIP id list.
            if (chapterInfo.vipFlag != 1 || isPurchased(chapterInfo.chapterId)) {
                DialogHelper.showTwoButtonDialog(context, getResources().getString(R.string.tishi), getString(R.string.shifouchongxinxiaza) + chapterInfo.chapterName, getResources().getString(R.string.queding), getResources().getString(R.string.quxiao),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                buyChapter(chapterInfo);
                            }
                        }, null);
            }
        }
    }

    /**
     * Downloads one chapter through the manager with the spinner running. On success it asks the
     * directory activity to refresh on exit and returns the chapter id as its result, then marks
     * the chapter as downloaded.
     */
    private void buyChapter(final ChapterInfo chapterInfo) {
        refreshLayout.setRefreshing(true);
        ChapterListManager.getInstance(bookId, true).downloadChapter(chapterInfo, new ActionCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onItemReady(ReviewPage page, long chapterId) {
            }

            @Override
            public void onResult(boolean isSuccess) {
                if (context instanceof QDDirectoryActivity) {
                    ((QDDirectoryActivity) context).setRefreshOnExit(true);
                    Intent intent = new Intent();
                    intent.putExtra("ChapterId", chapterInfo.chapterId);
                    ((QDDirectoryActivity) context).setResult(1008, intent);
                }
                refreshLayout.setRefreshing(false);
                QDToast.show(context, R.string.xiazaichenggong, true);
                //更新列表
                if (downloadedChapterIds != null && !downloadedChapterIds.contains(chapterInfo.chapterId)) {
                    downloadedChapterIds.add(chapterInfo.chapterId);
                    handler.sendEmptyMessage(MSG_REFRESH_LIST);
                }

            }

            @Override
            public void onFailed(String msg, int resultCode) {
                // A failure still asks the activity to refresh on exit, but no result intent is
                // set.
                if (context instanceof QDDirectoryActivity) {
                    ((QDDirectoryActivity) context).setRefreshOnExit(true);
                }
                refreshLayout.setRefreshing(false);
                QDToast.show(context, msg, false);
            }

            @Override
            public void onSucceeded(String msg, long chapterId) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Linear scan of the VIP id array; a null array means no match.
     */
    private boolean isPurchased(long chapterId) {
        if (this.purchasedChapterIds != null) {
            for (long id : this.purchasedChapterIds) {
                if (chapterId == id)
                    return true;
            }
        }
        return false;
    }

    /**
     * Maps between display and list order in both directions; for example, with 10 chapters, 3
     * becomes 6 and 6 becomes 3.
     */
    private int reversePosition(int index) {
        return chapters == null ? 0 : chapters.size() - 1 - index;
    }

    public void setChapterItemClickListener(ChapterSelectListener chapterClickListener) {
        this.chapterClickListener = chapterClickListener;
    }

    public void setBuyButtonClickListener(BuyActionListener buyListener) {
        this.buyListener = buyListener;
    }

    @Override
    public void onRefresh() {
        forceScroll = true;
        refreshLayout.setRefreshing(true);
        downloadAllChapters();
    }

    @Override
    public void onPanelClick(View v, int index) {
        switch (index) {
            // During a free-limit period a hint is shown instead of the buy flow, using the
            // manager's message or a default string; the tracking event is sent in both cases.
            case 1://下载
                if (checkPurchaseState()) {
                    QDToast.show(context, StringUtil.isBlank(purchaseHint) ? getString(R.string.download_notice_limited_free) : purchaseHint, Toast.LENGTH_LONG);
                } else {
                    buyListener.onBuyButtonClick();
                }
                StatsReporter.track("qd_M05", false, new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId)));
                break;
        }
    }

    //下载整本书
    public void downloadAllChapters() {
        QDBookDownloadManager.getInstance().startBookDownloadThread(bookId, false);
    }

    /**
     * A single newly downloaded chapter is added in place, while a removal triggers a full rescan
     * of the book folder; that rescan does nothing when the chapter list is empty.
     */
    public void onDownloadStateChanged(boolean downloaded, long chapterId) {
        if (downloaded) {
            if (!downloadedChapterIds.contains(chapterId)) {
                downloadedChapterIds.add(chapterId);
                handler.sendEmptyMessage(MSG_REFRESH_LIST);
            }
        } else {
            loadDownloadedIds();
        }
    }

    //更新下载按钮的样式
    private void updateBatchButton() {
        String text = getString(R.string.piliangxiazai);
        // Books sold as a whole get the whole-book subscription label instead of the
        // batch-download one.
        if (BookShelfManager.getInstance().isWholeSale(bookId)) {
            text = getString(R.string.dingyue_zhengben);
        }
        // The free-limit state picks the disabled color with the unselected icon, or the active
        // color with the selected icon.
        if (checkPurchaseState()) {
            Spanned disabled = Html.fromHtml("<font color='#d7d7d7'>" + text + "</font>");
            bottomPanel.setButtons(null, null, disabled, getDrawable(R.drawable.v6_icon_download_unselected), null, null);
        } else {
            Spanned enabled = Html.fromHtml("<font color='#d23e3b'>" + text + "</font>");
            bottomPanel.setButtons(null, null, enabled, getDrawable(R.drawable.v6_icon_download_selected), null, null);
        }
    }

    //限免时不允许下载，同时记录限免提示文案
    private boolean checkPurchaseState() {
        // Besides returning the free-limit flag, this refreshes purchaseHint on every call, which
        // onPanelClick reads right after calling it.
        purchaseHint = ChapterListManager.getInstance(bookId, true).getFreeLimitMsg();
        if (ChapterListManager.getInstance(bookId, true).isFreeLimit()) {
            return true;
        }
        return false;
    }

    //倒序
    View.OnClickListener reverseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored while the list is moving, since positions are being remapped.
            if (listAdapter == null || scrolling) return;
            // Flips the order in both the row adapter and the header decoration, then redraws.
            // updateView then scrolls back to the current chapter unless forceScroll is set, and
            // the choice is stored as "1" or "0".
            descending = !descending;
            TextView textView = (TextView) v;
            textView.setText(descending ? getString(R.string.zhengxu) : getString(R.string.daoxu));
            if (listAdapter != null) listAdapter.setReversed(descending);
            if (chapterAdapter != null) chapterAdapter.setReversed(descending);
            updateView();
            StatsReporter.track("qd_M02", false, new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId)));
            QDConfig.getInstance().SetSetting("IsDirectoryDesc", descending ? "1" : "0");
        }
    };

}
