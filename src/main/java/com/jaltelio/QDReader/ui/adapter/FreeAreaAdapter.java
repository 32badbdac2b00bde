package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookDetail;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.freebook.BannerHolder;
import com.jaltelio.QDReader.ui.freebook.BaseBookViewHolder;
import com.jaltelio.QDReader.ui.freebook.BookListViewHolder;
import com.jaltelio.QDReader.ui.freebook.ClassicsPkHolder;
import com.jaltelio.QDReader.ui.freebook.FreeBookHolder;
import com.jaltelio.QDReader.ui.freebook.FreeBookSectionHolder;
import com.jaltelio.QDReader.ui.freebook.GetTicketSectionHolder;
import com.jaltelio.QDReader.ui.freebook.SmartAdViewHolder;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

import java.util.Date;
import java.util.List;

/**
 * Adapter for the free area. The view type is BookDetail.status. At most one countdown timer and
 * one cover banner are kept at a time.
 */
public class FreeAreaAdapter extends HeaderFooterAdapter {
    List<BookDetail> items;
    private BannerHolder coverHolder;
    private ReadCountdownTimer countdownTimer;
    public String pageKey = null;
    Context hostContext;

    public FreeAreaAdapter(Context context) {
        super(context);
        this.hostContext = context;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * The list is used as given and the whole list is redrawn.
     */
    public void setItems(List<BookDetail> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getContentItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getContentViewType(int position) {
        return items != null && position >= 0 && position < items.size() ? items.get(position).status : 0;
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder h, int position) {
        // Holders that are not BaseBookViewHolder, such as the placeholder, are left unbound.
        if (h instanceof BaseBookViewHolder) {
            BookDetail bookDetail = items.get(position);
            if (bookDetail == null) {
                return;
            }
            if (h instanceof BaseBookViewHolder) {
                BaseBookViewHolder holder = (BaseBookViewHolder) h;
                holder.setData(bookDetail, position);
                holder.bind();
                if (holder instanceof FreeBookSectionHolder) {
                    // Milliseconds left until updateTime; a time already past is clamped to 0. For
                    // example, updateTime 5000 ms ahead starts a timer ticking every 1000 ms. At
                    // 0, no timer runs and the countdown shows 0.
                    long diff = bookDetail.updateTime - new Date().getTime();
                    if (diff < 0) {
                        diff = 0;
                    }
                    if (diff > 0) {
                        // Only one timer may run, so binding another section holder cancels the
                        // previous timer first.
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                        countdownTimer = new ReadCountdownTimer(this, (FreeBookSectionHolder) holder, diff, 1000L);
                        countdownTimer.start();
                    } else {
                        FreeBookSectionHolder sectionHolder = (FreeBookSectionHolder) holder;
                        sectionHolder.updateCountdown(0L);
                    }
                }
            }
        }
    }

    /**
     * A banner holder handed in here has its auto-scroll stopped before the base call.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder h) {
        if (h instanceof BannerHolder) {
            ((BannerHolder) h).stopAutoScroll();
        }
        super.onViewRecycled(h);
    }
    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int contentViewType) {
        ItemViewHolder holder;
        if (contentViewType == 1) {
            View view = inflater.inflate(R.layout.item_free_area_sec, null);
            holder = new FreeBookHolder(view, null, hostContext);
        } else if (contentViewType == 2) {
            View view = inflater.inflate(R.layout.item_free_area_limit, null);
            holder = new FreeBookSectionHolder(view, null, hostContext);
        } else if (contentViewType == 3) {
            View view = inflater.inflate(R.layout.item_free_area_classics, null);
            holder = new ClassicsPkHolder(view, pageKey);
        } else if (contentViewType == 4) {
            View view = inflater.inflate(R.layout.item_free_area_free, null);
            holder = new GetTicketSectionHolder(view, null, hostContext);
        } else if (contentViewType == 5) {
            View view = inflater.inflate(R.layout.bookstore_smart_book_item, null);
            holder = new BookListViewHolder(view, pageKey);
        } else if (contentViewType == 6) {
            View view = inflater.inflate(R.layout.item_free_area_ad, null);
            holder = new SmartAdViewHolder(view, pageKey);
        }else if (contentViewType == 7){
            View view = inflater.inflate(R.layout.item_free_area_coverlist,null);
            // A new cover banner stops the old one's auto-scroll so only the newest one scrolls.
            if(coverHolder != null){
                coverHolder.stopAutoScroll();
                coverHolder = null;
            }
            coverHolder = new BannerHolder(view,pageKey,null,"notMain");
            holder = coverHolder;
        } else {
            holder = new ItemViewHolder(new View(hostContext));
        }
        return holder;
    }

    /**
     * Pause and resume act only on the cover banner's auto-scroll; the countdown timer is stopped
     * only by cancelCountdown.
     */
    public void pauseCountdown(){
        if(coverHolder != null){
            coverHolder.stopAutoScroll();
        }
    }
    public void resumeCountdown(){
        if(coverHolder != null){
            coverHolder.startAutoScroll();
        }
    }
    /**
     * Stops and drops the timer. It also works when no timer exists.
     */
    public void cancelCountdown(){
        if(countdownTimer != null){
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }
}
