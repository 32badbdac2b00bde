/*
 * Shows a content row in the discussion area. The time view is hidden at construction. bind
 * shortens long text, drops the widget's drawables for type 3, and attaches a fresh
 * ContentClickListener that holds the item.
 */
package com.jaltelio.QDReader.ui.holder.discuss;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.DiscussAreaActivity;
import com.jaltelio.QDReader.ui.widget.TextViewForDisHB;

public class ContentMessageHolder extends RecyclerView.ViewHolder {
    TextView timeView;
    TextViewForDisHB contentView;
    DiscussAreaActivity activity;

    public ContentMessageHolder(Context context, View view) {
        super(view);
        this.activity = (DiscussAreaActivity) context;
        this.timeView = (TextView) view.findViewById(R.id.message_item_time);
        this.timeView.setVisibility(View.GONE);
        this.contentView = (TextViewForDisHB) view.findViewById(R.id.message_item_text);
    }

    public void bind(RedPacketInfo item) {
        if (item != null) {
            String content = item.message;
            // Long messages keep only their head and tail
            if (item.message.length() > 19) {
                // Messages longer than 19 chars keep their first 9 and last 10 chars. For example,
                // a 25-char text becomes chars 0–8, then "...", then chars 15–24.
                content = item.message.substring(0, 9) + "..." + item.message.substring(item.message.length() - 10, item.message.length());
            }
            this.contentView.setContent(content);
            if (item.type == 3) {
                this.contentView.setCompoundDrawables(null, null, null, null);
            }
            // A new listener is created on each bind, so the callback refers to this item.
            this.contentView.setListener(new ContentClickListener(this, item));
        }
    }
}
