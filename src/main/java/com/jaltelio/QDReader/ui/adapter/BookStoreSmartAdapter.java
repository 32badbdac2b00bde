/*
 * Renders a book-store page as a RecyclerView of mixed sections, where each BookGroupData's type
 * number picks the row layout and holder class. setData stores the list and fixes the page tag and
 * source label from the hosting context. onCreateViewHolder passes that page tag and source label
 * to each holder. onBindViewHolder hands each entry to holders extending BaseAdViewHolder. The
 * most recently created banner holder is remembered so pauseGallery and resumeGallery can stop and
 * restart its auto-scroll.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.BookGroupData;
import com.jaltelio.QDReader.ui.activity.BookStoreCategoryDetailActivity;
import com.jaltelio.QDReader.ui.activity.BookStoreSmartActivity;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;
import com.jaltelio.QDReader.ui.bookstore.BannerHolder;
import com.jaltelio.QDReader.ui.bookstore.BaseAdViewHolder;
import com.jaltelio.QDReader.ui.bookstore.BookListItemHolder;
import com.jaltelio.QDReader.ui.bookstore.ListHolder;
import com.jaltelio.QDReader.ui.bookstore.SmartAdViewHolder;
import com.jaltelio.QDReader.ui.bookstore.SmartBookListSectionHolder;
import com.jaltelio.QDReader.ui.bookstore.SmartTopicHolder;
import com.jaltelio.QDReader.ui.bookstore.TopicAreaHolder;
import com.jaltelio.QDReader.ui.bookstore.TopicHolder;

import java.util.ArrayList;

public class BookStoreSmartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<BookGroupData> items = new ArrayList<>();
    /**
     * Set only by setData; holders created before the first setData call receive null.
     */
    public String pageTag = null;
    Context context;
    LayoutInflater inflater;
    View rootView;
    private BannerHolder galleryHolder;
    /**
     * Becomes "MainGroupActivity" when the context is that activity and otherwise stays "notMain".
     * Only the banner and topic holders receive it.
     */
    private String mainSource = "notMain";

    public BookStoreSmartAdapter(Context context, View anchorView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.rootView = anchorView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * The given tag is kept only on BookStoreSmartActivity or BookStoreCategoryDetailActivity; any
     * other host forces "qd_B". For example, setData(list, "x") on MainGroupActivity stores "qd_B"
     * and sets mainSource to "MainGroupActivity". The list reference is stored as is, and a null
     * list gives a count of zero.
     */
    public void setData(ArrayList<BookGroupData> items, String pageTag) {
        this.items = items;
        if (context instanceof MainGroupActivity)
            mainSource = "MainGroupActivity";
        if (context instanceof BookStoreSmartActivity || context instanceof BookStoreCategoryDetailActivity) {
            this.pageTag = pageTag;
        } else {
            this.pageTag = "qd_B";
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Out-of-range positions and null entries report type 0, which onCreateViewHolder turns into
     * an empty placeholder view.
     */
    @Override
    public int getItemViewType(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            BookGroupData data = items.get(position);
            return data != null ? data.type : 0;
        }
        return 0;
    }

    /**
     * bind fills the section before bindAd runs. Null entries and holders that are not
     * BaseAdViewHolder, such as the placeholder, are not bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookGroupData data = items.get(position);
        if (data != null && holder instanceof BaseAdViewHolder) {
            BaseAdViewHolder adHolder = ((BaseAdViewHolder) holder);
            adHolder.bind(data, position);
            adHolder.bindAd();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Types 1 to 8 each pick a layout and holder; any other number gets a bare View. Layouts
        // are inflated with a null parent, so the layout_ attributes on their XML roots are not
        // applied.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.bookstore_smart_gallery, null);
            // Each type 1 row overwrites this field, so pause and resume reach only the latest
            // banner holder.
            galleryHolder = new BannerHolder(view, pageTag, rootView, mainSource);
            holder = galleryHolder;
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.bookstore_smart_topic, null);
            holder = new SmartTopicHolder(view, pageTag,mainSource);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.bookstore_smart_desc, null);
            holder = new TopicHolder(view, pageTag);
        } else if (viewType == 4) {
            View view = inflater.inflate(R.layout.bookstore_smart_book_item, null);
            holder = new BookListItemHolder(view, pageTag);
        } else if (viewType == 5) {
            View view = inflater.inflate(R.layout.bookstore_smart_book_list, null);
            holder = new SmartBookListSectionHolder(view, pageTag, rootView,0);
        } else if (viewType == 6) {
            View view = inflater.inflate(R.layout.bookstore_smart_ad, null);
            holder = new SmartAdViewHolder(view, pageTag);
        } else if (viewType == 7) {
            View view = inflater.inflate(R.layout.bookstore_smart_topicarea, null);
            holder = new TopicAreaHolder(view, pageTag);
        }else if (viewType == 8) {
            View view = inflater.inflate(R.layout.bookstore_smart_new_user_area, null);
            holder = new ListHolder(view, pageTag);
        } else {
            holder = new ItemViewHolder(new View(context));
        }
        return holder;
    }

    /**
     * Does nothing until a type 1 row has been created.
     */
    public void pauseGallery() {
        if (galleryHolder != null) {
            galleryHolder.stopAutoScroll();
        }
    }

    public void resumeGallery() {
        if (galleryHolder != null) {
            galleryHolder.startAutoScroll();
        }
    }
}
