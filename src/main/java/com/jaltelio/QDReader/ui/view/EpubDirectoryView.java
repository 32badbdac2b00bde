/*
 * Shows a book's chapter list with a chapter-count header, an order toggle and a bottom panel with
 * one button. On construction it reads the reader's current chapter from the shelf, inflates the
 * views and loads chapter ranges from the epub cache on a pool thread. The worker posts the list
 * as message 1102, and handleMessage turns message codes into UI work: 1 and 2 show and hide the
 * panel, 3 refreshes the adapter, and 1105 and 1107 report an error or a finished download. The
 * chapters list is always kept in ascending order. When descendingOrder is set, adapter positions
 * are mapped back through reversePosition for clicks and scrolling.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.range.ReadingRange;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.ParamNames;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.customerview.OnSuspendPanelClickListener;
import com.jaltelio.QDReader.framework.widget.customerview.SuspendPanelLayout;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnRecyclerScrollListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.FastScroller;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.FastScrollViewProvider;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.epubcache.EpubCache;
import com.jaltelio.QDReader.ui.adapter.ChapterDirectoryAdapter;
import com.jaltelio.QDReader.ui.adapter.OnItemClickListener;
import com.jaltelio.QDReader.ui.adapter.OnItemLongClickListener;
import com.jaltelio.QDReader.ui.widget.BaseContentView;

import java.util.ArrayList;

public class EpubDirectoryView extends BaseContentView implements Handler.Callback, OnSuspendPanelClickListener,
        OnRecyclerScrollListener, OnItemClickListener, OnItemLongClickListener {
    private QDRefreshLayout refreshLayout;

    private long currentChapterId;
    private int currentChapterIndex;

    private ArrayList<ChapterInfo> chapters = new ArrayList<>();
    boolean isScrolling = false;

    private TextView chapterCountView;
    private TextView reverseOrderView;
    private RelativeLayout chapterCountLayout;
    private SuspendPanelLayout bottomPanel;
    private BuyButtonListener buyButtonListener;
    private FastScroller fastScroller;
    ChapterDirectoryAdapter adapter;

    private Animation enterAnimation;
    private Animation exitAnimation;

    private boolean hasLoadError = false;
    private boolean loaded = false;
    private boolean scrollRestored = false;
    boolean descendingOrder;
    private ChapterClickListener chapterClickListener;
    int itemOffsetPx;
    private String freeLimitMsg;
    private boolean pendingScroll = false;
    private boolean initialized = false;

    View.OnClickListener reverseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Toggles are ignored until the adapter exists and while the list is moving, as
            // tracked by onScrollStateChanged.
            if (adapter == null || isScrolling) {
                return;
            }
            descendingOrder = !descendingOrder;
            ((TextView) view).setText(descendingOrder ? getString(R.string.zhengxu) : getString(R.string.daoxu));
            if (adapter != null) {
                adapter.setReversed(descendingOrder);
            }
            // 更新顺序
            updateChapterViews();
            StatsReporter.track("qd_M02", false, new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId)));
            // Stores the new order under IsDirectoryDesc, "1" for descending and "0" for
            // ascending.
            QDConfig.getInstance().SetSetting("IsDirectoryDesc", descendingOrder ? "1" : "0");
        }
    };

    public EpubDirectoryView(Context context, long bookId, ProgressBar progressBar) {
        super(context, bookId);
        // initViews reads bookId and context, so it runs only after the base constructor has
        // received them.
        initViews();
    }

    private void initViews() {
        Logger.e("EpubDirectoryView_init" + System.currentTimeMillis());
        ShelfBookItem book = BookShelfManager.getInstance().findBookByBookId(bookId);
        // 用户正在读的章节id
        if (book != null) {
            currentChapterId = book.currentChapterId;
            // If the book is not on the shelf, currentChapterId and currentChapterIndex keep their
            // default of 0.
            currentChapterIndex = EpubCache.getInstance(book.bookId).indexOfChapter(currentChapterId);
        }
        // Paired with the unregister in cancelHandlerMessages; without it, download events would
        // keep reaching this view.
        downloadCallback.register(context);

        // This is 30 dp in pixels, for example 60 px at density 2. It is the per-row unit used by
        // the scroll adjustments.
        itemOffsetPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        // 底部进入退出的动画
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.reader_menu_enter_alpha);
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.reader_menu_exit_alpha);

        contentView = LayoutInflater.from(context).inflate(R.layout.qdreader_directory_view_layout, null);
        bottomPanel = (SuspendPanelLayout) contentView.findViewById(R.id.layoutBottomPanel);

        refreshLayout = (QDRefreshLayout) contentView.findViewById(R.id.listDirectory);
        chapterCountView = (TextView) contentView.findViewById(R.id.chapterCounts);
        reverseOrderView = (TextView) contentView.findViewById(R.id.chapterReverse);

        chapterCountLayout = (RelativeLayout) contentView.findViewById(R.id.all_count);

        adapter = new ChapterDirectoryAdapter(context);
        adapter.setClickListener(this);
        adapter.setLongClickListener(this);
        adapter.setSelectMode(true);
        adapter.setVipMode(true);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setEmptyLayoutPadingTop(0);
        refreshLayout.setRefreshEnable(true);

        fastScroller = (FastScroller) contentView.findViewById(R.id.fastScrollBar);
        FastScrollViewProvider provider = new FastScrollViewProvider();
        fastScroller.setViewProvider(provider);
        fastScroller.setRecyclerView(refreshLayout.getQDRecycleView());

        Logger.e("EpubDirectoryView_init-Mid" + System.currentTimeMillis());
        refreshLayout.removeDivider();
        refreshLayout.setQDOnScrollListener(this);
        // 这个是不要上啦刷新，下拉刷新
        refreshLayout.setRefreshEnable(false);

        String order = getString(R.string.dingyue_zhengben);
        SpannableString batchOrder = new SpannableString(order);
        batchOrder.setSpan(new TextAppearanceSpan(context, R.style.batch_order_text),
                0, order.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the third button gets a label and icon, and the left and right buttons are hidden
        // next. That leaves id 1 in onPanelClick as the one action.
        bottomPanel.setButtons(null, null, batchOrder,
                getDrawable(R.drawable.v6_icon_download_selected), null, null);
        bottomPanel.setOnQDSuspendPanelClickListener(this);
        bottomPanel.setBtnLeftVisible(false);
        bottomPanel.setBtnRightVisible(false);
        // This is a placeholder count until updateChapterViews writes the real size.
        chapterCountView.setText(String.format(getString(R.string.bookdirectory_chapters_count), " -- "));
        addView(contentView);

        Logger.e("EpubDirectoryView_init-FINISH" + System.currentTimeMillis());

        // Loading starts last, after every view the load callbacks touch has been created.
        loadChaptersIfNeeded();
    }

    private void loadChaptersIfNeeded() {
        // If bookId is not positive, no request is made, the spinner is never started and the list
        // stays empty.
        if (bookId > 0) {
            refreshLayout.setRefreshing(true);
            requestChapters();
        }
    }

    // 请求章节列表
    private void requestChapters() {
        // The epub cache is read off the UI thread; the result goes back only through handler.
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                // the reader's engine keys the cache by the shelf row's id
                ShelfBookItem book = BookShelfManager.getInstance().findBookByBookId(bookId);
                ArrayList<ReadingRange> chapterRanges = EpubCache.getInstance(book != null ? book.bookId : bookId).getChapters();
                // This is a raw list, so the ReadingRange entries can be passed on; handleMessage
                // treats the result as ChapterInfo.
                ArrayList chapterInfos = new ArrayList<>();
                // A null or empty range list still produces an empty list, so message 1102 is
                // always sent and the spinner always stops.
                if (chapterRanges != null && chapterRanges.size() > 0) {
                    for (ReadingRange range : chapterRanges) {
                        chapterInfos.add(range);
                    }
                }

                Message message = new Message();
                message.what = 1102;
                message.obj = chapterInfos;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public void cancelHandlerMessages() {
        // The callback is unregistered before the base class clears its messages, so no new 1107
        // arrives afterwards.
        downloadCallback.unregister(context);
        super.cancelHandlerMessages();
    }

    private QDBookDownloadCallback downloadCallback = new QDBookDownloadCallback() {

        @Override
        protected void onDownloadStarted(long bookId) {

        }

        @Override
        protected void onDownloadProgress(long bookId, int chapterId) {

        }

        @Override
        protected void onDownloadError(long bookId, int chapterId, String errorMsg) {

        }

        @Override
        protected void onDownloadFinished(long bookId) {
            // Only the finished event acts. It is forwarded as 1107 so the adapter change happens
            // in handleMessage, not on the caller's thread.
            Message message = new Message();
            message.what = 1107;
            message.arg1 = 1;
            handler.sendMessage(message);
        }

        @Override
        protected void onChapterUpdated(long bookId, int chapterId) {

        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The visibility check stops repeated idle events from restarting the enter
                // animation.
                if (bottomPanel.getVisibility() == View.GONE) {
                    bottomPanel.setVisibility(VISIBLE);
                    updateBottomPanel();
                    bottomPanel.startAnimation(enterAnimation);
                }
                break;
            case 2:
                if (bottomPanel.getVisibility() == View.VISIBLE) {
                    bottomPanel.setVisibility(GONE);
                    bottomPanel.startAnimation(exitAnimation);
                }
                break;
            case 3:
                // Refresh is skipped while scrolling and when there are no chapters.
                if (adapter != null && !isScrolling && (chapters.size() > 0)) {
                    adapter.refresh();
                }
                break;
            case 1102:
                // This replaces the whole list; nothing is merged with the previous contents.
                chapters = (ArrayList<ChapterInfo>) msg.obj;

                onChaptersLoaded(true, true, null);
                break;
            case 1105:
                hasLoadError = true;
                // This is the failure path. msg.arg1 is the error code shown in the empty layout,
                // and msg.obj is the toast text.
                onChaptersLoaded(false, false, msg.arg1);
                QDToast.show(context, msg.obj.toString(), Toast.LENGTH_SHORT);
                break;
            case 1107:
                if (adapter != null) {
                    // After a finished download every chapter is marked free. Only a refresh is
                    // queued; the list is not rebound.
                    adapter.setAllFree(true);
                }
                onChaptersLoaded(false, false, null);
                break;
            default:
                break;
        }
        // True is returned for every code, including unknown ones, so no other handling follows.
        return true;
    }

    // 章节加在完毕后的回调方法
    private void onChaptersLoaded(boolean success, boolean bindAdapter, Integer errorCode) {
        // The spinner stops on every outcome before anything else happens.
        refreshLayout.setRefreshing(false);
        if (!success) {
            showLoadState(errorCode);
        }
        // bindAdapter true rebinds the data and restores the scroll position; false only queues
        // message 3.
        if (bindAdapter) {
            updateChapterViews();
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    private void showLoadState(Integer errorCode) {
        if (hasChapters()) {
            chapterCountLayout.setVisibility(VISIBLE);
        } else {
            chapterCountLayout.setVisibility(GONE);
            // A null code, as on the 1107 path, leaves an empty list without an error message.
            if (errorCode != null) {
                refreshLayout.setLoadingError(ErrorCode.getResultMessage(errorCode));
            }
        }
    }

    private boolean hasChapters() {
        return chapters != null && chapters.size() != 0;
    }

    @Override
    public void onItemClick(View view, int position) {
        // This converts the adapter position to a chapters index, e.g. with 10 chapters in
        // descending order, position 0 maps to index 9.
        int realPos = descendingOrder ? reversePosition(position) : position;
        if (realPos >= 0 && realPos <= chapters.size() - 1) {
            long chapterId = chapters.get(realPos).chapterId;
            // chapterClickListener is not null-checked, so it must be set before any row can be
            // clicked.
            chapterClickListener.onChapterClick(chapterId);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                isScrolling = false;
                if (bottomPanel.getVisibility() == GONE) {
                    // Removing the pending message first keeps at most one show request queued;
                    // the hide branch below does the same with message 2.
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 0);
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
            case RecyclerView.SCROLL_STATE_SETTLING:
                isScrolling = true;
                if (bottomPanel.getVisibility() == VISIBLE) {
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 0);
                }
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // This is a one-shot fine adjustment armed by scrollToChapter after a jump to an
        // off-screen row.
        if (pendingScroll) {
            pendingScroll = false;
            // The position is clamped to [0, size - 1]; an empty list gives -1, which the second
            // check raises to 0.
            int curItemPos = descendingOrder ? reversePosition(currentChapterIndex) : currentChapterIndex;
            if (curItemPos >= chapters.size()) {
                curItemPos = chapters.size() - 1;
            }
            if (curItemPos < 0) {
                curItemPos = 0;
            }
            int firstItemVisible = refreshLayout.getLayoutManager().findFirstVisibleItemPosition();
            int curItemOffset = getScrollOffset(curItemPos);
            int firstItemOffset = getScrollOffset(firstItemVisible);
            // This is the child one row above the target. For example, with first visible 40 and
            // target 45, it is child 4.
            int viewIndex = curItemPos - firstItemVisible - 1;
            // When that child is not attached, the list scrolls up by one row unit.
            int currentOffset = 0 - itemOffsetPx;
            if (viewIndex >= 0 && viewIndex < refreshLayout.getQDRecycleView().getChildCount()) {
                // For example, a child top of 120 px, equal offset terms and itemOffsetPx of 60
                // give scrollBy(0, 60).
                currentOffset = refreshLayout.getQDRecycleView().getChildAt(viewIndex).getTop()
                        - (curItemOffset - firstItemOffset + 1) * itemOffsetPx;
            }
            refreshLayout.getQDRecycleView().scrollBy(0, currentOffset);
        }
    }

    //显示某一章时候调用的接口
    public void scrollToChapter(int curItemPos) {
        int firstItemVisible = refreshLayout.getLayoutManager().findFirstVisibleItemPosition();
        int lastItemVisible = refreshLayout.getLayoutManager().findLastVisibleItemPosition();
        int currentOffset = 0;
        // A target at or above the first visible row is brought to the top with no further
        // adjustment.
        if (curItemPos <= firstItemVisible) {
            refreshLayout.getQDRecycleView().scrollToPosition(curItemPos);
            return;
        } else if (curItemPos <= lastItemVisible) {
            // For a visible target, the row three above it is used, clamped to the first child.
            // With first visible 10 and target 15, child 2 (row 12) is scrolled to the top,
            // leaving the target three rows down.
            int viewIndex = curItemPos - 3 - firstItemVisible;
            if (viewIndex < 0) {
                viewIndex = 0;
            }
            currentOffset = refreshLayout.getQDRecycleView().getChildAt(viewIndex).getTop()
                    - getScrollOffset(curItemPos) * itemOffsetPx;
            refreshLayout.getQDRecycleView().scrollBy(0, currentOffset);
        } else {
            refreshLayout.getQDRecycleView().scrollToPosition(curItemPos);
            // A target below the screen is only brought into view here; the next onScrolled call
            // positions it precisely.
            pendingScroll = true;
        }
    }

    private int getScrollOffset(int curItemPos) {
        if (chapters.size() == 0) {
            return 0;
        }
        return 0;
    }

    // 更新缓存视图
    final void updateChapterViews() {
        // The toggle listener is attached here, so the order button does nothing until the first
        // load has bound the list.
        reverseOrderView.setOnClickListener(reverseClickListener);
        // 更正当前正在读页的位置
        final int index = descendingOrder ? reversePosition(currentChapterIndex) : currentChapterIndex;
        if (adapter != null) {
            adapter.setChapters(chapters);
            adapter.setCurrentChapterId(currentChapterId);
            // The panel and the count header are shown only when there is at least one chapter.
            if (chapters.size() > 0) {
                updateBottomPanel();
                bottomPanel.setVisibility(View.VISIBLE);
                chapterCountLayout.setVisibility(VISIBLE);
            } else {
                bottomPanel.setVisibility(View.GONE);
                chapterCountLayout.setVisibility(GONE);
                refreshLayout.setEmptyLayoutPadingTop(0);
            }
            handler.sendEmptyMessage(3);
        }
        chapterCountView.setText(String.format(getString(R.string.bookdirectory_chapters_count), chapters.size()));

        ShelfBookItem book = BookShelfManager.getInstance().findBookByBookId(bookId);
        // 这段是滑动到指定页的逻辑
        if (book != null && book.currentChapterId > 0 && !scrollRestored) {
            // The call is posted rather than made directly, so it runs after this pass returns.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // A negative index, from an unlisted chapter, falls back to the first row.
                    scrollToChapter(index < 0 ? 0 : index);
                }
            });
            scrollRestored = false;
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    private int reversePosition(int position) {
        // This maps between ascending index and adapter position in both directions, e.g. size 10
        // and position 2 give 7. A null list gives 0.
        return chapters == null ? 0 : chapters.size() - 1 - position;
    }

    public void setChapterItemClickListener(ChapterClickListener listener) {
        chapterClickListener = listener;
    }

    public void setBuyButtonClickListener(BuyButtonListener listener) {
        buyButtonListener = listener;
    }

    //买整本书的点击回调
    @Override
    public void onPanelClick(View view, int id) {
        switch (id) {
            case 1:
                //点击加入after button Click
                buyButtonListener.onBuyButtonClick();
                StatsReporter.track("qd_M24", false, new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId)));
                break;
            default:
                break;
        }
    }

    public void refreshDownload() {
        // When the download finishes, downloadCallback posts 1107, which marks every chapter free.
        QDBookDownloadManager.getInstance().startBookDownloadThread(bookId, false);
    }

    private void updateBottomPanel() {
        Spanned batchOrder;
        // When the free limit applies, the label is grey with the unselected icon; otherwise it is
        // red with the selected icon.
        if (isDownloadEnabled()) {
            batchOrder = Html.fromHtml("<font color='#d7d7d7'>" + getString(R.string.dingyue_zhengben) + "</font>");
            bottomPanel.setButtons(null, null, batchOrder,
                    getDrawable(R.drawable.v6_icon_download_unselected), null, null);
        } else {
            batchOrder = Html.fromHtml("<font color='#d23e3b'>" + getString(R.string.dingyue_zhengben) + "</font>");
            bottomPanel.setButtons(null, null, batchOrder,
                    getDrawable(R.drawable.v6_icon_download_selected), null, null);
        }
    }

    private boolean isDownloadEnabled() {
        // As a side effect, freeLimitMsg is refreshed each time the panel style is computed.
        freeLimitMsg = ChapterListManager.getInstance(bookId, true).getFreeLimitMsg();
        return ChapterListManager.getInstance(bookId, true).isFreeLimit();
    }
}
