/*
 * Renders a list of audio chapters as selectable rows, each with a name, a price or status label,
 * a formatted time and a circular checkbox. A caller fills it through setChapters, setSelectedIds,
 * setDownloadMode, setShowDian and the two listener setters, and bindContentViewHolder reads all
 * of these on every row. Each row's look comes from its ChapterInfo: downloaded chapters are faded
 * and cannot be ticked, and other rows get normal colours and a label chosen from vipFlag,
 * isLocked and the mode. Clicks are handled by the supplied listeners, which get the row's
 * position through view tags.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.audiobook.util.AudioUtils;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.checkbox.OnCircleCheckedChangeListener;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;

import java.util.ArrayList;

public class AudioBatchOrderAdapter extends HeaderFooterAdapter {

    private LayoutInflater layoutInflater;
    private Context hostContext;
    private ArrayList<ChapterInfo> chapters;
    /**
     * Chapter ids whose checkbox is shown ticked; it starts empty so rows bind unticked until
     * setSelectedIds supplies a list.
     */
    private ArrayList<Long> selectedIds = new ArrayList<>();
    private View.OnClickListener itemClickListener;
    private OnCircleCheckedChangeListener checkListener;
    private int normalTextColor;
    private int greyTextColor;
    private int normalPercentTextColor;
    private int greyPercentTextColor;
    /**
     * When true, the price label shows each chapter's price through R.string.batch_dian; when
     * false it shows "--" or is hidden, depending on mode.
     */
    private boolean showDian = false;
    /**
     * Compared with 0 and 1 in bindContentViewHolder: with 1 the price label ends up hidden on
     * every row, and with 0 it is shown only for VIP chapters that are locked and not downloaded.
     */
    private int mode;

    public AudioBatchOrderAdapter(Context context) {
        super(context);
        hostContext = context;
        layoutInflater = LayoutInflater.from(context);
        initColors();
    }

    public void setChapters(ArrayList<ChapterInfo> allChapters) {
        // A null list becomes an empty one so the row count is 0; a non-null list is kept by
        // reference, not copied.
        if (allChapters != null)
            this.chapters = allChapters;
        else chapters = new ArrayList<>();
    }

    public void setDownloadMode(int mode){
        this.mode = mode;
    }

    public void setSelectedIds(ArrayList<Long> selectedIds) {
        // A null argument is ignored and the previous selection stays; a non-null list is stored
        // by reference, so the caller's later edits show on the next bind.
        if (selectedIds != null)
            this.selectedIds = selectedIds;
    }

    public void setShowDian(boolean showDian) {
        this.showDian = showDian;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCheckListener(OnCircleCheckedChangeListener checkListener) {
        this.checkListener = checkListener;
    }

    private void initColors() {
        normalTextColor = hostContext.getResources().getColor(R.color.batch_order_text_nomal);
        greyTextColor = hostContext.getResources().getColor(R.color.batch_order_text_grey);
        normalPercentTextColor = hostContext.getResources().getColor(R.color.batch_order_text_nomal_percent_40);
        greyPercentTextColor = hostContext.getResources().getColor(R.color.batch_order_text_grey_percent_40);
    }

    @Override
    protected int getContentItemCount() {
        return chapters.size();
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.audio_batch_order_buychapter_item, parent, false);
        return new BatchChapterHolder(this, v);
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BatchChapterHolder) {
            BatchChapterHolder viewHolder = (BatchChapterHolder) holder;
            // Positions past the end of chapters, and null entries, leave the holder as it already
            // was.
            if (position < chapters.size()) {
                ChapterInfo chapterInfo = chapters.get(position);
                if (chapterInfo != null) {
                    String chapterName = String.format(context.getString(R.string.audio_chapter_name),
                            String.valueOf(chapterInfo.chapterIndex), chapterInfo.chapterName);
                    if (!TextUtils.isEmpty(chapterName)) {
                        viewHolder.nameView.setText(chapterName);
                    }
                    if (showDian) {
                        viewHolder.priceView.setText(String.format(hostContext.getString(R.string.batch_dian), String.valueOf(chapterInfo.price)));
                    } else {
                        if(mode == 1){
                            viewHolder.priceView.setVisibility(View.GONE);
                        }else {
                            viewHolder.priceView.setText(String.format(hostContext.getString(R.string.batch_dian), "--"));
                        }
                    }
                    viewHolder.timeView.setText(AudioUtils.formatTime((long) chapterInfo.wordsCount));

                    // The ticked state is worked out again from selectedIds on every bind, so a
                    // recycled holder never keeps a tick from its previous chapter.
                    viewHolder.checkBox.setCheck(selectedIds.contains(chapterInfo.chapterId));

                    // Branch order matters: an unlocked VIP chapter gets the ordered label before
                    // mode is checked. For example, vipFlag 1, isLocked true and mode 0 shows the
                    // price and hides the status, while the same chapter in mode 1 hides both.
                    if (!chapterInfo.isDownloaded) {
                        viewHolder.checkBox.setVisibility(View.VISIBLE);
                        viewHolder.nameView.setTextColor(normalTextColor);
                        viewHolder.priceView.setTextColor(normalTextColor);
                        viewHolder.timeView.setTextColor(greyTextColor);
                        if (chapterInfo.vipFlag == 1 && !chapterInfo.isLocked) {
                            viewHolder.statusView.setText(hostContext.getString(R.string.batch_filter_list_item_ordered));
                            viewHolder.statusView.setVisibility(View.VISIBLE);
                            viewHolder.priceView.setVisibility(View.GONE);
                        } else if (chapterInfo.vipFlag == 1 && (mode == 0)) {
                            viewHolder.statusView.setText(" -- ");
                            viewHolder.statusView.setVisibility(View.GONE);
                            viewHolder.priceView.setVisibility(View.VISIBLE);
                        } else if (mode == 1) {
                            viewHolder.priceView.setVisibility(View.GONE);
                            viewHolder.statusView.setVisibility(View.GONE);
                        } else {
                            viewHolder.statusView.setText(hostContext.getString(R.string.batch_filter_list_item_free));
                            viewHolder.statusView.setVisibility(View.VISIBLE);
                            viewHolder.priceView.setVisibility(View.GONE);
                        }
                    } else {
                        // INVISIBLE rather than GONE keeps the checkbox's space, so downloaded
                        // rows stay aligned with selectable ones.
                        viewHolder.checkBox.setVisibility(View.INVISIBLE);
                        viewHolder.nameView.setTextColor(normalPercentTextColor);
                        viewHolder.priceView.setTextColor(normalPercentTextColor);
                        viewHolder.timeView.setTextColor(greyPercentTextColor);
                        viewHolder.statusView.setText(hostContext.getString(R.string.yijing_xiazai));
                        viewHolder.statusView.setVisibility(View.VISIBLE);
                        viewHolder.priceView.setVisibility(View.GONE);
                    }

                    // A new ItemWrapper holding this row's position and holder is set as the
                    // content layout's tag, so one shared itemClickListener can tell which row was
                    // tapped.
                    ItemWrapper listener = new ItemWrapper(this);
                    listener.index = position;
                    listener.entry = viewHolder;
                    viewHolder.contentLayout.setTag(listener);
                    viewHolder.contentLayout.setOnClickListener(itemClickListener);

                    // The checkbox tag is the position as an Integer, which is how checkListener
                    // can tell which row changed.
                    viewHolder.checkBox.setTag(position);
                    viewHolder.checkBox.setOnCheckedChangeListener(checkListener);

                }
            }
        }
    }
}
