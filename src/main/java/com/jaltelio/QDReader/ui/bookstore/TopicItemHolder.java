/*
 * Holds one topic list row. The constructor finds the image, title, description and row views and
 * attaches a single TopicItemClickListener, and bind stores the banner and fills the views. The
 * listener reads item through this holder at click time, so a tap acts on the most recently bound
 * banner.
 */
package com.jaltelio.QDReader.ui.bookstore;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.ActivityBanner;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.ImageLoader;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

public class TopicItemHolder extends ItemViewHolder {

    /**
     * The field initializer runs before the constructor body, so the listener already exists when
     * the constructor attaches it.
     */
    View.OnClickListener clickListener = new TopicItemClickListener(this);

    private ImageView picView;
    private TextView titleView;
    private TextView descView;
    private LinearLayout itemLayout;
    ActivityBanner item;
    private String tag = "";

    public TopicItemHolder(View convertView, String tag) {
        super(convertView);
        this.picView = (ImageView) convertView.findViewById(R.id.pic_view);
        this.titleView = (TextView) convertView.findViewById(R.id.title_textview);
        this.descView = (TextView) convertView.findViewById(R.id.desc_textview);
        this.itemLayout = (LinearLayout) convertView.findViewById(R.id.list_item_layout);
        this.tag = tag;
        this.itemLayout.setOnClickListener(this.clickListener);
    }

    public void bind(ActivityBanner item, int position) {
        // A null item leaves the row and the stored item as they were. Each null field below
        // likewise keeps the view's previous content.
        if (item != null) {
            this.item = item;
            if (this.item.picUrl != null) {
                ImageLoader.display(picView, this.item.picUrl);
            }
            if (this.item.title != null) {
                this.titleView.setText(this.item.title);
            }
            if (this.item.description != null) {
                // Show the description on a single line
                this.item.description = this.item.description.replaceAll("\r", "").replaceAll("\n", "");
                this.descView.setText(this.item.description);
            }
        }
    }
}
