/*
 * Shows one ad image in a list row and, when the image is tapped, opens the ad's action URL as a
 * deep link through the hosting activity and then reports a click event. The ad comes from setAd,
 * which must run before a tap for anything to happen. The constructor casts the given context to
 * BaseActivity, so the holder can only be built with such an activity. After the link opens, the
 * URL's query JSON picks between two variants of the event, and the banner type picks the event
 * pair.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BannerItem;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 广告展位
 */
public class AdHolder extends ItemViewHolder implements View.OnClickListener {
    private BannerItem ad;
    private BaseActivity activity;

    public ImageView adImage;
    public RelativeLayout adLayout;

    public AdHolder(View itemView, Context context) {
        super(itemView);
        // Throws ClassCastException when the context is not a BaseActivity.
        activity = (BaseActivity) context;
        adImage = (ImageView) itemView.findViewById(R.id.imgAd);
        adLayout = (RelativeLayout) itemView.findViewById(R.id.layoutAd);
        adImage.setOnClickListener(this);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setAd(BannerItem bi) {
        ad = bi;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgAd) {// 推荐书单广告点击，需要加数据上报
            // A missing ad or an empty action URL makes the tap do nothing: no link is opened and
            // nothing is reported.
            if (ad != null) {
                if (!StringUtil.isEmpty(ad.actionUrl)) {
                    activity.openDeepLink(ad.actionUrl);
                    // The link is opened before the report, so a result of -1 from getAdType still
                    // opens the link but sends no event.
                    int type = getAdType(ad.actionUrl);
                    if (type == 1) {
                        reportClick(ad.bannerType, true);
                    } else if (type == 0) {
                        reportClick(ad.bannerType, false);
                    }

                }
            }
        }
    }

    /**
     * Reads the URL's "query" parameter as a JSON object and maps its "sid" field to 0 or 1. Every
     * other outcome gives -1: no query, JSON that fails to parse, a missing or empty sid, a sid
     * that is not an integer, or any other integer. For example, a query of {"sid":"1"} returns 1,
     * and optString also turns a numeric {"sid":1} into "1".
     */
    private int getAdType(String ad) {

        Uri uri = Uri.parse(ad);
        if (uri == null)
            return -1;
        String queryString = uri.getQueryParameter("query");
        JSONObject obj = null;
        try {
            if (!StringUtil.isEmpty(queryString))
                obj = new JSONObject(queryString);
            else
                return -1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (obj == null)
            return -1;
        String type = obj.optString("sid");
        if (!StringUtil.isEmpty(type)) {
            try {
                if (Integer.parseInt(type) == 0) {
                    return 0;
                } else if (Integer.parseInt(type) == 1) {
                    return 1;
                }
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * 上报点击事件
     */
    private void reportClick(int type, boolean isSignin) {

        switch (type) {
            case 1:
                if (isSignin) {
                    StatsReporter.track("qd_Q51", false);
                } else {
                    StatsReporter.track("qd_Q50", false);
                }
                break;
            case 2:
                if (isSignin) {
                    StatsReporter.track("qd_Q53", false);
                } else {
                    StatsReporter.track("qd_Q52", false);
                }
                break;
            case 3:
                if (isSignin) {
                    StatsReporter.track("qd_Q86", false);
                } else {
                    StatsReporter.track("qd_Q54", false);
                }
                break;
            case 4:
                if (isSignin) {
                    StatsReporter.track("qd_Q88", false);
                } else {
                    StatsReporter.track("qd_Q87", false);
                }
                break;
            case 5:
                if (isSignin) {
                    StatsReporter.track("qd_Q90", false);
                } else {
                    StatsReporter.track("qd_Q89", false);
                }
                break;
            default:
                break;
        }
    }

}
