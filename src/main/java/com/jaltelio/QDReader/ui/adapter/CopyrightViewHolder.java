package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.ColumnInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.helper.BookNavigator;
import com.jaltelio.QDReader.ui.holder.AbstractBookViewHolder;
import com.jaltelio.QDReader.ui.widget.QDCircleImageView;

class CopyrightViewHolder extends AbstractBookViewHolder {
    LinearLayout authorLayout;
    QDCircleImageView avatarView;
    TextView nameView;
    TextView copyrightView;
    TextView commentView;

    public CopyrightViewHolder(View itemView, Context context) {
        super(itemView, context);

        authorLayout = (LinearLayout) itemView.findViewById(R.id.llAuthorInfo);
        avatarView = (QDCircleImageView) itemView.findViewById(R.id.ivHeadImg);
        nameView = (TextView) itemView.findViewById(R.id.tvAuthorName);
        copyrightView = (TextView) itemView.findViewById(R.id.tvCopyright);
        commentView = (TextView) itemView.findViewById(R.id.tvComment);

    }

    @Override
    public void bindDetails() {
        // With no column attached, every view keeps what it showed before.
        final ColumnInfo info = bookData.getColumn();
        if (info != null) {
            // Only an originalFlag of 1 shows the line; any other value hides it with GONE so it
            // takes up no space.
            if (info.originalFlag == 1) {
                copyrightView.setVisibility(View.VISIBLE);
                // special_column_copyright is formatted with the author name as its single
                // argument.
                copyrightView.setText(context.getString(R.string.special_column_copyright,
                        info.authorName));
            } else {
                copyrightView.setVisibility(View.GONE);
            }

            GlideLoaderUtil.loadImage(avatarView, info.authorHeadImg,
                    R.drawable.user_default, R.drawable.user_default);
            authorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // corAuthorId above zero wins; zero or a negative value falls back to
                    // authorId.
                    if (info.corAuthorId > 0) {
                        BookNavigator.openPersonalPage(context, info.corAuthorId);
                    } else {
                        BookNavigator.openAuthorBooks(context, info.authorId);
                    }
                }
            });
            // The avatar gets its own listener with the same routing as authorLayout, so a tap on
            // it opens the same page as a tap anywhere else in the author block.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (info.corAuthorId > 0) {
                        BookNavigator.openPersonalPage(context, info.corAuthorId);
                    } else {
                        BookNavigator.openAuthorBooks(context, info.authorId);
                    }
                }
            });

            nameView.setText(info.authorName);
            // Blank profile text clears commentView, so a recycled row does not keep earlier
            // text.
            if (!StringUtil.isBlank(info.profileInfo)) {
                commentView.setText(info.profileInfo);
            } else {
                commentView.setText("");
            }
        }
    }
}
