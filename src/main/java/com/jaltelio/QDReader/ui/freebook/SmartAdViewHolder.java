/*
 * Shows one ad banner in a free-book list. bind looks up the ad config for the current site type,
 * sizes the image to the screen width, loads it and records an exposure event. The click listener
 * records a click event before routing the ad's actionUrl through openUrl, using the last ad that
 * bind stored in smartAd.
 */
package com.jaltelio.QDReader.ui.freebook;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.AdInfo;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;

import org.json.JSONObject;

public class SmartAdViewHolder extends BaseBookViewHolder
{
    ImageView adImage;
    AdInfo smartAd;

    public SmartAdViewHolder(View itemView, String pageName) {
        super(itemView, pageName);
        adImage = (ImageView) itemView.findViewById(R.id.bookstore_smart_ad_image);
        adImage.setOnClickListener(clickListener);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }


    @Override
    public void bind()
    {
        int type = Integer.valueOf(QDConfig.getInstance().GetSetting(
                "SettingSiteTypeId", "0"));
        // Site type 0 selects "free-male"; any other value, such as 1, selects "free-female".
        String key = type == 0 ? "free-male" : "free-female";

        JSONObject obj = CloudConfig.getInstance().getAdByPosition(key);
        // With no ad for the key, smartAd keeps whatever an earlier bind stored.
        if (obj != null)
        {
            smartAd = new AdInfo(obj, 3);
            if(smartAd != null)
            {
                // Zero sizes skip resizing, which also avoids dividing by zero.
                if(smartAd.width != 0 && smartAd.height != 0)
                {
                    // fit the image to the screen width, keeping its aspect ratio
                    int width = ScreenUtil.getScreenWidth();
                    // Integer math truncates: a 640 by 100 ad on a 1080-pixel screen gives 100 *
                    // 1080 / 640 = 168.
                    int height = smartAd.height * width / smartAd.width;
                    // The cast requires the image's params to be LinearLayout params; null params
                    // are replaced with new ones.
                    LinearLayout.LayoutParams layoutParas = (LinearLayout.LayoutParams) adImage.getLayoutParams();
                    if(layoutParas == null)
                    {
                        layoutParas = new LinearLayout.LayoutParams(width, height);
                    }
                    else
                    {
                        layoutParas.width = width;
                        layoutParas.height = height;
                    }
                    adImage.setLayoutParams(layoutParas);
                }
                GlideLoaderUtil.loadImage(adImage, smartAd.adImage);
                // An exposure event is recorded on every bind, not once per ad.
                if (type == 0)
                {
                    StatsReporter.track("qd_B_mianfeizhuanqugg_boy",false, new ParamEntry(20161022, smartAd.actionUrl));
                } else
                    StatsReporter.track("qd_B_mianfeizhuanqugg_girl", false,new ParamEntry(20161022, smartAd.actionUrl));
            }
        }
    }

    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            if(smartAd != null)
            {
                // The site type is read again at tap time, so the click event follows the current
                // setting.
                int type = Integer.valueOf(QDConfig.getInstance().GetSetting(
                        "SettingSiteTypeId", "0"));
                if(type == 0)
                {
                   StatsReporter.track("qd_T_mianfeizhuanqugg_boy",false, new ParamEntry(20161022, smartAd.actionUrl));
                }
                else
                {
                    StatsReporter.track("qd_T_mianfeizhuanqugg_girl", false, new ParamEntry(20161022, smartAd.actionUrl));
                }
                openUrl(smartAd.actionUrl);
            }
        }
    };
}
