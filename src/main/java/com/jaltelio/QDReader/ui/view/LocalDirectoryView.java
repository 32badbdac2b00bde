/*
 * Shows a local book's chapter directory in a QDRefreshLayout with a fast scroller and selects
 * chapters on tap. Callers set bookItem, chapterIndex, isTxt and the click listener, then call
 * showDirectory. A txt book that has not been split starts AutoChapterThread behind a loading
 * dialog. Its progress flows through ChapterProgressListener to ChapterHandler, which grows
 * directoryNames and items and finally attaches the adapter. Otherwise rows come straight from
 * directoryNames. scrollToChapter aligns a target row to the top, and for rows below the screen it
 * finishes the job in onScrolled through pendingScroll and pendingPosition.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnRecyclerScrollListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.FastScroller;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.FastScrollViewProvider;
import com.jaltelio.QDReader.readerengine.split.ChapterSplitListener;
import com.jaltelio.QDReader.readerengine.view.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.adapter.ChapterDirectoryAdapter;
import com.jaltelio.QDReader.ui.adapter.OnItemClickListener;
import com.jaltelio.QDReader.ui.widget.BaseContentView;

import java.util.ArrayList;

public class LocalDirectoryView extends BaseContentView implements OnRecyclerScrollListener, OnItemClickListener {

    /**
     * Chapter to highlight and scroll near. showDirectory derives the scroll target from it.
     */
    int chapterIndex;
    /**
     * When isTxt is true and the book's autoSplitState is 0, showDirectory splits the file instead
     * of listing directoryNames.
     */
    private boolean isTxt;
    private AutoChapterThread autoThread;

    private ChapterIndexClickListener chapterClickListener;

    /**
     * Replaced by the constructor argument, so this is the caller's own list; split progress
     * appends names to it.
     */
    ArrayList<String> directoryNames = new ArrayList<String>();
    /**
     * The list given to the adapter. fillItems rebuilds it from directoryNames, while a split
     * grows it by one row per new name.
     */
    ArrayList<ChapterInfo> items = new ArrayList<ChapterInfo>();
    ChapterDirectoryAdapter adapter;
    ShelfBookItem bookItem;
    QDRefreshLayout refreshLayout;
    /**
     * Set when scrollToChapter targets a row below the visible range; onScrolled clears it and
     * aligns the row at pendingPosition.
     */
    boolean pendingScroll = false;
    int pendingPosition;


    LoadingDialog loadingDialog;
    /**
     * A Handler built without a Looper argument uses the Looper of the thread constructing this
     * view, so messages posted from AutoChapterThread are handled on that thread.
     */
    Handler handler = new ChapterHandler(this);

    ChapterSplitListener progressListener = new ChapterProgressListener(this);
    private FastScroller fastScroller;

    public LocalDirectoryView(Context context, ArrayList<String> directoryNames) {
        super(context);
        this.directoryNames = directoryNames;
        initViews();
    }

    private void initViews() {

        loadingDialog = new LoadingDialog(context, R.style.loadingDialog);
        loadingDialog.setShowProgress(true);

        contentView = LayoutInflater.from(this.context).inflate(R.layout.view_qdreader_local_directoryt, null);
        refreshLayout = contentView.findViewById(R.id.listDirectory);

        adapter = new ChapterDirectoryAdapter(this.context);
        adapter.setAllFree(true);
        // The adapter is prepared here but is attached to refreshLayout only by showDirectory or
        // ChapterHandler.
        adapter.setChapters(items);
        adapter.setClickListener(this);
        refreshLayout.setEmptyLayoutPadingTop(0);
        fastScroller = contentView.findViewById(R.id.fastScrollBar);
        FastScrollViewProvider viewProvider = new FastScrollViewProvider();
        fastScroller.setViewProvider(viewProvider);
        fastScroller.setRecyclerView(refreshLayout.getQDRecycleView());
        refreshLayout.setRefreshEnable(false);
        // Registering this view as the scroll listener lets onScrolled finish a pending alignment.
        refreshLayout.setQDOnScrollListener(this);
        this.addView(contentView);

    }


    /**
     * Interrupts the split thread only while it is alive and then drops the reference; the dialog
     * is dismissed in either case.
     */
    public void cancel() {
        if (autoThread != null && autoThread.isAlive()) {
            autoThread.interrupt();
            autoThread = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    public void showDirectory() {

        // bookItem must be set before this call when isTxt is true. A split runs once per book,
        // because a successful split sets autoSplitState to 1.
        if (isTxt && bookItem.autoSplitState == 0) {
            loadingDialog.show(getString(R.string.zhengzai_zhineng_duanzhang_shaohou));
            autoThread = new AutoChapterThread(this);
            autoThread.start();
        } else {

            // Builds the rows from directoryNames, attaches the adapter, marks chapterIndex as
            // current and scrolls three rows above it. For example, chapterIndex 5 scrolls to 2
            // and chapterIndex 1 scrolls to 0.
            this.fillItems();
            refreshLayout.setAdapter(adapter);
            adapter.setChapters(items);
            adapter.notifyDataSetChanged();

            adapter.setCurrentPosition(chapterIndex);
            int position = chapterIndex - 3;
            if (position < 0) {
                position = 0;
            }
            scrollToChapter(position);
        }
    }

    private void fillItems() {
        items.clear();
        for (int i = 0; i < directoryNames.size(); i++) {
            ChapterInfo item = new ChapterInfo();
            item.chapterName = directoryNames.get(i);
            items.add(item);
        }
    }


    //滚动到指定章节
    public void scrollToChapter(int itemPos) {
        int firstVisible = refreshLayout.getLayoutManager().findFirstVisibleItemPosition();
        int lastVisible = refreshLayout.getLayoutManager().findLastVisibleItemPosition();

        // At or above the first visible row, scrollToPosition alone moves the target into view.
        if (itemPos <= firstVisible) {
            refreshLayout.getQDRecycleView().scrollToPosition(itemPos);
        } else if (itemPos <= lastVisible) {
            // Inside the visible range, the child index is the offset from the first visible row;
            // first 5 and target 7 give child 2. Scrolling by that child's top moves it to the top
            // edge.
            View matchView = refreshLayout.getQDRecycleView().getChildAt(itemPos - firstVisible);
            int distanceFromTop = matchView.getTop();
            refreshLayout.getQDRecycleView().scrollBy(0, distanceFromTop);
        } else {
            // Below the visible range, the jump brings the row on screen, and the pending fields
            // let onScrolled align it to the top when the scroll callback arrives.
            refreshLayout.getQDRecycleView().scrollToPosition(itemPos);
            pendingPosition = itemPos;
            pendingScroll = true;
        }

    }


    @Override
    public void onItemClick(View view, int position) {
        // Passes the adapter position on unchanged as the chapter index; taps are ignored while no
        // listener is set.
        if (chapterClickListener != null) {
            chapterClickListener.onChapterItemClick(position);
        }
    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Cleared before scrolling so the corrective scrollBy does not trigger it again. This
        // aligns the row at the pending target position.
        if (pendingScroll) {
            pendingScroll = false;
            int index = pendingPosition - refreshLayout.getLayoutManager().findFirstVisibleItemPosition();
            // If the target is not among the attached children, no alignment happens and the flag
            // stays cleared, so only one attempt is made.
            if (index >= 0 && index < refreshLayout.getQDRecycleView().getChildCount()) {
                View matchView = refreshLayout.getQDRecycleView().getChildAt(index);
                int distanceFromTop = matchView.getTop();
                refreshLayout.getQDRecycleView().scrollBy(0, distanceFromTop);
            }
        }
    }


    /**
     * These setters must run before showDirectory, which reads bookItem, chapterIndex and isTxt.
     */
    public void setBookItem(ShelfBookItem bookItem) {
        this.bookItem = bookItem;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setIsTxt(boolean isTxt) {
        this.isTxt = isTxt;
    }

    public void setChapterItemClickListener(ChapterIndexClickListener listener) {
        this.chapterClickListener = listener;
    }
}
