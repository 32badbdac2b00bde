/*
 * Holds the views of a book statistics row: rows for tips, monthly votes, recommendations, fans
 * and featured posts, a top divider, two count bubbles and an empty-state layout. Every lookup is
 * done once, from the constructor through initViews. The fields are public, so the adapter that
 * owns this holder fills and shows or hides them directly; the holder itself binds no data.
 */
package com.jaltelio.QDReader.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.textview.BubbleTextView;

public class BookStatsViewHolder extends ItemViewHolder {
    /**
     * The info text views pair with the layouts declared next, one per statistic row.
     */
    public TextView dashangInfo, yuePiaoInfo, recommendInfo, fansInfo, jingHuaInfo;
    public RelativeLayout dashangLayout, yuePiaoLayout, recommendLayout, fansLayout;
    public LinearLayout jingHuaLayout, emptyLayout;
    public TextView yuePiaoTxt, dashangTxt;
    public ImageView yuePiaoIcon, dashangIcon;
    public TextView emptyText;
    public View topDivider;
    /**
     * Count badges for the vote and recommendation rows.
     */
    public BubbleTextView yuePiaoCount, recommendCount;
    public BookStatsViewHolder(View itemView) {
        super(itemView);
        initViews(itemView);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Public, so it can be called again to point the fields at another view's children. The casts
     * throw if the layout's view types differ from the declared field types.
     */
    public void initViews(View itemView) {

        topDivider = itemView.findViewById(R.id.top_divider_area);

        dashangLayout = (RelativeLayout) itemView.findViewById(R.id.dashang_layout);
        yuePiaoLayout = (RelativeLayout) itemView.findViewById(R.id.yuepiao_layout);
        recommendLayout = (RelativeLayout) itemView.findViewById(R.id.tuijianpiao_layout);
        fansLayout = (RelativeLayout) itemView.findViewById(R.id.fensibang_layout);
        jingHuaLayout = (LinearLayout) itemView.findViewById(R.id.jinghua_layout);
        dashangInfo = (TextView) itemView.findViewById(R.id.ds_info);
        yuePiaoInfo = (TextView) itemView.findViewById(R.id.yp_info);
        recommendInfo = (TextView) itemView.findViewById(R.id.tjp_info);
        fansInfo = (TextView) itemView.findViewById(R.id.fsb_info);
        jingHuaInfo = (TextView) itemView.findViewById(R.id.jh_info);
        yuePiaoIcon = (ImageView) itemView.findViewById(R.id.yp_icon);
        dashangIcon = (ImageView) itemView.findViewById(R.id.ds_icon);
        yuePiaoTxt = (TextView) itemView.findViewById(R.id.yp_txt);
        dashangTxt = (TextView) itemView.findViewById(R.id.ds_txt);
        // emptyLayout and emptyText form the empty state, to be shown in place of the statistic
        // rows.
        emptyLayout = (LinearLayout) itemView.findViewById(R.id.empty_layout);
        emptyText = (TextView) itemView.findViewById(R.id.empty_text_view);
        yuePiaoCount = (BubbleTextView) itemView.findViewById(R.id.yp_count);
        recommendCount = (BubbleTextView) itemView.findViewById(R.id.tjp_count);

    }
}
