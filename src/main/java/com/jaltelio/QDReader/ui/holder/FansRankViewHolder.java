/*
 * Holds the views of one fan-ranking row and fixes the width of the name column when the holder is
 * built. The constructor casts the given context to BaseActivity and sets fansNameView to
 * widthRatio of the default display's width.
 */
package com.jaltelio.QDReader.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.widget.TextViewForLevels;

public class FansRankViewHolder extends ItemViewHolder {

    public ImageView fansIcon;
    public TextView fanciProView;
    public TextView fansNameView;
    public TextViewForLevels levelImage;
    public TextView fansAmountView;

    private BaseActivity activity;
    /**
     * Fraction of the display width given to the name text; a 1080-pixel display yields
     * (int)(1080*0.417) = 450 pixels.
     */
    private double widthRatio = 0.417;

    public FansRankViewHolder(View view, Context context) {
        super(view);
        // The context must be a BaseActivity, because the window manager used for the width comes
        // from it.
        activity = (BaseActivity) context;

        fansIcon = (ImageView) view.findViewById(R.id.fans_icon);
        levelImage = (TextViewForLevels) view.findViewById(R.id.fanci_proimage);
        fanciProView = (TextView) view.findViewById(R.id.fanci_pro);
        fansNameView = (TextView) view.findViewById(R.id.fans_name);
        int valueNameWidth = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * widthRatio);
        fansNameView.setWidth(valueNameWidth);
        fansAmountView = (TextView) view.findViewById(R.id.fans_amount);
    }
}
