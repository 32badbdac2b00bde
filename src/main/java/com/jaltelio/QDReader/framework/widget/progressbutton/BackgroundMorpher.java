package com.jaltelio.QDReader.framework.widget.progressbutton;

import android.annotation.TargetApi;
import android.graphics.drawable.GradientDrawable;

import com.android.internal.util.Predicate;
import com.nineoldandroids.a.aa;
import com.nineoldandroids.a.j;
import com.nineoldandroids.a.s;
import com.nineoldandroids.a.y;

/**
 * Animates a GradientDrawable's width, fill color, stroke color and corner radius together.
 * Setters must run before startMorph; the width and inset fields are also read again on every
 * update.
 */
@TargetApi(12)
class BackgroundMorpher
{
    private int duration;
    private int startColor;
    private int endColor;
    private int startStrokeColor;
    private int endStrokeColor;
    private float startCornerRadius;
    private float endCornerRadius;

    CircularProgressButton button;
    private StrokeDrawableHolder drawableHolder;
    MorphCompleteListener completeListener;
    int endWidth;
    int startWidth;
    float inset;
    com.nineoldandroids.a.d animatorSet;

    public BackgroundMorpher(CircularProgressButton button, StrokeDrawableHolder holder)
    {
        this.button = button;
        this.drawableHolder = holder;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public void setCompleteListener(MorphCompleteListener listener)
    {
        completeListener = listener;
    }

    public void setStartWidth(int startWidth)
    {
        this.startWidth = startWidth;
    }

    public void setEndWidth(int endWidth)
    {
        this.endWidth = endWidth;
    }

    public void setStartColor(int startColor)
    {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor)
    {
        this.endColor = endColor;
    }

    public void setStartStrokeColor(int startStrokeColor)
    {
        this.startStrokeColor = startStrokeColor;
    }

    public void setEndStrokeColor(int endStrokeColor)
    {
        this.endStrokeColor = endStrokeColor;
    }

    public void setStartCornerRadius(float startCornerRadius)
    {
        this.startCornerRadius = startCornerRadius;
    }

    public void setEndCornerRadius(float endCornerRadius)
    {
        this.endCornerRadius = endCornerRadius;
    }

    public void setInset(float inset)
    {
        this.inset = inset;
    }

    public void startMorph()
    {
        y widthAnimation = y.b(startWidth, endWidth);
        final GradientDrawable gradientDrawable = drawableHolder.getDrawable();
        widthAnimation.a(new aa()
        {
            @Override
            public void a(y animation)
            {

                int width = (Integer) animation.l();
                int left, right, inset;

                // Shrinking case: the shape stays centered in startWidth. With startWidth 300 and
                // a current width of 200, left is 50 and right is 250.
                if (BackgroundMorpher.this.startWidth > BackgroundMorpher.this.endWidth)
                {
                    left = (BackgroundMorpher.this.startWidth - width) / 2;
                    right = BackgroundMorpher.this.startWidth - left;
                    // The inset scales up with m() while shrinking and down from the full inset
                    // while growing.
                    inset = (int) (BackgroundMorpher.this.inset * animation.m());

                } else
                {
                    // Growing case: centered in endWidth instead, so the bounds stay within the
                    // larger of the two widths.
                    left = (BackgroundMorpher.this.endWidth - width) / 2;
                    right = BackgroundMorpher.this.endWidth - left;
                    inset = (int) (BackgroundMorpher.this.inset - BackgroundMorpher.this.inset * animation.m());
                }
                // Top and bottom use the same inset, so the height shrinks by twice the inset.
                gradientDrawable.setBounds(left + inset, inset, right - inset, button.getHeight() - inset);
            }
        });
        s colorAnimation = s.a(gradientDrawable, "color", startColor, endColor);
        colorAnimation.a(new j());
        s strokeColorAnimation = s.a(gradientDrawable, "strokeColor", startStrokeColor, endStrokeColor);
        strokeColorAnimation.a(new j());
        s cornerAnimation = s.a(gradientDrawable, "cornerRadius", startCornerRadius, endCornerRadius);
        animatorSet = new com.nineoldandroids.a.d();
        // One duration applies to all four animations, which run together.
        animatorSet.b(duration);
        animatorSet.a(widthAnimation, colorAnimation, strokeColorAnimation, cornerAnimation);
        animatorSet.a(new com.nineoldandroids.a.b_2()
        {
            @Override
            public void a(com.nineoldandroids.a.a_2 animation)
            {
            }

            @Override
            public void b(com.nineoldandroids.a.a_2 animation)
            {
                // The listener may be unset; only this callback reports completion.
                if (completeListener != null)
                {
                    completeListener.onComplete();
                }
            }

            @Override
            public void c(com.nineoldandroids.a.a_2 animation)
            {
            }

            @Override
            public void d(com.nineoldandroids.a.a_2 animation)
            {
            }
        });
        animatorSet.a();
    }

}
