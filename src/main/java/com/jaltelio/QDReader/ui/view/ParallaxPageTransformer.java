/*
 * Gives each ViewPager page a layered parallax. The child views listed for the page's id in
 * toolView.childViewIdMap are shifted sideways in proportion to the page position, with each later
 * child moving less than the one before.
 */
package com.jaltelio.QDReader.ui.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.internal.util.Predicate;

class ParallaxPageTransformer
    implements ViewPager.PageTransformer
{
    final InteractionToolView toolView;
    float shrinkRatio;
    float widthRatio;

    public ParallaxPageTransformer(InteractionToolView interactionView, float widthFactor, float shrinkFactor)
    {
        super();
        toolView = interactionView;
        widthRatio = widthFactor;
        shrinkRatio = shrinkFactor;
        if(Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void transformPage(View view, float position)
    {
        // The first child moves by width times widthRatio per unit of position, and each later
        // child by shrinkRatio times the previous amount. For example, width 400, widthRatio 0.5
        // and shrinkRatio 0.5 give shifts of 200, 100 and 50 at position 1.
        float offset = view.getWidth() * widthRatio;
        int childIds[] = toolView.childViewIdMap.get(view.getId());
        if(childIds != null)
        {
            for(int i = 0; i < childIds.length; i++)
            {
                View child = view.findViewById(childIds[i]);
                // A child that is not found is skipped but still uses up a shrink step.
                if(child != null)
                    child.setTranslationX(offset * position);
                offset *= shrinkRatio;
            }

        }
    }
}
