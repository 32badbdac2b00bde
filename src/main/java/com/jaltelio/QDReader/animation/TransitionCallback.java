package com.jaltelio.QDReader.animation;

import android.animation.Animator;
import android.view.animation.Animation;

/**
 * Start, end and cancel of a transition; exactly one of animator and animation is set,
 * depending on which kind of animation runs it.
 */
public interface TransitionCallback {
    void onTransitionStart(Animator animator, Animation animation, boolean reverse);

    void onTransitionEnd(Animator animator, Animation animation, boolean reverse);

    void onTransitionCancel(Animator animator, Animation animation, boolean reverse);
}
