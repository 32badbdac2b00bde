/*
 * Binds a more row. The item's chapterName becomes the label, and a fresh MoreClickListener on the
 * layout passes the item's index to the adapter when tapped.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

public class MoreViewHolder extends BaseRecomHolder {

    TextView moreText;
    View moreLayout;

    public MoreViewHolder(View view)
    {
        super(view);
        moreText = (TextView)view.findViewById(R.id.more);
        moreLayout = view.findViewById(R.id.more_layout);
    }

    @Override
    public void bind()
    {
        // A null item leaves the previous label and listener in place.
        if(item != null)
        {
            moreText.setText(item.chapterName);
            moreLayout.setOnClickListener(new MoreClickListener(this));
        }
    }
}
