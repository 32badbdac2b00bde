/*
 * Lists special-topic banners below an optional single header view, binding each ActivityBanner
 * through a TopicItemHolder. The header count is one only while headerView is set, and
 * createHeaderViewHolder wraps that same view. The context must be a BaseActivity, because the
 * constructor casts it.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.ActivityBanner;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;
import com.jaltelio.QDReader.ui.bookstore.TopicItemHolder;

import java.util.ArrayList;
import java.util.List;

public class SpecialTopicAdapter extends HeaderFooterAdapter {
    protected View headerView = null;
    private List<ActivityBanner> items;
    BaseActivity activity;
    /**
     * Never reassigned in this class, so every TopicItemHolder receives the empty string.
     */
    private String sourceTag = "";

    public SpecialTopicAdapter(Context context) {
        super(context);
        activity = (BaseActivity) context;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * A null argument leaves a new empty list; otherwise the caller's list itself is kept, so the
     * caller's later changes show on the next refresh.
     */
    public void setItems(ArrayList<ActivityBanner> arrayList) {
        items = new ArrayList<ActivityBanner>();
        if (arrayList != null)
            this.items = arrayList;
    }

    @Override
    protected int getContentItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    protected int getHeaderItemCount() {
        return headerView != null ? 1 : 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int headerViewType) {
        return headerView != null ? new ItemViewHolder(headerView) : null;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int contentViewType) {
        View itemView = inflater.inflate(R.layout.bookstore_specialtopic_list_item, parent, false);
        return new TopicItemHolder(itemView, this.sourceTag);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicItemHolder itemHolder = (TopicItemHolder) holder;
        // Binding is skipped while items is null or empty; position is the index within the
        // content rows.
        if (items != null && items.size() > 0)
            itemHolder.bind(items.get(position), position);
    }
}
