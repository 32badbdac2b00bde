/*
 * Shows one configured banner image in a list row and opens its link when tapped. loadAd looks up
 * the ad JSON for a position in CloudConfig and wraps it in AdInfo. It then sizes the image to the
 * full screen width at the configured aspect ratio and loads the picture with Glide. The click
 * listener is attached in the constructor and reads the adConfig field that loadAd sets, so a tap
 * before any successful load does nothing.
 */
package com.jaltelio.QDReader.ui.holder;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.component.entity.AdInfo;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.other.DeepLinkRouter;

import org.json.JSONObject;

public class AdViewHolder extends ItemViewHolder {
    /**
     * Null until loadAd finds config for its position; the click handler depends on it being set.
     */
    AdInfo adConfig;
    private ImageView adImage;
    private String position;

    public AdViewHolder(View itemView) {
        super(itemView);
        adImage = (ImageView) itemView.findViewById(R.id.ivAdImage);
        adImage.setOnClickListener(clickListener);

    }


    public void loadAd(String position){
        this.position = position;
        // If there is no config for the position, the previous adConfig, size and image stay as
        // they were.
        JSONObject obj = CloudConfig.getInstance().getAdByPosition(position);
        if (obj != null){
            adConfig = new AdInfo(obj,3);
            if (adConfig != null){
                // default banner size for the column top position when none is configured
                if ((adConfig.width == 0 || adConfig.height == 0) && "zhuanlan_top_1".equals(position)){
                    adConfig.width = 1080;
                    adConfig.height = 324;
                }
                if (adConfig.width != 0 && adConfig.height != 0){
                    int width = ScreenUtil.getScreenWidth();
                    // Height keeps the ad's aspect ratio: a 1080-wide screen with the 1080x324
                    // default gives 1080*324/1080 = 324. Multiplying before dividing keeps integer
                    // precision.
                    int height = width * adConfig.height / adConfig.width;
                    // Existing params are reused so their other attributes survive; fresh params
                    // are made only when none exist.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)adImage.getLayoutParams();
                    if (lp == null){
                        lp =new LinearLayout.LayoutParams(width,height);
                    }else{
                        lp.width = width;
                        lp.height = height;
                    }
                    adImage.setLayoutParams(lp);
                }
                GlideLoaderUtil.loadImage(adImage,adConfig.adImage);
            }
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adConfig != null && !StringUtil.isEmpty(adConfig.actionUrl)) {
                try{
                    // Any exception from parsing or routing the link is only logged, so a bad URL
                    // does not escape the click handler.
                    DeepLinkRouter.handleUpdateConfig(itemView.getContext(), Uri.parse(adConfig.actionUrl));
                }catch(Exception e){
                    Logger.exception(e);
                }
            }
        }
    };
}
