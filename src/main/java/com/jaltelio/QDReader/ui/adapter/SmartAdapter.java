package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookGroupData;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.bookstore.BannerHolder;
import com.jaltelio.QDReader.ui.bookstore.BaseAdViewHolder;
import com.jaltelio.QDReader.ui.bookstore.ListHolder;
import com.jaltelio.QDReader.ui.bookstore.SmartAdViewHolder;
import com.jaltelio.QDReader.ui.bookstore.SmartBookListSectionHolder;
import com.jaltelio.QDReader.ui.bookstore.SmartTopicHolder;
import com.jaltelio.QDReader.ui.bookstore.TopicAreaHolder;
import com.jaltelio.QDReader.ui.bookstore.TopicHolder;
import com.jaltelio.QDReader.ui.bookstore.BookListItemHolder;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

import java.util.ArrayList;

/**
 * Adapter for a bookstore page. The view type is BookGroupData.type: types 1 to 8 each pick a
 * layout and holder, and any other type gets an empty placeholder view.
 */
public class SmartAdapter extends HeaderFooterAdapter {
    private BannerHolder galleryHolder;
    public String pageKey = null;
    ArrayList<BookGroupData> items = new ArrayList<BookGroupData>();
    View container;

    public SmartAdapter(Context context, View container, String pageKey) {
        super(context);
        this.container = container;
        this.pageKey = pageKey;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * A null list is ignored and the previous list is kept. The given list is used directly, and
     * no refresh is triggered here, so the caller must notify the change.
     */
    public void setItems(ArrayList<BookGroupData> items) {
        if (items != null) {
            this.items = items;
        }
    }

    @Override
    protected int getContentItemCount() {
        return items.size();
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int contentViewType) {
        ItemViewHolder holder;
        if (contentViewType == 1) {
            View view = inflater.inflate(R.layout.bookstore_smart_gallery, null);
            // Only the most recently created banner holder is kept.
            galleryHolder = new BannerHolder(view, pageKey, container,"");
            holder = galleryHolder;
        } else if (contentViewType == 2) {
            View view = inflater.inflate(R.layout.bookstore_smart_topic, null);
            holder = new SmartTopicHolder(view, pageKey,"");
        } else if (contentViewType == 3) {
            View view = inflater.inflate(R.layout.bookstore_smart_desc, null);
            holder = new TopicHolder(view, pageKey);
        } else if (contentViewType == 4) {
            View view = inflater.inflate(R.layout.bookstore_smart_book_item, null);
            holder = new BookListItemHolder(view, pageKey);
        } else if (contentViewType == 5) {
            View view = inflater.inflate(R.layout.bookstore_smart_book_list, null);
            holder = new SmartBookListSectionHolder(view, pageKey, container, 1);
        } else if (contentViewType == 6) {
            View view = inflater.inflate(R.layout.bookstore_smart_ad, null);
            holder = new SmartAdViewHolder(view, pageKey);
        } else if (contentViewType == 7) {
            View view = inflater.inflate(R.layout.bookstore_smart_topicarea, null);
            holder = new TopicAreaHolder(view, pageKey);
        } else if (contentViewType == 8) {
            View view = inflater.inflate(R.layout.bookstore_smart_new_user_area, null);
            holder = new ListHolder(view, pageKey);
        } else {
            holder = new ItemViewHolder(new View(context));
        }
        return holder;
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int contentViewPosition) {
        BookGroupData data = items.get(contentViewPosition);
        if(data != null && viewHolder instanceof BaseAdViewHolder){
            // Every holder made for types 1 to 8 is cast to BaseAdViewHolder here, so they must
            // all extend it; the placeholder holder is skipped.
            BaseAdViewHolder holder = (BaseAdViewHolder) viewHolder;
            holder.bind(data, contentViewPosition);
            holder.bindAd();
        }
    }

    @Override
    protected int getContentViewType(int position) {
        // A null list, a null entry or an out-of-range position gives type 0, which maps to the placeholder.
        return items != null && position >= 0 && position < items.size() && items.get(position) != null ? items.get(position).type : 0;
    }
}
