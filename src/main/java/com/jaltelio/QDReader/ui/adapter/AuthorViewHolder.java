/*
 * Shows a column author's avatar, name and how long ago the column was updated, all read from the
 * ColumnInfo attached to the bound item. Tapping the avatar opens a personal page when corAuthorId
 * is positive, and otherwise the author's book list by authorId.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.ColumnInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.helper.BookNavigator;
import com.jaltelio.QDReader.ui.holder.AbstractBookViewHolder;

class AuthorViewHolder extends AbstractBookViewHolder {
    ImageView avatarView;
    TextView nameView;
    TextView extraView;

    public AuthorViewHolder(View itemView, Context context) {
        super(itemView, context);

        avatarView = (ImageView) itemView.findViewById(R.id.ivHeadImg);
        nameView = (TextView) itemView.findViewById(R.id.tvAuthorName);
        extraView = (TextView) itemView.findViewById(R.id.tvExtra);
    }

    @Override
    public void bindDetails() {
        // SpecialColumnDetailAdapter calls bind with the item before bindDetails. With no column,
        // every view keeps what it showed before, which on a recycled row is the previous row's
        // values.
        final ColumnInfo info = bookData.getColumn();
        if (info != null) {
            GlideLoaderUtil.loadImage(avatarView, info.authorHeadImg,
                    R.drawable.user_default, R.drawable.user_default);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // corAuthorId takes priority: any value above zero routes to the personal
                    // page, while zero or a negative value falls back to authorId.
                    if (info.corAuthorId > 0) {
                        BookNavigator.openPersonalPage(context, info.corAuthorId);
                    } else {
                        BookNavigator.openAuthorBooks(context, info.authorId);
                    }
                }
            });

            nameView.setText(info.authorName);

            // The buffer only ever holds the formatted update time, so the extra line shows
            // nothing else.
            StringBuffer sb = new StringBuffer();
            sb.append(FormatUtils.formatTimeAgo(info.updateTime));
            extraView.setText(sb.toString());
        }
    }
}
