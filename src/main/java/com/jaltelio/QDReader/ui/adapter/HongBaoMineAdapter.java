/*
 * Shows the user's red-packet history as one flat list of header, month section and content rows,
 * all taken from a single list of HongBaoDetail. Each entry's getViewType picks its row type:
 * getContentViewType returns that ordinal, createContentViewHolder inflates the matching layout
 * and holder, and bindContentViewHolder passes the row to the bind method for that type. The list
 * mode picks whether amounts are shown as gains with the received time or as losses with the sent
 * time. Binds read the mode, and only setItems triggers a redraw, so the mode should be set before
 * data arrives.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.entity.HongBaoDetail;
import com.jaltelio.QDReader.component.entity.HongBaoViewType;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.helper.BookNavigator;
import com.jaltelio.QDReader.ui.activity.GetHongBaoResultActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HongBaoMineAdapter extends HeaderFooterAdapter{
    /**
     * The adapter's own list, replaced as a whole by setItems; header and section entries sit in
     * it beside content entries, so a row position indexes it directly.
     */
    private List<HongBaoDetail> items;
    // 1: received red packets, 2: sent red packets
    private int mode;
    Context hostContext;
    public HongBaoMineAdapter(Context context) {
        super(context);
        this.hostContext = context;
        items = new ArrayList<HongBaoDetail>();
    }

    public void setListMode(int mode){
        this.mode = mode;
    }

    public void setItems(List<HongBaoDetail> data){
        // The caller's data is copied into this adapter's own list rather than kept by reference,
        // and then the whole list is redrawn.
        items.clear();
        items.addAll(data);
        notifyDataChanged();
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // A view type that matches none of the three ordinals returns null.
        if(viewType == HongBaoViewType.HEAD.ordinal()){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_hongbao_mine_header, parent, false);
            holder = new HeadViewHolder(this,view);
        }else if(viewType == HongBaoViewType.SECTION.ordinal()){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_hongbao_mine_section, parent, false);
            holder = new SectionViewHolder(this, view);
        }else if(viewType == HongBaoViewType.CONTENT.ordinal()){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_hongbao_mine, parent, false);
            holder = new ContentViewHolder(this,view);
        }
        return holder;
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getContentViewType(position);
        if(type == HongBaoViewType.HEAD.ordinal()){
            HeadViewHolder viewHolder = (HeadViewHolder)holder;
            bindHeadViewHolder(viewHolder,position);
        }else if(type == HongBaoViewType.SECTION.ordinal()){
            SectionViewHolder viewHolder = (SectionViewHolder)holder;
            bindSectionViewHolder(viewHolder,position);
        }else if(type == HongBaoViewType.CONTENT.ordinal()){
            ContentViewHolder viewHolder = (ContentViewHolder)holder;
            bindContentViewHolder(viewHolder,position);
        }
    }

    /**
     * Overloads the public bind method; the cast in the dispatcher makes Java pick this overload.
     * An empty message or creator name becomes an empty string, so a recycled row does not keep
     * old text.
     */
    private void bindContentViewHolder(ContentViewHolder holder, int position) {
        final HongBaoDetail item = items.get(position);
        if(item!=null){
            holder.contentText.setText(TextUtils.isEmpty(item.getMessage())?"":item.getMessage());
            holder.userNameText.setText(TextUtils.isEmpty(item.getCreatorName())?"":item.getCreatorName());

            // The author tag shows only when creatorAuthorId is positive; the same test gates the
            // profile click below.
            holder.authorText.setVisibility(item.getCreatorAuthorId()>0?View.VISIBLE:View.GONE);
            if(mode == 1){
                holder.moneyText.setText("+"+item.getAmount());
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(item.getReceivedTime());
                // Calendar.MONTH counts from 0, so 1 is added, and the int sum happens before the
                // strings are joined. For example, 5 March gives MONTH 2, then 3, then "3-5". With
                // a mode other than 1 or 2 the amount and date are left untouched.
                holder.dateText.setText(calendar.get(Calendar.MONTH)+1+"-"+calendar.get(Calendar.DAY_OF_MONTH));
            }else if(mode == 2){
                holder.moneyText.setText("-"+item.getAmount());
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(item.getSentTime());
                holder.dateText.setText(calendar.get(Calendar.MONTH)+1+"-"+calendar.get(Calendar.DAY_OF_MONTH));
            }

            // Listeners are rebuilt on every bind around the final item, so a recycled holder
            // always acts on its current entry.
            holder.authorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(item.getCreatorAuthorId()>0){
                        openUserProfile(String.valueOf(item.getCreatorAuthorId()));
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GetHongBaoResultActivity.launch(hostContext, item.getHongBaoId());
                }
            });
        }
    }

    /**
     * Labels a section with its month number followed by R.string.yue_one, using the received or
     * sent time chosen by mode; with any other mode the label is left unchanged.
     */
    private void bindSectionViewHolder(SectionViewHolder holder, int position) {
        HongBaoDetail item = items.get(position);
        if(mode == 1){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(item.getReceivedTime());
            holder.sectionText.setText(calendar.get(Calendar.MONTH)+1+hostContext.getString(R.string.yue_one));
        }else if(mode == 2){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(item.getSentTime());
            holder.sectionText.setText(calendar.get(Calendar.MONTH)+1+hostContext.getString(R.string.yue_one));
        }

    }

    private void bindHeadViewHolder(HeadViewHolder holder, int position){
        // The header entry itself carries the values: getItemStatus fills
        // R.string.hongbao_mine_count, and getListPosition is shown as the tips text.
        HongBaoDetail item = items.get(position);
        holder.countText.setText(String.format(hostContext.getString(R.string.hongbao_mine_count),item.getItemStatus()));
        holder.tipsText.setText(item.getListPosition()+"");
    }

    void openUserProfile(String userId) {
        // The id arrives as a string and is parsed back to a Long; a non-numeric string would
        // throw NumberFormatException.
        BookNavigator.openPersonalPage(context, Long.valueOf(userId));
    }

    @Override
    protected int getContentViewType(int position) {
        return items.get(position).getViewType().ordinal();
    }

    @Override
    protected int getContentItemCount() {
        return items.size()==0?0:items.size();
    }
}
