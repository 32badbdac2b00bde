/*
 * Feeds a RecyclerView list of columns through HeaderFooterAdapter, with one
 * SpecialColumnViewHolder per ColumnInfo and an optional ad header. The header exists only when
 * the cloud config has an ad for position zhuanlan_top_1 at construction and the list is not
 * compact. Compact mode also creates holders in mode 1 instead of 0.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.entity.ColumnInfo;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.holder.AdViewHolder;
import com.jaltelio.QDReader.ui.holder.SpecialColumnViewHolder;

import java.util.List;

public class SpecialColumnAdapter extends HeaderFooterAdapter {

    private List<ColumnInfo> items;
    private boolean isCompact;
    private boolean hasTopAd = false;

    public SpecialColumnAdapter(Context context) {
        super(context);
        // The ad is checked once, here, so later config changes do not add or remove the header.
        if (CloudConfig.getInstance().getAdByPosition("zhuanlan_top_1") != null) {
            hasTopAd = true;
        }
    }

    /**
     * Does not notify; the change applies to holders created and header counts computed
     * afterwards, such as after the next setItems.
     */
    public void setCompact(boolean isCompact) {
        this.isCompact = isCompact;
    }

    public void setItems(List<ColumnInfo> items) {
        // The list is stored by reference, and notifyDataChanged redraws the rows from it.
        this.items = items;
        notifyDataChanged();
    }

    @Override
    protected int getContentItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_special_column, null);
        return new SpecialColumnViewHolder(view, isCompact ? 1 : 0);
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColumnInfo column = items.get(position);
        // A null entry leaves the holder unbound, so it keeps whatever it showed before.
        if (column != null) {
            ((SpecialColumnViewHolder) holder).setColumn(column, position);
        }
    }

    @Override
    protected int getHeaderItemCount() {
        // For example, non-compact with an ad configured gives one header row, while compact mode
        // gives none whether or not an ad exists.
        return !isCompact && hasTopAd ? 1 : 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.item_common_list_ad, null);
        return new AdViewHolder(view);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AdViewHolder) holder).loadAd("zhuanlan_top_1");
    }
}
