/*
 * Stores this Application and its application context in static fields when it is created, so
 * other code can reach them globally, then initialises logging and the business helpers with that
 * context.
 */
package com.qq.reader.liveshow;

import android.app.Application;
import android.content.Context;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.presenters.InitBusinessHelper;
import com.qq.reader.liveshow.utils.SxbLogImpl;

public class QavsdkApplication extends Application
{
  private static QavsdkApplication app;
  private static Context context;

  public QavsdkApplication()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  /**
   * Returns null until onCreate has run.
   */
  public static Context getContext()
  {
    return context;
  }

  public static QavsdkApplication getInstance()
  {
    return app;
  }

  public void onCreate()
  {
    super.onCreate();
    app = this;
    // context is assigned before InitBusinessHelper.initApp runs, so any code it reaches can
    // already read getContext.
    context = getApplicationContext();
    SxbLogImpl.init(getApplicationContext());
    InitBusinessHelper.initApp(context);
  }
}
