/*
 * Shows a fan ranking list in which each RankUser becomes a row with avatar, amount, nickname,
 * rank place and level badge. setFans only stores the list, so callers call refresh() to rebind.
 * Rows are created with the FansListActivity the adapter was built with.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.RankUser;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.FansListActivity;
import com.jaltelio.QDReader.ui.holder.FansRankViewHolder;

import java.util.List;

public class FansListAdapter extends HeaderFooterAdapter {
    private FansListActivity activity;
    private List<RankUser> fans;

    public FansListAdapter(Context context){
        super(context);
        // The context must be a FansListActivity, otherwise this cast throws.
        activity = (FansListActivity) context;
    }

    public void setFans(List<RankUser> fans){
        this.fans = fans;
    }

    public void refresh(){
        notifyDataSetChanged();
    }

    /**
     * Returns null when no list is set; bindContentViewHolder then leaves the row unbound.
     */
    public RankUser getFan(int itemPosition){
        return fans == null ? null : fans.get(itemPosition);
    }

    @Override
    protected int getContentItemCount() {
        return fans == null ? 0 : fans.size();
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fans_list_item, null);
        return new FansRankViewHolder(view,activity);
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int itemPosition) {
        FansRankViewHolder fansRankViewHolder = (FansRankViewHolder) holder;
        RankUser rldata = getFan(itemPosition);
        if(rldata != null){
            GlideLoaderUtil.loadImage(fansRankViewHolder.fansIcon, rldata.realImageUrl, R.drawable.default_portrait4fans, R.drawable.default_portrait4fans);//用户头像，默认图占位

            // Zero or negative amounts hide the amount view instead of showing 0.
            if(rldata.amount > 0){
                fansRankViewHolder.fansAmountView.setVisibility(View.VISIBLE);
                fansRankViewHolder.fansAmountView.setText(String.valueOf(rldata.amount));
            }else{
                fansRankViewHolder.fansAmountView.setVisibility(View.GONE);
            }

            fansRankViewHolder.fansNameView.setText(rldata.nickName);//名称

            // Places 1 to 3 use a badge drawable with empty text; any other place shows its
            // number, so orderId 7 shows "7" on no background at a width of 30 pixels. Text and
            // background are set in each branch because holders are recycled across places.
            if(rldata.orderId ==1){
                fansRankViewHolder.fanciProView.setBackgroundResource(R.drawable.fanslistno1);
                fansRankViewHolder.fanciProView.setText("");

            } else if(rldata.orderId ==2){
                fansRankViewHolder.fanciProView.setBackgroundResource(R.drawable.fanslistno2);
                fansRankViewHolder.fanciProView.setText("");

            } else if(rldata.orderId ==3){
                fansRankViewHolder.fanciProView.setBackgroundResource(R.drawable.fanslistno3);
                fansRankViewHolder.fanciProView.setText("");

            } else {
                fansRankViewHolder.fanciProView.setText(rldata.orderId + "");
                fansRankViewHolder.fanciProView.setWidth(30);
                fansRankViewHolder.fanciProView.setBackgroundResource(0);
            }

            // The level badge type is fixed at 1; rank picks the level and rankName is its label.
            fansRankViewHolder.levelImage.setTypeAndLevel(1, rldata.rank);
            fansRankViewHolder.levelImage.setText(rldata.rankName);
        }

    }
}
