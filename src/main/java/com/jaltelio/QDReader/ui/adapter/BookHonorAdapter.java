/*
 * Shows a book's honors in a HeaderFooterAdapter list, with special honors as header items and
 * common honors as content items. The base class asks for the two counts, creates holders from the
 * two layouts, and calls the matching bind method with a position inside each list. Special rows
 * can be hidden as a group through a flag read at bind time. Changes appear only after refresh
 * redraws the list.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Honor;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.BookHonorListActivity;

import java.util.List;

public class BookHonorAdapter extends HeaderFooterAdapter {


    private List<Honor> specialHonors;
    private List<Honor> commonHonors;
    private boolean specialVisible = true;

    public BookHonorAdapter(Context context,List<Honor> specialHonors, List<Honor> commonHonors) {
        super(context);

        // context is an inherited field, and the cast means the adapter must be built from a
        // BookHonorListActivity.
        this.context = (BookHonorListActivity) context;
        this.specialHonors = specialHonors;
        this.commonHonors = commonHonors;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * This only swaps the reference; call refresh afterwards so the new count and rows are shown.
     */
    public void setCommonHonors(List<Honor> commonHonors) {
        this.commonHonors = commonHonors;
    }


    @Override
    protected int getHeaderItemCount() {
        return specialHonors == null? 0:specialHonors.size();
    }

    @Override
    protected int getContentItemCount() {
        return commonHonors == null? 0:commonHonors.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        View itemView = this.inflater.inflate(R.layout.item_bookhonor_special,null);
        return new SpecialHonorViewHolder(itemView);
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View itemView = this.inflater.inflate(R.layout.item_bookhonor_common,null);
        return new CommonHonorViewHolder(itemView);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder vh, int position) {
        SpecialHonorViewHolder holder = (SpecialHonorViewHolder) vh;
        // A position past the end, such as 3 in a list of 3, is skipped and leaves the holder as
        // it was.
        if(specialHonors == null || specialHonors.size()-1 < position)
            return;

        // When hidden, the row still takes its header slot but its layout is gone, so the header
        // count does not change.
        if (!specialVisible) {
            holder.itemLayout.setVisibility(View.GONE);
            return;
        } else {
            holder.itemLayout.setVisibility(View.VISIBLE);
        }

        Honor honor = specialHonors.get(position);
        GlideLoaderUtil.loadImage(holder.icon, honor.icon);
        holder.title.setText(honor.honorTitle);
        holder.subtitle.setText(honor.subTitle);
        // honor.time passes through Long.valueOf before StringUtil.formatDate turns it into
        // display text.
        holder.date.setText(StringUtil.formatDate(Long.valueOf(honor.time).longValue()));

        // With 3 special honors, positions 0 and 1 show the bottom divider, and position 2 shows
        // the category divider instead.
        if(position == specialHonors.size()-1){
            holder.bottomDivider.setVisibility(View.GONE);
            holder.categoryDivider.setVisibility(View.VISIBLE);
        }else{
            holder.bottomDivider.setVisibility(View.VISIBLE);
            holder.categoryDivider.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder vh, int position) {
        CommonHonorViewHolder holder = (CommonHonorViewHolder) vh;
        if(commonHonors == null || commonHonors.size()-1 < position)
            return;

        Honor honor = this.commonHonors.get(position);
        holder.title.setText(honor.honorTitle);
        holder.date.setText(StringUtil.formatDate(Long.valueOf(honor.time).longValue()));
    }

    /**
     * The flag is read only in bindHeaderViewHolder, so it takes effect on the next bind, for
     * example after refresh.
     */
    public void setSpecialVisible(boolean specialVisible) {
        this.specialVisible = specialVisible;
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
