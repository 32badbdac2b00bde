/*
 * Base task whose ordering and equality serve the thread pool's priority queue and duplicate
 * check; priority starts at PRIORITY_IMMEDIATELY and may be lowered later, and the hooks do
 * nothing unless overridden.
 */
package com.qq.reader.liveshow.utils.thread;

import android.text.TextUtils;

public abstract class AbsTask implements CallbackRunnable<AbsTask> {

  public final static int PRIORITY_LOW = 1;
  public final static int PRIORITY_MID = 2;
  public final static int PRIORITY_HIGH = 3;
  public final static int PRIORITY_IMMEDIATELY = PRIORITY_HIGH + 1;
  private int mPriority = PRIORITY_IMMEDIATELY;

  public String url;

  @Override
  public int compareTo(AbsTask absTask) {
    int result = 1;
    if (absTask != null) {
      if (this.getPriority() == absTask.getPriority()) {
        result = 0;
      } else if (this.getPriority() >= absTask.getPriority()) {
        result = -1;
      }
    }
    return result;
  }

  public int getPriority() {
    return mPriority;
  }

  public void setPriority(int priority) {
    mPriority = priority;
  }

  @Override
  public void beforeCall() {

  }

  @Override
  public void afterCall() {

  }

  @Override
  public boolean equals(Object object) {
    boolean result = false;
    if (object instanceof AbsTask) {
      // Both urls must be non-empty, so a task without url equals no AbsTask, not even itself.
      boolean urlequals = !TextUtils.isEmpty(url) && !TextUtils.isEmpty(((AbsTask) object).url) && url.equals(((AbsTask) object).url);
      result = ((AbsTask) object).mPriority == this.mPriority && urlequals;
    } else {
      result = super.equals(object);
    }
    return result;
  }

}
