/*
 * Callbacks the chapter buy view fires during a purchase: request start and end, login prompts,
 * buy actions, success and notices.
 */
package com.jaltelio.QDReader.readerengine.view.buy;

public interface BuyCallback
{ 
  void onRequestStart();
  void onRequestEnd();
  void onLoginRequest(boolean requestBuy);
  void onBuyAction(String cmd);
  void onBuySuccess(long chapterId);
  void onMessage(String message);
  void onNewUserNotify();
  void onNoBalanceNotify();
  void onPurchaseResult(String msg);
}
