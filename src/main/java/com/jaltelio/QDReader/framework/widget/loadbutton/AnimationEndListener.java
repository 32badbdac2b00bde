package com.jaltelio.QDReader.framework.widget.loadbutton;

/**
 * Called when a CircularProgressButton has finished animating back from loading.
 */
public interface AnimationEndListener {

    void onAnimationEnd();
}
