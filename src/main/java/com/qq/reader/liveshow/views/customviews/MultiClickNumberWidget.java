/*
 * Shows a count as a row of up to three digit images, one digit per image view, with unused
 * positions hidden but still taking space. setCount picks how many positions to fill from the size
 * of the count, sets each digit's image from UIUtils.geNumImg, then replays a UIUtils animation on
 * the whole widget.
 */
package com.qq.reader.liveshow.views.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiClickNumberWidget extends LinearLayout
{
    /**
     * Holds the three digit views in display order, left to right; setCount indexes them 0 to 2.
     */
    private List<ImageView> mNumList;

    public MultiClickNumberWidget(Context context)
    {
        super(context);
        initUI(context);
    }

    public MultiClickNumberWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.multiclick_num_layout, this);

        mNumList = new ArrayList<>();
        mNumList.add((ImageView) findViewById(R.id.number_0));
        mNumList.add((ImageView) findViewById(R.id.number_1));
        mNumList.add((ImageView) findViewById(R.id.number_2));

        // Nothing shows until the first setCount; INVISIBLE keeps each view's space in the layout.
        mNumList.get(0).setVisibility(INVISIBLE);
        mNumList.get(1).setVisibility(INVISIBLE);
        mNumList.get(2).setVisibility(INVISIBLE);
    }

    public void setCount(int count)
    {
        if (count > 99)
        {
            // Three digits, e.g. 345 gives 345/100 = 3, (345/10)%10 = 4 and 345%10 = 5.
            mNumList.get(0).setImageResource(UIUtils.geNumImg(count / 100));
            mNumList.get(1).setImageResource(UIUtils.geNumImg((count / 10) % 10));
            mNumList.get(2).setImageResource(UIUtils.geNumImg(count % 10));

            mNumList.get(0).setVisibility(VISIBLE);
            mNumList.get(1).setVisibility(VISIBLE);
            mNumList.get(2).setVisibility(VISIBLE);

        }
        else if (count > 9)
        {
            // Two digits, e.g. 42 puts 4 and 2 in the first two views and hides the third.
            mNumList.get(0).setImageResource(UIUtils.geNumImg(count / 10));
            mNumList.get(1).setImageResource(UIUtils.geNumImg(count % 10));

            mNumList.get(0).setVisibility(VISIBLE);
            mNumList.get(1).setVisibility(VISIBLE);
            mNumList.get(2).setVisibility(INVISIBLE);
        }
        else
        {
            mNumList.get(0).setImageResource(UIUtils.geNumImg(count));

            mNumList.get(0).setVisibility(VISIBLE);
            mNumList.get(1).setVisibility(INVISIBLE);
            mNumList.get(2).setVisibility(INVISIBLE);
        }

        // Runs on every call, so each change of count replays the animation, built by UIUtils with
        // 200 passed in.
        loadAnimation();
    }

    private void loadAnimation()
    {
        Animation numAni = UIUtils.getIncresingNumberTensionAnim(getContext(), 200);
        startAnimation(numAni);
    }
}
