/*
 * Shows a titled block of up to four topic images, each opening its item's link when tapped, plus
 * a title bar that opens the special topic screen. Each entry in adItem.items gives an image
 * address in first and a link in second. bindAd first disables every slot, then loads and enables
 * one slot per item for the first four items, so the click handler reads only items that backed a
 * clickable slot in the latest bind. Every click ends with one tracking event that carries the
 * link and the ad id.
 */
package com.jaltelio.QDReader.ui.bookstore;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.imageloader.ImageLoader;
import com.jaltelio.QDReader.ui.activity.BookStoreSpecialTopicActivity;

public class TopicAreaHolder extends BaseAdViewHolder {

    ImageView areaOneImage;
    ImageView areaTwoImage;
    ImageView areaThreeImage;
    ImageView areaFourImage;
    RelativeLayout titleLayout;

    TextView groupTitleView;

    /**
     * Extra view that bindAd shows only when there are at least three items.
     */
    View actionView;

    public TopicAreaHolder(View itemView, String pageName) {
        super(itemView, pageName);
        areaOneImage = ((ImageView) itemView.findViewById(R.id.image_topic_area_one));
        areaTwoImage = ((ImageView) itemView.findViewById(R.id.image_topic_area_two));
        areaThreeImage = ((ImageView) itemView.findViewById(R.id.image_topic_area_three));
        areaFourImage = ((ImageView) itemView.findViewById(R.id.image_topic_area_four));
        actionView = itemView.findViewById(R.id.action_two);
        areaOneImage.setOnClickListener(itemClickListener);
        areaTwoImage.setOnClickListener(itemClickListener);
        areaThreeImage.setOnClickListener(itemClickListener);
        areaFourImage.setOnClickListener(itemClickListener);

        groupTitleView = (TextView) itemView.findViewById(R.id.group_title);
        // The title text is fixed here and is never set from adItem.
        groupTitleView.setText(R.string.zhuangti);

        titleLayout = (RelativeLayout) itemView.findViewById(R.id.title_layout);
        titleLayout.setOnClickListener(itemClickListener);
    }

    @Override
    public void bindAd() {

        // Resetting first stops slots from an earlier, longer list from staying tappable once the
        // list shrinks.
        areaOneImage.setClickable(false);
        areaTwoImage.setClickable(false);
        areaThreeImage.setClickable(false);
        areaFourImage.setClickable(false);

        // Items past the fourth are ignored; with no items every slot stays disabled and
        // actionView keeps its previous visibility.
        for (int i = 0; i < adItem.items.size(); i++) {
            if (i < adItem.items.size()) {
                if (i == 0) {
                    // The first slot uses ImageLoader, and the other three use GlideLoaderUtil.
                    ImageLoader.display(areaOneImage, adItem.items.get(i).first);
                    areaOneImage.setClickable(true);
                    // The last assignment wins: 1 or 2 items leave actionView hidden, and 3 or 4
                    // show it; for example, 3 items set GONE, GONE, then VISIBLE.
                    actionView.setVisibility(View.GONE);
                }
                if (i == 1) {
                    GlideLoaderUtil.loadImage(areaTwoImage, adItem.items.get(i).first);
                    areaTwoImage.setClickable(true);
                    actionView.setVisibility(View.GONE);
                }
                if (i == 2) {
                    GlideLoaderUtil.loadImage(areaThreeImage, adItem.items.get(i).first);
                    areaThreeImage.setClickable(true);
                    actionView.setVisibility(View.VISIBLE);
                }
                if (i == 3) {
                    GlideLoaderUtil.loadImage(areaFourImage, adItem.items.get(i).first);
                    areaFourImage.setClickable(true);
                    actionView.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // url and index are read by the tracking call after the switch, whichever view was
            // clicked.
            String url = "";
            int index = 0;
            switch (view.getId()) {
                case R.id.image_topic_area_one:
                    url = adItem.items.get(0).second;
                    openUrl(adItem.items.get(0).second);
                    // index counts slots from 1; the event name below reports index - 1, so slot
                    // one is reported as 0.
                    index = 1;
                    break;
                case R.id.image_topic_area_two:
                    url = adItem.items.get(1).second;
                    openUrl(adItem.items.get(1).second);
                    index = 2;
                    break;
                case R.id.image_topic_area_three:
                    url = adItem.items.get(2).second;
                    openUrl(adItem.items.get(2).second);
                    index = 3;
                    break;
                case R.id.image_topic_area_four:
                    url = adItem.items.get(3).second;
                    openUrl(adItem.items.get(3).second);
                    index = 4;
                    break;
                case R.id.title_layout:
                    Intent intent = new Intent();
                    intent.setClass(rootView.getContext(), BookStoreSpecialTopicActivity.class);
                    rootView.getContext().startActivity(intent);
                    StatsReporter.track("qd_B66",false);
            }
            int gender =  Integer.parseInt(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
            // The gender name comes from the site type setting; the two ParamEntry values are the
            // link url and the ad id as text.
            StatsReporter.track(pageName+"_yediguanggao_"+(index-1)+"_"+ FormatUtils.getGenderName(gender),false,new ParamEntry(20161022, url),new ParamEntry(20161021, String.valueOf(adItem.adId)));
        }
    };
}
