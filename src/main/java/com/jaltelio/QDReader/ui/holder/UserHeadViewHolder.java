/*
 * Shows the user's head image, nickname and a status line from a JSON profile. The caller must set
 * the click listener and the optional random head URL before bindData, which only reads them.
 * bindData attaches the listener to the head and name areas. It takes the image from the first of
 * these that applies: a temporary file, the random URL, CheckHeadImgUrl (which also shows
 * statusText) or CurrentHeadImgUrl.
 */
package com.jaltelio.QDReader.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;

import org.json.JSONObject;

public class UserHeadViewHolder extends ItemViewHolder {

    private RelativeLayout headLayout;
    private RelativeLayout nameLayout;
    private ImageView headImage;
    private TextView nickNameText;
    private TextView statusText;     //审核状态

    /**
     * Attached to both the head and name layouts inside bindData, so a change takes effect only at
     * the next bind.
     */
    private View.OnClickListener clickListener;

    private String randomHeadUrl;

    public UserHeadViewHolder(View itemView) {
        super(itemView);
        headLayout = (RelativeLayout) itemView.findViewById(R.id.layoutHead);
        nameLayout = (RelativeLayout) itemView.findViewById(R.id.layoutName);
        headImage = (ImageView) itemView.findViewById(R.id.imgHead);
        nickNameText = (TextView) itemView.findViewById(R.id.tvNickName);
        statusText = (TextView) itemView.findViewById(R.id.tvStatus);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Used only when the profile sets isRandom to true; a null or empty URL makes bindData fall
     * through to the later image sources.
     */
    public void setRandomHeadUrl(String url) {
        this.randomHeadUrl = url;
    }

    /**
     * A null object changes nothing, not even the click listeners. When none of the four image
     * sources applies, the image and status line keep their previous state. The nickname is set on
     * every non-null bind, and is empty when Nickname is missing.
     */
    public void bindData(JSONObject obj) {
        if (obj != null) {
            headLayout.setOnClickListener(clickListener);
            nameLayout.setOnClickListener(clickListener);

            if (obj.optBoolean("isTemp", false)) {
                GlideLoaderUtil.loadImage(headImage, QDUserManager.getInstance().getTempHeadImagePath());
                statusText.setVisibility(View.GONE);
            } else if (obj.optBoolean("isRandom", false) && !StringUtil.isEmpty(randomHeadUrl)) {
                GlideLoaderUtil.loadImage(headImage, randomHeadUrl);
                statusText.setVisibility(View.GONE);
            } else if (!StringUtil.isEmpty(obj.optString("CheckHeadImgUrl"))) {
                GlideLoaderUtil.loadImage(headImage, obj.optString("CheckHeadImgUrl"));
                statusText.setVisibility(View.VISIBLE);
            } else if (!StringUtil.isEmpty(obj.optString("CurrentHeadImgUrl"))) {
                GlideLoaderUtil.loadImage(headImage, obj.optString("CurrentHeadImgUrl"));
                statusText.setVisibility(View.GONE);
            }

            nickNameText.setText(obj.optString("Nickname"));
        }
    }

}
