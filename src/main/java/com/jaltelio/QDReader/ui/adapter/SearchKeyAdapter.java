/*
 * Drives the search suggestion list in two modes. Mode 0 shows one header, a SearchHotKeysHolder
 * that displays the content keywords, followed by hotItems rows. Any other mode shows historyItems
 * without a header. A row's view type is its SearchKeyItem's count field: 1 is a history key, 2
 * and 4 are the clear-history row, and 3 is a recommended book row. setHistoryItems rebuilds the
 * history from strings, appends a clear row when there are any, and falls back to mode 0 when
 * there are none.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.SearchKeyItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.search.holder.BaseSearchHolder;
import com.jaltelio.QDReader.ui.search.holder.RecommendBookHolder;
import com.jaltelio.QDReader.ui.search.holder.SearchClearHistoryHolder;
import com.jaltelio.QDReader.ui.search.holder.SearchHistoryKeyHolder;
import com.jaltelio.QDReader.ui.search.holder.SearchHotKeysHolder;

import java.util.ArrayList;

public class SearchKeyAdapter extends HeaderFooterAdapter
{
    private LayoutInflater layoutInflater;
    /**
     * These lists are cleared and refilled in place rather than replaced.
     */
    private ArrayList<SearchKeyItem> historyItems = new ArrayList();
    private ArrayList<SearchKeyItem> contentItems = new ArrayList();
    private ArrayList<SearchKeyItem> hotItems = new ArrayList();
    /**
     * Decides both the header count and which list the rows read.
     */
    private int    mode = 0;// 0: header plus hot items, otherwise history items
    private View.OnClickListener headerClickListener;
    private View.OnClickListener itemClickListener;
    private String keyword = "";

    public SearchKeyAdapter(Context context)
    {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public void setHistoryItems(ArrayList<String> settings)
    {
        // Null input is ignored entirely, with no refresh.
        if (settings != null)
        {
            historyItems.clear();
            for (int i = 0; i < settings.size(); i++)
            {
                SearchKeyItem item = new SearchKeyItem();
                item.title = settings.get(i);
                // Count 1 makes this row a SearchHistoryKeyHolder.
                item.count = 1;
                historyItems.add(item);
            }

            // Example: ["a","b"] gives three items with types 1, 1 and 2, the last being the clear
            // row with an empty title. An empty list adds no rows and forces mode 0, so the
            // hot-key header shows instead.
            if (settings.size() > 0)
            {
                SearchKeyItem clearItem = new SearchKeyItem();
                clearItem.title = "";
                clearItem.count = 2;
                historyItems.add(clearItem);
            }else {
                mode = 0;
            }

            notifyDataSetChanged();
        }
    }


    /**
     * These items never become rows; they reach only the header through showKeys.
     */
    public void setContentItems(ArrayList<String> settings)
    {
        if (settings != null)
        {
            contentItems.clear();
            for (int i = 0; i < settings.size(); i++)
            {
                SearchKeyItem item = new SearchKeyItem();
                item.title = settings.get(i);
                item.count = 0;
                contentItems.add(item);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list by reference without a refresh; each item's count becomes its view type.
     */
    public void setHotItems(ArrayList<SearchKeyItem> settings)
    {
        if (settings != null)
        {
            hotItems = settings;
        }
    }

    public void setHeaderClickListener(View.OnClickListener onClickListener)
    {
        headerClickListener = onClickListener;
    }
    public void setItemClickListener(View.OnClickListener onClickListener)
    {
        itemClickListener = onClickListener;
    }

    @Override
    protected int getHeaderItemCount()
    {
        // The header exists only in mode 0, and there is exactly one.
        return mode == 0? 1 : 0;
    }

    @Override
    protected int getContentItemCount()
    {
        return mode == 0 ? hotItems.size() : historyItems.size();
    }

    @Override
    protected int getContentViewType(int position)
    {
        // Example: in mode 1 with the history "a","b", position 2 has count 2 and gets the
        // clear-history holder.
        return mode == 0 ? hotItems.get(position).count : historyItems.get(position).count;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType)
    {
       View view = layoutInflater.inflate(R.layout.search_key_view, null);
       return new SearchHotKeysHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
    {
        BaseSearchHolder contentViewHolder = null;
        // Types 2 and 4 share the same layout and holder; type 3 uses the content item layout.
        if (viewType == 3) {
            View view = layoutInflater.inflate(R.layout.search_key_content_item_view, null);
            contentViewHolder = new RecommendBookHolder(view);
        }else
        if (viewType == 1){
            View view = layoutInflater.inflate(R.layout.search_key_history_item_view, null);
            contentViewHolder = new SearchHistoryKeyHolder(view);
        }else if (viewType == 2){
            View view = layoutInflater.inflate(R.layout.search_key_history_clear_item_view, null);
            contentViewHolder = new SearchClearHistoryHolder(view);
        }else if (viewType == 4){
            View view = layoutInflater.inflate(R.layout.search_key_history_clear_item_view, null);
            contentViewHolder = new SearchClearHistoryHolder(view);
        }

        return contentViewHolder;
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The header shows contentItems, not hotItems, and is tagged with the current keyword.
        SearchHotKeysHolder hotKeysHolder = (SearchHotKeysHolder)holder;
        hotKeysHolder.setSourceTag(keyword);
        hotKeysHolder.setMoreClickListener(headerClickListener);
        hotKeysHolder.setClickListener(itemClickListener);
        hotKeysHolder.showKeys(contentItems, false);
        hotKeysHolder.bindData();
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        BaseSearchHolder contentViewHolder = (BaseSearchHolder) holder;
        contentViewHolder.setPosition(position);
        // The header and every row share this one listener.
        contentViewHolder.setClickListener(itemClickListener);
        contentViewHolder.setItem(mode == 0 ? hotItems.get(position) : historyItems.get(position));
        contentViewHolder.bindData();
    }

    /**
     * Stores the mode only; the caller must refresh so the header and row counts are re-read.
     */
    public void setListMode(int mode)
    {
        this.mode = mode;
    }

    public int getMode()
    {
        return mode;
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }
}
