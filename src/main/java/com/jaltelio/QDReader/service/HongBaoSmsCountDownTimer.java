/*
 * Counts down a wait and, on each tick, broadcasts the risk log id, the phone number and the whole
 * seconds left, limited to the app's own package, under one action. On finish it sets the
 * service's static timerFinished flag and sends the same broadcast with Time 0, so listeners can
 * take 0 as the end.
 */
package com.jaltelio.QDReader.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

class HongBaoSmsCountDownTimer extends CountDownTimer
{
  HongBaoSmsCountDownTimer(DailyWorksService service, long millisInFuture, long countDownInterval, long riskLogId, String userPhone)
  {
    super(millisInFuture, countDownInterval);
    this.service = service;
    this.riskLogId = riskLogId;
    this.userPhone = userPhone;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public void onTick(long millisUntilFinished) {
    Intent intent = new Intent();
    intent.setPackage(service.getPackageName());
    intent.setAction("com.jaltelio.QDReader.DailyWorksService.ACTION_HONGBAO_SMS");
    Bundle bundle = new Bundle();
    bundle.putLong("RiskLogID", riskLogId);
    bundle.putString("UserPhone", userPhone);
    // Seconds are truncated: 59,999 ms left sends 59.
    bundle.putInt("Time", (int)(millisUntilFinished / 1000L));
    Logger.e(String.valueOf(millisUntilFinished / 1000L));
    intent.putExtras(bundle);
    service.sendBroadcast(intent);
  }
  
  public void onFinish() {
    Intent intent = new Intent();
    // The flag is set before the final broadcast goes out, so whoever handles that broadcast
    // already sees it as true.
    DailyWorksService.timerFinished =true;
    intent.setPackage(service.getPackageName());
    intent.setAction("com.jaltelio.QDReader.DailyWorksService.ACTION_HONGBAO_SMS");
    Bundle bundle = new Bundle();
    bundle.putLong("RiskLogID", riskLogId);
    bundle.putString("UserPhone", userPhone);
    bundle.putInt("Time", 0);
    intent.putExtras(bundle);
    service.sendBroadcast(intent);
  }
  final long riskLogId;
  final String userPhone;
  final DailyWorksService service;
}
