package com.jaltelio.QDReader.ui.view;

import android.annotation.TargetApi;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.internal.util.Predicate;

class ParallaxPageTransformer
    implements ViewPager.PageTransformer
{
    final InteractionToolView toolView;
    float shrinkRatio;
    float widthRatio;

    public ParallaxPageTransformer(InteractionToolView view, float f, float f1)
    {
        super();
        toolView = view;
        widthRatio = f;
        shrinkRatio = f1;
        if(Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Each child id registered for this page is shifted by position × offset. The offset starts at
     * width × widthRatio and is multiplied by shrinkRatio per child. Example: width 400, ratios
     * 0.5 and 0.5, position 1 gives 200, 100, 50.
     */
    @Override
    @TargetApi(11)
    public void transformPage(View view, float f)
    {
        float f1 = view.getWidth() * widthRatio;
        int ai[] = (int[])toolView.childViewIdMap.get(view.getId());
        if(ai != null)
        {
            for(int i = 0; i < ai.length; i++)
            {
                View view1 = view.findViewById(ai[i]);
                if(view1 != null)
                    view1.setTranslationX(f1 * f);
                // The shrink applies even when a child is missing, so later children keep their
                // own depth.
                f1 *= shrinkRatio;
            }

        }
    }
}
