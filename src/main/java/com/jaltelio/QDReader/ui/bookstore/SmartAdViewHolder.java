/*
 * Shows one ad image for the bound BookGroupData. bindAd loads the image and reports an exposure
 * stat, and a click opens adItem.moreUrl through openUrl and reports a click stat. Both stat names
 * are built from pageName, the item's sortType and a gender name taken from the SettingSiteTypeId
 * setting.
 */
package com.jaltelio.QDReader.ui.bookstore;

import android.view.View;
import android.widget.ImageView;

import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.ImageLoader;

/**
 * 智能推荐
 */
public class SmartAdViewHolder extends  BaseAdViewHolder{

    ImageView adImage;
    public SmartAdViewHolder(View rootView, String pageName) {
        super(rootView, pageName);

        adImage = (ImageView)rootView.findViewById(R.id.bookstore_smart_ad_image);
        // clickListener is a field initializer, so it has already been assigned when this
        // constructor body runs.
        adImage.setOnClickListener(clickListener);
    }

    @Override
    public void bindAd() {
        ImageLoader.display(adImage, adItem.imageUrl);

        ParamEntry param = new ParamEntry(20161022, adItem.moreUrl);
        // The setting defaults to "0"; a non-numeric value makes parseInt throw
        // NumberFormatException.
        int type = Integer.parseInt(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
        // Exposure names end in "_bg". For example, pageName "store", sortType 2 and type 0 give
        // "store_guanggao_2_" + getGenderName(0) + "_bg".
        StatsReporter.track(pageName + "_guanggao_" + adItem .sortType + "_" + FormatUtils.getGenderName(type) + "_bg", false, param);
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads adItem, so bind must have run before a click arrives.
            openUrl(adItem.moreUrl);

            int type = Integer.parseInt(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));

            ParamEntry param = new ParamEntry(20161022, adItem.moreUrl);
            // Same name as in bindAd but without the "_bg" suffix, which separates clicks from
            // exposures.
            StatsReporter.track(pageName +"_guanggao_" + adItem.sortType + "_" + FormatUtils.getGenderName(type), false, param);
        }
    };



}
