/*
 * Binds a recommended-book row: the title text, a cover image, and a click target that carries the
 * item's two links as view tags.
 */
package com.jaltelio.QDReader.ui.search.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.ImageLoader;

public class RecommendBookHolder extends BaseSearchHolder {

    public LinearLayout recommendLayout;
    public ImageView coverImage;
    public TextView descView;
    public View dividerLine;

    public RecommendBookHolder(View itemView) {
        super(itemView);

        recommendLayout = (LinearLayout) itemView.findViewById(R.id.recommend_book_layout);
        coverImage = (ImageView) itemView.findViewById(R.id.book_cover);
        descView = (TextView) itemView.findViewById(R.id.book_desc);
        dividerLine = itemView.findViewById(R.id.divider_line);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void bindData() {

        descView.setText(item.title);
        // The image address is taken from item.subtitle.
        ImageLoader.display(coverImage, item.subtitle);

        // Both values are placed on the layout, so the shared clickListener can read them from the
        // clicked view without holding the item. item must be set before binding.
        recommendLayout.setTag(R.id.tag_entity, item.coverUrl);
        recommendLayout.setTag(R.id.tag_position, item.url);
        recommendLayout.setOnClickListener(clickListener);
    }

}
