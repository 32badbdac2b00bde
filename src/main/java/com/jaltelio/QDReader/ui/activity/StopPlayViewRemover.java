/*
 * Animator listener that removes a GlobalAudioStopPlayView from the given WindowManager when its
 * animation ends. The view stays attached for the whole animation and is detached right after.
 */
package com.jaltelio.QDReader.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.WindowManager;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.ui.view.GlobalAudioStopPlayView;

class StopPlayViewRemover extends AnimatorListenerAdapter {
   final MainGroupStatusReceiver receiver;
   final WindowManager windowManager;
   final GlobalAudioStopPlayView stopPlayView;

   StopPlayViewRemover(MainGroupStatusReceiver receiver, WindowManager windowManager, GlobalAudioStopPlayView stopPlayView) {
      super();
      this.receiver = receiver;
      this.windowManager = windowManager;
      this.stopPlayView = stopPlayView;
      // Never runs; only keeps a reference to Predicate.
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      // Also runs after a cancel, because Android calls onAnimationEnd after onAnimationCancel.
      // removeView throws if the view is no longer attached.
      this.windowManager.removeView(this.stopPlayView);
   }
}
