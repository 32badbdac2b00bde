/*
 * Shows a red-packet ranking list where each row has a rank badge or number, an avatar, a user
 * name, a thousands-formatted amount and an author tag. setItems swaps in the caller's list and
 * redraws, every row uses one layout and RankViewHolder, and bindContentViewHolder fills the row
 * from the HongBaoRankItem at that position. getContentItemCount caps the row count, so entries
 * past the cap are never bound.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.entity.HongBaoRankItem;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.helper.BookNavigator;

import java.util.ArrayList;
import java.util.List;

public class RankHongBaoAdapter extends HeaderFooterAdapter{
    private List<HongBaoRankItem> items;
    public RankHongBaoAdapter(Context context) {
        super(context);
        items = new ArrayList<HongBaoRankItem>();
    }

    public void setItems(List<HongBaoRankItem> data){
        // A null list is ignored and the old rows stay; otherwise the caller's list is kept by
        // reference, not copied.
        if(data!=null){
            items = data;
            notifyDataChanged();
        }
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_hongbao_rich_top, parent, false);
        return new RankViewHolder(this,view);
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HongBaoRankItem item = items.get(position);
        RankViewHolder viewHolder = (RankViewHolder) holder;
        if(item != null){
            viewHolder.rankText.setVisibility(View.VISIBLE);
            // The rank is compared as a string: "1" to "3" get a medal drawable with empty text,
            // and any other value is shown as text on a transparent background, which also clears
            // a medal left by a recycled row.
            switch (item.getRank()){
                case "1":
                    viewHolder.rankText.setText("");
                    viewHolder.rankText.setBackgroundResource(R.drawable.book_list_rank_no1);
                    break;
                case "2":
                    viewHolder.rankText.setText("");
                    viewHolder.rankText.setBackgroundResource(R.drawable.book_list_rank_no2);
                    break;
                case "3":
                    viewHolder.rankText.setText("");
                    viewHolder.rankText.setBackgroundResource(R.drawable.book_list_rank_no3);
                    break;
                default:
                    viewHolder.rankText.setText(String.valueOf(item.getRank()));
                    viewHolder.rankText.setBackgroundResource(R.color.transparent);
                    break;
            }

            // The default avatar is set directly when there is no URL, so a recycled row does not
            // keep the previous user's picture.
            if(!TextUtils.isEmpty(item.getUserPicUrl())){
                GlideLoaderUtil.loadImage(viewHolder.userPicView,item.getUserPicUrl(),
                        R.drawable.user_default,R.drawable.user_default);
            }else{
                viewHolder.userPicView.setImageResource(R.drawable.user_default);
            }

            if(!TextUtils.isEmpty(item.getUserName())){
                viewHolder.userNameText.setText(item.getUserName());
            }else{
                viewHolder.userNameText.setText("");
            }
            viewHolder.moneyText.setText(FormatUtils.formatThousands(String.valueOf(item.getAmount())));
            viewHolder.authorText.setVisibility(item.getAuthorId()>0? View.VISIBLE:View.GONE);

            // Opens the personal page only when authorId is positive, which matches when the
            // author tag is visible.
            viewHolder.authorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.getAuthorId() > 0) {
                        BookNavigator.openPersonalPage(context, Long.valueOf(item.getAuthorId()));
                    }
                }
            });
        }
    }

    // The list shows at most 500 entries
    @Override
    protected int getContentItemCount() {
        // For example, 620 items give 500 rows and 120 items give 120.
        return items.size()==0||items==null?0:(items.size()>500?500:items.size());
    }
}
