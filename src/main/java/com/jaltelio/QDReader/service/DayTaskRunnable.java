/*
 * Calls the service's dayTask each time it runs, so that work can be posted as a Runnable.
 */
package com.jaltelio.QDReader.service;

import com.android.internal.util.Predicate;

class DayTaskRunnable implements Runnable
{
  DayTaskRunnable(DailyWorksService service) {
    this.service = service;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public void run() {
    service.dayTask();
  }
  final DailyWorksService service;
}
