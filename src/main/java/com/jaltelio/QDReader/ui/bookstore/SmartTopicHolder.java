/*
 * Binds one ad item into the smart-topic row. The constructor looks up the views and sets divider
 * visibility from the calling page, and bindAd fills the title and wires one shared
 * SmartTopicClickListener to the row and its close button. The listener reads adItem and these
 * views back through this holder, so bindAd must run after the inherited adItem is set.
 */
package com.jaltelio.QDReader.ui.bookstore;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

public class SmartTopicHolder extends BaseAdViewHolder {

    View topicLayoutView;
    RelativeLayout topicLayout;
    TextView topicTextView;
    ImageView closeButton;
    View dividerView;

    View.OnClickListener clickListener = new SmartTopicClickListener(this);


    public SmartTopicHolder(View view, String pageName, String fromPage) {
        super(view, pageName);

        topicLayout = (RelativeLayout) view.findViewById(R.id.bookstore_smart_topic_layout);
        topicTextView = (TextView) view
                .findViewById(R.id.bookstore_smart_topic_textview);
        closeButton = (ImageView) view
                .findViewById(R.id.bookstore_smart_topic_close);
        // This has the same view id as topicLayout; it is the reference the close button hides.
        topicLayoutView = view.findViewById(R.id.bookstore_smart_topic_layout);
        dividerView =  view.findViewById(R.id.topic_divider);

        if (!TextUtils.isEmpty(fromPage) && fromPage.equals("MainGroupActivity")) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void bindAd() {
        this.topicTextView.setText(adItem.title);

        // Only a non-empty more-URL makes the row tappable; otherwise a listener left from a
        // previous bind is cleared.
        if (adItem.moreUrl != null && adItem.moreUrl.length() > 0) {
            topicLayout.setOnClickListener(clickListener);
        } else {
            topicLayout.setOnClickListener(null);
        }
        closeButton.setOnClickListener(clickListener);
    }
}
