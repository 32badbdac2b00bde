/*
 * Renders one column card, showing a title, a short description, an info line, the first book's
 * cover and, depending on type, the author's avatar. A tap opens the column detail screen.
 * setColumn stores the column and position and renders at once, while bind only stores the column
 * from a ResultItem, so bindDetails must follow it. The type given at construction picks the
 * info-line format, whether the avatar shows and which stats event a tap sends. setTitleVisible
 * takes effect only if it is called before bindDetails.
 */
package com.jaltelio.QDReader.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.ColumnInfo;
import com.jaltelio.QDReader.component.entity.ResultItem;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.ui.activity.SpecialColumnDetailActivity;

public class SpecialColumnViewHolder extends AbstractBookViewHolder {
    Context context;
    ImageView headImageView,shadowView,coverView;
    TextView titleView,descriptionView,extraView;
    View contentLayout,titleLayout;
    /**
     * Type 1 shows the update time instead of the author and hides the avatar. Tap stats exist
     * only for types 0, 1 and 2.
     */
    int type = 0;
    /**
     * Defaults to false, so the title bar stays hidden unless setTitleVisible(true) is called
     * before rendering.
     */
    boolean titleVisible;
    protected ColumnInfo columnInfo;

    public SpecialColumnViewHolder(View itemView,int type) {
        super(itemView);
        this.context = itemView.getContext();
        this.type = type;
        initViews(itemView);
    }

    private void initViews(View itemView) {
        contentLayout = itemView.findViewById(R.id.rlItemContent);
        shadowView = (ImageView) itemView.findViewById(R.id.ivShadow);
        coverView = (ImageView) itemView.findViewById(R.id.ivCover);
        titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        descriptionView = (TextView) itemView.findViewById(R.id.tvDescription);
        extraView = (TextView) itemView.findViewById(R.id.tvExtra);
        headImageView = (ImageView) itemView.findViewById(R.id.ivHeadImg);
        titleLayout = itemView.findViewById(R.id.rlTitleLayout);
    }
    public void setColumn(ColumnInfo column, int position) {
        this.columnInfo = column;
        // position is the inherited field; rendering runs directly here rather than through bind.
        this.position = position;
        bindDetails();

    }

    private void updateCover() {
        // With no book ids, bookId stays 0 and is still passed to the cover loader together with
        // the default drawables.
        long bookId = 0;
        // the stacked shadow is shown only when the column holds more than one book
        boolean showShadow = false;
        // A column with exactly one book shows its cover without the shadow; two or more add the
        // shadow.
        if (columnInfo != null && columnInfo.bookIds != null && columnInfo.bookIds.length > 0){
            bookId = columnInfo.bookIds[0];
            showShadow = columnInfo.bookIds.length > 1;
        }
        GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK,bookId,coverView,R.drawable.defaultcover,R.drawable.defaultcover);
        if (showShadow){
            shadowView.setVisibility(View.VISIBLE);
        }else{
            shadowView.setVisibility(View.GONE);
        }
    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    @Override
    public void bind(ResultItem item, int position) {
        super.bind(item, position);
        // A null item leaves columnInfo as it was.
        if (item != null){
            this.columnInfo = item.getColumn();
        }
    }

    @Override
    public void bindDetails() {
        // Nothing is rendered and no click listener is set while no column is stored.
        if (columnInfo != null){
            if (titleVisible){
                titleLayout.setVisibility(View.VISIBLE);
            }else{
                titleLayout.setVisibility(View.GONE);
            }
            titleView.setText(columnInfo.title);
            String desc = columnInfo.shortDes;
            descriptionView.setText(desc);
            // For types other than 1 the line reads author name, " · ", localized like count, then
            // the zan_one suffix. Type 1 puts the time-ago text of updateTime in place of the
            // author.
            StringBuffer stringBuffer = new StringBuffer();
            if (type != 1){
                stringBuffer.append(columnInfo.authorName)
                        .append(" · ")
                        .append(FormatUtils.formatWanCountLocalized(context,
                                columnInfo.likeCount))
                        .append(context.getResources().getString(R.string.zan_one));
            }else{
                stringBuffer.append(FormatUtils.formatTimeAgo(columnInfo.updateTime))
                        .append(" · ");
                stringBuffer.append(FormatUtils.formatWanCountLocalized(context,
                        columnInfo.likeCount))
                        .append(context.getResources().getString(R.string.zan_one));
            }
            extraView.setText(stringBuffer.toString());
            updateCover();
            if (type != 1){
                headImageView.setVisibility(View.VISIBLE);
                GlideLoaderUtil.loadAvatar(headImageView,columnInfo.authorHeadImg,
                        R.drawable.user_default, R.drawable.user_default);
            }else{
                headImageView.setVisibility(View.GONE);
            }
            // A new listener is set on each render. It reads columnInfo when tapped, so it opens
            // whichever column is stored at that moment.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, SpecialColumnDetailActivity.class);
                    intent.putExtra("columnId", columnInfo.columnId);
                    // From an Activity the detail screen opens for a result with request code
                    // 1031; any other context starts it without a result.
                    if (context instanceof Activity){
                        ((Activity)context).startActivityForResult(intent,1031);
                    }else {
                        context.startActivity(intent);
                    }


                    if (type == 0){
                        StatsReporter.track("qd_C177",false);
                    }else if (type == 1){
                        StatsReporter.track("qd_C194",false);
                    }else if (type == 2){
                        StatsReporter.track("qd_C185",false);
                    }
                }
            });
        }
    }
}
