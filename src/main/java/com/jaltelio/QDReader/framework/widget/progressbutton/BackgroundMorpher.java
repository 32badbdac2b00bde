/*
 * Animates a button's background GradientDrawable from one shape to another, changing width, fill
 * color, stroke color and corner radius together over one duration. Callers set the start and end
 * values and the duration through the setters, then call startMorph; any value left unset stays 0.
 * startMorph reads the drawable from the holder, builds four animators and plays them as one set.
 * The width animator moves the drawable's bounds so that it shrinks or grows around the horizontal
 * centre, with an inset on all sides blended in. When the set ends, the complete listener is
 * notified if one is set.
 */
package com.jaltelio.QDReader.framework.widget.progressbutton;

import android.annotation.TargetApi;
import android.graphics.drawable.GradientDrawable;

import com.android.internal.util.Predicate;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

@TargetApi(12)
class BackgroundMorpher
{
    /**
     * Animation length in milliseconds, applied to the whole set.
     */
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
    /**
     * Inset in pixels, applied on all four sides at the narrow end of the morph. When shrinking it
     * grows from 0 to this value, and when growing it falls from this value to 0.
     */
    float inset;
    /**
     * Holds the set most recently built by startMorph; each call replaces it.
     */
    com.nineoldandroids.animation.AnimatorSet animatorSet;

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
        // Animates an int from startWidth to endWidth. No target object is attached, so only the
        // bounds listener below uses the value.
        ValueAnimator widthAnimation = ValueAnimator.ofInt(startWidth, endWidth);
        final GradientDrawable gradientDrawable = drawableHolder.getDrawable();
        widthAnimation.addUpdateListener(new AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {

                int width = (Integer) animation.getAnimatedValue();
                int left, right, inset;

                // When shrinking, the current width is centred within startWidth; when growing, it
                // is centred within endWidth, so the wider size is always the frame. Shrinking
                // from 200 to 100, a width of 150 gives left 25 and right 175.
                if (BackgroundMorpher.this.startWidth > BackgroundMorpher.this.endWidth)
                {
                    left = (BackgroundMorpher.this.startWidth - width) / 2;
                    right = BackgroundMorpher.this.startWidth - left;
                    // The inset scales up with getAnimatedFraction() while shrinking and down from the full inset
                    // while growing.
                    inset = (int) (BackgroundMorpher.this.inset * animation.getAnimatedFraction());

                } else
                {
                    left = (BackgroundMorpher.this.endWidth - width) / 2;
                    right = BackgroundMorpher.this.endWidth - left;
                    inset = (int) (BackgroundMorpher.this.inset - BackgroundMorpher.this.inset * animation.getAnimatedFraction());
                }
                // Top and bottom use the same inset as the sides, with the button's current height
                // as the full height.
                gradientDrawable.setBounds(left + inset, inset, right - inset, button.getHeight() - inset);
            }
        });
        // ObjectAnimator calls setColor on the drawable. ArgbEvaluator blends the two colors
        // channel by channel; interpolating the packed int instead would pass through unrelated
        // colors.
        ObjectAnimator colorAnimation = ObjectAnimator.ofInt(gradientDrawable, "color", startColor, endColor);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        // Drives StrokeDrawableHolder.setStrokeColor, which reapplies the stroke on every frame.
        ObjectAnimator strokeColorAnimation = ObjectAnimator.ofInt(drawableHolder, "strokeColor", startStrokeColor, endStrokeColor);
        strokeColorAnimation.setEvaluator(new ArgbEvaluator());
        // Drives setCornerRadius on the drawable with a float from startCornerRadius to
        // endCornerRadius.
        ObjectAnimator cornerAnimation = ObjectAnimator.ofFloat(gradientDrawable, "cornerRadius", startCornerRadius, endCornerRadius);
        animatorSet = new com.nineoldandroids.animation.AnimatorSet();
        // The duration of the set replaces the duration of each child animator.
        animatorSet.setDuration(duration);
        animatorSet.playTogether(widthAnimation, colorAnimation, strokeColorAnimation, cornerAnimation);
        animatorSet.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation)
            {
                if (completeListener != null)
                {
                    completeListener.onComplete();
                }
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation)
            {
            }
        });
        animatorSet.start();
    }

}
