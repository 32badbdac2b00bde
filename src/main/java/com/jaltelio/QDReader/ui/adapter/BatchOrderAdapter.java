/*
 * Binds a list of chapter entries into the rows of a header/footer-aware RecyclerView where
 * chapters are selected in bulk. Callers first supply the chapter list, the ids already selected,
 * whether prices are shown, and two listeners. bindContentViewHolder reads all of that state for
 * each row. Each row shows the name, a price or status label, the date and a checkbox, with
 * colours and visibility chosen by download state, vipFlag and lock state. Row clicks reach
 * buyClickListener through a BuyChapterTag, and checkbox changes reach checkChangeListener with
 * the position as the tag.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.framework.widget.checkbox.OnCheckedChangeListener;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.holder.ChapterViewHolder;

import java.util.ArrayList;

public class BatchOrderAdapter extends HeaderFooterAdapter {

    private LayoutInflater layoutInflater;
    private Context hostContext;

    private int greyTextColor;
    private int normalTextColor;
    private int greyPercentTextColor;
    private int normalPercentTextColor;

    /**
     * Must be set through setItems before the list is counted, because getContentItemCount calls
     * size() on it directly. A null argument to setItems becomes an empty list, so the count is
     * then zero.
     */
    private ArrayList<ChapterInfo> items;//chapterName,chapterDate,price(dian),isDownloaded
    private boolean showPrice = false;

    /**
     * Chapter ids whose checkbox is drawn checked. setSelectedIds stores the caller's list itself,
     * so the caller's later edits show on the next bind. Each bind does a linear contains() scan
     * over it.
     */
    private ArrayList<Long> selectedIds = new ArrayList<Long>();

    private View.OnClickListener buyClickListener;
    private OnCheckedChangeListener checkChangeListener;

    public BatchOrderAdapter(Context context) {
        super(context);
        this.hostContext = context;
        this.layoutInflater = LayoutInflater.from(context);
        initColors();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Only swaps the list reference and starts no refresh, so the caller must update the view
     * afterwards.
     */
    public void setItems(ArrayList<ChapterInfo> arrayList) {
        if (arrayList != null) {
            this.items = arrayList;
        } else {
            this.items = new ArrayList<ChapterInfo>();
        }
    }

    /**
     * A null argument is ignored and the previous selection stays in place.
     */
    public void setSelectedIds(ArrayList<Long> selectedIds) {
        if (selectedIds != null)
            this.selectedIds = selectedIds;
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    public void setBuyClickListener(
            View.OnClickListener buyClickListener) {
        this.buyClickListener = buyClickListener;
    }

    public void setCheckChangeListener(OnCheckedChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    /**
     * Reads the four colours once at construction rather than per row. The two percent_40 colours
     * are used for downloaded chapters, the other two for chapters not yet downloaded.
     */
    private void initColors() {
        greyTextColor = hostContext.getResources().getColor(R.color.batch_order_text_nomal);
        normalTextColor = hostContext.getResources().getColor(R.color.batch_order_text_grey);
        greyPercentTextColor = hostContext.getResources().getColor(R.color.batch_order_text_nomal_percent_40);
        normalPercentTextColor = hostContext.getResources().getColor(R.color.batch_order_text_grey_percent_40);
    }

    @Override
    protected int getContentItemCount() {
        return items.size();
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent,
                                                          int contentViewType) {
        View inflate = layoutInflater.inflate(
                R.layout.batch_order_buychapter_item, parent, false);
        return new ChapterViewHolder(inflate);
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder,
                                        int position) {
        if (holder instanceof ChapterViewHolder) {
            ChapterViewHolder viewHolder = (ChapterViewHolder) holder;
            // A position past the end of the list leaves the recycled row's old contents
            // untouched.
            if (position < items.size()) {
                ChapterInfo chapterInfo = items.get(position);
                if (chapterInfo != null) {
                    viewHolder.nameView.setText(chapterInfo.chapterName);
                    // With showPrice off, the same format string gets "--" in place of the number.
                    if (showPrice) {
                        viewHolder.priceView.setText(String.format(hostContext.getString(R.string.batch_dian), String.valueOf(chapterInfo.price)));
                    } else {
                        viewHolder.priceView.setText(String.format(hostContext.getString(R.string.batch_dian), "--"));
                    }
                    viewHolder.timeView.setText(chapterInfo.chapterDate);
                    // Recomputed on every bind because holders are recycled; otherwise a reused
                    // row would keep the check state of the chapter it showed before.
                    viewHolder.checkBox.setCheck(selectedIds.contains(chapterInfo.chapterId));
                    if (!chapterInfo.isDownloaded) {
                        viewHolder.nameView.setTextColor(greyTextColor);
                        viewHolder.priceView.setTextColor(greyTextColor);
                        viewHolder.timeView.setTextColor(normalTextColor);

                        // For chapters not yet downloaded: vipFlag 1 and unlocked shows the
                        // ordered label and hides the price; vipFlag 1 and locked hides the status
                        // and shows the price; any other vipFlag shows the free label. For
                        // example, vipFlag 1 with isLocked true leaves only the price visible.
                        if(chapterInfo.vipFlag == 1 && !chapterInfo.isLocked){
                            viewHolder.statusView.setText(hostContext.getString(R.string.batch_filter_list_item_ordered));
                            viewHolder.statusView.setVisibility(View.VISIBLE);
                            viewHolder.priceView.setVisibility(View.GONE);
                        }else if(chapterInfo.vipFlag == 1){
                            viewHolder.statusView.setText(" -- ");
                            viewHolder.statusView.setVisibility(View.GONE);
                            viewHolder.priceView.setVisibility(View.VISIBLE);
                        }else{
                            viewHolder.statusView.setText(hostContext.getString(R.string.batch_filter_list_item_free));
                            viewHolder.statusView.setVisibility(View.VISIBLE);
                            viewHolder.priceView.setVisibility(View.GONE);
                        }
                    } else {
                        // Downloaded chapters use the percent_40 colours and show the downloaded
                        // label instead of the price, whatever their vipFlag.
                        viewHolder.nameView.setTextColor(greyPercentTextColor);
                        viewHolder.priceView.setTextColor(greyPercentTextColor);
                        viewHolder.timeView.setTextColor(normalPercentTextColor);
                        viewHolder.statusView.setText(hostContext.getString(R.string.yijing_xiazai));
                        viewHolder.statusView.setVisibility(View.VISIBLE);
                        viewHolder.priceView.setVisibility(View.GONE);
                    }

                    // A new tag is made on each bind so the shared click listener reads the row's
                    // current position and holder from the clicked view.
                    BuyChapterTag tag = new BuyChapterTag(this);
                    tag.position = position;
                    tag.holder = viewHolder;
                    viewHolder.contentLayout.setTag(tag);
                    viewHolder.contentLayout.setOnClickListener(buyClickListener);

                    // The checkbox tag is just the position as an Integer, which
                    // checkChangeListener can read back to find the chapter.
                    viewHolder.checkBox.setTag(position);
                    viewHolder.checkBox.setOnCheckedChangeListener(checkChangeListener);
                }

            }
        }

    }
}
